/*
 * Shows the splash image and the app name while run, on its own thread, sets the layout metrics
 * from the canvas size and font, loads the images and builds the multi-tap character table. It
 * then reads the saved settings and cities back into AppConstants. The constructor creates the
 * thread but does not start it, so these values are ready only after the thread is started and run
 * has returned.
 */
package com.elnodor;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.melterix.menu.MultiTapField;
import com.melterix.menu.TextValueItem;

import multime.MultiME;

/**
 * First screen. Its thread sets the metrics, keys, images and multi-tap table, and loads the
 * saved settings and cities.
 */
public final class SplashScreen extends AppConstants implements Runnable {
    private Image splashImage;

    static {
        MultiME.classLoaded("com.melterix.j");
    }

    public SplashScreen() {
        this.setFullScreenMode(fullScreen);
        // Created here but not started here.
        this.thread = new Thread(this);
    }

    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.splashImage != null) {
            g.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        drawString(g, getString(31), (this.getWidth() - stringWidth(getString(31))) / 2, this.getHeight() / 2 + 30);
    }

    public final void run() {
        // Read after the constructor's setFullScreenMode call, so the sizes reflect that mode.
        screenWidth = canvasWidth = menuWidth = this.getWidth();
        screenHeight = canvasHeight = menuHeight = this.getHeight();
        fontHeight = appFont.getHeight();
        // The width of 'W', used as the width of one character.
        charWidth = itemWidth = appFont.charWidth('W');
        // For example, a font height of 12 gives lineHeight 14, rowHeight 13 and a titleHeight and
        // popupTop of 16.
        lineHeight = fontHeight + 2;
        rowHeight = fontHeight + 1;
        titleHeight = popupTop = fontHeight + 4;
        selectableItemWidth = screenWidth - 5;
        ProgressBar.screenWidth = screenWidth;
        ProgressBar.screenHeight = screenHeight;

        try {
            // When loading fails, the images that were not loaded stay null; paint then skips the
            // splash image.
            this.splashImage = Image.createImage("/res/splash.png");
            ProgressBar.background = this.splashImage;
            frameImage = Image.createImage("/res/frame.png");
            arrowImage = Image.createImage("/res/arrows.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.repaint();

        // Letters for keys 0 to 9: key 0 has a space, key 1 has none, and keys 2 to 9 have Latin
        // then Cyrillic lower-case letters.
        String[] letters = {" ", "", "abc\u0430\u0431\u0432\u0433", "def\u0434\u0435\u0451\u0436\u0437", "ghi\u0438\u0439\u043a\u043b",
            "jkl\u043c\u043d\u043e\u043f", "mno\u0440\u0441\u0442\u0443", "pqrs\u0444\u0445\u0446\u0447", "tuv\u0448\u0449\u044a\u044b",
            "wxyz\u044c\u044d\u044e\u044f"};
        char[][] keyChars = new char[11][];
        for (int key = 0; key < 10; ++key) {
            // Lower case, then upper case, then the digit.
            String lower = letters[key];
            StringBuffer chars = new StringBuffer(lower);
            for (int i = 0; i < lower.length(); ++i) {
                char c = lower.charAt(i);
                if (c >= 'a') {
                    chars.append(c == '\u0451' ? '\u0401' : (char) (c - 32));
                }
            }
            keyChars[key] = chars.append((char) ('0' + key)).toString().toCharArray();
        }
        // Slot 10 holds only '-'.
        keyChars[10] = new char[]{'-'};
        MultiTapField.keyChars = keyChars;

        byte[] saved = loadRecord("settings");
        if (saved != null) {
            Vector values = lines(saved);
            // At most settings.length values are copied; a shorter record leaves the later
            // defaults in place.
            for (int i = 0; i < values.size() && i < settings.length; ++i) {
                settings[i] = (String) values.elementAt(i);
            }
        }
        saved = loadRecord("cities");
        // Cleared even when no cities record exists, so the list then starts empty.
        menuItems.removeAllElements();
        if (saved != null) {
            Vector lines = lines(saved);
            // Reads groups of title, value and index; a final incomplete group is skipped.
            for (int i = 0; i + 2 < lines.size(); i += 3) {
                menuItems.addElement(new TextValueItem((String) lines.elementAt(i), (String) lines.elementAt(i + 1),
                        Integer.parseInt((String) lines.elementAt(i + 2))));
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.j");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
