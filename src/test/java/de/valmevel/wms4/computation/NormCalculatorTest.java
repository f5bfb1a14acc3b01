/*
 * Checks NormCalculator.normalize on sessions built for stored persons, at the ages 40 and 75. The
 * cases are raw scores that map to the mean in every subtest, the same scores with one subtest set
 * to -1, and a run with both serialized norm tables renamed away. The name ordering is what puts
 * the missing-table test first: "aMissingNorm..." sorts before "aMissingSubtest..." and
 * "meanScores...". The static helpers person and session are also used by other test classes to
 * create data.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valmevel.wms4.DataExchangeTest.Answers;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestSession;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The norm tables are read at the first evaluation of a run, so the case without them runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NormCalculatorTest {

	/** Raw scores giving the scaled score 10 in every subtest, at the ages 40 (version 0) and 75 (version 1). */
	private static final int[][] MEAN_RAW = {
			{24, 24, 27, 7, 57, 57, 21, 21, 12, 24},
			{26, 19, 19, 5, -1, -1, 21, 21, -1, 24}};

	/** Stores a person born on 31.5. of the given year with the given schooling. */
	static long person(int birthYear, int degree) {
		Person p = new Person();
		p.setFirstName("Erika");
		p.setLastName("Muster");
		p.setBirthDay(new int[] {birthYear, 5, 31});
		p.setDegree(degree);
		return DatabaseConnector.getInstance().insertPerson(p);
	}

	/** A session of 31.5.2020 with the given raw scores of the subtests 0 to 9. */
	static TestSession session(long personID, int version, int[] raw) {
		TestSession s = new TestSession();
		s.setPersonID(personID);
		s.setTestDay(new int[] {2020, 5, 31});
		s.setTestVersion(version);
		for (int i = 0; i < raw.length; i++) {
			s.setRawData(i, raw[i]);
		}
		return s;
	}

	private static TestSession normalize(int version, int missingSubtest) {
		// Cloned so that blanking a subtest does not change the shared table for later calls.
		int[] raw = MEAN_RAW[version].clone();
		if (missingSubtest > -1) {
			raw[missingSubtest] = -1;
		}
		// The birth years 1980 and 1945, against the 2020 test day, give the ages 40 and 75 that
		// MEAN_RAW is built for. Both persons get schooling degree 2.
		TestSession s = session(person(version == 0 ? 1980 : 1945, 2), version, raw);
		// The same screening data and value 51 are used for both versions. Only the age band
		// differs, which is why the interpretation expected below differs.
		s.setCCData(new int[] {5, 5, 20, 0, 20, 0, 12, 3, 20, 0, 0, 10});
		s.setCognitiveScreeeningValue(51);
		return NormCalculator.normalize(s);
	}

	@Test(timeout = 60000)
	public void aMissingNormTableEndsTheEvaluationWithARemark() throws Exception {
		// Both tables are renamed aside with a suffix. The finally block renames them back even
		// when an assertion fails, so the later tests find them.
		File[] files = {new File("norms", "subtests.ser"), new File("norms", "subtests2.ser")};
		for (File f : files) assertTrue(f.renameTo(new File(f.getPath() + ".weg")));
		try {
			// one message for each table, then the one of the evaluation
			Answers answers = new Answers(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
			TestSession s = normalize(0, -1);
			answers.join();
			// The third message (index 2) is the one from the evaluation itself, after one message
			// for each table.
			assertTrue(answers.messages.get(2), answers.messages.get(2).contains("Die Daten k\u00f6nnen nicht ausgewertet werden."));
			assertTrue(s.getRemarks(), s.getRemarks().startsWith("Bei der Initialisierung der Normwert-Tabellen ist ein Fehler aufgetreten."));
			// Without tables the first index scale keeps -1 instead of an index.
			assertEquals(-1, s.getIndexScale(0).getIndex());
		} finally {
			for (File f : files) new File(f.getPath() + ".weg").renameTo(f);
		}
	}

	@Test
	public void meanScoresGiveIndex100InEveryScaleOfBothVersions() {
		// Expected sums per version and index scale. Every subtest scores 10, so a sum of 40 comes
		// from four subtests, 30 from three and 20 from two. A -1 marks a scale that version 1
		// cannot fill.
		int[][] sums = {{40, 40, 20, 40, 40}, {40, 20, -1, 30, 30}};
		for (int v = 0; v < 2; v++) {
			TestSession s = normalize(v, -1);
			assertEquals(v == 0 ? 40 : 75, s.getAge(0));
			for (int i = 0; i < 5; i++) {
				assertEquals("version " + v + " scale " + i, sums[v][i], s.getIndexScale(i).getSumm());
				// Every filled scale gives index 100, the mean; a -1 sum must give a -1 index.
				assertEquals("version " + v + " scale " + i, sums[v][i] < 0 ? -1 : 100, s.getIndexScale(i).getIndex());
			}
			// With no subtest missing there is nothing to remark.
			assertEquals("", s.getRemarks());
			// screening bands 30-44 and over 69, schooling 2
			assertEquals(v == 0 ? "grenzwertig" : "Durchschnitt", s.getScreeningInterpretation());
		}
	}

	@Test
	public void aMissingSubtestEmptiesItsScalesAndNamesThem() {
		for (int v = 0; v < 2; v++) {
			// Blanking subtest 2 empties scales 0 and 3 while scale 1 still reaches 100. The
			// remarks then hold two lines, each naming one scale by title and abbreviation, and
			// none names VIG.
			TestSession s = normalize(v, 2);
			assertEquals(-1, s.getIndexScale(0).getIndex());
			assertEquals(-1, s.getIndexScale(3).getIndex());
			assertEquals(100, s.getIndexScale(1).getIndex());
			String remarks = s.getRemarks();
			assertEquals(remarks, 2, remarks.split("\n").length);
			assertTrue(remarks, remarks.contains("'Auditives Ged\u00e4chtnis' (AUG)"));
			assertTrue(remarks, remarks.contains("'Unmittelbare Wiedergabe' (UWG)"));
			assertFalse(remarks, remarks.contains("(VIG)"));
		}
	}
}
