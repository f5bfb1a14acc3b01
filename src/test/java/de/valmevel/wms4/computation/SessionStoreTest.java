/*
 * Stores a session with one raw score, twelve screening values, a screening total and nine
 * comments through the DatabaseConnector instance. It then loads the session back by the returned
 * id and compares the total, two raw slots, the comment flag and the comments.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.data.TestSession;

import org.junit.Test;

public class SessionStoreTest {

	@Test
	public void storedSessionKeepsScreeningTotalAndComments() {
		TestSession s = NormCalculatorTest.session(NormCalculatorTest.person(1980, 2), 0, new int[] {3});
		s.setCCData(new int[] {5, 5, 20, 0, 20, 0, 12, 3, 20, 0, 0, 10});
		s.setCognitiveScreeeningValue(51);
		s.setComments(new String[] {"ruhig", "", "", "", "", "", "", "", "ermüdet"});
		DataStore store = DatabaseConnector.getInstance();

		TestSession loaded = store.getTestSession(store.insertTestSession(s));

		assertEquals(51, loaded.getCognitiveScreeeningValue());
		// The reads of slots 20 and 31 show where the screening values land: the first value, 5,
		// in slot 20 and the last, 10, in slot 31.
		assertEquals(5, loaded.getRawData(20));
		assertEquals(10, loaded.getRawData(31));
		assertTrue(loaded.isComment());
		assertArrayEquals(s.getComments(), loaded.getComments());
	}
}
