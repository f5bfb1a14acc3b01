/*
 * Checks AgeCalculator.computeAge, which takes birthday and test day as {year, month, day} plus a
 * test version, returns the age as {years, months, days}, and throws DateException for ages
 * outside the version's norms.
 */
package de.valmevel.wms4.computation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import de.valmevel.wms4.tools.DateException;

import org.junit.Test;

public class AgeCalculatorTest {

	@Test
	public void dayBorrowWrapsMonthsIntoYears() throws DateException {
		// Day 5 minus 20 borrows a month of 30 days, giving 15 days; month 3 - 1 - 3 = -1 borrows
		// a year, giving 11 months and 19 years.
		assertArrayEquals(new int[] {19, 11, 15}, AgeCalculator.computeAge(new int[] {2000, 3, 20}, new int[] {2020, 3, 5}, 0));
	}

	@Test
	public void the31stCountsAs30thButStaysInTheCallersDates() throws DateException {
		int[] birthday = {1950, 1, 31};
		int[] testday = {2020, 5, 31};
		// With both 31sts counted as the 30th, the days come to 0, giving 70 years and 4 months;
		// the next two asserts show the caller's arrays unchanged.
		assertArrayEquals(new int[] {70, 4, 0}, AgeCalculator.computeAge(birthday, testday, 1));
		assertArrayEquals(new int[] {1950, 1, 31}, birthday);
		assertArrayEquals(new int[] {2020, 5, 31}, testday);
	}

	@Test
	public void agesOutsideTheVersionsNormsAreRefused() throws DateException {
		// the last day of 69 still counts for version 0
		AgeCalculator.computeAge(new int[] {1950, 6, 2}, new int[] {2020, 6, 1}, 0);
		// Each row holds version, then birth year, month and day, each measured against the test
		// day 1.6.2020.
		int[][] refused = {{0, 2005, 6, 2}, {0, 1950, 6, 1}, {1, 1955, 6, 2}, {1, 1929, 6, 1}};
		for (int[] r : refused) {
			try {
				AgeCalculator.computeAge(new int[] {r[1], r[2], r[3]}, new int[] {2020, 6, 1}, r[0]);
				fail("accepted " + r[1] + " for version " + r[0]);
			}
			catch (DateException e) {
			}
		}
	}
}
