package de.valmevel.wms4.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data of one test session: test day, age, raw scores, screening, comments and the results of the
 * norm calculation.
 * <p>
 * Serialized inside {@link DataContainer} by the data export, so every field is a primitive, a
 * String, an array of these, an {@link IndexValue} or a java.util list.
 * </p>
 */
public class TestSession implements Serializable {

	private static final long serialVersionUID = -3271448619403852217L;

	/** Number of raw data slots, as persisted by the stores. */
	private static final int RAW_DATA_SLOTS = 34;

	/** Raw data slot holding the total of the cognitive screening. */
	private static final int SCREENING_TOTAL = 32;

	/** First raw data slot of the twelve cognitive screening items. */
	private static final int SCREENING_ITEMS = 20;

	/** Number of comment texts (behavioral observations). */
	private static final int COMMENTS = 9;

	/** Unique database identifier of the session, -1 until stored. */
	private long testSessionID = -1;

	/** Unique database identifier of the tested person, -1 until set. */
	private long personID = -1;

	/** Test day as {year, month, day}, the month 1-based. */
	private int[] testDay = new int[3];

	/** Age at the test day as {years, months, days}. */
	private int[] age = new int[3];

	private String tester = "";
	private String location = "";

	/** Test version (0: Erwachsene I, 1: Erwachsene II). */
	private int testVersion = 0;

	/** Confidence interval: true for 90%, false for 95%. */
	private boolean significance1 = true;

	/** Significance level of the subtest differences: true for .15, false for .05. */
	private boolean significance2 = true;

	/** Significance level of the discrepancy comparisons: true for .15, false for .05. */
	private boolean significance3 = true;

	/** Time of the last modification in milliseconds. */
	private long modification = 0;

	/**
	 * Raw data: 0-19 the subtests, 20-31 the items of the cognitive screening, 32 the screening
	 * total. -1 marks a missing value.
	 */
	private int[] rawData = filled(RAW_DATA_SLOTS, -1);

	/** Norm values of the subtests, -1 where missing. */
	private int[] indexData = filled(37, -1);

	/** Indexes into the labels of the cumulated process scores, -1 where missing. */
	private int[] processCumPercentIndex = filled(5, -1);

	/** Index scales AUG, VIG, VAGD, GS, VWG. */
	private IndexValue[] indexScale = { new IndexValue(), new IndexValue(), new IndexValue(), new IndexValue(), new IndexValue() };

	/** Critical values of the subtest differences. */
	private float[] subTestCriticalValue = new float[16];

	/** Base rates of the subtest differences, "" where none. */
	private String[] subTestBaseRate = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/** Interpretation of the cognitive screening, "" when none. */
	private String screeningInterpretation = "";

	/** Remarks of the norm calculation, one per entry. */
	private ArrayList<String> remarks = new ArrayList<String>();

	/** Behavioral observations, never null. */
	private String[] comments = { "", "", "", "", "", "", "", "", "" };

	/** True once comments have been set. */
	private boolean comment = false;

	public TestSession() {
	}

	private static int[] filled(int length, int value) {
		int[] array = new int[length];
		for (int i = 0; i < length; i++) {
			array[i] = value;
		}
		return array;
	}

	public long getTestSessionID() {
		return testSessionID;
	}

	public void setTestSessionID(long testSessionID) {
		this.testSessionID = testSessionID;
	}

	public long getPersonID() {
		return personID;
	}

	public void setPersonID(long personID) {
		this.personID = personID;
	}

	/**
	 * Gibt den Testtag zurück.
	 * @return Testtag als Array in der Reihenfolge Jahr, Monat, Tag.
	 */
	public int[] getTestDay() {
		return testDay;
	}

	public int getTestDay(int index) {
		return testDay[index];
	}

	/**
	 * Setzt den Testtag als Array in der Reihenfolge Jahr, Monat, Tag.
	 * @param testDay Testtag
	 */
	public void setTestDay(int[] testDay) {
		this.testDay = testDay;
	}

	/**
	 * Returns the test day as day.month.year without zero padding, e.g. "7.3.2015".
	 */
	public String getTestDayLabel() {
		return testDay[2] + "." + testDay[1] + "." + testDay[0];
	}

	/**
	 * Gibt das Alter zurück.
	 * @return Alter als Array in der Reihenfolge Jahre, Monate, Tage.
	 */
	public int[] getAge() {
		return age;
	}

	public int getAge(int index) {
		return age[index];
	}

	public void setAge(int[] age) {
		this.age = age;
	}

	public String getTester() {
		return tester;
	}

	public void setTester(String tester) {
		this.tester = tester;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getTestVersion() {
		return testVersion;
	}

	public void setTestVersion(int testVersion) {
		this.testVersion = testVersion;
	}

	public boolean isSignificance1() {
		return significance1;
	}

	public void setSignificance1(boolean significance1) {
		this.significance1 = significance1;
	}

	public boolean isSignificance2() {
		return significance2;
	}

	public void setSignificance2(boolean significance2) {
		this.significance2 = significance2;
	}

	public boolean isSignificance3() {
		return significance3;
	}

	public void setSignificance3(boolean significance3) {
		this.significance3 = significance3;
	}

	public long getModification() {
		return modification;
	}

	public void setModification(long modification) {
		this.modification = modification;
	}

	public int[] getRawData() {
		return rawData;
	}

	public int getRawData(int index) {
		return rawData[index];
	}

	/**
	 * Sets all 34 raw data slots at once.
	 */
	public void setRawData(int[] rawData) {
		this.rawData = rawData;
	}

	public void setRawData(int index, int value) {
		rawData[index] = value;
	}

	/**
	 * Writes the twelve items of the cognitive screening into raw data slots 20 to 31.
	 * @param data the twelve items, -1 for each missing one
	 */
	public void setCCData(int[] data) {
		for (int i = 0; i < data.length; i++) {
			rawData[SCREENING_ITEMS + i] = data[i];
		}
	}

	/**
	 * Returns the total of the cognitive screening, kept in raw data slot 32.
	 * @return the total, -1 if the screening was not done completely
	 */
	public int getCognitiveScreeeningValue() {
		return rawData[SCREENING_TOTAL];
	}

	public void setCognitiveScreeeningValue(int value) {
		rawData[SCREENING_TOTAL] = value;
	}

	public int[] getIndexData() {
		return indexData;
	}

	public int getIndexData(int index) {
		return indexData[index];
	}

	public void setIndexData(int[] indexData) {
		this.indexData = indexData;
	}

	public int getProcessCumPercentIndex(int index) {
		return processCumPercentIndex[index];
	}

	public void setProcessCumPercentIndex(int[] processCumPercentIndex) {
		this.processCumPercentIndex = processCumPercentIndex;
	}

	public IndexValue[] getIndexScale() {
		return indexScale;
	}

	public IndexValue getIndexScale(int index) {
		return indexScale[index];
	}

	public void setIndexScale(int index, IndexValue value) {
		indexScale[index] = value;
	}

	public float getSubTestCriticalValue(int index) {
		return subTestCriticalValue[index];
	}

	public void setSubTestCriticalValue(float[] subTestCriticalValue) {
		this.subTestCriticalValue = subTestCriticalValue;
	}

	public String getSubTestBaseRate(int index) {
		return subTestBaseRate[index];
	}

	public void setSubTestBaseRate(String[] subTestBaseRate) {
		this.subTestBaseRate = subTestBaseRate;
	}

	public String getScreeningInterpretation() {
		return screeningInterpretation;
	}

	public void setScreeningInterpretation(String screeningInterpretation) {
		this.screeningInterpretation = screeningInterpretation;
	}

	/**
	 * Adds one line to the remarks.
	 * @param text the remark
	 */
	public void addRemarks(String text) {
		remarks.add(text);
	}

	/**
	 * Returns the remarks joined by line breaks, "" when there are none.
	 */
	public String getRemarks() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < remarks.size(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(remarks.get(i));
		}
		return sb.toString();
	}

	public String[] getComments() {
		return comments;
	}

	public String getComment(int index) {
		return comments[index];
	}

	/**
	 * Sets the nine behavioral observations and marks the session as commented. A missing text
	 * becomes "".
	 * @param comments the texts
	 */
	public void setComments(String[] comments) {
		for (int i = 0; i < COMMENTS; i++) {
			if (i < comments.length && comments[i] != null) {
				this.comments[i] = comments[i];
			}
			else {
				this.comments[i] = "";
			}
		}
		comment = true;
	}

	/**
	 * Returns true once behavioral observations have been set.
	 */
	public boolean isComment() {
		return comment;
	}
}
