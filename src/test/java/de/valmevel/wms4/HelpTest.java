/*
 * Starts a program instance, asks it to open its help and checks that a help frame appears whose
 * viewer shows the topic id "einleitung" from an existing local file, then disposes of both
 * frames.
 */
package de.valmevel.wms4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The help window of the running program.
 */
public class HelpTest {

	private JHelp helpViewer;

	@Test
	public void helpOpensAtEinleitung() throws Exception
	{
		final WMS4[] program = new WMS4[1];
		SwingUtilities.invokeAndWait(() -> program[0] = new WMS4());
		// a failing help shows a modal message, so the test only waits for the help window
		SwingUtilities.invokeLater(() -> program[0].help());
		// Polls up to 100 times at 100 ms, about ten seconds, before the assertion reports that no
		// help frame appeared.
		for (int i = 0; i < 100 && helpViewer == null; i++)
		{
			Thread.sleep(100);
			// Frames and their contents are read on the event dispatch thread.
			SwingUtilities.invokeAndWait(() -> {
				for (Frame f : Frame.getFrames())
				{
					if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0
							&& ((JFrame) f).getContentPane().getComponent(0) instanceof JHelp)
						helpViewer = (JHelp) ((JFrame) f).getContentPane().getComponent(0);
				}
			});
		}
		assertNotNull(helpViewer);
		assertEquals("einleitung", helpViewer.getModel().getCurrentID().id);
		// toURI and File only give an existing file when the help page is a local file URL.
		assertTrue(new File(helpViewer.getModel().getCurrentURL().toURI()).isFile());
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(helpViewer).dispose();
			program[0].getFrame().dispose();
		});
	}
}
