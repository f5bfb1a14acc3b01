/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.statement.SerializableStatement;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A client of the data server. Every call that finds the connection broken tells the
 * {@link ConnectionListener} and throws a {@link java.rmi.ConnectException}.
 */
public interface Client {

	/**
	 * Connects and logs in to the server.
	 * @param listener is told when the connection is lost later
	 * @throws RemoteException if no server can be reached
	 * @throws LoginException if the server refuses the login
	 */
	public void connectToServer(ConnectionListener listener) throws RemoteException, LoginException;

	/**
	 * @return <code>true</code> while the connection is open
	 */
	public boolean isConnected();

	/**
	 * Closes the connection.
	 */
	public void disconnect();

	/**
	 * Runs a query on the server.
	 * @param statement the query with its parameters
	 * @return the rows found, readable after the call
	 * @throws RemoteException if the connection is broken
	 * @throws SQLException if the server refuses the statement
	 */
	public ResultSet executeQuery(SerializableStatement statement) throws RemoteException, SQLException;

	/**
	 * Runs a statement that returns no rows.
	 * @param statement the statement with its parameters
	 * @throws RemoteException if the connection is broken
	 * @throws SQLException if the server refuses the statement
	 */
	public void executeStatement(SerializableStatement statement) throws RemoteException, SQLException;

	/**
	 * Runs an insert.
	 * @param statement the insert with its parameters
	 * @return the key the server generated for the new row
	 * @throws RemoteException if the connection is broken
	 * @throws SQLException if the server refuses the statement
	 */
	public long executeInsert(SerializableStatement statement) throws RemoteException, SQLException;
}
