/*
 * Serializable value for one norm-table row. It holds a raw sum, its index, a modificator, a
 * percent value and lower and upper bounds at two confidence levels. Fields not supplied keep -1,
 * except modificator, which defaults to 0. getConfidenceMin and getConfidenceMax choose the level
 * by number, while the setters write each bound at each level separately.
 */
package de.valmevel.wms4.data;

import java.io.Serializable;

/**
 * <p>
 * Wert eines Indexes
 * </p>
 */
public class IndexValue implements Serializable {
	
	private static final long serialVersionUID = 6517857886503766292L;

	private int summ = -1;
	private int index = -1;
	private float percentValue = -1;
	private int confidenceMin90 = -1;
	private int confidenceMax90 = -1;
	private int confidenceMin95 = -1;
	private int confidenceMax95 = -1;
	private int modificator = 0;
	
	/**
	 * This constructor sets neither modificator nor percent value, so they stay 0 and -1.
	 */
	public IndexValue(int summ, int index, int confidenceMin90, int confidenceMax90, int confidenceMin95,
			int confidenceMax95) {
		this.summ = summ;
		this.index = index;

		this.confidenceMin90 = confidenceMin90;
		this.confidenceMax90 = confidenceMax90;
		this.confidenceMin95 = confidenceMin95;
		this.confidenceMax95 = confidenceMax95;
	}	

	/**
	 * The argument order matches the column order that IndexTable parses from its norm files.
	 */
	public IndexValue(int summ, int index, int modificator, float percentValue, int confidenceMin90,
			int confidenceMax90, int confidenceMin95, int confidenceMax95) {

		this.summ = summ;
		this.index = index;

		this.modificator = modificator;
		this.percentValue = percentValue;

		this.confidenceMin90 = confidenceMin90;
		this.confidenceMax90 = confidenceMax90;
		this.confidenceMin95 = confidenceMin95;
		this.confidenceMax95 = confidenceMax95;

	}

	public IndexValue() {
	}

	/**
	 * Erzeugt eine Instanz mit dem angegebenen Summenwert.
	 * @param summ Summenwert
	 */
	public IndexValue(int summ) {
		// All other fields keep their defaults, as with the no-argument constructor.
		this.summ = summ;
	}
	
	public void setConfidenceMax90(int confidenceMax) {
		this.confidenceMax90 = confidenceMax;
	}

	public void setConfidenceMin90(int confidenceMin) {
		this.confidenceMin90 = confidenceMin;
	}

	public void setConfidenceMax95(int confidenceMax) {
		this.confidenceMax95 = confidenceMax;
	}

	public void setConfidenceMin95(int confidenceMin) {
		this.confidenceMin95 = confidenceMin;
	}

	/**
	 * Gibt den Wert des minimalen Konfidenzwertes zurück.
	 * @param level Konfidenzniveau (0 = 90%, 1 = 95%)
	 * @return Wert
	 */
	public int getConfidenceMin(int level) {
		if (level == 0) // 90%
			return confidenceMin90;
		if (level == 1) // 95%
			return confidenceMin95;
		// Any level other than 0 or 1 returns -1, the same value an unset bound holds.
		return -1;
	}

	/**
	 * Gibt den Wert des maximalen Konfidenzwertes zurück.
	 * @param level Konfidenzniveau (0 = 90%, 1 = 95%)
	 * @return Wert
	 */
	public int getConfidenceMax(int level) {
		if (level == 0) // 90%
			return confidenceMax90;
		if (level == 1) // 95%
			return confidenceMax95;
		return -1;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(float percentValue) {
		this.percentValue = percentValue;
	}

	public int getSumm() {
		return summ;
	}

	public void setSumm(int summ) {
		this.summ = summ;
	}
	
	public int getModificator() {
		return modificator;
	}
	
	public void setModificator(int modificator) {
		this.modificator = modificator;
	}
}
