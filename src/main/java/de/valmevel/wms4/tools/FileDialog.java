package de.valmevel.wms4.tools;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File choosers for saving and opening files.
 */
public class FileDialog {

	/**
	 * Shows a dialog for choosing the file to save to.
	 * @param parent the parent component
	 * @param proposal the proposed path of the file
	 * @param filter the file filter
	 * @return the chosen path, or "" if the dialog was cancelled
	 */
	public static String showFileSaveDialog(Component parent, String proposal, FileFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		chooser.setSelectedFile(new File(proposal));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return "";
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * Shows a dialog for choosing the file to open.
	 * @param parent the parent component
	 * @param directory the directory shown first
	 * @param filter the file filter
	 * @return the chosen path, or "" if the dialog was cancelled
	 */
	public static String showFileOpenDialog(Component parent, String directory, FileFilter filter) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return "";
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}
}
