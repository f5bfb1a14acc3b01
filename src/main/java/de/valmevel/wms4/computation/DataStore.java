package de.valmevel.wms4.computation;

import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.util.ArrayList;

/**
 * This interface bundles the methods used to handle persons' data.
 */
public interface DataStore {
	
	/**
	 * This method allows to determine the connection status of the data source. It returns true, if the connection is alive, and fals, if the connection is not available.
	 * @return <code>true</code>, if the connection is alive.
	 */
	public boolean isConnected();

	/**
	 * This method disconnects from the data source.
	 */
	public void disconnect();
	
	/**
	 * This method deletes the data of the test session with the call-up file.
	 * @param key the call-up file
	 * @return the error message if an error occurred. Else null.
	 */
	public String removeTestSession(long key);
	
	/**
	 * This method updates an existing test session.
	 * @param testSession the new session to store (and the corresponding old one to replace).
	 */
	public String updateTestSession(TestSession testSession);
	
	/**
	 * This method generates a new ID for this test session and stores the data of this session at this ID.
	 * @param testSession the test session to store.
	 * @return the new test session ID.
	 */
	public long insertTestSession(TestSession testSession);
	
	/**
	 * This method generates a new ID for this test session and stores the data of this session at this ID.
	 * @param personID the person id.
	 * @param testSession the test session to store.
	 * @return the new test session ID.
	 */
	public long insertTestSession(long personID, TestSession testSession);
	
	/**
	 * This method deletes the data of the person with the call-up file.
	 * @param key the call up file
	 * @return the error message if an error occurred. Else null.
	 */
	public String removePerson(long key);
	
	/**
	 * This method lists the test session IDs.
	 * @return The list of key call-up files.
	 */
	public long[] getTestSessionIndexes();
	
	/**
	 * This method lists the test session IDs.
	 * @param personID the person id.
	 * @return The list of key call-up files.
	 */
	public long[] getTestSessionIndexes(long personID);
	
	/**
	 * This method returns the test sessions of the person.
	 * @param personID the person id.
	 * @return The test sessions.
	 */
	public TestSession[] getTestSessions(long personID);
	
	/**
	 * This method returns the test session with the call up file <code>key</code>.
	 * @param key the call up file.
	 * @return the test session.
	 */
	public TestSession getTestSession(long key);
	
	/**
	 * This method returns the person with the call up file <code>key</code>.
	 * @param key the call up file.
	 * @return the person.
	 */
	public Person getPerson(long key);
	
	/**
	 * This method returns the names and ids of all test sessions stored for this person.
	 * @return an ArrayList with the arrays of labels [string].
	 */
	public ArrayList<SessionLabel> getTestSessionLabels(long personID);
	
	/**
	 * This method returns all persons stored.
	 * @return an ArrayList with the arrays of labels [string].
	 */
	public ArrayList<PersonLabel> getPersonLabels();
	
	/**
	 * This methal updates an existing person.
	 * @param person the new person to store (and the corresponding old one to replace).
	 */
	public String updatePerson(Person person);
	
	/**
	 * This methal generates a new ID for this person and stores the data of this person at this ID.
	 * @param person teh person to store.
	 * @return the ID of this new person.
	 */
	public long insertPerson(Person person);
}
