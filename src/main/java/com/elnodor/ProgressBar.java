/*
 * Paints a full-screen loading view. It fills a blue background, draws an optional centred image,
 * then a bevelled red bar filled in proportion to value over max, a grey remainder and a centred
 * label. The screen size and background image are static, so every bar shares them, and
 * staticSuperCleaningRoutine clears them. The owner may change max between draws, as
 * ForecastLoader does for each download.
 */
package com.elnodor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ProgressBar {
    public static int screenWidth;
    public static int screenHeight;
    public static Image background;
    private final int[] colors = new int[]{0x202020, 0x606060, 0xa4a4a4};
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    /**
     * The divisor for both the fill and the percentage, so it must not be zero when drawProgress
     * runs.
     */
    protected int max;
    protected int fontHeight;

    static {
        MultiME.classLoaded("com.melterix.e");
    }
    
    public ProgressBar(int left, int top, int right, int bottom, int max) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.max = max;
        this.fontHeight = this.font.getHeight();
        this.adjustTop();
    }
    
    protected final void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.adjustTop();
    }
    
    // Makes the bar at least as tall as the label font
    private void adjustTop() {
        // Example: a font height of 12, a bottom of 100 and a top of 95 move the top up to 87.
        if(this.fontHeight >= this.bottom - this.top) {
            this.top = this.bottom - this.fontHeight - 1;
        }
    
    }
    
    protected final void drawProgress(Graphics g, int value) {
        this.drawProgress(g, value, null);
    }
    
    protected final void drawProgress(Graphics g, int value, String label) {
        int fillEnd;
        g.setColor(0x0000ff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if(background != null) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Example: left 0, right 127, value 50 and max 100 put the fill end at 63.
        fillEnd = this.left + (this.right - this.left) * value / this.max;
        g.setColor(0xaa0000);
        // The body of the fill sits two pixels inside the bevel lines drawn around it.
        g.fillRect(this.left + 2, this.top + 2, fillEnd - this.left - 3, this.bottom - this.top - 3);
        g.setColor(0xfa0000);
        g.drawLine(this.left, this.top, fillEnd, this.top);
        g.drawLine(this.left, this.top, this.left, this.bottom);
        g.setColor(0xc80000);
        g.drawLine(this.left + 1, this.top + 1, fillEnd - 1, this.top + 1);
        g.drawLine(this.left + 1, this.top + 1, this.left + 1, this.bottom - 1);
        g.setColor(0x8c0000);
        g.drawLine(this.left + 2, this.bottom - 1, fillEnd - 1, this.bottom - 1);
        g.drawLine(fillEnd - 1, this.top + 2, fillEnd - 1, this.bottom - 1);
        g.setColor(0x5a0000);
        g.drawLine(this.left + 1, this.bottom, fillEnd, this.bottom);
        g.drawLine(fillEnd, this.top + 1, fillEnd, this.bottom);
        // The unfilled part is drawn only while the bar is not full: three shadow lines from dark
        // to light, then the grey remainder up to right.
        if(fillEnd < this.right) {
            for(int i = 0; i < 3; ++i) {
                g.setColor(this.colors[i]);
                g.drawLine(fillEnd + i + 1, this.top, fillEnd + i + 1, this.bottom);
            }

            g.setColor(0xc4c4c4);
            g.fillRect(fillEnd + 4, this.top, this.right - fillEnd - 3, this.bottom - this.top + 1);
        }

        g.setColor(0xbebe00);
        g.setFont(this.font);
        int centerX = this.left + (this.right - this.left) / 2;
        // A percentage is shown only when no label is given; for example, value 50 with max 200
        // shows "25%".
        String text = label != null ? label : Integer.toString(value * 100 / this.max).concat("%");
        // Anchored at its top, one font height above the bottom of the bar, and centred on the
        // bar.
        g.drawString(text, centerX, this.bottom - this.fontHeight, Graphics.TOP | Graphics.HCENTER);
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.e");
    }
    
    public static void staticSuperCleaningRoutine() {
        screenWidth = 0;
        screenHeight = 0;
        background = null;
    }
}
