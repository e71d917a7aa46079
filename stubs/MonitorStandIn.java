/*
 * Stand-in for the video monitor that Commad_IFrame controls: not the device, only a plain program
 * that speaks its side of the TCP protocol on 127.0.0.1:5050, so that connecting, the device's
 * reports and every command can be tried without the hardware.
 *
 * Start from the project root: java stubs/MonitorStandIn.java [name] [screens]
 *
 * It keeps, per screen, the value last set for each function id and a monitor name; it prints every
 * frame it receives, decoded, on one line.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorStandIn {

	private static final int PORT = 5050;
	private static final int FRAME_PAUSE = 40; // ms; the program reads what is available as one frame
	private static final int KEEP_LIVE_PERIOD = 5000; // ms; the program gives up after about 16 s

	/** Function names by id, as in Commad_read's table. */
	private static final String[] NAMES = { null, null, null, "Menu", "Left", "Right", "Down", "Up",
			"HDMI", "SDI", "Brightness", "Contrast", "Saturation", "Sharpness", "Color Temp", "Blue", "Red",
			"Green", "Volume", "Pic.Mode", "Center Marker", "Image Flip", "Check Field", "Aspect Ratio", null,
			"ScanMode", "H_Vdelay", "Screen Markers", "Language", "Tally" };

	/** Options per function id: 1 for a button or a slider, else the size of the option group. */
	private static final int[] OPTIONS = { 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1, 1, 1, 1, 4, 2,
			4, 5, 8, 0, 3, 4, 6, 2, 4 };

	private String name;
	private final int screens;
	private final int[][] values;
	private int screen = 1;
	private OutputStream out;

	public MonitorStandIn(String name, int screens) {
		this.name = name;
		this.screens = screens;
		values = new int[screens + 1][OPTIONS.length];
		for (int s = 1; s <= screens; s++) {
			for (int id = 0; id < OPTIONS.length; id++) {
				values[s][id] = isSlider(id) ? 50 : OPTIONS[id] > 1 ? 1 : 0;
			}
		}
	}

	private static boolean isSlider(int id) {
		return (id >= 10 && id <= 13) || (id >= 15 && id <= 18);
	}

	public static void main(String[] args) throws IOException {
		MonitorStandIn monitor = new MonitorStandIn(args.length > 0 ? args[0] : "StandIn",
				args.length > 1 ? Integer.parseInt(args[1]) : 2);
		try (ServerSocket server = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("Monitor stand-in listening on 127.0.0.1:" + PORT);
			while (true) {
				try (Socket socket = server.accept()) {
					monitor.serve(socket);
				} catch (IOException e) {
					System.out.println("connection ended: " + e);
				}
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		System.out.println("connected: " + socket.getRemoteSocketAddress());
		out = socket.getOutputStream();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Timer keepLive = new Timer(true);
		keepLive.schedule(new TimerTask() {
			public void run() {
				send(frame(3, 3, 0, 0, 0, 0));
			}
		}, KEEP_LIVE_PERIOD, KEEP_LIVE_PERIOD);
		try {
			pause(500); // the program starts reading a moment after its connect returns
			sendNameAndScreens();
			sendReports();
			byte[] buf = new byte[30]; // the program always writes whole 30-byte buffers
			do {
				in.readFully(buf);
			} while (receive(buf));
		} catch (EOFException e) {
			System.out.println("socket closed by the program");
		} finally {
			keepLive.cancel();
		}
	}

	/** Decodes one frame from the program and acts on it; false once the program disconnects. */
	private boolean receive(byte[] b) {
		int len = b[1] & 0xff, sum = 0;
		for (int i = 1; i <= len && i < b.length; i++) {
			sum += b[i];
		}
		if (len < 2 || len >= b.length || (sum & 0xff) != 0xff) {
			System.out.println("bad checksum, ignored: " + hex(b));
			return true;
		}
		int s = b[0], type = b[2] & 0xff, id = b[3] & 0xff;
		if (type == 2 && len == 8) {
			int value = (b[6] & 0xff) | (b[7] & 0xff) << 8;
			if (s < 1 || s > screens || id >= OPTIONS.length || OPTIONS[id] == 0) {
				System.out.println("command for unknown screen " + s + " or function " + id + " ignored");
				return true;
			}
			values[s][id] = value;
			System.out.println("screen " + s + ": " + NAMES[id] + " (" + id + ") = " + value);
		} else if (type == 17) {
			System.out.println("acknowledged: " + (id < NAMES.length ? NAMES[id] : "?") + " (" + id + ")");
		} else if (type == 3 && id == 3) {
			System.out.println("keep-alive answered (screen " + s + ")");
		} else if (type == 3 && id == 1) {
			System.out.println("disconnect");
			return false;
		} else if (type == 3 && id == 2) {
			int next = b[4];
			System.out.println("screen change to " + next);
			if (next >= 1 && next <= screens) {
				screen = next;
				sendReports();
			}
		} else if (type == 3 && id == 0x31) {
			name = new String(b, 5, Math.min(b[4] & 0xff, len - 5));
			System.out.println("new name: " + name);
		} else {
			System.out.println("unknown frame: " + hex(b));
		}
		return true;
	}

	private void sendNameAndScreens() {
		byte[] n = name.getBytes();
		byte[] f = new byte[5 + n.length];
		f[0] = (byte) f.length;
		f[1] = 3;
		f[2] = 1;
		f[3] = (byte) (screens + 1);
		System.arraycopy(n, 0, f, 4, n.length);
		send(withChecksum(f));
	}

	/** One report per function id of the current screen: which options are enabled, and the value. */
	private void sendReports() {
		for (int id = 0; id < OPTIONS.length; id++) {
			if (OPTIONS[id] > 0) {
				int mask = (1 << OPTIONS[id]) - 1, value = values[screen][id];
				send(frame(2, id, mask & 0xff, mask >> 8, value & 0xff, (value >> 8) & 0xff));
			}
		}
	}

	private static byte[] frame(int type, int id, int b3, int b4, int b5, int b6) {
		return withChecksum(new byte[] { 8, (byte) type, (byte) id, (byte) b3, (byte) b4, (byte) b5, (byte) b6, 0 });
	}

	/** Byte 0 is the length; the last byte makes the low byte of the sum of all bytes 0xFF. */
	private static byte[] withChecksum(byte[] f) {
		int sum = 0;
		for (int i = 0; i < f.length - 1; i++) {
			sum += f[i];
		}
		f[f.length - 1] = (byte) ~sum;
		return f;
	}

	private synchronized void send(byte[] f) {
		try {
			out.write(f);
			out.flush();
		} catch (IOException e) {
			System.out.println("send failed: " + e);
		}
		pause(FRAME_PAUSE);
	}

	private static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x ", x));
		}
		return s.toString().trim();
	}
}
