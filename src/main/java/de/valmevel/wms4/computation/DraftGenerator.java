/*
 * Builds a German plain-text assessment draft for one stored test session. It loads the session
 * and its person from the store that DatabaseConnector currently selects and runs NormCalculator
 * on the session. It then appends an introduction, a tab-separated subtest table, one paragraph
 * per index scale and the cognitive screening result. getPRText formats the percentile ranks in
 * the scale paragraphs.
 */
package de.valmevel.wms4.computation;

import de.valmevel.wms4.data.CognitiveScreeningTable;
import de.valmevel.wms4.data.IndexValue;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;

import java.text.DecimalFormat;

public class DraftGenerator {
	
	/**
	 * DecimalFormat("0.0")
	 */
	private static final DecimalFormat df1 = new DecimalFormat("0.0"); 
	
	/**
	 * This method provides an assessment draft for the person and test session given.
	 * @param sessionid the sessionid
	 */
	public static String generateDraft(long sessionid)
	{
		TestSession session = DatabaseConnector.getInstance().getTestSession(sessionid);
		Person person = DatabaseConnector.getInstance().getPerson(session.getPersonID());
		// Runs before any result is read below, so the age, index values and scale results in the
		// text come from the session as normalized here.
		NormCalculator.normalize(session);
		
		// initialize StringBuilder with a capacity of 5000 characters
		StringBuilder draft = new StringBuilder(5000);
		
		draft.append("Ergebnisse\n\n");
		
		// Introduction
		draft.append(person.getFirstName() + " " + person.getLastName() + ", geboren am " + person.getBirthDay(2) + "." + person.getBirthDay(1) + "." + person.getBirthDay(0) + ", wurde am " + session.getTestDay(2) + "." + session.getTestDay(1) + "." + session.getTestDay(0) + " mit der Wechsler Memory Scale - Fourth Edition (WMS-IV; Deutsche Übersetzung und Adaptation) getestet. "); 
		draft.append("Das Testalter betrug zum Testzeitpunkt " + session.getAge(0) + " Jahre und " + session.getAge(1) + " Monat(e).\n\n");
		
		// Collect individual results
		draft.append("Dabei wurden die folgenden Ergebnisse erzielt:\n");
		draft.append("Untertests:\n");
		draft.append("Untertest\tRohwert\tIndex-Wert\n");
		for (int i = 0; i < TestLabel.SUBTEST.length; i++)
		{
			String raw = "";
			// Negative raw or index values leave the cell empty, so every row still has three
			// tab-separated columns.
			if (session.getRawData(i) > -1) raw = (session.getRawData(i) + "");
			String index = "";
			if (session.getIndexData(i) > -1) index = (session.getIndexData(i) + "");
			draft.append(TestLabel.SUBTEST[i]+ "\t" + raw + "\t" + index + "\n");	
		}
		draft.append("\n\nIndex-Skalen:\n");
		IndexValue iv[] = session.getIndexScale();
		for (int i = 0; i < TestLabel.SCALE_LONG.length; i++)
		{
			// Stays -1 if iv is shorter than SCALE_LONG or holds a null entry; the exception is
			// caught and the scale is reported as having no results instead of aborting the draft.
			int index = -1;
			try
			{
				index = iv[i].getIndex();
			}
			catch (Exception e) { e.printStackTrace(); }
			
			if (index < 0) draft.append(TestLabel.SCALE_LONG[i].replaceAll("-\n", "") + ": Keine Ergebnisse verfügbar.\n");
			else
			{
				int level = 0;
				int confidence = 90;
				// The session's significance flag picks the interval: true gives level 0 with 90%,
				// false gives level 1 with 95%.
				if (!session.isSignificance1()) { level = 1; confidence = 95; }
				
				// Removes hyphenated line breaks from the stored label, so "Ab-\nruf" becomes
				// "Abruf".
				String item = TestLabel.SCALE_LONG[i].replaceAll("-\n", "");
				item += " (" + TestLabel.SCALE[i] + ")";
				item += ": ";
				if (TestLabel.SHORT_SCALE_EXPLANATION[i].length() > 0) item += (TestLabel.SHORT_SCALE_EXPLANATION[i] + " ");
				item += (" In diesem Index wurde ein IQ-Wert von " + iv[i].getIndex() + " ( " + confidence + "% Vertrauensintervall: " + iv[i].getConfidenceMin(level) + " - " + iv[i].getConfidenceMax(level) + ") erzielt. ");
				item += ("Dieses Ergebnis entspricht einem Prozentrang von " + getPRText(iv[i].getPercentValue(), iv[i].getModificator()) + ". Dabei handelt es sich um ein " + TestLabel.getFlectedInterpretation2(iv[i].getIndex()) + " Ergebnis.");
				item += "\n\n";
				draft.append(item);
			}
		}
		draft.append("\n\nKognitives Kurzscreening\n");
		if (session.getCognitiveScreeeningValue() == -1) draft.append("Das kognitive Kurzscreening wurde nicht durchgeführt.");
		else
		{
			draft.append(person.getFirstName() + " " + person.getLastName() + " erzielte im kognitiven Kurzscreening einen Wert von " + session.getCognitiveScreeeningValue() + ".");
			// The screening status is only added when the person has a positive degree value,
			// because the status lookup takes degree as an input.
			if (person.getDegree() > 0)
				draft.append(" Dieses Ergebnis ist " + CognitiveScreeningTable.getStatusPerAge(session.getAge(0), person.getDegree(), session.getCognitiveScreeeningValue()) + ".");
			
		}
		
		return draft.toString();
	}


	/**    
	 * Returns the text-value of the PR-Value "pr".
	 * @param pr the PR-Value.
	 * @param modificator the modificator, if it occurred at the computation of PR. <code>-1</code>, if pr had been below the tabled range. <code>1</code>, if the pr had been over the tabled range. <code>0</code>, otherweise.
	 * @return the transformed label of the pr-value
	 */
	private static String getPRText(float pr, int modificator) {
		final String mod[][] = {{"unter", "<"}, {"über", ">"}};
		String percent = df1.format(pr);
		// Only the word prefix is used; for example, pr 99.9 with modificator 1 gives "über 99.9"
		// (the decimal separator follows the default locale).
		if (modificator == -1) percent = mod[0][0] + " " + percent;
		else if (modificator == 1) percent = mod[1][0] + " " + percent;
		return percent;
	}
	
}
