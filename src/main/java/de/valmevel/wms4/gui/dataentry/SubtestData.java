package de.valmevel.wms4.gui.dataentry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JDateChooser;

import de.valmevel.wms4.computation.AgeCalculator;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.DateException;
import de.valmevel.wms4.tools.IntegerDocument;
import de.valmevel.wms4.tools.MyFocusTraversalPolicy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Subroutine for subtest data entry
 * 
 */
public class SubtestData {

	/** Panel containing all GUI elements. */
	private final JPanel editor = new JPanel();

	/** Title. */
	private final JLabel title = new JLabel("Testrohwerte");

	/** Date of test. */
	private final JDateChooser testDate = new JDateChooser();

	/** Name of psychologist administering the test. */
	private JTextField testerField;

	/** Name of location where test was administered. */
	private JTextField locationField;

	/** Computed age of the test person at the test date. */
	private int[] age;

	/** Date information year, month, day. */
	private int[] testday;

	/** Input fields for raw subtest data. */
	private final JTextField[] dataField = new JTextField[20];

	/** (Short) Labels for subtests and process scores. */
	private final JLabel[] dataLabel = new JLabel[20];

	/**
	 * The help listener of each field and its label, replaced whenever the range changes.
	 */
	private final MouseListener[] helpListener = new MouseListener[20];

	/** Unique database identifier of test person. */
	private long personid = -1;

	/** Unique database identifier of session. */
	private long sessionid = -1;

	/** Tooltip help area. */
	private final JTextPane helpArea = new JTextPane();

	/** Test version selection. */
	private final JComboBox testBox = new JComboBox<String>(new String[] { "Erwachsene I (Alter 16-69)", "Erwachsene II (Alter 65-90)" });

	/** Confidence interval. */
	private final JComboBox sig1 = new JComboBox<String>(new String[] { "90%", "95%" });

	/** Significance level (1) of discrepancy comparisons. */
	private final JComboBox sig2 = new JComboBox<String>(new String[] { ".15", ".05" });

	/** Significance level (2) of discrepancy comparisons. */
	private final JComboBox sig3 = new JComboBox<String>(new String[] { ".15", ".05" });

	/**
	 * Constructor: Initialize GUI with empty fields.
	 * 
	 * @param personid
	 *            Unique database identifier
	 */
	public SubtestData(final long personid) {
		// Fields must exist before activateFields and initRange run, so initComponents always
		// comes first.
		this.personid = personid;
		initComponents();
		activateFields();
		initRange();
	}

	/**
	 * Constructor: Initialize GUI with data from existing session
	 * 
	 * @param session
	 *            test session
	 */
	public SubtestData(final TestSession session) {
		// The stored age is not read here; checkAge in setValues recomputes it from the person's
		// birthday and the stored test day.
		personid = session.getPersonID();
		sessionid = session.getTestSessionID();
		initComponents();
		initRange();
		activateFields();
		// setValues runs last so the version-specific ranges and enabled fields are in place
		// before raw values are written back.
		setValues(session);
	}

	/**
	 * Create GUI components and build layout.
	 */
	private void initComponents() {
		testDate.setDate(new Date(System.currentTimeMillis()));
		testerField = new JTextField(16);
		locationField = new JTextField(16);
		helpArea.setEditable(false);
		helpArea.setBackground(editor.getBackground());
		helpArea.setPreferredSize(new Dimension(50, 200));
		helpArea.setBorder(null);
		helpArea.setVisible(true);
		title.setFont(new Font("Dialog", Font.BOLD, 28));
		testDate.setToolTipText("Bitte geben Sie den Testdatum im Format TT.MM.JJJJ ein.");

		// Changing the test version re-enables fields and rebuilds their input documents, which
		// may delete values outside the new version's range.
		testBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				activateFields();
				initRange();
			}
		});

		initSubtestdataFields();

		final FormLayout layout =
		new FormLayout(
				// columns
				"3dlu:grow, 140px:grow, 2dlu, 80px:grow, 10dlu, 140px:grow, 2dlu, 80px:grow, 10dlu, 140px:grow, 2dlu, 160px:grow, 3dlu:grow",
				// rows
				"3dlu, p, 10dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10px, 0px, 0px, 0px, 10dlu:grow, " +
						"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu:grow, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, 90px, 3dlu"
		);

		final CellConstraints cc = new CellConstraints();

		final PanelBuilder pb = new PanelBuilder(layout, editor);

		pb.add(title, cc.xyw(2, 2, 11, "center, top"));

		pb.addSeparator("Angaben zur Testung", cc.xyw(2, 4, 11));

		pb.addLabel("Testdatum", cc.xy(2, 6, "right, top"));
		pb.addLabel("Testleiter", cc.xy(2, 8, "right, top"));
		pb.addLabel("Einrichtung", cc.xy(2, 10, "right, top"));

		pb.add(testDate, cc.xy(4, 6, "left, top"));
		pb.add(testerField, cc.xy(4, 8, "left, top"));
		pb.add(locationField, cc.xy(4, 10, "left, top"));

		pb.addLabel("Konfidenzintervall", cc.xy(6, 6, "right, top"));
		pb.addLabel("Untertestdifferenzen", cc.xy(6, 8, "right, top"));
		pb.addLabel("Diskrepanzvergleiche", cc.xy(6, 10, "right, top"));

		pb.add(sig1, cc.xy(8, 6, "left, top"));
		pb.add(sig2, cc.xy(8, 8, "left, top"));
		pb.add(sig3, cc.xy(8, 10, "left, top"));

		pb.addLabel("Testbogen", cc.xy(10, 6, "right, top"));
		pb.add(testBox, cc.xy(12, 6, "left, top"));

		pb.addSeparator("Testergebnisse der Untertests", cc.xyw(2, 16, 7));

		// Left column holds indices 0 to 4 and right column 5 to 9, at rows 18, 20 to 26, the pref
		// rows of the layout.
		for (int i = 0; i < 5; i++) {
			// A failed add only skips the rest of that row; layout continues with the next one.
			try {
				pb.add(dataLabel[i], cc.xy(2, 18 + i * 2, "right, center"));
				pb.add(dataField[i], cc.xy(4, 18 + i * 2, "left, center"));
				pb.add(dataLabel[i + 5], cc.xy(6, 18 + i * 2, "right, center"));
				pb.add(dataField[i + 5], cc.xy(8, 18 + i * 2, "left, center"));
			} catch (final Exception e) {
			}
		}

		pb.addSeparator("Prozesswerte", cc.xyw(2, 28, 7));

		// Process scores use indices 10 to 14 and 15 to 19 at rows 30 to 38.
		for (int i = 0; i < 5; i++) {
			try {
				pb.add(dataLabel[i + 10], cc.xy(2, 30 + i * 2, "right, center"));
				pb.add(dataField[i + 10], cc.xy(4, 30 + i * 2, "left, center"));
				pb.add(dataLabel[i + 15], cc.xy(6, 30 + i * 2, "right, center"));
				pb.add(dataField[i + 15], cc.xy(8, 30 + i * 2, "left, center"));
			} catch (final Exception e) {
			}
		}

		pb.addSeparator("Tipps", cc.xyw(10, 16, 3));
		// Spans rows 18 to 38, covering both data blocks.
		pb.add(helpArea, cc.xywh(10, 18, 3, 21, "fill, fill"));
	}

	/**
	 * Compute the age of the participant and check input.
	 * 
	 * @return true, if age was computed correctly
	 */
	private boolean checkAge() {
		// check testdate and compute age
		final int[] testday = getTestDate();
		// getTestDate has already shown its own error dialog when it returns null.
		if (testday == null) {
			return false;
		}

		// compute age
		final int[] birthday = DatabaseConnector.getInstance().getPerson(personid).getBirthDay();
		int[] age;

		try {
			age = AgeCalculator.computeAge(birthday, testday, testBox.getSelectedIndex());
		} catch (final DateException e) {
			JOptionPane.showMessageDialog(editor,
					"Bei der Berechnung des Alters ist ein Fehler aufgetreten.\n\nFehlermeldung:\n" + e.getMessage(),
					"Altersberechnung", JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						testDate.requestFocus();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			});
			return false;
		}
		// age and testday change only on success, so getData never sees values from a failed
		// check.
		this.age = age;
		this.testday = testday;
		editor.revalidate();
		return true;

	}

	/**
	 * Fill input fields with data from existing test session.
	 * 
	 * @param session
	 *            test session
	 */
	private void setValues(final TestSession session) {
		// Test day is {year, month, day} with a 1-based month; GregorianCalendar needs 0-based,
		// e.g. {2015, 3, 5} becomes month index 2.
		testDate.setDate(new Date(new GregorianCalendar(session.getTestDay(0), session.getTestDay(1) - 1, session.getTestDay(2)).getTimeInMillis()));
		testerField.setText(session.getTester());
		locationField.setText(session.getLocation());
		testBox.setSelectedIndex(session.getTestVersion());
		// Index 0 means true and index 1 false; getData must use the same mapping.
		if (session.isSignificance1()) {
			sig1.setSelectedIndex(0);
		} else {
			sig1.setSelectedIndex(1);
		}
		if (session.isSignificance2()) {
			sig2.setSelectedIndex(0);
		} else {
			sig2.setSelectedIndex(1);
		}
		if (session.isSignificance3()) {
			sig3.setSelectedIndex(0);
		} else {
			sig3.setSelectedIndex(1);
		}

		// Runs after testBox is set because the age depends on the selected version; a failure
		// only shows a dialog here.
		checkAge();

		final int[] rawData = session.getRawData();
		for (int i = 0; i < 20; i++) {
			// -1 marks a missing value, as written by getData for empty or non-numeric text.
			if (rawData[i] > -1) {
				dataField[i].setText(Integer.toString(rawData[i]));
			}
		}

	}

	/**
	 * Enable/disable the input fields according to test version.
	 */
	private void activateFields() {

		// Disable all first so fields of a previously selected version do not stay enabled.
		for (int i = 0; i < dataField.length; i++) {
			dataField[i].setEnabled(false);
		}
		for (int i = 0; i < TestLabel.SUBTEST_SELECTION[testBox.getSelectedIndex()].length; i++) {
			dataField[TestLabel.SUBTEST_SELECTION[testBox.getSelectedIndex()][i]].setEnabled(true);
		}

		// snippet for focus traversal
		final ArrayList<Component> cList = new ArrayList<Component>();
		cList.add(testDate);
		cList.add(testerField);
		cList.add(locationField);
		cList.add(sig1);
		cList.add(sig2);
		cList.add(sig3);
		cList.add(testBox);
		// Only enabled data fields join the focus order, in index order after the header controls.
		for (int i = 0; i < dataField.length; i++) {
			if (dataField[i].isEnabled()) {
				cList.add(dataField[i]);
			}
		}
		editor.setFocusCycleRoot(true);
		final Component[] myFocusOrderList = new Component[cList.size()];
		for (int i = 0; i < cList.size(); i++) {
			myFocusOrderList[i] = cList.get(i);
		}
		editor.setFocusTraversalPolicy(new MyFocusTraversalPolicy(myFocusOrderList));

		// Focus is requested later, after the current event has been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					testDate.requestFocus();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Check input and collect the entered data in a new test session.
	 * 
	 * @return test session, or null if the test date or age is invalid
	 */
	public TestSession getData() {
		final TestSession session = new TestSession();
		// Returns null before reading any field if the date or age is rejected.
		final boolean ageSuccess = checkAge();
		if (!ageSuccess) {
			return null;
		}
		int rawData;
		for (int i = 0; i < dataField.length; i++) {
			rawData = -1;
			try {
				// Empty or non-numeric text throws here and leaves -1, the marker for a missing
				// value.
				rawData = Integer.parseInt(dataField[i].getText());
			} catch (final NumberFormatException e) {
			}
			session.setRawData(i, rawData);
		}
		session.setAge(age);
		session.setTestDay(testday);
		session.setTester(testerField.getText());
		session.setLocation(locationField.getText());
		session.setTestVersion(testBox.getSelectedIndex());
		session.setSignificance1(sig1.getSelectedIndex() == 0);
		session.setSignificance2(sig2.getSelectedIndex() == 0);
		session.setSignificance3(sig3.getSelectedIndex() == 0);
		return session;
	}

	/**
	 * Initialize subtest data input fields
	 */
	private void initSubtestdataFields() {
		// Slots at or beyond TestLabel.SUBTEST.length stay null.
		for (int i = 0; i < TestLabel.SUBTEST.length; i++) {
			dataLabel[i] = new JLabel(TestLabel.SUBTEST[i]);
			dataField[i] = new JTextField(3);
		}
	}

	/**
	 * Reset data input fields and explanations according to selected test version.
	 */
	private void initRange() {
		String value;
		boolean deletion = false;
		for (int i = 0; i < dataField.length; i++) {
			// The text is saved first because the new document replaces the field's current
			// content.
			value = dataField[i].getText();
			// new integer document with maximum value
			dataField[i].setDocument(new IntegerDocument(dataField[i], 3, TestLabel.SUBTEST_RANGE[testBox.getSelectedIndex()][i]));
			// A final copy of the text is captured for the listeners below.
			final String tooltip = TestLabel.SUBTEST_EXPLANATION[i] + "\n\nWertebereich: 0 bis "
					+ TestLabel.SUBTEST_RANGE[testBox.getSelectedIndex()][i];

			// The listener of the former range is removed, so only the current one fires.
			dataField[i].removeMouseListener(helpListener[i]);
			dataLabel[i].removeMouseListener(helpListener[i]);
			helpListener[i] = new MouseAdapter() {
				public void mouseEntered(final MouseEvent me) {
					helpArea.setText(tooltip);
				}

				public void mouseExited(final MouseEvent me) {
					helpArea.setText("");
				}
			};
			dataField[i].addMouseListener(helpListener[i]);
			dataLabel[i].addMouseListener(helpListener[i]);

			// The saved text is put back through the new document.
			dataField[i].setText(value);
			// Any value above the new maximum triggers one shared dialog after the loop, not one
			// per field.
			if (value.length() > 0 && Integer.valueOf(value) > TestLabel.SUBTEST_RANGE[testBox.getSelectedIndex()][i]) {
				deletion = true;
			}
		}
		if (deletion) {
			JOptionPane.showMessageDialog(editor,
					"Mindestens ein Testergebnis lag au\u00dferhalb des f\u00fcr diese Testversion\ng\u00fcltigen Bereichs und wurde gel\u00f6scht.",
					"Wertebereich \u00fcberschritten", JOptionPane.ERROR_MESSAGE
			);
		}

	}

	/**
	 * JPanel accessor method.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel() {
		return editor;
	}

	/**
	 * Check test date, returns null if input is unaccepted.
	 * 
	 * @return test date as integer array
	 */
	private int[] getTestDate() {
		testDate.setBackground(Color.white);
		final int[] testday = new int[3];
		try {
			// Formatting and splitting gives {year, month, day}, e.g. 05.03.2015 becomes {2015, 3,
			// 5}.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			// An empty chooser has no date; formatting it throws and is caught below as an invalid
			// date.
			final String[] date = dateFormat.format(testDate.getDate()).split("\\.");
			testday[0] = Integer.valueOf(date[2]);
			testday[1] = Integer.valueOf(date[1]);
			testday[2] = Integer.valueOf(date[0]);
			// Only years 2007 to 2050 are accepted, matching the error text.
			if (testday[0] < 2007 || testday[0] > 2050) {
				throw new Exception();
			}
			if (testday[1] < 1 || testday[1] > 12) {
				throw new Exception();
			}
			if (testday[2] < 1 || testday[2] > 31) {
				throw new Exception();
			}
			return testday;
		} catch (final Exception e) {
			// Red background marks the field until the next check resets it to white.
			testDate.setBackground(Color.red);
			JOptionPane.showMessageDialog(editor,
					"Bitte geben Sie ein g\u00fcltiges Testdatum ein.\nDie Jahresangaben m\u00fcssen zwischen 2007 und 2050 liegen.",
					"Datum fehlerhaft!", JOptionPane.ERROR_MESSAGE
			);
			return null;
		}

	}

	/**
	 * Reset Subtestdata tab to default settings.
	 */
	public void reset() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// A new entry gets today's date; an existing session keeps its stored test
					// day.
					if (sessionid == -1) {
						testDate.setDate(new Date());
					}
					testDate.requestFocus();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
		testerField.setText("");
		locationField.setText("");
		sig1.setSelectedIndex(0);
		sig2.setSelectedIndex(0);
		sig3.setSelectedIndex(0);
		// A version change here also fires the testBox listener, so fields are re-enabled and
		// ranges rebuilt before the texts are cleared.
		testBox.setSelectedIndex(0);
		activateFields();
		for (int i = 0; i < dataField.length; i++) {
			dataField[i].setText("");
		}
		// Clearing these leaves no age or day from an earlier check; getData recomputes both.
		age = null;
		testday = null;

	}
}
