/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.comm.exceptions;

/**
 * Why the server refused a login. The stand-in reports only {@link #WRONG_PASSWORD}.
 */
public enum LoginFailureReason {
	CERTIFICATE_EXPIRED,
	PROGRAM_NOT_SUPPORTED_BY_SERVER,
	TOO_MANY_CLIENTS_ALREADY_CONNECTED,
	WRONG_PASSWORD
}
