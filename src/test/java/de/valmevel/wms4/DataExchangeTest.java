/*
 * Drives one running program instance through export, import, aggregation, backup and restore, and
 * compares the database store before and after. Each test first refills the shared store with
 * twoPersons and snapshots it as text with contents, then triggers an action on the event dispatch
 * thread while an Answers thread fills in the file choosers and option panes the action opens. An
 * Answers object must be created before the action that shows its dialogs, because it records the
 * windows already showing at that moment, and join waits until every scripted dialog has closed.
 */
package de.valmevel.wms4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.computation.DataStore;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.PersonLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export and import, aggregation, backup and restore, run through the program as the menu reaches them.
 */
public class DataExchangeTest {

	private static WMS4 wms;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Sets the stored "location" preference to 0 before the program is built, so every run
		// starts with the same value of it.
		Preferences.userNodeForPackage(WMS4.class).putInt("location", 0);
		SwingUtilities.invokeAndWait(() -> wms = new WMS4());
		// the start thread resets the cursor once the person administration is shown
		while (wms.getFrame().getCursor().getType() != Cursor.DEFAULT_CURSOR) Thread.sleep(50);
	}

	/** Leaves no window and no listener that a later test's settings change would wake. */
	@AfterClass
	public static void close() {
		Preferences.userNodeForPackage(WMS4.class).removePreferenceChangeListener(wms);
		wms.getFrame().dispose();
	}

	@Test(timeout = 60000)
	public void exportedPersonsArriveInEmptyStoreAndDuplicatesAreAsked() throws Exception {
		String stored = contents(twoPersons());
		// The chooser gets "daten" while the file read back below is "daten.wms4", so the export
		// itself appends the extension; the OK answers the option pane that follows.
		Answers answers = new Answers(new File(tmp.getRoot(), "daten"), JOptionPane.OK_OPTION);
		select("Exportieren");
		answers.join();
		File file = new File(tmp.getRoot(), "daten.wms4");
		DataStore store = DatabaseConnector.getInstance();
		// Emptying the store means the first import meets no duplicates and needs no answered
		// dialogs, so it can run directly on the test thread.
		for (PersonLabel p : store.getPersonLabels()) store.removePerson(p.getId());

		assertTrue(wms.importDataBase(file));
		assertEquals(stored, contents(store));

		// The second import of the same file meets both persons again; the first duplicate is
		// answered no and the second yes, and the store ends with 2 + 1 = 3 persons.
		answers = new Answers(JOptionPane.NO_OPTION, JOptionPane.YES_OPTION);
		onEdt(() -> wms.importDataBase(file));
		answers.join();
		assertTrue(answers.messages.get(0).contains("Erika0 Muster (geboren am 7.3.1970)"));
		assertEquals(3, store.getPersonLabels().size());
	}

	@Test(timeout = 60000)
	public void aggregateWritesOneLinePerSessionWithNormValues() throws Exception {
		DataStore store = twoPersons();
		File file = new File(tmp.getRoot(), "aggregat.txt");
		Answers answers = new Answers(file, JOptionPane.OK_OPTION);
		select("Aggregieren");
		answers.join();

		List<String> lines = Files.readAllLines(file.toPath());
		// One header line plus one line per session: Erika0 has one session and Erika1 has two, so
		// 1 + 3 lines.
		assertEquals(1 + 3, lines.size());
		assertTrue(lines.get(0).startsWith("Name\tGeburtsdatum\tTestversion\tTestdatum"));
		assertTrue(lines.get(0).contains("Indexwert_VW II\tIndexwert_RE\tIndexwert_SF\t"));
		int row = 1;
		for (PersonLabel p : store.getPersonLabels()) {
			for (TestSession s : store.getTestSessions(p.getId())) {
				// Normalizing here computes the same index values the aggregate wrote, so the
				// cells can be compared with them.
				NormCalculator.normalize(s);
				String[] cell = lines.get(row++).split("\t", -1);
				assertEquals(store.getPerson(p.getId()).getName(), cell[0]);
				assertEquals(s.getTestDayLabel(), cell[3]);
				// scaled scores of LG I, RE and SF, then the first index scale (AUG)
				assertEquals(String.valueOf(s.getIndexData(0)), cell[17]);
				// Cell 17 + k holds getIndexData(k), so index data 8 and 9 land in cells 25 and
				// 26.
				assertEquals(String.valueOf(s.getIndexData(8)), cell[25]);
				assertEquals(String.valueOf(s.getIndexData(9)), cell[26]);
				assertEquals(String.valueOf(s.getIndexScale(0).getIndex()), cell[27]);
			}
		}
	}

	@Test(timeout = 60000)
	public void restoredBackupBringsBackEarlierData() throws Exception {
		String stored = contents(twoPersons());
		File file = new File(tmp.getRoot(), "sicherung.db");
		Answers answers = new Answers(file, JOptionPane.OK_OPTION);
		onEdt(wms::backup);
		answers.join();

		DataStore store = DatabaseConnector.getInstance();
		assertTrue(store.isConnected());
		// Removing one of the two persons makes the store differ from the backup before it is
		// restored.
		store.removePerson(store.getPersonLabels().get(0).getId());
		assertEquals(1, store.getPersonLabels().size());

		// Three dialogs in turn: yes to the confirmation, the backup file in the chooser, then OK
		// to the closing message; only the two option panes record messages, so index 1 is the
		// closing one.
		answers = new Answers(JOptionPane.YES_OPTION, file, JOptionPane.OK_OPTION);
		onEdt(wms::restore);
		answers.join();
		assertEquals("Das Backup wurde lokal eingespielt.", answers.messages.get(1));
		// The store is fetched again after the restore and has to be connected before its contents
		// are compared with the snapshot.
		store = DatabaseConnector.getInstance();
		assertTrue(store.isConnected());
		assertEquals(stored, contents(store));
	}

	/** Empties the store, then stores two persons (version 0) with one and two sessions. */
	private static DataStore twoPersons() {
		DataStore store = DatabaseConnector.getInstance();
		for (PersonLabel p : store.getPersonLabels()) store.removePerson(p.getId());
		for (int i = 0; i < 2; i++) {
			Person person = new Person();
			person.setFirstName("Erika" + i);
			person.setLastName("Muster");
			// Person i has birthday 7 + i, so Erika0 is born 7.3.1970 and Erika1 8.3.1970.
			person.setBirthDay(new int[] {1970, 3, 7 + i});
			long id = store.insertPerson(person);
			// Person i gets i + 1 sessions, on 1.5.2010 and 2.5.2010.
			for (int j = 0; j <= i; j++) {
				TestSession session = new TestSession();
				session.setTestDay(new int[] {2010, 5, 1 + j});
				// Raw values depend on scale k and session j, e.g. k = 6, j = 1 gives 5 + 2 + 1 =
				// 8.
				for (int k = 0; k < 10; k++) session.setRawData(k, 5 + k % 4 + j);
				store.insertTestSession(id, session);
			}
		}
		return store;
	}

	/** Persons with the test days and raw data of their sessions. */
	private static String contents(DataStore store) {
		StringBuilder sb = new StringBuilder();
		for (PersonLabel p : store.getPersonLabels()) {
			// The PersonLabel text is "first last (birthday)", so each line names the person
			// before the session data.
			sb.append(p).append(':');
			for (TestSession s : store.getTestSessions(p.getId())) sb.append(s.getTestDayLabel()).append(Arrays.toString(s.getRawData()));
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Opens the selection window as the menu does, selects all persons and presses a button. */
	private static void select(String button) throws Exception {
		onEdt(() -> wms.displayProtocol(-1));
		for (Window w : Window.getWindows()) {
			// Several dialogs may be open at once; only the showing one with this title is used.
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().equals("Daten exportieren / aggregieren")) {
				JList<?> list = find(w, JList.class, null);
				onEdt(() -> {
					// Selecting every row makes the action cover all stored persons.
					list.setSelectionInterval(0, list.getModel().getSize() - 1);
					find(w, AbstractButton.class, button).doClick();
				});
			}
		}
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static <T> T find(Component c, Class<T> type, String text) {
		// When a text is given the match is cast to AbstractButton, so a text is only passed for
		// button types; with null the first component of the type, depth first, is returned.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Answers the next modal dialogs in turn from a helper thread: a File is chosen in the file
	 * chooser, an Integer is the option taken in the option pane, whose message is kept. Windows
	 * already showing (left by other tests) are not touched. The tests of other packages use it too.
	 */
	public static class Answers extends Thread {
		/**
		 * A Vector, because the event dispatch thread adds messages and the test thread reads them
		 * after join.
		 */
		public final List<String> messages = new Vector<String>();
		private final Object[] answers;
		private final List<Window> before = new ArrayList<Window>();

		public Answers(Object... answers) {
			this.answers = answers;
			// Windows already showing are remembered so the scan below never answers a leftover
			// dialog.
			for (Window w : Window.getWindows()) if (w.isShowing()) before.add(w);
			// As a daemon the helper cannot keep the JVM alive when an expected dialog never
			// appears; the test timeout ends the wait instead.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				for (Object answer : answers) {
					// A File answer is meant for a file chooser, anything else for an option pane.
					Class<?> type = answer instanceof File ? JFileChooser.class : JOptionPane.class;
					Component c = null;
					while (c == null) {
						Thread.sleep(50);
						for (Window w : Window.getWindows())
							if (c == null && w.isShowing() && !before.contains(w)) c = (Component) find(w, type, null);
					}
					final Component dialog = c;
					// The window is taken before answering so the loop can wait for it to close
					// before looking for the next dialog.
					Window window = SwingUtilities.getWindowAncestor(c);
					onEdt(() -> {
						if (dialog instanceof JFileChooser) {
							((JFileChooser) dialog).setSelectedFile((File) answer);
							((JFileChooser) dialog).approveSelection();
						} else {
							// The message is stored before setValue closes the pane.
							messages.add(String.valueOf(((JOptionPane) dialog).getMessage()));
							((JOptionPane) dialog).setValue(answer);
						}
					});
					while (window.isShowing()) Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
