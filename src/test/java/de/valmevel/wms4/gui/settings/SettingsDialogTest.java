/*
 * Opens the SettingsDialog on a separate preferences node while an H2 server started by
 * ServerStoreTest is running. A Swing timer polls every 200 ms for the showing dialog, records
 * TestLabel.blockDialog, clicks three options and then OK. The timer is started before the
 * constructor because the assertions only make sense once the constructor returns after OK has
 * closed the dialog. After that the test checks the stored preferences and that DatabaseConnector
 * now uses location 1 with a connected server store.
 */
package de.valmevel.wms4.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.ServerStoreTest;
import de.valmevel.wms4.data.TestLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.h2.tools.Server;
import org.junit.Test;

public class SettingsDialogTest {

	/**
	 * Written by the timer while the dialog is open and read after the constructor has returned.
	 */
	private boolean blockedWhileOpen;

	@Test
	public void storesPreferencesAndSwitchesLocation() throws Exception {
		// a node of its own: a main program of another test listens to the program's node
		Preferences prefs = Preferences.userRoot().node("wms4-settings-test");
		// Clears leftovers from earlier runs, so the defaults passed to the getters below only
		// come into play for keys this run did not write.
		prefs.clear();
		Server server = ServerStoreTest.startServer();
		// The listener is added after construction so it can refer to the final timer and stop it.
		final Timer timer = new Timer(200, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows())
					if (w instanceof SettingsDialog && w.isShowing()) {
						// Stopped first so the buttons are clicked only once, even if the dialog
						// is still showing at the next tick.
						timer.stop();
						// While the dialog is open, blockDialog must be true; after it closes it
						// must be false.
						blockedWhileOpen = TestLabel.blockDialog;
						click(w, "als PDF-Dokument");
						click(w, "farbige Darstellung");
						click(w, "auf dem Datenserver");
						click(w, "OK");
					}
			}
		});
		timer.start();
		try {
			// the server store takes the connection data from the program's node (set by startServer)
			new SettingsDialog(new JFrame(), prefs, TestLabel.REGISTRY_PORT, false);
			assertTrue(blockedWhileOpen);
			assertFalse(TestLabel.blockDialog);
			// Expected results of the clicks: viewer 1, colour off, main analysis on, location 1
			// and a recorded server change.
			assertEquals(1, prefs.getInt("viewer", 0));
			assertFalse(prefs.getBoolean("color", true));
			assertTrue(prefs.getBoolean("analysis1", false));
			assertEquals(1, prefs.getInt("location", 0));
			assertTrue(prefs.get("serverChange", null) != null);
			assertEquals(1, DatabaseConnector.getConnector().getLocation());
			assertTrue(DatabaseConnector.getConnector().getServerStore().isConnected());
		} finally {
			// Restores the local location, stops the server and drops the node, so later tests do
			// not find this test's settings.
			DatabaseConnector.getConnector().setLocation(0);
			server.stop();
			prefs.removeNode();
		}
	}

	/**
	 * Clicks every button in the tree whose text equals the given text; a button that does not
	 * match is still searched as a container.
	 */
	private static void click(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				((AbstractButton) c).doClick();
			else if (c instanceof Container)
				click((Container) c, text);
		}
	}
}
