/*
 * Builds a PDF record of one person's test session with iText, and also acts as the page-event
 * handler that prints "Seite n von total" footers. Constructing it with a file writes the whole
 * PDF at once. generateReport registers a second instance, built from the person alone, as page
 * listener. It then lays out the first page as two columns with ColumnText and appends the later
 * parts through document.add, each part switched by a user preference. Session and person values
 * pass through the lookup tables (ProcessCumulatedTable, SubtestContrastTable, IndexContrastTable,
 * SubtestDiscrepancy, CognitiveScreeningTable) into cells styled by ITextFormats, and the test
 * version, 0 or 1, decides which subtests, indices and rows appear.
 */
package de.valmevel.wms4.gui.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.valmevel.wms4.WMS4;
import de.valmevel.wms4.data.CognitiveScreeningTable;
import de.valmevel.wms4.data.IndexContrastTable;
import de.valmevel.wms4.data.IndexValue;
import de.valmevel.wms4.data.Person;
import de.valmevel.wms4.data.ProcessCumulatedTable;
import de.valmevel.wms4.data.SubtestContrastTable;
import de.valmevel.wms4.data.SubtestDiscrepancy;
import de.valmevel.wms4.data.TestLabel;
import de.valmevel.wms4.data.TestSession;
import de.valmevel.wms4.tools.ImageTools;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * One class plays two roles in a run. The instance built with a file gathers data and writes the
 * body. A second instance built with only the person receives the writer's page events. That event
 * instance keeps its own total template and helv font. Only the instance passed to setPageEvent
 * ever has those fields set, so the generating instance would meet null fields if its footer
 * callbacks were called.
 */
public class ReportGenerator extends PdfPageEventHelper {
	
	/**
	 * Test version copied from the session. Mode 0 prints the heading for the 16-69 form and shows
	 * all ten subtest rows; mode 1 prints the 65-90 heading and fewer rows. It indexes activeLines
	 * directly, which has two rows, so any value other than 0 or 1 makes getSectionA fail with an
	 * index error. It stays 0 in the person-only event instance, which never reads it.
	 */
	private int mode = 0;
	/**
	 * The tested person. It is the only data the page-event instance holds, and the footer reads
	 * the first and last name from it.
	 */
	private final Person person;
	/**
	 * Source of all raw, scale, index, process and screening values. It is null in the page-event
	 * instance, so footer code must never touch it.
	 */
	private TestSession session;
	/**
	 * Target of the PDF. Only generateReport reads it, when it opens the output stream.
	 */
	private File file;
	/**
	 * Shared factory for styled paragraphs and cells. Every font, cell style and colour constant
	 * used in the tables, such as BACKGROUND_COLOR_LIGHT or HEADLINE_COLOR_DARK, comes from this
	 * one object.
	 */
	private final ITextFormats itext = new ITextFormats();
	/**
	 * One decimal place, used for percent ranks and base rates. DecimalFormat takes the default
	 * locale's symbols, so 12.34 prints as 12.3 in an English locale and as 12,3 in a German one.
	 */
	private static final DecimalFormat df1 = new DecimalFormat("0.0");
	/**
	 * Two decimals, used for means, differences and critical values: 10.0 prints as 10.00 and -1.5
	 * as -1.50. The decimal separator depends on the default locale.
	 */
	private static final DecimalFormat df2 = new DecimalFormat(
			"0.00");
	/**
	 * At least two integer digits: 7 becomes 07 and 105 stays 105. It pads months, days, ages,
	 * scale sums and confidence bounds.
	 */
	private static final DecimalFormat df00 = new DecimalFormat("00");
	/**
	 * Placeholder that onEndPage draws into each footer before the page count is known.
	 * onCloseDocument writes the final count into it once, so every page shows the same total.
	 */
	protected PdfTemplate total;
	/**
	 * User preferences from the application's package node. The keys analysis1, analysis2,
	 * analysis3, remarks, comments, report and color switch parts of the report on or off, and
	 * each defaults to true when unset.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(WMS4.class);
	/**
	 * Footer font created in onOpenDocument. It stays null until the writer opens the document, so
	 * onEndPage and onCloseDocument depend on that callback having run first.
	 */
	protected BaseFont helv;
	
	// Aktive Skalenwert-Zellen je Untertest
	private static final boolean[][] activeCell = {
		{true , true , false, false, true , false},
		{true , true , false, false, false, true },
		{true , true , false, false, true , false},
		{true , true , false, false, false, true },
		{true , false, true , false, true , false},
		{true , false, true , false, false, true },
		{true , false, true , false, true , false},
		{true , false, true , false, false, true },
		{true , false, false, true , false, false},
		{true , false, false, true , false, false}
	};
	
	// Angezeigte Untertestzeilen für Erwachsene I und Erwachsene II
	private static final boolean[][] activeLines = {
		{true , true , true , true , true , true , true , true , true , true },
		{true , true , true , true , false, false, true , true , false, true }
	};
	

	/**
	 * Writes the complete PDF as a side effect of construction. When this returns, the file has
	 * been written or an error has been reported. mode must be assigned before generateReport
	 * runs, because getSectionA indexes activeLines with it.
	 */
	public ReportGenerator(Person person, TestSession session, File file) {
		super();
		this.file = file;
		this.person = person;
		this.session = session;
		this.mode = session.getTestVersion();
		generateReport();
	}
	
	/**
	 * Builds the lightweight instance used only as page-event listener. session, file and mode
	 * stay unset, so generateReport must never be called on this instance.
	 */
	public ReportGenerator(Person person) {
		super();
		this.person = person;
	}
	
	/**
	 * Builds the document in a fixed order. Metadata has to be added before open, and the page
	 * listener has to be registered before open so that onOpenDocument creates the footer template
	 * and font. Then the first page is written, followed by the optional parts, each starting on a
	 * new page. Closing the document fires onCloseDocument, which fills in the total page count.
	 */
	private void generateReport() {
		// A4 with 30 point margins on every side. A4 is 595 points wide, so left() is 30 and
		// right() is 565, which gives a text width of 535 points.
		Document document = new Document(PageSize.A4);
	    document.setMargins(30, 30, 30, 30);
	    FileOutputStream out = null;
	    try {
			out = new FileOutputStream(file);
			PdfWriter writer = PdfWriter.getInstance(document, out);
			// The listener is a fresh instance rather than this one, so the footer template and
			// font live apart from the generating object.
			writer.setPageEvent(new ReportGenerator(person));
			/* Metadaten */
			document.addAuthor("Beispiel Verlag GmbH");
			// The title date is built as day.month.year from getTestDay indexes 2, 1 and 0, with
			// no zero padding.
			document
					.addTitle("WMS-IV Testergebnisse von "
							+ person.getName() + ", Testergebnis vom "
							+ session.getTestDay(2) + "."
							+ session.getTestDay(1) + "."
							+ session.getTestDay(0));
			document.addCreationDate();
			
			/* Dokument aufmachen */
			document.open();
				
			// This block holds only the two-column first page of the main analysis. The parts
			// after it follow their own preferences, whether or not analysis1 is switched on.
			if (prefs.getBoolean("analysis1", true)) { // Hauptanalyse
				float gutter = 20; // Spalten-Abstand
				int numColumns = 2;
				float fullWidth = document.right() - document.left(); // Breite der Seite
				// The usable width is split unevenly between the two columns. With 535 points and
				// one 20 point gutter, an even share is (535 - 20) / 2 = 257.5. The first column
				// gets 1.2 × 257.5 = 309 and the second 0.8 × 257.5 = 206, and together with the
				// gutter they fill 535 exactly.
				float columnWidth1 = 1.2f * (fullWidth - (numColumns - 1)*gutter) / numColumns;
				float columnWidth2 = 0.8f * (fullWidth - (numColumns - 1)*gutter) / numColumns;
				
				float[] allColumns = new float [numColumns];
		        for (int k = 0; k < numColumns; ++k) {
		            // Column starts are spaced by the first column's width plus the gutter: 30 for
		            // k = 0, and 30 + 309 + 20 = 359 for k = 1. The second column therefore ends
		            // at 359 + 206 = 565, the right margin.
		            allColumns[k] = document.left() + (columnWidth1 + gutter)*k;
		        }
		        PdfContentByte cb = writer.getDirectContent();
		        ColumnText ct = new ColumnText(cb);
		        // Leading is a fixed 0 plus 1.5 times the font size, so each line is spaced at one
		        // and a half times its own font height.
		        ct.setLeading(0.0f, 1.5f);
		        ct.setSimpleColumn(document.left(), 0, document.right(), document.top());
		        int currentColumn = 0;
		        // Each addElement followed by go() lays one element out below the previous one in
		        // the current column, continuing from the vertical position where the last go()
		        // stopped.
		        ct.setSimpleColumn(allColumns[currentColumn], document.bottom(), 
		        		allColumns[currentColumn] + columnWidth1, document.top());
		        
				/* Tabellenkopf */
				if (prefs.getBoolean("analysis1", true)) {
					Paragraph title = itext.getHugeText("WMS-IV", Element.ALIGN_CENTER);
					// The registered-mark chunk uses the small text font and is appended to the
					// subtitle, so it follows the edition text on the same line.
					Chunk chunk = new Chunk("\u00ae", itext.SMALL_TEXT);
					ct.addElement(title);
					ct.go();
					Paragraph subtitle = itext.getSmallHeadline("WECHSLER MEMORY SCALE"
							+ " - FORTH EDITION " ,Element.ALIGN_CENTER);
					subtitle.add(chunk);
					ct.addElement(subtitle);
					ct.go();
					ct.addElement(itext.getSmallHeadline("Hg. von M. Muster und "
							+ "E. Beispiel",Element.ALIGN_CENTER));
					ct.go();
					if(mode == 0) {
						ct.addElement(itext.getHeadline("Testbogen f\u00fcr Erwachsene I (Alter " +
								"16-69)", Element.ALIGN_CENTER));
					} else {
						ct.addElement(itext.getBigText("Testbogen f\u00fcr Erwachsene II (Alter " +
								"65-90)", Element.ALIGN_CENTER));
					}
					ct.go();
					// Newline paragraphs act as vertical spacers. Each needs its own go() so that
					// the column's vertical position moves down before the next element.
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("Name der Testperson: " 
							+ person.getFirstName() + " " +  person.getLastName(),
							Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("Name des Testleiters: " 
							+ session.getTester(),
							Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n\n",Element.ALIGN_LEFT));
					ct.go();
					// Section A is the table that converts raw scores into scale scores and sums
					// the scale scores into index values.
					ct.addElement(getSectionA());
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getBigText("Werteprofil", Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					// Section B is an image. If building it failed, getSectionB has already shown
					// a dialog and returns null here.
					ct.addElement(getSectionB());
					ct.go();
					
					/* Erste Spalte Ende */
					/* Zweite Spalte */
					currentColumn++;
					// The second column restarts at the top of its own rectangle. It starts 20
					// points lower than the first column, and its width is columnWidth2.
					ct.setSimpleColumn(allColumns[currentColumn], document.bottom(), 
			        		allColumns[currentColumn] + columnWidth2, document.top() - 20);
					// In the second column the age table comes first, then the index profile
					// image, then the abbreviation legend.
					ct.addElement(getSectionC());
					ct.go();
					ct.addElement(itext.getText("\n\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getBigText("Index-Wertprofil", Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(getSectionD());
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(itext.getText("\n",Element.ALIGN_LEFT));
					ct.go();
					ct.addElement(getSectionE());
					ct.go();
					/* Spalten-Ende */
					
				}
			}
			
				// Each later part starts on a fresh page. The analysis2, analysis3, remarks,
				// comments and report switches are read on their own, so these parts appear even
				// when the first page is switched off.
				if(prefs.getBoolean("analysis2", true)) {
					document.newPage();
					// F, G and H share one page flow, and iText breaks to further pages by itself
					// if they outgrow one page.
					addSectionF(document);
					addSectionG(document);
					addSectionH(document);
				}
				
				if(prefs.getBoolean("analysis3", true)) {
					document.newPage();
					addSectionI(document);
					addSectionJ(document);
					addSectionK(document);
				}
				
				// The length check keeps an empty remarks page out of the document. getRemarks
				// must not return null here, because length() is called on the result.
				if(prefs.getBoolean("remarks", true) && session.getRemarks().length() > 0) {
					document.newPage();
					addRemarks(document);
				}	
				
				// isComment decides whether the observations page exists at all. Whether each
				// single comment is empty is checked inside addComments.
				if(prefs.getBoolean("comments", true) && session.isComment()) {
					document.newPage();
					addComments(document);
				}	
				
				if(prefs.getBoolean("report", true)) {
					document.newPage();
					addReport(document);
				}

			// Closing fires onCloseDocument on the listener, which writes the page total into the
			// shared template. Until then, every footer's number slot is empty.
			document.close();
		} catch (FileNotFoundException e) {
			// Reached when the output file cannot be opened, for example when the path is a
			// directory or is not writable. The dialog has no parent component, so Swing places it
			// on its default frame.
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		} catch (DocumentException e) {
			// Covers iText failures while adding content. document.close is skipped on this path,
			// and the stream is closed in the finally block.
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// A failure while building skips document.close, so the file is released here.
			try {
				// On the normal path document.close has already closed the stream through the
				// writer. A second close of a FileOutputStream has no effect, and any IOException
				// from it is ignored.
				if (out != null) out.close();
			} catch (IOException e) { }
		}
	}
	
	/**
	 * Schreibt die Gesamtseitenzahl in das Template
	 */
	public void onCloseDocument(PdfWriter writer, Document document) {
        // Runs once, after the last page is finished. At that point the writer's page number is
        // one past the last page, so subtracting 1 gives the count: with four pages getPageNumber
        // returns 5 and the template shows 4. Text starts at the template origin, which onEndPage
        // places right after the "von " text.
        total.beginText();
        total.setFontAndSize(helv, 8);
        total.setTextMatrix(0, 0);
        total.showText(String.valueOf(writer.getPageNumber() - 1));
        total.endText();
    }
	
	/**
	 * Fügt den Seitenfuß ein.
	 */
	public void onEndPage(PdfWriter writer, Document document) {
        // Draws the footer 8 points below the bottom margin on every page. The page label is
        // right-aligned so that it ends one digit width left of the right margin. That leaves
        // exactly one digit's width for the template holding the total.
        PdfContentByte cb = writer.getDirectContent();
        // saveState and restoreState enclose the footer, so its font and text settings do not leak
        // into the page's other direct content.
        cb.saveState();
        String text = "Seite " + writer.getPageNumber() + " von ";
        // With a 30 point margin, document.bottom() is 30, so the footer baseline sits 22 points
        // above the page edge.
        float textBase = document.bottom() - 8;
        // The label width and the width of one digit are measured in the same 8 point Helvetica
        // used to draw them. The label therefore starts at 565 minus both widths.
        float textSize = helv.getWidthPoint(text, 8);
        float adjust = helv.getWidthPoint("0", 8);
        cb.beginText();
        cb.setFontAndSize(helv, 8);
        cb.setTextMatrix(document.right() - textSize - adjust, textBase);
        cb.showText(text);
        cb.setTextMatrix(document.left(), textBase);
        cb.showText("\u00a9 2012 Beispiel Verlag GmbH; "
        		+ "Frankfurt/M. - Protokollbogen von " 
        		+ person.getFirstName() + " " +  person.getLastName());
        cb.endText();
        // The template is placed here but not filled. Its number appears on all pages only after
        // onCloseDocument writes into it.
        cb.addTemplate(total, document.right() - adjust, textBase);
        cb.restoreState();
    }
	
	/**
	 * Öffnet das Template
	 */
	public void onOpenDocument(PdfWriter writer, Document document) {
		// Creates a 100 × 100 point template. The bounding box running from -20 to 100 keeps glyph
		// parts that fall slightly left of or below the origin visible.
		total = writer.getDirectContent().createTemplate(100, 100);
        total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        try {
            // Uses the built-in Helvetica with WinAnsi encoding, not embedded. A failure is
            // wrapped in ExceptionConverter, an unchecked iText exception. It leaves
            // generateReport and the constructor uncaught, because only FileNotFoundException and
            // DocumentException are handled there, while the finally block still closes the
            // stream.
            helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        }
        catch(Exception e) {
            throw new ExceptionConverter(e);
        }
    }
	
	/**
	 * Erstellt Abschnitt A in iText
	 */
	private PdfPTable getSectionA() {
		// Seven columns: the subtest name at width 3, the raw score at width 1, then five
		// scale-score columns at width 1 each. Every row below must add exactly seven columns'
		// worth of cells, because PdfPTable fills cells strictly in order and wraps at the column
		// count.
		float[] colsWidth = {3, 1, 1, 1, 1, 1, 1};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100);
		
		/* Titel-Zeile */
		PdfPCell headline = itext.getHeadlineCell(
				"Umrechnung der Rohwerte in Skalenwerte");
		headline.setColspan(7);
		headline.setBorderWidthTop(0);
		headline.setBorderWidthLeft(0);
		headline.setBorderWidthRight(0);
		table.addCell(headline);
		
		/* Tabellenköpfe */
		PdfPCell cell = itext.getHeadlineCellWhite("Untertest");
		table.addCell(cell);
		cell = itext.getHeadlineCellWhite("Roh-\nwert");
		table.addCell(cell);
		cell = itext.getHeadlineCellWhite("Skalenwerte");
		cell.setColspan(6);
		table.addCell(cell);
		
		/* Inhalte */
		for (int i = 0; i < 10; i++) {
			// Rows hidden in mode 1 (indexes 4, 5 and 8, which getSectionB labels MP I, MP II and
			// RE) are skipped entirely. The mode 1 table therefore has seven subtest rows instead
			// of ten.
			if(activeLines[mode][i]) {
				String raw = "";
				String index = "";
				// Raw and scale values below 0 count as missing and leave the cell empty. The one
				// scale value of the row is repeated in every active column.
				if(session.getRawData(i) > -1) raw = "" + session.getRawData(i);
				if(session.getIndexData(i) > -1) index = "" + session.getIndexData(i);
				
				// Untertestname
				PdfPCell c = itext.getCell(TestLabel.SUBTEST[i], Element.ALIGN_LEFT);
				c.setBorderWidthBottom(1); 
				// The last subtest, i = 9, gets a dark bottom border that closes the block, and
				// all earlier rows get a light separator.
				if(i < 9) {
					c.setBorderColorBottom(itext.BACKGROUND_COLOR_LIGHT);
				} else {
					c.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
				}
				table.addCell(c);
				
				// Rohwert
				PdfPCell rawCell = itext.getCell(raw, Element.ALIGN_CENTER);
				rawCell.setBorderWidthBottom(1);
				rawCell.setBorderWidthLeft(0);
				rawCell.setBorderWidthRight(1);
				rawCell.setBorderColorRight(itext.BACKGROUND_COLOR_LIGHT);
				if(i < 9) {
					rawCell.setBorderColorBottom(itext.BACKGROUND_COLOR_LIGHT);
				} else {
					rawCell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
				}
				table.addCell(rawCell);
				
				// Indexwerte
				for (int j = 1; j < activeCell[i].length; j ++) {
					if(activeCell[i][j]) {
						cell = itext.getCell(index, Element.ALIGN_CENTER);
						cell.setBorderWidthBottom(1);
						cell.setBorderWidthTop(1);
						if(i < 9) {
							// The light bottom colour is set only when the same column is active
							// in activeCell row i + 1, which is the next row of the table
							// definition rather than the next row shown. Otherwise the cell keeps
							// getCell's default border colour. The i < 9 guard keeps the i + 1
							// access inside the array.
							if(activeCell[i + 1][j]) {
								cell.setBorderColorBottom(itext.BACKGROUND_COLOR_LIGHT);
							}
							// Only an active cell in the last scale column gets a light right
							// edge. Grey cells keep their default borders.
							if (j == activeCell[i].length - 1) {
								cell.setBorderWidthRight(1);
								cell.setBorderColorRight(itext.BACKGROUND_COLOR_LIGHT);
							}
						} else {
							cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
						}
						table.addCell(cell);
					} else {
						// Inactive slots become dark-filled empty cells, so each row still adds up
						// to seven cells.
						PdfPCell greyCell = itext.getCell("", Element.ALIGN_CENTER);
						greyCell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
						table.addCell(greyCell);
					}
				}
			}
		}
		
		/* Umrechnung des Skalenwertes in Indexwerte */
		headline = itext.getHeadlineCell("Umrechnung der Skalen-\nwerte in Indexwerte");
		headline.setBorderWidthLeft(0);
		headline.setBorderWidthRight(0);
		headline.setBorderWidthTop(0);
		headline.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
		headline.setColspan(2);
		table.addCell(headline);
		
		// Index-Namen
		for (int i= 0; i < TestLabel.SCALE.length; i++){
			cell = itext.getSmallHeadlineCell(TestLabel.SCALE[i]);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		}
		
		// Skalensumme
		cell = itext.getCell("Skalensumme", Element.ALIGN_RIGHT);
		cell.setColspan(2);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		for (int i= 0; i < 5; i++){
			// A sum of 0 is printed, and only a negative sum counts as missing and shows a single
			// space.
			if(session.getIndexScale(i).getSumm() >= 0) {
				cell = itext.getCell(String.valueOf(session.getIndexScale(i).getSumm()), 
						Element.ALIGN_CENTER);
			} else {
				cell = itext.getCell(" ", Element.ALIGN_CENTER);
			}
			cell.setBorderWidthBottom(0.5f);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
			
			table.addCell(cell);
		}
		
		// Indexwerte
		cell = itext.getCell("Indexwerte", Element.ALIGN_RIGHT);
		cell.setColspan(2);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		for (int i= 0; i < 5; i++){
			if(session.getIndexScale(i).getIndex() >= 0) {
				cell = itext.getCell(String.valueOf(session.getIndexScale(i).getIndex()),
						Element.ALIGN_CENTER);
			} else {
				cell = itext.getCell(" ", Element.ALIGN_CENTER);
			}			
			cell.setBorderWidthBottom(0.5f);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
			table.addCell(cell);
		}
		
		//Prozentrang
		cell = itext.getCell("Prozentrang", Element.ALIGN_RIGHT);
		cell.setColspan(2);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		for (int i= 0; i < 5; i++) {
			
			String percent = " ";
			if(session.getIndexScale(i).getPercentValue() >= 0) {
				
				// Modificator -1 puts "< " in front of the rank, 1 puts "> ", and any other value
				// adds nothing. For example, percent 0.1 with modificator -1 prints "< 0.1", with
				// the decimal separator taken from the locale. A negative percent leaves the cell
				// as a single space.
				if(session.getIndexScale(i).getModificator() == -1) {
					percent = "< ";
				} else if(session.getIndexScale(i).getModificator() == 1) {
					percent = "> ";
				} else {
					percent = "";
				}
				
				percent += df1.format(session.getIndexScale(i).getPercentValue());
			}
				
			cell = itext.getCell(percent, Element.ALIGN_CENTER);
			cell.setBorderWidthBottom(0.5f);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_LIGHT);
			table.addCell(cell);
		}
		
		// Konfidenzintervall
		String confidence = "Konfidenzintervall";
		// isSignificance1 true selects the 90% interval at level 0; otherwise the 95% interval at
		// level 1 is used. The level indexes getConfidenceMin and getConfidenceMax. For example,
		// bounds 85 and 97 print as "85 - 97", and a bound of 7 prints as "07".
		int level = 0;
		if (session.isSignificance1()) {
			confidence += " 90%";
		} else {
			confidence += " 95%";
			level = 1;
		}
		cell = itext.getCell(confidence, Element.ALIGN_RIGHT);
		cell.setColspan(2);
		cell.setBorderWidthBottom(1);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(cell);
		for (int i= 0; i < 5; i++){
			// Both bounds must be non-negative. One missing bound blanks the whole cell.
			if((session.getIndexScale(i).getConfidenceMin(level) >= 0) && 
					(session.getIndexScale(i).getConfidenceMax(level) >= 0) ) {
				cell = itext.getCell(df00.format(session.getIndexScale(i).getConfidenceMin(level)) 
						+ " - " + df00.format(session.getIndexScale(i).getConfidenceMax(level)),
						Element.ALIGN_CENTER);
			} else {
				cell = itext.getCell(" ", Element.ALIGN_CENTER);
			}			
			cell.setBorderWidthBottom(1);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			table.addCell(cell);
		}
		
		return table;
	}
	
	/**
	 * Erstellt Abschnitt C in iText
	 */
	private PdfPTable getSectionC() {
		// Four columns: the row label at width 2, then year, month and day at width 1 each. The
		// empty first cell plus the three-column title fill the first row exactly.
		float[] colsWidth = {2,  1, 1, 1};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100);
		
		/* Leere Zelle */
		table.addCell(itext.getCell(" ", Element.ALIGN_CENTER));
		
		/* Titelzeile */
		PdfPCell cell = itext.getHeadlineCellWhite("Errechnen des Alters");
		cell.setBorderWidth(0.5f);
		cell.setBorderColor(Color.black);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setColspan(3);
		table.addCell(cell);
		
		/* Spaltenköpfe */
		table.addCell(itext.getCellContent("", Element.ALIGN_CENTER));
		table.addCell(itext.getBorderCellBold("Jahr", Element.ALIGN_CENTER));
		table.addCell(itext.getBorderCellBold("Monat", Element.ALIGN_CENTER));
		table.addCell(itext.getBorderCellBold("Tag", Element.ALIGN_CENTER));
		
		/* Inhalte */
		int[] testday = session.getTestDay();
		int[] age = session.getAge();
		int[] birthday = person.getBirthDay();
		
		cell = itext.getBorderCell("Tag der Testung", Element.ALIGN_CENTER);
		table.addCell(cell);
		cell = itext.getBorderCell(testday[0] + "", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(testday[1]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(testday[2]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		
		cell = itext.getBorderCell("Geburtsdatum", Element.ALIGN_CENTER);
		table.addCell(cell);
		cell = itext.getBorderCell(birthday[0] + "", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(birthday[1]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(birthday[2]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		
		table.addCell(itext.getBorderCell("Lebensalter", Element.ALIGN_CENTER));
		// The age uses the same order with every part padded, so 45 years, 3 months and 12 days
		// print as 45, 03 and 12.
		cell = itext.getBorderCell(df00.format(age[0]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(age[1]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		cell = itext.getBorderCell(df00.format(age[2]), Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Erstellt Abschnitt B in iText
	 */
	private Image getSectionB() {
		// Builds the subtest value profile chart. Each inner array of tests labels one group, and
		// the values array must have the same shape. The values are scale scores read from
		// getIndexData by subtest number.
		ValuepointProfile vp = null;
		if (session.getTestVersion() == 0) {
			String tests[][] = {
							{"LG I","LG II","VP I","VP II"},
							{"MP I","MP II","VW I","VW II"},
							{"RE","SF"}
			};	
			String scale[] = {"AUG", "VIG", "VAGD"};
			int[][] values = {{session.getIndexData(0),session.getIndexData(1),
		    						session.getIndexData(2),session.getIndexData(3)},
		    					{session.getIndexData(4),session.getIndexData(5),
		    						session.getIndexData(6),session.getIndexData(7)},
		    					{session.getIndexData(8),session.getIndexData(9)}};
			// Version 0 passes all ten subtests in three groups: 0 to 3, 4 to 7, and 8 to 9.
			vp = new ValuepointProfile(scale, tests, values, 0);
		} else {
			// Version 1 keeps only subtests 0 to 3, 6 to 7 and 9. These are the same rows that
			// activeLines leaves visible for that version in section A.
			String tests[][] = {
					{"LG I","LG II","VP I","VP II"},
					{"VW I","VW II"},
					{"SF"}
			};	
			String scale[] = {"AUG", "VIG", "VAGD"};
			int[][] values = {{session.getIndexData(0),session.getIndexData(1),
		    						session.getIndexData(2),session.getIndexData(3)},
		    					{session.getIndexData(6),session.getIndexData(7)},
		    					{session.getIndexData(9)}};
			vp = new ValuepointProfile(scale, tests, values, 1);
		}
		
		try {
			Image output;
			// When the "color" preference is false, the chart is converted to grey before it is
			// wrapped as an iText Image. The null second argument means transparent pixels are not
			// replaced by any colour.
			boolean color = prefs.getBoolean("color", true);
			if(!color) {
				output = Image.getInstance(ImageTools.convertToGray(
						vp.getImage()), null);				
			} else {
				output = Image.getInstance(vp.getImage(), null);
			}
			return output;
		} catch (IOException e) {
			// Either failure shows a dialog and falls through to return null. The caller passes
			// that null straight to addElement.
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		} catch (BadElementException e) {
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		}
		
		return null;
	}
	
	/**
	 * Erstellt Abschnitt D in iText
	 */
	private Image getSectionD() {
		// Builds the index profile chart. Version 0 plots five indices from getIndexScale(0) to
		// getIndexScale(4). Version 1 leaves out index 2, whose label VAGD is absent from its
		// label list. The label and value arrays must stay the same length.
		IndexScaleProfile profile = null;
		
		if (session.getTestVersion() == 0) {
			String scale[] = {"AUG", "VIG", "VAGD", "UWG", "VWG"};
			int values[] = {
					session.getIndexScale(0).getIndex(),
					session.getIndexScale(1).getIndex(),
					session.getIndexScale(2).getIndex(),
					session.getIndexScale(3).getIndex(),
					session.getIndexScale(4).getIndex()
			};
			profile = new IndexScaleProfile(scale, values);
			
		} else {
			String scale[] = {"AUG", "VIG", "UWG", "VWG"};
			int values[] = {
					session.getIndexScale(0).getIndex(),
					session.getIndexScale(1).getIndex(),
					session.getIndexScale(3).getIndex(),
					session.getIndexScale(4).getIndex()
			};
			profile = new IndexScaleProfile(scale, values);
		}
		
		try {
			Image output;
			// Uses the same colour preference and the same null-on-failure behaviour as
			// getSectionB.
			boolean color = prefs.getBoolean("color", true);
			if(!color) {
				output = Image.getInstance(ImageTools.convertToGray(
						profile.getImage()), null);				
			} else {
				output = Image.getInstance(profile.getImage(), null);
			}
			return output;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		} catch (BadElementException e) {
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein Fehler aufgetretene. "
					+ "Das Protokoll kann nicht angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		}
		
		return null;
	}
	
	/**
	 * Erstellt Abschnitt E in iText
	 */
	private PdfPTable getSectionE() {
		// Two-column legend listing full names on the right-aligned left side and abbreviations on
		// the right side.
		float[] colsWidth = {2, 1};
		PdfPTable table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100);
		
		/* Tabellenköpfe */
		PdfPCell cell = itext.getHeadlineCellWhite("Untertests & Skalen");
		cell.setBorderWidth(0.5f);
		cell.setBorderColor(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		cell = itext.getHeadlineCellWhite("Abk\u00fcrzung");
		cell.setBorderWidth(0.5f);
		cell.setBorderColor(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(cell);
		
		/* Inhalte */
		String[][] SUBTEST = {
				{
					"Logisches Ged\u00e4chtnis I",
					"Logisches Ged\u00e4chtnis II",
					"Verbale Paarerkennung I",
					"Verbale Paarerkennung II",
					"Muster Positionieren I",
					"Muster Positionieren II",
					"Visuelle Wiedergabe I",
					"Visuelle Wiedergabe II",
					"R\u00e4umliche Erg\u00e4nzung",
					"Symbolfolgen",
					"Kognitives Kurzscreening",
					"Auditives Ged\u00e4chtnis",
					"Visuelles Ged\u00e4chtnis",
					"Visuelles Arbeitsged\u00e4chtnis",
					"Unmittelbare Wiedergabe",
					"Verz\u00f6gerte Wiedergabe"
				},
				{
					"Logisches Ged\u00e4chtnis I",
					"Logisches Ged\u00e4chtnis II",
					"Verbale Paarerkennung I",
					"Verbale Paarerkennung II",
					"Visuelle Wiedergabe I",
					"Visuelle Wiedergabe II",
					"Symbolfolgen",
					"Kognitives Kurzscreening",
					"Auditives Ged\u00e4chtnis",
					"Visuelles Ged\u00e4chtnis",
					"Unmittelbare Wiedergabe",
					"Verz\u00f6gerte Wiedergabe",
				}
				
			};
		// Entry k of SUBTEST_SHORT must match entry k of SUBTEST. The loop runs over SUBTEST and
		// indexes SUBTEST_SHORT with the same i, so version 0 needs 16 entries in both arrays and
		// version 1 needs 12.
		String[][] SUBTEST_SHORT = {
				{"LG I","LG II","VP I","VP II","MP I","MP II","VW I","VW II","RE","SF",
					"KKS","AUG","VIG","VAGD","UWG","VWG"},
				{"LG I","LG II","VP I","VP II","VW I","VW II","SF",
					"KKS","AUG","VIG","UWG","VWG"}
		};
		
		// session.getTestVersion() indexes both arrays directly, so it must be 0 or 1.
		for (int i = 0; i < SUBTEST[session.getTestVersion()].length; i++) {
			cell = itext.getCell(SUBTEST[session.getTestVersion()][i], Element.ALIGN_RIGHT);
			// The last entry gets a 1 point bottom rule and all others get 0.5; in version 1, for
			// example, i = 11 is the last entry.
			if(i < SUBTEST_SHORT[session.getTestVersion()].length - 1) {
				cell.setBorderWidthBottom(0.5f);
			} else {
				cell.setBorderWidthBottom(1);
			}
			cell.setBorderWidthRight(0);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = itext.getColoredTextCell(SUBTEST_SHORT[session.getTestVersion()][i], 
					Element.ALIGN_LEFT);
			cell.setBorderWidthLeft(0);
			if(i < SUBTEST_SHORT[session.getTestVersion()].length - 1) {
				cell.setBorderWidthBottom(0.5f);
			} else {
				cell.setBorderWidthBottom(1);
			}
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
		}
		
		return table;
	}
	
	/**
	 * Erstellt Abschnitt F in iText
	 */
	private void addSectionF(Document document) {
		// Process-value table built as two halves of four columns each, with a narrow 0.3
		// separator column between them. Every printed row therefore has nine cells: label, raw
		// score, scale score and cumulative percent on the left, the separator, then the same four
		// on the right.
		try {
			document.add(itext.getBigText("Prozesswerte", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {2, 1, 1, 1.5f,0.3f, 2, 1, 1, 1.5f};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
			
			/* Spaltennamen */
			PdfPCell cell = itext.getHeadlineCellWhite("Prozesswerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("Rohwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("Skalen-\nwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("kumulierte Prozentwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Seperator
			PdfPCell emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
			emptyCell.setBorderWidthLeft(0.5f);
			emptyCell.setBorderWidthTop(0);
			emptyCell.setBorderWidthBottom(0);
			emptyCell.setBorderColor(itext.HEADLINE_COLOR_LIGHT);
			table.addCell(emptyCell);
			
			cell = itext.getHeadlineCellWhite("Prozesswerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("Rohwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("Skalen-\nwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			cell = itext.getHeadlineCellWhite("kumulierte Prozentwerte");
			cell.setBorderWidth(0.5f);
			cell.setBorderColor(Color.white);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			/* Werte für Erwachsene I bzw. Erwachsene II */
			if(session.getTestVersion() == 0) {
				addSectionF1(table);
			} else {
				addSectionF2(table);
			}
			
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fügt Teil F für Erwachsene I an.
	 */
	private void addSectionF1(PdfPTable table) {
		// Fills five rows of nine cells. Each measure shows either a scale score with its
		// cumulative column greyed, or a cumulative-percent label with its scale column greyed.
		// Raw scores come from getRawData 10 to 19, scale scores from getIndexData 12 to 16, and
		// the five cumulative labels from getProcessCumPercentIndex 0 to 4.
		PdfPCell cell;
		/*  LG II Wiedererkennung */
		cell = itext.getCell("LG II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		// A raw score of 0 or more is printed, and a negative one leaves a blank.
		if(session.getRawData(10) >= 0) {
			 cell = itext.getCell("" + session.getRawData(10), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		 cell = itext.getCell(" ", 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// An index above -1 is looked up in ProcessCumulatedTable.LABEL and must be below that
		// array's length, because it is used directly. Otherwise the cell shows a single space.
		String cum = " ";
		if(session.getProcessCumPercentIndex(0) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(0)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// Seperator
		PdfPCell emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0.5f);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(0);
		emptyCell.setBorderColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(emptyCell);
		
		/* MP II Inhalt */
		cell = itext.getCell("MP II Inhalt",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(15) >= 0) {
			 cell = itext.getCell("" + session.getRawData(15), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(15) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(15), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		// The scale cell gets a 2.5 point white right edge, so it shows no visible line against
		// the grey cell next to it.
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* VP II Wiedererkennung */
		cell = itext.getCell("VP II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(11) >= 0) {
			 cell = itext.getCell("" + session.getRawData(11), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(1) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(1)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		table.addCell(emptyCell);
		
		/* MP II Position */
		cell = itext.getCell("MP II Position",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(16) >= 0) {
			 cell = itext.getCell("" + session.getRawData(16), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(16) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(16), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* VP II Worterinnerung */
		cell = itext.getCell("VP II Worterinnerung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(12) >= 0) {
			 cell = itext.getCell("" + session.getRawData(12), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(12) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(12), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		table.addCell(emptyCell);
		
		/* MP II Wiedererkennung */
		cell = itext.getCell("MP II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(17) >= 0) {
			 cell = itext.getCell("" + session.getRawData(17), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(2) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(2)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* MP I Inhalt */
		cell = itext.getCell("MP I Inhalt",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(13) >= 0) {
			 cell = itext.getCell("" + session.getRawData(13), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(13) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(13), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		table.addCell(emptyCell);
		
		/* VW II Wiedererkennung */
		cell = itext.getCell("VW II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(18) >= 0) {
			 cell = itext.getCell("" + session.getRawData(18), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(3) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(3)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* MP I Position */
		cell = itext.getCell("MP I Position",
				Element.ALIGN_RIGHT);
		// The last row uses 1.5 point bottom borders on all nine cells, including its own
		// separator, which closes the table with a heavier rule.
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(14) >= 0) {
			 cell = itext.getCell("" + session.getRawData(14), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(14) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(14), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// Seperator
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0.5f);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(itext.HEADLINE_COLOR_LIGHT);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
		
		/* VW II Kopieren */
		cell = itext.getCell("VW II Kopieren",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(19) >= 0) {
			 cell = itext.getCell("" + session.getRawData(19), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(4) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(4)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
	}
	
	/**
	 * Fügt Teil F für Erwachsene II an.
	 */
	private void addSectionF2(PdfPTable table) {
		// Three rows. Row one pairs LG II recognition with VW II recognition, row two pairs VP II
		// recognition with VW II copying, and row three holds VP II word recall on the left with
		// the right half padded by blank cells. Cumulative indices 0, 3, 1 and 4 are used in that
		// order; index 2 feeds the MP II recognition row of version 0 and is not read here.
		PdfPCell cell;
		/*  LG II Wiedererkennung */
		cell = itext.getCell("LG II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(10) >= 0) {
			 cell = itext.getCell("" + session.getRawData(10), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		 cell = itext.getCell(" ", 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		String cum = " ";
		if(session.getProcessCumPercentIndex(0) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(0)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// Seperator
		PdfPCell emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0.5f);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(0);
		emptyCell.setBorderColor(itext.HEADLINE_COLOR_LIGHT);
		table.addCell(emptyCell);
		
		/* VW II Wiedererkennung */
		cell = itext.getCell("VW II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(18) >= 0) {
			 cell = itext.getCell("" + session.getRawData(18), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(3) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(3)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* VP II Wiedererkennung */
		cell = itext.getCell("VP II Wiedererkennung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(11) >= 0) {
			 cell = itext.getCell("" + session.getRawData(11), 
					 Element.ALIGN_CENTER);
		} else {
			 cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(1) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(1)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		table.addCell(emptyCell);
		
		/* VW II Kopieren */
		cell = itext.getCell("VW II Kopieren",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(19) >= 0) {
			 cell = itext.getCell("" + session.getRawData(19), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", 
				Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cum = " ";
		if(session.getProcessCumPercentIndex(4) > -1) {
			cum = ProcessCumulatedTable.LABEL[
			      session.getProcessCumPercentIndex(4)];
		}
		cell = itext.getCell(cum, 
				 Element.ALIGN_CENTER);
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(0.5f);
		cell.setBorderWidthRight(0.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		/* VP II Worterinnerung */
		cell = itext.getCell("VP II Worterinnerung",
				Element.ALIGN_RIGHT);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);
		
		if(session.getRawData(12) >= 0) {
			 cell = itext.getCell("" + session.getRawData(12), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(itext.HEADLINE_COLOR_LIGHT);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		if(session.getIndexData(12) >= 0) {
			 cell = itext.getCell("" + session.getIndexData(12), 
					 Element.ALIGN_CENTER);
		} else {
			cell = itext.getCell(" ", 
					 Element.ALIGN_CENTER);
		}
		cell.setBackgroundColor(Color.white);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderWidthRight(2.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setBorderColorRight(Color.white);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		cell = itext.getCell(" ", Element.ALIGN_CENTER);
		cell.setBackgroundColor(itext.BACKGROUND_COLOR_DARK);
		cell.setBorderWidthBottom(1.5f);
		cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);
		
		// Seperator
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0.5f);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(itext.HEADLINE_COLOR_LIGHT);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
		
		// Four blank cells with only a bottom rule fill out the nine-cell row, so the closing rule
		// runs under the empty right half too.
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(Color.white);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
		
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(Color.white);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
		
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(Color.white);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
		
		emptyCell = itext.getCell(" ", Element.ALIGN_CENTER);
		emptyCell.setBorderWidthLeft(0);
		emptyCell.setBorderWidthTop(0);
		emptyCell.setBorderWidthBottom(1.5f);
		emptyCell.setBorderColorLeft(Color.white);
		emptyCell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
		table.addCell(emptyCell);
	}
	
	/**
	 * Erstellt Abschnitt G in iText
	 */	
	private void addSectionG(Document document) {
		// Compares each subtest's scale score with the mean of its index group. Eight columns:
		// subtest, score, "-", mean, "=", difference, critical value and base rate.
		try {
			document.add(itext.getBigText("Untertestdifferenzen in den Indizes", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {2, 1, 0.5f, 1, 0.3f, 1, 1, 1};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
			
			/* Tabellenköpfe */
			PdfPCell cell = itext.getHeadlineCellWhite("Untertest");
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Skalenwert");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Mittelwert");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Differenz");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			// isSignificance2 changes only the header text here. The critical values themselves
			// are read per row from the session.
			String significance = "Signifikanz-\nniveau .15\nKritischer Wert";
			if(!session.isSignificance2()) {
				significance = "Signifikanz-\nniveau .05\nKritischer Wert";
			}
			cell = itext.getHeadlineCellWhite(significance);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Grundrate");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Untertests der Skalensummen
			final int[][][] INDIZEES = {
					{
						{0, 1, 2, 3},
						{4, 5, 6, 7},
						{0, 2, 4, 6},
						{1, 3, 5, 7}
					},
					{
						{0, 1, 2, 3},
						{0, 2, 6},
						{1, 3, 7}
					}
			};
			
			// Skalennamen + Skalensummen Zuordnung
			final String[][] SCALE = {
					{"AUG", "VIG", "UWG", "VWG"},
					{"AUG", "UWG", "VWG"}
			};

			// scaleSum and scaleMean follow SCALE's order. Version 0 uses index scales 0, 1, 3 and
			// 4, skipping 2, and version 1 uses 0, 3 and 4. Each mean divides by the size of its
			// group in INDIZEES: 4 for every version 0 group, and in version 1 4 for AUG and 3 for
			// UWG and VWG. For example, a sum of 42 over 4 subtests gives a mean of 10.50.
			float[] scaleSum; // Skalensumme
			float[] scaleMean; // Skalenmittelwert
			if(session.getTestVersion() == 0) {
				scaleSum = new float[4];
				scaleMean = new float[4];
				scaleSum[0] = session.getIndexScale(0).getSumm();
				scaleSum[1] = session.getIndexScale(1).getSumm();
				scaleSum[2] = session.getIndexScale(3).getSumm();
				scaleSum[3] = session.getIndexScale(4).getSumm();
				scaleMean[0] = session.getIndexScale(0).getSumm() / 4.0f;
				scaleMean[1] = session.getIndexScale(1).getSumm() / 4.0f;
				scaleMean[2] = session.getIndexScale(3).getSumm() / 4.0f;
				scaleMean[3] = session.getIndexScale(4).getSumm() / 4.0f;
			} else {
				scaleSum = new float[3];
				scaleMean = new float[3];
				scaleSum[0] = session.getIndexScale(0).getSumm();
				scaleSum[1] = session.getIndexScale(3).getSumm();
				scaleSum[2] = session.getIndexScale(4).getSumm();
				// A missing sum of -1 gives a negative mean such as -0.25, which the checks for a
				// value of at least 0 below print as a blank.
				scaleMean[0] = session.getIndexScale(0).getSumm() / 4.0f;
				scaleMean[1] = session.getIndexScale(3).getSumm() / 3.0f;
				scaleMean[2] = session.getIndexScale(4).getSumm() / 3.0f;
			}
			
			String data;
			// nr counts rows across all groups, 0 to 15 in version 0 and 0 to 9 in version 1.
			// Critical values and base rates are looked up by this position, so the session's
			// order must follow INDIZEES group by group.
			int nr = 0;
			for (int i = 0; i < SCALE[session.getTestVersion()].length; i++) {
				
				for (int j = 0; j < INDIZEES[session.getTestVersion()][i].length; j++) {

					// index is a subtest number from 0 to 9 and selects both the label in
					// TestLabel.SUBTEST and the scale score.
					int index = INDIZEES[session.getTestVersion()][i][j];
					data = TestLabel.SUBTEST[index];
					cell = itext.getBorderlessCell(data, Element.ALIGN_RIGHT);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					table.addCell(cell);
					
					// Skalenwert der Untertests
					if(session.getIndexData(index) >= 0) {
						data = "" + session.getIndexData(index);
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Minus-Zeichen
					cell = itext.getBorderlessCell("-", Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Mittelwert der Skalensumme
					if(scaleMean[i] >= 0) {
						data = df2.format(scaleMean[i]);
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Gleich-Zeichen
					cell = itext.getBorderlessCell("=", Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Skalendifferenz
					if((scaleMean[i] >= 0) && (session.getIndexData(index) >= 0)) {
						// The difference is score minus mean, for example 12 - 10.50 = 1.50. It is
						// blank if either side is missing.
						data = df2.format(session.getIndexData(index) - scaleMean[i]);
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Kritischer Wert
					if(session.getSubTestCriticalValue(nr) < 0) {
						data = " ";
					} else {
						data = df2.format(session.getSubTestCriticalValue(nr));
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					// Baserate
					if((session.getSubTestBaseRate(nr).length() > 0) 
							&& (Math.abs(session.getIndexData(index) - scaleMean[i]) >= 
									session.getSubTestCriticalValue(nr))
									&& session.getSubTestCriticalValue(nr) > 0) {
						data = session.getSubTestBaseRate(nr);
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(cell);
					
					nr++;
				}
				
				// Skalensummen
				data = "Skalensumme " + SCALE[session.getTestVersion()][i];
				cell = itext.getLightBorderCell(data, Element.ALIGN_RIGHT);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				
				// Skalensumme
				if(scaleSum[i] >= 0) {
					data = df00.format(scaleSum[i]);
				} else {
					data = " ";
				}
				cell = itext.getLightBorderCell(data, Element.ALIGN_CENTER);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				
				// n is the group size, 4 or 3, the same divisor used for scaleMean.
				cell = itext.getLightBorderCell("\u00f7 " + INDIZEES[session.getTestVersion()][i].length + " ="
						, Element.ALIGN_CENTER);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				
				// Mittelwert
				if(scaleMean[i]>= 0) {
					data = df2.format(scaleMean[i]);
				} else {
					data = " ";
				}
				cell = itext.getLightBorderCell(data, Element.ALIGN_CENTER);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				
				cell = itext.getLightBorderCell(SCALE[session.getTestVersion()][i]
						+ "-Skalenmittelwert", Element.ALIGN_LEFT);
				cell.setColspan(4);
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				table.addCell(cell);
			}
									
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));			
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Erstellt Abschnitt H in iText
	 */	
	private void addSectionH(Document document) {
		// Builds a single discrepancy row comparing two subtests, with the same eight-column
		// layout as section G.
		try {
			document.add(itext.getBigText("Diskrepanzvergleiche zwischen Untertests",
					Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {2, 1, 0.3f, 1, 0.3f, 1, 1, 1};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
			
			/* Tabellenköpfe */
			PdfPCell cell = itext.getHeadlineCellWhite("Untertest");
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 1");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 2");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Differenz");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			String significance = "Signifikanz-\nniveau .15\nKritischer Wert";
			// significanceIndex is 0 (level .15) when isSignificance3 is true and 1 (level .05)
			// otherwise. Together with the version, it selects the critical value from
			// SubtestDiscrepancy.
			int significanceIndex = 0;
			if(!session.isSignificance3()) {
				significance = "Signifikanz-\nniveau .05\nKritischer Wert";
				significanceIndex = 1;
			}
			cell = itext.getHeadlineCellWhite(significance);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Grundrate");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);

			String data = "";
			// Inhalte
			String label = "";
			int value1 = 0;
			int value2 = 0;
			int diff = 0;
			float critcalValue = SubtestDiscrepancy.getCriticalValue(
					session.getTestVersion(), significanceIndex);
			float baseRate = 0;
			
			// Daten herausfinden
			if(session.getTestVersion() == 0) {
				label = "R\u00e4umliche Erg\u00e4nzung -\nSymbolfolgen";
				value1 = session.getIndexData(8);
				value2 = session.getIndexData(9);
				diff = value1 - value2;
				baseRate = SubtestDiscrepancy.getBaserate(session.getTestVersion(), diff);
			} else {
				label = "Visuelle Wiedergabe I -\nVisuelle Wiedergabe II";
				value1 = session.getIndexData(6);
				value2 = session.getIndexData(7);
				diff = value1 - value2;
				baseRate = SubtestDiscrepancy.getBaserate(session.getTestVersion(), diff);
			}
			
			// Inhalte hinzufügen
			data = label;
			cell = itext.getBorderlessCell(data, Element.ALIGN_RIGHT);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			if(value1 >= 0) {
				data = "" + value1;
			} else {
				data = " ";
			}
			cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Minus Zeichen
			cell = itext.getBorderlessCell("-", Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Wert 2
			if(value2 >= 0) {
				data = "" + value2;
			} else {
				data = " ";
			}
			cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Gleichheitszeichen
			cell = itext.getBorderlessCell("=", Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Differenz
			if((value1 >= 0) && (value2 >= 0)) {
				data = "" + diff;
			} else {
				data = " ";
			}
			cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Kritischer Wert
			if(critcalValue >= 0) {
				data = df2.format(critcalValue);
			} else {
				data = " ";
			}
			cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
		
			// Grundrate
			if((baseRate >= 0) && (Math.abs(diff) >= critcalValue)) {
				data = df1.format(baseRate) + "%";
			} else {
				data = " ";
			}
			cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(1);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// Fertig
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));		
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fügt Abschnitt I in iText ein
	 */
	private void addSectionI(Document document) {
		// Contrast scale scores for pairs of measures within one subtest. Six columns: contrast
		// name, first value name, first value, second value name, second value and contrast score.
		// scaleLabels holds the three text labels per row and values the three matching data
		// strings, both indexed by group and then row.
		try {
			document.add(itext.getBigText("Kontrastskalenwerte der Untertests",
					Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {3, 2, 1, 2, 1, 1};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
			
			/* Tabellenköpfe */
			PdfPCell cell = itext.getHeadlineCellWhite("Wert");
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 1");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 2");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Kontrast-\nskalen-\nwert");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			String[] headings; // Abschnittstitel
			String[][][] scaleLabels; // Werte 1 und Werte 2
			String[][][] values; // Die Inhalte
			
			if(session.getTestVersion() == 0) {
				headings = new String[] {
					"Logisches Ged\u00e4chtnis",
					"Verbale Paarerkennung",
					"Muster Positionieren",
					"Visuelle Wiedergabe"
				};
				scaleLabels = new String[][][] {
						{
							{
								"LG II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"LG II Wiedererkennung",
								"LG II Skalenwert"
							},
							{
								"LG unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"LG I Skalenwert",
								"LG II Skalenwert"
							}
						},
						{
							{
								"VP II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"VP II Wiedererkennung",
								"VP II Skalenwert"
							},
							{
								"VP unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"VP I Skalenwert",
								"VP II Skalenwert"
							}
						},
						{
							{
								"MP I Inhalt vs.\nPosition",
								"MP I Inhalts-Skalenwert",
								"MP I Position-Skalenwert"
							},
							{
								"MP II Inhalt vs.\nPosition",
								"MP II Inhalts-Skalenwert",
								"MP II Position-Skalenwert"
							},
							{
								"MP II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"MP II Wiedererkennung",
								"MP II Skalenwert"
							},
							{
								"MP unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"MP I Skalenwert",
								"MP II Skalenwert"
							}
						},
						{
							{
								"VW II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"VW II Wiedererkennung",
								"VW II Skalenwert"
							},
							{
								"VW Kopieren vs.\nunmittelbare Wiedergabe",
								"VW II Kopieren",
								"VW II Skalenwert"
							},
							{
								"VW unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"VW I Skalenwert",
								"VW II Skalenwert"
							}
						}
				};				
				// values gets the same jagged shape as scaleLabels, and every slot starts as an
				// empty string. The length checks in the output loop therefore never meet null,
				// even for slots not assigned below.
				values = new String[scaleLabels.length][][];
				for (int i = 0; i < scaleLabels.length; i++) {
					values[i] = new String[scaleLabels[i].length][]; 
					for (int j = 0; j < scaleLabels[i].length; j++) {
						values[i][j] = new String[scaleLabels[i][j].length];
						for (int k = 0; k < scaleLabels[i][j].length; k++) {
							values[i][j][k] = "";
						}	
					}	
				}
				
				// Recognition rows put a cumulative-percent label into the first value slot. Any
				// exception during the lookup, such as an index past the end of LABEL, turns into
				// an empty slot.
				try {
					if((session.getProcessCumPercentIndex(0)) > -1) {
						values[0][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(0)];
					} else {
						values[0][0][0] = "";
					}
				} catch (Exception e) {
					values[0][0][0] = "";
				}
				values[0][0][1] = replaceEmpty(session.getIndexData(1));
				// Contrast table numbers are fixed per contrast: 0 LG recognition, 1 LG immediate
				// vs delayed, 2 and 3 the same for VP, 4 and 5 MP content vs position, 6 and 7 MP
				// recognition and immediate vs delayed, 8 to 10 the VW contrasts. Here the delayed
				// scale score minus one is passed with the raw cumulative index, so a score of 10
				// arrives as 9.
				values[0][0][2] = SubtestContrastTable.getContrast(0, 
						session.getIndexData(1) - 1, session.getProcessCumPercentIndex(0));
				values[0][1][0] = replaceEmpty(session.getIndexData(0));
				values[0][1][1] = replaceEmpty(session.getIndexData(1));
				// For immediate vs delayed, the delayed score (subtest 1) is passed first and the
				// immediate one (subtest 0) second, both minus one, while the display shows them
				// the other way round. A missing score of -1 arrives as -2.
				values[0][1][2] = SubtestContrastTable.getContrast(1, 
						session.getIndexData(1) - 1, session.getIndexData(0) - 1);
				
				try {
					if((session.getProcessCumPercentIndex(1)) > -1) {
						values[1][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(1)];
					} else {
						values[1][0][0] = "";
					}
				} catch (Exception e) {
					values[1][0][0] = "";
				}
				values[1][0][1] = replaceEmpty(session.getIndexData(3));
				values[1][0][2] = SubtestContrastTable.getContrast(2, 
						session.getIndexData(3) - 1, session.getProcessCumPercentIndex(1));
				values[1][1][0] = replaceEmpty(session.getIndexData(2));
				values[1][1][1] = replaceEmpty(session.getIndexData(3));
				values[1][1][2] = SubtestContrastTable.getContrast(3, 
						session.getIndexData(3) - 1, session.getIndexData(2) - 1);
				
				values[2][0][0] = replaceEmpty(session.getIndexData(13));
				values[2][0][1] = replaceEmpty(session.getIndexData(14));
				// MP content vs position passes value 13 and then 14, in the same order as
				// displayed.
				values[2][0][2] = SubtestContrastTable.getContrast(4, 
						session.getIndexData(13) - 1, session.getIndexData(14) - 1);
				
				values[2][1][0] = replaceEmpty(session.getIndexData(15));
				values[2][1][1] = replaceEmpty(session.getIndexData(16));
				values[2][1][2] = SubtestContrastTable.getContrast(5, 
						session.getIndexData(15) - 1, session.getIndexData(16) - 1);
				
				try {
					if((session.getProcessCumPercentIndex(2)) > -1) {
						values[2][2][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(2)];
					} else {
						values[2][2][0] = "";
					}
				} catch (Exception e) {
					values[2][2][0] = "";
				}
				values[2][2][1] = replaceEmpty(session.getIndexData(5));
				values[2][2][2] = SubtestContrastTable.getContrast(6, 
						session.getIndexData(5) - 1, session.getProcessCumPercentIndex(2));
				// MP unmittelbare Wiedergabe vs. Abruf nach Verzögerung
				values[2][3][0] = replaceEmpty(session.getIndexData(4));
				values[2][3][1] = replaceEmpty(session.getIndexData(5));
				values[2][3][2] = SubtestContrastTable.getContrast(7, 
						session.getIndexData(5) - 1, session.getIndexData(4) - 1);
				
				// VW II Wiedererkennung vs. Abruf nach Verzögerung
				try {
					if((session.getProcessCumPercentIndex(3)) > -1) {
						values[3][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(3)];
					} else {
						values[3][0][0] = "";
					}
				} catch (Exception e) {
					values[3][0][0] = "";
				}
				values[3][0][1] = replaceEmpty(session.getIndexData(7));
				values[3][0][2] = SubtestContrastTable.getContrast(8, 
						session.getIndexData(7) - 1, session.getProcessCumPercentIndex(3));
				// VW Kopieren vs. unmittelbare Wiedergabe
				try {
					if((session.getProcessCumPercentIndex(4)) > -1) {
						values[3][1][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(4)];
					} else {
						values[3][1][0] = "";
					}
				} catch (Exception e) {
					values[3][1][0] = "";
				}
				// The copy contrast shows VW II's scale score (subtest 7) next to the copying
				// cumulative label and uses table 9.
				values[3][1][1] = replaceEmpty(session.getIndexData(7));
				values[3][1][2] = SubtestContrastTable.getContrast(9, 
						session.getIndexData(7) - 1, session.getProcessCumPercentIndex(4));
				// VW unmittelbare Wiedergabe vs. Abruf nach Verzögerung
				values[3][2][0] = replaceEmpty(session.getIndexData(6));
				values[3][2][1] = replaceEmpty(session.getIndexData(7));
				values[3][2][2] = SubtestContrastTable.getContrast(10, 
						session.getIndexData(7) - 1, session.getIndexData(6) - 1);
				
				
			} else {
				// Version 1 drops the MP group but keeps table numbers 0 to 3 and 8 to 10 for the
				// remaining contrasts, so a table number is not the row's position.
				headings = new String[] {
					"Logisches Ged\u00e4chtnis",
					"Verbale Paarerkennung",
					"Visuelle Wiedergabe"
				};
				scaleLabels = new String[][][] {
						{
							{
								"LG II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"LG II Wiedererkennung",
								"LG II Skalenwert"
							},
							{
								"LG unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"LG I Skalenwert",
								"LG II Skalenwert"
							}
						},
						{
							{
								"VP II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"VP II Wiedererkennung",
								"VP II Skalenwert"
							},
							{
								"VP unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"VP I Skalenwert",
								"VP II Skalenwert"
							}
						},
						{
							{
								"VW II Wiedererkennung vs.\nAbruf nach Verz\u00f6gerung",
								"VW II Wiedererkennung",
								"VW II Skalenwert"
							},
							{
								"VW Kopieren vs.\nunmittelbare Wiedergabe",
								"VW II Kopieren",
								"VW II Skalenwert"
							},
							{
								"VW unmittelbare Wiedergabe vs.\nAbruf nach Verz\u00f6gerung",
								"VW I Skalenwert",
								"VW II Skalenwert"
							}
						}
				};				
				values = new String[scaleLabels.length][][];
				for (int i = 0; i < scaleLabels.length; i++) {
					values[i] = new String[scaleLabels[i].length][]; 
					for (int j = 0; j < scaleLabels[i].length; j++) {
						values[i][j] = new String[scaleLabels[i][j].length];
						for (int k = 0; k < scaleLabels[i][j].length; k++) {
							values[i][j][k] = "";
						}	
					}	
				}
				
				// LG II Wiedererkennung vs. Abruf nach Verzögerung
				try {
					if((session.getProcessCumPercentIndex(0)) > -1) {
						values[0][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(0)];
					} else {
						values[0][0][0] = "";
					}
				} catch (Exception e) {
					values[0][0][0] = "";
				}
				values[0][0][1] = replaceEmpty(session.getIndexData(1));
				values[0][0][2] = SubtestContrastTable.getContrast(0, 
						session.getIndexData(1) - 1, session.getProcessCumPercentIndex(0));
				// LG unmittelbare Wiedergabe vs. Abruf nach Verzögerung
				values[0][1][0] = replaceEmpty(session.getIndexData(0));
				values[0][1][1] = replaceEmpty(session.getIndexData(1));
				values[0][1][2] = SubtestContrastTable.getContrast(1, 
						session.getIndexData(1) - 1, session.getIndexData(0) - 1);
				// VP II Wiedererkennung vs. Abruf nach Verzögerung
				try {
					if((session.getProcessCumPercentIndex(1)) > -1) {
						values[1][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(1)];
					} else {
						values[1][0][0] = "";
					}
				} catch (Exception e) {
					values[1][0][0] = "";
				}
				values[1][0][1] = replaceEmpty(session.getIndexData(3));
				values[1][0][2] = SubtestContrastTable.getContrast(2, 
						session.getIndexData(3) - 1, session.getProcessCumPercentIndex(1));
				// VP unmittelbare Wiedergabe vs. Abruf nach Verzögerung
				values[1][1][0] = replaceEmpty(session.getIndexData(2));
				values[1][1][1] = replaceEmpty(session.getIndexData(3));
				values[1][1][2] = SubtestContrastTable.getContrast(3, 
						session.getIndexData(3) - 1, session.getIndexData(2) - 1);
				// VW II Wiedererkennung vs. Abruf nach Verzögerung
				try {
					if((session.getProcessCumPercentIndex(3)) > -1) {
						values[2][0][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(3)];
					} else {
						values[2][0][0] = "";
					}
				} catch (Exception e) {
					values[2][0][0] = "";
				}
				values[2][0][1] = replaceEmpty(session.getIndexData(7));
				values[2][0][2] = SubtestContrastTable.getContrast(8, 
						session.getIndexData(7) - 1, session.getProcessCumPercentIndex(3));
				// VW Kopieren vs. unmittelbare Wiedergabe
				try {
					if((session.getProcessCumPercentIndex(4)) > -1) {
						values[2][1][0] = ProcessCumulatedTable.LABEL[
						              session.getProcessCumPercentIndex(4)];
					} else {
						values[2][1][0] = "";
					}
				} catch (Exception e) {
					values[2][1][0] = "";
				}
				values[2][1][1] = replaceEmpty(session.getIndexData(7));
				values[2][1][2] = SubtestContrastTable.getContrast(9, 
						session.getIndexData(7) - 1, session.getProcessCumPercentIndex(4));
				// VW unmittelbare Wiedergabe vs. Abruf nach Verzögerung
				values[2][2][0] = replaceEmpty(session.getIndexData(6));
				values[2][2][1] = replaceEmpty(session.getIndexData(7));
				values[2][2][2] = SubtestContrastTable.getContrast(10, 
						session.getIndexData(7) - 1, session.getIndexData(6) - 1);
				
				
			}
			
				
			String data = "";
			// Daten
			for (int i = 0; i < headings.length; i++) {
				
				// Abschnittname
				cell = itext.getLightBorderCell2(headings[i], Element.ALIGN_LEFT);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(6);
				table.addCell(cell);
				
				for (int j = 0; j < scaleLabels[i].length; j++) {
					
					// Kontrastbezeichnung
					cell = itext.getBorderlessCell(scaleLabels[i][j][0], Element.ALIGN_RIGHT);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
					
					// Name Wert 1
					cell = itext.getBorderlessCell(scaleLabels[i][j][1], Element.ALIGN_RIGHT);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
					
					// Wert 1
					if(values[i][j][0].length() > 0) {
						data = values[i][j][0];
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
					
					// Name Wert 2
					cell = itext.getBorderlessCell(scaleLabels[i][j][2], Element.ALIGN_RIGHT);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
					
					// Wert 2
					if(values[i][j][1].length() > 0) {
						data = values[i][j][1];
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
					
					// Kontrastskalenwert
					if(values[i][j][2].length() > 0) {
						data = values[i][j][2];
					} else {
						data = " ";
					}
					cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cell.setBorderWidthBottom(0.5f);
					cell.setBorderColorBottom(itext.BACKGROUND_COLOR_DARK);
					table.addCell(cell);
				}				
			}
			
			// Fertig
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));		
			document.add(itext.getText("\n", Element.ALIGN_LEFT));

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fügt Abschnitt J in iText ein
	 */
	private void addSectionJ(Document document) {
		try {
			document.add(itext.getBigText("Kontrastskalenwerte der Indizes",
					Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {3, 1, 1, 1, 1, 1};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
					
			/* Tabellenköpfe */
			PdfPCell cell = itext.getHeadlineCellWhite("Wert");
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 1");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite(" ");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Wert 2");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Kontrast-\nskalen-\nwert");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			String[] label;
			String[] firstAbbrev;
			String[] secondAbbrev;
			int[] value1;
			int[] value2;
			int[] contrast;
			
			// Daten bereitstellen
			if(session.getTestVersion() == 0) {
				label = new String[] {
						"Auditives Ged\u00e4chtnis vs. Visuelles Ged\u00e4chtnis",
						"Visuelles Arbeitsged\u00e4chtnis vs. Visuelles Ged\u00e4chtnis",
						"Unmittelbare Wiedergabe vs. Verz\u00f6gerte Wiedergabe"
				};
				
				firstAbbrev = new String[] {
						"AUG", "VAGD", "UWG"
				};
				secondAbbrev = new String[] {
						"VIG", "VIG","VWG"
				};
				
				// Index values are passed to IndexContrastTable unchanged, not minus one as in
				// section I. Version 0 has three pairs: AUG vs VIG, VAGD vs VIG and UWG vs VWG,
				// using tables 0, 1 and 2.
				value1 = new int[] {session.getIndexScale(0).getIndex(),
									session.getIndexScale(2).getIndex(),
									session.getIndexScale(3).getIndex()};
				value2 = new int[] {session.getIndexScale(1).getIndex(),
									session.getIndexScale(1).getIndex(),
									session.getIndexScale(4).getIndex()};
				
				contrast = new int[] {
						IndexContrastTable.getContrast(0, value1[0], value2[0]),
						IndexContrastTable.getContrast(1, value1[1], value2[1]),
						IndexContrastTable.getContrast(2, value1[2], value2[2])
				};
				
			} else {

				label = new String[] {
					"Auditives Ged\u00e4chtnis vs. Visuelles Ged\u00e4chtnis",
					"Unmittelbare Wiedergabe vs. Verz\u00f6gerte Wiedergabe"
				};
				
				firstAbbrev = new String[] {
						"AUG", "UWG"
				};
				secondAbbrev = new String[] {
						"VIG", "VWG"
				};
				
				// Version 1 drops the VAGD pair and uses tables 0 and 2. The arrays label,
				// firstAbbrev, secondAbbrev, value1, value2 and contrast must all have the same
				// length, because the loop indexes all of them with i.
				value1 = new int[] {session.getIndexScale(0).getIndex(),
									session.getIndexScale(3).getIndex()};
				value2 = new int[] {session.getIndexScale(1).getIndex(),
									session.getIndexScale(4).getIndex()};
				
				contrast = new int[] {
						IndexContrastTable.getContrast(0, value1[0], value2[0]),
						IndexContrastTable.getContrast(2, value1[1], value2[1])
				};
			}
			
			// Inhalte
			String data = "";
			for (int i = 0; i < label.length; i++) {
				data = label[i];
				cell = itext.getBorderlessCell(data, Element.ALIGN_RIGHT);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				// Bezeichnung 1
				cell = itext.getBorderlessCell(firstAbbrev[i], Element.ALIGN_RIGHT);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				// Daten 1
				if(value1[i] >= 0) {
					data = "" + value1[i];
				} else {
					data = " ";
				}
				cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				// Bezeichnung 2
				cell = itext.getBorderlessCell(secondAbbrev[i], Element.ALIGN_RIGHT);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				// Daten 2
				if(value2[i] >= 0) {
					data = "" + value2[i];
				} else {
					data = " ";
				}
				cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				// Kontrastwerte
				if(contrast[i] >= 0) {
					data = "" + contrast[i];
				} else {
					data = " ";
				}
				cell = itext.getBorderlessCell(data, Element.ALIGN_CENTER);
				cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
				cell.setBorderWidthBottom(0.5f);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
			}
			
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));			
			document.add(itext.getText("\n", Element.ALIGN_LEFT));

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fügt Abschnitt K in iText ein
	 */
	private void addSectionK(Document document){
		// One data row with four columns: age band, years of schooling, KKS raw total and status
		// text.
		try {
			document.add(itext.getBigText("Ergebnisse des kognitiven Kurzscreenings",
					Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			float[] colsWidth = {1, 1, 1, 1};
			PdfPTable table = new PdfPTable(colsWidth);
			table.setWidthPercentage(100);
			
			PdfPCell cell = itext.getHeadlineCellWhite("Altersgruppe");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Schulbildung\nin Jahren");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("KKS Gesamt-\nrohwert");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = itext.getHeadlineCellWhite("Kognitiver Status");
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
									
			// Daten
			String[] ageGroup = {"16 - 29", "30 - 44", "45 - 69", "70 - 90"};
			// The age band is chosen from whole years in getAge(0): above 69 gives 70-90, above 44
			// gives 45-69, above 29 gives 30-44, and anything else gives 16-29. For example, 44
			// falls in 30-44 and 45 in 45-69. The starting value of 3 is always replaced by one of
			// the branches.
			int ageIndex = 3;
			if(session.getAge(0) > 69) {
				ageIndex = 3;
			} else if(session.getAge(0) > 44) {
				ageIndex = 2;
			} else if(session.getAge(0)  > 29) {
				ageIndex = 1;
			} else {
				ageIndex = 0;
			}
			
			// Altersgruppe
			cell = itext.getBorderlessCell(ageGroup[ageIndex], Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(0.5f);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			// Schuljahre
			cell = itext.getBorderlessCell(TestLabel.SCHOOL_DEGREE[person.getDegree()], Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(0.5f);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			// Gesamtwert KKS
			String value = " ";
			if(session.getCognitiveScreeeningValue() > -1) {
				value = "" + session.getCognitiveScreeeningValue();
			}
			cell = itext.getBorderlessCell(value, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(0.5f);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			String interpretation = "";
			// The interpretation text is fetched only when a KKS value exists (above -1).
			// Otherwise the cell stays empty.
			if(session.getCognitiveScreeeningValue() > -1) {
				interpretation = session.getScreeningInterpretation();
			}
			cell = itext.getBorderlessCell(interpretation, Element.ALIGN_CENTER);
			cell.setBorderColorBottom(itext.HEADLINE_COLOR_DARK);
			cell.setBorderWidthBottom(0.5f);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			document.add(table);
			document.add(itext.getText("\n", Element.ALIGN_LEFT));
			document.add(itext.getText("\n", Element.ALIGN_LEFT));	
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fügt die Anmerkungen in iText ein
	 */
	private void addRemarks(Document document) {
		// Called only with non-empty remarks. Each line of the text becomes one list item, so
		// blank lines between entries become empty items.
		try {
			document.add(itext.getHeadline("\nAnmerkungen zur Testauswertung\n"));
			
			document.add(itext.getText("Bei der Testauswertung wurden folgende Aspekte "
					+ "ber\u00fccksichtigt:", Element.ALIGN_LEFT));
			
			String[] problems = session.getRemarks().split("\n");
			// An unnumbered list with a 10 point indent for the item symbol.
			List list = new List(false, 10f);
			for (int i = 0; i < problems.length; i++) {
				ListItem item = new ListItem(problems[i], itext.TEXT);
				list.add(item);
			}
			document.add(list);
			
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein "
					+ "Fehler aufgetreten. Das Protokoll kann nicht "
					+ "angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Fügt die Verhaltensbeobachtungen in iText ein
	 */
	private void addComments(Document document) {
		// comments[i] is paired with TestLabel.COMMENTS[i] as its heading, so the comments array
		// must not be longer than COMMENTS. Only non-empty comments are printed.
		try {
			document.add(itext.getBigHeadline("Verhaltensbeobachtungen", 
					Element.ALIGN_LEFT));
			document.add(itext.getSmallText("\n", Element.ALIGN_LEFT));
			String[] comments = session.getComments();
			
			for (int i = 0; i < comments.length; i++) {
				if(comments[i].length() > 0) {
					document.add(itext.getHeadline(TestLabel.COMMENTS[i] + "\n"));
					// Daten hinzufügen
					document.add(itext.getText(comments[i] + "\n\n\n", Element.ALIGN_LEFT));
					
					// The small blank paragraph separates one observation block from the next.
					document.add(itext.getSmallText("\n", Element.ALIGN_LEFT));
				}
			}
			
		} catch (DocumentException e) {
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein "
					+ "Fehler aufgetreten. Das Protokoll kann nicht "
					+ "angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Fügt den Kurzreport in iText ein
	 */
	private void addReport(Document document) {
		// Writes the short narrative report. It has an opening paragraph with name, dates and age,
		// a numbered list with one text block per index, and a cognitive screening summary.
		try {
			document.add(itext.getBigHeadline("Kurzreport\n\n"));
			// Daten hinzufügen
			
			StringBuilder text = new StringBuilder();
			// Dates are printed as day.month.year without padding, so a month of 3 prints as 3,
			// unlike the padded age table in section C.
			text.append(person.getFirstName() + " " +  person.getLastName() 
					+ ", geboren am " + person.getBirthDay(2) 
					+ "." + person.getBirthDay(1)
					+ "." + person.getBirthDay(0) + ", wurde am "
					+ session.getTestDay(2) + "." + session.getTestDay(1)
					+ "." + session.getTestDay(0) 
					+ " mit der Wechler Memory Scale - Fourth Edition "
					+ "(WMS-IV; Deutsche \u00dcbersetzung und Adaptation) getestet. ");
			// Only the years and months of the age are used here, and the days are left out.
			text.append("Das Testalter betrug zum Testzeitpunkt "
					+ session.getAge(0) + " Jahre und "
					+ session.getAge(1) + " Monat(e).\n\n");
			text.append("Dabei wurden die folgenden Ergebnisse erzielt:\n");
			Paragraph paragraph = itext.getReportText(text.toString(), Element.ALIGN_LEFT);
			document.add(paragraph);
			
			// Ergebnisse auflisten
			IndexValue[] iv = session.getIndexScale();
			String itemText;
			// A numbered list with a 20 point indent. Because version 1 skips one index, its
			// numbering ends one lower than the length of SCALE_LONG.
			List list = new List(true, 20);
			for (int i = 0; i < TestLabel.SCALE_LONG.length; i++) {
				// Erwachsene II haben keinen Index VAGD
				if((session.getTestVersion() == 1) && (i == 2)) {
					continue;
				}
				ListItem item;
				int index = -1;
				// A failing lookup, for example when iv is shorter than SCALE_LONG or holds a null
				// entry, leaves index at -1, and the item reports that no results exist.
				try {
					index = iv[i].getIndex();
				} catch (Exception e) {}
				if(index < 0) {
					// Removing "-\n" joins a label that was hyphen-broken for table cells back
					// into a single word for running text.
					item = new ListItem(TestLabel.SCALE_LONG[i].replaceAll("-\n", "") 
							+ ": Keine Ergebnisse vorhanden.\n\n", itext.TEXT);
				} else {
					// Konfidenzintervall
					int level = 0;
					// Uses the same level rule as section A: 90% at level 0 when isSignificance1
					// is true, and 95% at level 1 otherwise.
					int confidence = 90;
					if (!session.isSignificance1()) {
						level = 1;
						confidence = 95;
					}
					
					itemText = TestLabel.SCALE_LONG[i] + ": ";
					if(TestLabel.SHORT_SCALE_EXPLANATION[i].length() > 0) {
						itemText += TestLabel.SHORT_SCALE_EXPLANATION[i]
								+ " ";
					}
					String pr = "";
					// The percent rank uses getPRText in word mode, so modificator -1 with 0.1
					// gives "unter 0.1". A negative rank leaves pr empty.
					if(iv[i].getPercentValue() >=0) {
						pr = getPRText(iv[i].getPercentValue(), 0,
								iv[i].getModificator());
					}
					
					// Confidence bounds are printed unpadded here, for example "85 - 97", unlike
					// the df00 formatting in section A.
					itemText += person.getFirstName() + " " +  person.getLastName() 
							+ " erzielte in diesem Index einen Indexwert "
							+ "von " + iv[i].getIndex() + " "
							+ "( " + confidence +"%-Vertrauensintervall: "
							+ iv[i].getConfidenceMin(level) + " - " 
							+ iv[i].getConfidenceMax(level) 
							+ "). Dieses Ergebnis entspricht einem Prozentrang "
							+ "von " + pr + ". Dabei handelt es sich um ein "
							+ TestLabel.getFlectedInterpretation2(iv[i].getIndex())
							+ " Ergebnis.";
					itemText += "\n\n";
					item = new ListItem(itemText, itext.REPORT_TEXT);
				}
				list.add(item);
				
			}
			
			document.add(list);
			
			// KKS
			document.add(itext.getHeadline("\n\nKognitives Kurzscreening"));
			text =  new StringBuilder();
			// Only exactly -1 counts as "not performed", and any other value is reported as a
			// score.
			if(session.getCognitiveScreeeningValue() == -1) {
				text.append("\nDas kognitive Kurzscreening wurde nicht durchgeführt.");
			} else {
				text.append("\n" + person.getFirstName() + " " +  person.getLastName() 
						+ " erzielte im kognitiven Kurzscreening einen Wert von "
						+ session.getCognitiveScreeeningValue() + ".");
				// The status sentence is added only when the degree is above 0. It is looked up by
				// age in whole years, degree and score.
				if(person.getDegree() > 0) {
					text.append(" Dieses Ergebnis ist " + 
							CognitiveScreeningTable.getStatusPerAge(session.getAge(0),
									person.getDegree(), session.getCognitiveScreeeningValue())
							+ ".");
				}
			}
			
			paragraph = itext.getReportText(text.toString(), Element.ALIGN_LEFT);
			document.add(paragraph);
			
		} catch (DocumentException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					null,"Bei der Erstellung des Protokolls ist ein "
					+ "Fehler aufgetreten. Das Protokoll kann nicht "
					+ "angezeigt werden.\n\n Fehlermeldung:\n" 
					+ e.getLocalizedMessage(),
					"Fehler bei der Protokoll-Generierung",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Erzeugt den Prozentrang als Text, bei Bedarf mit vorangestelltem
	 * Modifikator, für den Kurzreport.
	 * @param pr Prozentrang
	 * @param mode 0 für ausgeschriebenen Modifikator, 1 für das Zeichen
	 * @param modificator -1 für "unter", 1 für "über", sonst kein Modifikator
	 */
	private String getPRText(float pr, int mode, int modificator) {
		// mode here is the parameter and hides the field of the same name. Row 0 of mod is used
		// for modificator -1 and row 1 for 1, and the mode picks the column: 0 for the word, 1 for
		// the sign. For example, 2.5 with modificator -1 gives "unter 2.5" in mode 0 and "< 2.5"
		// in mode 1.
		String[][] mod = {
				{"unter", "<"},
				{"\u00fcber", ">"},
		};
		String percent = df1.format(pr);
		if(modificator == -1) {
			percent = mod[0][mode] + " " + percent;
		} else if(modificator == 1) {
			percent = mod[1][mode] + " " + percent;
		}
		return percent;
	}
	
	/**
	 * Only exactly -1 maps to a single space. Every other value, other negatives included, becomes
	 * its decimal text, so 12 becomes "12".
	 */
	private String replaceEmpty(int value) {
		if(value == -1) {
			return " ";
		} else {
			return "" + value;
		}
	}
}
