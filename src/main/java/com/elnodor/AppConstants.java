/*
 * Holds the screen metrics, key codes, settings and city lists as static fields shared by every
 * canvas, together with drawing helpers and record-store helpers. SplashScreen fills in the
 * metrics and reads the saved settings and cities through loadRecord and lines. MainMenu changes
 * these fields and writes them back through saveRecord, which gives each store a single record.
 * Key events go first to MultiME's global handlers, and the __ methods lead to the Canvas
 * defaults. MainMenu replaces __keyPressed with its own key handling.
 */
package com.elnodor;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.melterix.menu.TextValueItem;

import multime.FakeMIDlet;
import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Base of the app's canvases and home of its shared state. The metrics are set once by
 * SplashScreen, before any menu item class loads.
 */
public abstract class AppConstants extends Canvas implements PublicKeys {
    public static int screenWidth, screenHeight, canvasWidth, canvasHeight, menuWidth, menuHeight;
    public static int popupTop, titleHeight, fontHeight, lineHeight, rowHeight, charWidth;
    public static int itemWidth, selectableItemWidth;

    /**
     * Raw key codes that MainMenu.__keyPressed compares directly with the code it receives, so
     * they are used as plain values and not as game actions.
     */
    public static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4, keyFire = -5;
    public static int cancelKey = -7, keyClear = -8;
    public static boolean digitKeysEnabled, digitKeysForced;

    public static Image frameImage, arrowImage;

    public static FakeMIDlet midlet;
    /** [0] load under way, [1] sound, [2] melody, [3] autoPlay, [4] variant, [5] day, [6] date style, [7] keys 2/8. */
    public static String[] settings = {"0", "1", "1", "0", "1", "0", "1", "0"};
    /**
     * Copied by MainMenu.keep from the melody check row.
     */
    public static boolean autoPlay;
    /**
     * Set by MainMenu.keep from the melody picker; null when its first choice is selected.
     */
    public static String soundFile;
    public static boolean fullScreen = true;
    /**
     * The load kind chosen in MainMenu.startLoad: 1 for Add, 4 for Add and load, 2 for Update all,
     * 3 for the update of the city at selectedIndex.
     */
    public static int mode;
    public static String city;
    public static String cityTitle;
    /**
     * -1 unless a single city is being updated, in which case it holds that city's menuItems
     * index.
     */
    public static int selectedIndex;
    public static int variant = 1;
    public static int dayIndex;
    /**
     * A copy of menuItems that startLoad makes when a load begins, so later changes to menuItems
     * do not change the list being loaded.
     */
    public static Vector allCities = new Vector();
    public static Vector menuItems = new Vector();
    /**
     * Reset to false by startLoad at the start of every load.
     */
    public static boolean messageShown;
    public static int progressPercent;
    /**
     * Shown in MainMenu's list as the downloaded byte count.
     */
    public static int totalBytes;

    protected static final Font appFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Thread thread;

    static {
        MultiME.classLoaded("com.melterix.d");
    }

    /**
     * No bounds check: an index past the end of Messages.texts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getString(int index) {
        return Messages.texts[index];
    }

    public static int stringWidth(String text) {
        return appFont.stringWidth(text);
    }

    public static int textWidth(String text) {
        return stringWidth(text);
    }

    /**
     * Always draws black text in the small system font with a top-left anchor, and keeps whatever
     * clip the caller set.
     */
    public static void drawString(Graphics g, String text, int x, int y) {
        g.setFont(appFont);
        g.setColor(0x000000);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws on the whole canvas, whatever clip a row or a box header left set. */
    public static void drawText(Graphics g, String text, int x, int y) {
        g.setClip(0, 0, canvasWidth, canvasHeight);
        drawString(g, text, x, y);
    }

    /** The colour at pos, linear from the first colour at min to the second at max. */
    public static int[] gradient(int red1, int green1, int blue1, int red2, int green2, int blue2, int pos, int min, int max) {
        int span = max - min;
        // With a zero span there is nothing to divide by, so the first colour is returned. This
        // happens, for example, with a title height of 1, where min and max are both 0.
        if (span == 0) {
            return new int[]{red1, green1, blue1};
        }
        int part = pos - min;
        // Integer division truncates toward zero. For example, red going from 0x4f (79) to 0xc4
        // (196) with min 0, max 9 and pos 3 gives 79 + 117*3/9 = 79 + 39 = 118.
        return new int[]{red1 + (red2 - red1) * part / span, green1 + (green2 - green1) * part / span, blue1 + (blue2 - blue1) * part / span};
    }

    protected static void paintBackground(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    protected static void drawTitle(Graphics g, int x, int y, int style, String title) {
        g.setClip(x, y, screenWidth, titleHeight);
        for (int line = 0; line < titleHeight; ++line) {
            int[] rgb = gradient(0x4f, 0x7f, 0xc8, 0xc4, 0xdb, 0xf2, line, 0, titleHeight - 1);
            g.setColor(rgb[0], rgb[1], rgb[2]);
            g.drawLine(x, y + line, x + screenWidth, y + line);
        }
        // Style 1 centres the title and any other style indents it 4 pixels. The 2-pixel drop
        // keeps the text off the top edge.
        drawString(g, title, x + (style == 1 ? (screenWidth - stringWidth(title)) / 2 : 4), y + 2);
    }

    protected static void drawPopupTitle(Graphics g, String title) {
        // The clip keeps the fill and the text inside the header band, which is popupTop pixels
        // high.
        g.setClip(0, 0, menuWidth, popupTop);
        g.setColor(0xffcb6b);
        g.fillRect(0, 0, menuWidth, popupTop);
        drawString(g, title, (menuWidth - stringWidth(title)) / 2, 2);
    }

    public static TextValueItem getItem(int index) {
        return (TextValueItem) menuItems.elementAt(index);
    }

    public static int getItemCount() {
        return menuItems.size();
    }

    /** The menuItems position of the n-th city that Update all loads. */
    public static int mapIndex(int n) {
        // Vector.indexOf returns -1 when menuItems no longer holds that city, for example after it
        // was deleted during the load.
        return menuItems.indexOf(allCities.elementAt(n));
    }

    protected final void setState(int state) {
        // Only state 2 has an effect, and other values are ignored. The cast requires midlet to be
        // a ClimateControl.
        if (state == 2) {
            ((ClimateControl) midlet).showMenu();
        }
    }

    /** Keeps bytes as the one record of the record store called name. */
    public static void saveRecord(String name, byte[] bytes) {
        try {
            // Passing true creates the store on its first save.
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Each store keeps one record: the first save adds it, and later saves overwrite the
            // first record the enumeration yields.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** The record that saveRecord kept under name, or null where there is none. */
    public static byte[] loadRecord(String name) {
        try {
            // Passing false makes a missing store throw, so the catch below returns null for a
            // name that was never saved.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] bytes = store.getNumRecords() == 0 ? null : store.enumerateRecords(null, null, false).nextRecord();
            store.closeRecordStore();
            return bytes;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /** The lines of a UTF-8 record; a last line needs no line break. */
    public static Vector lines(byte[] record) {
        String text;
        try {
            // UTF-8 matches MainMenu.bytes. The fallback decodes with the platform's default
            // encoding.
            text = new String(record, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            text = new String(record);
        }
        Vector lines = new Vector();
        // "a\nb\n" gives "a" and "b": the final break adds no empty line, because start then
        // equals the length. "a\n\nb" gives "a", "" and "b". An empty record gives an empty
        // Vector.
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            lines.addElement(text.substring(start, end));
        }
        return lines;
    }

    /**
     * Hands the key to MultiME.globalKeyPressed rather than to the Canvas default; __keyPressed is
     * the path to Canvas.keyPressed.
     */
    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
        super.keyPressed(keyCode);
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    /**
     * Repeats the static initializer's classLoaded call.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.d");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
