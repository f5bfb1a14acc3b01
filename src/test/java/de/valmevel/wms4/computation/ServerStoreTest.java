/*
 * Runs ServerStore against a real H2 TCP server, started before each test on a free port and with
 * a temporary base directory. The connection settings are written to the program's preference
 * node. The tests cover the round trip of a person and a session, a server that stops mid-use, the
 * dialog flow after a network failure, a wrong password and an unreachable port. setUp sets
 * TestLabel.blockDialog and tearDown clears it and stops the server; the one test that needs
 * dialogs clears the flag itself. The static PREFS, startServer and person are shared with other
 * tests.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.valmevel.networking.client.ConnectionListener;
import de.valmevel.networking.comm.exceptions.ConnectionLossReason;
import de.valmevel.wms4.DataExchangeTest.Answers;
import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.gui.settings.SettingsDialog;
import de.valmevel.wms4.tools.PersonLabel;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerStoreTest {

	/**
	 * The preference node the program reads its server address, port and password from;
	 * startServer and the tests write to it.
	 */
	static final Preferences PREFS = Preferences.userNodeForPackage(WMS4.class);
	private Server server;

	/**
	 * Starts an H2 TCP server on a free loopback port and points the settings at it.
	 */
	public static Server startServer() throws Exception {
		// Port "0" lets the server choose any free port, which getPort reads back. -baseDir keeps
		// its database files in a new temporary directory, so each start begins with an empty
		// server.
		Server server = Server.createTcpServer("-tcpPort", "0", "-baseDir",
				Files.createTempDirectory("wms4server").toString()).start();
		PREFS.put("ip", "localhost");
		PREFS.putInt("port", server.getPort());
		PREFS.put("password", "geheim");
		return server;
	}

	public static Person person(String lastName) {
		Person person = new Person();
		person.setFirstName("Erika");
		person.setLastName(lastName);
		// The fixed birthday is what the label check in the first test expects in its printed
		// form.
		person.setBirthDay(new int[] {1960, 5, 17});
		return person;
	}

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// keeps the question dialog of a connection problem away
		TestLabel.blockDialog = true;
	}

	@After
	public void tearDown() {
		server.stop();
		TestLabel.blockDialog = false;
	}

	@Test
	public void storesListsChangesAndRemovesPersonAndSession() {
		ServerStore store = new ServerStore();
		assertTrue(store.isConnected());
		Person person = person("Muster");
		long id = store.insertPerson(person);
		// The test sets the returned id on the object so that updatePerson addresses the stored
		// row.
		person.setId(id);
		person.setLastName("Beispiel");
		// An empty string from the update and remove methods means success.
		assertEquals("", store.updatePerson(person));
		assertEquals("Beispiel", store.getPerson(id).getLastName());
		boolean listed = false;
		// The OR keeps listed true once any label matches both the id and the birthday text.
		for (PersonLabel label : store.getPersonLabels())
			listed |= label.getId() == id && label.getBirthday().equals("17.5.1960");
		assertTrue(listed);

		TestSession session = new TestSession();
		session.setTestDay(new int[] {2020, 3, 4});
		session.setRawData(7, 33);
		// The session is stored under the person's id; the raw score 33 in slot 7 must come back
		// from the first loaded session.
		long sessionId = store.insertTestSession(id, session);
		assertEquals(33, store.getTestSessions(id)[0].getRawData(7));
		session.setTestSessionID(sessionId);
		// one character more than the column holds: it keeps the first 100
		session.setTester(new String(new char[101]).replace('\0', 'x'));
		assertEquals("", store.updateTestSession(session));
		assertEquals(100, store.getTestSession(sessionId).getTester().length());

		assertEquals("", store.removeTestSession(sessionId));
		assertEquals(0, store.getTestSessionIndexes(id).length);
		assertEquals("", store.removePerson(id));
		// The server base directory is new for this test, so removing the only person leaves the
		// label list empty.
		assertEquals(0, store.getPersonLabels().size());
	}

	@Test
	public void personIsNotLoadedWhenTheConnectionIsLost() {
		ServerStore store = new ServerStore();
		long id = store.insertPerson(person("Muster"));
		server.stop();
		// the reconnect fails, and the question dialog is kept away as if the user closed it
		assertNull(store.getPerson(id));
	}

	@Test(timeout = 60000)
	public void networkFailureIsReportedWhenTheSettingsAreLeftUnchanged() throws Exception {
		// This test needs the question dialogs, so it lifts the block that setUp set.
		TestLabel.blockDialog = false;
		JFrame owner = new JFrame(); // the question dialogs' parent
		ServerStore store = new ServerStore();
		// The store is disconnected and the server stopped, so any reconnect after the reported
		// loss fails.
		store.disconnect();
		server.stop();
		// the networking library tells the store's listener
		Field field = ServerStore.class.getDeclaredField("connectionListener");
		field.setAccessible(true);
		ConnectionListener listener = (ConnectionListener) field.get(store);
		// Answers clicks the option labelled "Einstellungen ändern", which opens the settings
		// dialog that the loop below waits for.
		Answers answers = new Answers("Einstellungen \u00e4ndern");
		Thread loss = new Thread(() -> listener.onConnectionLoss(ConnectionLossReason.NETWORK_FAILURE));
		loss.start();
		answers.join();
		Window settings = null;
		// Polls every 50 ms until a showing SettingsDialog exists; the test timeout of 60 seconds
		// bounds the loop.
		while (settings == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof SettingsDialog && w.isShowing()) settings = w;
		}
		final Window shown = settings;
		// The closing event is dispatched on the event thread, leaving the settings unchanged. The
		// dialog that follows is answered as closed, and its message is checked below.
		answers = new Answers(JOptionPane.CLOSED_OPTION);
		SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		answers.join();
		// Waits until onConnectionLoss has returned on its thread.
		loss.join();
		assertTrue(answers.messages.get(0), answers.messages.get(0).startsWith("Es gibt ein Verbindungsproblem."));
		owner.dispose();
	}

	@Test
	public void wrongPasswordIsReported() {
		// The first store creates the database under the original password. The second store,
		// using the changed password, meets an existing database and is refused.
		new ServerStore().disconnect(); // creates the database with the right password
		PREFS.put("password", "falsch");
		ServerStore store = new ServerStore();
		assertFalse(store.isConnected());
		assertEquals("Das Passwort ist nicht korrekt.", store.getCause());
	}

	@Test
	public void missingServerIsReported() throws Exception {
		// Binding port 0 yields a free port. Closing the socket at once leaves nothing listening
		// there.
		ServerSocket socket = new ServerSocket(0);
		PREFS.putInt("port", socket.getLocalPort());
		socket.close();
		ServerStore store = new ServerStore();
		assertFalse(store.isConnected());
		assertTrue(store.getCause().startsWith("Unter der angegebenen Adresse ist kein Server erreichbar."));
	}
}
