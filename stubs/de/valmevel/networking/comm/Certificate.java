/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.comm;

/**
 * The login data a client shows the server. The stand-in uses the program as name and user of
 * the H2 database and the password as its password; vendor and program name are not checked.
 */
public class Certificate {

	private final String program;
	private final String password;

	/**
	 * @param vendor the vendor the server serves
	 * @param program the short name of the program, e.g. "WMS-IV"
	 * @param password the password of the server's database
	 * @param programName the long name of the program
	 */
	public Certificate(String vendor, String program, String password, String programName) {
		this.program = program;
		this.password = password;
	}

	public String getProgram() {
		return program;
	}

	public String getPassword() {
		return password;
	}
}
