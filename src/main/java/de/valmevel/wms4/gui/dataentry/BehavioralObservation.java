package de.valmevel.wms4.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Data-entry panel for the behavioral observations: one text area per entry of
 * TestLabel.COMMENTS, in that order.
 */
public class BehavioralObservation {

	/**
	 * The panel handed to the data-entry view.
	 */
	private final JPanel panel = new JPanel(new BorderLayout());

	/**
	 * One text area per observation, index i belongs to TestLabel.COMMENTS[i].
	 */
	private final JTextArea[] area = new JTextArea[TestLabel.COMMENTS.length];

	/**
	 * Instantiates empty behavioral observations.
	 */
	public BehavioralObservation() {

		initComponents();
	}

	/**
	 * Instantiates the behavioral observations with the comments of a stored session.
	 * 
	 * @param session the session whose comments are shown
	 */
	public BehavioralObservation(TestSession session) {

		initComponents();
		String[] comments = session.getComments();
		for (int i = 0; i < area.length; i++)
			area[i].setText(comments[i]);
	}

	private void initComponents() {

		JLabel title = new JLabel("Verhaltensbeobachtungen");
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		title.setPreferredSize(new Dimension(500, 60));
		title.setHorizontalAlignment(JLabel.CENTER);

		// Column 2 holds the descriptions, column 4 the text areas; each observation takes one
		// row followed by a gap row.
		StringBuilder rows = new StringBuilder("pref, 8dlu");
		for (int i = 0; i < area.length; i++)
			rows.append(", pref, 4dlu");
		FormLayout layout = new FormLayout("3dlu:grow, 260px, 8dlu, 440px, 3dlu:grow", rows.toString());

		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		builder.add(title, cc.xyw(2, 1, 3, CellConstraints.CENTER, CellConstraints.CENTER));

		for (int i = 0; i < area.length; i++) {

			area[i] = new JTextArea(3, 40);
			area[i].setLineWrap(true);
			area[i].setWrapStyleWord(true);
			JScrollPane scrollPane = new JScrollPane(area[i]);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// The width in the html body makes the label wrap inside its column.
			builder.add(new JLabel("<html><body style='width: 190px'>" + TestLabel.COMMENTS[i] + "</body></html>"),
					cc.xy(2, 3 + i * 2, CellConstraints.LEFT, CellConstraints.TOP));
			builder.add(scrollPane, cc.xy(4, 3 + i * 2, CellConstraints.FILL, CellConstraints.FILL));
		}

		// Scrolls on screens too small for all nine observations.
		JScrollPane pane = new JScrollPane(builder.getPanel());
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.getVerticalScrollBar().setUnitIncrement(16);
		panel.add(pane, BorderLayout.CENTER);
	}

	/**
	 * @return the panel holding the observations
	 */
	public JPanel getPanel() {

		return panel;
	}

	/**
	 * @return the texts of the observations in the order of TestLabel.COMMENTS
	 */
	public String[] getComments() {

		String[] comments = new String[area.length];
		for (int i = 0; i < area.length; i++)
			comments[i] = area[i].getText();
		return comments;
	}

	/**
	 * Clears all observations.
	 */
	public void resetData() {

		for (int i = 0; i < area.length; i++)
			area[i].setText("");
	}
}
