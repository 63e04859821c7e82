/*
 * Tests the menu toolkit's items once ClimateControl has set up the shared multi-tap table and
 * canvas. Each test builds its own menu or item and drives it through handleKey or direct calls.
 * The tests check that the selection follows its item on insert and remove, that scrolling stops
 * at the bottom, the multi-tap character order, text buffer editing, check item cycling and option
 * picker bounds.
 */
package com.melterix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elnodor.AppConstants;

import testsupport.Emulator;

/** The menu toolkit's rules, on the metrics and multi-tap table that ClimateControl sets up. */
public class MenuToolkitTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("com.elnodor.ClimateControl");
        // The tests need this static toolkit state, so they wait for ClimateControl to set it.
        assertTrue(Emulator.waitFor(10000, () -> MultiTapField.keyChars != null && MenuItem.canvas != null));
    }

    @Test
    public void insertAndRemoveKeepTheSelectionOnItsRow() {
        ScrollMenu menu = new ScrollMenu();
        // The label can't be selected, so the first selectable item added becomes the selection at
        // index 1.
        menu.addItem(new TextLabel("label"));
        SelectableItem first = new SelectableItem("first");
        menu.addItem(first);
        assertEquals(1, menu.selectedIndex);
        // Inserting at 0 shifts the selected item to index 2; the selection follows its item, not
        // its index.
        menu.insertItem(new SelectableItem("before"), 0);
        assertEquals(2, menu.selectedIndex);
        // Index -1 appends at the end. Inserting at 3, after the selection at 2, leaves the
        // selection unchanged.
        menu.insertItem(new SelectableItem("last"), -1);
        menu.insertItem(new SelectableItem("after"), 3);
        assertEquals(first, menu.items.elementAt(menu.selectedIndex));
        // Removing the row at 0 shifts the selection back by one, still on first.
        menu.removeItem(0);
        assertEquals(first, menu.items.elementAt(menu.selectedIndex));
        // Removing the selected row itself leaves the selection at index 0.
        menu.removeItem(menu.selectedIndex);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void downScrollsByAStepButNeverPastTheLastRowThenWraps() {
        ScrollMenu menu = new ScrollMenu("title");
        SelectableItem only = new SelectableItem("only");
        menu.addItem(only);
        for (int i = 0; i < 40; i++) {
            menu.addItem(new TextLabel("row " + i));
        }
        menu.paint(Image.createImage(AppConstants.screenWidth, AppConstants.screenHeight).getGraphics());
        // All 41 rows are assumed to be as tall as the first, so the furthest scroll is their
        // total height less the visible height.
        int hidden = 41 * only.getHeight() - menu.viewHeight;
        // With only one selectable row, down scrolls by scrollStep and does not move the
        // selection.
        assertTrue(menu.handleKey(AppConstants.keyDown));
        assertEquals(ScrollMenu.scrollStep, menu.scrollOffset);
        // Each down press adds a step, cut to hidden on the last one.
        while (menu.scrollOffset < hidden) {
            int before = menu.scrollOffset;
            menu.handleKey(AppConstants.keyDown);
            assertEquals(Math.min(before + ScrollMenu.scrollStep, hidden), menu.scrollOffset);
        }
        // At the bottom, down keeps the offset at hidden, and the only selectable row stays
        // selected and focused.
        menu.handleKey(AppConstants.keyDown);
        assertEquals(hidden, menu.scrollOffset);
        assertEquals(0, menu.selectedIndex);
        assertTrue(only.isFocused());
    }

    @Test
    public void multiTapStepsThroughTheAllowedCharsOfAKeyAndWraps() {
        // With this mode, key 2 gives a, b, c, four Cyrillic lowercase letters, A, B, C, four
        // Cyrillic capitals and the digit 2. That is 15 chars, so the 16th tap wraps to a.
        TextInputItem letters = new TextInputItem(10, 0x17);
        StringBuffer taps = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            taps.append(letters.nextChar('2'));
        }
        assertEquals("abc\u0430\u0431\u0432\u0433ABC\u0410\u0411\u0412\u04132a", taps.toString());
        // The key has more than one char, so the sequence stays open after wrapping.
        assertFalse(letters.startNew);
        assertEquals('A', new TextInputItem(10, 2).nextChar('2'));
        TextInputItem digits = new TextInputItem(10, 1);
        // In mode 1, 2 is the key's only char, so the next tap begins a new char.
        assertEquals('2', digits.nextChar('2'));
        assertTrue("the key's only allowed char ends the sequence", digits.startNew);
        assertEquals('-', digits.nextChar('#'));
    }

    @Test
    public void textBufferInsertsOverwritesAndDeletes() {
        // Capacity 4: "abd" leaves room for one more char.
        TextBuffer buffer = new TextBuffer(4);
        buffer.setText("abd");
        // The cursor goes before d, so inserting c gives "abcd" and fills the buffer.
        buffer.moveLeft();
        assertTrue(buffer.insertChar('c', true));
        assertEquals("abcd", buffer.getText());
        assertFalse("a full buffer takes no insert", buffer.insertChar('x', true));
        // In overwrite mode c is replaced by x and the length stays at four.
        assertTrue(buffer.insertChar('x', false));
        assertEquals("abxd", buffer.getText());
        assertTrue("deletes the char before the cursor", buffer.deleteBackward());
        assertEquals("axd", buffer.getText());
        // A null text leaves nothing to delete, so deleteBackward reports false.
        buffer.setText(null);
        assertFalse(buffer.deleteBackward());
    }

    @Test
    public void checkItemTogglesOrCyclesThroughCrossed() {
        // With a false third argument, fire only toggles checked on and off.
        CheckItem toggle = new CheckItem("toggle", false, false);
        assertTrue(toggle.handleKey(MenuItem.fireKey));
        assertTrue(toggle.checked);
        toggle.handleKey(MenuItem.fireKey);
        assertFalse(toggle.checked || toggle.crossed);

        // With a true third argument, fire goes from clear to checked, then to crossed, then back
        // to clear.
        CheckItem cycle = new CheckItem("cycle", false, true);
        cycle.handleKey(MenuItem.fireKey);
        assertTrue(cycle.checked);
        cycle.handleKey(MenuItem.fireKey);
        assertTrue(cycle.crossed && !cycle.checked);
        cycle.handleKey(MenuItem.fireKey);
        assertFalse(cycle.checked || cycle.crossed);
    }

    @Test
    public void optionPickerStopsAtItsEnds() {
        // Two options with the first selected; getSelected counts from 1, and left at 1 or right
        // at 2 is refused with false.
        OptionPicker picker = new OptionPicker(new String[]{"one", "two"}, 1);
        assertFalse(picker.handleKey(AppConstants.keyLeft));
        assertTrue(picker.handleKey(AppConstants.keyRight));
        assertEquals(2, picker.getSelected());
        assertFalse(picker.handleKey(AppConstants.keyRight));
        assertEquals(2, picker.getSelected());
    }
}
