/*
 * Swing form for entering a new person or editing a stored one. Both constructors wire the cancel,
 * reset and store buttons, and the editing constructor fills the fields from DatabaseConnector.
 * getPanel lays the fields out with JGoodies FormLayout. Storing checks the birth date, the names
 * and the school degree, then builds a Person. It inserts that Person or updates it depending on
 * personid, and hands control back through AdminCallback. A personid of -1 marks an unsaved
 * person; after a successful insert it holds the new id, so a later store updates instead of
 * inserting again.
 */
package de.valmevel.wms4.gui.administration;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JDateChooser;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.tools.AdminCallback;
import de.valmevel.wms4.tools.IntegerDocument;
import de.valmevel.wms4.tools.StringDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Creates an editor panel for entering person related data.
 */
public class EditPerson
{
	/**
	 * Filled by initComponents from BUTTON; button i gets actionListener[i], so index 0 cancels
	 * via call.back, 1 resets the form and 2 stores.
	 */
	private final JButton[] button =            new JButton[3];
	private final JTextField forename =         new JTextField(30);
	private final JTextField lastname =         new JTextField(30);
	private final JLabel birthLabel =           new JLabel("Geburtsdatum");
	private final JLabel nameLabel1 =           new JLabel("Vorname");
	private final JLabel nameLabel2 =           new JLabel("Nachname");          
	private final JLabel degreeLabel =          new JLabel("Schulbildung");
	final JDateChooser birth =                  new JDateChooser();
	private final JTextField street =           new JTextField(22);
	private final JTextField street_no =        new JTextField(4);
	private final JTextField plz =              new JTextField(5);
	private final JTextField location =         new JTextField(21);
	private final JLabel modificationLabel =    new JLabel("letzte Änderung");
	private final JTextField mod =              new JTextField(30);
	/**
	 * The selected index of each combo box is stored unchanged as the Person's sex, degree or
	 * handedness code, and the editing constructor selects by that same code.
	 */
	private final JComboBox sexBox =            new JComboBox(
			TestLabel.SEX_ADJECTIVE);
	private final JComboBox degreeBox =         new JComboBox(
			TestLabel.SCHOOL_DEGREE);
	/**
	 * Index 0 ("---") is written as handedness code 0, just like a real choice.
	 */
	private final JComboBox handedBox =         new JComboBox(new String[]
	{ "---", "linkshändig", "rechtshändig"});
	private final JTextPane annotation =        new JTextPane();
	private final JScrollPane scrollPane =      new JScrollPane(annotation);
	private final ActionListener[] actionListener = new ActionListener[3];
	final AdminCallback call;
	private final static String[] BUTTON = new String[]
	{ "Abbrechen", "Zurücksetzen", "Übernehmen" };
	/**
	 * Negative means the person is not yet in the database; storeData inserts then and keeps the
	 * returned id.
	 */
	private long personid = -1;

	/**
	 * Creates a new instance of the person editor panel for creating
	 * a new person in the database.
	 * @param aCall Call back interface.
	 */
	public EditPerson(AdminCallback aCall)
	{
		call = aCall;
		// Must be assigned before initComponents, whose loop attaches actionListener[i] to
		// button[i]; set later, the store button would get no listener.
		actionListener[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				storeData();
			}
		};
		// A new person has no modification date, so that row stays hidden.
		modificationLabel.setVisible(false);
		mod.setVisible(false);
		initComponents();
		// Queued on the event thread so the focus request runs after construction has finished,
		// when the caller can already have placed the panel from getPanel.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				forename.requestFocus();
			}
		});	
	}
	/**
	 * Creates a new instance of the person editor panel for editing data
	 * of an existing person.
	 * @param aCall Call back interface.
	 * @param personid The id of the person whose data is to be edited.
	 */
	public EditPerson(AdminCallback aCall, long personid)
	{
		call = aCall;
		this.personid = personid;
		actionListener[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// storeData goes back to the administration itself once the data are stored.
				storeData();
			}		  	
		};
		// initComponents runs first so plz and street_no already carry their IntegerDocument and
		// StringDocument when the stored values are written into them below.
		initComponents();
		Person person = 
			DatabaseConnector.getInstance().getPerson(personid);
		modificationLabel.setVisible(true);
		mod.setVisible(true);
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, 
				Locale.GERMAN);
		// getModification is read as milliseconds since the epoch and shown as a long German date
		// in the read-only mod field.
		mod.setText(df.format(new Date(person.getModification())));
		forename.setText(person.getFirstName());
		lastname.setText(person.getLastName());
		street.setText(person.getStreet());
		if (person.getStreetNumber().length()>0)
			street_no.setText(person.getStreetNumber());
		// A PLZ of 0 is treated as absent; DecimalFormat pads to five digits, so 1067 is shown as
		// 01067.
		if (person.getPlz()>0)
		{
			DecimalFormat decimalFormat = new DecimalFormat("00000");
			plz.setText(decimalFormat.format(person.getPlz()));
		}
		location.setText(person.getDomicile());
		// The array holds {year, month, day}; it is joined back in day.month.year order to match
		// the dd.MM.yyyy pattern.
		int[] birthday = person.getBirthDay();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		try
		{
			birth.setDate(dateFormat.parse(birthday[2]+"."+birthday[1]+
					"."+birthday[0]));
		}
		catch (ParseException e1)
		{
			// On a parse failure the chooser stays empty and the editor still opens; only the
			// stack trace is printed.
			e1.printStackTrace();
		}
		sexBox.setSelectedIndex(person.getSex());
		degreeBox.setSelectedIndex(person.getDegree());
		handedBox.setSelectedIndex(person.getHandedness());
		annotation.setText(person.getComment());
	}

	/**
	 * Returns true only after the database accepted the data and control went back to the
	 * administration; every failure path shows a dialog or beeps and returns false, leaving the
	 * form open.
	 */
	private boolean storeData()
	{
		boolean success = true;
		Person person = new Person();
		person.setId(personid);
		// Labels are reset to black first, so only problems found in this pass end up red.
		nameLabel1.setForeground(Color.black);
		nameLabel2.setForeground(Color.black);
		birthLabel.setForeground(Color.black);
		degreeLabel.setForeground(Color.black);
		int[] birthday = new int[3];

		try
		{
			// With no date chosen, formatting the null date inside getBirthDate throws, and that
			// case lands in this catch.
			birthday = getBirthDate();
		}
		catch (Exception e1)
		{
			birthLabel.setForeground(Color.red);
			success = false;
			JOptionPane.showMessageDialog(scrollPane,
					"Die Angaben zum Geburtstag sind fehlerhaft oder fehlen " +
					"ganz.\nBitte überprüfen Sie das Datum.", "Geburtstag",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// the date was outside the valid range, the user has been informed
		if (birthday == null)
		{
			birthLabel.setForeground(Color.red);
			return false;
		}

		// Missing names clear success but do not return, so all missing fields are marked red in
		// one pass.
		if (forename.getText().length()==0)
		{
			nameLabel1.setForeground(Color.red);
			success = false;
		}
		if (lastname.getText().length()==0)
		{
			nameLabel2.setForeground(Color.red);
			success = false;
		}

		if (degreeBox.getSelectedIndex()==0)
		{
			// Only an explicit 'No' blocks storing; closing the dialog returns CLOSED_OPTION and
			// proceeds like 'Yes'.
			int answer = JOptionPane.showConfirmDialog(call.getEditorPanel(),
					"Es wurden keine Angaben zur Schulbildung gemacht." +
					" In diesem Fall ist keine\n" +
					"Auswertung des kognitiven Kurzscreenings möglich.\n\n" +
					"Drücken Sie 'Ja' um weiterzumachen und 'Nein' um zum" +
					" Eingabefeld zurück zu kommen.",
					"Fehlende Angaben", JOptionPane.YES_NO_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			if (answer == JOptionPane.NO_OPTION)
			{
				degreeLabel.setForeground(Color.red);
				success = false;
			}
		}
		// Set data to person object
		person.setFirstName(forename.getText());
		person.setLastName(lastname.getText());
		person.setBirthDay(birthday);
		person.setStreet(street.getText());
		person.setSex(sexBox.getSelectedIndex()); 
		person.setDegree(degreeBox.getSelectedIndex());
		person.setHandedness(handedBox.getSelectedIndex());
		person.setComment(annotation.getText());

		try
		{
			person.setStreetNumber(street_no.getText());
		}
		catch (Exception e) {}
		try
		{
			// An empty or non-numeric PLZ throws NumberFormatException, which is ignored, so the
			// Person keeps whatever PLZ it had after construction.
			person.setPlz(Integer.parseInt(plz.getText()));
		}
		catch (Exception e) {}
		person.setStreet(street.getText());
		person.setDomicile(location.getText());
		if (success)
		{
			String log = "";
			if (personid<0)
			{
				// Keeping the returned id turns a second store of the same form into an update; on
				// failure the id stays -1, so a retry inserts again.
				personid = 
					DatabaseConnector.getInstance().insertPerson(person);
				if (personid == -1)
					log = "Beim Einfügen der Person in die Datenbank ist ein "+
					"Fehler aufgetreten.";
			}
			else
				log = DatabaseConnector.getInstance().updatePerson(person);
			if (log.length()>0)
			{
				JOptionPane.showMessageDialog(scrollPane, log, 
						"Speicherfehler", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			call.administration(personid);
			return true;
		}
		// Reached after marking invalid fields red without saving.
		Toolkit.getDefaultToolkit().beep();
		return false;
	}
	/**
	 * Get the person editor panel
	 * @return The panel.
	 */
	public JPanel getPanel()
	{
		// Column 1 holds right-aligned labels and column 3 the inputs; odd rows carry components
		// and even rows are spacers. Rows 23 and 25 span all three columns for the annotation pane
		// and the button bar.
		CellConstraints cc = new CellConstraints();
		FormLayout layout =
			new FormLayout(
					"right:pref, 10dlu, left:pref:grow",
					"3dlu, 0px, pref, 3dlu, pref, 3dlu, pref, 20dlu, pref, "+
					"3dlu, pref, 20dlu, pref, 3dlu, pref, 3dlu, pref, 10dlu, "+
					"pref, 3dlu, pref, 3dlu, pref, 25dlu, pref, 25dlu, pref");
		ButtonBarBuilder buttonPanel = new ButtonBarBuilder();
		// The buttons are created in initComponents, which every constructor calls, so they exist
		// here; gridded buttons share one width.
		buttonPanel.addGriddedButtons(button);
		PanelBuilder pBuilder = new PanelBuilder(layout);
		pBuilder.add(nameLabel1, cc.xy(1, 3));
		pBuilder.add(forename, cc.xy(3, 3, "left, center"));
		pBuilder.add(nameLabel2, cc.xy(1, 5));
		pBuilder.add(lastname, cc.xy(3, 5, "left, center"));
		pBuilder.add(birthLabel, cc.xy(1, 7));
		pBuilder.add(birth, cc.xy(3, 7, "left, center"));
		// Nested sub-forms put street with number, and PLZ with town, on a single row each.
		PanelBuilder adress1 = new PanelBuilder(
				new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref"));
		adress1.add(street, cc.xy(1, 1));
		adress1.addLabel("Nr.", cc.xy(3,1));
		adress1.add(street_no, cc.xy(5, 1));
		PanelBuilder adress2 = new PanelBuilder(
				new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref"));
		adress2.add(plz, cc.xy(1, 1));
		adress2.addLabel("Ort", cc.xy(3,1));
		adress2.add(location, cc.xy(5, 1));
		pBuilder.addLabel("Straße", cc.xy(1, 9));
		pBuilder.add(adress1.getPanel(), cc.xy(3, 9, "left, center"));
		pBuilder.addLabel("PLZ", cc.xy(1, 11));
		pBuilder.add(adress2.getPanel(), cc.xy(3, 11, "left, center"));
		pBuilder.addLabel("Geschlecht", cc.xy(1, 13));
		pBuilder.add(sexBox, cc.xy(3, 13, "left, center"));
		pBuilder.add(degreeLabel, cc.xy(1, 15));
		pBuilder.add(degreeBox, cc.xy(3, 15, "left, center"));
		pBuilder.addLabel("Händigkeit", cc.xy(1, 17));
		pBuilder.add(handedBox, cc.xy(3, 17, "left, center"));
		pBuilder.add(modificationLabel, cc.xy(1, 19));
		pBuilder.add(mod, cc.xy(3, 19, "left, center"));
		pBuilder.addLabel("Anmerkungen", cc.xy(1, 21, "left, center"));
		pBuilder.add(scrollPane, cc.xyw(1,23,3));
		pBuilder.add(buttonPanel.getPanel(), cc.xyw(1,25,3,"center, center"));
		Border border = new TitledBorder(""); 
		border = BorderFactory.createTitledBorder(border, 
				"personenbezogene Daten", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, 
				new Font("Dialog", Font.BOLD, 14));
		// Each call builds a new panel around the same component instances; Swing lets a component
		// have only one parent, so a second call moves them out of the first panel.
		JPanel pp = pBuilder.getPanel();
		pp.setBorder(border);
		return pp;
	}

	private void initComponents()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		try
		{
			// The chooser allows years from 1900 to 2100, wider than the 1910 to 2010 range
			// getBirthDate accepts, so dates in the outer years can be picked but are refused on
			// store.
			birth.setMinSelectableDate( dateFormat.parse("1.1.1900") );
			birth.setMaxSelectableDate( dateFormat.parse("1.1.2100") );
		}
		catch (ParseException e1) {}
		birth.setToolTipText("Bitte geben Sie den Geburtstag des Kindes im Format TT.MM.JJJJ ein.");
		forename.setToolTipText("Bitte geben Sie den Vornamen des Kindes ein.");
		lastname.setToolTipText("Bitte geben Sie den Nachnamen des Kindes ein.");
		plz.setDocument(new IntegerDocument(plz,5, 99999));
		street_no.setDocument(new StringDocument(street_no,5));
		actionListener[1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		};
		actionListener[0] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				call.back();
			}
		};
		// Disabled because the modification date is display-only and storeData never reads it.
		mod.setEnabled(false);
		scrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		scrollPane.setPreferredSize(new Dimension(300, 100));
		for (int i=0;i<button.length;i++)
		{
			button[i] = new JButton(BUTTON[i]);
			button[i].addActionListener(actionListener[i]);
		}
	}

	/**
	 * Clears every input to empty or the first combo entry. personid and the modification field
	 * are left alone, so in edit mode a store after reset still updates the same person.
	 */
	private void reset()
	{
		forename.setText("");
		lastname.setText("");
		birth.setDate(null);
		street.setText("");
		street_no.setText("");
		plz.setText("");
		location.setText("");
		sexBox.setSelectedIndex(0);
		degreeBox.setSelectedIndex(0);
		handedBox.setSelectedIndex(0);
		annotation.setText("");
	}

	/**
	 * Returns {year, month, day} taken from the chooser date, or null after showing an error
	 * dialog when the year is outside 1910 to 2010 inclusive. The date is formatted as dd.MM.yyyy
	 * and split on dots, so parts 2, 1 and 0 become year, month and day.
	 */
	public int[] getBirthDate()
	{
		birthLabel.setForeground(Color.black);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		// This line sits outside the try, so a missing date throws to the caller instead of
		// showing the range dialog.
		String[] date = dateFormat.format(birth.getDate()).split("\\.");
		int[] birthday = new int[3];
		try
		{
			birthday[0] = Integer.valueOf(date[2]);
			birthday[1] = Integer.valueOf(date[1]);
			birthday[2] = Integer.valueOf(date[0]);
			if (birthday[0]<1910 || birthday[0]>2010)
				throw new Exception();
			if (birthday[1]<1 || birthday[1]>12)
				throw new Exception();
			if (birthday[2]<1 || birthday[2]>31)
				throw new Exception();
			return birthday;
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(scrollPane, 
					"Die Datumsangabe scheint fehlerhaft zu sein, oder sie " +
					"liegt außerhalb des gültigen Bereichs.\n" +
					"Bitte beachten Sie, dass Datumsangaben vor dem " +
					"1.1.1910 nicht zulässig sind.\nBitte überprüfen Sie die " +
					"Angabe.", "Datum fehlerhaft",JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
