/*
 * Stand-in for Java 8's internal com.sun.awt.AWTUtilities, which Java 17 no longer has. It keeps only
 * the two members that SrtFrame calls and hands them on to java.awt.Window.
 */
package com.sun.awt;

import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities {

	private AWTUtilities() {
	}

	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}

	public static void setWindowOpacity(Window window, float opacity) {
		window.setOpacity(opacity);
	}
}
