/*
 * Adds nothing to JDesktopPane except a serial version, so it behaves exactly as its parent does.
 */
package com.talrator;

import javax.swing.JDesktopPane;

/**
 * Content of each tab of the main window: a desktop that holds the monitor's internal frame.
 */
public class DesktopPanel extends JDesktopPane {

	private static final long serialVersionUID = 1L;
}
