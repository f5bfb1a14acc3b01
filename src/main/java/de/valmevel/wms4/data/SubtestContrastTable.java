/*
 * Stores eleven integer contrast tables and answers lookups by table, row and column. main parses
 * norms/g1.txt to g11.txt, one tab-separated line per row, and serializes the tables to
 * norms/g1-11.ser. getContrast loads that file lazily while the first row of table 0 is still
 * null. Results are returned as text, with an empty string for missing input or any failed lookup.
 */
package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * Diese Klasse realisiert die Untertest-Kontrasttabellen.
 */
public class SubtestContrastTable {
    
    /**
     * Each table has up to 19 rows, and a row's length comes from its line's cell count. A file
     * with more than 19 lines throws during parsing.
     */
    private static int[][][] contrast = new int[11][19][];
    
    public static void main(String[] args) {
        
        parseDataFile();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "g1-11.ser"));
            out.writeObject(contrast);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private static void parseDataFile() {
        
       for (int i = 0; i < 11; i++) {
           
           String input = FileUtil.readText(new File("norms" + File.separator + "g" + (i + 1) + ".txt")).trim();
           
           String[] lines = input.split("\r\n");
           
           for (int j = 0; j < lines.length; j++) {
               
               String[] data = lines[j].split("\t");
               contrast[i][j] = new int[data.length];
               for (int k =0; k < contrast[i][j].length; k++) {
                   contrast[i][j][k] = Integer.parseInt(data[k]);
               }
               
           }
           
       }
        
    }
    
    
    private static void init() {
        
        File file = new File("norms" + File.separator + "g1-11.ser");
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            contrast = (int[][][]) in.readObject();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabellen G1 bis G11 ist ein Fehler aufgetreten."
                    + "\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        
    }
    
    public static String getContrast(int table, int valueX, int valueY) {
        
        if (valueX == -1 || valueY == -1)
            return "";
            
        // Only the first row of the first table serves as the loaded marker. If init fails, the
        // rows stay null and the next call tries loading again.
        if (contrast[0][0] == null)
            init();
        
        try {
            // valueX selects the row and valueY the column directly, with no banding. An
            // out-of-range index or a null row is caught and yields "".
            return contrast[table][valueX][valueY] + "";
        } catch (Exception e) {
            return "";
        }
                
    }
    
}
