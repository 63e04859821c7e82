/*
 * Draws a framed row showing one entry of options, with left and right arrows. handleKey steps
 * through the entries. selected is 1-based: paint reads options[selected - 1], and handleKey keeps
 * it between 1 and optionCount.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

import com.elnodor.AppConstants;

public final class OptionPicker extends MenuItem {
	protected int selected;
	protected int optionCount;
	protected String[] options;
	
	static {
		MultiME.classLoaded("com.melterix.menu.q");
	}
	
	/**
	 * selectedIndex must lie between 1 and options.length, or paint throws.
	 */
	public OptionPicker(String[] options, int selectedIndex) {
		selectable = true;
		setHeightMode(1);
		this.options = options;
		this.selected = selectedIndex;
		optionCount = options.length;
	}
	
	public final int getSelected() {
		return selected;
	}
	
	public final void paint(Graphics g) {
		String selectedOption = options[selected - 1];
		int height = getHeight();
		final int textY = top + (height / 2 - fontHeight / 2);
		final int arrowY = top + (height / 2 - 4);
		if (isFocused()) drawFrame(g, 5, top, width - 11, height - 1);
		g.setColor(0x00000);
		g.drawRect(5, top, width - 11, height - 1);
		
		// Left arrow
		g.setClip(8, arrowY, 5, 8);
		// The image's x position depends on whether an earlier option exists, so a different part
		// of it falls inside the 5x8 clip.
		g.drawImage(AppConstants.arrowImage, 5 + (selected > 1 ? -7 : 3), arrowY, 0);
		// Right arrow
		g.setClip(width - 13, arrowY, 5, 8);
		// In the same way, this offset depends on whether a later option exists.
		g.drawImage(AppConstants.arrowImage, 5 + (selected < optionCount ? width - 33 : width - 23), arrowY, 0);
		
		g.setClip(5, top, width - 10, height);
		drawText(g, selectedOption, textY, 1);
		super.paint(g);
	}
	
	public final boolean handleKey(int key) {
		// At either end the key is passed to the superclass instead of being used.
		if ((key == Canvas.LEFT || key == AppConstants.keyLeft) && selected > 1) {
			selected--;
			return true;
		} else if ((key == Canvas.RIGHT || key == AppConstants.keyRight) && selected < optionCount) {
			selected++;
			return true;
		}
		return super.handleKey(key);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.q");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
