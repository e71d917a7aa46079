/*
 * Caps a text field's content at maxLength characters by checking each insertion before it reaches
 * the document.
 */
package com.constraints;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a text field that holds at most maxLength characters; input that would make the
 * text longer is refused whole.
 */
public class JTextFiledConstraints extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private int maxLength;

	public JTextFiledConstraints(int maxLength) {
		this.maxLength = maxLength;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Refuses the insertion whole rather than cutting it short: with maxLength 10 and 8
		// characters held, pasting 3 inserts nothing, while pasting 2 would fit.
		if (str == null || getLength() + str.length() > maxLength)
			return;
		super.insertString(offs, str, a);
	}
}
