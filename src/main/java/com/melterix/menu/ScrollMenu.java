/*
 * Scrollable vertical list of MenuItem rows, with an optional title, a scroll bar and a centred
 * popup mode. handleKey offers each key to the selected item first, then moves the selection up or
 * down. It scrolls by scrollStep when no further selectable row exists and wraps around at the
 * ends. A selection change only marks the scroll dirty. The next paint calls drawItems, which runs
 * updateScroll to bring the selected row into view and then sets each row's top and visible flag
 * before painting it. selectedIndex stays -1 until a selectable item is added.
 */
package com.melterix.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.elnodor.AppConstants;
import multime.MultiME;
import multime.misc.PublicKeys;

public final class ScrollMenu extends AppConstants implements PublicKeys
{
    protected Vector items = null;
    public int selectedIndex = -1;
    /**
     * Pixels of content scrolled above the view. It is 0 when the list is at the top.
     */
    protected int scrollOffset = 0;
    /**
     * Set when the selection changes and cleared by updateScroll during the next paint.
     */
    protected boolean scrollDirty = false;

    /**
     * Screen y where the first row starts: below the title if there is one, or popupTop in popup
     * mode.
     */
    protected int topY;
    protected int viewHeight;
    protected String title;

    /**
     * Static, so every menu uses the step set by the most recently constructed menu.
     */
    protected static int scrollStep;

    public boolean isPopup = false;

    static
    {
        MultiME.classLoaded("com.melterix.menu.a");
        scrollStep = 10;
    }

    public ScrollMenu()
    {
        this(null);
    }

    public ScrollMenu(String title)
    {
        this.title = title;
        // Leaves one pixel between the title and the first row.
        topY = (this.title != null ? (titleHeight + 1) : 0);
        // With a font height of 12, each scroll step moves 14 px.
        scrollStep = fontHeight + 2;
        items = new Vector();
    }

    private int contentHeight = 0;
    private ScrollBar scrollBar = null;

    public final void paint(Graphics g)
    {
        if (isPopup)
        {
            // Moves the origin so the menu is centred on screen. All later drawing in paint uses
            // menu-local coordinates.
            g.translate(screenWidth / 2 - menuWidth / 2, screenHeight / 2 - menuHeight / 2);
            topY = popupTop;
        }

        // Recomputed on every paint because topY can change in popup mode.
        viewHeight = menuHeight - topY;

        // Cached for drawScrollBar, which divides by it. drawScrollBar runs only when
        // contentHeight exceeds viewHeight, so the value is positive there.
        contentHeight = totalItemsHeight();

        paintBackground(g);

        if (isPopup)
        {
            // The popup backdrop is painted after paintBackground and before the rows.
            g.setColor(0xe3eefe);
            g.fillRect(0, 0, menuWidth, menuHeight);
        }

        // paint items
        drawItems(g);

        // draw title
        if (title != null)
        {
            if (isPopup)
            {
                drawPopupTitle(g, title);
            } else
            {
                drawTitle(g, 0, 0, 0, title);
            }
        }

        // draw scroll
        if (contentHeight > viewHeight)
        {
            // The bar is created the first time rows overflow the view and is reused after that.
            if (scrollBar == null)
            {
                scrollBar = new ScrollBar();
            }
            drawScrollBar(g);
        }

        // draw box
        if (isPopup)
        {
            g.setColor(0x333300);
            g.drawRect(0, 0, menuWidth - 1, menuHeight - 1);
        }
    }

    private void drawScrollBar(Graphics g)
    {
        // Replaces the clip left by the last painted row so the bar can draw anywhere in the menu.
        g.setClip(0, 0, menuWidth, menuHeight);

        // The thumb length is the visible share of the content. A 150 px view over 300 px of rows
        // gives 100 * 151 / 300 = 50 percent.
        int visibleAreaRatio = (100 * (viewHeight + 1)) / contentHeight;

        // The thumb position is the scrolled share of the content. An offset of 60 in 300 px gives
        // 20 percent.
        int offsetRatio = (100 * scrollOffset) / contentHeight;

        // The bar sits 4 px from the right edge (5 px in popup mode) and starts one pixel above
        // topY.
        scrollBar.draw(g, menuWidth - (isPopup ? 5 : 4), topY - 1, viewHeight + 1, offsetRatio, visibleAreaRatio);
    }

    public final boolean handleKey(int key)
    {
        // The selected item gets the first chance at every key. If it consumes the key, no
        // navigation happens.
        if (selectedIndex >= 0 && selectedIndex < items.size())
        {
            MenuItem selitem = (MenuItem) items.elementAt(selectedIndex);
            if (selitem.handleKey(key))
            {
                return true;
            }
        }

        boolean toReturn = false;
        // the digit keys 2 and 8 may also move up and down
        if (key == keyUp || key == (digitKeysEnabled || digitKeysForced ? KEY_NUM2 : keyUp))
        {
            // Moves to the previous selectable row. If there is none, the list scrolls up one
            // step. If the list is already at the top, the selection wraps to the last selectable
            // row.
            int n = findPrevSelectable();
            if (n != -1)
            {
                setSelectedIndex(n);
            } else if (!scrollUp())
            {
                // already scrolled to top
                setSelectedIndex(findLastSelectable());
            }
            toReturn = true;
        } else if (
                key == keyDown || key == (digitKeysEnabled || digitKeysForced ? KEY_NUM8 : keyDown))
        {
            // Mirror of the up case. If no later selectable row exists and the list cannot scroll
            // further, the selection wraps to the first selectable row.
            int n = findNextSelectable();
            if (n != -1)
            {
                setSelectedIndex(n);
            } else if (!scrollDown())
            {
                // already scrolled to bottom
                setSelectedIndex(findFirstSelectable());
            }
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Bit 1 means content is hidden above the view and bit 2 means content is hidden below it.
     */
    private int scrollFlags()
    {
        int ret = 0;

        // can scroll up?
        if (scrollOffset > 0)
        {
            ret = 1;
        }

        // can scroll down?
        if (scrollOffset + viewHeight < totalItemsHeight())
        {
            ret |= 2;
        }
        return ret;
    }

    public final void addItem(MenuItem item)
    {
        items.addElement(item);
        // The first selectable item added becomes both focused and selected.
        if (item.selectable && selectedIndex == -1)
        {
            item.focus();
            selectedIndex = items.size() - 1;
        }
    }

    /**
     * An afterIndex of -1 appends the item. Otherwise the item goes at that index and a selection
     * at or after it shifts up by one. For example, a selection at 3 with an insert at 2 becomes
     * 4.
     */
    public final void insertItem(MenuItem item, int afterIndex)
    {
        if (afterIndex == -1)
        {
            addItem(item);
            return;
        }
        items.insertElementAt(item, afterIndex);
        if (selectedIndex == -1)
        {
            if (!item.selectable)
            {
                return;
            }
            item.focus();
            selectedIndex = afterIndex;
        } else if (selectedIndex >= afterIndex)
        {
            selectedIndex = selectedIndex + 1;
        }
    }

    public final void removeItem(int index)
    {
        // Keeps selectedIndex on the same item when an earlier item is removed. If the selected
        // item itself is removed, the index then points at the item before it.
        if (selectedIndex >= index)
        {
            --selectedIndex;
        }
        items.removeElementAt(index);
    }

    private void removeAllItems()
    {
        selectedIndex = -1;
        items.removeAllElements();
    }

    private void drawItems(Graphics g)
    {
        MenuItem curItem = null;
        int lastItemY = 0;
        // Scroll correction runs first so the row tops computed below use the final offset.
        updateScroll();
        int size = items.size();
        int maxVisY = menuHeight;
        for (int i = 0; i < size; ++i)
        {
            curItem = (MenuItem) items.elementAt(i);
            int itemHeight = curItem.getHeight();

            // A row's top is its position in the content minus scrollOffset, plus topY. In popup
            // mode every row is raised by one pixel.
            curItem.top = lastItemY - scrollOffset + topY - (isPopup ? 1 : 0);
            // A row is painted when part of it lies below topY and it starts above menuHeight. In
            // popup mode it must also start at least one row height above the bottom.
            curItem.visible = curItem.top + itemHeight > topY && curItem.top < maxVisY - (isPopup ? itemHeight : 0);
            if (curItem.visible)
            {
                // Each row starts clipped to itself, not to what the row before it left set.
                g.setClip(0, curItem.top, menuWidth, itemHeight);
                curItem.paint(g);
            }
            // The running total includes hidden rows so that later tops stay correct.
            lastItemY += itemHeight;
        }
    }

    private void updateScroll()
    {
        if (scrollDirty)
        {
            MenuItem curItem = null;
            int maxVisY = menuHeight;
            if (selectedIndex >= 0 && selectedIndex < items.size())
            {
                int curItemY = -scrollOffset + topY;
                // Adds up the heights of the rows above the selection to find its screen y at the
                // current offset.
                for (int i = 0; i < selectedIndex; ++i)
                {
                    curItem = (MenuItem) items.elementAt(i);
                    curItemY += curItem.getHeight();
                }
                curItem = (MenuItem) items.elementAt(selectedIndex);
                int curItemBottomY = curItemY + curItem.getHeight();
                // Example with topY 20 and menuHeight 200: a selected row spanning 190 to 210 is
                // not fully visible, so scrollOffset grows by 10 and the row then ends at 200.
                boolean curItemAtVisibleArea = curItemBottomY > topY && curItemY < maxVisY && curItemBottomY <= maxVisY && curItemY >= topY;
                if (!curItemAtVisibleArea)
                {
                    // scroll up
                    if (curItemY < topY)
                    {
                        // A row above the view is scrolled back exactly far enough to put its top
                        // at topY.
                        scrollOffset -= topY - curItemY;
                    } else
                    // scroll down
                    {
                        scrollOffset += curItemBottomY - maxVisY;
                    }
                }
            }
            scrollDirty = false;
        }
    }

    private int totalItemsHeight()
    {
        int totalHeight = 0;
        MenuItem curItem = null;
        int size = items.size();
        for (int i = 0; i < size; ++i)
        {
            curItem = (MenuItem) items.elementAt(i);
            totalHeight += curItem.getHeight();
        }
        return totalHeight;
    }

    private boolean scrollUp()
    {
        if ((scrollFlags() & 1) > 0)
        {
            // Moves up a full step, or by the remaining offset if that is smaller, so scrollOffset
            // never goes below 0.
            scrollOffset -= (scrollOffset > scrollStep) ? scrollStep : (scrollOffset);
            this.repaint();
            return true;
        }
        return false;
    }

    private boolean scrollDown()
    {
        if ((scrollFlags() & 2) > 0)
        {
            // diff is the amount of content still hidden below the view.
            int diff = totalItemsHeight() - viewHeight - scrollOffset;
            // The step is cut to diff when diff is smaller. With a step of 14 and a diff of 5, the
            // offset grows by 14 - (14 - 5) = 5 and lands exactly at the bottom.
            scrollOffset += scrollStep - (diff >= scrollStep ? 0 : (scrollStep - diff));
            this.repaint();
            return true;
        }
        return false;
    }

    // index of the previous selectable item or -1
    private int findPrevSelectable()
    {
        int toReturn = -1;
        if (selectedIndex == 0)
        {
            return toReturn;
        }
        MenuItem item = null;
        for (int i = selectedIndex - 1; i >= 0; --i)
        {
            item = (MenuItem) items.elementAt(i);
            if (item.selectable)
            {
                toReturn = i;
                break;
            }
        }
        return toReturn;
    }

    // index of the next selectable item or -1
    private int findNextSelectable()
    {
        int toReturn = -1;
        MenuItem item = null;
        if (selectedIndex == items.size())
        {
            return toReturn;
        }
        // The search starts just after the selection. With selectedIndex at -1 it starts at 0.
        for (int i = selectedIndex + 1; i < items.size(); ++i)
        {
            item = (MenuItem) items.elementAt(i);
            if (item.selectable)
            {
                toReturn = i;
                break;
            }
        }
        return toReturn;
    }

    private int findFirstSelectable()
    {
        int toReturn = -1;
        MenuItem item = null;
        int size = items.size();
        for (int i = 0; i < size; ++i)
        {
            item = (MenuItem) items.elementAt(i);
            if (item.selectable)
            {
                toReturn = i;
                break;
            }
        }
        return toReturn;
    }

    private int findLastSelectable()
    {
        int toReturn = -1;
        MenuItem item = null;
        for (int i = items.size() - 1; i >= 0; --i)
        {
            item = (MenuItem) items.elementAt(i);
            if (item.selectable)
            {
                toReturn = i;
                break;
            }
        }
        return toReturn;
    }

    public final void setSelectedIndex(int index)
    {
        // Moves focus from the old row to the new one, marks the scroll dirty and requests a
        // repaint. The index must be a valid item index.
        if (index != selectedIndex)
        {
            // unfocus previous
            if (selectedIndex >= 0 && selectedIndex < items.size())
            {
                MenuItem prevItem = (MenuItem) items.elementAt(selectedIndex);
                prevItem.unfocus();
            }
            selectedIndex = index;
            MenuItem newItem = (MenuItem) items.elementAt(selectedIndex);
            newItem.focus();
            markScrollDirty();
        }
    }

    public final void setSelectedIndexSilently(int index)
    {
        // Unfocuses every item, not just the previous one. It sets scrollDirty without requesting
        // a repaint, so the change appears on the next paint.
        int size = items.size();
        for (int i = 0; i < size; ++i)
        {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.unfocus();
        }
        selectedIndex = index;
        MenuItem item = (MenuItem) items.elementAt(selectedIndex);
        item.focus();
        scrollDirty = true;
    }

    private void markScrollDirty()
    {
        scrollDirty = true;
        this.repaint();
    }

    public final void clear()
    {
        // Drops every item and resets the selection to -1, then requests a garbage collection.
        removeAllItems();
        System.gc();
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.a");
        scrollStep = 10;
    }

    public void keyPressed(int keyCode)
    {
        // Passes the key event to MultiME with this menu as the target. The matching __ methods
        // call the superclass versions.
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode)
    {
        super.__keyPressed(keyCode);
    }

    public void keyRepeated(int keyCode)
    {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode)
    {
        super.__keyRepeated(keyCode);
    }

    public void keyReleased(int keyCode)
    {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode)
    {
        super.__keyReleased(keyCode);
    }

    public static void staticSuperCleaningRoutine()
    {
        // Zeroes scrollStep. The next constructor sets it again from fontHeight.
        scrollStep = 0;
    }

}
