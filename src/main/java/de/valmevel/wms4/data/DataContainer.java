/*
 * Serializable holder that bundles one Person with an array of TestSession objects. The array is
 * stored and returned exactly as passed in. getSession(int) indexes into it directly, so a null
 * array or an out-of-range index throws.
 */
package de.valmevel.wms4.data;

import java.io.Serializable;

public class DataContainer implements Serializable {

	private static final long serialVersionUID = -7269518806387507993L;
	
	private Person person;
	private TestSession[] session;

	public DataContainer(Person person, TestSession[] session) {
		setPerson(person);
		setSession(session);
	}
	
	public void setSession(TestSession[] session) {
		this.session = session;
	}
	
	public TestSession[] getSession() {
		return session;
	}

	public TestSession getSession(int index) {
		return session[index];
	}
	
	public void setPerson(Person person) {
		this.person = person;
	}
	public Person getPerson() {
		return person;
	}
	
}
