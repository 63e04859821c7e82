package com.melterix.menu;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class ScrollLabel extends MenuItem {
	protected String text;
	protected int maxScroll = 0;
	protected Timer scrollTimer = null;
	protected int scrollPos = 0;
	protected boolean scrollEnded = false;
	protected boolean stepPending = false;
	
	static {
		MultiME.classLoaded("com.melterix.menu.l");
	}
	
	public ScrollLabel(String text, int heightMode, int indent) {
		setHeightMode(heightMode);
		this.text = text;
		// Counts how many characters the text overflows width-10, treating every character as
		// itemWidth wide. Example: 30 chars, itemWidth 6, width 128 gives (180-118)/6 = 10. The
		// result is negative when the text fits.
		maxScroll = (text.length() * itemWidth - (width - 10)) / itemWidth;
		this.indent = indent;
	}
	
	public synchronized void paint(Graphics g) {
		final int textY = top + getHeight() / 2 - fontHeight / 2;
		// Scrolls only while focused and only when the text plus a 10 px margin is wider than
		// width-5.
		if (textWidth(text) + 10 > width - 5 && isFocused()) {
			clearBackground(g);
			// Once scrollPos passes maxScroll it returns to 0 and scrollEnded is set. No further
			// step is scheduled, and the next paint cancels the timer, if any, so the text runs
			// through once per focus.
			if (scrollEnded && scrollTimer != null) scrollTimer.cancel();
			if (scrollPos > maxScroll) {
				scrollPos = 0;
				scrollEnded = true;
			}
			drawText(g, text.substring(scrollPos), textY, indent);
			if (!scrollEnded && !stepPending) {
				if (scrollTimer == null) scrollTimer = new Timer();
				stepPending = true;
				// A paint schedules the next step unless one is pending. It waits 1.5 s before the
				// first shift, 1.7 s at the last position and 0.3 s otherwise.
				scrollTimer.schedule(new TimerTask() {
					static {
						MultiME.classLoaded("com.melterix.menu.f");
					}
					
					public final void run() {
						synchronized (ScrollLabel.this) {
							scrollPos++;
							stepPending = false;
						}
						MenuItem.canvas.repaint();
					}
					
					public static void staticClinitSuperClone() {
						MultiME.classLoaded("com.melterix.menu.f");
					}
					
					public static void staticSuperCleaningRoutine() {}
				}, scrollPos == 0 ? 1500L : (scrollPos == maxScroll ? 1700L : 300L));
			}
		} else {
			// Losing focus resets the scroll, so the next focus starts from the first character.
			scrollPos = 0;
			scrollEnded = false;
			stepPending = false;
			if (scrollTimer != null) {
				scrollTimer.cancel();
				scrollTimer = null;
			}
			drawText(g, text, textY, indent);
			super.paint(g);
		}
	}
	
	private void clearBackground(Graphics g) {
		g.setClip(0, top, width, getHeight());
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, top, width, getHeight());
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.l");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
