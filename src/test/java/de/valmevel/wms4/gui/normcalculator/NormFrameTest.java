package de.valmevel.wms4.gui.normcalculator;

import static org.junit.Assert.assertEquals;

import de.valmevel.wms4.tools.Evaluation;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NormFrameTest
{
	private NormFrame frame;

	/** Opens the frame as WMS4.calculator does, with the bounds around z = 1 that it adds. */
	@Before
	public void open()
	{
		Evaluation evaluation = new Evaluation();
		evaluation.add(1.3333d, "hoch");
		evaluation.add(0.6667d, "hoher Durchschnitt");
		evaluation.add(Double.NEGATIVE_INFINITY, "niedriger");
		frame = new NormFrame(evaluation, "normwertrechner", "", "WMS-IV-Auswertungsprogramm", -.667, .667);
	}

	@After
	public void close()
	{
		frame.dispose();
	}

	private void type(int field, String text)
	{
		frame.fields[field].setText(text);
		frame.fields[field].dispatchEvent(new KeyEvent(frame.fields[field], KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, KeyEvent.VK_3, '3'));
	}

	private double value(int field)
	{
		return Double.parseDouble(frame.fields[field].getText().replace(',', '.'));
	}

	@Test
	public void wertpunkteConvertToTheOtherScales()
	{
		type(0, "13");
		assertEquals(115, value(1), 1e-9);
		assertEquals(60, value(2), 1e-9);
		assertEquals(1.0, value(3), 1e-9);
		assertEquals(84.1, Double.parseDouble(frame.percentile.getText().replace(',', '.')), 0.05);
		// z = 1.0 lies between the bounds 0.6667 and 1.3333.
		assertEquals("hoher Durchschnitt", frame.evaluationLabel.getText());
	}

	@Test
	public void emptyOrNonNumericFieldComputesNothing()
	{
		type(0, "");
		type(1, "abc");
		assertEquals("", frame.fields[2].getText());
		assertEquals("", frame.percentile.getText());
	}
}
