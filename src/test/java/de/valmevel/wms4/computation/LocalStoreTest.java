/*
 * Exercises the encrypted local H2 database the way LocalStore opens it. A static block first
 * moves user.home to a fresh temporary directory. One test checks that the file is keyed with the
 * password from the preferences rather than the built-in one. Two tests overwrite the file with
 * noise, then check what happens when the user agrees to a rebuild and when the user declines it.
 * After each test the password setting is removed and the database files are deleted, so the next
 * test starts without a database.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.valmevel.wms4.DataExchangeTest.Answers;
import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.WMS4Test;
import de.valmevel.wms4.data.TestLabel;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.h2.tools.DeleteDbFiles;
import org.junit.After;
import org.junit.Test;

/**
 * Opening the local database as the program does at its start, in a user directory of its own.
 */
public class LocalStoreTest {

	static {
		// Static initialisers run in textual order, so this runs before URL below is built from
		// TestLabel.getUserDir().
		try {
			System.setProperty("user.home", Files.createTempDirectory("wms4home").toString());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final String URL = "jdbc:h2:" + TestLabel.getUserDir() + File.separator + "wms4_database;CIPHER=AES";

	@After
	public void deleteDatabase() {
		Preferences.userNodeForPackage(WMS4.class).remove("filepassword");
		// The last argument makes DeleteDbFiles work quietly, without printing what it removes.
		DeleteDbFiles.execute(TestLabel.getUserDir(), "wms4_database", true);
	}

	@Test
	public void databaseFileIsEncryptedWithThePasswordFromTheSettings() throws Exception {
		Preferences.userNodeForPackage(WMS4.class).put("filepassword", "eigenes");
		LocalStore store = new LocalStore();
		long id = store.insertPerson(ServerStoreTest.person("Muster"));
		store.disconnect();
		try {
			// H2 expects the file password and the user password joined by a space for a CIPHER
			// URL. This connection must be refused because the store keyed the file with the
			// password taken from the preferences.
			DriverManager.getConnection(URL, TestLabel.USERNAME, TestLabel.FILE_PASSWORD + " " + TestLabel.DB_PASSWORD).close();
			fail("the built-in password opens the database");
		} catch (SQLException e) {
			// refused
		}
		// A new store reads the same preference again, so it can open the file and find the person
		// stored before.
		store = new LocalStore();
		assertEquals("Muster", store.getPerson(id).getLastName());
		store.disconnect();
	}

	@Test(timeout = 60000)
	public void damagedDatabaseIsMadeAnewWhenTheUserAgrees() throws Exception {
		damage();
		// The single YES answers the question about the damaged file, so the store rebuilds the
		// database and can then insert a person.
		Answers answers = new Answers(JOptionPane.YES_OPTION);
		LocalStore store = new LocalStore();
		answers.join();
		assertTrue(store.isConnected());
		assertTrue(store.insertPerson(ServerStoreTest.person("Muster")) > 0);
		store.disconnect();
	}

	@Test(timeout = 60000)
	public void damagedDatabaseEndsTheProgramWhenTheUserDeclines() throws Exception {
		damage();
		// NO declines rebuilding the damaged database. OK acknowledges the following message,
		// which is checked below as messages.get(1).
		Answers answers = new Answers(JOptionPane.NO_OPTION, JOptionPane.OK_OPTION);
		int status = WMS4Test.exitStatus(LocalStore::new);
		answers.join();
		// Declining counts as a normal end of the program with status 0.
		assertEquals(0, status);
		assertTrue(answers.messages.get(1), answers.messages.get(1).endsWith("Das Programm wird beendet."));
	}

	/** Leaves a database file that H2 cannot read. */
	private static void damage() throws Exception {
		// A valid database is created first so the file exists. It is then replaced by 8192 random
		// bytes; the fixed seed 1 makes every run write the same noise.
		new LocalStore().disconnect();
		File file = new File(TestLabel.getUserDir(), "wms4_database.mv.db");
		assertTrue(file.exists());
		byte[] noise = new byte[8192];
		new Random(1).nextBytes(noise);
		Files.write(file.toPath(), noise);
	}
}
