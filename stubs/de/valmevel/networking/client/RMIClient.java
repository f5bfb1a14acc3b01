/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.client;

import de.valmevel.networking.comm.Certificate;
import de.valmevel.networking.comm.exceptions.ConnectionLossReason;
import de.valmevel.networking.comm.exceptions.LoginException;
import de.valmevel.networking.comm.exceptions.LoginFailureReason;
import de.valmevel.networking.comm.statement.SerializableStatement;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.h2.api.ErrorCode;

/**
 * A client that works on the database of an H2 TCP server at host:port,
 * jdbc:h2:tcp://host:port/PROGRAM, where PROGRAM is the certificate's program. The certificate's
 * program is also the user and its password the password of that database; the first login
 * creates the database in the server's base directory with this user and password.
 */
public class RMIClient implements Client {

	private final String url;
	private final Certificate certificate;
	private Connection connection;
	private ConnectionListener listener;

	/**
	 * @param host the server's host
	 * @param port the port of the server's H2 TCP server
	 * @param serverName the name the server is known by; H2 needs none
	 * @param certificate the login data
	 */
	public RMIClient(String host, int port, String serverName, Certificate certificate) {
		this.url = "jdbc:h2:tcp://" + host + ":" + port + "/" + certificate.getProgram();
		this.certificate = certificate;
	}

	public void connectToServer(ConnectionListener listener) throws RemoteException, LoginException {
		this.listener = listener;
		try {
			connection = DriverManager.getConnection(url, certificate.getProgram(), certificate.getPassword());
		} catch (SQLException e) {
			if (e.getErrorCode() == ErrorCode.WRONG_USER_OR_PASSWORD)
				throw new LoginException(LoginFailureReason.WRONG_PASSWORD);
			// Without the nested exception, whose text the message would repeat.
			throw new RemoteException(e.getMessage());
		}
	}

	public boolean isConnected() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public void disconnect() {
		try {
			connection.close();
		} catch (Exception e) {}
		connection = null;
	}

	public ResultSet executeQuery(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement prepared = prepare(statement, Statement.NO_GENERATED_KEYS)) {
			// The rows are copied, so they can be read after the statement is closed.
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(prepared.executeQuery());
			return rows;
		} catch (SQLException e) {
			throw brokenOr(e);
		}
	}

	public void executeStatement(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement prepared = prepare(statement, Statement.NO_GENERATED_KEYS)) {
			prepared.execute();
		} catch (SQLException e) {
			throw brokenOr(e);
		}
	}

	public long executeInsert(SerializableStatement statement) throws RemoteException, SQLException {
		try (PreparedStatement prepared = prepare(statement, Statement.RETURN_GENERATED_KEYS)) {
			prepared.executeUpdate();
			ResultSet keys = prepared.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		} catch (SQLException e) {
			throw brokenOr(e);
		}
	}

	/**
	 * Prepares the statement on the connection and fills in its parameters.
	 */
	private PreparedStatement prepare(SerializableStatement statement, int keys) throws SQLException {
		PreparedStatement prepared = connection.prepareStatement(statement.getSql(), keys);
		for (Map.Entry<Integer, Object> parameter : statement.getParameters().entrySet())
			prepared.setObject(parameter.getKey(), parameter.getValue());
		return prepared;
	}

	/**
	 * If the failed call left the connection closed, the listener is told of a network failure
	 * in a thread of its own and a ConnectException is thrown; otherwise the SQLException is
	 * returned for the caller to throw.
	 */
	private SQLException brokenOr(SQLException e) throws ConnectException {
		if (isConnected())
			return e;
		final ConnectionListener lost = listener;
		if (lost != null)
			new Thread() {
				@Override
				public void run() {
					lost.onConnectionLoss(ConnectionLossReason.NETWORK_FAILURE);
				}
			}.start();
		throw new ConnectException(e.getMessage(), e);
	}
}
