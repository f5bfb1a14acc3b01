/*
 * Builds the cognitive-screening data-entry tab. It lays out twelve editable raw-score fields,
 * thirteen read-only result fields and a read-only interpretation field in a JGoodies form. Every
 * key release in a raw field runs calculate, which reads all raw fields through getValues, maps
 * each to a weighted score and fills the result fields. It shows a total only when all twelve
 * items yield a score. Loading a session copies raw values from session slots 20 to 31 before the
 * first calculation, and DataEntryPanel reads getValues and getCognitiveScreeningValue when
 * storing.
 */
package de.valmevel.wms4.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.IntegerDocument;
import de.valmevel.wms4.tools.MyFocusTraversalPolicy;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CognitiveScreening {

	/**
	 * @uml.property  name="fields"
	 */
	private final JTextField[] fields = new JTextField[12];
	/**
	 * @uml.property  name="results"
	 */
	private final JTextField[] results = new JTextField[13];
	/**
	 * @uml.property  name="panel"
	 */
	private final JPanel panel = new JPanel();
	/**
	 * @uml.property  name="interpretation"
	 */
	private final JTextField interpretation = new JTextField(15);

	/**
	 * Instantiates a new cognitive screening.
	 */
	public CognitiveScreening() {

		// Starts with every field empty and calculate not yet run, so no result or total appears
		// until a key is released in a raw field.
		initComponents();
	}

	/**
	 * Instantiates a new cognitive screening.
	 * 
	 * @param session the session
	 */
	public CognitiveScreening(TestSession session) {

		// setValues has to fill the raw fields first so that calculate sees the session's values.
		initComponents();
		setValues(session);
		calculate();
		// Set after calculate, which blanks the interpretation field as its last step; swapping
		// these two lines would lose the stored text.
		interpretation.setText(session.getScreeningInterpretation());
	}

	private void initComponents() {

		panel.setFocusCycleRoot(true);
		panel.setFocusTraversalPolicy(new MyFocusTraversalPolicy(fields));

		// One upper limit per raw field, matched to fields by index; it needs at least twelve
		// entries, and each is passed together with 2 to that field's IntegerDocument.
		int[] boundaries = new int[] {5, 99, 100, 21, 100, 32, 15, 4, 100, 24, 24, 100};

		// A single listener instance is shared by all twelve raw fields, so a key release in any
		// of them recalculates every result.
		MyKeyListener keyListener = new MyKeyListener();

		for (int i = 0; i < fields.length; i++) {

			fields[i] = new JTextField();
			fields[i].setDocument(new IntegerDocument(fields[i], 2, boundaries[i]));
			fields[i].setColumns(3);
			fields[i].setHorizontalAlignment(JTextField.CENTER);
			fields[i].addKeyListener(keyListener);
		}

		for (int i = 0; i < results.length; i++) {

			results[i] = new JTextField();
			// Disabled so that only calculate writes these fields, not the user.
			results[i].setEnabled(false);
			results[i].setColumns(3);
			results[i].setHorizontalAlignment(JTextField.CENTER);
		}

		interpretation.setEnabled(false);
		interpretation.setHorizontalAlignment(JTextField.CENTER);

		JLabel title = new JLabel("Kognitives Kurzscreening");
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		title.setPreferredSize(new Dimension(400, 60));
		title.setHorizontalAlignment(JLabel.CENTER);

		// Column 10 holds raw entries, column 6 the time entries of items 7 and 8, column 11 the
		// vertical separator and column 12 the weighted values; odd rows from 5 to 37 carry the
		// items, even rows are gaps or separators.
		FormLayout layout = new FormLayout(
				"3dlu:grow, 200px, 8dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 15dlu, pref, 3dlu:grow", // columns
				"pref, 8dlu, pref, 3dlu, pref, 3dlu, pref, 8dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 8dlu, pref, 3dlu, pref, 15dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 8dlu, pref, 3dlu:grow"); // rows

		CellConstraints cc = new CellConstraints();

		PanelBuilder builder = new PanelBuilder(layout, panel);
		builder.setDefaultDialogBorder();

		builder.add(title, cc.xyw(2, 1, 11, CellConstraints.CENTER, CellConstraints.CENTER));

		// Spans rows 3 to 35 in column 11, dividing the raw inputs from the weighted-value column.
		builder.add(new JSeparator(SwingConstants.VERTICAL),
				cc.xywh(11, 3, 1, 33, CellConstraints.CENTER, CellConstraints.FILL));

		builder.addLabel("Gewichtete Werte", cc.xy(12, 3, "center, center"));

		// Items

		builder.add(new JSeparator(), cc.xyw(2, 4, 11, CellConstraints.FILL, CellConstraints.CENTER));

		builder.addLabel("Orientierung", cc.xy(2, 5, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(fields[0], cc.xy(10, 5, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[0].setToolTipText("Rohwert des Abschnitts 'Orientierung'");
		builder.add(results[0], cc.xy(12, 5, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Zeitempfinden", cc.xy(2, 7, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(fields[1], cc.xy(10, 7, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[1].setToolTipText("Differenz des Abschnitts 'Zeitempfinden'");
		builder.add(results[1], cc.xy(12, 7, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Mentale Kontrolle", cc.xy(2, 9, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.addLabel("Zeit", cc.xy(6, 9, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("Fehler", cc.xy(10, 9, CellConstraints.LEFT, CellConstraints.CENTER));
		fields[2].setToolTipText("Bearbeitungszeit von Item 7 (Mentale Kontrolle)");
		fields[3].setToolTipText("Fehlerwert von Item 7 (Mentale Kontrolle)");
		fields[4].setToolTipText("Bearbeitungszeit von Item 8 (Mentale Kontrolle)");
		fields[5].setToolTipText("Fehlerwert von Item 8 (Mentale Kontrolle)");

		builder.addLabel("Item 7", cc.xy(2, 11, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("Item 8", cc.xy(2, 13, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.add(fields[2], cc.xy(6, 11, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.add(fields[3], cc.xy(10, 11, CellConstraints.CENTER, CellConstraints.CENTER));

		// Items 7 and 8 are summed column by column: times in column 6 into results[2], errors in
		// column 10 into results[3], with their weighted scores results[4] and results[5] below in
		// column 12.
		builder.addLabel("+", cc.xy(4, 13, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(fields[4], cc.xy(6, 13, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("+", cc.xy(8, 13, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(fields[5], cc.xy(10, 13, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("=", cc.xy(4, 15, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(results[2], cc.xy(6, 15, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("=", cc.xy(8, 15, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(results[3], cc.xy(10, 15, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.add(results[4], cc.xy(12, 17, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.add(results[5], cc.xy(12, 19, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Uhren zeichnen", cc.xy(2, 21, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(fields[6], cc.xy(10, 21, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[6].setToolTipText("Rohwert des Abschnitts 'Uhren zeichnen'");
		builder.add(results[6], cc.xy(12, 21, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Beiläufiges Erinnern", cc.xy(2, 23, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(fields[7], cc.xy(10, 23, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[7].setToolTipText("Rohwert des Abschnitts 'Beiläufiges Erinnern'");
		builder.add(results[7], cc.xy(12, 23, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Inhibition", cc.xy(2, 25, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.addLabel("Bearbeitungszeit", cc.xyw(4, 25, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(fields[8], cc.xy(10, 25, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[8].setToolTipText("Bearbeitungszeit des Abschnitts 'Inhibition'");
		builder.add(results[8], cc.xy(12, 25, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("Auslassungen", cc.xyw(4, 27, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(fields[9], cc.xy(10, 27, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[9].setToolTipText("Auslassungen des Abschnitts 'Inhibition'");
		builder.add(results[9], cc.xy(12, 27, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.addLabel("Fehlnennungen", cc.xyw(4, 29, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
		builder.add(fields[10], cc.xy(10, 29, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[10].setToolTipText("Fehlnennungen des Abschnitts 'Inhibition'");
		builder.add(results[10], cc.xy(12, 29, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Sprachproduktion", cc.xyw(2, 31, 3, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(fields[11], cc.xy(10, 31, CellConstraints.CENTER, CellConstraints.CENTER));
		fields[11].setToolTipText("Rohwert des Abschnitts 'Sprachproduktion'");
		builder.add(results[11], cc.xy(12, 31, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.add(new JSeparator(), cc.xyw(2, 33, 11, CellConstraints.FILL, CellConstraints.CENTER));

		// results[12] shows the total from calculate and stays blank while any item is missing.
		builder.addLabel("KKS Gesamtrohwert", cc.xyw(2, 35, 3, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(results[12], cc.xy(12, 35, CellConstraints.CENTER, CellConstraints.CENTER));

		builder.addLabel("Interpretation", cc.xyw(2, 37, 3, CellConstraints.LEFT, CellConstraints.CENTER));
		builder.add(interpretation, cc.xy(12, 37, CellConstraints.CENTER, CellConstraints.CENTER));
	}

	/**
	 * DataEntryPanel adds this panel as its 'Kognitives Kurzscreening' tab.
	 */
	public JPanel getPanel() {

		return panel;
	}

	/**
	 * Session raw slots 20 to 31 map to fields 0 to 11; a value of -1 or less leaves the field
	 * empty, marking the item as not entered.
	 */
	private void setValues(TestSession session) {

		for (int i = 0; i < fields.length; i++)
			if (session.getRawData(i + 20) > -1) {
				fields[i].setText(Integer.toString(session.getRawData(i + 20)));
			}
	}

	/**
	 * Returns one value per raw field in field order, with -1 for an empty field, the same
	 * convention setValues uses when loading.
	 */
	public int[] getValues() {

		int[] values = new int[12];

		for (int i = 0; i < values.length; i++)
			if (fields[i].getText().length() > 0) {
				values[i] = Integer.parseInt(fields[i].getText());
			} else {
				values[i] = -1;
			}

		return values;
	}

	/**
	 * Recomputes all results from scratch on each call: every res slot starts at -1, each item's
	 * weighted score is looked up from its raw value, and -1 stays wherever an input is missing.
	 */
	private void calculate() {

		int[] data = getValues();
		int[] res = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

		// Orientierung
		if (data[0] > -1) {

			// A raw value of 4 gives 5 points, 3 or less gives 0, 5 and above gives 8.
			if (data[0] <= 3) {
				res[0] = 0;
			} else if (data[0] == 4) {
				res[0] = 5;
			} else {
				res[0] = 8;
			}
		} else {
			res[0] = -1;
		}

		// Zeitempfinden
		if (data[1] > -1) {

			// Lower raw values score higher: 20 falls into the 19 to 30 band and gives 2 points,
			// while 9 or less gives the maximum of 4.
			if (data[1] > 55) {
				res[1] = 0;
			} else if (data[1] > 30) {
				res[1] = 1;
			} else if (data[1] > 18) {
				res[1] = 2;
			} else if (data[1] > 9) {
				res[1] = 3;
			} else {
				res[1] = 4;
			}
		} else {
			res[1] = -1;
		}

		// Mentale Kontrolle Zeit
		if (data[2] > -1 && data[4] > -1) {
			// Both the item 7 and item 8 times must be present; for example, 25 and 22 give a time
			// sum of 47.
			res[2] = data[2] + data[4];
		} else {
			res[2] = -1;
		}

		// Mentale Kontrolle Fehler
		if (data[3] > -1 && data[5] > -1) {
			res[3] = data[3] + data[5];
		} else {
			res[3] = -1;
		}

		// Mentale Kontrolle Zeit gewichtet
		if (res[2] > -1) {

			// Continuing the example, a time sum of 47 lies in 43 to 55 and gives 2 points; 30 or
			// less gives 4.
			if (res[2] > 75) {
				res[4] = 0;
			} else if (res[2] > 55) {
				res[4] = 1;
			} else if (res[2] > 42) {
				res[4] = 2;
			} else if (res[2] > 30) {
				res[4] = 3;
			} else {
				res[4] = 4;
			}
		} else {
			res[4] = -1;
		}

		// Mentale Kontrolle Fehler gewichtet
		if (res[3] > -1) {

			// An error sum of 0 gives 8, 1 gives 4, 2 or 3 give 2, and 4 or more give 0.
			if (res[3] > 3) {
				res[5] = 0;
			} else if (res[3] > 1) {
				res[5] = 2;
			} else if (res[3] > 0) {
				res[5] = 4;
			} else {
				res[5] = 8;
			}
		} else {
			res[5] = -1;
		}

		// Uhren zeichnen
		if (data[6] > -1) {

			// Here higher raw values score higher: 9 gives 2, 10 or 11 give 3, 12 and above give
			// 4.
			if (data[6] < 7) {
				res[6] = 0;
			} else if (data[6] < 9) {
				res[6] = 1;
			} else if (data[6] < 10) {
				res[6] = 2;
			} else if (data[6] < 12) {
				res[6] = 3;
			} else {
				res[6] = 4;
			}
		} else {
			res[6] = -1;
		}

		// Beiläufiges Erinnern
		if (data[7] > -1) {

			// Raw values of 3 and above all give the maximum of 8.
			if (data[7] == 0) {
				res[7] = 0;
			} else if (data[7] == 1) {
				res[7] = 2;
			} else if (data[7] == 2) {
				res[7] = 4;
			} else {
				res[7] = 8;
			}
		} else {
			res[7] = -1;
		}

		// Inhibition, Bearbeitungszeit
		if (data[8] > -1) {

			// 23 to 29 gives 3 points and anything over 48 gives 0.
			if (data[8] > 48) {
				res[8] = 0;
			} else if (data[8] > 37) {
				res[8] = 1;
			} else if (data[8] > 29) {
				res[8] = 2;
			} else if (data[8] > 22) {
				res[8] = 3;
			} else {
				res[8] = 4;
			}
		} else {
			res[8] = -1;
		}

		// Inhibition, Auslassungen
		if (data[9] > -1) {

			// Any omission at all gives 0; only a raw value of 0 earns 4 points.
			if (data[9] > 0) {
				res[9] = 0;
			} else {
				res[9] = 4;
			}
		} else {
			res[9] = -1;
		}

		// Inhibition, Fehlnennungen
		if (data[10] > -1) {

			if (data[10] > 8) {
				res[10] = 0;
			} else {
				// Each misnaming costs one point from 8, so 3 misnamings give 5; from 9 on the
				// score stays at 0 instead of going negative.
				res[10] = 8 - data[10];
			}
		} else {
			res[10] = -1;
		}

		// Sprachproduktion
		if (data[11] > -1) {

			// The chain covers every non-negative value, so res[11] is -1 only when the field is
			// empty; 10 and above give 6.
			if (data[11] < 7) {
				res[11] = 0;
			} else if (data[11] == 7) {
				res[11] = 1;
			} else if (data[11] == 8) {
				res[11] = 2;
			} else if (data[11] == 9) {
				res[11] = 4;
			} else if (data[11] > 9) {
				res[11] = 6;
			}
		} else {
			res[11] = -1;
		}

		// Eintragen

		for (int i = 0; i < res.length - 1; i++)
			if (res[i] > -1) {
				// Slots 0 to 11 go to their result fields; slot 12 is handled by the total logic
				// below.
				results[i].setText(Integer.toString(res[i]));
			} else {
				results[i].setText("");
			}

		boolean correct = true;

		// The total is shown only when all twelve slots hold a score; an empty raw field anywhere
		// blanks it.
		for (int i = 0; i < 12; i++)
			if (res[i] < 0) {
				correct = false;
				break;
			}

		if (correct) {

			// The raw sums res[2] and res[3] are left out in favour of their weighted scores
			// res[4] and res[5], so the total ranges from 0 to 58 (8+4+4+8+4+8+4+4+8+6).
			int value = res[0] + res[1] + res[4] + res[5] + res[6] + res[7] + res[8] + res[9] + res[10]
					+ res[11];
			results[12].setText(Integer.toString(value));
		} else {
			results[12].setText("");
		}

		// Clears the interpretation on every recalculation so that text set for earlier input is
		// not shown beside new results; the constructor and setInterpretation fill it again.
		interpretation.setText("");
	}

	/**
	 * Reads the total back from results[12] instead of recomputing it, so it reflects the last
	 * calculate run and returns -1 while the total is blank.
	 */
	public int getCognitiveScreeningValue() {

		if (results[12].getText().length() > 0) {
			return Integer.parseInt(results[12].getText());
		} else {
			return -1;
		}
	}

	/**
	 * Only keyReleased does anything; pressed and typed events are ignored.
	 */
	private class MyKeyListener extends KeyAdapter {

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyPressed(KeyEvent e) {
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyReleased(KeyEvent e) {

			calculate();
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.KeyAdapter#keyTyped(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyTyped(KeyEvent e) {
		}

	}

	/**
	 * @uml.property  name="interpretation"
	 */
	public void setInterpretation(String interpretation) {

		// DataEntryPanel calls this after NormCalculator.normalize; a later key release in any raw
		// field clears the text again.
		this.interpretation.setText(interpretation);
	}

}
