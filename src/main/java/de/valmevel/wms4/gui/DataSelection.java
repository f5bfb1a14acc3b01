package de.valmevel.wms4.gui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.tools.FileDialog;
import de.valmevel.wms4.tools.MainCallback;
import de.valmevel.wms4.tools.PersonLabel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Window listing all persons of the current data store. The selected persons can be exported
 * to a data file or aggregated to a text file.
 */
public class DataSelection
{
	/**
	 * The one window of the running program; it is built again only for another callback.
	 */
	private static DataSelection instance = null;

	private final MainCallback callback;
	private final JDialog dialog;
	private final DefaultListModel<PersonLabel> model = new DefaultListModel<PersonLabel>();
	private final JList<PersonLabel> list = new JList<PersonLabel>(model);
	private final JButton[] button = new JButton[3];
	private final static String[] BUTTON = { "Exportieren", "Aggregieren", "Schließen" };

	/**
	 * Builds the window.
	 * @param callback Call back interface of the main program.
	 */
	private DataSelection(MainCallback callback)
	{
		this.callback = callback;
		dialog = new JDialog(callback.getFrame(), "Daten exportieren / aggregieren", false);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(350, 300));

		ActionListener[] actionListener = new ActionListener[3];
		actionListener[0] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				export();
			}
		};
		actionListener[1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				long[] personIDs = getSelection();
				if (personIDs != null) DataSelection.this.callback.aggregate(personIDs);
			}
		};
		actionListener[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		};
		// BUTTON, button and actionListener share indices: 0 exports, 1 aggregates, 2 closes.
		for (int i = 0; i < button.length; i++)
		{
			button[i] = new JButton(BUTTON[i]);
			button[i].addActionListener(actionListener[i]);
		}
		ButtonBarBuilder buttonPanel = new ButtonBarBuilder();
		buttonPanel.addGriddedButtons(button);

		CellConstraints cc = new CellConstraints();
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout("10dlu, fill:pref:grow, 10dlu", "10dlu, pref, 3dlu, fill:pref:grow, 10dlu, pref, 10dlu"));
		pBuilder.addLabel("<html>Bitte wählen Sie die Personen aus<br>(mehrere mit gedrückter Strg- oder Umschalttaste).", cc.xy(2, 2));
		pBuilder.add(scrollPane, cc.xy(2, 4));
		pBuilder.add(buttonPanel.getPanel(), cc.xy(2, 6, "center, center"));
		dialog.setContentPane(pBuilder.getPanel());
		dialog.pack();
	}

	/**
	 * Returns the window, building it on the first call (or when another callback is given).
	 * @param callback Call back interface of the main program.
	 * @return the window
	 */
	public static DataSelection getInstance(MainCallback callback)
	{
		if (instance == null || instance.callback != callback)
		{
			if (instance != null) instance.dialog.dispose();
			instance = new DataSelection(callback);
		}
		return instance;
	}

	/**
	 * Shows the window with the persons the current store holds now.
	 */
	public static void display()
	{
		instance.model.clear();
		for (PersonLabel label : DatabaseConnector.getInstance().getPersonLabels())
			instance.model.addElement(label);
		instance.dialog.setLocationRelativeTo(instance.callback.getFrame());
		instance.dialog.setVisible(true);
		instance.dialog.toFront();
	}

	/**
	 * @return the ids of the selected persons, or null (after a hint) if none is selected
	 */
	private long[] getSelection()
	{
		List<PersonLabel> selection = list.getSelectedValuesList();
		if (selection.isEmpty())
		{
			JOptionPane.showMessageDialog(dialog, "Bitte wählen Sie mindestens eine Person aus.",
					"Keine Auswahl", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		long[] personIDs = new long[selection.size()];
		for (int i = 0; i < personIDs.length; i++) personIDs[i] = selection.get(i).getId();
		return personIDs;
	}

	/**
	 * Asks for the data file and writes the selected persons with their sessions into it.
	 */
	private void export()
	{
		long[] personIDs = getSelection();
		if (personIDs == null) return;

		FileNameExtensionFilter filter = new FileNameExtensionFilter("WMS-IV-Datendatei", "wms4");
		String filename = FileDialog.showFileSaveDialog(dialog, TestLabel.path + File.separator + "wms4-daten.wms4", filter);
		if (filename.equals("")) return;

		// append ending if necessary, so the import dialog lists the file
		if (!filename.endsWith(".wms4")) filename = filename + ".wms4";
		TestLabel.path = (new File(filename)).getParent();

		// save reports its own errors
		if (callback.save(new File(filename), personIDs))
			JOptionPane.showMessageDialog(dialog, "Die Daten wurden in die Datei " + filename + " exportiert.",
					"Export beendet", JOptionPane.INFORMATION_MESSAGE);
	}
}
