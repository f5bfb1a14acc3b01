package de.valmevel.wms4.computation;

import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.tools.FileUtil;

import java.io.IOException;

import javax.swing.JOptionPane;

public class DatabaseConnector {
	
	/*  Singelton */
	private static DatabaseConnector connector = null;
	private static DataStore localStore = new LocalStore ();
	private static DataStore serverStore = null;
	private static int location = 0;

	
	/* Constructor */
	private DatabaseConnector() { }
	
	public void backup(String filename)
	{
		try
		{
			// The local store is closed and dropped before the user directory is zipped. Errors
			// while closing are ignored.
			localStore.disconnect();
			localStore = null;
		}
		catch (Exception e) { }
		try 
		{
			FileUtil.zipDirectory(TestLabel.getUserDir(), filename, "error.log");
			JOptionPane.showMessageDialog(null, "Die lokale Datenbank wurde gesichert.", "Backup", JOptionPane.INFORMATION_MESSAGE);
		} 
		catch (IllegalArgumentException e) 
		{ 
			JOptionPane.showMessageDialog(null, "Beim Sichern der lokalen Daten ist ein Fehler aufgetreten:\n" + e.getLocalizedMessage(), "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(); 
		}
		catch (IOException e) 
		{ 
			JOptionPane.showMessageDialog(null, "Beim Sichern der lokalen Daten ist ein Fehler aufgetreten:\n" + e.getLocalizedMessage(), "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(); 
		}
		// A new LocalStore is opened whether the backup succeeded or failed.
		localStore = new LocalStore ();
	}
	
	public void restore(String backup)
	{
		try
		{
			// The store is closed before the backup is unpacked over the user directory.
			localStore.disconnect();
			localStore = null;
		}
		catch (Exception e) { }
		boolean suc = FileUtil.decompressZip(backup, TestLabel.getUserDir());
		if (!suc) JOptionPane.showMessageDialog(null, "Beim Einspielen der lokalen Daten ist ein Fehler aufgetreten.", "Backup-Fehler", JOptionPane.ERROR_MESSAGE);
		else JOptionPane.showMessageDialog(null, "Das Backup wurde lokal eingespielt.", "Backup", JOptionPane.INFORMATION_MESSAGE);
		
		localStore = new LocalStore ();	
	}
	
	/**
	 * <p>
	 * Returns the DataStore managing the Data Source according to the current location setting.
	 * </p>
	 * <p>
	 * If the location is set to local data connection: The local data store is returned.<br/>
	 * If the location is set to a server location: If already a connection to the server has been established this connection is returned. Otherwise (first call with server location) a new connection is established.
	 * </p>
	 * 
	 * @return the data store for the current location
	 */
	public static DataStore getInstance() {
		
		if (connector == null) connector = new DatabaseConnector();

		// Location 0 always returns the local store. Any other value returns the server store,
		// creating it on first use.
		if (location == 0)
		{
			return localStore;
		}

		if (serverStore == null) serverStore = new ServerStore();
		return serverStore;
	}
	
	public static DatabaseConnector getConnector() {
		
		if (connector == null) connector = new DatabaseConnector();
		return connector;
	}
	
	/*** 
	 * Basic getter and setter event handlers 
	 * ***/
	
	
	public DataStore getServerStore() {
		return serverStore;
	}
	
	public DataStore getLocalStore() {
		return localStore;
	}
	
	
	public void setLocalDatastore() {
		location = 0;
		try
		{
			// On the first switch serverStore may still be null, and the resulting exception is
			// swallowed.
			serverStore.disconnect();
		}
		catch (Exception e) { }
	}
	
	public void setServerDatastore() {
		
		
		try
		{
			serverStore.disconnect();
		}
		catch (Exception e) { }
		
		location = 1;
		// An existing ServerStore reconnects after the disconnect above. Otherwise a new one is
		// created.
		if (serverStore != null) {
			((ServerStore)serverStore).connect();
		} else serverStore = new ServerStore();
	}
	
	
	/**
	 * <p>
	 * Returns the location of the data storage.
	 * 	</p>
	 * @return 0 for local location, >= 1 for server locations.
	 */
	public int getLocation() {
		return location;
	}
	
	/**
	 * Any nonzero value selects the server store.
	 */
	public void setLocation(int value) {

		// DataStore to use is depending on location
		if (value == 0) setLocalDatastore();
		else setServerDatastore();
	}	
}
