package de.valmevel.wms4.tools;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Checks the update server for a newer version of the program and downloads its installer.
 * The info file holds the newest version "a.b.c" in its first line and the installer's address in its second line.
 */
public class UpdateManager {

	private final int[] version;
	private final String infoUrl;
	
	/**
	 * @param major the running version's first level
	 * @param minor the running version's second level
	 * @param bugfix the running version's third level
	 * @param infoUrl the address of the info file
	 */
	public UpdateManager(int major, int minor, int bugfix, String infoUrl)
	{
		this.version = new int[] {major, minor, bugfix};
		this.infoUrl = infoUrl;
	}
	
	/**
	 * Reads the info file and tells the user the result. If a newer version exists and the user wants it,
	 * its installer is downloaded into a temporary file whose path is handed to the download interface.
	 * @param parent the parent of the dialogs
	 * @param homepage the page named when the update server can't be reached
	 * @param download receives the path of the downloaded installer
	 */
	public void message(Component parent, String homepage, DownloadInterface download)
	{
		int[] newest = new int[3];
		String installer;
		
		// read the info file
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(this.infoUrl).openStream(), "UTF-8"));
			try
			{
				String[] parts = reader.readLine().trim().split("\\.");
				for (int i = 0; i < 3; i++) newest[i] = Integer.parseInt(parts[i].trim());
				installer = reader.readLine().trim();
			}
			finally
			{
				reader.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Die Update-Informationen konnten nicht abgerufen werden.\n" +
					"Bitte prüfen Sie die Internetverbindung oder besuchen Sie die Homepage:\n" + homepage,
					"Update", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		String current = this.version[0] + "." + this.version[1] + "." + this.version[2];
		String available = newest[0] + "." + newest[1] + "." + newest[2];
		
		if (!this.isNewer(newest))
		{
			JOptionPane.showMessageDialog(parent, "Das Programm ist auf dem aktuellen Stand (Version " + current + ").", 
					"Update", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		int answer = JOptionPane.showConfirmDialog(parent, 
				"Eine neue Version (" + available + ") ist verfügbar. Installiert ist Version " + current + ".\n" +
				"Soll das Update jetzt heruntergeladen werden?", 
				"Update verfügbar", JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION) return;
		
		// download the installer into a temporary file
		try
		{
			File file = File.createTempFile("wms4_update", null);
			file.deleteOnExit();
			InputStream in = new URL(installer).openStream();
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			}
			finally
			{
				in.close();
				out.close();
			}
			download.startDownload(file.getAbsolutePath());
		} catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Das Update konnte nicht heruntergeladen werden.\n" +
					"Sie finden es auch auf der Homepage:\n" + homepage,
					"Update", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * @param newest the version read from the info file
	 * @return true if it is newer than the running version
	 */
	private boolean isNewer(int[] newest)
	{
		for (int i = 0; i < 3; i++)
		{
			if (newest[i] != this.version[i]) return newest[i] > this.version[i];
		}
		return false;
	}
}
