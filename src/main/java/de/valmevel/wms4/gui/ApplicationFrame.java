package de.valmevel.wms4.gui;

import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.tools.FileDialog;
import de.valmevel.wms4.tools.MainCallback;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: a menu bar leading to the jobs of the program and one exchangeable panel,
 * optionally with a tool bar above it.
 */
public class ApplicationFrame extends JFrame {

	private static final long serialVersionUID = -3127703361520398641L;

	/**
	 * The callback interface the menu entries call.
	 */
	private final MainCallback callback;

	/**
	 * The panel currently shown.
	 */
	private JPanel pane = new JPanel();

	/**
	 * The tool bar currently shown above the panel, or null.
	 */
	private JComponent toolBar = null;

	/**
	 * Menu entry of the data transfer, only usable while working on the server.
	 */
	private final JMenuItem transferItem = new JMenuItem("Datentransfer ...");

	/**
	 * Creates the main window with its menu bar and an empty panel.
	 * 
	 * @param callback the callback interface for mediating between the main tasks
	 */
	public ApplicationFrame(MainCallback callback) {

		super(TestLabel.TITLE);
		this.callback = callback;

		// Closing the window quits through the callback, which keeps place and size of the window.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ApplicationFrame.this.callback.end();
			}
		});

		setJMenuBar(createMenuBar());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pane, BorderLayout.CENTER);
	}

	private JMenuBar createMenuBar() {

		JMenuBar menuBar = new JMenuBar();

		JMenu file = new JMenu("Datei");
		addItem(file, new JMenuItem("Neue Person ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.newPerson();
			}
		});
		addItem(file, new JMenuItem("Personenverwaltung"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.personAdministration();
			}
		});
		file.addSeparator();
		addItem(file, new JMenuItem("Datendatei importieren ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importDataFile();
			}
		});
		// A negative session id opens the selection of persons for export and aggregation.
		addItem(file, new JMenuItem("Exportieren / Aggregieren ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.displayProtocol(-1);
			}
		});
		file.addSeparator();
		addItem(file, new JMenuItem("Datenbank sichern ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.backup();
			}
		});
		addItem(file, new JMenuItem("Datenbank einspielen ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.restore();
			}
		});
		addItem(file, transferItem, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.transfer();
			}
		});
		transferItem.setEnabled(false);
		file.addSeparator();
		addItem(file, new JMenuItem("Beenden"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.end();
			}
		});
		menuBar.add(file);

		JMenu extras = new JMenu("Extras");
		addItem(extras, new JMenuItem("Einstellungen ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.settings();
			}
		});
		addItem(extras, new JMenuItem("Normwertrechner"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.calculator();
			}
		});
		addItem(extras, new JMenuItem("Profile"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.chart();
			}
		});
		menuBar.add(extras);

		JMenu help = new JMenu("Hilfe");
		addItem(help, new JMenuItem("Hilfe"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.help();
			}
		});
		addItem(help, new JMenuItem("Nach Updates suchen ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.checkForUpdates();
			}
		});
		help.addSeparator();
		addItem(help, new JMenuItem("Über das Programm ..."), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				callback.about();
			}
		});
		menuBar.add(help);

		return menuBar;
	}

	private void addItem(JMenu menu, JMenuItem item, ActionListener listener) {

		item.addActionListener(listener);
		menu.add(item);
	}

	/**
	 * Asks for a data file and imports it; a cancelled dialog hands null on. The person
	 * administration is shown afterwards.
	 */
	private void importDataFile() {

		FileNameExtensionFilter filter = new FileNameExtensionFilter("WMS-IV-Datendatei", "wms4");
		String filename = FileDialog.showFileOpenDialog(this, TestLabel.path, filter);
		callback.importDataBase(filename.equals("") ? null : new File(filename));
		callback.personAdministration();
	}

	/**
	 * Shows a new panel without a tool bar.
	 * 
	 * @param panel the panel to show
	 */
	public void changePanel(JPanel panel) {

		changePanel(panel, null);
	}

	/**
	 * Shows a new panel with a tool bar above it.
	 * 
	 * @param panel the panel to show
	 * @param bar the tool bar, or null for none
	 */
	public void changePanel(final JPanel panel, final JComponent bar) {

		// The callers may run outside the event dispatch thread (the start-up thread of the
		// database), so the exchange is handed to it there.
		Runnable change = new Runnable() {
			public void run() {
				if (toolBar != null)
					getContentPane().remove(toolBar);
				getContentPane().remove(pane);
				pane = panel;
				toolBar = bar;
				if (toolBar != null)
					getContentPane().add(toolBar, BorderLayout.NORTH);
				getContentPane().add(pane, BorderLayout.CENTER);
				getContentPane().validate();
				repaint();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			change.run();
		else
			SwingUtilities.invokeLater(change);
	}

	/**
	 * @return the panel currently shown
	 */
	public JPanel getPane() {

		return pane;
	}

	/**
	 * Enables or disables the data transfer, which is only possible while working on the server.
	 * 
	 * @param enabled <code>true</code> to enable the data transfer
	 */
	public void setDataTransferEnabled(boolean enabled) {

		transferItem.setEnabled(enabled);
	}
}
