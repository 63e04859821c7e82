/*
 * A blank 4-pixel row that spaces menu items apart. Its paint only runs MenuItem's.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class Spacer extends MenuItem {
	static {
		MultiME.classLoaded("com.melterix.menu.p");
	}
	
	public Spacer() {
		height = 4;
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.p");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
