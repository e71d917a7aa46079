/*
 * Builds GridBagConstraints fluently: each setter writes one inherited field and returns the same
 * object, so a whole cell can be described in one expression.
 */
package com.constraints;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints whose setters return the constraints, so that a cell can be described in one
 * expression: new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).
 */
public class GBC extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	public GBC(int gridx, int gridy) {
		this.gridx = gridx;
		this.gridy = gridy;
	}

	/**
	 * Chains to the two-argument constructor first, so gridx and gridy are set before the span.
	 * Without a span, gridwidth and gridheight keep GridBagConstraints' default of one cell.
	 */
	public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
		this(gridx, gridy);
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	public GBC setWeight(double weightx, double weighty) {
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	public GBC setInset(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}
}
