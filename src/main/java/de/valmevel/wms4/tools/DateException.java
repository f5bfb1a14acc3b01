package de.valmevel.wms4.tools;

/**
 * Thrown when a date or the age computed from it is not valid.
 */
public class DateException extends Exception {

	private static final long serialVersionUID = 4306151802463270932L;

	/**
	 * @param message the German message for the user
	 */
	public DateException(String message) {
		super(message);
	}
}
