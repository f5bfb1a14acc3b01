package de.valmevel.wms4.tools;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document for text fields that take a non-negative whole number with a limited number of digits
 * and a maximum value. Input that would break one of these rules is refused.
 */
public class IntegerDocument extends PlainDocument {

	private static final long serialVersionUID = -2619253893587524683L;

	/** The text field using this document. */
	private final JTextComponent field;

	private final int maxDigits;
	private final int maxValue;

	/**
	 * @param field the text field using this document
	 * @param maxDigits the maximum number of digits
	 * @param maxValue the maximum value
	 */
	public IntegerDocument(JTextComponent field, int maxDigits, int maxValue) {
		this.field = field;
		this.maxDigits = maxDigits;
		this.maxValue = maxValue;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}
		String text = getText(0, getLength());
		String result = text.substring(0, offset) + str + text.substring(offset);
		if (result.length() > maxDigits || !result.matches("[0-9]+") || Integer.parseInt(result) > maxValue) {
			if (field.isShowing()) {
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}
		super.insertString(offset, str, attr);
	}
}
