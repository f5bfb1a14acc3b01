package de.valmevel.wms4.tools;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document for text fields that take at most a given number of characters. Input beyond the
 * limit is refused.
 */
public class StringDocument extends PlainDocument {

	private static final long serialVersionUID = 5124339627384108121L;

	/** The text field using this document. */
	private final JTextComponent field;

	private final int maxLength;

	/**
	 * @param field the text field using this document
	 * @param maxLength the maximum number of characters
	 */
	public StringDocument(JTextComponent field, int maxLength) {
		this.field = field;
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		if (getLength() + str.length() > maxLength) {
			if (field.isShowing()) {
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}
		super.insertString(offset, str, attr);
	}
}
