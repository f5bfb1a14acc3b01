/*
 * Declares the calls the screens make back into the main program; the tests reach actions through
 * it, for example displayProtocol(-1) opens the export and aggregation selection dialog, and
 * importDataBase returns true when a file written by the export is read in.
 */
package de.valmevel.wms4.tools;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The methods through which the screens call back into the main program.
 */
public interface MainCallback {

	public void personAdministration();

	public void newPerson();

	public void administratePerson(long personid);

	public void administrateSession(long sessionid);

	public void displayProtocol(long sessionid);

	public void copyDraft(long sessionID);

	public void aggregate(long[] index);

	/**
	 * Returns whether saving succeeded.
	 */
	public boolean save(File file, long[] personIDs);

	public boolean importDataBase(File file);

	public void backup();

	public void restore();

	public void transfer();

	public void settings();

	public void calculator();

	public void chart();

	public void help();

	public void checkForUpdates();

	public void about();

	public void end();

	/**
	 * The savePanel flag is passed along with the panel.
	 */
	public void updateLayout(JPanel panel, boolean savePanel);

	public void back();

	public JPanel getContentPane();

	public JFrame getFrame();

	public MainCallback getReference();

	public void setWaitingCursor(boolean wait);
}
