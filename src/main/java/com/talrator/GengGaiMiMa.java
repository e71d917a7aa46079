/*
 * Shows an undecorated, draggable, toolkit-modal dialog for changing the password held by the
 * given Commad_read. The constructor does the whole job: it lays out five transparent rows over a
 * background image, wires the close, confirm and cancel buttons and the mouse dragging, centres
 * the dialog on the owner, and then shows it. Confirm first checks that the two new entries match.
 * It then compares the current entry with readPassWord and calls modifyPassWord only when both
 * checks pass. Every failure just shows a message and leaves the dialog open for another try.
 */
package com.talrator;

import com.jalverel.Commad_read;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class GengGaiMiMa extends JDialog{
	private static final long serialVersionUID = 1L;
	private JPasswordField oldPass;
	private JPasswordField newPass1;
	private JPasswordField newPass2;
	private Commad_read commadRead=null;
	/**
	 * Mouse position inside the dialog at the moment of the press, kept as the drag anchor so the
	 * grabbed point stays under the cursor.
	 */
	private int xx,yy;
	 /**
	  * Set on press and cleared on release; drag events move the window only while it is true.
	  */
	 private boolean isDraging = false;
	 /**
	  * Read by the menu bar to decide whether to open a dialog; set true on entry to the
	  * constructor, false again when the close icon is pressed and when the constructor returns,
	  * which is when the modal dialog closes.
	  */
	 public static boolean isExist=false;
	 private JLabel oldPassLabel;
	 private JLabel newPassLabel;
	 private JLabel repeatPassLabel;
	 JButton closeButton;
	 JButton confirmButton;
	 JButton cancelButton;
	 /**
	  * The owner is used only to compute the position and is not passed to the JDialog
	  * constructor.
	  */
	 public GengGaiMiMa(Commad_read commadRead,Frame owner) {
			isExist=true;
			this.commadRead=commadRead;
			oldPassLabel = new JLabel("Current    password:");
			oldPassLabel.setForeground(Color.white); 
			
			newPassLabel=new JLabel("New        password:");
			newPassLabel.setForeground(Color.white); 
			repeatPassLabel=new JLabel("Reenter    password:");
			repeatPassLabel.setForeground(Color.white); 
			oldPassLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
			newPassLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
			repeatPassLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
			oldPass = new JPasswordField(20);
			newPass1= new JPasswordField(20);
			newPass2= new JPasswordField(20);
			ImageIcon img = new ImageIcon("src//res//gaimi.png");
			ImageIcon closeIcon = new ImageIcon("src//res//close.png");
			
			ImageIcon confirmIcon= new ImageIcon("src//res//Confirm.png");
			ImageIcon cancelIcon = new ImageIcon("src//res//Cancel.png");

			JLabel imgLabel = new JLabel(img);
			
			// The image sits at the lowest layer, so every panel paints over it; it shows through
			// only because the content pane and all five row panels are set non-opaque below.
			this.getLayeredPane().add(imgLabel, new Integer(Integer.MIN_VALUE));//这个相当与windows桌面下放在最后一层
			imgLabel.setBounds(0, 0, img.getIconWidth(), img.getIconHeight());
			Container cp = this.getContentPane();
			((JPanel) cp).setOpaque(false);
			// The rows are close button, current, new, repeat and buttons; at a height of 240 each
			// row gets 48 px.
			cp.setLayout(new GridLayout(5, 1));
			JPanel closePanel=new JPanel();
			JPanel oldPassPanel=new JPanel();
			JPanel newPassPanel=new JPanel();
			JPanel repeatPassPanel=new JPanel();
			JPanel buttonPanel=new JPanel();
			closeButton = new JButton(closeIcon);
			confirmButton = new JButton(confirmIcon);
			cancelButton = new JButton(cancelIcon);
			closePanel.setLayout(null);
			// A null layout makes this bounds absolute: x 402 plus width 20 ends at 422, the
			// dialog's width, so the button sits at the right edge.
			closeButton.setBounds(new Rectangle(402, 2, 20, 20));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isExist=false;
					dispose();
				}
			});
			closePanel.add(closeButton);
			// Right alignment with a 30 px gap keeps the three label and field pairs flush with
			// the right side, so the fields line up.
			oldPassPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,30,0));
			newPassPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,30,0));
			repeatPassPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,30,0));
			buttonPanel.setLayout(null);

			confirmButton.setBounds(new Rectangle(178, 2, 80, 26));
			cancelButton.setBounds(new Rectangle(300, 2, 80, 26));
			oldPassPanel.add(oldPassLabel);
			oldPassPanel.add(oldPass);
			newPassPanel.add(newPassLabel);
			newPassPanel.add(newPass1);
			repeatPassPanel.add(repeatPassLabel);
			repeatPassPanel.add(newPass2);
			buttonPanel.add(confirmButton);
			buttonPanel.add(cancelButton);
			cp.add(closePanel);
			cp.add(oldPassPanel);
			cp.add(newPassPanel);
			cp.add(repeatPassPanel);
			cp.add(buttonPanel);
			((JPanel) cp).setOpaque(false);
			closePanel.setOpaque(false);
			oldPassPanel.setOpaque(false);
			newPassPanel.setOpaque(false);
			repeatPassPanel.setOpaque(false);
			buttonPanel.setOpaque(false);
			// With no title bar, the mouse listeners below are the only way to move the window.
			setUndecorated(true);
			this.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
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
						// Event coordinates are relative to the dialog. For example, a press at
						// (50,10) and then a drag event at (60,15) moves the window 10 right and 5
						// down, which brings the anchor back under the cursor.
						setLocation(left + e.getX() - xx, top + e.getY() - yy);
					}
				}
			});
			// The dialog is centred on the owner using half of 422 by 240. An owner at (100,100)
			// sized 900x700 gives (100+450-211, 100+350-120) = (339,330).
			this.setBounds(owner.getX()+owner.getWidth()/2-211, owner.getY()+owner.getHeight()/2-120, 422, 240);
			confirmButton.addActionListener(new ActionListener() { // 重设密码
				public void actionPerformed(ActionEvent arg0) {
					String newPass1Str = new String(newPass1.getPassword());
					String newPass2Str = new String(newPass2.getPassword());
					// Two empty new fields compare equal, so this check does not reject an empty
					// new password.
					if (newPass1Str.equals(newPass2Str)) {
						String oldPassStr = new String(oldPass.getPassword());
						if (!oldPassStr.equals(commadRead.readPassWord())) {
							Object[] option = { " YES "};
							String failed = "Password modification failed, Check your ID and password is correct or not!";
							JOptionPane.showOptionDialog(getContentPane(), failed,"MESSAGE", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, option, option[0]);
						} else {
							// After success the dialog stays open and the fields keep their text.
							commadRead.modifyPassWord(newPass1Str);
							JOptionPane.showMessageDialog(getContentPane(), "Password successfully changed。");
						}
					} else {
						JOptionPane.showMessageDialog(getContentPane(), "please enter your password.the twice importations of passwords are inconsistent。");
					}
				}
			});
			cancelButton.addActionListener(new ActionListener() { // 取消
				public void actionPerformed(ActionEvent arg0) {
					// Unlike the close button, cancel does not reset isExist itself; the
					// constructor does that once setVisible returns.
					oldPass.setText(null);
					newPass1.setText(null);
					newPass2.setText(null);
					dispose();
				}
			});
			// Keeps the dialog above the main frame. Toolkit modality also blocks input to every
			// other window of the application while it is open.
			setAlwaysOnTop(true);
			this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
			// Shown once it is whole and modal, so this blocks until the dialog closes.
	    	setVisible(true);
			isExist=false;
		}
}
