/*
 * Drives the login dialog through its fields and its icon button, on a data file reset to known
 * credentials, and checks which window a right or a wrong password leaves showing.
 */
package com.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jalverel.Commad_read;
import com.talrator.MainFrame;

import support.Gui;

public class LoginDialogTest {

	private byte[] saved;
	private LoginDialog login;

	@Before
	public void open() throws Exception {
		saved = Gui.saveIni();
		Gui.resetIni();
		Gui.onEdt(() -> {
			login = new LoginDialog(new Commad_read());
			login.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		// Disposing every window also removes the main window that a successful login opens, so
		// none carries over into the next test.
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		Gui.restoreIni(saved);
	}

	private JButton logIn(String user, String password) throws Exception {
		Gui.onEdt(() -> {
			// JPasswordField is a JTextField too, so this list holds the password field as well;
			// index 0 relies on the user field coming first.
			Gui.findAll(login.getContentPane(), JTextField.class).get(0).setText(user);
			Gui.findAll(login.getContentPane(), JPasswordField.class).get(0).setText(password);
		});
		return Gui.iconButton(login.getContentPane(), "loginbuttona.jpg");
	}

	@Test
	public void rightPasswordOpensTheMainWindow() throws Exception {
		JButton button = logIn("admin", "admin");
		Gui.onEdt(() -> button.doClick(0));
		assertFalse(login.isVisible());
		boolean mainShown = false;
		for (Frame f : Frame.getFrames())
			mainShown |= f instanceof MainFrame && f.isShowing();
		assertTrue(mainShown);
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		JButton button = logIn("admin", "wrong");
		// later is used, not onEdt, because the failure dialog is modal: waiting for the click
		// would block this thread until the dialog closed.
		Gui.later(() -> button.doClick(0));
		Gui.closeDialog("Login failed");
		assertTrue(login.isVisible());
	}
}
