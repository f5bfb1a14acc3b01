/*
 * Computes the norm results of one test session and writes them back into the same TestSession
 * object, adding remarks where a value cannot be computed. normalize first loads two serialized
 * norm tables into static fields, once per program run, and derives the age from the person's
 * birthday and the test day. It then runs four steps in a fixed order, because each step reads
 * what the step before it stored in the session. Raw scores go through age-banded table rows into
 * per-subtest scores, the scores are summed into scale sums and index values, deviations from
 * scale means give critical values and base rates, and the cognitive screening is interpreted
 * last. Throughout, -1 marks a subtest or sum that has no value.
 */
package de.valmevel.wms4.computation;

import de.valmevel.wms4.data.CognitiveScreeningTable;
import de.valmevel.wms4.data.IndexTable;
import de.valmevel.wms4.data.IndexValue;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.ProcessCumulatedTable;
import de.valmevel.wms4.data.SubtestDifference;
import de.valmevel.wms4.data.SubtestTable;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.DateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.JOptionPane;

/**
 * Klasse für die eigentliche Berechnung der Normwerte.
 * 
 */
public class NormCalculator {
	/**
	 * Norm table for subtest scores, indexed as [test version][age row]; it stays null until
	 * subtests.ser has been read successfully, and while it is null each call to
	 * initializeSubtestNorms tries to read it again.
	 */
	private static SubtestTable[][] subtestTable = null;
	/**
	 * Table of cumulated process values, read from subtests2.ser and indexed as [version][age
	 * row]; it is loaded independently of subtestTable, so one table can be present while the
	 * other is still null.
	 */
	private static ProcessCumulatedTable[][] processTable = null;

	/**
	 * Berechnet die Normenwerte für ein Testsession.
	 * 
	 * @param sessionid
	 *            DatenbankID des Testsessions.
	 * @return Das verarbeitete Testsession.
	 */
	public static TestSession normalize(long sessionid) {
		// Lade komplette Session-Daten
		TestSession session = DatabaseConnector.getInstance().getTestSession(
				sessionid);

		// Starte die Berechnungen
		return normalize(session);
	}

	/**
	 * Runs the steps in order on the given session and returns that same object. An early return
	 * after a table or age failure leaves all later results unset, and only a remark explains why.
	 */
	public static TestSession normalize(TestSession session) {
		// Lade die Normwert-Tabellen
		try {
			// A failure here is shown and noted in the session, and the calculation stops.
			initializeSubtestNorms();
		} catch (Exception e) {
			e.printStackTrace();
			// If a file failed to load, its own dialog has already been shown, so the user sees
			// two dialogs; e.getMessage() here carries the text of the IllegalStateException
			// thrown at the end of initializeSubtestNorms.
			JOptionPane
					.showMessageDialog(
							null,
							"Bei der Initialisierung der Normwert-Tabellen ist ein Fehler aufgetreten.\n"
									+ "Die Daten k\u00f6nnen nicht ausgewertet werden.\n\n"
									+ "Fehlermeldung:\n" + e.getMessage(),
							"Fehler bei der Initialisierung",
							JOptionPane.ERROR_MESSAGE);
			// Without the tables no value can be computed, so the session comes back with only
			// this remark, as after a failed age calculation.
			session.addRemarks("Bei der Initialisierung der Normwert-Tabellen ist ein Fehler aufgetreten. Die Ergebnisse konnten entweder gar nicht, oder nur unvollst\u00e4ndig ausgewertet werden.");
			return session;
		}

		// Lade die Person dazu
		Person person = DatabaseConnector.getInstance().getPerson(
				session.getPersonID());

		// Berechne das Alter
		try {
			// Only a DateException is caught here; the stored age is later read back through
			// getAge(0) to choose table rows.
			session.setAge(AgeCalculator.computeAge(person.getBirthDay(),
					session.getTestDay(), session.getTestVersion()));
		} catch (DateException e) {
			// The rest is skipped because every table lookup after this point needs the age.
			session.addRemarks("Bei der Berechnung des Alters ist ein Fehler aufgetreten.");
			return session;
		}

		// Berechne Normwerte
		computeSubtestNorms(session);

		// Berechne Indicees
		computeIndicees(session);

		// Berechne Untertestunterschiede
		computeSubtestDifferences(session);

		// Berechne Interpretation des Screenings
		computeScreeningInterpretation(person, session);

		// Problems in the four steps above never throw; they show up as remarks, -1 entries or
		// empty strings inside the session.
		return session;
	}

	/**
	 * Initialisiert die Tabelle mit den Normwerten der Subtests. Es wird nur
	 * einmal beim aktuellen Lauf des Programms durchgeführt, da sich die Daten
	 * der Normtabelle während des Programmlaufs nicht ändern.
	 */
	private static void initializeSubtestNorms() {
		// Lese Normwert-Tabelle der Untertests ein
		if (subtestTable == null) {
			// The relative path is resolved against the working directory of the running program,
			// so the norms folder must be found there.
			File file = new File("norms" + File.separator + "subtests.ser");
			// try-with-resources closes both streams, whether the read succeeds or fails.
			try (FileInputStream fileIn = new FileInputStream(file);
					ObjectInputStream in = new ObjectInputStream(fileIn)) {
				// A wrong object type raises a ClassCastException, which the catch below also
				// handles, so the field then stays null.
				subtestTable = (SubtestTable[][]) in.readObject();
			} catch (Exception e) {
				// The error is shown but not rethrown; the null check at the end of this method
				// turns it into an exception for normalize.
				JOptionPane
						.showMessageDialog(
								null,
								"Beim Einlesen der Normdaten der Untertests (subtests.ser) ist ein Fehler aufgetreten.\n"
										+ "Fehlercode: " + e.getMessage(),
								"Fehler beim Einlesen der Normwerte",
								JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}

		// Lese Tabelle der kumulierten Prozesswerte ein
		if (processTable == null) {
			// Loaded even when subtests.ser failed, so a table that did load is kept and a later
			// call only retries the missing one.
			File file = new File("norms" + File.separator + "subtests2.ser");
			try (FileInputStream fileIn = new FileInputStream(file);
					ObjectInputStream in = new ObjectInputStream(fileIn)) {
				processTable = (ProcessCumulatedTable[][]) in.readObject();
			} catch (Exception e) {
				JOptionPane
						.showMessageDialog(
								null,
								"Beim Einlesen der Normdaten der Untertests (subtests2.ser) ist ein Fehler aufgetreten.\n"
										+ "Fehlercode: " + e.getMessage(),
								"Fehler beim Einlesen der Normwerte",
								JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}

		// Every session needs both tables, so a missing one ends the calculation in normalize.
		if (subtestTable == null || processTable == null)
			throw new IllegalStateException("Die Normwert-Tabellen konnten nicht eingelesen werden.");
	}

	/**
	 * Bestimmt die Normwerte der Untertests.
	 * 
	 * @param session
	 *            Sessiondaten.
	 */
	private static void computeSubtestNorms(TestSession session) {
		// Bestimme die Version des Tests
		int version = session.getTestVersion();

		// Ermittle, welche Tabellenzeile verwendet werden soll
		int age = 0;
		// Thirty-seven slots, all preset to -1; each version's branch below fills only some of
		// them, and every slot it skips keeps -1, which computeIndicees treats as missing.
		int[] indexData = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1 };
		// Five process slots; version 0 fills all five, while the other version leaves slot 2 at
		// -1.
		int[] processCumPercentIndex = { -1, -1, -1, -1, -1 };
		// Version 0 uses nine age rows: under 18 is row 0, 18-19 row 1, 20-24 row 2, 25-29 row 3,
		// 30-34 row 4, 35-44 row 5, 45-54 row 6, 55-64 row 7, and 65 or more row 8; for example,
		// age 40 fails the tests for 65, 55 and 45 and passes >= 35, giving row 5.
		if (version == 0) {
			if (session.getAge(0) >= 65) {
				age = 8;
			} else {
				if (session.getAge(0) >= 55) {
					age = 7;
				} else {
					if (session.getAge(0) >= 45) {
						age = 6;
					} else {
						if (session.getAge(0) >= 35) {
							age = 5;
						} else {
							if (session.getAge(0) >= 30) {
								age = 4;
							} else {
								if (session.getAge(0) >= 25) {
									age = 3;
								} else {
									if (session.getAge(0) >= 20) {
										age = 2;
									} else {
										if (session.getAge(0) >= 18) {
											age = 1;
										} else {
											age = 0;
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			// Every version other than 0 uses five rows: under 70 is row 0, 70-74 row 1, 75-79 row
			// 2, 80-84 row 3, and 85 or more row 4; for example, age 77 gives row 2.
			if (session.getAge(0) >= 85) {
				age = 4;
			} else {
				if (session.getAge(0) >= 80) {
					age = 3;
				} else {
					if (session.getAge(0) >= 75) {
						age = 2;
					} else {
						if (session.getAge(0) >= 70) {
							age = 1;
						} else {
							age = 0;
						}
					}
				}
			}
		}

		// Bestimme Normwerte anhand der Rohwerte
		if (version == 0) {
			// 0 og AUG/DMGD/M1
			indexData[0] = subtestTable[version][age].getValue(0,
					session.getRawData(0));

			// 1 uk AUG/DMGD/M2
			indexData[1] = subtestTable[version][age].getValue(1,
					session.getRawData(1));

			// 2 og AUG/BFSR/M1
			indexData[2] = subtestTable[version][age].getValue(2,
					session.getRawData(2));

			// 3 uk AUG/BFSR/M2
			indexData[3] = subtestTable[version][age].getValue(3,
					session.getRawData(3));

			// 4 og AUG/BFSR/m1
			indexData[4] = subtestTable[version][age].getValue(5,
					session.getRawData(4));

			// 5 uk AUG/BFSR/m2
			indexData[5] = subtestTable[version][age].getValue(8,
					session.getRawData(5));

			// 6 og DMGD/BFD/M1
			indexData[6] = subtestTable[version][age].getValue(11,
					session.getRawData(6));

			// 7 uk DMGD/BFD/M2
			indexData[7] = subtestTable[version][age].getValue(12,
					session.getRawData(7));

			// 8 og BFRDSV/M1
			indexData[8] = subtestTable[version][age].getValue(13,
					session.getRawData(8));

			// 9 uk BFRDSV/M2
			indexData[9] = subtestTable[version][age].getValue(14,
					session.getRawData(9));

			// 10 og GED/m1
			processCumPercentIndex[0] = processTable[version][age].getIndex(0,
					session.getRawData(10));

			// 11 uk GED/m2
			processCumPercentIndex[1] = processTable[version][age].getIndex(1,
					session.getRawData(11));

			// 12 lr GEDR/M1
			indexData[12] = subtestTable[version][age].getValue(4,
					session.getRawData(12));

			// 13 lr FLR/KAD
			indexData[13] = subtestTable[version][age].getValue(6,
					session.getRawData(13));

			// 14 lr BFSRemT/M1
			indexData[14] = subtestTable[version][age].getValue(7,
					session.getRawData(14));

			// 15 lr BFRDSRev/M1
			indexData[15] = subtestTable[version][age].getValue(9,
					session.getRawData(15));

			// 16 lr BFRDSRemT/M1
			indexData[16] = subtestTable[version][age].getValue(10,
					session.getRawData(16));

			// 17 um GEDR/m1
			processCumPercentIndex[2] = processTable[version][age].getIndex(2,
					session.getRawData(17));

			// 18 um CLRatio/Indikator
			processCumPercentIndex[3] = processTable[version][age].getIndex(3,
					session.getRawData(18));

			// 19 um FLR/m1
			processCumPercentIndex[4] = processTable[version][age].getIndex(4,
					session.getRawData(19));
		} else {
			// 0 og AUG/DMGD/M1
			indexData[0] = subtestTable[version][age].getValue(0,
					session.getRawData(0));

			// 1 uk AUG/DMGD/M2
			indexData[1] = subtestTable[version][age].getValue(1,
					session.getRawData(1));

			// 2 og AUG/BFSR/M1
			indexData[2] = subtestTable[version][age].getValue(2,
					session.getRawData(2));

			// 3 uk AUG/BFSR/M2
			indexData[3] = subtestTable[version][age].getValue(3,
					session.getRawData(3));

			// 4 og DMGD/BFD/M
			indexData[6] = subtestTable[version][age].getValue(5,
					session.getRawData(6));

			// 5 uk BFRDSV/M1
			indexData[7] = subtestTable[version][age].getValue(6,
					session.getRawData(7));

			// 6 og BFRDSV/M2
			indexData[9] = subtestTable[version][age].getValue(7,
					session.getRawData(9));

			// 7 m GED/m1
			processCumPercentIndex[0] = processTable[version][age].getIndex(0,
					session.getRawData(10));

			// 8 um GED/m2
			processCumPercentIndex[1] = processTable[version][age].getIndex(1,
					session.getRawData(11));

			// 9 m FLR/M1
			indexData[12] = subtestTable[version][age].getValue(4,
					session.getRawData(12));

			// 10 um FLR/KAD
			processCumPercentIndex[3] = processTable[version][age].getIndex(2,
					session.getRawData(18));

			// 11 um FLR/m1
			processCumPercentIndex[4] = processTable[version][age].getIndex(3,
					session.getRawData(19));
		}

		// In the branches above, the raw slot and the indexData slot mostly share a number while
		// the table column is chosen separately. For example, version 0 reads raw slot 4 through
		// column 5 into indexData[4], and the other version reads raw slot 6 through column 5 into
		// indexData[6].
		session.setIndexData(indexData);
		// In the other version, raw slots 18 and 19 go through process columns 2 and 3 into slots
		// 3 and 4.
		session.setProcessCumPercentIndex(processCumPercentIndex);
	}

	/**
	 * Bestimmt die gewichteten Summen der Indicees sowie die Indicees.
	 * 
	 * @param session
	 *            Sessiondaten.
	 */
	private static void computeIndicees(TestSession session) {
		// Initialisiere Summendaten
		int[] sum = { -1, -1, -1, -1, -1 };// AUG, VIG, VAGD, GS, VWG

		// Bestimme Summendaten (AUG, VIG, VAGD, GS, VWG)
		if (session.getTestVersion() == 0) {
			// AUG
			if ((session.getIndexData(0) == -1) || (session.getIndexData(1) == -1)
					|| (session.getIndexData(2) == -1) || (session.getIndexData(3) == -1)) {
				// A single -1 among slots 0-3 leaves sum[0] at -1, so AUG later gets an empty
				// IndexValue instead of a partial sum.
				session.addRemarks("Die Untertests der Skala 'Auditives Ged\u00e4chtnis' (AUG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				// For example, scores 10, 12, 9 and 11 give a sum of 42, which IndexTable later
				// looks up for scale 0.
				sum[0] = session.getIndexData(0) + session.getIndexData(1)
						+ session.getIndexData(2) + session.getIndexData(3);
			}

			// VIG
			if ((session.getIndexData(4) == -1) || (session.getIndexData(5) == -1)
					|| (session.getIndexData(6) == -1) || (session.getIndexData(7) == -1)) {
				// Version 0 builds VIG from slots 4-7, which are filled only in this version.
				session.addRemarks("Die Untertests der Skala 'Visuelles Ged\u00e4chtnis' (VIG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[1] = session.getIndexData(4) + session.getIndexData(5)
						+ session.getIndexData(6) + session.getIndexData(7);
			}

			// VAGD
			if ((session.getIndexData(8) == -1) || (session.getIndexData(9) == -1)) {
				// VAGD uses slots 8 and 9 and exists only in version 0; the other branch never
				// sets sum[2].
				session.addRemarks("Die Untertests der Skala 'Visuelles Arbeitsged\u00e4chtnis' (VAGD) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[2] = session.getIndexData(8) + session.getIndexData(9);
			}

			// GS
			if ((session.getIndexData(0) == -1) || (session.getIndexData(2) == -1)
					|| (session.getIndexData(4) == -1) || (session.getIndexData(6) == -1)) {
				// The GS sum is built from the first subtest of each pair (slots 0, 2, 4, 6), and
				// VWG below from the second (1, 3, 5, 7), so every score in slots 0-7 counts in
				// two sums.
				session.addRemarks("Die Untertests der Skala 'Unmittelbare Wiedergabe' (UWG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[3] = session.getIndexData(0) + session.getIndexData(2)
						+ session.getIndexData(4) + session.getIndexData(6);
			}

			// VWG
			if ((session.getIndexData(1) == -1) || (session.getIndexData(3) == -1)
					|| (session.getIndexData(5) == -1) || (session.getIndexData(7) == -1)) {
				// The VWG sum here takes slots 1, 3, 5 and 7.
				session.addRemarks("Die Untertests der Skala 'Verz\u00f6gerte Wiedergabe' (VWG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[4] = session.getIndexData(1) + session.getIndexData(3)
						+ session.getIndexData(5) + session.getIndexData(7);
			}
		} else {
			// AUG
			if ((session.getIndexData(0) == -1) || (session.getIndexData(1) == -1)
					|| (session.getIndexData(2) == -1) || (session.getIndexData(3) == -1)) {
				// The other version has no VAGD check, so sum[2] stays -1 without a remark and
				// scale 2 gets an empty IndexValue.
				session.addRemarks("Die Untertests der Skala 'Auditives Ged\u00e4chtnis' (AUG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[0] = session.getIndexData(0) + session.getIndexData(1)
						+ session.getIndexData(2) + session.getIndexData(3);
			}

			// VIG
			if ((session.getIndexData(6) == -1) || (session.getIndexData(7) == -1)) {
				// Here VIG has only two subtests, slots 6 and 7, because this version never fills
				// slots 4 and 5.
				session.addRemarks("Die Untertests der Skala 'Visuelles Ged\u00e4chtnis' (VIG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[1] = session.getIndexData(6) + session.getIndexData(7);
			}

			// GS
			if ((session.getIndexData(0) == -1) || (session.getIndexData(2) == -1)
					|| (session.getIndexData(6) == -1)) {
				// GS uses three slots here (0, 2, 6), which is why computeSubtestDifferences
				// divides this scale's sum by 3 for this version.
				session.addRemarks("Die Untertests der Skala 'Unmittelbare Wiedergabe' (UWG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[3] = session.getIndexData(0) + session.getIndexData(2)
						+ session.getIndexData(6);
			}

			// VWG
			if ((session.getIndexData(1) == -1) || (session.getIndexData(3) == -1)
					|| (session.getIndexData(7) == -1)) {
				// VWG likewise uses the three slots 1, 3 and 7.
				session.addRemarks("Die Untertests der Skala 'Verz\u00f6gerte Wiedergabe' (VWG) sind unvollst\u00e4ndig. Der Indexwert der Skala kann nicht berechnet werden.");
			} else {
				sum[4] = session.getIndexData(1) + session.getIndexData(3)
						+ session.getIndexData(7);
			}
		}

		// Setze Indicees (AUG, VIG, VAGD, GS, VWG)
		for (int i = 0; i < sum.length; i++) {
			// Sum position i is passed as the scale number, so the scales are stored in the order
			// AUG, VIG, VAGD, GS, VWG, positions 0-4, which later code reads through
			// getIndexScale.
			if (sum[i] == -1) {
				session.setIndexScale(i, new IndexValue());
			} else {
				session.setIndexScale(
						i,
						IndexTable.getIndexValue(i, session.getTestVersion(),
								sum[i]));
			}
		}
	}

	/**
	 * Berechnet Kritische Differenzen und Baserate
	 * 
	 * @param session
	 *            Die Session mit den Testergebnissen.
	 */
	private static void computeSubtestDifferences(TestSession session) {
		// sig is 0 when isSignificance2 is true and 1 otherwise; it is passed as the third
		// argument of getAbsolutDifference and selects which critical value is returned.
		int sig = 0;
		if (session.isSignificance2() == false) {
			sig = 1;
		}

		float[] scaleSum;
		float[] scaleMean;
		float[] subTestCriticalValue;
		String[] subTestBaseRate;

		// Version 0 has 16 base-rate positions (four scales of four subtests), while the other
		// version has 10 (4 + 3 + 3); VAGD is left out in both.
		if (session.getTestVersion() == 0) {
			// Ermittle die Scale Summen und den Durchschnitt der Summe der
			// Zeilen
			scaleSum = new float[4];
			scaleMean = new float[4];
			subTestCriticalValue = new float[16];
			subTestBaseRate = new String[16];

			// 0 AUG
			// 1 VIG
			// 2 VAGD
			// 3 GS
			// 4 VWG
			scaleSum[0] = session.getIndexScale(0).getSumm();
			// Scale 2 (VAGD) is skipped, so positions 2 and 3 here hold the index scales 3 (GS)
			// and 4 (VWG).
			scaleSum[1] = session.getIndexScale(1).getSumm();
			scaleSum[2] = session.getIndexScale(3).getSumm();
			scaleSum[3] = session.getIndexScale(4).getSumm();

			// Each of these scales has four subtests in version 0. For example, an AUG sum of 42
			// gives a mean of 10.5, and a subtest score of 12 then gives a deviation of +1.5 for
			// getBaserate.
			scaleMean[0] = session.getIndexScale(0).getSumm() / 4.0f;
			scaleMean[1] = session.getIndexScale(1).getSumm() / 4.0f;
			scaleMean[2] = session.getIndexScale(3).getSumm() / 4.0f;
			scaleMean[3] = session.getIndexScale(4).getSumm() / 4.0f;

			// Critical values are filled for every position, even with missing data; base rates
			// start as "" so any position skipped below stays an empty string rather than null.
			for (int i = 0; i < subTestCriticalValue.length; i++) {
				subTestCriticalValue[i] = SubtestDifference
						.getAbsolutDifference(session.getTestVersion(), i, sig);
				subTestBaseRate[i] = "";
			}

			// Untertests in AUG
			if ((scaleMean[0] >= 0) && (session.getIndexData(0) > -1)) {
				// A base rate is computed only when the scale mean is not negative and the subtest
				// score is not -1; otherwise the entry keeps "".
				subTestBaseRate[0] = SubtestDifference.getBaserate(
						session.getTestVersion(), 0, session.getIndexData(0)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(1) > -1)) {
				subTestBaseRate[1] = SubtestDifference.getBaserate(
						session.getTestVersion(), 1, session.getIndexData(1)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(2) > -1)) {
				subTestBaseRate[2] = SubtestDifference.getBaserate(
						session.getTestVersion(), 2, session.getIndexData(2)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(3) > -1)) {
				subTestBaseRate[3] = SubtestDifference.getBaserate(
						session.getTestVersion(), 3, session.getIndexData(3)
								- scaleMean[0]);
			}

			// Untertests in VIG
			if ((scaleMean[1] >= 0) && (session.getIndexData(4) > -1)) {
				// VIG positions 4-7 compare slots 4-7 with the VIG mean.
				subTestBaseRate[4] = SubtestDifference.getBaserate(
						session.getTestVersion(), 4, session.getIndexData(4)
								- scaleMean[1]);
			}

			if ((scaleMean[1] >= 0) && (session.getIndexData(5) > -1)) {
				subTestBaseRate[5] = SubtestDifference.getBaserate(
						session.getTestVersion(), 5, session.getIndexData(5)
								- scaleMean[1]);
			}

			if ((scaleMean[1] >= 0) && (session.getIndexData(6) > -1)) {
				subTestBaseRate[6] = SubtestDifference.getBaserate(
						session.getTestVersion(), 6, session.getIndexData(6)
								- scaleMean[1]);
			}

			if ((scaleMean[1] >= 0) && (session.getIndexData(7) > -1)) {
				subTestBaseRate[7] = SubtestDifference.getBaserate(
						session.getTestVersion(), 7, session.getIndexData(7)
								- scaleMean[1]);
			}

			// Untertests in GS
			if ((scaleMean[2] >= 0) && (session.getIndexData(0) > -1)) {
				// Positions 8-11 reuse slots 0, 2, 4 and 6, this time against the GS mean, so a
				// subtest has one base rate for each scale it belongs to.
				subTestBaseRate[8] = SubtestDifference.getBaserate(
						session.getTestVersion(), 8, session.getIndexData(0)
								- scaleMean[2]);
			}

			if ((scaleMean[2] >= 0) && (session.getIndexData(2) > -1)) {
				subTestBaseRate[9] = SubtestDifference.getBaserate(
						session.getTestVersion(), 9, session.getIndexData(2)
								- scaleMean[2]);
			}

			if ((scaleMean[2] >= 0) && (session.getIndexData(4) > -1)) {
				subTestBaseRate[10] = SubtestDifference.getBaserate(
						session.getTestVersion(), 10, session.getIndexData(4)
								- scaleMean[2]);
			}

			if ((scaleMean[2] >= 0) && (session.getIndexData(6) > -1)) {
				subTestBaseRate[11] = SubtestDifference.getBaserate(
						session.getTestVersion(), 11, session.getIndexData(6)
								- scaleMean[2]);
			}

			// Untertests in VWG
			if ((scaleMean[3] >= 0) && (session.getIndexData(1) > -1)) {
				// Positions 12-15 compare slots 1, 3, 5 and 7 with the VWG mean.
				subTestBaseRate[12] = SubtestDifference.getBaserate(
						session.getTestVersion(), 12, session.getIndexData(1)
								- scaleMean[3]);
			}

			if ((scaleMean[3] >= 0) && (session.getIndexData(3) > -1)) {
				subTestBaseRate[13] = SubtestDifference.getBaserate(
						session.getTestVersion(), 13, session.getIndexData(3)
								- scaleMean[3]);
			}

			if ((scaleMean[3] >= 0) && (session.getIndexData(5) > -1)) {
				subTestBaseRate[14] = SubtestDifference.getBaserate(
						session.getTestVersion(), 14, session.getIndexData(5)
								- scaleMean[3]);
			}

			if ((scaleMean[3] >= 0) && (session.getIndexData(7) > -1)) {
				subTestBaseRate[15] = SubtestDifference.getBaserate(
						session.getTestVersion(), 15, session.getIndexData(7)
								- scaleMean[3]);
			}
		} else {
			// Ermittle die Scale Summen und den Durchschnitt der Summe der
			// Zeilen
			scaleSum = new float[3];
			scaleMean = new float[3];
			subTestCriticalValue = new float[10];
			subTestBaseRate = new String[10];

			// 0 AUG
			// 1 GS
			// 2 VWG
			scaleSum[0] = session.getIndexScale(0).getSumm();
			scaleSum[1] = session.getIndexScale(3).getSumm();
			scaleSum[2] = session.getIndexScale(4).getSumm();

			// AUG still has four subtests, while GS and VWG have three each; for example, a GS sum
			// of 30 gives a mean of 10.0.
			scaleMean[0] = session.getIndexScale(0).getSumm() / 4.0f;
			scaleMean[1] = session.getIndexScale(3).getSumm() / 3.0f;
			scaleMean[2] = session.getIndexScale(4).getSumm() / 3.0f;

			for (int i = 0; i < subTestCriticalValue.length; i++) {
				subTestCriticalValue[i] = SubtestDifference
						.getAbsolutDifference(session.getTestVersion(), i, sig);
				subTestBaseRate[i] = "";
			}

			// Untertests in AUG
			if ((scaleMean[0] >= 0) && (session.getIndexData(0) > -1)) {
				subTestBaseRate[0] = SubtestDifference.getBaserate(
						session.getTestVersion(), 0, session.getIndexData(0)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(1) > -1)) {
				subTestBaseRate[1] = SubtestDifference.getBaserate(
						session.getTestVersion(), 1, session.getIndexData(1)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(2) > -1)) {
				subTestBaseRate[2] = SubtestDifference.getBaserate(
						session.getTestVersion(), 2, session.getIndexData(2)
								- scaleMean[0]);
			}

			if ((scaleMean[0] >= 0) && (session.getIndexData(3) > -1)) {
				subTestBaseRate[3] = SubtestDifference.getBaserate(
						session.getTestVersion(), 3, session.getIndexData(3)
								- scaleMean[0]);
			}

			// Untertests in GS
			if ((scaleMean[1] >= 0) && (session.getIndexData(0) > -1)) {
				// Positions 4-6 compare slots 0, 2 and 6 with the GS mean.
				subTestBaseRate[4] = SubtestDifference.getBaserate(
						session.getTestVersion(), 4, session.getIndexData(0)
								- scaleMean[1]);
			}

			if ((scaleMean[1] >= 0) && (session.getIndexData(2) > -1)) {
				subTestBaseRate[5] = SubtestDifference.getBaserate(
						session.getTestVersion(), 5, session.getIndexData(2)
								- scaleMean[1]);
			}

			if ((scaleMean[1] >= 0) && (session.getIndexData(6) > -1)) {
				subTestBaseRate[6] = SubtestDifference.getBaserate(
						session.getTestVersion(), 6, session.getIndexData(6)
								- scaleMean[1]);
			}

			// Untertests in VWG
			if ((scaleMean[2] >= 0) && (session.getIndexData(1) > -1)) {
				// Positions 7-9 compare slots 1, 3 and 7 with the VWG mean.
				subTestBaseRate[7] = SubtestDifference.getBaserate(
						session.getTestVersion(), 7, session.getIndexData(1)
								- scaleMean[2]);
			}

			if ((scaleMean[2] >= 0) && (session.getIndexData(3) > -1)) {
				subTestBaseRate[8] = SubtestDifference.getBaserate(
						session.getTestVersion(), 8, session.getIndexData(3)
								- scaleMean[2]);
			}

			if ((scaleMean[2] >= 0) && (session.getIndexData(7) > -1)) {
				subTestBaseRate[9] = SubtestDifference.getBaserate(
						session.getTestVersion(), 9, session.getIndexData(7)
								- scaleMean[2]);
			}
		}

		// Both arrays are 16 entries long for version 0 and 10 entries long for the other version,
		// in the position order used above.
		session.setSubTestCriticalValue(subTestCriticalValue);
		session.setSubTestBaseRate(subTestBaseRate);
	}

	/**
	 * Picks one of four age columns (up to 29 is 0, 30-44 is 1, 45-69 is 2, 70 or more is 3) and
	 * looks up the screening status from that column, the person's degree and the screening value.
	 * For example, age 50 fails > 69 and passes > 44, giving column 2; every branch overwrites the
	 * starting value 3.
	 */
	private static void computeScreeningInterpretation(Person person,
			TestSession session) {
		// Bestimme den Tabellenindex (bis 29, 30-44, 45-69, ab 70)
		int ageIndex = 3;
		if (session.getAge(0) > 69) {
			ageIndex = 3;
		} else {
			if (session.getAge(0) > 44) {
				ageIndex = 2;
			} else {
				if (session.getAge(0) > 29) {
					ageIndex = 1;
				} else {
					ageIndex = 0;
				}
			}
		}

		// Die Interpretation betrifft das kognitive Screening
		boolean success = true;

		// A degree of 0 means the length of schooling is not recorded, and the lookup cannot be
		// made without it.
		if (person.getDegree() == 0) {
			session.addRemarks("Das kognitive Kurzscreening ist nicht auswertbar, da f\u00fcr diese Person die Dauer der Schulbildung nicht angegeben ist.");
			success = false;
		}

		// The degree > 0 guard means a person without a recorded degree gets only the first
		// remark, not a second one about missing values.
		if ((person.getDegree() > 0)
				&& (session.getCognitiveScreeeningValue() == -1)) {
			session.addRemarks("Beim kognitiven Kurzscreening fehlen Werte, sodass kein Gesamtergebnis und keine Interpretation f\u00fcr diesen Untertest ermittelt werden kann.");
			success = false;
		}

		// If either check failed, the interpretation is set to an empty string, so the session
		// never keeps an interpretation from an earlier run.
		if (success == false) {
			session.setScreeningInterpretation("");
		} else {
			session.setScreeningInterpretation(CognitiveScreeningTable
					.getStatus(ageIndex, person.getDegree(),
							session.getCognitiveScreeeningValue()));
		}
	}
}
