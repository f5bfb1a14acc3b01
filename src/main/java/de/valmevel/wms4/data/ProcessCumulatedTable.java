/*
 * Maps raw subtest scores to one of seven bands whose texts are listed in LABEL. Each instance
 * reads one tab-separated file, norms/<fileIndex>_<testversion>b.txt, in its constructor. It fills
 * one map per subtest column from raw score to band number, where the band number is the line's
 * position after the header row. getIndex returns that number and getLabel returns its LABEL text.
 * main builds nine tables for version 0 and five for version 1 and serializes the whole array to
 * norms/subtests2.ser.
 */
package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class ProcessCumulatedTable implements Serializable {

    private final HashMap<Integer, Integer>[] table;
    
    public static final String[] LABEL = { "<= 2", "3-9", "10-16", "17-25", "26-50", "51-75", "> 75" };
    
    private static final long serialVersionUID = 3455362722040917743L;

    public ProcessCumulatedTable(int fileIndex, int testversion) {
        
        // Version 0 has five subtest columns and any other version four. A data line is therefore
        // expected to have one leading cell followed by that many columns.
        if (testversion == 0)
            table = new HashMap[5];
        else 
            table = new HashMap[4];
        
        for (int i = 0; i < table.length; i++)
            table[i] = new HashMap<Integer, Integer>();
        
        String filename = "norms" + File.separator + fileIndex + "_" + testversion + "b.txt";
        
        initSubScales(filename, testversion);
        
    }
    
    private void initSubScales(String filename, int testversion) {
        
        File file = new File(filename);
        // A missing file leaves every map empty, so later lookups find no entries.
        if (!file.exists()) {
            JOptionPane.showMessageDialog(null, "Bei der Ermittlung der Normtabelle ist ein Fehler aufgetreten."
            + "\nDas Testalter konnte keiner Normtabelle zugeordnet werden."
            + "\nDie Normtabelle " + filename + " existiert nicht.",
            "Fehler beim Einlesen der Normwerte", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        String subtestText = FileUtil.readText(file);
 
        String[] lines = subtestText.split("\r\n");
        
        for (int i = 1; i < lines.length; i++) { // i=1, um Kopfzeile zu überspringen    
                
            try {
                
                String[] cells = lines[i].split("\t");
                
                // A wrong column count is only reported, and the line is still parsed. Cells
                // beyond the table width throw an index exception that is caught below, after the
                // earlier cells of that line are already stored.
                if (cells.length != table.length + 1)
                    JOptionPane.showMessageDialog(null, "Fehler in Datei " + filename + "\nZeile " + (i + 1) + " hat nicht die erforderliche Anzahl an Spalten.", "Fehler in Normtabelle",
                            JOptionPane.ERROR_MESSAGE);
                        
                // The first line after the header maps to band 0 ("<= 2") and the seventh to band
                // 6 ("> 75").
                int index = i-1;
                
                for (int j = 1; j < cells.length; j++) {
                    
                    // A lone "-" marks an empty cell and is skipped like a blank one; any other
                    // cell containing "-" is read as a range.
                    if (cells[j].equals("-"))
                        cells[j] = "";
                    
                    if (cells[j].trim().length() == 0)
                        continue;
                    
                    if (cells[j].indexOf("-") > -1) {
                        
                        // For example, "12-15" in cell j maps scores 12, 13, 14 and 15 of subtest
                        // j-1 to this line's band. A later line that maps the same score
                        // overwrites the earlier band.
                        String[] v = cells[j].split("-");
                        int min = Integer.parseInt(v[0]);
                        int max = Integer.parseInt(v[1]);
                        
                        for (int k = min; k <= max; k++)
                            table[j-1].put(k, index);
                        
                    } else 
                        table[j-1].put(Integer.parseInt(cells[j]), index);
                    
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    public int getIndex(int subtest, int rawData) {
        
        // -1 is the marker for a missing score.
        if (rawData == -1)
            return -1;
        
        // get returns null for an unmapped score, and unboxing that null to int throws a
        // NullPointerException.
        return table[subtest].get(rawData);
        
    }
    
    public String getLabel(int subtest, int rawData) {
        
        if (rawData == -1)
            return "";
        
        int value = table[subtest].get(rawData);
        
        return LABEL[value];
        
    }
    
    /**
     * Erzeugt die Normtabellen aus den Textdateien und legt sie
     * unter norms/subtests2.ser ab.
     */
    public static void main(String[] args) {
        // The first dimension is the test version and the second the file index, so s[i][j] is
        // built from j_ib.txt.
        ProcessCumulatedTable[][] s = new ProcessCumulatedTable[2][];
        s[0] = new ProcessCumulatedTable[9];
        s[1] = new ProcessCumulatedTable[5];
        
        for (int i = 0; i < s.length; i++) {
            for (int j = 0; j < s[i].length; j++) {
            	System.out.println(j + "_" + i + "b.txt");
                s[i][j] = new ProcessCumulatedTable(j, i);
            }
        }
        
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("norms" + File.separator + "subtests2.ser"));
            out.writeObject(s);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
