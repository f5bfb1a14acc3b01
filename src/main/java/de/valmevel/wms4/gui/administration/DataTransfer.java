package de.valmevel.wms4.gui.administration;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DataStore;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.PersonLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Shows the persons of the local database and of the data server side by side and copies the
 * selected persons with all their test sessions from one to the other.
 */
public class DataTransfer
{
	private final DataStore localStore = DatabaseConnector.getConnector().getLocalStore();
	private final DataStore serverStore = DatabaseConnector.getConnector().getServerStore();
	private final DefaultListModel<PersonLabel> localModel = new DefaultListModel<PersonLabel>();
	private final DefaultListModel<PersonLabel> serverModel = new DefaultListModel<PersonLabel>();
	final JList<PersonLabel> localList = new JList<PersonLabel>(localModel);
	final JList<PersonLabel> serverList = new JList<PersonLabel>(serverModel);
	final JButton toServer = new JButton("auf den Server kopieren >>");
	final JButton toLocal = new JButton("<< in die lokale Datenbank kopieren");
	private final JLabel status = new JLabel(" ");

	/**
	 * Creates the transfer panel with the persons both stores hold now.
	 */
	public DataTransfer()
	{
		localList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		serverList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		toServer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copy(localList, localStore, serverStore, "auf den Server");
			}
		});
		toLocal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copy(serverList, serverStore, localStore, "in die lokale Datenbank");
			}
		});
		refresh();
	}

	/**
	 * @return the transfer panel
	 */
	public JPanel getPanel()
	{
		CellConstraints cc = new CellConstraints();
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout(
				"10dlu, fill:pref:grow, 10dlu, pref, 10dlu, fill:pref:grow, 10dlu",
				"10dlu, pref, 10dlu, fill:pref:grow, 10dlu, pref, 10dlu"));
		pBuilder.addLabel("<html>Wählen Sie die Personen aus, die mit allen ihren Testungen kopiert werden sollen<br>" +
				"(mehrere mit gedrückter Strg- oder Umschalttaste).", cc.xyw(2, 2, 5));
		pBuilder.add(getListPane(localList, "Lokale Datenbank"), cc.xy(2, 4));
		PanelBuilder buttons = new PanelBuilder(new FormLayout("fill:pref", "pref, 10dlu, pref"));
		buttons.add(toServer, cc.xy(1, 1));
		buttons.add(toLocal, cc.xy(1, 3));
		pBuilder.add(buttons.getPanel(), cc.xy(4, 4, "center, center"));
		pBuilder.add(getListPane(serverList, "Datenserver"), cc.xy(6, 4));
		pBuilder.add(status, cc.xyw(2, 6, 5));
		JPanel panel = pBuilder.getPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""),
				"Datentransfer", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14)));
		return panel;
	}

	private JScrollPane getListPane(JList<PersonLabel> list, String title)
	{
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(300, 400));
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		return scrollPane;
	}

	/**
	 * Lists the persons of both stores again.
	 */
	private void refresh()
	{
		localModel.clear();
		for (PersonLabel label : localStore.getPersonLabels())
			localModel.addElement(label);
		serverModel.clear();
		for (PersonLabel label : serverStore.getPersonLabels())
			serverModel.addElement(label);
	}

	/**
	 * Copies the persons selected in the list with all their test sessions from one store to the
	 * other, then lists both stores again.
	 * @param list the list the persons are selected in
	 * @param from the store they are copied from
	 * @param to the store they are copied to
	 * @param target where they go, for the messages
	 */
	private void copy(JList<PersonLabel> list, DataStore from, DataStore to, String target)
	{
		List<PersonLabel> selection = list.getSelectedValuesList();
		if (selection.isEmpty())
		{
			JOptionPane.showMessageDialog(list, "Bitte wählen Sie mindestens eine Person aus.",
					"Keine Auswahl", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int copied = 0;
		String failed = "";
		for (PersonLabel label : selection)
		{
			Person person = from.getPerson(label.getId());
			long id = person == null ? -1 : to.insertPerson(person);
			if (id < 0)
			{
				failed += "\n" + label;
				continue;
			}
			boolean complete = true;
			for (TestSession session : from.getTestSessions(label.getId()))
				if (session == null || to.insertTestSession(id, session) < 0)
					complete = false;
			if (complete)
				copied++;
			else
				failed += "\n" + label + " (nicht alle Testungen)";
		}
		refresh();
		status.setText(copied + (copied == 1 ? " Person wurde " : " Personen wurden ") + target + " kopiert.");
		if (failed.length() > 0)
			JOptionPane.showMessageDialog(list, "Folgende Personen konnten nicht vollständig " + target +
					" kopiert werden:" + failed, "Fehler beim Kopieren", JOptionPane.ERROR_MESSAGE);
	}
}
