package de.valmevel.wms4.tools;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: reading and writing texts, copying, zipping and unzipping, opening a directory.
 */
public class FileUtil {

	/**
	 * Reads a whole text file (UTF-8), keeping its line breaks.
	 * @param file the file
	 * @return the text, or "" if the file cannot be read
	 */
	public static String readText(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes a text into a file (UTF-8), replacing its content.
	 * @param file the file
	 * @param text the text
	 * @return true on success
	 */
	public static boolean saveText(File file, String text) {
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies a file, replacing the target.
	 * @param source the file to copy
	 * @param target the copy
	 * @throws IOException if the file cannot be copied
	 */
	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Zips the files of a directory and its subdirectories into a zip file. Entry names are relative
	 * to the directory.
	 * @param directory the directory to zip
	 * @param zipFile the path of the zip file to write
	 * @param nameLeftOut name of files that are not zipped (e.g. a log file)
	 * @throws IOException if a file cannot be read or the zip file cannot be written
	 * @throws IllegalArgumentException if the directory is not a directory
	 */
	public static void zipDirectory(String directory, String zipFile, String nameLeftOut) throws IOException, IllegalArgumentException {
		File dir = new File(directory);
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException(directory + " ist kein Verzeichnis.");
		}
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			zip(dir, "", new File(zipFile).getCanonicalFile(), nameLeftOut, out);
		}
		finally {
			out.close();
		}
	}

	/** Adds the files of one directory under the given entry prefix. */
	private static void zip(File dir, String prefix, File zipFile, String nameLeftOut, ZipOutputStream out) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException(dir + " kann nicht gelesen werden.");
		}
		for (File file : files) {
			// The zip file itself is left out when it lies inside the directory.
			if (file.getName().equals(nameLeftOut) || file.getCanonicalFile().equals(zipFile)) {
				continue;
			}
			if (file.isDirectory()) {
				zip(file, prefix + file.getName() + "/", zipFile, nameLeftOut, out);
			}
			else {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				InputStream in = new BufferedInputStream(new FileInputStream(file));
				try {
					copy(in, out);
				}
				finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}

	/**
	 * Unpacks a zip file into a directory, replacing files of the same name.
	 * @param zipFile the path of the zip file
	 * @param directory the target directory
	 * @return true on success; false also for a file that holds no zip entry
	 */
	public static boolean decompressZip(String zipFile, String directory) {
		try {
			File dir = new File(directory);
			dir.mkdirs();
			ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			try {
				ZipEntry entry;
				boolean unpacked = false;
				while ((entry = in.getNextEntry()) != null) {
					unpacked = true;
					File file = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					}
					else {
						file.getParentFile().mkdirs();
						OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
						try {
							copy(in, out);
						}
						finally {
							out.close();
						}
					}
					in.closeEntry();
				}
				return unpacked;
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens a directory in the file manager of the system.
	 * @param directory the directory
	 */
	public static void openDirectory(String directory) {
		try {
			Desktop.getDesktop().open(new File(directory));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
