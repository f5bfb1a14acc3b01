/*
 * Copies a person with two sessions from the local store to a server store through the buttons of
 * the DataTransfer panel, and then back again. After each copy it counts the sessions that
 * arrived. The helper copy selects the source row, notes the ids already in the target list,
 * clicks the transfer button and returns the id that newly appears.
 */
package de.valmevel.wms4.gui.administration;

import static org.junit.Assert.assertEquals;

import de.valmevel.wms4.computation.DataStore;
import de.valmevel.wms4.computation.DatabaseConnector;
import de.valmevel.wms4.computation.ServerStoreTest;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.PersonLabel;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JList;

import org.h2.tools.Server;
import org.junit.Test;

public class DataTransferTest {

	@Test
	public void copiesPersonWithSessionsBothWays() throws Exception {
		Server server = ServerStoreTest.startServer();
		try {
			// The connector location is set to 1 for the test. The finally block restores 0 and
			// stops the server whatever fails.
			DatabaseConnector.getConnector().setLocation(1);
			DataStore local = DatabaseConnector.getConnector().getLocalStore();
			DataStore remote = DatabaseConnector.getConnector().getServerStore();
			long id = local.insertPerson(ServerStoreTest.person("Transfer"));
			for (int day = 1; day <= 2; day++) {
				TestSession session = new TestSession();
				session.setTestDay(new int[] {2021, 6, day});
				local.insertTestSession(id, session);
			}

			DataTransfer transfer = new DataTransfer();
			// The panel is built before localList, serverList and the transfer buttons are used;
			// its return value is not needed.
			transfer.getPanel();
			long remoteId = copy(transfer.localList, id, transfer, true);
			assertEquals("Transfer", remote.getPerson(remoteId).getLastName());
			assertEquals(2, remote.getTestSessions(remoteId).length);

			// The local original is removed before copying back, so the copy becomes a new local
			// person whose sessions can be counted.
			local.removePerson(id);
			long localId = copy(transfer.serverList, remoteId, transfer, false);
			assertEquals(2, local.getTestSessions(localId).length);
			local.removePerson(localId);
		} finally {
			DatabaseConnector.getConnector().setLocation(0);
			server.stop();
		}
	}

	/**
	 * Selects the person in the list, copies it and returns the id of the person that is new in
	 * the other list.
	 */
	private static long copy(JList<PersonLabel> list, long id, DataTransfer transfer, boolean toServer) {
		// Selects the last row with that id; if the id is not listed, no row is selected.
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (list.getModel().getElementAt(i).getId() == id)
				list.setSelectedIndex(i);
		JList<PersonLabel> other = toServer ? transfer.serverList : transfer.localList;
		// The ids present before the click let the loop after it find the single new row. If none
		// appears, copy returns -1.
		Set<Long> before = new HashSet<Long>();
		for (int i = 0; i < other.getModel().getSize(); i++)
			before.add(other.getModel().getElementAt(i).getId());
		(toServer ? transfer.toServer : transfer.toLocal).doClick();
		for (int i = 0; i < other.getModel().getSize(); i++)
			if (!before.contains(other.getModel().getElementAt(i).getId()))
				return other.getModel().getElementAt(i).getId();
		return -1;
	}
}
