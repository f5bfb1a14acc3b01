package de.valmevel.wms4.gui.report;

import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

/**
 * Colours, fonts, paragraphs and table cells of the PDF protocol. All text is set in Helvetica
 * with the Windows code page 1252, so German umlauts and the sharp s print.
 */
public class ITextFormats {

	/**
	 * Grey fill of cells that take no value.
	 */
	public static final Color BACKGROUND_COLOR_DARK = new Color(190, 190, 190);
	/**
	 * Light grey of the lines between table rows.
	 */
	public static final Color BACKGROUND_COLOR_LIGHT = new Color(225, 225, 225);
	/**
	 * Dark blue of headings, heading cells and closing table lines.
	 */
	public static final Color HEADLINE_COLOR_DARK = new Color(31, 73, 125);
	/**
	 * Light blue of the cells that hold entered values.
	 */
	public static final Color HEADLINE_COLOR_LIGHT = new Color(208, 222, 240);

	private static final BaseFont HELVETICA = createBaseFont(BaseFont.HELVETICA);
	private static final BaseFont HELVETICA_BOLD = createBaseFont(BaseFont.HELVETICA_BOLD);

	/**
	 * Text of paragraphs and table cells.
	 */
	public static final Font TEXT = new Font(HELVETICA, 8, Font.NORMAL, Color.black);
	public static final Font SMALL_TEXT = new Font(HELVETICA, 6, Font.NORMAL, Color.black);
	/**
	 * Running text of the short report.
	 */
	public static final Font REPORT_TEXT = new Font(HELVETICA, 10, Font.NORMAL, Color.black);

	private static final Font BOLD_TEXT = new Font(HELVETICA_BOLD, 8, Font.NORMAL, Color.black);
	private static final Font BIG_TEXT = new Font(HELVETICA_BOLD, 12, Font.NORMAL, Color.black);
	private static final Font HUGE_TEXT = new Font(HELVETICA_BOLD, 28, Font.NORMAL,
			HEADLINE_COLOR_DARK);
	private static final Font HEADLINE = new Font(HELVETICA_BOLD, 11, Font.NORMAL,
			HEADLINE_COLOR_DARK);
	private static final Font SMALL_HEADLINE = new Font(HELVETICA_BOLD, 7, Font.NORMAL,
			HEADLINE_COLOR_DARK);
	private static final Font BIG_HEADLINE = new Font(HELVETICA_BOLD, 16, Font.NORMAL,
			HEADLINE_COLOR_DARK);
	private static final Font COLORED_TEXT = new Font(HELVETICA_BOLD, 8, Font.NORMAL,
			HEADLINE_COLOR_DARK);
	private static final Font WHITE_TEXT = new Font(HELVETICA_BOLD, 8, Font.NORMAL, Color.white);
	private static final Font SMALL_WHITE_TEXT = new Font(HELVETICA_BOLD, 7, Font.NORMAL,
			Color.white);

	/**
	 * Helvetica is one of the 14 standard fonts and is not embedded.
	 */
	private static BaseFont createBaseFont(String name) {
		try {
			return BaseFont.createFont(name, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	private Paragraph getParagraph(String text, Font font, int alignment) {
		Paragraph paragraph = new Paragraph(text, font);
		paragraph.setAlignment(alignment);
		return paragraph;
	}

	public Paragraph getText(String text, int alignment) {
		return getParagraph(text, TEXT, alignment);
	}

	public Paragraph getSmallText(String text, int alignment) {
		return getParagraph(text, SMALL_TEXT, alignment);
	}

	public Paragraph getBigText(String text, int alignment) {
		return getParagraph(text, BIG_TEXT, alignment);
	}

	public Paragraph getHugeText(String text, int alignment) {
		return getParagraph(text, HUGE_TEXT, alignment);
	}

	public Paragraph getHeadline(String text) {
		return getHeadline(text, Element.ALIGN_LEFT);
	}

	public Paragraph getHeadline(String text, int alignment) {
		return getParagraph(text, HEADLINE, alignment);
	}

	public Paragraph getSmallHeadline(String text, int alignment) {
		return getParagraph(text, SMALL_HEADLINE, alignment);
	}

	public Paragraph getBigHeadline(String text) {
		return getBigHeadline(text, Element.ALIGN_LEFT);
	}

	public Paragraph getBigHeadline(String text, int alignment) {
		return getParagraph(text, BIG_HEADLINE, alignment);
	}

	public Paragraph getReportText(String text, int alignment) {
		return getParagraph(text, REPORT_TEXT, alignment);
	}

	/**
	 * A cell without borders. Border sides set later with setBorderWidthXxx appear on their own,
	 * so the factories below set only the common width and colour.
	 */
	private PdfPCell getCell(String text, Font font, int alignment) {
		PdfPCell cell = new PdfPCell(new Phrase(text, font));
		cell.setHorizontalAlignment(alignment);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setPadding(2);
		cell.setPaddingBottom(3);
		return cell;
	}

	private PdfPCell getBoxCell(String text, Font font, int alignment, float width, Color color) {
		PdfPCell cell = getCell(text, font, alignment);
		cell.setBorder(Rectangle.BOX);
		cell.setBorderWidth(width);
		cell.setBorderColor(color);
		return cell;
	}

	/**
	 * A cell whose border sides, once given a width, are white unless given a colour, so they
	 * only separate cells.
	 */
	public PdfPCell getCell(String text, int alignment) {
		PdfPCell cell = getCell(text, TEXT, alignment);
		cell.setBorderColor(Color.white);
		return cell;
	}

	/**
	 * A cell without padding, to place content flush into a table.
	 */
	public PdfPCell getCellContent(String text, int alignment) {
		PdfPCell cell = getCell(text, TEXT, alignment);
		cell.setPadding(0);
		return cell;
	}

	public PdfPCell getBorderCell(String text, int alignment) {
		return getBoxCell(text, TEXT, alignment, 0.5f, Color.black);
	}

	public PdfPCell getBorderCellBold(String text, int alignment) {
		return getBoxCell(text, BOLD_TEXT, alignment, 0.5f, Color.black);
	}

	/**
	 * A cell without borders and with more room than getCell, for the rows of the later pages.
	 */
	public PdfPCell getBorderlessCell(String text, int alignment) {
		PdfPCell cell = getCell(text, TEXT, alignment);
		cell.setPaddingTop(4);
		cell.setPaddingBottom(5);
		return cell;
	}

	/**
	 * A summary row cell, boxed in the light headline colour on light grey.
	 */
	public PdfPCell getLightBorderCell(String text, int alignment) {
		PdfPCell cell = getBoxCell(text, BOLD_TEXT, alignment, 0.5f, HEADLINE_COLOR_LIGHT);
		cell.setBackgroundColor(BACKGROUND_COLOR_LIGHT);
		return cell;
	}

	/**
	 * A group heading row, bold in the dark headline colour on the light headline colour.
	 */
	public PdfPCell getLightBorderCell2(String text, int alignment) {
		PdfPCell cell = getBoxCell(text, COLORED_TEXT, alignment, 0.5f, HEADLINE_COLOR_LIGHT);
		cell.setBackgroundColor(HEADLINE_COLOR_LIGHT);
		return cell;
	}

	public PdfPCell getColoredTextCell(String text, int alignment) {
		return getCell(text, COLORED_TEXT, alignment);
	}

	/**
	 * A table title: bold, in the dark headline colour, boxed by a dark line of which callers
	 * usually keep only the bottom.
	 */
	public PdfPCell getHeadlineCell(String text) {
		PdfPCell cell = getBoxCell(text, HEADLINE, Element.ALIGN_LEFT, 1, HEADLINE_COLOR_DARK);
		cell.setPaddingBottom(4);
		return cell;
	}

	/**
	 * A column heading: white bold text on the dark headline colour, separated by thin white
	 * lines.
	 */
	public PdfPCell getHeadlineCellWhite(String text) {
		PdfPCell cell = getBoxCell(text, WHITE_TEXT, Element.ALIGN_CENTER, 0.5f, Color.white);
		cell.setBackgroundColor(HEADLINE_COLOR_DARK);
		return cell;
	}

	public PdfPCell getSmallHeadlineCell(String text) {
		PdfPCell cell = getBoxCell(text, SMALL_WHITE_TEXT, Element.ALIGN_CENTER, 0.5f, Color.white);
		cell.setBackgroundColor(HEADLINE_COLOR_DARK);
		return cell;
	}
}
