/*
 * Starts the application and builds its main window. main installs one global font and opens the
 * login dialog with the shared Commad_read. A MainFrame places a single borderless internal frame
 * in its centre; that frame carries the menu bar, a toolbar built from the menu bar, and a tabbed
 * pane whose first tab is home. Components are created on first use by getters and cached in
 * fields. This lets initialize request the menu bar first, whose constructor in turn pulls in the
 * tabbed pane, while the toolbar later reuses that same menu bar.
 */
package com.talrator;

import com.constraints.GBC;
import com.jalverel.Commad_read;
import com.login.LoginDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MainFrame extends SrtFrame {

	private static final long serialVersionUID = 1L;
	private static Commad_read commadRead = null;
	private JPanel frameContentPane = null;
	private JLabel stateLabel = null; // 状态栏面板
	private MenuBar frameMenuBar = null;
	private JPanel statePanel = null;
	private JLabel TimeDateLabel = null;
	private JSeparator jSeparator1 = null; // Separator
	private static JLabel DateStateLabel = null; // 系统状态栏
	private JSeparator jSeparator2 = null; // Separator
	private Date currentDate;
	private ToolBar toolBar = null;
	private JMenuItem dp;

	private JTabbedPane monitorpane = null;

	public static void main(String[] args) {
		// This has to run before any component is created, because components read their fonts
		// from the UI defaults at construction.
		InitGlobalFont(new Font("Tahoma", Font.PLAIN, 12));
		JFrame login = new LoginDialog(getCommad());
		login.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		login.setVisible(true);
	}

	/**
	 * Only defaults whose current value is a FontUIResource are replaced, so fonts of any other
	 * type stay as they are. Wrapping the font in a FontUIResource keeps it marked as a
	 * look-and-feel resource.
	 */
	private static void InitGlobalFont(Font font) {
		FontUIResource fontRes = new FontUIResource(font);
		for (Enumeration<Object> keys = UIManager.getDefaults().keys(); keys
				.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof javax.swing.plaf.FontUIResource) {
				UIManager.put(key, fontRes);
			}
		}
	}

	public MainFrame() {
		super(0, 0, 900, 700, "M-LYNX-702 Control Interface");
		initialize();
	}

	private void initialize() {

		JInternalFrame in = new JInternalFrame();
		// Dropping the north pane removes the internal frame's title bar, so it looks like part of
		// the main window. The cast depends on the look and feel supplying a BasicInternalFrameUI.
		BasicInternalFrameUI bui = (BasicInternalFrameUI) in.getUI();
		bui.setNorthPane(null);
		// 900x660 leaves 40 px of the 900x700 window for its own decorations.
		in.setSize(new Dimension(900, 660));

		in.setJMenuBar(getFrameMenuBar());
		in.setContentPane(getFrameContentPane());
		in.setBorder(BorderFactory.createEmptyBorder());
		in.setVisible(true);
		this.add(in, BorderLayout.CENTER);
	}

	private JPanel getFrameContentPane() {
		if (frameContentPane == null) {
			frameContentPane = new JPanel();
			frameContentPane.setLayout(new BorderLayout());
			frameContentPane.add(getToolBar(), BorderLayout.NORTH);
			frameContentPane.add(getMonitorPane(), BorderLayout.CENTER);
		}
		return frameContentPane;
	}

	public JTabbedPane getMonitorPane() {
		if (monitorpane == null) {
			monitorpane = new JTabbedPane(JTabbedPane.TOP);
			monitorpane.addTab("home", new DesktopPanel());
		}
		return monitorpane;
	}

	// 监控页面
	public DesktopPanel addMonitor(int i) {
		// This reads the field directly, so getMonitorPane must already have run; initialize
		// ensures it through the MenuBar constructor. i only names the tab, so 3 gives "Monitor3",
		// and the new tab is selected at once.
		DesktopPanel dp = new DesktopPanel();
		monitorpane.addTab("Monitor" + i, dp);
		monitorpane.setSelectedComponent(dp);
		return dp;
	}

	private ToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new ToolBar(getFrameMenuBar());
			toolBar.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		return toolBar;
	}

	protected MenuBar getFrameMenuBar() {
		if (frameMenuBar == null) {
			// MenuBar's constructor casts this frame back to MainFrame and calls getMonitorPane on
			// it.
			frameMenuBar = new MenuBar(this, getStateLabel(), getCommad());
		}
		return frameMenuBar;
	}

	private JPanel getStatePanel() {
		if (statePanel == null) {
			TimeDateLabel = new JLabel();
			statePanel = new JPanel();
			statePanel.setLayout(new GridBagLayout());
			statePanel.add(new JLabel("Ver.3.0"), new GBC(7, 0).setWeight(100,
					0));

		}
		return statePanel;
	}

	private JSeparator getJSeparator() {
		JSeparator jSeparator = new JSeparator();
		jSeparator.setOrientation(JSeparator.VERTICAL);
		return jSeparator;
	}

	private JSeparator getJSeparator1() {
		if (jSeparator1 == null) {
			jSeparator1 = new JSeparator();
			jSeparator1.setOrientation(JSeparator.VERTICAL);
		}
		return jSeparator1;
	}

	private JSeparator getJSeparator2() {
		if (jSeparator2 == null) {
			jSeparator2 = new JSeparator();
			jSeparator2.setOrientation(JSeparator.VERTICAL);
		}
		return jSeparator2;
	}

	public static JLabel getDateStateLabel() {
		if (DateStateLabel == null) {
			DateStateLabel = new JLabel("");
		}
		return DateStateLabel;
	}

	public JLabel getStateLabel() {
		if (stateLabel == null) {
			stateLabel = new JLabel();
			stateLabel.setText("Ready");
		}
		return stateLabel;
	}

	public static Commad_read getCommad() {
		// The instance is created on the first call and returned on every later call, so the login
		// dialog, the menu bar and the dialogs it opens all share one.
		if (commadRead == null) {
			commadRead = new Commad_read();
		}
		return commadRead;
	}

	private void initTimeField() {

		// Updates both labels every 100 ms until interrupted; TimeDateLabel and DateStateLabel
		// must already exist, i.e. getStatePanel and getDateStateLabel must have run.
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						currentDate = new Date();
						TimeDateLabel.setText(new SimpleDateFormat("HH:mm:ss")
								.format(currentDate));
						DateStateLabel.setText(new SimpleDateFormat(
								"yyyy-MM-dd").format(currentDate));
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
