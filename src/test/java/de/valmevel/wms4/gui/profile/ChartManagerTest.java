/*
 * Stores a session through ReportTest.storeSession and builds a ChartManager panel. The test picks
 * the session's person in the first combo box and then the first session in the second. Both
 * profile panels must hold an image only once the session is picked.
 */
package de.valmevel.wms4.gui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.gui.report.ReportTest;
import de.valmevel.wms4.tools.PersonLabel;
import de.valmevel.wms4.tools.SessionLabel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The profiles screen draws the profiles of the session the user picks.
 */
public class ChartManagerTest {

	@Test
	public void pickedSessionShowsBothProfiles() {
		long sessionid = ReportTest.storeSession(1);
		long personid = DatabaseConnector.getInstance().getTestSession(sessionid).getPersonID();
		ChartManager manager = new ChartManager();
		List<JComboBox<?>> boxes = new ArrayList<JComboBox<?>>();
		List<ChartManager.ImagePanel> profiles = new ArrayList<ChartManager.ImagePanel>();
		// Only direct children of the panel are searched. Boxes and image panels are kept in
		// component order, so the first box lists persons and the second sessions.
		for (Component c : manager.getPanel().getComponents()) {
			if (c instanceof JComboBox) boxes.add((JComboBox<?>) c);
			if (c instanceof ChartManager.ImagePanel) profiles.add((ChartManager.ImagePanel) c);
		}
		JComboBox<?> persons = boxes.get(0);
		JComboBox<?> sessions = boxes.get(1);
		for (int i = 0; i < persons.getItemCount(); i++)
			if (((PersonLabel) persons.getItemAt(i)).getId() == personid)
				persons.setSelectedIndex(i);
		// Selecting the person alone draws no profile yet.
		assertNull(profiles.get(0).getImage());

		// Index 0 must be the stored session, which the next line checks by its id.
		sessions.setSelectedIndex(0);
		assertEquals(sessionid, ((SessionLabel) sessions.getSelectedItem()).getSessionID());
		assertNotNull(profiles.get(0).getImage());
		assertNotNull(profiles.get(1).getImage());
	}
}
