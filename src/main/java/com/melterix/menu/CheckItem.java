/*
 * Draws a selectable menu row: a scrolling label with a 12-pixel checkbox at x=5 painted over it.
 * The public checked and crossed flags hold the state. handleKey changes them when fireKey is
 * pressed, and paint reads them to draw a green tick or a red cross.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class CheckItem extends ScrollLabel {
	/**
	 * When both flags are true, paint shows only the tick, because drawMark tests checked first.
	 */
	public boolean checked, crossed;
	private boolean threeState;
	
	static {
		MultiME.classLoaded("com.melterix.menu.k");
	}
	
	public CheckItem(String label, boolean checked, boolean threeState) {
		super(label, 1, 0);
		this.checked = checked;
		this.threeState = threeState;
		// crossed always starts false, even when threeState is true.
		crossed = false;
		selectable = true;
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		final int y = top;
		
		// Checkbox.
		g.setClip(5, y, 12, 12);
		// The 12x12 clip limits drawing to the box, since drawRect with size 11 covers 12 pixels,
		// from x=5 to x=16.
		drawBox(g, 5, y);
		if (isFocused()) drawFrame(g, 5, y, 11, 11);
		
		// Check/cross mark.
		if (checked || crossed) drawMark(g, 5, y);
	}
	
	/**
	 * Repainting the white 10x10 interior each time erases any earlier mark, so unchecking needs
	 * no separate clearing.
	 */
	private static void drawBox(Graphics g, int x, int y) {
		g.setColor(0x3C, 0x3C, 0x3C);
		g.drawRect(x, y, 11, 11);
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(x + 1, y + 1, 10, 10);
	}
	
	private void drawMark(Graphics g, int x, int y) {
		// The tick is two strokes, each three lines thick. All offsets are relative to the box
		// corner.
		if (checked) {
			g.setColor(0x21, 0xA1, 0x21);
			g.drawLine(2 + x, 5 + y, 4 + x, 7 + y);
			g.drawLine(2 + x, 6 + y, 4 + x, 8 + y);
			g.drawLine(2 + x, 7 + y, 4 + x, 9 + y);
			g.drawLine(5 + x, 6 + y, 9 + x, 2 + y);
			g.drawLine(5 + x, 7 + y, 9 + x, 3 + y);
			g.drawLine(5 + x, 8 + y, 9 + x, 4 + y);
		} else {
			g.setColor(0xFF, 0x00, 0x00);
			g.drawLine(3 + x, 2 + y, 9 + x, 8 + y);
			g.drawLine(2 + x, 2 + y, 9 + x, 9 + y);
			g.drawLine(2 + x, 3 + y, 8 + x, 9 + y);
			g.drawLine(2 + x, 8 + y, 8 + x, 2 + y);
			g.drawLine(2 + x, 9 + y, 9 + x, 2 + y);
			g.drawLine(3 + x, 9 + y, 9 + x, 3 + y);
		}
	}
	
	/**
	 * With threeState false, fireKey just flips checked and leaves crossed unchanged. Otherwise
	 * fireKey cycles through unchecked, checked, crossed and back to unchecked. Other keys go to
	 * the superclass.
	 */
	public final boolean handleKey(int key) {
		if (key == fireKey && !threeState) {
			checked = !checked;
			return true;
		} else if (key == fireKey && checked) {
			checked = false;
			crossed = true;
			return true;
		} else if (key == fireKey && crossed) {
			checked = false;
			crossed = false;
			return true;
		} else if (key == fireKey && !checked && !crossed) {
			checked = true;
			crossed = false;
			return true;
		}
		return super.handleKey(key);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.k");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
