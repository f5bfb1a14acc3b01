/*
 * Holds norm lookups from a raw sum to an IndexValue, one map per test version (2) and index (5).
 * main parses the text files norms/index<j><i>.txt into these maps and serializes the array to
 * norms/index.ser. At runtime, getIndexValue loads that file through initScales until a load
 * succeeds, then reads the map for the requested version and index. The init flag records whether
 * a load has succeeded, so a failed load is retried on the next lookup.
 */
package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class IndexTable {
    
    /**
     * The first dimension is the test version and the second the index; each map keys a raw sum to
     * its IndexValue.
     */
    private static HashMap[][] indexScale = new HashMap[2][5];
    
    private static boolean init = false;

    /**
     * Returns null when sum has no entry in the map. If the map is null or version or index is out
     * of range, the exception is caught and a new IndexValue carrying only sum, with all other
     * fields at their defaults, is returned instead.
     */
    public static IndexValue getIndexValue(int index, int version, int sum) {
        
    	try {
    		
    		if (!init)
	    		initScales();
	        return (IndexValue)indexScale[version][index].get(sum);
	        
        } catch (Exception e) {
        	e.printStackTrace();
        	IndexValue i = new IndexValue();
        	i.setSumm(sum);
        	return i;
        }
        
    }
    
    private static void parseScales() {
        
        for (int i = 0; i < indexScale.length; i++) {
            
            for (int j = 0; j < indexScale[i].length; j++) {

                indexScale[i][j] = new HashMap();
                
                // The index digit comes before the version digit, so index 3 of version 1 reads
                // norms/index31.txt.
                String normFile = "norms" + File.separator + "index" + j + i + ".txt";
                
                // The dialog does not stop the loop; the path is still passed to
                // FileUtil.readText.
                if (!new File(normFile).exists())
                    JOptionPane.showMessageDialog(null, "Bei der Ermittlung der Normtabelle ist ein Fehler aufgetreten." + 
                        "\nDie Normtabelle " + normFile + " existiert nicht.",
                        "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
                
                String content = FileUtil.readText(new File(normFile));
                
                try {
                    String[] data = content.split("\r\n");
                    for (int k = 0; k < data.length; k++) {
                        
                        // This tests the line count of the whole file, not the current line, so a
                        // file with three lines or fewer contributes no entries.
                        if (data.length > 3) {

                            String[] values = data[k].split("\t");

                            // A malformed line, also one with too few cells, is logged with its
                            // 1-based number and skipped. The remaining lines still load.
                            try {
                                // Column 0 is the sum and map key, 1 the index, 2 the modificator
                                // and 3 the percent value as a float. Columns 4 and 5 hold the 90%
                                // and 95% intervals as "min-max", so "85-97" gives min 85 and max
                                // 97.
                                String[] ci90 = values[4].split("-");
                                String[] ci95 = values[5].split("-");
                                indexScale[i][j].put(Integer.valueOf(values[0]).intValue(), new IndexValue(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), Float.parseFloat(values[3]), Integer.parseInt(ci90[0]), Integer.parseInt(ci90[1]), Integer.parseInt(ci95[0]), Integer.parseInt(ci95[1])));
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.err.println("Error in file " + normFile + ", line " + (k+1));
                            }
                        }
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Fehler in Datei " + normFile + ".",
                                "Fehler in Normtabelle", JOptionPane.ERROR_MESSAGE);
                } 
                
            } // end for j
            
        } // end for i
        
        // Set once every file has been tried, whatever errors occurred on the way.
        init = true;
        
    }
    
    public static void initScales() {
        File file = new File("norms" + File.separator + "index.ser");
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // init becomes true only when deserialization succeeds. On failure a dialog shows the
            // exception message and init stays false.
            indexScale = (HashMap[][]) in.readObject();
            init = true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Beim Einlesen der Normdaten der Untertests ist ein Fehler aufgetreten."
                    + "\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        parseScales();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "index.ser"));
            out.writeObject(indexScale);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
