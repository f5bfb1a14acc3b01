package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Maps the raw scores of each subtest to norm scores for one norm table. The main method
 * parses the text files and writes the tables into an object file.
 */
public class SubtestTable implements Serializable {
	private static final long serialVersionUID = 3455362722040917743L;
	/**
	 * There is one map per subtest, from raw score to norm score. Each map is filled from one
	 * column of the file.
	 */
	private final HashMap<Integer, Integer>[] subScale;
	
	/**
	 * This function creates a sub scale object using the settings given.
	 * @param fileIndex index of the norm table file
	 * @param testversion 0 for 15 subtests, any other value for 8 subtests
	 */
	public SubtestTable(int fileIndex, int testversion) {
		//reserve memory for primary test statisitcs
		if ( testversion == 0 )
			subScale = new HashMap[15];
		else
			subScale = new HashMap[8];
		
		//initialize
		for ( int i = 0; i < subScale.length; i++ )
			subScale[i] = new HashMap<Integer, Integer>();
		
		String filename = "norms"+File.separator+fileIndex+"_"+testversion+".txt";
		initSubScales(filename, testversion);
	}
	
	
	/**
	 * Parse the data lines and fill the internal data structures with sub-scale lists.
	 * @param filename the norm table file
	 * @param testversion the test version
	 */
	private void initSubScales(String filename, int testversion) {
		File f = new File(filename);
		
		if ( !f.exists() ) {
			JOptionPane.showMessageDialog(null, "Bei der Ermittlung der Normtabelle ist ein Fehler " +
						"aufgetreten.\nDas Testalter konnte keiner Normtabelle zugeordnet werden.\nDie Normtabelle "+filename+
						" existiert nicht.", "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
			// The maps stay empty, so every lookup returns -1.
			return;
		}
		
		String subtestText = FileUtil.readText(f);
		String[] lines = subtestText.split("\r\n");
		
		//parse line-wise
		for ( int l= 1; l < lines.length; l++) {
			// A line that fails to parse is skipped, and the remaining lines are still read.
			try {
				String[] line = lines[l].split("\t");
				//error?
				if ( line.length != subScale.length+1  )
					JOptionPane.showMessageDialog(null, "Fehler in Datei "+filename+"\nZeile "+(l+1)+" hat nicht " +
							"die erforderliche Anzahl an Spalten.", "Fehler in Normtabelle", JOptionPane.ERROR_MESSAGE);
				
				//extract individual score
				int score = Integer.parseInt(line[0]);
				
				for ( int i = 1; i < line.length; i++ ) {
					//a single dash marks an empty cell
					if ( line[i].equals("-") )
						line[i] = "";
					
					if ( line[i].trim().length() != 0 ) {
						//is it an interval?
						if (line[i].indexOf("-") > -1 ) {
							//read interval
							String[] v = line[i].split("-");
							int min = Integer.parseInt(v[0]);
							int max = Integer.parseInt(v[1]);
							
							for ( int j = min; j <= max; j++ ) {
								// Later lines overwrite an earlier entry for the same raw score.
								subScale[i-1].put(j, score);
							}
						}
						else {
							int j = Integer.parseInt(line[i]);
							subScale[i-1].put(j, score);
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Get the primary sub scale score.
	 * @param subtest primary sub scale index i, starting from 0
	 * @param rawData the raw score, -1 marks a missing value
	 * @return the norm score for the raw score, or -1 if none is found
	 */
	public int getValue(int subtest, int rawData) {
		if ( rawData == -1 )
			return -1;
		
		try {
			// A raw score that has no entry unboxes null and throws. The exception is caught, and
			// -1 is returned.
			return subScale[subtest].get(rawData);
		} catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	
	/**
	 * This function parses the txt file(s) and creates the appropriate object file.
	 * @param args unused
	 */
	public static void main(String[] args) {
		// There are 9 tables for version 0 and 5 for version 1, read from files named
		// age_version.txt, for example 3_1.txt.
		SubtestTable[][] s = new SubtestTable[2][];
		s[0] = new SubtestTable[9];
		s[1] = new SubtestTable[5];
		
		
		for ( int t = 0; t < s.length; t++) {
			for ( int age = 0; age < s[t].length; age++) {
				System.out.println(age+"_"+t+".txt");
				s[t][age] = new SubtestTable(age, t);
			}
		}
		
		
		try {
	    	ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("norms"+File.separator+"subtests.ser"));
			oos.writeObject(s);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
