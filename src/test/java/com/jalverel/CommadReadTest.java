/*
 * Tests that Commad_read writes what it is given to the data file. Each check reads the file back
 * through a fresh instance; the file is reset before each test and restored after it.
 */
package com.jalverel;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.Gui;

public class CommadReadTest {

	private byte[] saved;

	@Before
	public void save() throws Exception {
		saved = Gui.saveIni();
		Gui.resetIni();
	}

	@After
	public void restore() throws Exception {
		Gui.restoreIni(saved);
	}

	@Test
	public void savedAddressesAreCountedOnceAndSurviveARestart() {
		Commad_read c = new Commad_read();
		c.addMachine("127.0.0.1");
		c.addMachine("127.0.0.3");
		// The same address again must not raise the count above 2.
		c.addMachine("127.0.0.1");
		Commad_read again = new Commad_read();
		assertEquals("2", again.readTotalMachine());
		assertEquals("127.0.0.1", again.readMessage(0));
		assertEquals("127.0.0.3", again.readMessage(1));
		again.removeMachine("127.0.0.1");
		// Removing an address that was never added must leave the list as it is.
		again.removeMachine("127.0.0.9");
		Commad_read third = new Commad_read();
		assertEquals("1", third.readTotalMachine());
		assertEquals("127.0.0.3", third.readMessage(0));
	}

	@Test
	public void changedPasswordIsWrittenAndReadBack() {
		Commad_read c = new Commad_read();
		c.modifyPassWord("s3cret");
		Commad_read again = new Commad_read();
		// The user name and the zero count from the reset file must survive a password change.
		assertEquals("admin", again.readUserName());
		assertEquals("s3cret", again.readPassWord());
		assertEquals("0", again.readTotalMachine());
	}
}
