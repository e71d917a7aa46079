/*
 * Declares nothing beyond JPanel's own behaviour and a serial version.
 */
package com.login;

import javax.swing.JPanel;

/**
 * Content pane of the login window; LoginDialog sets its layout and background and places the
 * fields on it.
 */
public class LoginPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}
