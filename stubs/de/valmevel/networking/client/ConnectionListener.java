/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.exceptions.ConnectionLossReason;

/**
 * Is told when a connected {@link Client} loses its connection.
 */
public interface ConnectionListener {

	/**
	 * Called in a thread of its own once the connection is lost.
	 * @param reason why the connection was lost
	 */
	public void onConnectionLoss(ConnectionLossReason reason);
}
