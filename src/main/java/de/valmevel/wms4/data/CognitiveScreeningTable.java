/*
 * Converts a screening raw value into a German status label by comparing it with the cut-offs in
 * STEP. A row is chosen from a degree (1–4) and an age group (0–3), with four rows per age group.
 * The first cut-off that the value does not exceed names the band, and a value above all four gets
 * the top label. getStatus takes the age group directly and returns the plain labels, while
 * getStatusPerAge derives the group from an age in years and returns the inflected labels. Degree
 * 0, or any exception such as a row index outside 0–15, yields "---".
 */
package de.valmevel.wms4.data;

public class CognitiveScreeningTable {
    
    private static final String[] STATUS = { "sehr niedrig", "niedrig", "grenzwertig", "unterer Durchschnitt",
            "Durchschnitt" };
    
    private static final String[] FLECTED_STATUS = { "sehr niedrig", "niedrig", "grenzwertig", "im unteren Durchschnittsbereich",
        "durchschnittlich" };
    
    private static final int[][] STEP = {
            { 47, 51, 52, 54 },
            { 47, 51, 52, 54 },
            { 47, 51, 52, 54 },
            { 50, 52, 53, 55 },
            { 40, 50, 51, 53 },
            { 40, 50, 51, 53 },
            { 42, 50, 52, 53 },
            { 42, 51, 53, 54 },
            { 42, 43, 45, 47 },
            { 44, 47, 50, 53 },
            { 44, 49, 52, 53 },
            { 48, 52, 54, 55 },
            { 22, 34, 38, 48 },
            { 22, 34, 38, 48 },
            { 30, 42, 45, 49 },
            { 30, 42, 45, 49 }
    };
    
    
    public static String getStatus(int ageIndex, int degree, int value) {
    	
    	try {
    		
	        if (degree == 0)
	            return "---";
	        
	        // Example: degree 2 in age group 1 gives row 2 - 1 + 4 = 5, which is {40, 50, 51, 53}.
	        // A value of 50 passes 40 and stops at the second cut-off, so the result is "niedrig".
	        int index = degree - 1 + 4 * ageIndex;
	        
	        for (int i = 0; i < 4; i++)
	            if (value <= STEP[index][i])
	                return STATUS[i];
	        
    	return STATUS[4];
    	
    	} catch (Exception e) {
    		
    	}
    	
    	return "---";
    	
    }
    
    public static String getStatusPerAge(int age, int degree, int value) {
    	
    	try {
    		
	        if (degree == 0)
	            return "---";
	        
	        int ageIndex = 3;
	        // Age groups: above 69 is group 3, 45–69 is group 2, 30–44 is group 1, and 29 or below
	        // is group 0. For example, age 45 falls into group 2.
	        if (age > 69)
	        	ageIndex = 3;
	        else if (age > 44)
	        	ageIndex = 2;
	        else if (age > 29)
	        	ageIndex = 1;
	        else
	        	ageIndex = 0;
	        
	        int index = degree - 1 + 4 * ageIndex;
	        
	        for (int i = 0; i < 4; i++)
	            if (value <= STEP[index][i])
	                return FLECTED_STATUS[i];
	        
    	return FLECTED_STATUS[4];
    	
    	} catch (Exception e) {
    		
    	}
    	
    	return "---";
    	
    }

}
