package de.valmevel.wms4.computation;

import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.ProcessCumulatedTable;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;

/**
 * <p>
 * Merges normed results.
 * </p>
 */
public class Aggregator {
	
	
	/**
	 * <p>
	 * Returns a String that can be stored as a  tab separated values file, containing the normed results and age of the test sessions of those persons specified by the list of person indexes.
	 * </p>
	 * <p>
	 * Format: Headline, followed by breaking lines, per line one session result. Elements are separated by tabs. It starts with the names of the columns: name, birthday, test version, test day, years, months and days of age. Then the raw results of all subtests follow, then the index or subtest results, then the results of the index scales, followed by the result of the cognitive screening.
	 * </p>
	 */
	public static String aggregate(long[] index) {
		
		StringBuilder sb = new StringBuilder();
		
		// Headline
		sb.append("Name\tGeburtsdatum\tTestversion\tTestdatum\tJahre\tMonate\tTage\t");
		for (int i = 0; i < TestLabel.SUBTEST_SHORT.length; i++) sb.append("Rohwert_" + TestLabel.SUBTEST_SHORT[i] + '\t');
		for (int i = 0; i < TestLabel.SUBTEST_SHORT.length; i++) sb.append("Indexwert_" + TestLabel.SUBTEST_SHORT[i] + '\t');
		for (int i = 0; i < TestLabel.SCALE.length; i++) sb.append(TestLabel.SCALE[i] + "-Index" + '\t');
		sb.append("Kognitives_Screening\n");
		
		for (int i = 0; i < index.length; i++)
		{
			// Persons and sessions come from whichever store getInstance() returns for the current
			// location.
			Person person = DatabaseConnector.getInstance().getPerson(index[i]);
			TestSession[] session = DatabaseConnector.getInstance().getTestSessions(index[i]);
		
			for (int j = 0; j < session.length; j++)
			{
				// Null sessions produce no row at all.
				if (session[j] != null)
				{
					// Normed values are read below, so normalization runs first for every session.
					NormCalculator.normalize(session[j]);
				
					sb.append(person.getName() + '\t');
					sb.append(person.getBirthDayString() + '\t');
					sb.append(session[j].getTestVersion() + "\t");
					sb.append(session[j].getTestDayLabel() + '\t');
					sb.append(session[j].getAge(0) + "\t");
					sb.append(session[j].getAge(1) + "\t");
					sb.append(session[j].getAge(2) + "\t");
				
					// Raw data
					int rawData[] = session[j].getRawData();
					int indexData[] = session[j].getIndexData();
					// All five slots start at -1, so missing scales print as empty cells. This
					// array must hold every entry of getIndexScale() and every column of
					// TestLabel.SCALE.
					int scale[] = {-1, -1, -1, -1, -1};
					for (int k = 0; k < session[j].getIndexScale().length; k++) scale[k] = session[j].getIndexScale(k).getIndex();
					
					for (int k = 0; k < TestLabel.SUBTEST_SHORT.length; k++)
					{
						// A value of -1 marks a missing result. The tab is still written so that
						// later columns stay aligned with the headline.
						if (rawData[k] > -1) sb.append(rawData[k]);
						sb.append('\t');
					}
					for (int k = 0; k < TestLabel.SUBTEST_SHORT.length; k++)
					{
						if (indexData[k] > -1)
						{
							// Positions 10, 11, 17, 18 and 19 are written as their
							// ProcessCumulatedTable label, looked up by process index 0, 1, 7, 8
							// and 9, instead of as the number.
							if (k == 10) sb.append(ProcessCumulatedTable.LABEL[session[j].getProcessCumPercentIndex(0)]); // Cumulated raw score process 1
							else if (k == 11) sb.append(ProcessCumulatedTable.LABEL[session[j].getProcessCumPercentIndex(1)]); // Cumulated raw score process 2
							else if (k == 17) sb.append(ProcessCumulatedTable.LABEL[session[j].getProcessCumPercentIndex(7)]); // Cumulated raw score process 8
							else if (k == 18) sb.append(ProcessCumulatedTable.LABEL[session[j].getProcessCumPercentIndex(8)]); // Cumulated raw score process 9
							else if (k == 19) sb.append(ProcessCumulatedTable.LABEL[session[j].getProcessCumPercentIndex(9)]); // Cumulated raw score process 10
							else sb.append(indexData[k]);
						}
						sb.append('\t');
					}
					for (int k = 0; k < TestLabel.SCALE.length; k++)
					{
						if (scale[k] > -1) sb.append(scale[k]);
						sb.append('\t');
					}
					if (session[j].getCognitiveScreeeningValue() > -1) sb.append(session[j].getCognitiveScreeeningValue());
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}
}
