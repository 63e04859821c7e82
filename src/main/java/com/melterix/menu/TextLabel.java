/*
 * Draws one line of text centred vertically in the row, moved down by textOffset. For example,
 * with height 20 and fontHeight 12 the text sits at top+4.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class TextLabel extends MenuItem {
	protected String text;
	protected int textOffset = 0;
	
	static {
		MultiME.classLoaded("com.melterix.menu.n");
	}
	
	public TextLabel(String text) {
		// Uses height mode 0 and indent 1.
		this(text, 0, 1);
	}
	
	public TextLabel(String text, int heightMode, int indent) {
		setHeightMode(heightMode);
		this.text = text;
		this.indent = indent;
	}
	
	public void paint(Graphics g) {
		final int y = top + getHeight()/2 - fontHeight/2;
		drawText(g, text, y + textOffset, indent);
		super.paint(g);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.n");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
