/*
 * Creates the program's main object once on the event thread and waits until its frame's cursor is
 * back to the default. Before each test it opens a fresh NormFrame calculator through calculator;
 * after each test it disposes it. Typing is imitated by setting a field's text and dispatching a
 * key release. The tests then read the other fields, the percentile and the rating label.
 */
package de.valmevel.wms4.gui.normcalculator;

import static org.junit.Assert.assertEquals;

import de.valmevel.wms4.WMS4;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NormFrameTest
{
	private static WMS4 wms;
	private NormFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		Preferences.userNodeForPackage(WMS4.class).putInt("location", 0);
		SwingUtilities.invokeAndWait(() -> wms = new WMS4());
		while (wms.getFrame().getCursor().getType() != Cursor.DEFAULT_CURSOR) Thread.sleep(50);
	}

	@AfterClass
	public static void stop()
	{
		// The WMS4 object was registered as a preference listener, so it is removed before the
		// frame is disposed.
		Preferences.userNodeForPackage(WMS4.class).removePreferenceChangeListener(wms);
		wms.getFrame().dispose();
	}

	/** Opens the calculator as the menu does, with the program's own bounds. */
	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(wms::calculator);
		// Takes the last showing NormFrame that Window.getWindows lists.
		for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof NormFrame) frame = (NormFrame) w;
	}

	@After
	public void close()
	{
		frame.dispose();
	}

	private void type(int field, String text)
	{
		frame.fields[field].setText(text);
		// The key code and character are fixed whatever the text; the event only needs to reach
		// the field's key listeners.
		frame.fields[field].dispatchEvent(new KeyEvent(frame.fields[field], KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, KeyEvent.VK_3, '3'));
	}

	private double value(int field)
	{
		// The fields show a comma as the decimal separator, which parseDouble does not accept.
		return Double.parseDouble(frame.fields[field].getText().replace(',', '.'));
	}

	@Test
	public void wertpunkteConvertToTheOtherScales()
	{
		// 13 lies one standard deviation of 3 above the mean of 10, so z is 1.0. The expected
		// values follow from that: index 100 + 15 = 115, 50 + 10 = 60, and a percentile of about
		// 84.1.
		type(0, "13");
		assertEquals(115, value(1), 1e-9);
		assertEquals(60, value(2), 1e-9);
		assertEquals(1.0, value(3), 1e-9);
		assertEquals(84.1, Double.parseDouble(frame.percentile.getText().replace(',', '.')), 0.05);
		// z = 1.0 lies between the bounds 0.6667 and 1.3333.
		assertEquals("<html><b>Bewertung:</b> hoher Durchschnitt", frame.evaluationLabel.getText());
	}

	@Test
	public void indexOf130OrMoreIsRatedVeryHigh()
	{
		// 125 is rated hoch and 130 sehr hoch, so the upper band starts at 130.
		type(1, "125");
		assertEquals("<html><b>Bewertung:</b> hoch", frame.evaluationLabel.getText());
		type(1, "130");
		assertEquals("<html><b>Bewertung:</b> sehr hoch", frame.evaluationLabel.getText());
	}

	@Test
	public void emptyOrNonNumericFieldComputesNothing()
	{
		// Neither the empty text nor the non-numeric one fills the third field or the percentile.
		type(0, "");
		type(1, "abc");
		assertEquals("", frame.fields[2].getText());
		assertEquals("", frame.percentile.getText());
	}
}
