/*
 * Draws a header row with a seven-line band under its text, each line lighter than the one above.
 * The text is then drawn over the band by TextLabel, lowered 2 pixels by textOffset.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class GradientBar extends TextLabel {
	static {
		MultiME.classLoaded("com.melterix.menu.m");
	}
	
	public GradientBar(String text) {
		super(text, 2, 1);
		textOffset = 2;
	}
	
	public final void paint(Graphics g) {
		// The band covers rows top+4 to top+10. The first three lines start further in (7, then 5
		// pixels instead of 4), which rounds the top corners.
		final int gradientY = top + 4;
		g.setClip(4, top, width - 5, 20);
		g.setColor(0xFFCB6B);
		g.drawLine(7, gradientY, width - 8, gradientY);
		g.setColor(0xFFD280);
		g.drawLine(5, gradientY + 1, width - 6, gradientY + 1);
		g.setColor(0xFFDA95);
		g.drawLine(5, gradientY + 2, width - 6, gradientY + 2);
		g.setColor(0xFFE1AA);
		g.drawLine(4, gradientY + 3, width - 5, gradientY + 3);
		g.setColor(0xFFE9BF);
		g.drawLine(4, gradientY + 4, width - 5, gradientY + 4);
		g.setColor(0xFFF0D5);
		g.drawLine(4, gradientY + 5, width - 5, gradientY + 5);
		g.setColor(0xFFF7EA);
		g.drawLine(4, gradientY + 6, width - 5, gradientY + 6);
		
		// The text is painted last so it sits over the band.
		super.paint(g);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.m");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
