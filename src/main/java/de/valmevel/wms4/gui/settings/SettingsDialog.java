package de.valmevel.wms4.gui.settings;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.DataStore;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.ServerStore;
import de.valmevel.wms4.data.TestLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The modal settings dialog: how the protocol is shown and which parts the PDF protocol has, and
 * where the data are kept. Its constructor returns once the dialog is closed.
 * While it is open, {@link TestLabel#blockDialog} is set, so connection problems are shown on top
 * of this dialog, which {@link ServerStore} finds by its name "Einstellungen".
 */
public class SettingsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The keys of the protocol parts ReportGenerator reads, and their labels; both arrays share
	 * one index per part.
	 */
	private static final String[] PART_KEYS = 
	{ "analysis1", "analysis2", "analysis3", "remarks", "comments", "report", "color" };
	private static final String[] PART_LABELS = 
	{ "Hauptanalyse (Werteprofil und Index-Wertprofil)", 
	  "Prozesswerte, Untertestdifferenzen und Diskrepanzvergleiche",
	  "Kontrastskalenwerte und kognitives Kurzscreening",
	  "Anmerkungen zur Testauswertung",
	  "Verhaltensbeobachtungen",
	  "Kurzreport",
	  "farbige Darstellung" };

	private final Preferences prefs;
	private final boolean connectionProblem;
	private final JRadioButton windowViewer = new JRadioButton("im Programmfenster");
	private final JRadioButton pdfViewer = new JRadioButton("als PDF-Dokument");
	private final JCheckBox[] parts = new JCheckBox[PART_KEYS.length];
	private final DataStoreSettings dataStore;
	private final JTabbedPane tabs = new JTabbedPane();

	/**
	 * Creates and shows the settings dialog.
	 * @param owner the main window
	 * @param prefs the preferences the settings are read from and stored in
	 * @param defaultPort the server port used when none is stored
	 * @param connectionProblem <code>true</code> if the dialog is opened because of a problem 
	 * with the server connection; it then opens on the database part, and OK connects again
	 * even if nothing was changed
	 */
	public SettingsDialog(JFrame owner, Preferences prefs, int defaultPort, boolean connectionProblem)
	{
		super(owner, "Einstellungen", true);
		setName("Einstellungen");
		this.prefs = prefs;
		this.connectionProblem = connectionProblem;
		dataStore = new DataStoreSettings(defaultPort);

		ButtonGroup viewer = new ButtonGroup();
		viewer.add(windowViewer);
		viewer.add(pdfViewer);
		if (prefs.getInt("viewer", 0) == 1)
			pdfViewer.setSelected(true);
		else
			windowViewer.setSelected(true);
		for (int i = 0; i < parts.length; i++)
			parts[i] = new JCheckBox(PART_LABELS[i], prefs.getBoolean(PART_KEYS[i], true));

		tabs.addTab("Protokoll", getReportPanel());
		tabs.addTab("Datenbank", dataStore.getPanel());
		if (connectionProblem)
			tabs.setSelectedIndex(1);

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				store();
			}
		});
		JButton cancel = new JButton("Abbrechen");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		ButtonBarBuilder buttonPanel = new ButtonBarBuilder();
		buttonPanel.addGlue();
		buttonPanel.addGriddedButtons(new JButton[] { ok, cancel });

		CellConstraints cc = new CellConstraints();
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout("pref:grow", "fill:pref:grow, 10dlu, pref"));
		pBuilder.setDefaultDialogBorder();
		pBuilder.add(tabs, cc.xy(1, 1));
		pBuilder.add(buttonPanel.getPanel(), cc.xy(1, 3));
		setContentPane(pBuilder.getPanel());
		getRootPane().setDefaultButton(ok);

		// Closing the window cancels, like the Abbrechen button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});

		TestLabel.blockDialog = true;
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * @return the database part of the dialog
	 */
	public DataStoreSettings getDataStore()
	{
		return dataStore;
	}

	private JPanel getReportPanel()
	{
		CellConstraints cc = new CellConstraints();
		StringBuilder rows = new StringBuilder("pref, 3dlu, pref, 3dlu, pref, 15dlu, pref");
		for (int i = 0; i < parts.length; i++)
			rows.append(", 3dlu, pref");
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout("10dlu, left:pref:grow", rows.toString()));
		pBuilder.setDefaultDialogBorder();
		pBuilder.addSeparator("Anzeige des Protokolls", cc.xyw(1, 1, 2));
		pBuilder.add(windowViewer, cc.xy(2, 3));
		pBuilder.add(pdfViewer, cc.xy(2, 5));
		pBuilder.addSeparator("Bestandteile des PDF-Protokolls", cc.xyw(1, 7, 2));
		for (int i = 0; i < parts.length; i++)
			pBuilder.add(parts[i], cc.xy(2, 9 + 2 * i));
		return pBuilder.getPanel();
	}

	/**
	 * Stores all settings and closes the dialog. If the database settings changed, or the dialog
	 * was opened because of a connection problem, the data store is switched to the chosen
	 * location afterwards and "serverChange" is put, so the main program shows the data again.
	 */
	private void store()
	{
		prefs.putInt("viewer", pdfViewer.isSelected() ? 1 : 0);
		for (int i = 0; i < parts.length; i++)
			prefs.putBoolean(PART_KEYS[i], parts[i].isSelected());
		boolean changed = dataStore.store();
		// Closed first, so that a failing connection asks the user again instead of being shown
		// on this dialog.
		close();
		if (changed || connectionProblem)
		{
			DatabaseConnector.getConnector().setLocation(dataStore.getLocation());
			prefs.putLong("serverChange", System.currentTimeMillis());
		}
	}

	/**
	 * Closes the dialog without storing anything further.
	 */
	private void close()
	{
		dispose();
		// Disposed windows stay in Window.getWindows() for a while; renamed, this one is not
		// taken for a settings dialog that is open later.
		setName("");
		TestLabel.blockDialog = false;
	}

	/**
	 * The database part of the settings dialog: where the data are kept, the server's address,
	 * port and password, and whether the server is connected.
	 */
	public class DataStoreSettings
	{
		private final JRadioButton local = new JRadioButton("lokal auf diesem Rechner");
		private final JRadioButton server = new JRadioButton("auf dem Datenserver");
		private final JTextField ip = new JTextField(20);
		private final JTextField port = new JTextField(6);
		private final JPasswordField password = new JPasswordField(20);
		private final JLabel status = new JLabel();
		private final JButton connect = new JButton("Verbinden");
		private final int defaultPort;

		/**
		 * The database settings as they were when the dialog opened.
		 */
		private final int oldLocation;
		private final String oldIp;
		private final int oldPort;
		private final String oldPassword;

		private DataStoreSettings(int defaultPort)
		{
			this.defaultPort = defaultPort;
			oldLocation = prefs.getInt("location", 0);
			// The defaults are those ServerStore uses.
			oldIp = prefs.get("ip", "localhost");
			oldPort = prefs.getInt("port", defaultPort);
			oldPassword = prefs.get("password", "TOKEN");
			ButtonGroup location = new ButtonGroup();
			location.add(local);
			location.add(server);
			if (oldLocation == 0)
				local.setSelected(true);
			else
				server.setSelected(true);
			ip.setText(oldIp);
			port.setText(String.valueOf(oldPort));
			password.setText(oldPassword);

			DataStore store = DatabaseConnector.getConnector().getServerStore();
			if (store != null && store.isConnected())
				setConnected();
			else
				setNotConnected();

			connect.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					connect();
				}
			});
		}

		private JPanel getPanel()
		{
			CellConstraints cc = new CellConstraints();
			PanelBuilder pBuilder = new PanelBuilder(new FormLayout("10dlu, right:pref, 5dlu, left:pref:grow",
					"pref, 3dlu, pref, 3dlu, pref, 15dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 15dlu, pref, 3dlu, pref, 5dlu, pref"));
			pBuilder.setDefaultDialogBorder();
			pBuilder.addSeparator("Speicherort der Daten", cc.xyw(1, 1, 4));
			pBuilder.add(local, cc.xyw(2, 3, 3));
			pBuilder.add(server, cc.xyw(2, 5, 3));
			pBuilder.addSeparator("Datenserver", cc.xyw(1, 7, 4));
			pBuilder.addLabel("IP-Adresse", cc.xy(2, 9));
			pBuilder.add(ip, cc.xy(4, 9));
			pBuilder.addLabel("Port", cc.xy(2, 11));
			pBuilder.add(port, cc.xy(4, 11));
			pBuilder.addLabel("Passwort", cc.xy(2, 13));
			pBuilder.add(password, cc.xy(4, 13));
			pBuilder.addSeparator("Verbindung", cc.xyw(1, 15, 4));
			pBuilder.add(status, cc.xyw(2, 17, 3));
			pBuilder.add(connect, cc.xy(2, 19, "left, center"));
			return pBuilder.getPanel();
		}

		/**
		 * Shows that there is no connection to the server, with its cause where known.
		 */
		public void setNotConnected()
		{
			String cause = "";
			DataStore store = DatabaseConnector.getConnector().getServerStore();
			if (store != null)
				cause = ((ServerStore) store).getCause();
			status.setText("<html>Der Server ist nicht verbunden." + (cause.length() > 0 ? "<br>" + cause : ""));
			status.setForeground(Color.red);
		}

		private void setConnected()
		{
			status.setText("Der Server ist verbunden.");
			status.setForeground(new Color(0, 128, 0));
		}

		/**
		 * Stores the connection data and connects to the server with them. They are stored
		 * first because the server store reads them from the preferences.
		 */
		private void connect()
		{
			prefs.put("ip", ip.getText());
			prefs.putInt("port", getPort());
			prefs.put("password", new String(password.getPassword()));
			DataStore store = DatabaseConnector.getConnector().getServerStore();
			ServerStore serverStore;
			if (store == null)
				serverStore = new ServerStore();
			else
			{
				serverStore = (ServerStore) store;
				serverStore.connect();
			}
			if (serverStore.isConnected())
				setConnected();
			else
			{
				status.setText("<html>Der Server ist nicht verbunden.<br>" + serverStore.getCause());
				status.setForeground(Color.red);
			}
		}

		/**
		 * @return the entered port, or the default port if the entry is no number
		 */
		private int getPort()
		{
			try
			{
				return Integer.parseInt(port.getText().trim());
			}
			catch (NumberFormatException e)
			{
				return defaultPort;
			}
		}

		/**
		 * @return 0 for the local database, 1 for the server
		 */
		private int getLocation()
		{
			return server.isSelected() ? 1 : 0;
		}

		/**
		 * Stores the database settings.
		 * @return <code>true</code> if they differ from those the dialog opened with
		 */
		private boolean store()
		{
			String newPassword = new String(password.getPassword());
			prefs.putInt("location", getLocation());
			prefs.put("ip", ip.getText());
			prefs.putInt("port", getPort());
			prefs.put("password", newPassword);
			return getLocation() != oldLocation || !ip.getText().equals(oldIp) 
					|| getPort() != oldPort || !newPassword.equals(oldPassword);
		}
	}
}
