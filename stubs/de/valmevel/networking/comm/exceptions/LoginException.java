/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.comm.exceptions;

/**
 * Thrown when the server is reached but refuses the login.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LoginFailureReason reason;

	/**
	 * @param reason why the login was refused
	 */
	public LoginException(LoginFailureReason reason) {
		super("Login refused: " + reason);
		this.reason = reason;
	}

	/**
	 * @return why the login was refused
	 */
	public LoginFailureReason getReason() {
		return reason;
	}
}
