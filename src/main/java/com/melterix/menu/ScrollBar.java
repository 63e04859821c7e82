/*
 * Draws a vertical scroll bar as a track of four one-pixel columns in graded colours, then a thumb
 * whose position and length are percentages of the track height. draw must run before drawThumb
 * because it stores the track height that drawThumb scales by.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ScrollBar
{
    /**
     * Track height from the most recent draw call.
     */
    private int barHeight;

    static
    {
        MultiME.classLoaded("com.melterix.menu.g");
    }

    public final void draw(Graphics g, int x, int y, int height, int scrollPercents, int fillPercents)
    {
        barHeight = height;
        g.setColor(0x84a4c4);
        g.drawLine(x, y, x, y + height); // left line, dark
        g.setColor(0x9fbcd8);
        g.drawLine(x + 1, y, x + 1, y + height); // second line
        g.setColor(0xc4dbf2);
        g.drawLine(x + 2, y, x + 2, y + height); // third line
        g.setColor(0xe7f7ff);
        g.drawLine(x + 3, y, x + 3, y + height); // right line, light
        // draw thumb
        drawThumb(g, x, y, scrollPercents, fillPercents);
    }

    private void drawThumb(Graphics g, int x, int y, int scrollPercents, int fillPercents)
    {
        final int h = barHeight;
        // The thumb top is moved down by scrollPercents of the track, and by at least 1 px. For
        // example, 25 percent of a 200 px track puts it 50 px down.
        y = y + Math.max(1, (scrollPercents * h) / 100);

        // A zero length becomes 2 px so the thumb stays visible. Any length greater than the track
        // is capped at the track height.
        int blockHeight = (fillPercents * h) / 100;
        if (blockHeight == 0)
        {
            blockHeight = 2;
        } else if (blockHeight > h)
        {
            blockHeight = h;
        }

        g.setColor(0xc4c4ff);
        // Each thumb column runs from one pixel above the thumb top to one pixel past its end.
        g.drawLine(x, y - 1, x, y - 1 + blockHeight + 1); // left
        g.setColor(0x7072ff);
        g.drawLine(x + 1, y - 1, x + 1, y - 1 + blockHeight + 1); // middle1
        g.setColor(0x3e3ef6);
        g.drawLine(x + 2, y - 1, x + 2, y - 1 + blockHeight + 1); // middle2
        g.setColor(0x1111d9);
        g.drawLine(x + 3, y - 1, x + 3, y - 1 + blockHeight + 1); // right
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.g");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
