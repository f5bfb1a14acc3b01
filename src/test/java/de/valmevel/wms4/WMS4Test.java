/*
 * Starts one program instance for the class and drives its about box, draft copying and window
 * closing from the test thread, which polls for windows and acts on the event dispatch thread
 * through invokeAndWait. The three tests share that instance and the database. The closing test
 * makes the program exit, which exitStatus intercepts with a temporary security manager so the
 * test can read the exit status and the saved window bounds.
 */
package de.valmevel.wms4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Draft to the clipboard, the about box and quitting, run through the started program.
 * Quitting ends the program, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WMS4Test {

	private static WMS4 wms;

	@BeforeClass
	public static void start() throws Exception {
		// Sets the stored "location" preference to 0 before the program is built, so every run
		// starts from the same value.
		Preferences.userNodeForPackage(WMS4.class).putInt("location", 0);
		SwingUtilities.invokeAndWait(() -> wms = new WMS4());
		while (wms.getFrame().getCursor().getType() != Cursor.DEFAULT_CURSOR) Thread.sleep(50);
	}

	@Test(timeout = 60000)
	public void a_aboutBoxShowsVersionAndOpensWorkingDirectory() throws Exception {
		// invokeLater, because the about box is a modal option pane and invokeAndWait would block
		// until it closed.
		SwingUtilities.invokeLater(wms::about);
		JOptionPane pane = null;
		while (pane == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) if (w.isShowing() && pane == null) pane = find(w, JOptionPane.class, null);
		}
		// The label text only has to contain the version string.
		assertNotNull(find(pane, JLabel.class, "1.0.1"));
		JButton dir = find(pane, JButton.class, "Arbeitsverzeichnis öffnen");
		final JOptionPane shown = pane;
		// Both clicks run in one event, so the pane is closed right after the directory button was
		// pressed.
		SwingUtilities.invokeAndWait(() -> {
			dir.doClick();
			shown.setValue(JOptionPane.OK_OPTION);
		});
		Window box = SwingUtilities.getWindowAncestor(pane);
		while (box.isShowing()) Thread.sleep(50);
	}

	@Test(timeout = 60000)
	public void b_copyDraftPutsDraftOnClipboard() throws Exception {
		Person person = new Person();
		person.setFirstName("Erika");
		person.setLastName("Kopie");
		person.setBirthDay(new int[] {1970, 3, 7});
		long personID = DatabaseConnector.getInstance().insertPerson(person);
		TestSession session = new TestSession();
		session.setTestDay(new int[] {2010, 5, 1});
		for (int k = 0; k < 10; k++) session.setRawData(k, 6);
		long id = DatabaseConnector.getInstance().insertTestSession(personID, session);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Clearing the clipboard first keeps text left over from earlier runs from passing the
		// check.
		clipboard.setContents(new StringSelection(""), null);

		SwingUtilities.invokeAndWait(() -> wms.copyDraft(id));
		SwingUtilities.invokeAndWait(() -> {}); // the draft is copied in a later event

		String text = (String) clipboard.getData(DataFlavor.stringFlavor);
		// The birthday {1970, 3, 7} appears as 7.3.1970 and the test day {2010, 5, 1} as 1.5.2010.
		assertTrue(text, text.contains("Erika Kopie, geboren am 7.3.1970, wurde am 1.5.2010 "));
	}

	@Test(timeout = 60000)
	public void c_closingWindowKeepsPlaceAndSizeAndExits() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
		String[] keys = {"posx", "posy", "width", "height", "maximized"};
		// With the keys removed, the defaults of -1 and null show when closing wrote nothing.
		for (String k : keys) prefs.remove(k);
		Rectangle bounds = new Rectangle(37, 41, 1030, 777);
		SwingUtilities.invokeAndWait(() -> wms.getFrame().setBounds(bounds));
		int status = exitStatus(() -> {
			// The exit happens inside the event, so the SecurityException from checkExit reaches
			// exitStatus wrapped in an InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> wms.getFrame().dispatchEvent(new WindowEvent(wms.getFrame(), WindowEvent.WINDOW_CLOSING)));
			return null;
		});
		assertEquals(0, status);
		assertEquals(bounds, new Rectangle(prefs.getInt("posx", -1), prefs.getInt("posy", -1), prefs.getInt("width", -1), prefs.getInt("height", -1)));
		// The maximized flag is stored as text, "false" for the plain bounds set above.
		assertEquals("false", prefs.get("maximized", null));
		// The exit was stopped, so the frame is still open and is disposed of here.
		SwingUtilities.invokeAndWait(() -> wms.getFrame().dispose());
	}

	/**
	 * Runs the action with System.exit stopped; the tests of other packages use it too.
	 * @return the status the program exits with, or -1 if it does not exit
	 */
	public static int exitStatus(Callable<?> action) throws Exception {
		// A one-element array, so the anonymous manager can write the status.
		final int[] status = {-1};
		SecurityManager before = System.getSecurityManager();
		// Allowing every permission lets the program run normally and lets the old manager be put
		// back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing stops System.exit, so the JVM running the tests keeps going.
				throw new SecurityException("exit");
			}
		});
		try {
			action.call();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SecurityException);
		} catch (SecurityException e) {
			// the program ends here
		} finally {
			// The previous manager is restored even when the action fails.
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** The first component of the type; a label's text contains, a button's text equals the given text. */
	private static <T> T find(Component c, Class<T> type, String text) {
		// With a text given, any match that is not a JLabel is cast to JButton, so only these two
		// types are searched by text.
		if (type.isInstance(c) && (text == null || (c instanceof JLabel ? String.valueOf(((JLabel) c).getText()).contains(text) : text.equals(((JButton) c).getText())))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
