package de.valmevel.wms4.gui.administration;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.gui.dataentry.DataEntryPanel;
import de.valmevel.wms4.tools.AdminCallback;
import de.valmevel.wms4.tools.MainCallback;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The person administration: the persons of the current data store, the test sessions of the
 * selected person and the person editor, which is shown in place of the sessions.
 */
public class PersonAdministration implements AdminCallback {

	/**
	 * The callback interface for mediating between the main tasks.
	 */
	private final MainCallback callback;

	/**
	 * The whole administration panel.
	 */
	private final JPanel panel = new JPanel();

	/**
	 * Right part of the panel: the sessions of the selected person or the person editor.
	 */
	private final JPanel editorPanel = new JPanel(new BorderLayout());

	/**
	 * The sessions of the selected person with their buttons.
	 */
	private JPanel sessionPanel;

	private final JList<PersonLabel> personList = new JList<PersonLabel>();
	private final JList<SessionLabel> sessionList = new JList<SessionLabel>();

	// Button order follows the labels; each entry is wired in initButtons.
	private final JButton[] personButton = new JButton[3];
	private static final String[] PERSON_BUTTON = { "Neue Person", "Person bearbeiten", "Person löschen" };
	private final JButton[] sessionButton = new JButton[5];
	private static final String[] SESSION_BUTTON = { "Neue Testung", "Testung öffnen", "Testung löschen", "Protokoll",
			"Befundentwurf kopieren" };

	/**
	 * Creates the person administration.
	 * 
	 * @param callback the callback interface for mediating between the main tasks
	 * @param newPerson <code>true</code> to open the editor for a new person at once
	 */
	public PersonAdministration(MainCallback callback, boolean newPerson) {

		this.callback = callback;
		initComponents();
		loadPersons();
		showSessions();
		if (newPerson)
			showEditor(new EditPerson(this));
	}

	/**
	 * Creates the person administration with a person selected.
	 * 
	 * @param callback the callback interface for mediating between the main tasks
	 * @param personid the id of the person to select
	 */
	public PersonAdministration(MainCallback callback, long personid) {

		this.callback = callback;
		initComponents();
		administration(personid);
	}

	private void initComponents() {

		personList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sessionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		initButtons();

		// Choosing another person shows that person's sessions, leaving an open editor.
		personList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					showSessions();
			}
		});
		sessionList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				enableButtons();
			}
		});

		CellConstraints cc = new CellConstraints();

		ButtonStackBuilder personButtons = new ButtonStackBuilder();
		personButtons.addButtons(personButton);
		PanelBuilder persons = new PanelBuilder(new FormLayout("fill:200px:grow, 8dlu, pref", "fill:200px:grow"));
		persons.add(new JScrollPane(personList), cc.xy(1, 1));
		persons.add(personButtons.getPanel(), cc.xy(3, 1, "fill, top"));
		JPanel personPanel = persons.getPanel();
		personPanel.setBorder(createBorder("Personen"));

		ButtonStackBuilder sessionButtons = new ButtonStackBuilder();
		sessionButtons.addButtons(sessionButton);
		PanelBuilder sessions = new PanelBuilder(new FormLayout("fill:150px:grow, 8dlu, pref", "fill:200px:grow"));
		sessions.add(new JScrollPane(sessionList), cc.xy(1, 1));
		sessions.add(sessionButtons.getPanel(), cc.xy(3, 1, "fill, top"));
		sessionPanel = sessions.getPanel();
		sessionPanel.setBorder(createBorder("Testungen"));

		JLabel title = new JLabel("Personenverwaltung");
		title.setFont(new Font("Dialog", Font.BOLD, 28));

		PanelBuilder builder = new PanelBuilder(
				new FormLayout("8dlu, fill:pref:grow, 10dlu, fill:pref:grow, 8dlu", "8dlu, pref, 10dlu, fill:pref:grow, 8dlu"),
				panel);
		builder.add(title, cc.xyw(2, 2, 3, "center, center"));
		builder.add(personPanel, cc.xy(2, 4));
		builder.add(editorPanel, cc.xy(4, 4));
	}

	private TitledBorder createBorder(String text) {

		return BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), text,
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14));
	}

	private void initButtons() {

		ActionListener[] personListener = new ActionListener[3];
		personListener[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No person stays selected while a new one is entered.
				personList.clearSelection();
				showEditor(new EditPerson(PersonAdministration.this));
			}
		};
		personListener[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showEditor(new EditPerson(PersonAdministration.this, getPersonID()));
			}
		};
		personListener[2] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deletePerson();
			}
		};

		ActionListener[] sessionListener = new ActionListener[5];
		sessionListener[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.updateLayout(new DataEntryPanel(callback, getPersonID()), true);
			}
		};
		sessionListener[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.administrateSession(getSessionID());
			}
		};
		sessionListener[2] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSession();
			}
		};
		sessionListener[3] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.displayProtocol(getSessionID());
			}
		};
		sessionListener[4] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.copyDraft(getSessionID());
			}
		};

		for (int i = 0; i < personButton.length; i++) {
			personButton[i] = new JButton(PERSON_BUTTON[i]);
			personButton[i].addActionListener(personListener[i]);
		}
		for (int i = 0; i < sessionButton.length; i++) {
			sessionButton[i] = new JButton(SESSION_BUTTON[i]);
			sessionButton[i].addActionListener(sessionListener[i]);
		}
		sessionButton[4].setToolTipText("Kopiert einen Entwurf des Befundes in die Zwischenablage.");
	}

	/**
	 * Enables the buttons that need a selected person or session.
	 */
	private void enableButtons() {

		boolean person = !personList.isSelectionEmpty();
		boolean session = !sessionList.isSelectionEmpty();
		personButton[1].setEnabled(person);
		personButton[2].setEnabled(person);
		sessionButton[0].setEnabled(person);
		for (int i = 1; i < sessionButton.length; i++)
			sessionButton[i].setEnabled(session);
	}

	/**
	 * Fills the person list from the current data store.
	 */
	private void loadPersons() {

		ArrayList<PersonLabel> persons = DatabaseConnector.getInstance().getPersonLabels();
		personList.setListData(persons.toArray(new PersonLabel[persons.size()]));
	}

	/**
	 * Shows the sessions of the selected person in the editor panel.
	 */
	private void showSessions() {

		if (personList.isSelectionEmpty())
			sessionList.setListData(new SessionLabel[0]);
		else {
			ArrayList<SessionLabel> sessions = DatabaseConnector.getInstance().getTestSessionLabels(getPersonID());
			sessionList.setListData(sessions.toArray(new SessionLabel[sessions.size()]));
		}
		enableButtons();
		setEditorContent(sessionPanel);
	}

	private void showEditor(EditPerson editor) {

		setEditorContent(editor.getPanel());
	}

	private void setEditorContent(JPanel content) {

		editorPanel.removeAll();
		editorPanel.add(content, BorderLayout.CENTER);
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	private long getPersonID() {

		return personList.getSelectedValue().getId();
	}

	private long getSessionID() {

		return sessionList.getSelectedValue().getSessionID();
	}

	private void deletePerson() {

		int answer = JOptionPane.showConfirmDialog(panel,
				"Soll " + personList.getSelectedValue().getLabel() + " mit allen Testungen gelöscht werden?",
				"Person löschen?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION)
			return;
		String log = DatabaseConnector.getInstance().removePerson(getPersonID());
		if (log != null && log.length() > 0)
			JOptionPane.showMessageDialog(panel, log, "Fehler beim Löschen", JOptionPane.ERROR_MESSAGE);
		administration(-1);
	}

	private void deleteSession() {

		int answer = JOptionPane.showConfirmDialog(panel,
				"Soll die Testung vom " + sessionList.getSelectedValue() + " gelöscht werden?", "Testung löschen?",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION)
			return;
		String log = DatabaseConnector.getInstance().removeTestSession(getSessionID());
		if (log != null && log.length() > 0)
			JOptionPane.showMessageDialog(panel, log, "Fehler beim Löschen", JOptionPane.ERROR_MESSAGE);
		showSessions();
	}

	/**
	 * Shows the person list again, read anew from the data store, with the given person selected.
	 * 
	 * @param personid the person to select (none if no person has this id)
	 */
	public void administration(long personid) {

		loadPersons();
		personList.clearSelection();
		for (int i = 0; i < personList.getModel().getSize(); i++) {
			if (personList.getModel().getElementAt(i).getId() == personid) {
				personList.setSelectedIndex(i);
				personList.ensureIndexIsVisible(i);
			}
		}
		showSessions();
	}

	/**
	 * Leaves the editor and shows the sessions of the selected person.
	 */
	public void back() {

		showSessions();
	}

	/**
	 * @return the panel the editor is shown in
	 */
	public JPanel getEditorPanel() {

		return editorPanel;
	}

	/**
	 * @return the person administration panel
	 */
	public JPanel getPanel() {

		return panel;
	}
}
