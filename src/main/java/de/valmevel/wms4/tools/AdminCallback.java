package de.valmevel.wms4.tools;

import javax.swing.JPanel;

/**
 * The methods through which the person editor calls back into the person administration.
 */
public interface AdminCallback {

	/**
	 * Shows the person list again with the given person selected.
	 * @param personid the person to select
	 */
	public void administration(long personid);

	/**
	 * Leaves the editor.
	 */
	public void back();

	/**
	 * @return the panel the editor is shown in
	 */
	public JPanel getEditorPanel();
}
