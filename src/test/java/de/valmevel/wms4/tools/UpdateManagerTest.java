/*
 * Runs UpdateManager's check for running version 1.0.1 against a JDK HttpServer on a loopback port
 * chosen by the system. Before each test the server already serves the installer bytes, and each
 * test may add an info file holding a version line and an installer URL. check calls message on
 * the event thread while a 50 ms timer records every option dialog's message and answers yes. The
 * tests then assert how many dialogs appeared and whether the callback received a downloaded file
 * with the installer's bytes.
 */
package de.valmevel.wms4.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The update check against an update server started on a free loopback port; every dialog is answered with "yes".
 */
public class UpdateManagerTest {

	private static final String HOMEPAGE = "http://homepage.example/wms4.html";
	/**
	 * The downloaded file must hold exactly these bytes.
	 */
	private final byte[] installer = "stand-in installer".getBytes();
	private final List<String> dialogs = new ArrayList<String>();
	/**
	 * Set by the callback of message to the path of the downloaded file; stays null when nothing
	 * is downloaded.
	 */
	private String downloaded;
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		// Built from the port actually bound, so every URL points at this server.
		base = "http://localhost:" + server.getAddress().getPort();
		serve("/wms4_setup.exe", installer);
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private void serve(String path, final byte[] body)
	{
		// Answers every request under the path with status 200, the exact content length and the
		// fixed body; paths with no context get HttpServer's 404.
		server.createContext(path, ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
	}

	/** Runs the check of version 1.0.1 as the program does, recording and confirming every dialog. */
	private void check() throws Exception
	{
		// The timer fires on the event thread, and a modal dialog opened inside message keeps
		// dispatching events, so the dialogs are still answered while invokeAndWait blocks.
		Timer answer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
			{
				// Window.getWindows also lists dialogs that are already closed, so only showing
				// dialogs are answered.
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				// Takes the dialog's first content component to be its JOptionPane; setting YES on
				// the pane closes the dialog.
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				dialogs.add(String.valueOf(pane.getMessage()));
				pane.setValue(JOptionPane.YES_OPTION);
			}
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> new UpdateManager(1, 0, 1, base + "/wms4_update/wms4.dat").message(null, HOMEPAGE, f -> downloaded = f));
		answer.stop();
	}

	@Test
	public void newerVersionIsDownloadedAndHandedOn() throws Exception
	{
		// a newer minor level beats the running bugfix level
		serve("/wms4_update/wms4.dat", ("1.1.0\n" + base + "/wms4_setup.exe\n").getBytes());
		check();
		// Exactly one dialog was answered, and the file handed to the callback holds the served
		// installer.
		assertEquals(1, dialogs.size());
		assertArrayEquals(installer, Files.readAllBytes(Paths.get(downloaded)));
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception
	{
		// The served version equals the running 1.0.1, so one dialog appears and nothing is
		// downloaded.
		serve("/wms4_update/wms4.dat", ("1.0.1\n" + base + "/wms4_setup.exe\n").getBytes());
		check();
		assertEquals(1, dialogs.size());
		assertNull(downloaded);
	}

	@Test
	public void missingInfoFileNamesTheHomepage() throws Exception
	{
		// No info file is served, so the request gets a 404 and the single dialog must name the
		// homepage.
		check();
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0).contains(HOMEPAGE));
		assertNull(downloaded);
	}
}
