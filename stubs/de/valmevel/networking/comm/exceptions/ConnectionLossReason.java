/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.comm.exceptions;

/**
 * Why a connection was lost. The stand-in reports only {@link #NETWORK_FAILURE}.
 */
public enum ConnectionLossReason {
	KICKED_BY_IDLE_TIMEOUT,
	KICKED_BY_SERVER,
	NETWORK_FAILURE,
	SERVER_SHUTDOWN
}
