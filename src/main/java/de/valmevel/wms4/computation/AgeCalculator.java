package de.valmevel.wms4.computation;

import de.valmevel.wms4.tools.DateException;

/**
 * This class can calculate a tested persons age.
 */
public class AgeCalculator {
	
	/**
	 * This method calculates a tested persons age.
	 * @param birthday the date of birth as [year, month, day] 
	 * @param testday the date of test-administration as [year, month, day]. The array has to have the length of 3, the values have to be positive and month must be within the interval 1-12, and the day within 1-31.
	 * @param version the test version (0: Erwachsene I, 1: Erwachsene II)
	 * @return the age as an array with the length of 3. The first value is the number of years (>= 0), the second one the number of month (>= 0, < 12), and the third one the number of days (>= 0, < 30).
	 * @throws DateException If the computed age lies outside the normed age range of the given test version. 
	 */
	public static int[] computeAge(int[] birthday, int[] testday, int version) throws DateException
	{
		int[] age = new int[3];
		for (int i = 0; i < 3; i++) age[i] = 0;
		
		// Every month is counted as 30 days, so day 31 is clamped to 30. The clamp works on
		// copies, so the caller's arrays keep their day 31.
		birthday = birthday.clone();
		testday = testday.clone();
		if (birthday[2] == 31) birthday[2] = 30;
		if (testday[2] == 31) testday[2] = 30;
		age[0] = testday[0] - birthday[0];
		if (birthday[1] > testday[1])
		{
			// Borrow one year. Birth month 10 and test month 3 give 3 + 12 - 10 = 5 months.
			age[1] = testday[1] + 12 - birthday[1];
			age[0] = age[0] - 1;
		}
		else
		{
			age[1] = testday[1] - birthday[1];
		}
		if (birthday[2] > testday[2])
		{
			// Borrow one 30-day month. Birth day 20 and test day 5 give 5 + 30 - 20 = 15 days.
			age[2] = testday[2] + 30 - birthday[2];
			age[1] = age[1] - 1;
			// The day borrow can push months negative when both months are equal. For example,
			// born on 20 March 2000 and tested on 5 March 2020 gives 0 - 1 = -1 months, which
			// becomes 11 months and 19 years.
			if (age[1] < 0)
			{
				age[1] = age[1] + 12;
				age[0] = age[0] - 1;
			}
		}
		else
		{
			age[2] = testday[2] - birthday[2];
		}
		
		// Only the years are checked. Version 0 accepts 16 to 69 and version 1 accepts 65 to 90.
		// Any other version value is returned unchecked.
		if (version == 0 && age[0] < 16) throw new DateException("Das Alter der getesten Person liegt unter 16 Jahren. Für diesen Bereich ist der WMS-IV (Testversion Erwachsene I) nicht normiert.\nDas berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");		
		if (version == 0 && age[0] > 69) throw new DateException("Das Alter der getesteten Person liegt oberhalb des Bereichs, für den der WMS-IV (Testversion Erwachsene I) normiert ist.\nDas berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");		
		if (version == 1 && age[0] < 65) throw new DateException("Das Alter der getesten Person liegt unter 65 Jahren. Für diesen Bereich ist der WMS-IV (Testversion Erwachsene II) nicht normiert.\nDas berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");		
		if (version == 1 && age[0] > 90) throw new DateException("Das Alter der getesteten Person liegt oberhalb des Bereichs, für den der WMS-IV (Testversion Erwachsene II) normiert ist.\nDas berechnete Alter zum Testzeitpunkt beträgt " + age[0] + " Jahre, " + age[1] + " Monate und " + age[2] + " Tage. Bitte überprüfen Sie die Datumsangaben.");		
		return age;
	}
}
