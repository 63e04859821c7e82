/*
 * Provides text entry by pressing phone number keys several times. Each key selects a row of
 * keyChars, and nextChar cycles through that row, skipping characters missing from allowedChars,
 * which the constructor builds from type bits. startNew and tapIndex carry the cycle from one
 * press to the next. keyChanged restarts the cycle when a different key arrives. scheduleCommit
 * starts a one-second Timer whose task restarts the cycle, moves the subclass's TextBuffer cursor
 * right and repaints. keyChars must be set before nextChar runs, because this class only clears
 * it.
 */
package com.melterix.menu;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import multime.MultiME;

public abstract class MultiTapField extends MenuItem {
	/** The character sets that the constructor's allowedTypes bits choose. */
	private static final String DIGITS = "0123456789+-";
	private static final String UPPER_CASE = "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042fABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String LOWER_CASE = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044fabcdefghijklmnopqrstuvwxyz";
	private static final String SYMBOLS = " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]";
	private static final String ADDRESS_CHARS = "~_.@";
	private static final String SPACE = " ";

	protected char[] allowedChars = null;
	/**
	 * These are volatile because the commit timer thread resets them through reset.
	 */
	protected volatile boolean startNew = true;
	protected volatile int tapIndex = 0;
	
	/**
	 * keyIndex picks the row, in digitKeys order: keys 0 to 9, then pound.
	 */
	public static char[][] keyChars;
	protected static int[] digitKeys;
	/**
	 * keyChanged only reads this; it never records the new key.
	 */
	protected int lastKey = 0;
	public boolean enabled = true;
	protected Timer commitTimer = null;

	static {
		MultiME.classLoaded("com.melterix.menu.o");
		digitKeys = new int[] { Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
				Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_POUND };
	}

	/**
	 * Each bit adds a set: 1 adds digits, 2 UPPER_CASE, 4 LOWER_CASE, 8 ADDRESS_CHARS, 0x10 a
	 * space, 0x80 SYMBOLS. When 0x80 is set, bits 8 and 0x10 are ignored, because SYMBOLS already
	 * holds those characters. For example, 1|0x10 gives 12+1 = 13 chars. A value of 0 gives an
	 * empty array, so no key character is allowed.
	 */
	public MultiTapField(int allowedTypes) {
		selectable = true;

		// Determine the length of the character array to allow for the given types
		int arrayLength = 0;
		if ((allowedTypes & 1) > 0) {
			arrayLength += DIGITS.length();
		}
		if ((allowedTypes & 2) > 0) {
			arrayLength += UPPER_CASE.length();
		}
		if ((allowedTypes & 4) > 0) {
			arrayLength += LOWER_CASE.length();
		}
		if ((allowedTypes & 0x80) > 0) {
			arrayLength += SYMBOLS.length();
		} else {
			if ((allowedTypes & 8) > 0) {
				arrayLength += ADDRESS_CHARS.length();
			}
			if ((allowedTypes & 0x10) > 0) {
				arrayLength += SPACE.length();
			}
		}

		// Add chars for each of the given types
		allowedChars = new char[arrayLength];
		// The filling pass must test the same bits in the same order as the sizing pass above, or
		// index overruns or underfills the array.
		int index = 0;
		if ((allowedTypes & 1) > 0) {
			for (int i = 0, l = DIGITS.length(); i < l; i++) {
				allowedChars[index++] = DIGITS.charAt(i);
			}
		}
		if ((allowedTypes & 2) > 0) {
			for (int i = 0, l = UPPER_CASE.length(); i < l; i++) {
				allowedChars[index++] = UPPER_CASE.charAt(i);
			}
		}
		if ((allowedTypes & 4) > 0) {
			for (int i = 0, l = LOWER_CASE.length(); i < l; i++) {
				allowedChars[index++] = LOWER_CASE.charAt(i);
			}
		}
		if ((allowedTypes & 0x80) > 0) {
			for (int i = 0, l = SYMBOLS.length(); i < l; i++) {
				allowedChars[index++] = SYMBOLS.charAt(i);
			}
		} else {
			if ((allowedTypes & 8) > 0) {
				for (int i = 0, l = ADDRESS_CHARS.length(); i < l; i++) {
					allowedChars[index++] = ADDRESS_CHARS.charAt(i);
				}
			}
			if ((allowedTypes & 0x10) > 0) {
				for (int i = 0, l = SPACE.length(); i < l; i++) {
					allowedChars[index++] = SPACE.charAt(i);
				}
			}
		}
	}

	protected final boolean keyChanged(int key) {
		if (key != lastKey) {
			startNew = true;
			tapIndex = 0;
			return true;
		}
		return false;
	}

	/**
	 * Walks the key's row once, starting at tapIndex. For example, with row {a,b,c}, only a and c
	 * allowed, and tapIndex 0: a is taken and tapIndex becomes 1; c is allowed, so a is returned
	 * with startNew false. The next press returns c with tapIndex 3, which then wraps to 0.
	 */
	protected final char nextChar(int key) {
		int keyIndex = keyIndex(key);
		if (keyIndex == -1) {
			startNew = true;
			tapIndex = 0;
			// A key with no row is returned as its own code, cast to char.
			return (char) key;
		}

		int nextIndex = tapIndex;
		char c = 0;
		int l = keyChars[keyIndex].length;
		if (nextIndex >= l) {
			nextIndex %= l;
		}
		for (int i = 0; i < l; i++) {
			char nextChar = keyChars[keyIndex][nextIndex];
			if (isAllowed(nextChar)) {
				if (c != 0) {
					startNew = false;
					return c;
				}
				tapIndex = nextIndex + 1;
				c = nextChar;
			}
			nextIndex = (nextIndex + 1) % l;
		}
		// Reached when the row holds at most one allowed character. The cycle closes at once, so
		// scheduleCommit starts no timer, and 0 is returned if nothing was allowed.
		startNew = true;
		tapIndex = 0;

		return c;
	}

	protected final boolean isAllowed(char c) {
		for (int i = 0, l = allowedChars.length; i < l; i++) {
			if (allowedChars[i] == c) {
				return true;
			}
		}
		return false;
	}

	protected static int keyIndex(int key) {
		for (int i = 0, l = digitKeys.length; i < l; i++) {
			if (digitKeys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	protected abstract TextBuffer getCharSource();

	protected final void reset() {
		startNew = true;
		tapIndex = 0;
	}

	protected final synchronized void cancelCommit() {
		if (commitTimer != null) {
			commitTimer.cancel();
			commitTimer = null;
		}
	}

	/**
	 * Only schedules a task when nextChar left the cycle open. After 1000 ms the pending character
	 * is accepted.
	 */
	protected final void scheduleCommit() {
		if (!startNew) {
			commitTimer = new Timer();
			commitTimer.schedule(new TimerTask() {
				static {
					MultiME.classLoaded("com.melterix.menu.i");
				}

				public final void run() {
					// The reset comes before the cursor moves, so the next press starts a new
					// character instead of replacing this one.
					reset();
					getCharSource().moveRight();
					MenuItem.canvas.repaint();
					cancelCommit();
				}

				public static void staticClinitSuperClone() {
					MultiME.classLoaded("com.melterix.menu.i");
				}

				public static void staticSuperCleaningRoutine() {}
			}, 1000L);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("com.melterix.menu.o");
		digitKeys = new int[] { Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
				Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_POUND };
	}

	/**
	 * After this, nextChar throws a NullPointerException for mapped keys until keyChars is set
	 * again.
	 */
	public static void staticSuperCleaningRoutine() {
		keyChars = null;
	}
}
