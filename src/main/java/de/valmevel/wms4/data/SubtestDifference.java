package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * This class is needed to print the table of absolute differences between
 * subtests.
 * 
 * <br><br><b>Note:</b> The tables can only be parsed from a text file with the command <code><b>java SubtestDifference</b></code>. Take care that 
 * the text file is located in the folder <code>norms/f1.txt</code>
 */
public class SubtestDifference {
	/**
	 * This array contains the absolute differences as given in table F1.
	 * <pre><code>
	 * differences[x][y]
	 * </code></pre>
	 * 
	 * <code>x</code> is the subtest row. Rows for test version 1 start at
	 * index 16.
	 * 
	 * <code>y</code> is the column from 0 to 7. Columns 2 to 7 correspond
	 * to the base rates 1%, 2%, 5%, 10%, 15% and 25%.
	 */
	private static float[][] differences = null;
	
	private static void init() {
		File f = new File("norms" + File.separator + "f1.ser");
		try (FileInputStream in = new FileInputStream(f); ObjectInputStream o = new ObjectInputStream(in)) {
			differences = (float[][])o.readObject();
		} catch(Exception e) {
				JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabelle F1 ist ein Fehler " +
						"aufgetreten.\nFehlercode: "+e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
		}
	}
	
	private static void parseDataFile() {
		String folder = "norms"+File.separator;
		File f = new File(folder + "f1.txt");
		
		try {
			String s = FileUtil.readText(f);
			s = s.trim();
			// Lines must end in CRLF. A file with bare LF endings is read as a single header line
			// and gives an empty table.
			String[] lines = s.split("\r\n");
			
			// The first line is a header, so there is one row fewer than there are lines. Cells 1
			// to 8 fill columns 0 to 7, and the row label in cell 0 is skipped.
			differences = new float[lines.length-1][8];
			
			for ( int l = 1; l < lines.length; l++) {
				String[] elements = lines[l].split("\t");
				
				for ( int i = 1; i < 9; i++) {
					// Blank cells keep the default value 0.
					if ( elements[i].trim().length() > 0 ) {
						differences[l-1][i-1] = Float.valueOf(elements[i].trim());
					}
				}
			}
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null, "Beim Einlesen der Daten aus Tabelle B-5 (Datei 'norms/f1.txt') ist ein Fehler aufgetreten.\n\n Fehlermeldung:\n"+e.getLocalizedMessage(), "Fehler beim Einlesen der Normdaten", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			differences = null;
		}
	}
	

	/**
	 * This function parses a text file and creates a serialized object which holds
	 * the difference table.
	 * @param args
	 */
	public static void main(String[] args) {
		SubtestDifference.parseDataFile();
		
		try {
        	ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"f1.ser"));
        	o.writeObject(differences);
        	o.close();
        } catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * This function returns the minimum required absolute difference for two subtests.
	 * @param testversion 0 selects the first part of the table, any other value the part starting at row 16.
	 * @param subtest the subtest row within the selected part
	 * @param significance the column index from 0 to 7
	 * @return the required absolute difference or -1 if the input values are out of range.
	 */
	public static float getAbsolutDifference(int testversion, int subtest, int significance) {
		// On failure differences stays null, so the next call reads the file again and shows the
		// dialog again.
		if ( differences == null )
			SubtestDifference.init();
		
		try {
			// Only testversion 0 reads from row 0. Any other value adds 16, while getBaserate adds
			// 16 only for testversion 1.
			if ( testversion == 0 )
				return differences[subtest][significance];
			else
				return differences[subtest+16][significance];
		} catch(Exception e) {
			// This also catches the NullPointerException when loading failed, so a failed load
			// gives -1 as well.
			return -1;
		}
	}
	
	
	public static String getBaserate(int testversion, int subtest, float diff) {
		if ( differences == null )
			SubtestDifference.init();
		// A failed load gives no base rate, as getAbsolutDifference gives -1.
		if ( differences == null )
			return "";
		
		//convert to table index
		if ( testversion == 1 )
			subtest += 16;
		// The sign is ignored, so -3 and 3 give the same base rate.
		diff = Math.abs(diff);
		
		// The chain assumes the required differences shrink from column 2 to column 7, so the
		// first column that diff reaches gives the rarest base rate. For example, with column 2 =
		// 5.0 and column 3 = 4.2, a diff of 4.5 gives "1% - 2%".
		if ( differences[subtest][2] < diff )
			return "< 1%";
		else if ( differences[subtest][2] == diff )
			return "1%";
		else if ( differences[subtest][3] < diff )
			return "1% - 2%";
		else if ( differences[subtest][3] == diff )
			return "2%";
		else if ( differences[subtest][4] < diff )
			return "2% - 5%";
		else if ( differences[subtest][4] == diff )
			return "5%";
		else if ( differences[subtest][5] < diff )
			return "5% - 10%";
		else if ( differences[subtest][5] == diff )
			return "10%";
		else if ( differences[subtest][6] < diff )
			return "10% - 15%";
		else if ( differences[subtest][6] == diff )
			return "15%";
		else if ( differences[subtest][7] < diff )
			return "15% - 25%";
		else if ( differences[subtest][7] == diff )
			return "25%";
		else
			return "> 25%";
	} 
}
