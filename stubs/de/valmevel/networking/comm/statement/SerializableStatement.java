/*
 * Stand-in for the maker's networking library, which can't be had. It hands the server's work on
 * to H2's TCP server (org.h2.tools.Server) and has only the members the program calls.
 */
package de.valmevel.networking.comm.statement;

import java.util.Map;
import java.util.TreeMap;

/**
 * An SQL statement with its parameters, filled like a PreparedStatement and run by a client.
 */
public class SerializableStatement {

	private final String sql;

	/**
	 * The parameter values by their index, starting at 1.
	 */
	private final Map<Integer, Object> parameters = new TreeMap<Integer, Object>();

	/**
	 * @param sql the statement, with ? for each parameter
	 */
	public SerializableStatement(String sql) {
		this.sql = sql;
	}

	public void setLong(int index, long value) {
		parameters.put(index, value);
	}

	public void setInt(int index, int value) {
		parameters.put(index, value);
	}

	public void setString(int index, String value) {
		parameters.put(index, value);
	}

	public void setBoolean(int index, boolean value) {
		parameters.put(index, value);
	}

	public String getSql() {
		return sql;
	}

	/**
	 * @return the parameter values by their index
	 */
	public Map<Integer, Object> getParameters() {
		return parameters;
	}
}
