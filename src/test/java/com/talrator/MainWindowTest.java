/*
 * Tests the main window through its menu items, toolbar and title bar, with the data file saved
 * before each test and restored after it. Actions that open a modal dialog are queued with later
 * and answered by closing the dialog by its title. Actions that end the program run under a
 * security manager that turns exit into an exception.
 */
package com.talrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.solreza.Commad_IFrame;

import support.Gui;

/** The main window's jobs, started from its menus and toolbar. */
public class MainWindowTest {

	private byte[] saved;
	private String password;
	private MainFrame frame;

	@Before
	public void open() throws Exception {
		saved = Gui.saveIni();
		// Read before any test can change it, so that close can write it back.
		password = MainFrame.getCommad().readPassWord();
		Gui.onEdt(() -> {
			frame = new MainFrame();
			frame.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		Gui.onEdt(() -> {
			for (Commad_IFrame page : Gui.findAll(frame.getMonitorPane(), Commad_IFrame.class))
				page.dispose();
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// The password goes back through the shared getCommad object before the saved bytes are
		// written, so the file ends exactly as it was saved.
		MainFrame.getCommad().modifyPassWord(password);
		Gui.restoreIni(saved);
	}

	private ToolBar toolBar() {
		return Gui.findAll(frame, ToolBar.class).get(0);
	}

	private Commad_IFrame selectedPage() {
		return Gui.findAll((Container) frame.getMonitorPane().getSelectedComponent(), Commad_IFrame.class).get(0);
	}

	private String selectedTab() {
		JTabbedPane tabs = frame.getMonitorPane();
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}

	/**
	 * The selected page's IP text, read on the event thread: when the new page takes the focus, the
	 * field formats its value again there, and a read from another thread can see it empty.
	 */
	private String selectedIP() throws Exception {
		String[] text = new String[1];
		Gui.onEdt(() -> text[0] = selectedPage().getIP().getText());
		return text[0];
	}

	@Test
	public void addMonitorsFromMenuAndToolbarOpensControlPages() throws Exception {
		Gui.onEdt(() -> frame.getFrameMenuBar().getAdd_NewItem().doClick(0));
		assertEquals("Monitor1", selectedTab());
		// The toolbar button is found by the menu item's text, which ToolBar copies onto it.
		Gui.onEdt(() -> Gui.button(toolBar(), "Add monitors").doClick(0));
		assertEquals("Monitor2", selectedTab());
		assertEquals("0.0.0.0", selectedIP());
		Commad_IFrame page = selectedPage();
		Document name = page.getIp_note().getDocument();
		// Typed one character at a time, the name stops at ten characters; each later character is
		// refused.
		for (char c : "Studio 12345".toCharArray())
			name.insertString(name.getLength(), String.valueOf(c), null);
		assertEquals("Studio 123", page.getIp_note().getText());
	}

	@Test
	public void aboutShowsTheAboutTab() throws Exception {
		Gui.onEdt(() -> frame.getFrameMenuBar().getGuanyu_Item().doClick(0));
		assertEquals("about", selectedTab());
	}

	/** Opens the dialog from its menu item, and checks that it is modal: it holds that action. */
	private GengGaiMiMa openPasswordDialog() throws Exception {
		boolean[] returned = new boolean[1];
		Gui.later(() -> {
			frame.getFrameMenuBar().getMima_xiugaiItem().doClick(0);
			returned[0] = true;
		});
		Window dialog = Gui.showingWindow("the change-password dialog", w -> w instanceof GengGaiMiMa);
		// This empty task runs only after the click task has either returned or entered a modal
		// dialog's loop, so if returned is still false, the click is being held by the dialog.
		Gui.onEdt(() -> {
		});
		assertFalse("the dialog is not modal", returned[0]);
		return (GengGaiMiMa) dialog;
	}

	private void confirm(GengGaiMiMa dialog, String current, String new1, String new2, String answer)
			throws Exception {
		List<JPasswordField> fields = Gui.findAll(dialog.getContentPane(), JPasswordField.class);
		Gui.onEdt(() -> {
			fields.get(0).setText(current);
			fields.get(1).setText(new1);
			fields.get(2).setText(new2);
		});
		// Queued with later because the answering message dialog is modal; closeDialog then
		// matches its title exactly, case included.
		Gui.later(() -> dialog.confirmButton.doClick(0));
		Gui.closeDialog(answer);
	}

	@Test
	public void changePasswordWritesTheNewPassword() throws Exception {
		confirm(openPasswordDialog(), password, "n3w", "n3w", "Message");
		assertEquals("n3w", Files.readAllLines(Gui.INI).get(1));
	}

	@Test
	public void changePasswordRefusesAWrongCurrentOrUnequalNewPasswords() throws Exception {
		GengGaiMiMa dialog = openPasswordDialog();
		// A wrong current password expects the title MESSAGE, and unequal new passwords expect
		// Message; neither case may write the file or change the password held in memory.
		confirm(dialog, password + "x", "n3w", "n3w", "MESSAGE");
		confirm(dialog, password, "n3w", "n3x", "Message");
		assertArrayEquals(saved, Files.readAllBytes(Gui.INI));
		assertEquals(password, MainFrame.getCommad().readPassWord());
	}

	@Test
	public void fileMenuOffersSavedAddressesThatOpenPagesWithThem() throws Exception {
		JMenu file = frame.getFrameMenuBar().getFile_Menu();
		// Selecting the menu is expected to rebuild its items from the saved addresses: one item
		// before, two after an address is added, with the address second.
		Gui.onEdt(() -> file.setSelected(true));
		assertEquals(1, file.getItemCount());
		Gui.onEdt(() -> file.setSelected(false));
		MainFrame.getCommad().addMachine("127.0.0.1");
		try {
			Gui.onEdt(() -> file.setSelected(true));
			assertEquals(2, file.getItemCount());
			assertEquals("127.0.0.1", file.getItem(1).getText());
			Gui.onEdt(() -> file.getItem(1).doClick(0));
			assertEquals("Monitor1", selectedTab());
			assertEquals("127.0.0.1", selectedIP());
		} finally {
			// finally removes the address even when an assertion fails, before close restores the
			// file.
			MainFrame.getCommad().removeMachine("127.0.0.1");
		}
	}

	/** Runs the action with exit turned into an exception, and checks that it asked for exit(0). */
	private void assertEndsTheProgram(Runnable action) {
		// checkPermission allows everything, so the action and the later reset to null run
		// unhindered; only checkExit throws, and its message carries the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The action runs on this thread, not the event thread, so the exception from exit
			// reaches the catch below.
			action.run();
			fail("the program went on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void exitSystemOnTheToolbarEndsTheProgram() {
		assertEndsTheProgram(() -> Gui.button(toolBar(), "Exit system").doClick(0));
	}

	private void mouse(int id, int x, int y, int modifiers) {
		// dispatchEvent delivers the event at once on the calling thread, here the event thread,
		// with a click count of 1.
		frame.dispatchEvent(new MouseEvent(frame, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Points at (x, y) in the window, drags with the left button to (toX, toY) and lets go, in one
	 * task on the event thread, so that no event of the display's own pointer comes between.
	 */
	private void drag(int x, int y, int toX, int toY) throws Exception {
		Gui.onEdt(() -> {
			mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
			mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
			mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, InputEvent.BUTTON1_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, toX, toY, 0);
		});
	}

	private JButton titleButton(String name) {
		return Gui.iconButton(frame.mytitle, "btn_" + name + "_normal.png");
	}

	@Test
	public void titleBarMovesWidensAndClosesTheWindow() throws Exception {
		Point start = frame.getLocation();
		drag(100, 10, 130, 15);
		// A drag of 30 by 5 on the title bar must move the window by exactly that much.
		assertEquals(new Point(start.x + 30, start.y + 5), frame.getLocation());

		Thread.sleep(300); // past the 200 ms in which a second press counts as a double click
		int edge = frame.getWidth() - 2;
		// Pressing two pixels inside the right edge and dragging 60 pixels is expected to widen
		// the window to 960.
		drag(edge, 20, edge + 60, 20);
		assertEquals(960, frame.getWidth());
		JButton close = titleButton("close");
		// After the resize, the title buttons must keep their distances from the right edge: 32,
		// 62 and 89 pixels.
		assertEquals(960 - 32, close.getX());
		assertEquals(960 - 62, titleButton("max").getX());
		assertEquals(960 - 89, titleButton("mini").getX());

		// The click goes straight to the close button and must end the program with status 0.
		assertEndsTheProgram(() -> close.dispatchEvent(
				new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}
}
