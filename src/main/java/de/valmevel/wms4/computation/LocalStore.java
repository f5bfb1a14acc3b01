/*
 * Stores persons and their test sessions in one H2 database over JDBC, as the local DataStore. The
 * constructor opens the connection, creates both tables if they are missing and prepares the
 * reusable statements; every other method relies on those fields, and if opening fails the user
 * sees a dialog and the process exits. Person and session rows are linked by PERSONID, and full
 * objects are read back by column position. Writes cut text to the column widths with chop and
 * stamp MODIFICATION with the current time. Errors are reported as -1 ids, non-empty log strings,
 * null objects or empty arrays instead of exceptions.
 */
package de.valmevel.wms4.computation;

import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.h2.api.ErrorCode;
import org.h2.jdbc.JdbcSQLException;
import org.h2.tools.DeleteDbFiles;

/**
 * The local variant of the data store saves persons and test sessions into an encrypted H2 database file inside the user directory.
 *
 */
public class LocalStore implements DataStore {
    
    /**
     * The single connection every method uses; set in the constructor and closed in disconnect.
     */
    private Connection con;
    /**
     * Built once by createStatements and reused by every call; each write method sets all
     * parameters, executes, then clears them.
     */
    private PreparedStatement insertPerson, updatePerson, loadPerson, loadSession, loadSessionsOfPerson;
    private PreparedStatement insertSession, updateSession, removeSession;

    // create a database connection and prepare the most frequently used statements
    public LocalStore() {
        // With a user directory of /home/u this gives jdbc:h2:/home/u/wms4_database;CIPHER=AES,
        // and H2 adds its own file extension to that base name.
        String url = "jdbc:h2:" + TestLabel.getUserDir() + File.separator + "wms4_database;CIPHER=AES";
        // With CIPHER=AES, H2 expects the password argument to carry a file password and a
        // user password separated by a space. The file password is a setting, by default the
        // built-in one, so existing database files still open.
        String password = Preferences.userNodeForPackage(WMS4.class).get("filepassword", TestLabel.FILE_PASSWORD) + " " + TestLabel.DB_PASSWORD;
        try {
            // Loading the driver class registers it with DriverManager; newInstance is what can
            // raise the InstantiationException and IllegalAccessException caught below.
            Class.forName("org.h2.Driver").newInstance();
            con = DriverManager.getConnection(url, TestLabel.USERNAME, password);
            // Tables come before statements, because preparing a statement against a missing table
            // fails.
            createDatabase();
            createStatements();
        }
        catch (JdbcSQLException e) {
            e.printStackTrace();
            // Another process holds the database file, so deleting it is not offered and the
            // program exits with status 1.
            if (e.getErrorCode() == ErrorCode.DATABASE_ALREADY_OPEN_1) {
                JOptionPane.showMessageDialog(null, "Beim Zugriff auf die Datenbank ist ein Fehler aufgetreten.\nDie Datenbank wird bereits verwendet.\nVermutlich läuft bereits eine Instanz des Programms.\n\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            else {
                // ask user if the database should be removed and recreated
                String message = e.getLocalizedMessage();
                int r = JOptionPane.showConfirmDialog(null, "Beim Öffnen der Datenbank ist ein Fehler aufgetreten. Die Datenbank ist möglicherweise beschädigt.\nSoll die Datenbank-Datei gelöscht werden?", "Datenbank beschädigt", JOptionPane.YES_NO_CANCEL_OPTION);
                // Only Yes rebuilds the database; No and Cancel end the program, as no store
                // call works without a connection.
                if (r == JOptionPane.YES_OPTION) {
                    // No connection was obtained, so there are no tables to drop: the damaged
                    // files are deleted and the database is created anew.
                    DeleteDbFiles.execute(TestLabel.getUserDir(), "wms4_database", true);
                    // Uses the same URL and password, so the newly created database file is
                    // encrypted the same way.
                    try {
                        con = DriverManager.getConnection(url, TestLabel.USERNAME, password);
                        createDatabase();
                        createStatements();
                        // Returning here skips the error dialog and exit below, leaving a working
                        // but empty store.
                        return;
                    }
                    catch (SQLException ex) {
                        ex.printStackTrace();
                        message = ex.getLocalizedMessage();
                    }
                }
                // Reached after No or Cancel, or when the retry after deleting also failed.
                JOptionPane.showMessageDialog(null, message + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        catch (InstantiationException e) {
            // This and the next two handlers cover only the driver loading step and end the
            // program the same way.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage() + "\nDas Programm wird beendet.", "Fehler beim Datenbankzugriff", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    // create tables unless they already exist
    private void createDatabase() {
        try {
            Statement personTable = con.createStatement();
            // IDENTITY makes PERSONID generated on insert. The column order is relied on by index
            // elsewhere: 1 id, 2 first name, 3 last name, 4 to 6 birth year, month and day, 7
            // comments, 8 sex, 9 handedness, 10 degree, 11 street, 12 number, 13 PLZ, 14 domicile,
            // 15 modification.
            personTable.execute("CREATE TABLE IF NOT EXISTS WMS4PERSON(PERSONID IDENTITY PRIMARY KEY,FIRSTNAME VARCHAR(100) NOT NULL,LASTNAME VARCHAR(100) NOT NULL,BIRTHYEAR SMALLINT NOT NULL,BIRTHMONTH SMALLINT NOT NULL,BIRTHDAY SMALLINT NOT NULL,COMMENTS VARCHAR(2000),SEX SMALLINT NOT NULL, HANDEDNESS SMALLINT NOT NULL, DEGREE SMALLINT NOT NULL, STREET VARCHAR(100) NOT NULL,STREETNUMBER VARCHAR(5) NOT NULL,PLZ INT NOT NULL,DOMICILE VARCHAR(100) NOT NULL,MODIFICATION BIGINT NOT NULL)");
            personTable.close();

            Statement sessionTable = con.createStatement();
            // Columns by index: 1 SESSIONID, 2 PERSONID, 3 to 5 test year, month and day, 6
            // tester, 7 location, 8 to 41 the 34 raw values, 42 to 44 the three significance
            // flags, 45 to 53 the nine comments, 54 test version, 55 modification.
            sessionTable.execute("CREATE TABLE IF NOT EXISTS WMS4SESSION (SESSIONID IDENTITY PRIMARY KEY,PERSONID BIGINT NOT NULL,TESTYEAR SMALLINT NOT NULL,TESTMONTH SMALLINT NOT NULL,TESTDAY SMALLINT NOT NULL,TESTER VARCHAR(100) NOT NULL,LOCATION VARCHAR(100) NOT NULL,RAWDATA01 SMALLINT NOT NULL, RAWDATA02 SMALLINT NOT NULL, RAWDATA03 SMALLINT NOT NULL, RAWDATA04 SMALLINT NOT NULL, RAWDATA05 SMALLINT NOT NULL, RAWDATA06 SMALLINT NOT NULL, RAWDATA07 SMALLINT NOT NULL, RAWDATA08 SMALLINT NOT NULL, RAWDATA09 SMALLINT NOT NULL, RAWDATA10 SMALLINT NOT NULL, RAWDATA11 SMALLINT NOT NULL, RAWDATA12 SMALLINT NOT NULL, RAWDATA13 SMALLINT NOT NULL, RAWDATA14 SMALLINT NOT NULL, RAWDATA15 SMALLINT NOT NULL, RAWDATA16 SMALLINT NOT NULL, RAWDATA17 SMALLINT NOT NULL, RAWDATA18 SMALLINT NOT NULL, RAWDATA19 SMALLINT NOT NULL, RAWDATA20 SMALLINT NOT NULL, RAWDATA21 SMALLINT NOT NULL, RAWDATA22 SMALLINT NOT NULL, RAWDATA23 SMALLINT NOT NULL, RAWDATA24 SMALLINT NOT NULL, RAWDATA25 SMALLINT NOT NULL, RAWDATA26 SMALLINT NOT NULL, RAWDATA27 SMALLINT NOT NULL, RAWDATA28 SMALLINT NOT NULL, RAWDATA29 SMALLINT NOT NULL, RAWDATA30 SMALLINT NOT NULL, RAWDATA31 SMALLINT NOT NULL, RAWDATA32 SMALLINT NOT NULL, RAWDATA33 SMALLINT NOT NULL, RAWDATA34 SMALLINT NOT NULL, SIGNIFICANCE1 BOOLEAN NOT NULL, SIGNIFICANCE2 BOOLEAN NOT NULL, SIGNIFICANCE3 BOOLEAN NOT NULL, COMMENTS1 VARCHAR(200) NOT NULL, COMMENTS2 VARCHAR(200) NOT NULL, COMMENTS3 VARCHAR(200) NOT NULL, COMMENTS4 VARCHAR(200) NOT NULL, COMMENTS5 VARCHAR(200) NOT NULL, COMMENTS6 VARCHAR(200) NOT NULL, COMMENTS7 VARCHAR(200) NOT NULL, COMMENTS8 VARCHAR(200) NOT NULL, COMMENTS9 VARCHAR(200) NOT NULL, TESTVERSION TINYINT NOT NULL, MODIFICATION BIGINT NOT NULL)");
            sessionTable.close();
        }
        catch (SQLException e) {
            // Only printed; a missing table then shows up when the statements are prepared.
            e.printStackTrace();
        }
    }

    // prepare statements
    private void createStatements() {
        try {
            // The 14 placeholders follow the listed column order; PERSONID is left out so the
            // database generates it.
            insertPerson = con.prepareStatement("INSERT INTO WMS4PERSON (FIRSTNAME, LASTNAME, BIRTHYEAR, BIRTHMONTH, BIRTHDAY, COMMENTS, SEX, HANDEDNESS, DEGREE, STREET, STREETNUMBER, PLZ, DOMICILE, MODIFICATION) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            updatePerson = con.prepareStatement("UPDATE WMS4PERSON SET FIRSTNAME=?, LASTNAME=?, BIRTHYEAR=?, BIRTHMONTH=?, BIRTHDAY=?, COMMENTS=?, SEX=?, HANDEDNESS=?, DEGREE=?, STREET=?, STREETNUMBER=?, PLZ=?, DOMICILE=?, MODIFICATION=? WHERE PERSONID = ?");
            loadPerson = con.prepareStatement("SELECT * FROM WMS4PERSON WHERE PERSONID = ?");
            loadSession = con.prepareStatement("SELECT * FROM WMS4SESSION WHERE SESSIONID = ?");
            loadSessionsOfPerson = con.prepareStatement("SELECT * FROM WMS4SESSION WHERE PERSONID = ?");
            // Parameter positions: 1 PERSONID, 2 to 4 date, 5 tester, 6 location, 7 to 40 raw
            // data, 41 to 43 significance, 44 to 52 comments, 53 version, 54 modification.
            insertSession = con.prepareStatement("INSERT INTO WMS4SESSION(PERSONID, TESTYEAR, TESTMONTH, TESTDAY, TESTER, LOCATION, RAWDATA01, RAWDATA02, RAWDATA03, RAWDATA04, RAWDATA05, RAWDATA06, RAWDATA07, RAWDATA08, RAWDATA09, RAWDATA10, RAWDATA11, RAWDATA12, RAWDATA13, RAWDATA14, RAWDATA15, RAWDATA16, RAWDATA17, RAWDATA18, RAWDATA19, RAWDATA20, RAWDATA21, RAWDATA22, RAWDATA23, RAWDATA24, RAWDATA25, RAWDATA26, RAWDATA27, RAWDATA28, RAWDATA29, RAWDATA30, RAWDATA31, RAWDATA32, RAWDATA33, RAWDATA34, SIGNIFICANCE1, SIGNIFICANCE2, SIGNIFICANCE3, COMMENTS1, COMMENTS2, COMMENTS3, COMMENTS4, COMMENTS5, COMMENTS6, COMMENTS7, COMMENTS8, COMMENTS9, TESTVERSION, MODIFICATION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // PERSONID is not in the SET list, so every position is one lower than in the insert
            // (raw data 6 to 39, comments 43 to 51), and 54 is the SESSIONID in the WHERE clause;
            // an update never moves a session to another person.
            updateSession = con.prepareStatement("UPDATE WMS4SESSION SET TESTYEAR=?, TESTMONTH=?, TESTDAY=?, TESTER=?, LOCATION=?, RAWDATA01=?, RAWDATA02=?, RAWDATA03=?, RAWDATA04=?, RAWDATA05=?, RAWDATA06=?, RAWDATA07=?, RAWDATA08=?, RAWDATA09=?, RAWDATA10=?, RAWDATA11=?, RAWDATA12=?, RAWDATA13=?, RAWDATA14=?, RAWDATA15=?, RAWDATA16=?, RAWDATA17=?, RAWDATA18=?, RAWDATA19=?, RAWDATA20=?, RAWDATA21=?, RAWDATA22=?, RAWDATA23=?, RAWDATA24=?, RAWDATA25=?, RAWDATA26=?, RAWDATA27=?, RAWDATA28=?, RAWDATA29=?, RAWDATA30=?, RAWDATA31=?, RAWDATA32=?, RAWDATA33=?, RAWDATA34=?, SIGNIFICANCE1=?, SIGNIFICANCE2=?, SIGNIFICANCE3=?, COMMENTS1=?, COMMENTS2=?, COMMENTS3=?, COMMENTS4=?, COMMENTS5=?, COMMENTS6=?, COMMENTS7=?, COMMENTS8=?, COMMENTS9=?, TESTVERSION=?, MODIFICATION=? WHERE SESSIONID = ?");
            removeSession = con.prepareStatement("DELETE FROM WMS4SESSION WHERE (SESSIONID = ?)");
        }
        catch (SQLException e) {
            // If preparing fails, the statement fields that were not reached stay null.
            e.printStackTrace();
        }
    }

    @Override
    public long insertPerson(Person person) {
        // -1 is the failure value returned to the caller.
        long id = -1;
        try {
            // Each chop length equals the VARCHAR width of its column, so a street number of
            // "123456" is stored as "12345".
            insertPerson.setString(1, chop(person.getFirstName(), 100));
            insertPerson.setString(2, chop(person.getLastName(), 100));
            // Birthday indices 0, 1 and 2 go to BIRTHYEAR, BIRTHMONTH and BIRTHDAY, the same order
            // getPerson uses to rebuild the array.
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
            // The stored modification time is always the moment of this write in milliseconds; any
            // value the Person carries is not used.
            insertPerson.setLong(14, System.currentTimeMillis());
            
            insertPerson.execute();
            // The generated keys hold the new PERSONID value, read from the first column of the
            // first row.
            ResultSet set = insertPerson.getGeneratedKeys();
            set.next();
            id = set.getLong(1);
            insertPerson.clearParameters();
            return id;
        }
        catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    @Override
    public String updatePerson(Person person) {
        // An empty string means success, so callers can join the logs of several calls and test
        // for emptiness.
        String log = "";
        try {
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
            // If no row has this id the update changes nothing and the log stays empty.
            updatePerson.setLong(15, person.getId());

            updatePerson.execute();
            updatePerson.clearParameters();
        }
        catch (SQLException e) {
            // The message names the person through getName so the user can tell which record
            // failed.
            log = "Die Daten der Person " + person.getName() + " konnten nicht übernommen werden.\n\nFehlercode: " + e.getLocalizedMessage();
            e.printStackTrace();
        }
        return log;
    }

    @Override
    public ArrayList<PersonLabel> getPersonLabels() {
        ArrayList<PersonLabel> personList = new ArrayList<>();
        try (Statement getPersons = con.createStatement()) {
            ResultSet rs = getPersons.executeQuery("select * from WMS4PERSON");
            while (rs.next()) {
                // The date label joins day, month and year columns with dots; year 1990, month 7,
                // day 3 gives "3.7.1990" without zero padding.
                personList.add(new PersonLabel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(6) + "." + rs.getString(5) + "." + rs.getString(4)));
            }
            return personList;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        // After an error, whatever labels were read before it are still returned.
        return personList;
    }

    @Override
    public ArrayList<SessionLabel> getTestSessionLabels(long personid) {
        ArrayList<SessionLabel> sessionList = new ArrayList<>();
        try (Statement getSessions = con.createStatement()) {
            // Only sessions of the given person are listed, in the order the database returns
            // them.
            ResultSet rs = getSessions.executeQuery("select * from WMS4SESSION where personid = " + personid);
            while (rs.next()) {
                // A label holds session id, person id and the test year, month and day from
                // columns 3 to 5.
                sessionList.add(new SessionLabel(rs.getLong(1), rs.getLong(2), rs.getInt(3), rs.getInt(4), rs.getInt(5)));
            }
            return sessionList;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return sessionList;
    }

    @Override
    public Person getPerson(long id) {
        // Calling getLong with no current row throws SQLException, so an id without a row ends in
        // the catch and the method returns null.
        Person person = new Person();
        try {
            loadPerson.setLong(1, id);
            ResultSet rs = loadPerson.executeQuery();
            rs.next();
            person.setId(rs.getLong(1));
            person.setFirstName(rs.getString(2));
            person.setLastName(rs.getString(3));
            // The array is ordered year, month, day, matching getBirthDay(0..2) used when writing.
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
            // Reads back the time stamp of the last insert or update of this row.
            person.setModification(rs.getLong(15));
            return person;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public TestSession getTestSession(long sessionid) {
        TestSession session = new TestSession();
        try {
            loadSession.setLong(1, sessionid);
            ResultSet rs = loadSession.executeQuery();
            rs.next();
            session.setTestSessionID(rs.getLong(1));
            session.setPersonID(rs.getLong(2));
            int[] testdate = {rs.getInt(3), rs.getInt(4), rs.getInt(5)};
            session.setTestDay(testdate);
            session.setTester(rs.getString(6));
            session.setLocation(rs.getString(7));
            // data[i] comes from column i + 8, so data[0] is RAWDATA01 at column 8 and data[33] is
            // RAWDATA34 at column 41.
            int[] data = new int[34];
            for (int i = 0; i < 34; i++) {
                data[i] = rs.getInt(i + 8);
            }
            session.setRawData(data);
            session.setSignificance1(rs.getBoolean(42));
            session.setSignificance2(rs.getBoolean(43));
            session.setSignificance3(rs.getBoolean(44));
            // Columns 45 to 53 become comment indices 0 to 8, the same indices getComment uses
            // when writing.
            session.setComments(new String[]{rs.getString(45), rs.getString(46), rs.getString(47), rs.getString(48), rs.getString(49), rs.getString(50), rs.getString(51), rs.getString(52), rs.getString(53)});
            session.setTestVersion(rs.getInt(54));
            session.setModification(rs.getLong(55));
            return session;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public TestSession[] getTestSessions(long personid) {
        // One label query, then one loadSession query per id; a session that fails to load leaves
        // null at its place in the array.
        ArrayList<SessionLabel> labels = getTestSessionLabels(personid);
        TestSession[] sessions = new TestSession[labels.size()];
        for (int i = 0; i < sessions.length; i++) {
            sessions[i] = getTestSession(labels.get(i).getSessionID());
        }
        return sessions;
    }

    @Override
    public long[] getTestSessionIndexes(long personid) {
        ArrayList<Long> indexes = new ArrayList<>();
        try {
            // Uses the prepared statement and reads only column 1, the session id; with no
            // sessions or on error the result is an empty array.
            loadSessionsOfPerson.setLong(1, personid);
            ResultSet rs = loadSessionsOfPerson.executeQuery();
            while (rs.next()) {
                indexes.add(rs.getLong(1));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Unboxes the collected ids into a primitive array of exactly the number found.
        long[] ind = new long[indexes.size()];
        for (int i = 0; i < ind.length; i++) {
            ind[i] = indexes.get(i);
        }
        
        return ind;
    }

    @Override
    public long[] getTestSessionIndexes() {
        ArrayList<Long> indexes = new ArrayList<>();
        try (Statement statement = con.createStatement()) {
            // Lists the session ids of all persons, in the order the database returns them.
            ResultSet rs = statement.executeQuery("SELECT * FROM WMS4SESSION");
            while (rs.next()) {
                indexes.add(rs.getLong(1));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        long[] ind = new long[indexes.size()];
        for (int i = 0; i < ind.length; i++) {
            ind[i] = indexes.get(i);
        }
        
        return ind;
    }

    @Override
    public String removePerson(long id) {
        String log = "";
        try {
            // Sessions are removed one at a time first, and each non-empty log from
            // removeTestSession is appended.
            long[] indexes = getTestSessionIndexes(id);
            for (int i = 0; i < indexes.length; i++) {
                log += removeTestSession(indexes[i]);
            }
            Statement deletePerson = con.createStatement();
            deletePerson.execute("delete from WMS4PERSON where (personid = " + id + ")");
            // Deletes any session rows still carrying this PERSONID after the loop above.
            deletePerson.execute("delete from WMS4SESSION where(personid = " + id + ")");
            deletePerson.close();
        }
        catch (SQLException e) {
            // On an error the message replaces the logs collected from the session removals.
            log = "Der Datensatz konnte nicht gelöscht werden.\n\nFehlercode: " + e.getLocalizedMessage();
            e.printStackTrace();
        }
        return log;
    }

    @Override
    public long insertTestSession(long personid, TestSession testsession) {
        long id = -1;
        try {
            // The person id comes from the argument, not from the session object; the
            // single-argument overload passes getPersonID.
            insertSession.setLong(1, personid);
            insertSession.setInt(2, testsession.getTestDay(0));
            insertSession.setInt(3, testsession.getTestDay(1));
            insertSession.setInt(4, testsession.getTestDay(2));
            insertSession.setString(5, chop(testsession.getTester(), 100));
            insertSession.setString(6, chop(testsession.getLocation(), 100));
            // Raw value i goes to parameter 7 + i, so RAWDATA01 is 7 and RAWDATA34 is 40.
            for (int i = 0; i < 34; i++) {
                insertSession.setInt(7 + i, testsession.getRawData(i));
            }
            insertSession.setBoolean(41, testsession.isSignificance1());
            insertSession.setBoolean(42, testsession.isSignificance2());
            insertSession.setBoolean(43, testsession.isSignificance3());
            // Comment i goes to parameter 44 + i and is cut to the 200-character column width.
            for (int i = 0; i < 9; i++) {
                insertSession.setString(44 + i, chop(testsession.getComment(i), 200));
            }
            insertSession.setInt(53, testsession.getTestVersion());
            insertSession.setLong(54, System.currentTimeMillis());
            insertSession.execute();
            // The generated key is the new SESSIONID that callers use for later updates and
            // removals.
            ResultSet set = insertSession.getGeneratedKeys();
            set.next();
            id = set.getLong(1);
            insertSession.clearParameters();
            return id;
        }
        catch (SQLException e) {
            id = -1;
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public long insertTestSession(TestSession testsession) {
        // Links the session to the person id stored in the session object itself.
        return insertTestSession(testsession.getPersonID(), testsession);
    }

    @Override
    public String updateTestSession(TestSession testsession) {
        String log = "";
        try {
            updateSession.setInt(1, testsession.getTestDay(0));
            updateSession.setInt(2, testsession.getTestDay(1));
            updateSession.setInt(3, testsession.getTestDay(2));
            updateSession.setString(4, chop(testsession.getTester(), 100));
            updateSession.setString(5, chop(testsession.getLocation(), 100));
            for (int i = 0; i < 34; i++) {
                // Raw value i goes to parameter 6 + i, one lower than in insertTestSession because
                // PERSONID is not set.
                updateSession.setInt(6 + i, testsession.getRawData(i));
            }
            updateSession.setBoolean(40, testsession.isSignificance1());
            updateSession.setBoolean(41, testsession.isSignificance2());
            updateSession.setBoolean(42, testsession.isSignificance3());
            for (int i = 0; i < 9; i++) {
                updateSession.setString(43 + i, chop(testsession.getComment(i), 200));
            }
            updateSession.setInt(52, testsession.getTestVersion());
            updateSession.setLong(53, System.currentTimeMillis());
            // The WHERE parameter; an id matching no row updates nothing and still returns an
            // empty log.
            updateSession.setLong(54, testsession.getTestSessionID());
            
            updateSession.executeUpdate();
            updateSession.clearParameters();
        }
        catch (SQLException e) {
            log = "Die Daten konnten nicht übernommen werden.\n\nFehlercode: " + e.getLocalizedMessage();
            e.printStackTrace();
        }
        return log;
    }

    @Override
    public String removeTestSession(long sessionid) {
        String log = "";
        try {
            // Deletes at most one row, since SESSIONID is the primary key; an unknown id is not an
            // error.
            removeSession.setLong(1, sessionid);
            removeSession.execute();
            removeSession.clearParameters();
        }
        catch (SQLException e) {
            log = "Der Datensatz konnte nicht gelöscht werden.\n\nFehlercode: " + e.getLocalizedMessage();
            e.printStackTrace();
        }
        return log;
    }
    
    // drops both tables, deleting all stored persons and test sessions
    public String dropDatabase(){
        String message = "";
        // Each drop has its own try so the person table is still dropped when dropping the session
        // table fails.
        try (PreparedStatement dropTable = con.prepareStatement("drop table WMS4SESSION")) {
            dropTable.execute();
        }
        catch (SQLException e) {
            message = "Datenbank (Testergebnisse) konnte nicht gelöscht werden.";
            e.printStackTrace();
        }
        try (PreparedStatement dropTable = con.prepareStatement("drop table WMS4PERSON")) {
            dropTable.execute();
        }
        catch (SQLException e) {
            // Appended, so a failure of both drops yields both messages; an empty result means
            // both tables were dropped.
            message += "Datenbank (Personen) konnte nicht gelöscht werden.";
            e.printStackTrace();
        }
        // Printed in every case, including an empty line when nothing failed.
        System.err.println(message);
        return message;
    }

    @Override
    public void disconnect() {
        try {
            // Statements are closed before the connection they belong to; the first failing close
            // skips the rest, including the connection.
            insertPerson.close();
            updatePerson.close();
            loadPerson.close();
            loadSession.close();
            loadSessionsOfPerson.close();
            insertSession.close();
            updateSession.close();
            con.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        try {
            // True from construction until disconnect or until the connection is lost; a failing
            // check reports false.
            return ! con.isClosed();
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    // truncates strings that exceed the column length
    private String chop(String string, int length) {
        // Cuts to the first length characters; with length 100 a 150-character name keeps its
        // first 100 characters, and shorter strings are returned as they are.
        if (string.length() > length) {
            return string.substring(0, length);
        }
        else
        {
            return string;
        }
    }
}
