package de.valmevel.wms4.computation;

import de.valmevel.networking.client.Client;
import de.valmevel.networking.client.ConnectionListener;
import de.valmevel.networking.client.RMIClient;
import de.valmevel.networking.comm.Certificate;
import de.valmevel.networking.comm.exceptions.ConnectionLossReason;
import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.exceptions.LoginFailureReason;
import de.valmevel.networking.comm.statement.SerializableStatement;
import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.gui.settings.SettingsDialog;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JWindow;

/**
 * ServerStore communicates for a DataStore with a remote server and can
 * handle the exceptions that are thrown during this communication.
 */
public class ServerStore implements DataStore {
	/**
	 * The client that communicates with the server.
	 */
	private static Client client;
	
	/**
	 * This prepared statement is used for inserting a new {@link Person} 
	 * and has to be filled with the person data via its setters.
	 * Afterwards, it can be used directly by
	 * <code>client.executeInsert(..)</code>
	 */
	private final SerializableStatement insertPerson = new SerializableStatement(
			"INSERT INTO WMS4PERSON (" +
			"FIRSTNAME, LASTNAME, BIRTHYEAR, BIRTHMONTH, BIRTHDAY, " +
			"COMMENTS, SEX, HANDEDNESS, DEGREE, STREET, STREETNUMBER, " +
			"PLZ, DOMICILE, MODIFICATION" +
			") values (" +
			"?, ?, ?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, " +
			"?, ?, ?)");
	
	/**
	 * This prepared statement is used for updating all
	 * columns of an existing {@link Person} except the key and has to be
	 * filled with the person data via its setters.
	 * Afterwards, it can be used directly by
	 * <code>client.executeStatement(..)</code>
	 */
	private final SerializableStatement updatePerson = new SerializableStatement(
			"UPDATE WMS4PERSON SET " +
			"FIRSTNAME=?, LASTNAME=?, BIRTHYEAR=?, BIRTHMONTH=?, BIRTHDAY=?, " +
			"COMMENTS=?, SEX=?, HANDEDNESS=?, DEGREE=?, STREET=?, STREETNUMBER=?, " +
			"PLZ=?, DOMICILE=?, MODIFICATION=? " +
			"WHERE PERSONID = ?");
	
	/**
	 * This prepared statement is used for loading a specific {@link Person} and
	 * has to be filled with the given id
	 */
	private final SerializableStatement loadPerson = new SerializableStatement(
			"SELECT * FROM WMS4PERSON WHERE PERSONID = ?");
	
	/**
	 * This prepared statement is used for loading a specific {@link TestSession} by 
	 * its id
	 */
	private final SerializableStatement loadSession = new SerializableStatement(
			"SELECT * FROM WMS4SESSION WHERE SESSIONID = ?");
	
	/**
	 * This prepared statement is used for loading all {@link TestSession TestSessions} of a person
	 * specified by personid
	 */
	private final SerializableStatement loadSessionsOfPerson = new SerializableStatement(
			"SELECT * FROM WMS4SESSION WHERE PERSONID = ?");
	
	/**
	 * This prepared statement is used for inserting a {@link TestSession} for a person
	 */
	private final SerializableStatement insertSession = new SerializableStatement(
			"INSERT INTO WMS4SESSION(" +
			"PERSONID, TESTYEAR, TESTMONTH, TESTDAY, TESTER, LOCATION, " +
			"RAWDATA01, RAWDATA02, RAWDATA03, RAWDATA04, RAWDATA05, RAWDATA06, RAWDATA07, RAWDATA08," +
			" RAWDATA09, RAWDATA10, RAWDATA11, RAWDATA12, RAWDATA13, RAWDATA14, RAWDATA15, RAWDATA16," +
			" RAWDATA17, RAWDATA18, RAWDATA19, RAWDATA20, RAWDATA21, RAWDATA22, RAWDATA23, RAWDATA24," +
			" RAWDATA25, RAWDATA26, RAWDATA27, RAWDATA28, RAWDATA29, RAWDATA30, RAWDATA31," +
			" RAWDATA32, RAWDATA33, RAWDATA34, " +
			"SIGNIFICANCE1, SIGNIFICANCE2, SIGNIFICANCE3, " +
			"COMMENTS1, COMMENTS2, COMMENTS3, COMMENTS4, COMMENTS5, COMMENTS6, COMMENTS7, " +
			"COMMENTS8, COMMENTS9, TESTVERSION, MODIFICATION" +
			") VALUES (" +
			"?, ?, ?, ?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, ?, " +
			"?, ?, ?, " +
			"?, ?, ?, " +
			"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
			")");
	
	/**
	 * This prepared statement is used for updating a {@link TestSession} 
	 */
	private final SerializableStatement updateSession = new SerializableStatement(
			"UPDATE WMS4SESSION SET " +
			"TESTYEAR=?, TESTMONTH=?, TESTDAY=?, TESTER=?, LOCATION=?, " +
			"RAWDATA01=?, RAWDATA02=?, RAWDATA03=?, RAWDATA04=?, RAWDATA05=?, RAWDATA06=?, RAWDATA07=?, RAWDATA08=?," +
			" RAWDATA09=?, RAWDATA10=?, RAWDATA11=?, RAWDATA12=?, RAWDATA13=?, RAWDATA14=?, RAWDATA15=?, RAWDATA16=?," +
			" RAWDATA17=?, RAWDATA18=?, RAWDATA19=?, RAWDATA20=?, RAWDATA21=?, RAWDATA22=?, RAWDATA23=?, RAWDATA24=?," +
			" RAWDATA25=?, RAWDATA26=?, RAWDATA27=?, RAWDATA28=?, RAWDATA29=?, RAWDATA30=?, RAWDATA31=?," +
			" RAWDATA32=?, RAWDATA33=?, RAWDATA34=?, " +
			"SIGNIFICANCE1=?, SIGNIFICANCE2=?, SIGNIFICANCE3=?, " +
			"COMMENTS1=?, COMMENTS2=?, COMMENTS3=?, COMMENTS4=?, COMMENTS5=?, COMMENTS6=?, COMMENTS7=?, " +
			"COMMENTS8=?, COMMENTS9=?, TESTVERSION=?, MODIFICATION=? " +
			"WHERE SESSIONID = ?");

	/**
	 * This prepared statement is used for deleting a {@link TestSession}
	 */
	private final SerializableStatement removeSession = new SerializableStatement(
			"DELETE FROM WMS4SESSION WHERE (SESSIONID = ?)");

	
	/**
	 * This {@link Preferences} object is used to get the login data.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
	
	/**
	 * This String informs about a specific server-problem.
	 * It is used to give additional information in the case of
	 * network problems.
	 */
	private String cause = "";

	/**
	 * If this store is already connecting (possibly in another thread), do not connect again but only
	 * return to be non-blocking as long as the other thread connects
	 */
	public static volatile boolean connecting = false;
	
	/**
	 * This connectionlistener informs about problems in the connection and shows
	 * hints to solve the problem.
	 */
	private final ConnectionListener connectionListener = new ConnectionListener(){
		public void onConnectionLoss(ConnectionLossReason reason) {
			// Each reason sets cause and then asks the user. Only a network failure first tries to
			// reconnect by itself.
			if (reason == ConnectionLossReason.KICKED_BY_IDLE_TIMEOUT){
				// cause keeps the reason without the question, so getCause() can report it after
				// the dialog is closed.
				cause = "Die Verbindung wurde aufgrund l\u00e4ngerer Inaktivit\u00e4t des Clients durch den Server getrennt.";
				askForSettings("Die Verbindung wurde aufgrund l\u00e4ngerer Inaktivit\u00e4t des Clients durch den Server getrennt.\n"
						+"Was m\u00f6chten Sie tun?", "Verbindung beendet");
			}else if(reason == ConnectionLossReason.KICKED_BY_SERVER){
				cause = "Am Server wurde Ihre Verbindung aktiv unterbrochen.";
				askForSettings("Am Server wurde Ihre Verbindung aktiv unterbrochen.\n"
						+"Was m\u00f6chten Sie tun?", "Verbindung beendet");
			}else if (reason == ConnectionLossReason.NETWORK_FAILURE){
				// A late failure notice may arrive after another thread has already reconnected;
				// then nothing is done.
				try {
					if (isConnected()){
						System.out.println("Noticing network failure, but still connected. Nothing to do.");
						return;
					}
					System.out.println("Connection lost - Network failure " + System.currentTimeMillis());
					connect();
				}
				catch(Exception e){}
				finally{
					// finally runs even after the early return above, so the flag is cleared also
					// when connect() returned at once because another thread was already
					// connecting.
					connecting = false;
				}
				// A reconnect attempt may itself have shown a settings dialog, so the loss dialog
				// appears only if there is still no connection, also when that dialog dropped the
				// client.
				if (!isConnected()){
					cause = "Es gibt ein Verbindungsproblem. Der Server ist nicht mehr erreichbar.";
					askForSettings("Es gibt ein Verbindungsproblem. Der Server ist nicht mehr erreichbar.\n"
							+"Was m\u00f6chten Sie tun?", "Verbindung beendet");
				}
			}else if (reason == ConnectionLossReason.SERVER_SHUTDOWN){
				cause = "Der Server wurde heruntergefahren und ist deshalb nicht mehr erreichbar.";
				askForSettings("Der Server wurde heruntergefahren und ist deshalb nicht mehr erreichbar.\n"
						+"Was m\u00f6chten Sie tun?", "Verbindung beendet");
			}
		}

	};

	/**
	 * Creates a new ServerStore. 
	 */
	public ServerStore(){
		// Connects at once, so construction may block and may open a dialog when the server is
		// unreachable.
		connect();
	}
	
	/**
	 * Tries to connect to the server given in the settings.
	 */
	public void connect(){
		System.out.println("Trying to connect "+System.currentTimeMillis());
		// The flag is static, so it is shared by every ServerStore. A second caller polls every
		// 100 ms for at most 5000 ms and then returns, whether or not the first attempt succeeded,
		// so callers must check isConnected() afterwards. The flag is tested and set in one step,
		// so only one of two callers at the same time connects.
		boolean busy;
		synchronized (ServerStore.class) {
			busy = connecting;
			connecting = true;
		}
		if (busy){
			try{
				System.out.println("Already connecting, pause a while and return "+System.currentTimeMillis());
				long start = System.currentTimeMillis();
				while(connecting && System.currentTimeMillis()-start<5000){
					Thread.sleep(100);
				}
			}catch(InterruptedException ie){}
			return;
		}
		try {
			// The client is static, so this closes the connection used by every instance. On the
			// first call client is still null, and the exception is swallowed.
			client.disconnect();
		} catch (Exception e) {}
		
		int port = prefs.getInt("port", TestLabel.REGISTRY_PORT);
		String host = prefs.get("ip", "localhost");
		
		// Port and host come from the user preferences, with 27666 and localhost as defaults.
		client = new RMIClient(host, port, "Pearson-Datenserver",
				new Certificate("Pearson-Datenserver", "WMS-IV",
						prefs.get("password", "TOKEN"), "Wisc-IV-Auswertungsprogramm"));
		try {
			System.out.println("WPPSI-III connecting to host "+host+" "+System.currentTimeMillis());
			// The listener is registered here, so a later connection loss reports through
			// onConnectionLoss instead of through an exception in a data call.
			client.connectToServer(connectionListener);
			// The flag is cleared before createDatabase so that a failure there does not leave
			// other threads waiting on connect().
			connecting = false;
			if (!client.isConnected())
				return;
			// Both statements use CREATE TABLE IF NOT EXISTS, so running them on every successful
			// connect leaves existing tables and data untouched.
			createDatabase();
			cause = "";
		} catch (RemoteException e) {
			// The message text decides which cause is shown, but the dialog text is the same for
			// both cases and adds the raw exception message.
			connecting = false;
			//Server disabled?
			if (e.getLocalizedMessage().indexOf("Server temporarily disabled")>=0)
				cause = "Der Server wurde vor\u00fcbergehend gesperrt und akzeptiert zur Zeit keine Verbindungen.";
			else
				cause = "Unter der angegebenen Adresse ist kein Server erreichbar. Bitte \u00fcberpr\u00fcfen Sie IP-Adresse und Port.";
			askForSettings("Der Server ist nicht erreichbar. Bitte \u00fcberpr\u00fcfen Sie die Verbindungseinstellungen.\n"
					+"Was m\u00f6chten Sie tun?\n\nFehlermeldung:\n"+e.getMessage(), "Verbindungsfehler");
		} catch (LoginException e) {
			connecting = false;
			if (e.getReason() == LoginFailureReason.CERTIFICATE_EXPIRED)
				cause = "Das Zertifikat dieses Programms am Server ist abgelaufen.";
			else if(e.getReason() == LoginFailureReason.PROGRAM_NOT_SUPPORTED_BY_SERVER)
				cause = "Am Server ist kein g\u00fcltiges Zertifikat f\u00fcr dieses Programm installiert.";
			else if(e.getReason() == LoginFailureReason.TOO_MANY_CLIENTS_ALREADY_CONNECTED)
				cause = "Es sind bereits zu viele Nutzer am Server eingeloggt. Die Anzahl \u00fcbersteigt die in der Lizenz festgelegte maximale Nutzerahl.";
			else if(e.getReason() == LoginFailureReason.WRONG_PASSWORD)
				cause = "Das Passwort ist nicht korrekt.";
			else if(e.getReason() == LoginFailureReason.TOO_MANY_CLIENTS_ALREADY_CONNECTED)
				cause = "Der gefundene Server kann nicht f\u00fcr Auswertungssoftware des Verlags Pearson-Datenserver verwendet werden.";
			else
				cause = "Der Grund f\u00fcr das Ablehnen der Verbindung ist unbekannt.";
			// The cause picked above is both stored for getCause() and shown in the dialog.
			askForSettings("Der Server ist erreichbar, aber das Programm kann sich nicht einloggen.\n"
					+"Grund: "+cause+"\n\n"
					+"Was m\u00f6chten Sie tun?", "Login nicht m\u00f6glich");
		}
	}

	/**
	 * Shows an option pane to ask the user
	 * whether he wants to change the settings
	 * and does everything necessary.
	 * @param message the question
	 * @param title the title of the dialog
	 */
	private void askForSettings(String message, String title){
		// While blockDialog is set, a settings dialog is assumed to be open. Instead of a second
		// option pane, the problem is shown on top of the first window named "Einstellungen", and
		// the connection is dropped there. If no such window exists, nothing is shown and the
		// client is kept.
		if (TestLabel.blockDialog){
			//there is already a dialog on screen. Block this one.
			//Instead, display this message in the settings dialog.
			for (int i=0;i<JWindow.getWindows().length;i++){
				if (!JWindow.getWindows()[i].getName().equals("Einstellungen"))
					continue;
				try{
				disconnect();
				((SettingsDialog)JWindow.getWindows()[i]).getDataStore().setNotConnected();
				// Removes the question line, because the settings dialog already offers the
				// choices; "...getrennt.\nWas möchten Sie tun?" becomes "...getrennt.".
				JOptionPane.showMessageDialog(JWindow.getWindows()[i], "Soeben wurde ein Problem mit der Verbindung festgestellt:" +
						"\n" + message.replace("\nWas m\u00f6chten Sie tun?", ""),
						"Verbindungsproblem", JOptionPane.ERROR_MESSAGE);
				}catch(Exception e){}
				break;
			}
			return;
		}
		// The flag is set before the pane opens, so connection errors raised while it is on screen
		// go to the branch above instead of stacking further dialogs. This method does not reset
		// it.
		TestLabel.blockDialog = true;
		//disconnect
		try {
			client.disconnect();
		} catch (Exception e) {}
		try{
			// After this, isConnected() returns false until a new client is created by connect().
			client = null;
		}catch(Exception e){}
		TestLabel.blockDialog = true;
		Object[] options = {"Einstellungen \u00e4ndern", "Programm beenden"};
		// The first frame is the parent, so at least one frame must exist. Option 0 opens the
		// settings dialog, option 1 exits, and closing the pane (-1) does neither, leaving the
		// store disconnected.
		int n = JOptionPane.showOptionDialog(JFrame.getFrames()[0],
				message,
				title,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		if (n == 0)
			new SettingsDialog((JFrame)JFrame.getFrames()[0], Preferences.userNodeForPackage(WMS4.class), TestLabel.REGISTRY_PORT, true);
		else if(n==1)
			System.exit(0);
	}
	
	/**
	 * Creates the tables in the server's database
	 * when invoking the DataStore the first time on a new server
	 */
	private void createDatabase(){
		try{
			//Create person table
			SerializableStatement personTable =  new SerializableStatement(
					"CREATE TABLE IF NOT EXISTS WMS4PERSON(" +
					"PERSONID IDENTITY PRIMARY KEY," +
					"FIRSTNAME VARCHAR(100) NOT NULL," +
					"LASTNAME VARCHAR(100) NOT NULL," +
					"BIRTHYEAR SMALLINT NOT NULL," +
					"BIRTHMONTH SMALLINT NOT NULL," +
					"BIRTHDAY SMALLINT NOT NULL," +
					"COMMENTS VARCHAR(2000)," +
					"SEX SMALLINT NOT NULL, " +
					"HANDEDNESS SMALLINT NOT NULL, " +
					"DEGREE SMALLINT NOT NULL, " +
					"STREET VARCHAR(100) NOT NULL," +
					"STREETNUMBER VARCHAR(5) NOT NULL," +
					"PLZ INT NOT NULL," +
					"DOMICILE VARCHAR(100) NOT NULL," +
					"MODIFICATION BIGINT NOT NULL)");
			client.executeStatement(personTable);
			
			//Create session table
			SerializableStatement sessionTable = new SerializableStatement(
					"CREATE TABLE IF NOT EXISTS WMS4SESSION (" +
					"SESSIONID IDENTITY PRIMARY KEY," +
					"PERSONID BIGINT NOT NULL," +
					"TESTYEAR SMALLINT NOT NULL," +
					"TESTMONTH SMALLINT NOT NULL," +
					"TESTDAY SMALLINT NOT NULL," +
					"TESTER VARCHAR(100) NOT NULL," +
					"LOCATION VARCHAR(100) NOT NULL," +
					"RAWDATA01 SMALLINT NOT NULL, RAWDATA02 SMALLINT NOT NULL, RAWDATA03 SMALLINT NOT NULL," +
					" RAWDATA04 SMALLINT NOT NULL, RAWDATA05 SMALLINT NOT NULL, RAWDATA06 SMALLINT NOT NULL," +
					" RAWDATA07 SMALLINT NOT NULL, RAWDATA08 SMALLINT NOT NULL, RAWDATA09 SMALLINT NOT NULL," +
					" RAWDATA10 SMALLINT NOT NULL, RAWDATA11 SMALLINT NOT NULL, RAWDATA12 SMALLINT NOT NULL," +
					" RAWDATA13 SMALLINT NOT NULL, RAWDATA14 SMALLINT NOT NULL, RAWDATA15 SMALLINT NOT NULL," +
					" RAWDATA16 SMALLINT NOT NULL, RAWDATA17 SMALLINT NOT NULL, RAWDATA18 SMALLINT NOT NULL," +
					" RAWDATA19 SMALLINT NOT NULL, RAWDATA20 SMALLINT NOT NULL, RAWDATA21 SMALLINT NOT NULL," +
					" RAWDATA22 SMALLINT NOT NULL, RAWDATA23 SMALLINT NOT NULL, RAWDATA24 SMALLINT NOT NULL," +
					" RAWDATA25 SMALLINT NOT NULL, RAWDATA26 SMALLINT NOT NULL, RAWDATA27 SMALLINT NOT NULL," +
					" RAWDATA28 SMALLINT NOT NULL, RAWDATA29 SMALLINT NOT NULL, RAWDATA30 SMALLINT NOT NULL," +
					" RAWDATA31 SMALLINT NOT NULL, " +
					"RAWDATA32 SMALLINT NOT NULL, RAWDATA33 SMALLINT NOT NULL, RAWDATA34 SMALLINT NOT NULL, "+
					"SIGNIFICANCE1 BOOLEAN NOT NULL, "+
					"SIGNIFICANCE2 BOOLEAN NOT NULL, "+
					"SIGNIFICANCE3 BOOLEAN NOT NULL, "+
					"COMMENTS1 VARCHAR(200) NOT NULL, COMMENTS2 VARCHAR(200) NOT NULL, COMMENTS3 VARCHAR(200) NOT NULL, "+
					"COMMENTS4 VARCHAR(200) NOT NULL, COMMENTS5 VARCHAR(200) NOT NULL, COMMENTS6 VARCHAR(200) NOT NULL, "+
					"COMMENTS7 VARCHAR(200) NOT NULL, COMMENTS8 VARCHAR(200) NOT NULL, COMMENTS9 VARCHAR(200) NOT NULL, "+
					"TESTVERSION TINYINT NOT NULL, "+
					"MODIFICATION BIGINT NOT NULL)");
			client.executeStatement(sessionTable);
		}catch(Exception e){
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Beim Erstellen der Tabellen in der Datenbank ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/*
	 * On a lost connection, the following methods first try to reconnect.
	 * If that fails, the user is asked for new settings or whether he wants
	 * to quit the program. Whenever a connection is available afterwards,
	 * the method calls itself again.
	 */
	
	/**
	 * Inserts a new {@link Person} into the database. 
	 * @param person the person in its current state
	 * @return the personid of the new person or -1 if something failed
	 */
	public long insertPerson(Person person){
		// -1 is returned unless the insert or a retry after reconnecting succeeds.
		long id=-1;
		try{
			insertPerson.setString(1, chop(person.getFirstName(), 100));
			insertPerson.setString(2, chop(person.getLastName(), 100));
			insertPerson.setInt(3, person.getBirthDay(0));
			insertPerson.setInt(4, person.getBirthDay(1));
			insertPerson.setInt(5, person.getBirthDay(2));
			insertPerson.setString(6, chop(person.getComment(), 2000));
			insertPerson.setInt(7, person.getSex());
			insertPerson.setInt(8, person.getHandedness());
			insertPerson.setInt(9, person.getDegree());
			insertPerson.setString(10, chop(person.getStreet(), 100));
			insertPerson.setString(11, chop(person.getStreetNumber(), 5));
			insertPerson.setInt(12, person.getPlz());
			insertPerson.setString(13, chop(person.getDomicile(), 100));
			// MODIFICATION is stamped with the client's clock in milliseconds on every write, not
			// taken from the Person.
			insertPerson.setLong(14, System.currentTimeMillis());
			// ConnectException is a subclass of RemoteException, so its catch must come first.
			// Both handlers reconnect and, only if a connection exists afterwards, repeat the
			// whole call recursively.
			id = client.executeInsert(insertPerson);
		}catch(ConnectException ce){
			connect();
			if (isConnected())
				id = insertPerson(person);
			else{
				// The call is retried only if a connection exists once the dialog returns;
				// otherwise -1 is returned.
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					id = insertPerson(person);
			}
		}catch(RemoteException re){
			connect();
			if (isConnected())
				id = insertPerson(person);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					id = insertPerson(person);
			}
		}catch(Exception e){
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			// Any non-network failure, such as a null field, yields -1 after an error dialog. The
			// dialog is suppressed while another dialog blocks.
			return-1;
		}
		return id;
	}
	
	/**
	 * Updates an existing {@link Person} in the database.
	 * @param person the person with its current data, NOT the original person!
	 * @return a log of possible errors, which occurred while saving.
	 */
	public String updatePerson(Person person){
		String log ="";
		try{
			updatePerson.setString(1, chop(person.getFirstName(), 100));
			updatePerson.setString(2, chop(person.getLastName(), 100));
			updatePerson.setInt(3, person.getBirthDay(0));
			updatePerson.setInt(4, person.getBirthDay(1));
			updatePerson.setInt(5, person.getBirthDay(2));
			updatePerson.setString(6, chop(person.getComment(), 2000));
			updatePerson.setInt(7, person.getSex());
			updatePerson.setInt(8, person.getHandedness());
			updatePerson.setInt(9, person.getDegree());
			updatePerson.setString(10, chop(person.getStreet(), 100));
			updatePerson.setString(11, chop(person.getStreetNumber(), 5));
			updatePerson.setInt(12, person.getPlz());
			updatePerson.setString(13, chop(person.getDomicile(), 100));
			updatePerson.setLong(14, System.currentTimeMillis());
			// The WHERE clause uses the person's id, so the Person must carry the key loaded from
			// the database.
			updatePerson.setLong(15, person.getId());
			client.executeStatement(updatePerson);
		}catch(ConnectException ce){
			connect();
			if (isConnected())
				log = updatePerson(person);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = updatePerson(person);
			}
		}catch(RemoteException re){
			connect();
			if (isConnected())
				log = updatePerson(person);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = updatePerson(person);
			}
		}catch(Exception e){
			// Unlike the data calls that show dialogs, update errors are returned as text for the
			// caller to display.
			log = "Die Daten der Person " + person.getName() + " konnten nicht \u00fcbernommen werden.\n" +
					"\nFehlercode: "+e.getLocalizedMessage();
		}
		return log;
	}
	
	/**
	 * This method LOADS the labels for all persons
	 * out of the database. All other data is not loaded. Thus, loading labels takes much
	 * less time than load all person objects.
	 * @return a list of all person labels
	 */
	public ArrayList<PersonLabel> getPersonLabels(){
		ArrayList<PersonLabel> personList = new ArrayList<PersonLabel>();
		SerializableStatement getPersons = new SerializableStatement("select * from WMS4PERSON");
		ResultSet rs;
		try {
			rs = client.executeQuery(getPersons);
			while(rs.next()){
				// Columns 4, 5 and 6 are BIRTHYEAR, BIRTHMONTH and BIRTHDAY, so the label reads
				// day.month.year, for example 7.3.1990.
				personList.add(new PersonLabel(rs.getInt(1), rs.getString(2), rs.getString(3),
						(rs.getString(6))+"."+rs.getString(5)+"."+rs.getString(4)));
			}
		} catch (ConnectException e) {
			connect();
			if (isConnected())
				personList = getPersonLabels();
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					personList = getPersonLabels();
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				personList = getPersonLabels();
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					personList = getPersonLabels();
			}
		}catch(Exception e){
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		return personList;
	}
	
	/**
	 * This method LOADS the test session labels for a specific person
	 * out of the database. All other data is not loaded. Thus, loading labels takes much
	 * less time than load all test session objects.
	 * For a test session with this index, 
	 * {@link ServerStore#getTestSession(long) getTestSession(long sessionid)}
	 * loads everything further.
	 * @param personid the index of the person
	 * @return a list of all test session labels of the person with this ID
	 */
	public ArrayList<SessionLabel> getTestSessionLabels(long personid){
		ArrayList<SessionLabel> sessionList = new ArrayList<SessionLabel>();
		SerializableStatement getSessions;
		ResultSet rs;
		try {
			// personid is a long, so the concatenated SQL holds only a number.
			getSessions = new SerializableStatement("select * from WMS4SESSION where personid = "+personid);
			rs = client.executeQuery(getSessions);
			while(rs.next()){
				// Reads SESSIONID, PERSONID and the three test date columns, which are the first
				// five columns of WMS4SESSION.
				sessionList.add(new SessionLabel(rs.getLong(1), rs.getLong(2), rs.getInt(3), rs.getInt(4), rs.getInt(5)));
			}
		} catch(ConnectException ce){
			connect();
			if (isConnected())
				sessionList = getTestSessionLabels(personid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					sessionList = getTestSessionLabels(personid);
			}
		} catch (RemoteException re) {
			connect();
			if (isConnected())
				sessionList = getTestSessionLabels(personid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					sessionList = getTestSessionLabels(personid);
			}
		} catch (Exception e) {
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
					"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
		return sessionList;
	}
	
	/**
	 * Gives back a {@link Person} for the given index.
	 * Currently, this method loads a person out of the database
	 * for each call. If there are changes made to the person, the changes
	 * have to be committed with this exact object as parameter.
	 * @param id the personid of the person to be loaded
	 * @return the person with this index, or null if an error occurred.
	 */
	public Person getPerson(long id){
		// Each call queries the server; two calls for one id give two separate Person objects.
		Person person = new Person();
		ResultSet rs;
		try {
			loadPerson.setLong(1,  id);
			rs = client.executeQuery(loadPerson);
			// The result of next() is not checked. A missing row surfaces as an exception from the
			// getters, which shows an error dialog and returns null.
			rs.next();
			person.setId(rs.getLong(1));
			person.setFirstName(rs.getString(2));
			person.setLastName(rs.getString(3));
			int[] birthday = new int[3];
			birthday[0] = rs.getInt(4);
			birthday[1] = rs.getInt(5);
			birthday[2] = rs.getInt(6);
			person.setBirthDay(birthday);
			person.setComment(rs.getString(7));
			person.setSex(rs.getInt(8));
			person.setHandedness(rs.getInt(9));
			person.setDegree(rs.getInt(10));
			person.setStreet(rs.getString(11));
			person.setStreetNumber(rs.getString(12));
			person.setPlz(rs.getInt(13));
			person.setDomicile(rs.getString(14));
			person.setModification(rs.getLong(15));
			return person;
		} catch (ConnectException e) {
			connect();
			if (isConnected())
				return getPerson(id);
			else{
				// If no connection exists after the dialog, execution falls through to the final
				// return null.
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getPerson(id);
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				return getPerson(id);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getPerson(id);
			}
		} catch(Exception e){
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
					"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return null;
	}
	
	/**
	 * Gives back a {@link TestSession} for the given index.
	 * Currently, this method loads a test session out of the database
	 * for each call. If there are changes made to the test session, the changes
	 * have to be committed with this exact object as parameter.
	 * @param sessionid the sessionid of the test session to be loaded
	 * @return the test session with this index, or null if an error occurred.
	 */
	public TestSession getTestSession(long sessionid){
		TestSession session = new TestSession();
		ResultSet rs;
		try {
			loadSession.setLong(1,  sessionid);
			rs = client.executeQuery(loadSession);
			rs.next();
			session.setTestSessionID(rs.getLong(1));
			session.setPersonID(rs.getLong(2));
			// Test date order is year, month, day, matching getTestDay(0) to getTestDay(2) on
			// insert.
			int[] testdate = {rs.getInt(3), rs.getInt(4), rs.getInt(5)};
			session.setTestDay(testdate);
			session.setTester(rs.getString(6));
			session.setLocation(rs.getString(7));
			// SELECT * returns columns in table order, so SESSIONID is 1, PERSONID 2 and RAWDATA01
			// to RAWDATA34 are columns 8 to 41; flags follow at 42 to 44, comments at 45 to 53,
			// version 54 and modification 55. Reordering the CREATE TABLE columns would shift all
			// of these.
			int[] data = new int[34];
			for (int i=0;i<data.length;i++)
				data[i]=rs.getInt(i+8);
			session.setRawData(data);
			session.setSignificance1(rs.getBoolean(42));
			session.setSignificance2(rs.getBoolean(43));
			session.setSignificance3(rs.getBoolean(44));
			String[] comments = {rs.getString(45), rs.getString(46), rs.getString(47), rs.getString(48),
					rs.getString(49), rs.getString(50), rs.getString(51), rs.getString(52),
					rs.getString(53)};
			session.setComments(comments);
			session.setTestVersion(rs.getInt(54));
			session.setModification(rs.getLong(55));
			// Returning inside the try means the final return null is reached only through the
			// error paths.
			return session;
		} catch (ConnectException e) {
			connect();
			if (isConnected())
				return getTestSession(sessionid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSession(sessionid);
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				return getTestSession(sessionid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSession(sessionid);
			}
		} catch (Exception e) {
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
					"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	
	/**
	 * Gives back all {@link TestSession TestSessions} for the
	 * person with given index.
	 * First the labels of all test sessions are loaded, then
	 * each of these test sessions is loaded completely.
	 * @param personid the index of the person
	 * @return an array of all test sessions of this person
	 */
	public TestSession[] getTestSessions(long personid){
		// This costs one query for the labels plus one query per session. An entry is null where
		// its getTestSession call failed.
		ArrayList<SessionLabel> labels = getTestSessionLabels(personid);
		TestSession[] sessions = new TestSession[labels.size()];
		for(int i=0; i<sessions.length;i++)
			sessions[i]=getTestSession(labels.get(i).getSessionID());
		return sessions;
	}
	
	/**
	 * Gives back all sessionids for the
	 * person with given index.
	 * @param personid the index of the person
	 * @return an array of all sessionids of this person
	 */
	public long[] getTestSessionIndexes(long personid){
		// Uses the shared prepared statement, refilled with personid on every call.
		ArrayList<Long> indexes = new ArrayList<Long>();
		ResultSet rs;
		try {
			loadSessionsOfPerson.setLong(1,  personid);
			rs = client.executeQuery(loadSessionsOfPerson);
			// Only SESSIONID is read, though SELECT * transfers whole rows.
			while(rs.next()){
				indexes.add(rs.getLong(1));
			}
		} catch (ConnectException e) {
			connect();
			if (isConnected())
				return getTestSessionIndexes(personid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSessionIndexes(personid);
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				return getTestSessionIndexes(personid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSessionIndexes(personid);
			}
		} catch (Exception e) {
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
					"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
		// After an error, the ids read before the failure are still returned, so the array may be
		// incomplete.
		long[] ind = new long[indexes.size()];
		for (int i=0;i<ind.length;i++)
			ind[i]=indexes.get(i);
		return ind;
	}
	
	/**
	 * Gives back all sessionids of all test sessions
	 * @return an array of all sessionids in the database
	 */
	public long[] getTestSessionIndexes(){
		ArrayList<Long> indexes = new ArrayList<Long>();
		ResultSet rs;
		try {
			// Covers the sessions of all persons.
			rs = client.executeQuery(new SerializableStatement("SELECT * FROM WMS4SESSION"));
			while(rs.next()){
				indexes.add(rs.getLong(1));
			}
		} catch (ConnectException e) {
			connect();
			if (isConnected())
				return getTestSessionIndexes();
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSessionIndexes();
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				return getTestSessionIndexes();
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					return getTestSessionIndexes();
			}
		} catch (Exception e) {
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
					"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
		long[] ind = new long[indexes.size()];
		for (int i=0;i<ind.length;i++)
			ind[i]=indexes.get(i);
		return ind;
	}
	
	/**
	 * Removes the person with this index and all its test sessions from the database.
	 * @param id the index of the person
	 * @return a log of possible remaining problems
	 */
	public String removePerson(long id){
		String log="";
		try {
			// Sessions are removed one by one first, and their logs are concatenated; an empty log
			// means no error was reported.
			long[] indexes = getTestSessionIndexes(id);
			for (int i=0;i<indexes.length;i++)
				log += removeTestSession(indexes[i]);
			// personid is a long, so the concatenated SQL contains only digits and an optional
			// minus sign. Sessions of the person are deleted again by personid after the person
			// row.
			client.executeStatement(new SerializableStatement("delete from WMS4PERSON where (personid = "+id+")"));
			client.executeStatement(new SerializableStatement("delete from WMS4SESSION where(personid = "+id+")"));
		} catch (ConnectException e) {
			connect();
			// A retry restarts the whole removal, and its log replaces any text gathered before
			// the failure.
			if (isConnected())
				log = removePerson(id);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = removePerson(id);
			}
		} catch (RemoteException e) {
			connect();
			if (isConnected())
				log = removePerson(id);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = removePerson(id);
			}
		} catch (Exception e) {
			log = "Der Datensatz konnte nicht gel\u00f6scht werden.\n\nFehlercode: "+e.getLocalizedMessage();
		}

		return log;
	}
	
	/**
	 * Cuts a string that is longer than the given length,
	 * so that it fits into the database fields.
	 * @param string the string to be cut
	 * @param length the maximum length
	 * @return the cut string
	 */
	private String chop(String string, int length){
		// A string longer than length keeps its first length characters, so chop("abcdef", 5)
		// gives "abcde", while a string of exactly length is returned unchanged. A null string
		// throws a NullPointerException, which the callers' generic catch turns into an error
		// dialog or log.
		if (string.length()>length)
			return string.substring(0, length);
		else
			return string;
	}
	
	/**
	 * Inserts a test session in the database for this person and testsession.
	 * @param personid the personid this test session belongs to
	 * @param testsession the test session to be written
	 * @return the sessionid of this new session or -1 if something failed
	 */
	public long insertTestSession(long personid, TestSession testsession){
		long id = -1;
		try{
			insertSession.setLong(1, personid);
			insertSession.setInt(2, testsession.getTestDay(0));
			insertSession.setInt(3, testsession.getTestDay(1));
			insertSession.setInt(4, testsession.getTestDay(2));
			insertSession.setString(5, chop(testsession.getTester(), 100));
			insertSession.setString(6, chop(testsession.getLocation(), 100));
			
			// Parameter layout of insertSession: 1 is PERSONID, 2 to 4 the test date, 5 tester, 6
			// location, 7 to 40 the 34 raw values, 41 to 43 the significance flags, 44 to 52 the
			// nine comments, 53 test version, 54 modification, 54 placeholders in all.
			for (int i=0;i<34;i++)
				insertSession.setInt(7+i, testsession.getRawData(i));
			insertSession.setBoolean(41,  testsession.isSignificance1());
			insertSession.setBoolean(42,  testsession.isSignificance2());
			insertSession.setBoolean(43,  testsession.isSignificance3());
			for (int i=0;i<9;i++)
				insertSession.setString(44+i, chop(testsession.getComment(i), 200));
			insertSession.setInt(53, testsession.getTestVersion());
			insertSession.setLong(54, System.currentTimeMillis());
			// executeInsert returns the generated SESSIONID, the IDENTITY key of WMS4SESSION.
			id = client.executeInsert(insertSession);
		}catch(ConnectException ce){
			connect();
			if (isConnected())
				id = insertTestSession(personid, testsession);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					id = insertTestSession(personid, testsession);
			}
		}catch(RemoteException re){
			connect();
			if (isConnected())
				id = insertTestSession(personid, testsession);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					id = insertTestSession(personid, testsession);
			}
		}catch(Exception e){
			if (!TestLabel.blockDialog)
				JOptionPane.showMessageDialog(null, "Es ist ein Fehler aufgetreten.\n\n" +
						"Fehlermeldung:\n"+e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			return-1;
		}
		return id;
	}
	
	/**
	 * Inserts a test session in the database for the person it belongs to.
	 * @param testsession the test session to be written
	 * @return the sessionid of this new session
	 */
	public long insertTestSession(TestSession testsession){
		// The session is stored under the personid held in the TestSession object itself.
		return insertTestSession(testsession.getPersonID(), testsession);
	}
	
	/**
	 * Updates an existing test session in the database.
	 * @param testsession the test session to be updated, with its specific sessionid
	 * @return a log of possible errors
	 */
	public String updateTestSession(TestSession testsession) {
		String log = "";
		try{
			
			updateSession.setInt(1, testsession.getTestDay(0));
			updateSession.setInt(2, testsession.getTestDay(1));
			updateSession.setInt(3, testsession.getTestDay(2));
			updateSession.setString(4, chop(testsession.getTester(), 100));
			updateSession.setString(5, chop(testsession.getLocation(), 100));
			
			// Update indexes run one lower than in insertSession because PERSONID is not updated:
			// raw values take 6 to 39, flags 40 to 42, comments 43 to 51, version 52, modification
			// 53, and 54 is the SESSIONID of the WHERE clause.
			for (int i=0;i<34;i++)
				updateSession.setInt(6+i, testsession.getRawData(i));
			
			updateSession.setBoolean(40,  testsession.isSignificance1());
			updateSession.setBoolean(41,  testsession.isSignificance2());
			updateSession.setBoolean(42,  testsession.isSignificance3());
			for (int i=0;i<9;i++)
				updateSession.setString(43+i, chop(testsession.getComment(i), 200));
			updateSession.setInt(52, testsession.getTestVersion());
			updateSession.setLong(53, System.currentTimeMillis());
			// The update matches on the session's own id, so the TestSession must come from the
			// database or from an earlier insert.
			updateSession.setLong(54, testsession.getTestSessionID());
			client.executeStatement(updateSession);
		}catch(ConnectException ce){
			connect();
			if (isConnected())
				log = updateTestSession(testsession);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = updateTestSession(testsession);
			}
		}catch(RemoteException re){
			connect();
			if (isConnected())
				log = updateTestSession(testsession);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = updateTestSession(testsession);
			}
		}catch(Exception e){
			log = "Die Daten konnten nicht \u00fcbernommen werden.\n\nFehlercode: "+e.getLocalizedMessage();
		}
		
		return log;
	}
	
	/**
	 * Removes a test session from the database.
	 * @param sessionid the sessionid of the test session to be removed
	 * @return a log of possible errors
	 */
	public String removeTestSession(long sessionid) {
		String log = "";
		try{
			// removeSession is an instance field that is refilled on every call, so concurrent
			// calls on one store share its parameter.
			removeSession.setLong(1, sessionid);
			client.executeStatement(removeSession);
		}catch(ConnectException ce){
			connect();
			if (isConnected())
				log = removeTestSession(sessionid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = removeTestSession(sessionid);
			}
		}catch(RemoteException re){
			connect();
			if (isConnected())
				log = removeTestSession(sessionid);
			else{
				askForSettings("Die Verbindung ist abgebrochen. Was m\u00f6chten Sie tun?", "Verbindung abgebrochen!");
				if (isConnected())
					log = removeTestSession(sessionid);
			}
		}catch(Exception e){
			log = "Der Datensatz konnte nicht gel\u00f6scht werden.\n\nFehlercode: "+e.getLocalizedMessage();
		}
		return log;
	}

	/**
	 * Disconnects this data store from the server.
	 */
	public void disconnect(){
		try{
		// If disconnect() throws, client is not set to null; if client is already null, the
		// exception is swallowed and nothing changes.
		client.disconnect();
		client = null;
		}catch(Exception e){}
	}

	/**
	 * Returns whether the shared client is connected, and false when there is no client. A live
	 * connection also clears the stored cause.
	 */
	public boolean isConnected() {
		try{
			// cause is cleared only when a connection is seen, so after a failure it keeps its
			// text until then.
			if (client.isConnected())
				cause = "";
			return client.isConnected();
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Returns a String that informs about a specific server problem.
	 * This String can be used to inform the user about a specific problem.
	 * If {@link #isConnected()} returns false but no further cause is known for
	 * a specific problem, the empty string is returned.
	 * @return may give further information if there is a problem with the server.
	 */
	public String getCause() {
		return cause;
	}

}
