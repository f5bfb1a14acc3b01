package de.valmevel.wms4.gui.report;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DraftGenerator;
import de.valmevel.wms4.tools.MainCallback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The protocol of one test session as HTML inside the main window, built from the assessment
 * draft, with a tool bar leading back to the session's data entry.
 */
public class ReportViewer {

	private final long sessionid;
	private final MainCallback callback;
	private final JPanel panel = new JPanel();
	private final JToolBar toolBar = new JToolBar();

	/**
	 * @param sessionid the database id of the stored session
	 * @param callback the callback into the main program
	 */
	public ReportViewer(long sessionid, MainCallback callback) {
		this.sessionid = sessionid;
		this.callback = callback;
		initComponents();
	}

	private void initComponents() {
		JEditorPane view = new JEditorPane("text/html", toHtml(DraftGenerator.generateDraft(sessionid)));
		view.setEditable(false);
		view.setCaretPosition(0);

		panel.setLayout(new FormLayout("fill:0px:grow", "fill:0px:grow"));
		panel.add(new JScrollPane(view), new CellConstraints().xy(1, 1));

		JButton dataEntry = new JButton("Zur Dateneingabe");
		dataEntry.setToolTipText("Zeigt die Daten dieser Testsitzung zur Bearbeitung.");
		dataEntry.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.administrateSession(sessionid);
			}
		});
		toolBar.setFloatable(false);
		toolBar.add(dataEntry);
	}

	/**
	 * Turns the plain draft into HTML: the first line is the title, lines with tabs form a table
	 * whose first line is the header, short lines without a full stop are headings and all other
	 * lines are paragraphs.
	 */
	private static String toHtml(String draft) {
		StringBuilder html = new StringBuilder(
				"<html><body style='font-family:SansSerif; font-size:12pt; margin:12px'>");
		String[] lines = draft.split("\n");
		boolean inTable = false;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.indexOf('\t') > -1) {
				String cell = "td";
				if (!inTable) {
					html.append("<table cellspacing='0' cellpadding='3' border='1'>");
					inTable = true;
					cell = "th";
				}
				html.append("<tr>");
				for (String value : line.split("\t", -1)) {
					html.append('<').append(cell).append('>').append(escape(value)).append("</")
							.append(cell).append('>');
				}
				html.append("</tr>");
				continue;
			}
			if (inTable) {
				html.append("</table>");
				inTable = false;
			}
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			if (i == 0) {
				html.append("<h1>").append(escape(line)).append("</h1>");
			} else if (line.length() < 40 && line.indexOf('.') < 0) {
				html.append("<h2>").append(escape(line)).append("</h2>");
			} else {
				html.append("<p>").append(escape(line)).append("</p>");
			}
		}
		if (inTable) {
			html.append("</table>");
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * Escapes the HTML characters; an empty text gives a space, so empty table cells keep their
	 * frame.
	 */
	private static String escape(String text) {
		if (text.length() == 0) {
			return "&nbsp;";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public JPanel getPanel() {
		return panel;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}
}
