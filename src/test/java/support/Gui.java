/*
 * Helpers the GUI tests share. They keep the data file's bytes across a test, find components by
 * type, text or icon, and run or wait for work on the event thread.
 */
package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/** What the tests share: the data file kept as it was, component look-ups and waiting. */
public final class Gui {

	/**
	 * The path is relative to the working directory, so the tests must run from the project root.
	 */
	public static final Path INI = Paths.get("src/dat/ini.dat");

	private Gui() {
	}

	public static byte[] saveIni() throws Exception {
		return Files.readAllBytes(INI);
	}

	/** The data file as shipped: user admin, password admin, no saved addresses. */
	public static void resetIni() throws Exception {
		Files.write(INI, "admin\nadmin\n0\n".getBytes());
	}

	public static void restoreIni(byte[] saved) throws Exception {
		Files.write(INI, saved);
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Searches depth first in component order and descends into every container, including
		// matched ones; the root itself is never included.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class)) {
			if (text.equals(b.getText()))
				return b;
		}
		throw new AssertionError("no button " + text);
	}

	/** The button whose icon is the image file of this name. */
	public static JButton iconButton(Container root, String file) {
		for (JButton b : findAll(root, JButton.class)) {
			// For an ImageIcon, toString gives its description, which for an icon loaded from a
			// file or URL is that location.
			if (b.getIcon().toString().endsWith(file))
				return b;
		}
		throw new AssertionError("no button with icon " + file);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 500 tries, about 5 s, then checks once more, so a condition
		// met at the last moment still passes.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** Waits for a showing window that the test names and picks out. */
	public static Window showingWindow(String what, Predicate<Window> which) throws InterruptedException {
		final Window[] found = new Window[1];
		waitFor(what, () -> {
			// Window.getWindows can also return windows that were disposed, hence the isShowing
			// test; the last match in the list wins.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && which.test(w))
					found[0] = w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the showing dialog with this title and closes it. */
	public static void closeDialog(final String title) throws Exception {
		Window dialog = showingWindow("dialog " + title,
				w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		// Disposing a modal dialog ends its event loop, so a click queued with later can return.
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until the task ends and wraps anything the task throws in an
		// InvocationTargetException; called on the event thread itself, it throws an Error.
		SwingUtilities.invokeAndWait(r);
	}
}
