/*
 * Undecorated Swing button that swaps its icon with the mouse state. The images are files named
 * src/log/btn_<str>_<state>.png, read relative to the working directory: normal at start, after
 * release and on exit, highlight on entry, and down on press. For example, new MyButton("close")
 * reads btn_close_normal.png and its siblings.
 */
package com.talrator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

//重新绘制button
class MyButton extends JButton{  
	private static final long serialVersionUID = 101L;
	private String str;  
    public MyButton(String str){  
        // Turning off opacity, border and focus painting leaves only the icon visible.
        this.setOpaque(false);  
        this.setBorderPainted(false);  
        this.setFocusPainted(false);  
        this.str=str;  
        this.setBackground(null);  
        this.setIcon(new ImageIcon("src/log/btn_"+str+"_normal.png")); 
        addMouseListener(new MouseListener() {  
            public void mouseReleased(MouseEvent e) {  
                MyButton.this.setIcon(new ImageIcon("src/log/btn_"+MyButton.this.str+"_normal.png"));  
            }  
            public void mousePressed(MouseEvent e) {  
                MyButton.this.setIcon(new ImageIcon("src/log/btn_"+MyButton.this.str+"_down.png"));  
            }  
            public void mouseExited(MouseEvent e) {  
                MyButton.this.setIcon(new ImageIcon("src/log/btn_"+MyButton.this.str+"_normal.png"));  
            }  
            public void mouseEntered(MouseEvent e) {  
                MyButton.this.setIcon(new ImageIcon("src/log/btn_"+MyButton.this.str+"_highlight.png"));  
            }  
            public void mouseClicked(MouseEvent e) {  
            }  
        });  
    }  
}
