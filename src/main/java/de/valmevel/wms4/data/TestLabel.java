/*
 * Holds application-wide constants as public static fields: German display labels, name tables for
 * scales and subtests, index selections per test variant, paired numeric rows and explanatory
 * texts. Most tables line up by position, so a subtest index taken from a selection row can be
 * used against every 20-entry table, and a scale index against every five-entry table. Three
 * helpers map a numeric value to one of seven category words using identical thresholds.
 * getUserDir resolves a per-user folder path on first use and caches it. Several fields, such as
 * path, TITLE and blockDialog, are non-final and any caller can reassign them.
 */
package de.valmevel.wms4.data;

import de.valmevel.wms4.tools.OSValidator;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class TestLabel {
    public static final String VENDOR = "Pearson-Datenserver";
    public static final int DISCOVERY_PORT = 27667;
    public static final int REGISTRY_PORT = 27666;

    public static final String TEST_NAME = "WMS-IV";
    public static final String USERNAME = "default_user";
    public static final String DB_PASSWORD = "default_password";
    public static final String FILE_PASSWORD = "file_password";


    /**
     * An empty string marks the folder as not yet resolved for getUserDir. Once it is filled it is
     * never recomputed, even if system properties change later.
     */
    private static String userdir = "";
    public static String HELPSET = "help/helpset.hs";
    public static String TITLE = "WMS-IV: Wechsler Memory Scale - Fourth Edition";
    /**
     * Evaluated once when the class is initialized, so it stays fixed for the whole run.
     */
    public static final boolean MAC = OSValidator.isMac();
    public static boolean blockDialog = false;

    /**
     * Index 0 in this array and in SCHOOL_DEGREE holds a "---" placeholder, so real choices start
     * at index 1.
     */
    public static final String[] SEX_ADJECTIVE = {"---", "m\u00e4nnlich", "weiblich"};
    public static final String[] SCHOOL_DEGREE = {"---", "< 8 Jahre", "8 - 9 Jahre", "10 - 11 Jahre", ">= 12 Jahre"};
    /**
     * Seven categories, ordered from the band that getInterpretation picks for the highest values
     * at index 0 down to the lowest at index 6. Both FLECTED arrays below must keep the same
     * length and order, because the three lookup methods use the same indices.
     */
    public static final String[] INTERPRETATION = {"sehr hoch", "hoch", "\u00fcberdurchschnittlich", "durchschnittlich", "unterdurchschnittlich", "grenzwertig", "sehr niedrig"};
    public static final String[] FLECTED_INTERPRETATION = {"sehr hohen", "hohen", "überdurchschnittlichen", "durchschnittlichen", "unterdurchschnittlichen", "grenzwertigen", "sehr niedrigen"};
    public static final String[] FLECTED_INTERPRETATION2 = {"sehr hohes", "hohes", "überdurchschnittliches", "durchschnittliches", "unterdurchschnittliches", "grenzwertiges", "sehr niedriges"};

    /**
     * SCALE and SCALE_LONG are parallel: index i names the same scale in short and long form.
     * SCALE_SELECTION and SHORT_SCALE_EXPLANATION use the same positions.
     */
    public static final String[] SCALE = { "AUG", "VIG", "VAGD", "UWG", "VWG" };
    public static final String[] SCALE_LONG = { "Auditives Ged\u00e4chtnis", "Visuelles Ged\u00e4chtnis", "Visuelles Arbeitsged\u00e4chtnis", "Unmittelbare Wiedergabe", "Verz\u00f6gerte Wiedergabe" };
    /**
     * Has 20 entries, but SUBTEST_SHORT has only ten. Indices 10 to 19 are valid here and would
     * throw ArrayIndexOutOfBoundsException against SUBTEST_SHORT.
     */
    public static final String[] SUBTEST = { "Logisches Ged\u00e4chtnis I", "Logisches Ged\u00e4chtnis II", "Verbale Paarerkennung I", "Verbale Paarerkennung II", "Muster Positionieren I", "Muster Positionieren II", "Visuelle Wiedergabe I", "Visuelle Wiedergabe II", "R\u00e4umliche Erg\u00e4nzung", "Symbolfolgen", "LG II Wiedererkennung", "VP II Wiedererkennung", "VP II Worterinnerung", "MP I Inhalt", "MP I Position", "MP II Inhalt", "MP II Position", "MP II Wiedererkennung", "VW II Wiedererkennung", "VW II Kopieren" };
    public static final String[] SUBTEST_SHORT = { "LG I", "LG II", "VP I", "VP II", "MP I", "MP II", "VW I", "VW II", "RE", "SF" };



    /**
     * Each row lists the SUBTEST indices used by one test variant. Row 0 covers all 20. Row 1
     * keeps 12 and leaves out 4, 5, 8 and 13 to 17, which are the entries labelled "Muster
     * Positionieren", "MP ..." or "Räumliche Ergänzung".
     */
    public static final int[][] SUBTEST_SELECTION = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}, 
		                                              { 0, 1, 2, 3, 6, 7, 9, 10, 11, 12, 18, 19 }       };

    /**
     * Rows follow the same variant order as SUBTEST_SELECTION. Row 1 drops scale index 2 (VAGD)
     * and keeps the other four scales.
     */
    public static final int[][] SCALE_SELECTION = { { 0, 1, 2, 3, 4 }, { 0, 1, 3, 4 } };

    /**
     * Nine headings for free-text observation fields. No lookup in this class depends on their
     * order.
     */
    public static final String[] COMMENTS = {"Empfehlende Einrichtung / Vorstellung / aktuelle Problematik",
                                             "Sprache (z. B. Erst- oder Muttersprache, Fremdsprache, Sprachfl\u00fcssigkeit, expressive und rezeptive Sprachfertigkeiten, Artikulation",
                                             "K\u00f6rperliche Erscheinung",
                                             "Visuelle / auditive / motorische Probleme (ggf. Hilfen, Sehhilfen, H\u00f6rger\u00e4te etc.?)",
                                             "Aufmerksamkeit und Konzentration",
                                             "Einstellung zur Untersuchung (Auskunft, Gespr\u00e4chigkeit, Arbeitshaltung, Interesse, Motivation, Reaktion auf Erfolg/Misserfolg)",
                                             "Emotion / Stimmung",
                                             "Un\u00fcbliches Verhalten / un\u00fcbliche \u00c4u\u00dferungen ( z. B. Perseverationen, Stereotypien, bizarre/un\u00fcbliche \u00c4u\u00dferungen)",
                                             "Sonstiges"};




    /**
     * Resolved once at class initialization from Swing's FileSystemView default directory. Because
     * the field is public and non-final, later code can replace it.
     */
    public static String path = FileSystemView.getFileSystemView().getDefaultDirectory().toString();


    /**
     * Holds 20 entries so that it lines up with SUBTEST. Only positions 0 to 9 carry text;
     * positions 10 to 19 are empty strings.
     */
    public static final String[] SUBTEST_EXPLANATION = {
            "Dieser Untertest erfasst die freie Wiedergabe von Geschichten. Zwei kurze Geschichten werden vorgelesen. F\u00fcr \u00e4ltere Erwachsene wird die erste Geschichte zweimal pr\u00e4sentiert, bevor die zweite kommt. Direkt nach dem H\u00f6ren sollen die Geschichten nacherz\u00e4hlt werden.",
            "Beim verz\u00f6gerten Abruf wird das Langzeitged\u00e4chtnis f\u00fcr die Geschichten in freier Form und als Wiedererkennung erfragt. Dabei soll der Testteilnehmer zun\u00e4chst beide Geschichten nacherz\u00e4hlen und erh\u00e4lt anschlie\u00dfend \"Ja oder Nein\"-Fragen zur Wiedererkennung.",
            "Bei diesem Untertest wird verbales Paarassoziationslernen gepr\u00fcft. Nach 10 bzw. 14 vorgelesenen Wortpaaren, wird dem Testteilnehmer jeweils der erste Begriff vorgegeben. Nun soll er diesen mit dem zweiten Begriff des Wortpaares erg\u00e4nzen. Die Wortpaarliste wird so \u00fcber vier Durchg\u00e4nge hinweg einge\u00fcbt.",
            "Im Abruf nach Verz\u00f6gerung wird das Langzeitged\u00e4chtnis f\u00fcr die Wortpaare mit Hinweisreizen und durch Wiedererkennung getestet. Optional kann zus\u00e4tzlich ein freier Abruf erfolgen. Zun\u00e4chst wird anhand der ersten Begriffe der Wortpaare das jeweils fehlende erfragt. In der Wiedererkennung sollen dann anhand einer Auswahl die richtigen Wortpaare erkannt werden. Im optionalen freien Abruf wird der Testteilnehmer gebeten, so viele W\u00f6rter der Wortpaare wie m\u00f6glich zu nennen.",
            "Dieser Untertest erfasst das visuell-r\u00e4umliche Ged\u00e4chtnis anhand von abstraktem Material. Dem Teilnehmer wird ein Raster mit 4 bis 8 Mustern f\u00fcr 10 Sekunden pr\u00e4sentiert. Anschlie\u00dfend sollen die Muster aus einer Auswahl von Karten herausgesucht und richtig platziert werden.",
            "Im Abruf nach Verz\u00f6gerung wird das visuell-r\u00e4umliche Langzeitged\u00e4chtnis im freien Abruf und durch Wiedererkennung gepr\u00fcft. Erst sollen die in MP I gesehenen Musteranordnungen wiederum ins Raster platziert werden und anschlie\u00dfend sollen aus diversen Musteranordnungen jeweils 2 richtige Musterplatzierungen erkannt werden.",
            "In diesem Untertest wird die Merkf\u00e4higkeit f\u00fcr nonverbale visuelle Stimuli erfasst. Insgesamt werden f\u00fcnf Muster f\u00fcr jeweils 10 Sekunden pr\u00e4sentiert und sollen dann jeweils direkt nach der Pr\u00e4sentation nachgezeichnet werden.",
            "Im Abruf nach Verz\u00f6gerung wird das visuell-r\u00e4umliche Langzeitged\u00e4chtnis im freien Abruf und durch Wiedererkennung gepr\u00fcft. Optional kann die Abzeichenleistung (Kopieren) \u00fcberpr\u00fcft werden. Zun\u00e4chst sollen die Muster aus VW I in beliebiger Reihenfolge gezeichnet werden. Bei der Wiedererkennung m\u00fcssen die Muster aus einer Auswahl von jeweils sechs Mustern gew\u00e4hlt werden. Optional sollen die Muster nach Vorlage kopiert werden.",
            "Dieser Untertest beansprucht das visuell-r\u00e4umliche Arbeitsged\u00e4chtnis anhand einer visuellen Additionsleistung. Es werden bei jeder Aufgabe jeweils zwei Raster mit blauen und roten Kreisen f\u00fcr f\u00fcnf Sekunden gezeigt. Nach bestimmten Regeln m\u00fcssen dann bei der Wiedergabe der Kreise im Raster, Positionen zusammengefasst oder abgezogen werden (2 blaue Kreise werden ein wei\u00dfer; rote Kreise bleiben unber\u00fccksichtigt).",
            "In diesem Untertest wird anhand unbekannter abstrakter Symbole das sequentielle visuelle Arbeitsged\u00e4chtnis erfasst. Es wird jeweils kurz eine aufsteigende Reihenfolge von Symbolen pr\u00e4sentiert, die anhand einer Auswahl danach wiedergegeben werden soll.",
            "", "", "", "", "", "", "", "", "", ""
    };

    /**
     * Five texts in SCALE order, so SHORT_SCALE_EXPLANATION[i] describes SCALE[i].
     */
    public static final String[] SHORT_SCALE_EXPLANATION = {
            "Die Skala 'Auditives Ged\u00e4chtnis' (AUG) erfasst Ged\u00e4chtnisleistungen zu m\u00fcndlich pr\u00e4sentierten auditiv-verbalen Informationen. Sie wird aus den Untertests 'Logisches Ged\u00e4chtnis I & II' und 'Verbale Paarerkennung I & II' gebildet.",
            "Die Skala 'Visuelles Ged\u00e4chtnis' (VIG) beinhaltet Leistungen zu visuell pr\u00e4sentierten Stimuli und besteht aus den Untertests 'Muster Positionieren I & II' (nicht in der Version 'Erwachsene II') und 'Visuelle Wiedergabe I & II'.",
            "Die Skala 'Visuelles Arbeitsged\u00e4chtnis' (VAGD) pr\u00fcft die F\u00e4higkeit, visuelle Stimuli kurzfristig speichern und manipulieren zu k\u00f6nnen. Die Skala ist nur in der Version 'Erwachsene I' enthalten. Es gehen die Untertests 'R\u00e4umliche Erg\u00e4nzung' und 'Symbolfolgen' ein.",
            "Die Skala 'Unmittelbare Wiedergabe' (UWG) beschreibt die F\u00e4higkeit der Person, sich an sowohl visuell als auch m\u00fcndlich erhaltene Informationen sofort nach Erhalt zu erinnern. Verwendet werden Ergebnisse aus den Untertests 'Logisches Ged\u00e4chtnis I', 'Verbale Paarerkennung I', 'Muster Positionieren I' und 'Visuelle Wiedergabe I'.",
            "Die Skala 'Verz\u00f6gerte Wiedergabe' (VWG) misst die F\u00e4higkeit der Person, sich an visuell und m\u00fcndlich erhaltene Informationen nach etwa 20 bis 30 Minuten zu erinnern. Verwendet werden Ergebnisse aus den Untertests 'Logisches Ged\u00e4chtnis II', 'Verbale Paarerkennung II', 'Muster Positionieren II' und 'Visuelle Wiedergabe II'."
    };

    /**
     * Two rows in the same variant order as SUBTEST_SELECTION, each with 20 values aligned to
     * SUBTEST positions. The rows differ only at positions 0 to 3 and 10 to 12. The literal 07 is
     * octal in Java but equals decimal 7; rewriting it as 08 or 09 would not compile.
     */
    public static final int[][] SUBTEST_RANGE = { {50, 50, 56, 14, 120, 120, 43, 43, 24, 50, 30, 40, 28, 48, 24, 48, 24, 24, 07, 43},
                                                  {53, 39, 40, 10, 120, 120, 43, 43, 24, 50, 23, 30, 20, 48, 24, 48, 24, 24, 07, 43} };



    /**
     * Returns the cached folder and computes it on the first call. The default is the user.home
     * property plus a fixed subfolder name. If the lowercased os.name contains "win", the APPDATA
     * environment folder replaces user.home. Example: os.name "Windows 10" becomes "windows 10",
     * indexOf returns 0, and the APPDATA branch is taken.
     */
    public static String getUserDir() {
		if (userdir.length() == 0) {
			userdir = System.getProperty("user.home")+File.separator+"WMS-IV"; 
			// The check matches "win" anywhere in the name, not only at the start. Any os.name
			// containing those three letters takes this branch.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) {
				userdir = System.getenv("APPDATA")+File.separator+"WMS-IV"; 
			}
		}
		return userdir;
	}

    /**
     * Maps a value into seven bands, each with an inclusive lower bound: below 70 gives index 6,
     * 70–79 gives 5, 80–89 gives 4, 90–109 gives 3, 110–119 gives 2, 120–129 gives 1, and 130 or
     * more gives 0. Every int, including negative ones, yields an entry without throwing. Example:
     * 109 returns index 3, while 110 returns index 2.
     */
    public static String getInterpretation(int value) {
        if (value < 70) {
            return INTERPRETATION[6];
        }
        if (value < 80) {
            return INTERPRETATION[5];
        }
        if (value < 90) {
            return INTERPRETATION[4];
        }
        // This middle band spans 20 values, 90 to 109, while each of the neighbouring inner bands
        // spans ten.
        if (value < 110) {
            return INTERPRETATION[3];
        }
        if (value < 120) {
            return INTERPRETATION[2];
        }
        if (value < 130) {
            return INTERPRETATION[1];
        }
        return INTERPRETATION[0];
    }

	/**
	 * Uses the same thresholds as getInterpretation but reads from FLECTED_INTERPRETATION. A
	 * change to any bound must be repeated in all three methods, or the three wordings will
	 * disagree for the same value. Example: 75 fails the first test and passes the second, so it
	 * returns index 5.
	 */
	public static String getFlectedInterpretation(int value) {
        if (value < 70) {
            return FLECTED_INTERPRETATION[6];
        }
        if (value < 80) {
            return FLECTED_INTERPRETATION[5];
        }
        if (value < 90) {
            return FLECTED_INTERPRETATION[4];
        }
        if (value < 110) {
            return FLECTED_INTERPRETATION[3];
        }
        if (value < 120) {
            return FLECTED_INTERPRETATION[2];
        }
        if (value < 130) {
            return FLECTED_INTERPRETATION[1];
        }
        return FLECTED_INTERPRETATION[0];
    }

	/**
	 * A third copy of the same band logic, reading FLECTED_INTERPRETATION2. Example: 130 passes
	 * none of the six tests and falls through to index 0.
	 */
	public static String getFlectedInterpretation2(int value) {
        if (value < 70) {
            return FLECTED_INTERPRETATION2[6];
        }
        if (value < 80) {
            return FLECTED_INTERPRETATION2[5];
        }
        if (value < 90) {
            return FLECTED_INTERPRETATION2[4];
        }
        if (value < 110) {
            return FLECTED_INTERPRETATION2[3];
        }
        if (value < 120) {
            return FLECTED_INTERPRETATION2[2];
        }
        if (value < 130) {
            return FLECTED_INTERPRETATION2[1];
        }
        return FLECTED_INTERPRETATION2[0];
    }

}
