/*
 * Builds the main window's menus and opens the monitor windows. The File menu is rebuilt every
 * time it opens: an Add monitors item followed by one item per machine read from Commad_read.
 * Choosing either kind of item adds a Monitor tab to MainFrame's tabbed pane and places a
 * Commad_IFrame in it; a machine item also fills the frame's IP field with its text. machine_count
 * is raised by addMonitor and lowered by each frame's close listener, which caps open monitors at
 * ten. The state label follows the active frame's title.
 */
package com.talrator;

import com.jalverel.Commad_read;
import com.solreza.Commad_IFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;
	private JMenuItem exitItem = null;
	private JMenuItem mima_xiugaiItem = null;
	private JMenu Jmenu_Window = null;
	private JMenu Jmenu_Advanced = null;
	private JMenuItem Add_NewItem = null;
	private JMenu HelpMenu = null;

	private JMenu Jmenu_File = null;
	private JTabbedPane monitorPanel = null;
	private JLabel stateLabel = null; // 状态栏面板
	private MainFrame parent = null;
	private JMenuItem guanyu_Item = null;
	@SuppressWarnings("unused")
	private JMenuItem pingpuItem = null;

	@SuppressWarnings("unused")
	private JMenuItem allIconItem = null;
	/**
	 * This position is shared by all monitor tabs, so the cascade continues from the last frame
	 * opened in any tab.
	 */
	private int nextFrameX;
	private int nextFrameY;
	private int machine_count = 0;
	private Commad_read commadRead = null;

	public MenuBar(JFrame jf, JLabel label, Commad_read commadRead) {
		// The cast requires the frame to be a MainFrame. The tabbed pane is captured once, here.
		this.parent = (MainFrame) jf;
		this.monitorPanel = parent.getMonitorPane();
		this.stateLabel = label;
		this.commadRead = commadRead;
		initialize();
	}

	private void initialize() {
		this.setSize(new Dimension(600, 24));

		this.add(getFile_Menu());
		this.add(getAdvanced_Menu());
		this.add(getHelp_Menu());

	}

	public JMenu getAdvanced_Menu() {
		if (Jmenu_Advanced == null) {
			Jmenu_Advanced = new JMenu();
			Jmenu_Advanced.setText("Advanced(A)");
			Jmenu_Advanced.setMnemonic(KeyEvent.VK_A);
			Jmenu_Advanced.add(getMima_xiugaiItem());
		}
		return Jmenu_Advanced;
	}

	public JMenu getFile_Menu() {
		if (Jmenu_File == null) {
			Jmenu_File = new JMenu();
			Jmenu_File.setText("File(F)");
			Jmenu_File.setMnemonic(KeyEvent.VK_F);
			Jmenu_File.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					// Clearing and refilling on every open keeps the list in step with the current
					// machine total. The cached Add monitors item is re-added at the top each
					// time.
					Jmenu_File.removeAll();
					Jmenu_File.add(getAdd_NewItem());
					// The total arrives as a string. A value that is not a number throws
					// NumberFormatException, and a total of 0 leaves only Add monitors.
					int total = Integer.parseInt(commadRead.readTotalMachine());
					for (int i = 0; i < total; i++) {
						// The item text is later passed to addMonitor as the IP, so createIFrame
						// will try to parse it as four dot-separated numbers.
						final JMenuItem machineItem = new JMenuItem(commadRead.readMessage(i));
						machineItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								addMonitor(machineItem, machineItem.getText());
							}
						});
						Jmenu_File.add(machineItem);
					}
				}

				public void menuDeselected(MenuEvent e) {
				}

				public void menuCanceled(MenuEvent e) {
				}
			});
		}
		return Jmenu_File;
	}

	public JMenu getWindowMenu() {
		if (Jmenu_Window == null) {
			Jmenu_Window = new JMenu();
			Jmenu_Window.setText("Window(W)");
			Jmenu_Window.setMnemonic(KeyEvent.VK_W);
			Jmenu_Window.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					Jmenu_Window.removeAll();
					JInternalFrame[] fs = null;
					int i = 0;
					for (final JInternalFrame frame : fs) {
						String title = frame.getTitle();
						i++;
						JMenuItem monitorJMenuItem = new JMenuItem(i + "  "
								+ title);
						Jmenu_Window.add(monitorJMenuItem);
						monitorJMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								try {
									frame.setIcon(false);
									frame.setSelected(true);
								} catch (PropertyVetoException e1) {
									e1.printStackTrace();
								}
							}
						});
					}
				}

				public void menuDeselected(MenuEvent e) {
				}

				public void menuCanceled(MenuEvent e) {
				}
			});
		}
		return Jmenu_Window;
	}

	public JMenu getHelp_Menu() {
		if (HelpMenu == null) {
			HelpMenu = new JMenu();
			HelpMenu.setText("Help(H)");
			HelpMenu.setMnemonic(KeyEvent.VK_H);
			HelpMenu.add(getGuanyu_Item());
		}
		return HelpMenu;
	}

	public JMenuItem getAdd_NewItem() {
		if (Add_NewItem == null) {
			Add_NewItem = new JMenuItem();
			Add_NewItem.setText("Add monitors");
			Add_NewItem.setIcon(new ImageIcon(getClass().getResource(
					"/res/icon/jinhuodan.png")));
			Add_NewItem
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addMonitor(Add_NewItem, null);
						}
					});
		}
		return Add_NewItem;
	}

	/**
	 * Opens a new monitor page, at most 10, with IP in its IP field when it is not null.
	 */
	private void addMonitor(JMenuItem item, String IP) {
		// Once ten monitors are open, further requests are ignored without any message. The count
		// is raised before the tab is made, so the first monitor opens as tab Monitor1.
		if (machine_count < 10) {
			machine_count+=1;
			DesktopPanel dp = parent.addMonitor(machine_count);
			createIFrame(item, IP, dp);

		}
	}

	public JMenuItem getExitItem() {
		if (exitItem == null) {
			exitItem = new JMenuItem();
			exitItem.setText("Exit system");
			exitItem.setIcon(new ImageIcon(getClass().getResource(
					"/res/icon/tuichu_xitong.png")));
			exitItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			});
		}
		return exitItem;
	}

	public JMenuItem getMima_xiugaiItem() {
		if (mima_xiugaiItem == null) {
			mima_xiugaiItem = new JMenuItem();
			mima_xiugaiItem.setText("Change password");
			mima_xiugaiItem.setIcon(new ImageIcon(getClass().getResource(
					"/res/icon/mima_xiugai.png")));
			mima_xiugaiItem
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The flag stops a second dialog from opening. The constructor does
							// not return until the modal dialog has closed.
							if (!GengGaiMiMa.isExist) {
								new GengGaiMiMa(commadRead, parent);
							}
						}
					});
		}
		return mima_xiugaiItem;
	}

	public JMenuItem getGuanyu_Item() {
		if (guanyu_Item == null) {
			guanyu_Item = new JMenuItem();
			guanyu_Item.setText("About");
			guanyu_Item.setIcon(new ImageIcon(getClass().getResource(
					"/res/icon/guanyu.png")));
			// One About label is built here and reused on every click. Re-adding a component Swing
			// already holds moves it instead of copying it, and clicking the image removes the tab
			// again.
			URL url = DesktopPanel.class
					.getResource("/res/about.jpg");
			ImageIcon aboutImage = new ImageIcon(url);
			final JLabel imgLabel = new JLabel(aboutImage);
			imgLabel.setVisible(true);
			guanyu_Item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int dw = parent.getMonitorPane().getWidth();
					int dh = parent.getMonitorPane().getHeight();
					imgLabel.setBounds(0, 0, dw, dh);
					parent.getMonitorPane().add("about", imgLabel);
					parent.getMonitorPane().setSelectedComponent(imgLabel);
				}
			});
			imgLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					parent.getMonitorPane().remove(imgLabel);
				}
			});
		}
		return guanyu_Item;
	}

	private Commad_IFrame createIFrame(JMenuItem item, String IP,
			DesktopPanel dp) {
		// 初始化内部窗体
		final Commad_IFrame iFrame = new Commad_IFrame(commadRead, stateLabel);
		try {
			iFrame.setFrameIcon(item.getIcon());
			// The frame goes at the stored position, and the next position advances by the frame's
			// preferred height minus its content pane's preferred height. For example, 230 - 200
			// gives a 30 px diagonal step. Each axis wraps to 0 separately when the next frame
			// would cross the panel's edge.
			iFrame.setLocation(this.nextFrameX, this.nextFrameY);
			int frameH = iFrame.getPreferredSize().height;
			int panelH = iFrame.getContentPane().getPreferredSize().height;
			int fSpacing = (frameH - panelH);
			this.nextFrameX += fSpacing;
			this.nextFrameY += fSpacing;

			if (this.nextFrameX + iFrame.getWidth() > dp.getWidth()) {
				this.nextFrameX = 0;
			}
			if (this.nextFrameY + iFrame.getHeight() > dp.getHeight()) {
				this.nextFrameY = 0;
			}
			dp.add(iFrame);
			iFrame.setResizable(false);
			iFrame.setMaximizable(true);
			iFrame.setVisible(true);
			// setSelected can throw PropertyVetoException; it is caught together with every other
			// exception below.
			iFrame.setSelected(false);

			if (IP != null) {
				byte s[] = new byte[4];
				StringTokenizer t = new StringTokenizer(IP, ".");
				s[0] = (byte) Integer.parseInt(t.nextToken());
				s[1] = (byte) Integer.parseInt(t.nextToken());
				s[2] = (byte) Integer.parseInt(t.nextToken());
				s[3] = (byte) Integer.parseInt(t.nextToken());
				iFrame.getIP().setValue(s);
			}

			this.stateLabel.setText(iFrame.getTitle());

			iFrame.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameActivated(InternalFrameEvent e) {
					super.internalFrameActivated(e);
					JInternalFrame frame = e.getInternalFrame();
					stateLabel.setText(frame.getTitle());
				}

				public void internalFrameDeactivated(InternalFrameEvent e) {
					stateLabel.setText("Not selected Form");
				}

				@Override
				public void internalFrameClosed(InternalFrameEvent e) {
					// This frees the slot that addMonitor counted. cancel is called on whatever
					// getKeep_live returns, but only when that value is not null.
					machine_count-=1;
					if (iFrame.getKeep_live() != null) {
						iFrame.getKeep_live().cancel();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iFrame;
	}
}
