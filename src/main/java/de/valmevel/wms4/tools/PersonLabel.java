package de.valmevel.wms4.tools;

/**
 * Short description of a stored person for lists: id, name and birthday.
 */
public class PersonLabel {

	/** Unique database identifier of the person. */
	private long id;

	private String firstName;
	private String lastName;

	/** Birthday as day.month.year. */
	private String birthday;

	/**
	 * @param id unique database identifier of the person
	 * @param firstName first name
	 * @param lastName last name
	 * @param birthday birthday as day.month.year
	 */
	public PersonLabel(long id, String firstName, String lastName, String birthday) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.birthday = birthday;
	}

	public long getId() {
		return id;
	}

	/**
	 * Returns the name as "first last".
	 */
	public String getLabel() {
		return firstName + " " + lastName;
	}

	/**
	 * Returns the birthday as day.month.year.
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * Returns the name and the birthday for lists, e.g. "Erika Muster (7.3.1980)".
	 */
	@Override
	public String toString() {
		return getLabel() + " (" + birthday + ")";
	}
}
