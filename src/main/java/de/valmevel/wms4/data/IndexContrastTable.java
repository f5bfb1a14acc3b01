/*
 * Builds and queries a three-level lookup of integer sets that turns a pair of values into a
 * 1-based contrast number. main parses the tab-separated files norms/g12.txt to g14.txt into
 * contrast and serializes the result to norms/g12-14.ser. getContrast loads that file lazily
 * through init. For the chosen table, the first value is bucketed into one of 14 bands, and the
 * second value is searched in that band's 19 sets. -1 stands for missing input, an unloaded table
 * or no match.
 */
package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

import javax.swing.JOptionPane;

public class IndexContrastTable {
    
    private static HashSet[][][] contrast = null;
    
    public static void main(String[] args) {
        
        parseDataFile();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "g12-14.ser"));
            out.writeObject(contrast);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private static void parseDataFile() {
        
        // Dimensions are 3 source files, 14 columns per line and 19 lines per file. A file with
        // more than 19 lines, or a line with fewer than 14 cells, throws an index exception.
        contrast = new HashSet[3][14][19];
        
        for (int i = 0; i < 3; i++) {
            
            String input = FileUtil.readText(new File("norms" + File.separator + "g" + (i+12) + ".txt")).trim();
            
            String[] lines = input.split("\r\n");
            
            for (int j = 0; j < lines.length; j++) {
                
                String[] data = lines[j].split("\t");
                for (int k = 0; k < 14; k++) {
                    
                    // Note the index order: the file line j becomes the third index and the column
                    // k the second.
                    contrast[i][k][j] = new HashSet();
                    
                    // A cell "a-b" adds every integer from a to b inclusive, so "3-5" adds 3, 4
                    // and 5; a plain number adds only itself.
                    if (data[k].indexOf("-") > -1) {
                        String[] bound = data[k].split("-");
                        
                        for (int l = Integer.parseInt(bound[0]); l <= Integer.parseInt(bound[1]); l++)
                            contrast[i][k][j].add(l);
                                
                    } else {
                        contrast[i][k][j].add(Integer.parseInt(data[k]));
                    }
                    
                } // end for
                
            }
            
        } // end for
        
    }
    
    private static void init() {
        
        File file = new File("norms" + File.separator + "g12-14.ser");
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            contrast = (HashSet[][][]) in.readObject();
        } catch (Exception e) {
            // The dialog shows the exception message. contrast stays null, so init is attempted
            // again on the next getContrast call.
            JOptionPane.showMessageDialog(null, "Beim Einlesen der Normtabellen G12 bis G14 ist ein Fehler aufgetreten."
                    + "\nFehlercode: " + e.getMessage(), "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        
    }
    
    public static int getContrast(int table, int valueX, int valueY) {
        
        if (valueX == -1 || valueY == -1)
            return -1;
            
        if (contrast == null)
            init();
        // Without the table there is no contrast, which prints as a blank cell.
        if (contrast == null)
            return -1;
        
        int index = 0;
        
        // Bands are five values wide: up to 70 is band 0, 71–74 is band 1, and so on up to 125–129
        // as band 12, with 130 or more as band 13. For example, 102 falls in band 7.
        if (valueX <= 70) {
            index = 0;
        } else if (valueX <= 74) {
            index = 1;
        } else if (valueX <= 79) {
            index = 2;
        } else if (valueX <= 84) {
            index = 3;
        } else if (valueX <= 89) {
            index = 4;
        } else if (valueX <= 94) {
            index = 5;
        } else if (valueX <= 99) {
            index = 6;
        } else if (valueX <= 104) {
            index = 7;
        } else if (valueX <= 109) {
            index = 8;
        } else if (valueX <= 114) {
            index = 9;
        } else if (valueX <= 119) {
            index = 10;
        } else if (valueX <= 124) {
            index = 11;
        } else if (valueX <= 129) {
            index = 12;
        } else {
            index = 13;
        }
        
        // Returns the 1-based position of the first of the band's 19 sets that contains valueY. A
        // match in the set from the third file line (i = 2) returns 3, and if sets overlap the
        // earliest line wins. A table index outside 0–2 throws.
        for (int i = 0; i < 19; i++)
            if (contrast[table][index][i].contains(valueY))
                return i + 1;
        
        return -1;
        
    }
    
}
