/*
 * Unit tests of the field helpers, run without a window: the IP formatter in both directions, and
 * the length-capped document.
 */
package com.constraints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class ConstraintsTest {

	@Test
	public void ipFormatterShowsBytesUnsignedAndNullAsEmpty() throws Exception {
		IPAddressFormatter f = new IPAddressFormatter();
		// (byte) 200 is stored as -56 and must come back as 200 through the unsigned mask.
		assertEquals("127.0.200.255", f.valueToString(new byte[] { 127, 0, (byte) 200, (byte) 255 }));
		assertEquals("", f.valueToString(null));
	}

	@Test
	public void ipFormatterAcceptsOnlyFourNumbersUpTo255() throws Exception {
		IPAddressFormatter f = new IPAddressFormatter();
		assertArrayEquals(new byte[] { 127, 0, 0, (byte) 255 }, (byte[]) f.stringToValue("127.0.0.255"));
		// The bad texts cover too few parts, too many parts, a value past 255, an empty part, a
		// letter, a sign and the empty string.
		for (String bad : new String[] { "127.0.1", "127.0.0.1.1", "127.0.0.256", "127.0..1", "127.0.0.x", "127.0.0.-1",
				"" }) {
			try {
				f.stringToValue(bad);
				fail("accepted " + bad);
			} catch (ParseException expected) {
			}
		}
	}

	@Test
	public void nameDocumentRefusesInputPastItsLimitWhole() throws Exception {
		JTextFiledConstraints d = new JTextFiledConstraints(10);
		d.insertString(0, "Studio12", null);
		// With 8 characters held and a limit of 10, three more would make 11, so none of them is
		// inserted; then two fit exactly, and one more is refused.
		d.insertString(8, "345", null);
		assertEquals("Studio12", d.getText(0, d.getLength()));
		d.insertString(8, "34", null);
		d.insertString(10, "5", null);
		assertEquals("Studio1234", d.getText(0, d.getLength()));
	}
}
