package de.valmevel.wms4.tools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Message dialogs of the program.
 */
public class Message {

	/**
	 * Shows an information.
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @param text the text (may be HTML)
	 */
	public static void displayInfo(Component parent, String title, String text) {
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows a warning.
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @param text the text (may be HTML)
	 */
	public static void displayAlert(Component parent, String title, String text) {
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows an error with the message of the exception.
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @param text the text
	 * @param e the exception
	 */
	public static void displayError(Component parent, String title, String text, Exception e) {
		JOptionPane.showMessageDialog(parent, text + "\n\nFehlermeldung:\n" + e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a panel in a dialog, scrollable within the given size.
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @param panel the content
	 * @param messageType the JOptionPane message type
	 * @param width the width of the content area
	 * @param height the height of the content area
	 */
	public static void displayAboutBox(Component parent, String title, JPanel panel, int messageType, int width, int height) {
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setBorder(null);
		scrollPane.setPreferredSize(new Dimension(width, height));
		JOptionPane.showMessageDialog(parent, scrollPane, title, messageType);
	}
}
