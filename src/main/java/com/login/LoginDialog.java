package com.login;

import com.jalverel.Commad_read;
import com.talrator.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LoginDialog extends JFrame {

	private LoginPanel loginPanel = null;
	private JLabel jLabel = null;
	private JTextField userField = null;
	private JLabel jLabel1 = null;
	private JPasswordField passwordField = null;
	private JButton loginButton = null;
	private JButton exitButton = null;

	/**
	 * Static, so the last entered name is shared by all instances.
	 */
	private static String userStr;
	private Commad_read commadRead;
	private MainFrame mainFrame;

	public LoginDialog(Commad_read commadRead) {
		super();
		this.commadRead = commadRead;
		try {

			// The look and feel is set before MainFrame and the components are created so they use
			// it. A failure here is only printed, which can leave the window without content.
			String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
			javax.swing.UIManager.setLookAndFeel(lookAndFeel);
			mainFrame = new MainFrame();
			this.initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JButton getExitButton() {
		if (exitButton == null) {
			exitButton = new JButton();
			exitButton.setBounds(new Rectangle(360, 2, 20, 20));
			exitButton.setIcon(new ImageIcon(getClass().getResource("/res/close.jpg")));
			exitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ends the whole process, not just the window.
					System.exit(0);
				}
			});
		}
		return exitButton;
	}

	private JButton getLoginButton() {
		if (loginButton == null) {
			loginButton = new JButton();
			loginButton.setBounds(new Rectangle(112, 157, 157, 22));
			loginButton.setIcon(new ImageIcon(getClass().getResource("/res/loginbuttona.jpg")));
			loginButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						userStr = userField.getText();
						String passStr = new String(passwordField.getPassword());
						System.out.println(userStr);
						if (!(commadRead.readUserName().equals(userStr) && commadRead.readPassWord().equals(passStr))) {

							JOptionPane.showMessageDialog(LoginDialog.this, "Please check your username and password",
									"Login failed", JOptionPane.WARNING_MESSAGE);
							return;
						}
					} catch (Exception e1) {
						// Treats any exception as a failed login, for example a settings list too
						// short for readUserName.
						e1.printStackTrace();
						JOptionPane.showMessageDialog(LoginDialog.this, "Please check your username and password",
								"Login failed", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The login window is only hidden, not disposed, so closing the main frame is
					// what ends the process.
					mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					mainFrame.setVisible(true);
					setVisible(false);
				}
			});
		}
		return loginButton;
	}

	private JPasswordField getPasswordField() {
		if (passwordField == null) {
			passwordField = new JPasswordField();
			passwordField.setBounds(new Rectangle(112, 127, 157, 22));
			passwordField.setEchoChar('*');
			passwordField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Enter clicks the login button. loginButton is not null here because
					// getLoginPanel builds it before any key can be typed.
					if (e.getKeyChar() == '\n')
						loginButton.doClick();
				}
			});
		}
		return passwordField;
	}

	private JTextField getUserField() {
		if (userField == null) {
			userField = new JTextField();
			userField.setBounds(new Rectangle(112, 91, 157, 22));
		}
		return userField;
	}

	private LoginPanel getLoginPanel() {
		if (loginPanel == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(80, 71, 60, 18));
			jLabel1.setText("");
			jLabel = new JLabel();
			jLabel.setText("");
			jLabel.setBounds(new Rectangle(80, 41, 60, 18));
			loginPanel = new LoginPanel();
			// A null layout makes the absolute bounds set on each component take effect.
			loginPanel.setLayout(null);
			loginPanel.setBackground(new Color(14212551));
			loginPanel.add(jLabel, null);
			loginPanel.add(getUserField(), null);
			loginPanel.add(jLabel1, null);
			loginPanel.add(getPasswordField(), null);
			loginPanel.add(getLoginButton(), null);
			loginPanel.add(getExitButton(), null);
		}
		return loginPanel;
	}

	private void initialize() {
		Dimension size = this.getToolkit().getScreenSize();
		this.setUndecorated(true);
		// Centering uses a 296 by 188 box, while the window is sized 382 by 213.
		this.setLocation((size.width - 296) / 2, (size.height - 188) / 2);
		this.setSize(382, 213);
		this.setTitle("Marshall");
		this.setIconImage(new ImageIcon(getClass().getResource("/res/loginIcon.jpg")).getImage());
		this.setContentPane(getLoginPanel());

		// The window is undecorated, so dragging it is handled here
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Records the press point relative to the window, so later drags keep that grab
				// offset.
				isDraging = true;
				xx = e.getX();
				yy = e.getY();
			}

			public void mouseReleased(MouseEvent e) {
				isDraging = false;
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (isDraging) {
					int left = getLocation().x;
					int top = getLocation().y;
					// Moves the window by the pointer's travel from the grab point. With the
					// window at (100, 100), a press at (10, 5) and a drag event at (30, 8), the
					// window moves to (120, 103).
					setLocation(left + e.getX() - xx, top + e.getY() - yy);
				}
			}
		});
	}

	private int xx, yy;
	private boolean isDraging = false;

	private static final long serialVersionUID = 1L;

}
