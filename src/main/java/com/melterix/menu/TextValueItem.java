/*
 * Selectable row that paints exactly like SelectableItem. It also carries a value string and an
 * integer index that callers can read back, and the index can be changed later. This class never
 * draws the value.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TextValueItem extends SelectableItem
{

    protected String value;
    protected int index;

    static
    {
        MultiME.classLoaded("com.melterix.menu.e");
    }

    public TextValueItem(String title, String value, int index)
    {
        super(title);
        this.value = value;
        this.index = index;
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
    }

    public final String getTitle()
    {
        // Returns the inherited text field, which holds the title passed to the constructor.
        return text;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setIndex(int i)
    {
        index = i;
    }

    public final int getIndex()
    {
        return index;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.e");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
