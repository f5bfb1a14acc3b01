package de.valmevel.wms4.tools;

/**
 * Short description of a stored test session for lists: ids and test day.
 */
public class SessionLabel {

	/** Unique database identifier of the session. */
	private long sessionID;

	/** Unique database identifier of the tested person. */
	private long personID;

	private int year;
	private int month;
	private int day;

	/**
	 * @param sessionID unique database identifier of the session
	 * @param personID unique database identifier of the tested person
	 * @param year year of the test day
	 * @param month month of the test day (1-12)
	 * @param day day of the test day
	 */
	public SessionLabel(long sessionID, long personID, int year, int month, int day) {
		this.sessionID = sessionID;
		this.personID = personID;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public long getSessionID() {
		return sessionID;
	}

	public long getPersonID() {
		return personID;
	}

	/**
	 * Returns the test day as day.month.year, e.g. "7.3.2015".
	 */
	@Override
	public String toString() {
		return day + "." + month + "." + year;
	}
}
