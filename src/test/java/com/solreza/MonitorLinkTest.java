/*
 * Tests the monitor page against a server socket that the test reads and writes as the monitor.
 * connectToMonitor must run first: it opens the server, clicks connect and accepts the link. After
 * that, send writes monitor frames, and expect and report check the 30-byte frames the page writes
 * back.
 */
package com.solreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jalverel.Commad_read;

import support.Gui;

/** A monitor page against a server socket that plays the monitor on 127.0.0.1:5050. */
public class MonitorLinkTest {

	private byte[] saved;
	private ServerSocket server;
	private Socket monitor;
	private DataInputStream fromProgram;
	private Commad_IFrame page;

	@Before
	public void openPage() throws Exception {
		saved = Gui.saveIni();
		Gui.resetIni();
		Gui.onEdt(() -> page = new Commad_IFrame(new Commad_read(), new JLabel()));
	}

	@After
	public void closePage() throws Exception {
		page.dispose();
		// getKeep_live is null when no link was made; otherwise it is cancelled before the sockets
		// close.
		if (page.getKeep_live() != null)
			page.getKeep_live().cancel();
		if (monitor != null)
			monitor.close();
		if (server != null)
			server.close();
		Gui.restoreIni(saved);
	}

	private void connect(String ip) throws Exception {
		Gui.onEdt(() -> {
			page.getIP().setText(ip);
			page.getConnect_Button().doClick(0);
		});
	}

	private void connectToMonitor() throws Exception {
		// The server must be listening before the click, or the page's connection is refused.
		// Backlog 1 lets that connection wait until accept, and the timeout makes a missing
		// connection fail after 5 s instead of hanging.
		server = new ServerSocket(5050, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		connect("127.0.0.1");
		monitor = server.accept();
		monitor.setSoTimeout(5000);
		fromProgram = new DataInputStream(monitor.getInputStream());
		Gui.waitFor("the connected state", () -> page.getstate() == 1);
	}

	/** Sends a frame from the monitor: byte 0 its length, the last byte its checksum. */
	private void send(int... b) throws IOException {
		byte[] f = new byte[b.length + 2];
		f[0] = (byte) f.length;
		// The sum covers the length byte and the payload. For example, send(2, 3, 1, 0, 0, 0)
		// gives length 8, sum 8 + 2 + 3 + 1 = 14, and checksum ~14, which is 0xF1.
		int sum = f[0];
		for (int i = 0; i < b.length; i++) {
			f[i + 1] = (byte) b[i];
			sum += b[i];
		}
		f[f.length - 1] = (byte) ~sum;
		monitor.getOutputStream().write(f);
	}

	/** The program's next frame: it always writes its whole 30-byte buffer. */
	private byte[] nextFrame() throws IOException {
		byte[] got = new byte[30];
		fromProgram.readFully(got);
		return got;
	}

	/** A whole 30-byte frame: the given bytes, zeros after. */
	private static byte[] frame(int... b) {
		byte[] frame = new byte[30];
		for (int i = 0; i < b.length; i++)
			frame[i] = (byte) b[i];
		return frame;
	}

	/** Reads the program's next frame and checks it against the given bytes, zeros after. */
	private void expect(int... want) throws IOException {
		byte[] got = nextFrame();
		assertArrayEquals(Arrays.toString(got), frame(want), got);
	}

	/** A report for a function id, and the program's acknowledgement of it. */
	private void report(int id, int mask, int value, int screen) throws IOException {
		send(2, id, mask & 0xff, mask >> 8, value & 0xff, value >> 8);
		// The page's frames start with the screen, then the length; the checksum covers the bytes
		// from the length through the id. For id 3 that gives ~(4 + 17 + 3) & 0xff = 0xE7.
		expect(screen, 4, 17, id, ~(4 + 17 + id) & 0xff);
	}

	private AbstractButton item(String label) {
		return page.getallItem().get(label);
	}

	private String progress() {
		return Gui.findAll(page, JProgressBar.class).get(0).getString();
	}

	@Test
	public void connectShowsTheMonitorsNameScreensAndReportedValues() throws Exception {
		connectToMonitor();
		assertEquals("connect: 127.0.0.1", progress());
		Commad_read file = new Commad_read();
		assertEquals("1", file.readTotalMachine());
		assertEquals("127.0.0.1", file.readMessage(0));

		// The 4 before the name goes with the three entries the test expects in getNumber.
		send(3, 1, 4, 'C', 'a', 'm', '1');
		Gui.waitFor("the name", () -> "Cam1".equals(page.getIp_note().getText()));
		assertEquals("Cam1", page.getTitle());
		Gui.waitFor("three screens", () -> page.getNumber().getItemCount() == 3);

		send(2, 3, 1, 0, 0, 0);
		expect(1, 4, 17, 3, 0xE7);
		assertTrue(item("Menu").isEnabled());
		report(10, 1, 70, 1);
		assertTrue(item("Brightness").isEnabled());
		assertEquals(70, page.getBrightness().getValue());
		// Value 2 selects tally option 1, and mask 0xF enables options 0 to 3: one bit per option.
		report(29, 0xF, 2, 1);
		List<AbstractButton> tally = Collections.list(page.getTally());
		assertTrue(tally.get(1).isSelected());
		assertTrue(tally.get(3).isEnabled());
	}

	@Test
	public void commandsReachTheMonitorAsFrames() throws Exception {
		connectToMonitor();
		report(3, 1, 0, 1);
		report(8, 1, 0, 1);
		report(10, 1, 50, 1);
		report(19, 0xF, 1, 1);
		report(29, 0xF, 1, 1);

		Gui.onEdt(() -> item("Menu").doClick(0));
		// Buttons send their id with value 0; the checksum again skips byte 0, so 8 + 2 + 3 = 13
		// gives 0xF2.
		expect(1, 8, 2, 3, 0, 0, 0, 0, 0xF2);
		Gui.onEdt(() -> item("HDMI").doClick(0));
		expect(1, 8, 2, 8, 0, 0, 0, 0, 0xED);
		Gui.onEdt(() -> page.getBrightness().setValue(42));
		expect(1, 8, 2, 10, 0, 0, 42, 0, 0xC1);
		Gui.onEdt(() -> Collections.list(page.getPicMode()).get(2).doClick(0));
		// The third picture mode, index 2, goes out as value 4, one bit per option as in the
		// reports: 8 + 2 + 19 + 4 = 33, so the checksum is 0xDE.
		expect(1, 8, 2, 19, 0, 0, 4, 0, 0xDE);
		Gui.onEdt(() -> Collections.list(page.getTally()).get(3).doClick(0));
		expect(1, 8, 2, 29, 0, 0, 8, 0, 0xD0);
	}

	@Test
	public void keepAliveFromTheMonitorIsAnswered() throws Exception {
		connectToMonitor();
		send(3, 3, 0, 0, 0, 0);
		expect(1, 4, 3, 3, 0xF5);
	}

	@Test
	public void clicksWhileKeepAlivesAreAnsweredReachTheMonitorWhole() throws Exception {
		connectToMonitor();
		report(3, 1, 0, 1);
		// Each round queues ten clicks on the event thread while a keep-alive arrives, so the page
		// writes from both sides at once. A frame split or merged between them would fail the
		// count or the answer check.
		for (int i = 0; i < 200; i++) {
			Gui.later(() -> {
				for (int j = 0; j < 10; j++)
					item("Menu").doClick(0);
			});
			send(3, 3, 0, 0, 0, 0);
			Thread.sleep(2);
		}
		byte[] menu = frame(1, 8, 2, 3, 0, 0, 0, 0, 0xF2);
		byte[] answer = frame(1, 4, 3, 3, 0xF5);
		int menus = 0;
		// The loop ends at the first full second of silence, not after a set count.
		monitor.setSoTimeout(1000);
		try {
			while (true) {
				byte[] got = nextFrame();
				if (Arrays.equals(menu, got))
					menus++;
				else
					assertArrayEquals(Arrays.toString(got), answer, got);
			}
		} catch (SocketTimeoutException quiet) {
		}
		assertEquals(2000, menus);
	}

	@Test
	public void screenChangeIsSentAndDisablesControlsUntilTheScreenReports() throws Exception {
		connectToMonitor();
		report(3, 1, 0, 1);
		assertTrue(item("Menu").isEnabled());
		// Picking screen 2 must send a frame whose first byte is the new screen (5 + 3 + 2 + 2 =
		// 12, giving 0xF3), and must leave Menu disabled until screen 2 reports.
		Gui.onEdt(() -> page.getNumber().setSelectedItem("2"));
		expect(2, 5, 3, 2, 2, 0xF3);
		assertFalse(item("Menu").isEnabled());
		report(3, 1, 0, 2);
		assertTrue(item("Menu").isEnabled());
	}

	@Test
	public void modifySendsTheTypedName() throws Exception {
		connectToMonitor();
		Gui.onEdt(() -> {
			page.getIp_note().setText("Cam7");
			Gui.button(page, "Modify").doClick(0);
		});
		// Length 9 counts from itself to the checksum. The sum 9 + 3 + 0x31 + 4 plus the four name
		// bytes is 393, whose low byte is 137, so the checksum is 255 - 137 = 0x76.
		expect(0, 9, 3, 0x31, 4, 'C', 'a', 'm', '7', 0x76);
		assertEquals("Cam7", page.getTitle());
	}

	@Test
	public void disconnectSendsItsFrameAndResetsThePage() throws Exception {
		connectToMonitor();
		Gui.onEdt(() -> Gui.button(page, "Disconnect").doClick(0));
		expectDisconnect();
	}

	/** Reads the disconnect frame, the end of the link, and checks that the page was reset. */
	private void expectDisconnect() throws Exception {
		assertArrayEquals(new byte[] { 1, 4, 3, 1, (byte) 0xF7 }, Arrays.copyOf(nextFrame(), 5));
		assertEquals(-1, fromProgram.read());
		Gui.waitFor("the reset page", () -> "Unconnected......".equals(progress()));
		assertFalse(page.getLink());
		assertTrue(page.getConnect_Button().isEnabled());
		assertFalse(Gui.button(page, "Disconnect").isEnabled());
	}

	@Test
	public void aSilentMonitorIsDroppedAfterTheKeepAliveTimeout() throws Exception {
		connectToMonitor();
		// A 25 s read timeout gives the page room to give up on a monitor that sends nothing, not
		// even keep-alives.
		monitor.setSoTimeout(25000);
		expectDisconnect();
	}

	@Test
	public void frameWithABadChecksumChangesNothing() throws Exception {
		connectToMonitor();
		// This is the frame that send(2, 3, 1, 0, 0, 0) would write, but with 0 where its checksum
		// 0xF1 goes; it must not enable Menu.
		monitor.getOutputStream().write(new byte[] { 8, 2, 3, 1, 0, 0, 0, 0 });
		Thread.sleep(200);
		report(10, 1, 30, 1);
		assertFalse(item("Menu").isEnabled());
		assertEquals(30, page.getBrightness().getValue());
	}

	@Test
	public void unreachableAddressAsksToCheckIt() throws Exception {
		// No server is opened in this test, so the connection fails, and the address must not be
		// saved.
		connect("127.0.0.2");
		Gui.closeDialog("Connection error");
		assertEquals("Unconnected......", progress());
		assertFalse(page.getLink());
		assertEquals("0", new Commad_read().readTotalMachine());
	}
}
