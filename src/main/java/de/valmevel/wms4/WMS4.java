package de.valmevel.wms4;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.wms4.computation.Aggregator;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.DraftGenerator;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.DataContainer;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.gui.ApplicationFrame;
import de.valmevel.wms4.gui.DataSelection;
import de.valmevel.wms4.gui.administration.DataTransfer;
import de.valmevel.wms4.gui.administration.PersonAdministration;
import de.valmevel.wms4.gui.dataentry.DataEntryPanel;
import de.valmevel.wms4.gui.normcalculator.NormFrame;
import de.valmevel.wms4.gui.profile.ChartManager;
import de.valmevel.wms4.gui.report.ReportGenerator;
import de.valmevel.wms4.gui.report.ReportViewer;
import de.valmevel.wms4.gui.settings.SettingsDialog;
import de.valmevel.wms4.tools.DownloadInterface;
import de.valmevel.wms4.tools.Evaluation;
import de.valmevel.wms4.tools.FileDialog;
import de.valmevel.wms4.tools.FileUtil;
import de.valmevel.wms4.tools.MainCallback;
import de.valmevel.wms4.tools.Message;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.UpdateManager;
import de.valmevel.wms4.tools.WaitingPanel;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * WMS IV - Test
 */

public class WMS4 implements MainCallback, DownloadInterface, PreferenceChangeListener 
{
	
	/**
	 * Marks a demo build of the program.
	 */
	public static final boolean DEMO = false;
		
	// contains the current version in three levels: a.b.c
	// a: different test versions... b: within-version functional updates... c: bugfixes
	private final int[] VERSION = {1,0,1};
	
	// contains the link to the update infos
	private final String HOMEPAGE = "http://update.publisher.example/wms4_update/wms4.html";
	private final String UPDATE_INFO = "http://update.publisher.example/wms4_update/wms4.dat";
	
	private final ApplicationFrame frame;
	private JPanel backupPanel = new JPanel();
	
	
	// streams for writing error data to the errorlog
	private FileOutputStream fileErrorStream;
	private PrintStream errorStream;	
	
	
	// preferences handler
	private final Preferences prefs;

	
	
	/**
	 * Constructor:
	 * - Property configuration
	 * - Starting the graphical user interface and stubbing it
	 * - Database configuration
	 */
	public WMS4()
	{

		// Preferences ...
		prefs = Preferences.userNodeForPackage(WMS4.class);
		
		// Adjust GUI
		frame = new ApplicationFrame(this);
		
		this.setWaitingCursor(true);
		
		try
		{

			// Resolution
			int height = prefs.getInt("height", 768);
			int width = prefs.getInt("width", 1024);
			int posx = prefs.getInt("posx", 10);
			int posy = prefs.getInt("posy", 10);
			boolean maximized = prefs.getBoolean("maximized", false);
			
			// maximize if displays too small
			if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() < 768 || Toolkit.getDefaultToolkit().getScreenSize().getWidth() < 1024)
			{
				frame.setExtendedState(Frame.MAXIMIZED_BOTH);
			}
			
			// the preferred size then is ignored.
			frame.setPreferredSize(new Dimension(1024, 768));
			
			// take last state if not maximized
			if (maximized)
			{
				frame.setSize(1024, 768);
				frame.setLocationByPlatform(true);
				frame.setExtendedState(Frame.MAXIMIZED_BOTH);
				frame.pack();
				frame.validate();
				frame.setVisible(true);
			} 
			else
			{
				frame.pack();
				frame.validate();
				frame.setVisible(true);
				frame.setBounds(posx, posy, width, height);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			Message.displayError(frame, "Fehler bei der Initialisierung!", "Das Anwendungsfenster konnte nicht gestartet werden.", e);
			return;
		}
		
		this.setWaitingCursor(true);
	
		JPanel bPanel = new JPanel(new FormLayout("0px:grow, pref, 0px:grow", "0px:grow, pref, 0px:grow"));
		CellConstraints cc = new CellConstraints();
		bPanel.add(new WaitingPanel(true, "Die Datenbank wird initialisiert..."), cc.xy(2,2));
		this.frame.changePanel(bPanel);
		this.prefs.addPreferenceChangeListener(this);
		
		// CONNECT TO DATABASE
		new Thread()
		{
			@Override
			public void run()
			{
				WMS4.this.configurePath();
				DatabaseConnector.getInstance();
				DatabaseConnector.getConnector().setLocation(WMS4.this.prefs.getInt("location", 0));
			
				WMS4.this.personAdministration();
				WMS4.this.setWaitingCursor(false);
			}
		}.start();
		
		// en-/disable the backup/transfer-buttons according to server settings
		this.frame.setDataTransferEnabled((prefs.getInt("location", 0) == 1));

	}

	/**
	 * Handles the working directory, the database and inits the error stream.
	 * It is therefore necessary to run this method before connecting to DB.
	 */
	private void configurePath()
	{
		String userDirectory = TestLabel.getUserDir();
		
		// create the working directory, if it does not exist (e.g. on first formatting)
		if (!(new File(userDirectory)).exists()) 
			(new File(userDirectory)).mkdir();
		
		// start error stream
		try {
			this.fileErrorStream = new FileOutputStream(userDirectory + File.separator + "error.log", true);
			this.errorStream = new PrintStream(this.fileErrorStream);
			System.setErr(this.errorStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Imports a data-file to an existing database. The contents of the files are added to the existing data.
	 * Duplicate person entries can be examined to decide whether these entries should be created anyway.
	 * @param file The file to be imported
	 * @return Returns true if the import was successful.
	 */
	public boolean importDataBase(File file)
	{

		// check if a file was chosen
		if (file==null) return false;
		
		// get a list of persons
		 ArrayList<PersonLabel> list = DatabaseConnector.getInstance().getPersonLabels();
		 ArrayList<String> labelList = new ArrayList<String>(list.size());

		 // generate a list of the labels of the existing DAtabase
		 for (int i = 0; i < list.size(); i++)
		 {
			 labelList.add(list.get(i).getLabel() + " (geboren am " + list.get(i).getBirthday() + ")");
		 }
		
		
		// The streams are closed whether the import ends or fails.
		try (
			FileInputStream fileInputStream = new
			FileInputStream(file);
		
			ObjectInputStream objectInput = new ObjectInputStream(fileInputStream)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					if (!isImportableClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Klasse ist für den Import nicht vorgesehen");
					return super.resolveClass(desc);
				}
			}) {
			Object obj = null;
			boolean eof = false;
			boolean skipped = false;
			
			// protect to infinite loops
			int number = 0;
			
			// reads until the end of file is reached
			while(!eof && number < 1000000)
			{
				try 
				{
					number++;
					obj = objectInput.readObject();
					
					// has to be a data container
					if (obj instanceof DataContainer && ((DataContainer) obj).getPerson() != null) 
					{				
							// get person label
							Person person = ((DataContainer) obj).getPerson();
							String label = person.getFirstName() + " " + person.getLastName() + " (geboren am " + person.getBirthDay(2) + "." + person.getBirthDay(1) + "." + person.getBirthDay(0) + ")";
						
							// check if label is already in database, if so obtain confirmation and omit duplicates if necessary
					    	if (labelList.contains(label))
							{
								int answer = JOptionPane.showConfirmDialog(this.frame,
									"In der Datenbank befindet sich bereits ein Fall " + label + ".\n" +
									"Soll der Eintrag dennoch aus der externen Datei importiert werden?", 
									"Fall importieren?", JOptionPane.YES_NO_OPTION);

								if (answer == JOptionPane.NO_OPTION) {
									continue;
								}
							
							}
					    
							// use special method to add a new datagrid!
							long id = DatabaseConnector.getInstance().insertPerson(((DataContainer) obj).getPerson());

							if (((DataContainer) obj).getSession() != null)
							{			
								for (int i = 0; i < ((DataContainer) obj).getSession().length; i++)
								{
									DatabaseConnector.getInstance().insertTestSession(id, ((DataContainer) obj).getSession(i));
								}
							}
					} 
				} catch (EOFException e) 
				{
					eof = true;
				} catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
					skipped = true;
				} 
			}
			// Entries of unknown classes were left out, so the import is not complete.
			if (skipped)
				Message.displayAlert(frame, "Fehler!", "<html><h1>Import unvollständig</h1>" +
						"<p>Die Datei enthält Einträge, die nicht gelesen werden konnten. Sie wurden nicht importiert.</p>");
			return !skipped;
		} catch (IOException ei) 
		{
			Message.displayInfo(frame, "Datenbank nicht gefunden!", 
					"<html><h1>Kein Zugriff auf die Datenbank</h1>" +
					"<p>Die Datenbank konnte nicht geöffnet werden. Sie ist möglicherweise bereits von einem anderen Programm geöffnet.</p>" +
					"<p>Eine neue Datenbank wird angelegt.</p>");
			return false;
		}
	}

	/**
	 * Checks whether a class read from a data file belongs to the exported case data.
	 * @param name The class name as stored in the stream
	 * @return true if the class may be read
	 */
	private static boolean isImportableClass(String name)
	{
		String n = name;
		while (n.startsWith("[")) n = n.substring(1);
		if (n.length() == 1) return true;
		if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
		if (n.startsWith("de.valmevel.wms4.")) return true;
		return (n.startsWith("java.lang.") || n.startsWith("java.util.")) && n.indexOf('.', 10) < 0;
	}

	/**
	 * Mainmethod.
	 * @param args Arguments (ignored)
	 */
	public static void main(String[] args)
	{
		// on MAC, use the screen menubar instead of the frame's
		if (TestLabel.MAC)
		{
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		
	      SwingUtilities.invokeLater(new Runnable()
	      {
	          public void run()
	          {
	              try
	              {
	                  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	                  new WMS4();
	              } catch (Exception e)
	              {
	                  e.printStackTrace();
	              }
	          }
	      });
	}
	
	
	
	/**
	 * Displays the about dialog
	 */
	public void about()
	{
		PanelBuilder pBuilder = new PanelBuilder(new FormLayout("3dlu, 200px, 10dlu, 300px, 3dlu", "10dlu, pref, 20dlu, pref, 3dlu, pref, 10dlu"));
		CellConstraints cc = new CellConstraints();
		pBuilder.add(new JLabel(new ImageIcon("icons/customer_logo.png")), cc.xy(2, 2, "center, top"));
		pBuilder.add(new JLabel("<html>Deutsche Adaption des WMS-IV:<br><b>C. Beispiel & D. Muster</b><br><br>Auswertungssoftware:<br><b>E. & F. Exempel<br>http://www.developer.example</b><br><br>Vertrieb und Kontakt:<br>" + 
				"<b>Beispielverlag GmbH</b><br>Musterstr. 1<br>00000 Musterstadt<br><br>URL: http://www.publisher.example<br>E-Mail: info@publisher.example<br>Tel.: +49 (0) 00 000 000-0<br>FAX.: +49 (0) 00 000 000-1<br><br>"), cc.xy(4, 2, "fill, top"));
		pBuilder.add(new JLabel("<html><small><b>Produkt-Version: " + VERSION[0] + "." + VERSION[1] + "." + VERSION[2] + "</b><br>Das Auswertungsprogramm beinhaltet Software-Bibliotheken der folgenden Open-Source-Projekte:<br>" +
				"JGoodies Forms (http://www.jgoodies.com/), JCalendar (http://www.toedter.com/en/jcalendar/),<br>" +
				"JFreeChart (http://www.jfree.org/jfreechart), iText (http://www.lowagie.com/iText/), PDFRenderer<br>" +
				"(https://pdf-renderer.dev.java.net/), JavaHelp (http://http://javahelp.java.net/) und H2<br>" +
				"(http://www.h2database.com). Die Programmsymbole entstammen dem Crystal Project<br>" +
				"(http://www.everaldo.com/crystal/). Die Lizenzen liegen auf der Installations-CD bei.<br><br>" +
				"<b>Dateipfad zur Datenbank:</b> " + TestLabel.getUserDir() + File.separator + "database" + "</small>"), cc.xyw(2, 4, 4, "fill, fill"));

		JButton dir = new JButton("Arbeitsverzeichnis öffnen");
		dir.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { FileUtil.openDirectory(TestLabel.getUserDir()); }});
		pBuilder.add(dir, cc.xyw(2, 6, 4, "right, center"));
		
		Message.displayAboutBox(this.frame, "Über das Programm ...", pBuilder.getPanel(), JOptionPane.INFORMATION_MESSAGE, 550, 350);
	}

	
	/**
	 * Displays the calculator
	 */
	public void calculator()
	{
		Evaluation evaluation = new Evaluation();
		evaluation.add(2.00d, "<html><b>Bewertung:</b> sehr hoch");
		evaluation.add(1.3333d, "<html><b>Bewertung:</b> hoch");
		evaluation.add(0.6667d, "<html><b>Bewertung:</b> hoher Durchschnitt");
		evaluation.add(-0.6667, "<html><b>Bewertung:</b> Durchschnitt");
		evaluation.add(-1.333, "<html><b>Bewertung:</b> Niedriger Durchschnitt");
		evaluation.add(-2.000, "<html><b>Bewertung:</b> grenzwertig");
		evaluation.add(Double.NEGATIVE_INFINITY, "<html><b>Bewertung:</b> sehr niedrig");
		@SuppressWarnings("unused")
		NormFrame f = new NormFrame(evaluation, "normwertrechner", "", "WMS-IV-Auswertungsprogramm", -.667, .667);
	}	

/** Generate a pdf or html protocol and display. If method is called in a referenced state,
	 * all cases included will be used for norm calculation
	 * @param sessionid The testsessionID which is to be used, or < 0 if multiple cases should be added
	 */
	public void displayProtocol(long sessionid)
	{
		if (sessionid < 0)
		{
			DataSelection.getInstance(this);
			DataSelection.display();
			return;
		}
		try
		{
			// HTML if no viewer installed!
			int viewerSetting = Preferences.userNodeForPackage(WMS4.class).getInt("viewer", 0);
			if (viewerSetting == 0)
			{
				// new html viewer
				ReportViewer report = new ReportViewer(sessionid, this.getReference());
				JPanel rP = report.getPanel();
				rP.revalidate();
				
				frame.changePanel(rP, report.getToolBar());
			} else
			{
				//protected view
				TestSession session;
				
				// Normalize single result
				session = NormCalculator.normalize(sessionid);

				Person person = DatabaseConnector.getInstance().getPerson(session.getPersonID());
				
				// Create a temporary file and set up to purge on VM shutdown
				File file = File.createTempFile("WMS4_Protokoll", ".pdf");
				file.deleteOnExit();
				
				// Create the actual pdf
				@SuppressWarnings("unused")
				ReportGenerator rg = new ReportGenerator(person, session, file);
				
				// try to open the generated protocol with a suitable pdf viewer
				try {
					Desktop.getDesktop().open(file);
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(this.frame, "Die Datei konnte nicht im externen Programm geöffnet werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (IOException e)
		{
			JOptionPane.showMessageDialog(this.frame, "Es konnte keine temporäre Datei zur Generierung des Protokolls angelegt werden.", "Schreibfehler", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}


	
	/**
	 * Displays the path in the file browser for the aggregation of the current selection
	 * @param index List of indizes which session should be aggregated
	 */
	public void aggregate(long[] index)
	{
		FileNameExtensionFilter filter = new FileNameExtensionFilter("TAB-getrennte Text-Datei", "txt");
		String file = TestLabel.path + File.separator + "wms4-data.txt";
		this.setWaitingCursor(false);
		String filename = FileDialog.showFileSaveDialog(this.frame, file, filter);
		if (filename.equals("")) return;
		TestLabel.path = (new File(filename)).getParent();
	
		boolean ok = false;
		try {
			try {
				ok = FileUtil.saveText(new File(filename), Aggregator.aggregate(index));
			} 
			catch (Exception e) 
			{
				JOptionPane.showMessageDialog(this.frame, "Beim Aggregieren der Daten ist ein Fehler aufgetreten.",
            		"Fehler beim Aggregieren", JOptionPane.ERROR_MESSAGE);
			}
			
			if (!ok) throw new IOException();
			JOptionPane.showMessageDialog(this.frame, 
					"Das Aggregieren wurde erfolgreich abgeschlossen.",
					"Aggregieren beendet", JOptionPane.INFORMATION_MESSAGE);
		
		} catch (IOException e)
		{
			JOptionPane.showMessageDialog(this.frame,
				"Beim Versuch, in die Datei " + filename + "\n" +
				"zu schreiben ist ein Fehler aufgetreten.\n\n" +
				"Bitte überprüfen Sie, ob die Datei nicht bereits von einem anderen Programm geöffnet oder schreibgeschützt ist.",
					"Fehler beim Schreibzugriff!", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	
	/**
	 * Displays the person administration dialog
	 */
	public void personAdministration()
	{
		frame.changePanel((new PersonAdministration(this, false)).getPanel());
		return;
	}

	public void end()
	{
		// disconnect database
		try
		{
		DatabaseConnector.getConnector().getLocalStore().disconnect();
		DatabaseConnector.getConnector().getServerStore().disconnect();
		} catch (Exception e){}
		
		// Shutdown preference-store
		Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
		prefs.put("posx", (int) frame.getLocation().getX() + "");
		prefs.put("posy", (int) frame.getLocation().getY() + "");
		prefs.put("width", frame.getWidth() + "");
		prefs.put("height", frame.getHeight() + "");
		int extendedState = frame.getExtendedState();
		prefs.put("maximized", (extendedState == Frame.MAXIMIZED_BOTH) + "");
		prefs.putInt("location", DatabaseConnector.getConnector().getLocation());
		

		// Shutdown error stream and flush
		try
		{
			this.errorStream.flush();
			this.errorStream.close();
			this.fileErrorStream.flush();
			this.fileErrorStream.close();
		} catch (Exception e){}
		System.exit(0);
	}

	public boolean save(File file, long[] personIDs)
	{
		// nothing to save without a target file or a selection
		if (file == null || personIDs.length == 0) return false;
		
		this.setWaitingCursor(true);
		
		// The streams are closed whether writing succeeds or fails.
		try (
			FileOutputStream fileOutputStream = new
			FileOutputStream(file);
			ObjectOutputStream objectOutput = new 
			ObjectOutputStream(fileOutputStream)) {
			
			for (int i = 0; i < personIDs.length; i++)
			{
				Person person = DatabaseConnector.getInstance().getPerson(personIDs[i]);
				TestSession[] sessions = DatabaseConnector.getInstance().getTestSessions(personIDs[i]);
				
				DataContainer cont = new DataContainer(person, sessions);
				objectOutput.writeObject(cont); 
			}
			
			objectOutput.flush();
			fileOutputStream.flush();
			
		} catch (IOException e)
		{
			this.setWaitingCursor(false);
			Message.displayAlert(this.frame, "Fehler!",
					"<html><h1>Fehler beim Schreibzugriff</h1>" +
					"<p>Beim Versuch, in die Datei " + file.toString() + " " +
					"zu schreiben ist ein Fehler aufgetreten.</p>" +
					"<p>Bitte überprüfen Sie, ob die Datei nicht bereits von einem anderen Programm geöffnet oder schreibgeschützt ist.</p>");
			return false;
		}
		this.setWaitingCursor(false);
		return true;
	}
	/**
	 * Displays the protocol creation dialog for a new protocol
	 */
	public void newPerson()
	{
		frame.changePanel((new PersonAdministration(this, true)).getPanel());
	}

	/**
	 * Displays the help screen
	 */
	public void help()
	{
		// added help
		JHelp helpViewer = null;

		// find help set
		URL url = null;
		
		try
		{
			url = new URL((new File(".")).toURL(), "help/helpset.hs");
			helpViewer = new JHelp(new HelpSet(null, url));
			helpViewer.setCurrentID("einleitung");

			JFrame help = new JFrame();
			help.setTitle("WMS4-Auswertungsprogramm");
			help.setIconImage(Toolkit.getDefaultToolkit().createImage("icons/help_small.png"));
			help.setSize(900, 600);
			help.getContentPane().add(helpViewer);
			help.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			help.setLocationByPlatform(true);
			help.setVisible(true);
			
		} catch (Exception e)
		{
			JOptionPane.showMessageDialog(this.frame, "Beim Starten der Hilfe ist ein Fehler aufgetreten.");
			e.printStackTrace();
		}	

	}
	
	/**
	 * Checks for a newer update of the binary
	 */
	public void checkForUpdates()
	{
		UpdateManager manager = new UpdateManager(this.VERSION[0], this.VERSION[1], this.VERSION[2], this.UPDATE_INFO);
		manager.message(this.frame, this.HOMEPAGE, this);
	}
	
	/**
	 * Recover the main panel
	 */
	public void back()
	{
		frame.changePanel(backupPanel);
	}
	
	/**
	 * Changes the main panel
	 */
	public void updateLayout(JPanel panel, boolean savePanel)
	{
		if (savePanel) backupPanel = panel;
		frame.changePanel(panel);
	}

	/**
	 * returns the main panel
	 */
	public JPanel getContentPane()
	{
		return frame.getPane();
	}
	

	/**
	 * @return The MainFrame-object the WMS4 manages
	 */
	public JFrame getFrame()
	{
		return this.frame;
	}

	/**
	 * Changes the mouse cursor wheel or default
	 * @param wait
	 */
	public void setWaitingCursor(boolean wait)
	{
		if (wait)
			this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else 
			this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void chart() 
	{
		frame.changePanel((new ChartManager()).getPanel());
	}

	public void copyDraft(final long sessionID) 
	{
		this.setWaitingCursor(true);
		SwingUtilities.invokeLater(new Runnable()
		{ public void run()	{
			JTextPane tPane = new JTextPane();
			tPane.setText(DraftGenerator.generateDraft(sessionID));
			tPane.selectAll();
			tPane.copy();
			// Reset only once the draft is on the clipboard.
			WMS4.this.setWaitingCursor(false);
		}});
	} 
	
	
	public MainCallback getReference()
	{
		return this;
	}
	
	public void settings()
	{
		@SuppressWarnings("unused")
		SettingsDialog settings = new SettingsDialog(this.frame, Preferences.userNodeForPackage(WMS4.class), TestLabel.REGISTRY_PORT, false);
	}

	public void administratePerson(long personid)
	{
		frame.changePanel((new PersonAdministration(this, personid)).getPanel());
	}
	
	public void administrateSession(long sessionid)
	{
		TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
		frame.changePanel((new DataEntryPanel(this, session.getPersonID(), session.getTestSessionID())));
	}

	public void backup()
	{
		Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
		
		// ask for filename
		FileNameExtensionFilter filter = new FileNameExtensionFilter("DB-Datei", "db");
		String filename = FileDialog.showFileSaveDialog(this.frame, prefs.get("path", TestLabel.path) + File.separator + "wms4_datenbank.db", filter);
		
		// abort if cancelled
		if (filename.equals("")) return;
		
		// append ending if necessary
		if (!filename.endsWith(".db")) filename = filename + ".db";
		
		DatabaseConnector.getConnector().backup(filename);
		prefs.put("path", (new File(filename)).getParent());
		
		// refresh personList
		this.personAdministration();
	}
	
	public void restore()
	{
		Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
		
		int answer = JOptionPane.showConfirmDialog(this.frame, 
				"Beim Einspielen einer Datenbank wird eine bereits vorhandene Datenbank ersetzt.\n" +
				"Die bereits vorhandenen Fälle gehen auf diese Weise verloren.\n\n" +
				"Sind Sie sich sicher, dass Sie die vorhandene Datenbank überspielen wollen?", 
				"Datenbank einspielen?", JOptionPane.YES_NO_CANCEL_OPTION);
		
		if (answer == JOptionPane.YES_OPTION)
		{
			FileNameExtensionFilter filter = new FileNameExtensionFilter("DB-Datei", "db");
			String filename = FileDialog.showFileOpenDialog(this.frame, prefs.get("path", TestLabel.path), filter);
			
			if (filename.equals("")) return;
			if (!(new File(filename).exists())) 
			{
				JOptionPane.showMessageDialog(this.frame, 
						"Die Datei existiert nicht. Das Einspielen wird abgebrochen.",
						"Fehler!", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			DatabaseConnector.getConnector().restore(filename);
			prefs.put("path", (new File(filename)).getParent());
			
			// refresh personList
			this.personAdministration();
		}
	}
	

	
	/**
	 * method called by the menu-item "transfer"
	 */
	public void transfer()
	{
		try
		{
			// open transfer panel
			frame.changePanel((new DataTransfer()).getPanel());
			
		} catch (Exception e)
		{
			this.personAdministration();
		}
	}

	/**
	 * Called when a preference setting has been changed.
	 */
	public void preferenceChange(PreferenceChangeEvent evt)
	{	
		String key = evt.getKey();
		if (key.equals("serverChange"))
		{
			int location = this.prefs.getInt("location", 0);

			// en-/disable server functions if network connection is activated
			this.frame.setDataTransferEnabled(location == 1);
			
			// update view
			JOptionPane.showMessageDialog(this.frame, "Die Datenbankeinstellungen wurden geändert.", "Datenbankeinstellungen", JOptionPane.INFORMATION_MESSAGE);
			this.personAdministration();
		}
	}

	/* (non-Javadoc)
	 * @see de.valmevel.wms4.tools.DownloadInterface#startDownload(java.lang.String)
	 */
	public void startDownload(String filename)
	{
		int answer = JOptionPane.showConfirmDialog(this.frame, 
				"Der Download ist komplett.\n" +
				"Soll das Programm nun geschlossen und das Update installiert werden?", 
				"Update installieren?", JOptionPane.YES_NO_OPTION);
		
		if (answer == JOptionPane.YES_OPTION)
		{
			try
			{
				File tempFile = File.createTempFile("wms4_update", ".exe");
				File source = new File(filename);
				source.deleteOnExit();
				tempFile.deleteOnExit();
				FileUtil.copyFile(source, tempFile);
				Desktop.getDesktop().open(tempFile);
				this.end();
			} catch (IOException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.frame, "Das Update konnte nicht gestartet werden.");
			}
		
		}
		
		return;	
	}
}
