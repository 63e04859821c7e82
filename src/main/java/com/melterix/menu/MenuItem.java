/*
 * Base type for the rows that ScrollMenu lays out. It holds each item's size, colours, focus and
 * selectability, plus static drawing helpers and layout values copied from AppConstants.
 * ScrollMenu sets top and visible before it calls paint, and subclasses override paint and
 * handleKey. The static textX is shared by every item, so setTextAlign and getTextX must run back
 * to back, as drawText does.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Graphics;

import com.elnodor.AppConstants;
import com.elnodor.MainMenu;
import multime.MultiME;

// base class for all custom items
public abstract class MenuItem
{

    public int indent;
    protected int height;
    public int width;

    public int normalForeground;
    public int normalBackground;
    public int focusedForeground;
    public int focusedBackground;
    public boolean selectable;

    protected int top;
    protected boolean visible;
    protected boolean focused;

    public MenuItem()
    {
        indent = 0;
        height = 0;
        // ScrollMenu.menuWidth is read when the item is constructed. SelectableItem then replaces
        // it with getDefaultWidth.
        width = ScrollMenu.menuWidth;
        normalForeground = 0x000000;
        normalBackground = 0xffffff;
        focusedForeground = 0x000000;
        focusedBackground = 0x9f9bfd;
        selectable = false;
        top = 0;
        visible = false;
        focused = false;
    }

    public final int getHeight()
    {
        return height;
    }

    protected static int getDefaultWidth()
    {
        return AppConstants.selectableItemWidth;
    }

    public final boolean isFocused()
    {
        return focused;
    }

    /**
     * By default no key is consumed, so ScrollMenu goes on to treat the key as up/down navigation.
     */
    protected boolean handleKey(int keyCode)
    {
        return false;
    }

    public void paint(Graphics g)
    {
    }

    public final void focus()
    {
        // Items that are not selectable never become focused, so getForeground and getBackground
        // give their normal colours.
        if (selectable)
        {
            focused = true;
        }
    }

    public final void unfocus()
    {
        if (selectable)
        {
            focused = false;
        }
    }

    public final int getForeground()
    {
        return (isFocused() ? focusedForeground : normalForeground);
    }

    public final int getBackground()
    {
        return (isFocused() ? focusedBackground : normalBackground);
    }

    protected static int[] computeGradient(int red1, int green1, int blue1, int red2, int green2, int blue2, int pos, int min, int max)
    {
        return AppConstants.gradient(red1, green1, blue1, red2, green2, blue2, pos, min, max);
    }

    /**
     * Fills the row with the current background colour, except when that colour is 0xffffff.
     */
    protected final void drawBackground(Graphics g)
    {
        int bgColor = getBackground();
        if (bgColor != 0xffffff)
        {
            g.setColor(bgColor);
            g.fillRect(0, top, width, getHeight());
        }
    }

    protected final void setTextAlign(String text, int alignType)
    {
        // Alignment 2 right-aligns the text with a 16 px margin and 1 centres it. Any other value
        // keeps x at 18. For example, 40 px of text centred in a width of 120 gives 60 - 20 + 1 =
        // 41.
        textX = 18;
        if (alignType == 2)
        {
            textX = width - AppConstants.stringWidth(text) - 16;
        } else if (alignType == 1)
        {
            textX = (width / 2) - (textWidth(text) / 2) + 1;
        }
    }

    public static int getTextX()
    {
        return textX;
    }

    protected static int textWidth(String text)
    {
        return AppConstants.stringWidth(text);
    }

    protected final void drawText(Graphics g, String text, int startY, int alignType)
    {
        setTextAlign(text, alignType);
        drawString(g, text, getTextX(), startY);
    }

    protected static void drawChar(Graphics g, char ch, int startX, int startY)
    {
        String str = String.valueOf(ch);
        AppConstants.drawString(g, str, startX, startY);
    }

    protected static void drawString(Graphics g, String text, int startX, int startY)
    {
        AppConstants.drawString(g, text, startX, startY);
    }

    protected final void applyForeground(Graphics g)
    {
        int fgColor = getForeground();
        // As in drawBackground, a white foreground leaves the current Graphics colour unchanged.
        if (fgColor != 0xffffff)
        {
            g.setColor(fgColor);
        }
    }

    /**
     * Draws a layered border inside the given box. The sides are drawRect calls of width 1, so
     * each covers two pixel columns. The top and bottom each get two horizontal lines in different
     * shades.
     */
    protected static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xfbca6a);
        g.drawRect(x + 1, y + 2, 1, height - 3); // left
        g.drawRect(x + width - 2, y + 2, 1, height - 3); // right
        g.setColor(0xe59700);
        g.drawLine(x + 1, y + 1, x + width - 1, y + 1); // top
        g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1); // bottom
        g.setColor(0xf8b330);
        g.drawLine(x + 1, y + 2, x + width - 1, y + 2); // top-
        g.drawLine(x + 1, y + height - 2, x + width - 1, y + height - 2); // bottom-
    }

    /**
     * Mode 0 is one line high, and mode 1 is one line but at least 13 px, so a lineHeight of 10
     * gives 13. Mode 2 is one line plus 4 px, and mode 3 fills the screen below the title. Any
     * other mode leaves height unchanged.
     */
    protected final void setHeightMode(int heightMode)
    {
        int lineHeight = AppConstants.lineHeight;
        if (heightMode == 0)
        {
            height = lineHeight;
        } else
        {
            if (heightMode == 1)
            {
                height = (lineHeight < 13 ? 13 : lineHeight);
            } else
            {
                if (heightMode == 2)
                {
                    height = lineHeight + 4;
                } else
                {
                    if (heightMode == 3)
                    {
                        height = AppConstants.screenHeight - AppConstants.titleHeight;
                    }
                }
            }
        }
    }

    /** Holds AppConstants.keyFire. CheckBoxItem and CheckItem compare incoming keys against it. */
    public static int fireKey;
    /**
     * Shared x position, written by setTextAlign and read back by getTextX.
     */
    public static int textX;
    public static int fontHeight;
    public static int itemWidth;
    /** The screen that the items repaint. */
    public static MainMenu canvas;

    /**
     * The layout values are copied from AppConstants once, when the class loads.
     * staticClinitSuperClone performs the same assignments again.
     */
    static
    {
        MultiME.classLoaded("com.melterix.menu.b");
        fireKey = AppConstants.keyFire;
        textX = 16;
        fontHeight = AppConstants.fontHeight;
        itemWidth = AppConstants.itemWidth;
        canvas = null;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.b");
        fireKey = AppConstants.keyFire;
        textX = 16;
        fontHeight = AppConstants.fontHeight;
        itemWidth = AppConstants.itemWidth;
        canvas = null;
    }

    /**
     * Only textX and canvas are reset. fireKey, fontHeight and itemWidth keep their values.
     */
    public static void staticSuperCleaningRoutine()
    {
        textX = 0;
        canvas = null;
    }

}
