/*
 * Mirrors four menu items as tool buttons. Each button copies its item's text and icon once and,
 * when pressed, clicks the item, so the button and the item share the item's listeners.
 */
package com.talrator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Tool bar of the main window: one button for each menu item that MenuBar hands out, with the
 * item's icon and text, doing what the item does.
 */
public class ToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public ToolBar(MenuBar menuBar) {
		add(createToolButton(menuBar.getAdd_NewItem()));
		add(createToolButton(menuBar.getMima_xiugaiItem()));
		add(createToolButton(menuBar.getGuanyu_Item()));
		add(createToolButton(menuBar.getExitItem()));
	}

	private JButton createToolButton(final JMenuItem item) {
		JButton button = new JButton(item.getText(), item.getIcon());
		button.setToolTipText(item.getText());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// doClick(0) fires the item's own action listeners with no pressed delay; later
				// changes to the item's text or icon are not carried over to the button.
				item.doClick(0);
			}
		});
		return button;
	}
}
