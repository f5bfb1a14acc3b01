package de.valmevel.wms4.tools;

/**
 * Tells the operating system the program runs on.
 */
public class OSValidator {

	/**
	 * @return true on Mac OS
	 */
	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().indexOf("mac") > -1;
	}
}
