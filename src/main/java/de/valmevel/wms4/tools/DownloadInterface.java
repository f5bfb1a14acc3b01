package de.valmevel.wms4.tools;

/**
 * Receives a downloaded update.
 */
public interface DownloadInterface {

	/**
	 * @param filename the path of the downloaded installer
	 */
	public void startDownload(String filename);
}
