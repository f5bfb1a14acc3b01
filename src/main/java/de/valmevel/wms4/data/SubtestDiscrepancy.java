package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * This class contains critical values and base rates for subtest discrepancies.
 */
public class SubtestDiscrepancy {
	/**
	 * The indicies: 
	 * <ol>
	 * 	<li>Dimension: the absolute difference value
	 *  <li>Dimension: the test version (0 or 1)
	 * </ol>
	 */
	private static float[][] baserate = new float[19][2];
	
	/**
	 * Critical values, indexed by testversion * 2 + significance level.
	 */
	public static final float[] significance = { 2.16f, 2.93f, 1.37f, 1.86f };
	
	/**
	 * A flag is used rather than a null check because baserate starts as a non-null 19x2 table.
	 */
	private static boolean init = false;
	
	private static void init() {
		File f = new File("norms" + File.separator + "f2.ser");
		try (FileInputStream in = new FileInputStream(f); ObjectInputStream o = new ObjectInputStream(in)) {
			baserate = (float[][])o.readObject();
			// The flag is set only on success, so after a failed load every call retries and shows
			// the dialog again.
			init = true;
		} catch(Exception e) {
				JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle F2 ist ein Fehler " +
						"aufgetreten.\nFehlercode: "+e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				// Without the table no base rate is known, so getBaserate gives -1 instead of 0.
				baserate = null;
		}
	}
	
	/**
	 * This is a simple function to parse a text file into the base rate table. 
	 */
	private static void parseDataFile() {
		String folder = "norms"+File.separator;
		File f = new File(folder + "f2.txt");
		
		try {
			String s = FileUtil.readText(f);
			s = s.trim();
			String[] lines = s.split("\r\n");
			
			//parse line-wise
			for ( int l = 0; l < lines.length; l++) {
				String[] elements = lines[l].split("\t");
				
				// This file has no header line. The first cell is the difference and is used
				// directly as the row index. An index outside 0 to 18, or a missing cell, ends
				// parsing and sets baserate to null.
				int index = Integer.parseInt(elements[0]);
				System.out.println(index);
				baserate[index] = new float[2];
				baserate[index][0]= Float.parseFloat(elements[1]);
				baserate[index][1]= Float.parseFloat(elements[2]);
			}
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Daten aus Tabelle F2 (Datei " +
					"'norms/f2.txt') ist ein Fehler aufgetreten.\n\n Fehlermeldung:\n"+e.getLocalizedMessage(), "Fehler beim Einlesen der Normdaten", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			baserate = null;
		}
	}
	

	/**
	 * This function parses a text file and creates a serialized object which holds
	 * the sub test discrepancy tables.
	 * @param args
	 */
	public static void main(String[] args) {
		SubtestDiscrepancy.parseDataFile();
		
		try {
        	ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"f2.ser"));
        	o.writeObject(baserate);
        	o.close();
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Get the critical difference value between two sub-scale scores.
	 * @param testversion the test version (0 or 1)
	 * @param s the significance level index (0 or 1)
	 * @return a numerical value indicating the necessary difference, or -1 if out of range
	 */
	public static float getCriticalValue(int testversion, int s) {
		try {
			// Version 1 with level 0 gives index 2, which is 1.37. Only an index outside 0 to 3
			// throws and gives -1.
			int index = testversion*2 + s;
			return significance[index];
		} catch(Exception e) {
			return -1;
		}
	}
	
	
	
	/**
	 * Get the base rate for a certain difference between two tests.
	 * @param testversion the test version (0 or 1)
	 * @param diff the difference; its absolute value is used
	 * @return the percentage that a certain difference score occurs, or -1 if out of range
	 */
	public static float getBaserate(int testversion, int diff) {
		if ( !init )
			init();
		
		try {
			// The absolute difference is the row index. A difference past the last row gives -1,
			// and so does a table that failed to load.
			return baserate[Math.abs(diff)][testversion];
		} catch(Exception e) {
			return -1.0f;
		}
	}
}
