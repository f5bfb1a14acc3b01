/*
 * Stores a session whose ten subtest raw scores are all zero and whose screening value is 51,
 * builds the draft text from its id, and checks four sentences of it. These are the person and
 * test days, the test age, a percentile below the table, and the screening verdict.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.data.TestSession;

import org.junit.Test;

public class DraftGeneratorTest {

	@Test
	public void draftKeepsThe31stAndMarksPercentilesPastTheTable() {
		// raw scores 0 give the lowest scaled scores, whose index sums lie below the table
		TestSession s = NormCalculatorTest.session(NormCalculatorTest.person(1980, 2), 0, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		s.setCognitiveScreeeningValue(51);
		long id = DatabaseConnector.getInstance().insertTestSession(s);

		String draft = DraftGenerator.generateDraft(id);

		assertTrue(draft, draft.contains("Erika Muster, geboren am 31.5.1980, wurde am 31.5.2020 "));
		// Birth and test day fall on the same day of the year, forty years apart, so the age comes
		// out at exactly 40 years and 0 months.
		assertTrue(draft, draft.contains("Das Testalter betrug zum Testzeitpunkt 40 Jahre und 0 Monat(e)."));
		assertTrue(draft, draft.contains("Prozentrang von unter 0"));
		assertTrue(draft, draft.contains("einen Wert von 51. Dieses Ergebnis ist grenzwertig."));
	}
}
