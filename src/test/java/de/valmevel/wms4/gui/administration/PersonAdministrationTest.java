/*
 * Starts the whole program through main with the location preference set to 0. It drives the main
 * frame through Swing components found by type, text or tool tip, and checks the results through
 * DatabaseConnector. The tests create, edit and delete a person, enter and evaluate a session,
 * import a data file and provoke a failed store. All component access goes through edt, which runs
 * a callable on the event thread and returns its result. press queues a click with invokeLater and
 * then waits with an empty edt call, so a click that opens a modal dialog does not block the test
 * thread; answer then sets that dialog's value. Last names get System.nanoTime appended so that
 * runs do not meet each other's persons.
 */
package de.valmevel.wms4.gui.administration;

import static org.junit.Assert.*;

import com.toedter.calendar.JDateChooser;

import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.NormCalculator;
import de.valmevel.wms4.data.DataContainer;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.gui.ApplicationFrame;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.*;

import org.jfree.chart.ChartPanel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the program as main starts it: persons and test sessions through the person
 * administration.
 */
public class PersonAdministrationTest {

	/**
	 * Set once in start and shared by every test, which all act on the same running program.
	 */
	private static ApplicationFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Frames that existed before main are noted, so the loop takes only an ApplicationFrame
		// that main opened.
		List<Frame> old = Arrays.asList(Frame.getFrames());
		Preferences.userNodeForPackage(WMS4.class).putInt("location", 0);
		WMS4.main(new String[0]);
		// Polls up to 300 times at 100 ms, about 30 seconds, until the frame is found and shows
		// the "Person löschen" button of the person administration. The assertion after the loop
		// fails if that never happens.
		for (int i = 0; i < 300 && (frame == null || edt(() -> button("Person löschen")) == null); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof ApplicationFrame && f.isVisible() && !old.contains(f))
					frame = (ApplicationFrame) f;
		}
		assertNotNull("starts into the person administration", edt(() -> button("Person löschen")));
	}

	@AfterClass
	public static void close() {
		frame.dispose();
	}

	@Test
	public void personIsCreatedEditedAndDeleted() throws Exception {
		String name = "Test" + System.nanoTime();
		int before = DatabaseConnector.getInstance().getPersonLabels().size();
		menu("Neue Person ...");
		fill("Anna", "", 1985);
		// An empty last name is refused: the label count stays the same.
		assertEquals("empty last name refused", before, DatabaseConnector.getInstance().getPersonLabels().size());
		// A birth year of 1905 lies outside the accepted range. The refusal shows a message
		// containing "außerhalb", which is acknowledged.
		fill("Anna", name, 1905);
		assertTrue(answer(JOptionPane.OK_OPTION).contains("außerhalb"));
		assertEquals("birth date out of range refused", before, DatabaseConnector.getInstance().getPersonLabels().size());
		// The third attempt is valid. personId finds the stored person by the label ending with
		// the unique last name.
		fill("Anna", name, 1985);
		long id = personId(name);

		click("Person bearbeiten");
		edt(() -> { text("Vornamen").setText("Berta"); return null; });
		click("Übernehmen");
		assertEquals("Berta", DatabaseConnector.getInstance().getPerson(id).getFirstName());
		click("Person bearbeiten");
		// Zurücksetzen empties the editor's fields. Abbrechen then leaves the stored last name as
		// it was.
		click("Zurücksetzen");
		assertEquals("", edt(() -> text("Nachnamen").getText()));
		click("Abbrechen");
		assertEquals(name, DatabaseConnector.getInstance().getPerson(id).getLastName());

		// The first deletion is declined and the person stays; the second is confirmed.
		click("Person löschen");
		answer(JOptionPane.NO_OPTION);
		assertNotNull(DatabaseConnector.getInstance().getPerson(id));
		click("Person löschen");
		answer(JOptionPane.YES_OPTION);
		assertNull(DatabaseConnector.getInstance().getPerson(id));
	}

	@Test
	public void sessionIsStoredEvaluatedReopenedAndDeleted() throws Exception {
		String name = "Test" + System.nanoTime();
		long id = enterSession(name);
		JTabbedPane tabs = edt(() -> find(frame.getContentPane(), JTabbedPane.class, t -> true));
		// The expected values are recomputed from the stored session, for comparison with what the
		// tabs show.
		TestSession session = NormCalculator.normalize(DatabaseConnector.getInstance().getTestSessions(id)[0]);
		edt(() -> {
			// Tab 3 holds a chart whose value in column "LG I" must equal the first index value.
			// Tab 1 must show the screening interpretation in one of its text fields.
			ChartPanel chart = find((Container) tabs.getComponentAt(3), ChartPanel.class, c -> true);
			assertEquals(session.getIndexData(0), chart.getChart().getCategoryPlot().getDataset().getValue("", "LG I").intValue());
			assertNotEquals("", session.getScreeningInterpretation());
			assertNotNull(find((Container) tabs.getComponentAt(1), JTextField.class,
					f -> f.getText().equals(session.getScreeningInterpretation())));
			return null;
		});
		// Leaving the session asks whether to store it. YES stores it, which the text "Hausarzt"
		// in the reopened session confirms.
		click("Personenverwaltung");
		answer(JOptionPane.YES_OPTION);

		selectSession();
		click("Testung öffnen");
		assertEquals("Hausarzt", edt(() -> find(frame.getContentPane(), JTextArea.class, a -> true).getText()));
		click("Personenverwaltung");
		// The reopened session is left unchanged, so this time the question is answered NO.
		answer(JOptionPane.NO_OPTION);

		selectSession();
		click("Testung löschen");
		answer(JOptionPane.YES_OPTION);
		// Deleting and confirming leaves the person without session labels; the person is then
		// removed directly.
		assertTrue(DatabaseConnector.getInstance().getTestSessionLabels(id).isEmpty());
		DatabaseConnector.getInstance().removePerson(id);
	}

	@Test
	public void dataFileIsImportedFromTheMenu() throws Exception {
		String name = "Test" + System.nanoTime();
		Person person = new Person();
		person.setFirstName("Dora");
		person.setLastName(name);
		person.setBirthDay(new int[] { 1985, 1, 1 });
		File file = File.createTempFile("import", ".wms4");
		file.deleteOnExit();
		// The file holds one serialized DataContainer with the person and no sessions.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new DataContainer(person, new TestSession[0]));
		}
		menu("Datendatei importieren ...");
		// Cancelling the file chooser must leave no option pane showing.
		edt(() -> { shown(JFileChooser.class).cancelSelection(); return null; });
		assertNull("cancelling imports nothing", edt(() -> shown(JOptionPane.class)));
		menu("Datendatei importieren ...");
		edt(() -> {
			JFileChooser chooser = shown(JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// Waits until the events queued by the approval have run.
		edt(() -> null);
		long id = personId(name);
		// The imported person must appear as the last entry of a non-empty list in the frame.
		assertNotNull("listed in the person administration", edt(() -> find(frame.getContentPane(), JList.class,
				l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(l.getModel().getSize() - 1).toString().contains(name))));
		DatabaseConnector.getInstance().removePerson(id);
	}

	@Test
	public void failedStoringKeepsTheEnteredSession() throws Exception {
		String name = "Test" + System.nanoTime();
		long id = enterSession(name);
		long sessionId = DatabaseConnector.getInstance().getTestSessionIndexes(id)[0];
		// another connection holds the session's row, so the update of the next store fails
		try (Connection other = DriverManager.getConnection("jdbc:h2:" + TestLabel.getUserDir() + File.separator
				+ "wms4_database;CIPHER=AES", TestLabel.USERNAME, TestLabel.FILE_PASSWORD + " " + TestLabel.DB_PASSWORD)) {
			// With auto-commit off, the uncommitted update keeps the row locked until rollback
			// below.
			other.setAutoCommit(false);
			PreparedStatement hold = other.prepareStatement("UPDATE WMS4SESSION SET TESTER = ? WHERE SESSIONID = ?");
			hold.setString(1, "x");
			hold.setLong(2, sessionId);
			hold.executeUpdate();
			click("Personenverwaltung");
			answer(JOptionPane.YES_OPTION);
			// The store error is acknowledged, followed by a second message. The session stays
			// open, as its Auswerten button shows.
			assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Beim Speichern der Daten ist ein Fehler aufgetreten."));
			answer(JOptionPane.OK_OPTION);
			assertNotNull("still on the session", edt(() -> button("Auswerten")));
			// Rolling back releases the row, so the person can be removed after leaving the
			// session with NO.
			other.rollback();
		}
		click("Personenverwaltung");
		answer(JOptionPane.NO_OPTION);
		DatabaseConnector.getInstance().removePerson(id);
	}

	/**
	 * Creates a person with a new session through the administration, enters raw scores, screening
	 * and an observation, and evaluates it; the session stays open.
	 */
	private static long enterSession(String name) throws Exception {
		menu("Neue Person ...");
		fill("Carl", name, 1985);
		long id = personId(name);
		click("Neue Testung");
		JTabbedPane tabs = edt(() -> find(frame.getContentPane(), JTabbedPane.class, t -> true));
		edt(() -> {
			// subtests 0-9 come first among the raw fields; 8 lies in every range
			List<JTextField> raw = all((Container) tabs.getComponentAt(0), JTextField.class, f -> f.getColumns() == 3);
			for (int i = 0; i < 10; i++)
				raw.get(i).setText("8");
			// Every enabled field on tab 1 gets 3. setText fires no key event, so one key release
			// is passed to the first field's listeners by hand.
			List<JTextField> screening = all((Container) tabs.getComponentAt(1), JTextField.class, JTextField::isEnabled);
			for (JTextField f : screening)
				f.setText("3");
			for (KeyListener l : screening.get(0).getKeyListeners())
				l.keyReleased(new KeyEvent(screening.get(0), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3'));
			find((Container) tabs.getComponentAt(2), JTextArea.class, a -> true).setText("Hausarzt");
			return null;
		});
		// The session is evaluated and stays open for the caller.
		click("Auswerten");
		return id;
	}

	/** Fills the shown person editor (schooling given) and presses Übernehmen. */
	private static void fill(String first, String last, int year) throws Exception {
		edt(() -> {
			text("Vornamen").setText(first);
			text("Nachnamen").setText(last);
			// The date is January 1 of the given year, since GregorianCalendar counts months from
			// 0.
			find(frame.getContentPane(), JDateChooser.class, d -> true).setDate(new GregorianCalendar(year, 0, 1).getTime());
			// The schooling box is the one with as many items as TestLabel.SCHOOL_DEGREE; index 1
			// is chosen.
			find(frame.getContentPane(), JComboBox.class, b -> b.getItemCount() == TestLabel.SCHOOL_DEGREE.length).setSelectedIndex(1);
			return null;
		});
		click("Übernehmen");
	}

	private static long personId(String lastName) {
		// Takes the first label ending with the last name; the unique names make that the person
		// just stored.
		for (PersonLabel p : DatabaseConnector.getInstance().getPersonLabels())
			if (p.getLabel().endsWith(lastName))
				return p.getId();
		throw new AssertionError(lastName + " not stored");
	}

	private static void selectSession() throws Exception {
		edt(() -> {
			// The session list is the one holding exactly one SessionLabel entry.
			find(frame.getContentPane(), JList.class, l -> l.getModel().getSize() == 1
					&& l.getModel().getElementAt(0) instanceof SessionLabel).setSelectedIndex(0);
			return null;
		});
	}

	private static JTextField text(String tip) {
		// Text fields carry no label of their own here, so they are found by a tool tip containing
		// the given word.
		return find(frame.getContentPane(), JTextField.class, f -> f.getToolTipText() != null && f.getToolTipText().contains(tip));
	}

	private static JButton button(String text) {
		return find(frame.getContentPane(), JButton.class, b -> b.getText().equals(text));
	}

	private static void menu(String text) throws Exception {
		press(edt(() -> {
			// Searches the items of every menu for an exact text match; press then clicks the item
			// found.
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
				for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
						return (JMenuItem) c;
			return null;
		}));
	}

	private static void click(String text) throws Exception {
		press(edt(() -> button(text)));
	}

	/** Clicks later on the event thread and returns once the click has run or opened a modal dialog. */
	private static void press(AbstractButton b) throws Exception {
		SwingUtilities.invokeLater(b::doClick);
		// A modal dialog opened by doClick pumps events itself, so this waiting call still returns
		// while the dialog shows.
		edt(() -> null);
	}

	/** Answers the showing option pane and returns its message. */
	private static String answer(int value) throws Exception {
		String message = edt(() -> {
			JOptionPane pane = shown(JOptionPane.class);
			// Setting the value closes the pane's dialog, as pressing that option's button would.
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
		// Waits until the events queued by the closing have run.
		edt(() -> null);
		return message;
	}

	/** The component of that type in a showing dialog, or null. */
	private static <T extends Component> T shown(Class<T> type) {
		// Returns the first match in the first showing JDialog that contains one.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && find(w, type, c -> true) != null)
				return find(w, type, c -> true);
		return null;
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		// invokeAndWait runs the task on the event thread. get rethrows anything the callable
		// threw, wrapped in ExecutionException, so a failed assertion inside edt fails the test.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		List<T> list = all(c, type, p);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> list = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			// The cast matches the runtime type because isInstance is checked first.
			if (type.isInstance(k) && p.test((T) k))
				list.add((T) k);
			if (k instanceof Container)
				list.addAll(all((Container) k, type, p));
		}
		return list;
	}
}
