/*
 * Draws a checkable menu row as a bevelled box with a vertical gradient fill, adds a frame when
 * the row is focused, and then runs the inherited label painting. The fire key flips the checked
 * state and is consumed. Any other key goes on to the superclass handler.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class CheckBoxItem extends TextLabel
{
    protected boolean checked;

    static
    {
        MultiME.classLoaded("com.melterix.menu.d");
    }

    public CheckBoxItem(String title)
    {
        super(title, 1, 1);
        textOffset = 1;
        selectable = true;
    }

    public final void setChecked(boolean state)
    {
        checked = state;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void paint(Graphics g)
    {
        int h = getHeight();
        // The box is half the row wide and starts a quarter of the way in. With a width of 120 it
        // spans x 30 to 90.
        int half = width / 2;
        int quarter = width / 4;
        g.setClip(quarter, top, width, h);
        // The box is two pixels shorter than the row and starts one pixel below the row top.
        drawBox(g, quarter, top + 1, h - 2, half);

        super.paint(g);

    }

    private void drawBox(Graphics g, int x, int y, int height, int width)
    {
        int x2 = x + width;
        int y2 = y + height;
        g.setColor(0x9495a2);
        // The lighter shade goes on the left and top edges and the darker shade on the right and
        // bottom edges, which gives the raised look.
        g.drawLine(x, y2 - 1, x, y + 1); // left->top
        g.drawLine(x + 1, y, x2 - 1, y); // top->right

        g.setColor(0x5a5b64);
        g.drawLine(x2, y + 1, x2, y2 - 1); // right->bottom
        g.drawLine(x2 - 1, y2, x + 1, y2); // bottom->left

        // fill inner box
        for (int yj = y + 1; yj <= y2 - 1; ++yj)
        {
            // Each inner scan line gets its own colour. computeGradient interpolates from white at
            // y+1 to 0xbcd4f6 at y2-1, based on the line's position.
            int[] rgb = computeGradient(0xff, 0xff, 0xff, 0xbc, 0xd4, 0xf6, yj, y + 1, y2 - 1);
            g.setColor(rgb[0], rgb[1], rgb[2]);
            g.drawLine(x + 1, yj, x2 - 1, yj);
        }

        if (isFocused())
        {
            drawFrame(g, x, y, width, height);
        }
    }

    /**
     * Toggles on fireKey, which is AppConstants.keyFire. Returning true stops ScrollMenu from
     * treating the key as navigation.
     */
    public final boolean handleKey(int key)
    {
        // Every key other than fireKey goes to the inherited handler, whose result is passed back
        // unchanged.
        if (key == fireKey)
        {
            setChecked(!checked); // invert current state
            return true;
        }
        return super.handleKey(key);
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.d");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
