/*
 * Selectable text row at the default item width. It fills its background in the colour for its
 * focus state before the inherited label painting draws on top.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class SelectableItem extends TextLabel
{
    static
    {
        MultiME.classLoaded("com.melterix.menu.h");
    }

    public SelectableItem(String title)
    {
        super(title);
        selectable = true;
        width = getDefaultWidth();
    }

    public void paint(Graphics g)
    {
        drawBackground(g);
        super.paint(g);
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.h");
    }

    public static void staticSuperCleaningRoutine()
    {
    }


 }
