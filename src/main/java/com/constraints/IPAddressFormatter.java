/*
 * Converts between the IP field's text and a byte array: valueToString joins the bytes as unsigned
 * decimals, and stringToValue checks the text and packs exactly four numbers into bytes.
 */
package com.constraints;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter of the IP field: the value is a byte[4], shown unsigned as a dotted quad, so (byte) 192
 * shows as 192. Text is accepted only as four dot-separated numbers from 0 to 255.
 */
public class IPAddressFormatter extends DefaultFormatter {

	private static final long serialVersionUID = 1L;

	public String valueToString(Object value) throws ParseException {
		if (value == null)
			return "";
		byte[] a = (byte[]) value;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				text.append('.');
			// The mask undoes sign extension, so the byte -56 prints as 200.
			text.append(a[i] & 0xff);
		}
		return text.toString();
	}

	public Object stringToValue(String text) throws ParseException {
		// The limit -1 keeps trailing empty parts, so a text that ends in a dot counts one part
		// too many and fails.
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4)
			throw new ParseException("Four numbers separated by dots expected: " + text, 0);
		byte[] a = new byte[4];
		for (int i = 0; i < a.length; i++) {
			if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255)
				throw new ParseException("Not a number from 0 to 255: " + parts[i], 0);
			// Values over 127 wrap here, so 200 becomes -56; valueToString turns them back.
			a[i] = (byte) Integer.parseInt(parts[i]);
		}
		return a;
	}
}
