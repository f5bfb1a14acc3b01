package de.valmevel.wms4.data;

import java.io.Serializable;

public class Person implements Serializable {
	
	private static final long serialVersionUID = 7674588223567488462L;
	
	/**
	 * Not serialized. After deserialization id is 0, not -1, because field initializers do not run
	 * for transient fields.
	 */
	private transient long id = -1;
	
	private long modification = 0;
	
	private String firstname = "";
	private String lastname = "";
	/**
	 * Stays null until setBirthDay is called. getBirthDayString and getBirthDay(int) throw before
	 * then.
	 */
	private int[] birthDay = null;
	private String comment = "";
	private int sex = 0;
	private String street = "";
	private String streetNumber = "";
	/**
	 * -1 means unset. Stored as an int, so a leading zero of the postal code is not kept.
	 */
	private int plz = -1;
	private String domicile = "";
	private int degree = -1;
 	private int handedness = -1;
	
	public Person() {
	}
	
	/**
	 * Gibt den Geburtstag zurück.
	 * @return Geburtstag als Array in der Reihenfolge Jahr, Monat, Tag.
	 */
	public int[] getBirthDay() {
		return birthDay;
	}
	
	public String getBirthDayString() {
		// Day.month.year without zero padding: {1980, 3, 7} gives "7.3.1980".
		return birthDay[2] + "." + birthDay[1] + "." + birthDay[0]; 
	}
	
	public int getBirthDay(int index) {
		return birthDay[index];
	}
	
	/**
	 * Setzt den Geburtstag der Person als Array in der Reihenfolge Jahr, Monat, Tag.
	 * @param birthDay
	 */
	public void setBirthDay(int[] birthDay) {
		this.birthDay = birthDay;
	}
	
	public String getFirstName() {
		return firstname;
	}
	
	public void setFirstName(String name) {
		this.firstname = name;
	}
	
	/**
	 * Both names present gives "Last, First", and both empty gives "unbekannt". Neither name may
	 * be null.
	 */
	public String getName() {
		if (this.firstname.length() > 0 && this.lastname.length() > 0) {
			return this.lastname + ", " + this.firstname;
		} else if (this.lastname.length() > 0) {
			return this.lastname;
		} else if (this.firstname.length() > 0) {
			return this.firstname;
		}
		return "unbekannt";
	}
	
	/**
	 * Setzt den Vor- und Nachnamen.
	 * @param name Name der Form NACHNAME,VORNAME oder VORNAME
	 */
	public void setName(String name) {
		// "X,Y" sets lastname X and firstname Y. Parts are not trimmed, and anything after a
		// second comma is dropped. Without a comma only firstname changes and lastname keeps its
		// value.
		String[] names = name.split(",");
		try {
			if (names.length > 1) {
				this.firstname = names[1];
				this.lastname = names[0];	
			} else
				this.firstname = names[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getLastName() {
		return lastname;
	}
	
	public void setLastName(String name) {
		this.lastname = name;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public int getSex() {
		return sex;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	/**
	 * @return the modification
	 */
	public long getModification() {
		return modification;
	}

	/**
	 * @param modification the modification to set
	 */
	public void setModification(long modification) {
		this.modification = modification;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}

	/**
	 * @param street the street to set
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @return the street
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * @param streetNumber the streetNumber to set
	 */
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	/**
	 * @return the streetNumber
	 */
	public String getStreetNumber() {
		return streetNumber;
	}

	/**
	 * @param plz the plz to set
	 */
	public void setPlz(int plz) {
		this.plz = plz;
	}

	/**
	 * @return the plz
	 */
	public int getPlz() {
		return plz;
	}

	/**
	 * @param domicile the domicile to set
	 */
	public void setDomicile(String domicile) {
		this.domicile = domicile;
	}

	/**
	 * @return the domicile
	 */
	public String getDomicile() {
		return domicile;
	}

	/**
	 * @param degree the degree to set
	 */
	public void setDegree(int degree) {
		this.degree = degree;
	}

	/**
	 * @return the degree
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * @return the handedness
	 */
	public int getHandedness() {
		return handedness;
	}

	/**
	 * @param handedness the handedness to set
	 */
	public void setHandedness(int handedness) {
		this.handedness = handedness;
	}

}
