/*
 * Drives one running MainMenu by simulated key presses and checks list navigation, multi-tap name
 * entry, a city's popup, forecast view and deletion, the settings record, and the title and
 * byte-count rows. The menu is started once and shared by every test. Before each test the popups
 * are dropped, the date style picker is moved back and the city list is emptied. Changes to shared
 * state go through MenuDriver.serially, so they run on the event thread between paints and key
 * handling.
 */
package com.elnodor;

import static com.elnodor.AppConstants.cancelKey;
import static com.elnodor.AppConstants.keyClear;
import static com.elnodor.AppConstants.keyFire;
import static com.elnodor.AppConstants.keyLeft;
import static com.elnodor.AppConstants.keyRight;
import static com.elnodor.AppConstants.keyUp;
import static com.elnodor.MenuDriver.field;
import static com.elnodor.MenuDriver.items;
import static com.elnodor.MenuDriver.keys;
import static com.elnodor.MenuDriver.select;
import static com.elnodor.MenuDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melterix.menu.ScrollLabel;
import com.melterix.menu.TextLabel;
import com.melterix.menu.TextValueItem;

import testsupport.Emulator;

public class MainMenuTest {
    /**
     * Shared by all tests, so each test depends on freshListWithoutCities to undo what the one
     * before it changed.
     */
    private static MainMenu menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = MenuDriver.start();
    }

    @Before
    public void freshListWithoutCities() throws Exception {
        menu.popup = menu.view = null;
        menu.message = null;
        select(menu, menu.dateStylePicker);
        // Two left presses move the date style picker back, so each test starts from the same
        // style.
        keys(keyLeft, keyLeft);
        // The items are cleared and the list is nulled on the event thread, so a paint never sees
        // half-changed state; refresh then builds the rows again from the empty city list.
        MenuDriver.serially(() -> {
            AppConstants.menuItems.removeAllElements();
            menu.list = null;
            menu.refresh();
        });
    }

    /**
     * A non-null forecast is stored as a UTF-8 record under the city's code, which the view reads
     * later; null leaves the city with no record. The refresh gives the new city a row.
     */
    private static TextValueItem city(String name, String code, String forecast) throws Exception {
        TextValueItem city = new TextValueItem(name, code, 0);
        AppConstants.menuItems.addElement(city);
        if (forecast != null) {
            AppConstants.saveRecord(code, forecast.getBytes("UTF-8"));
        }
        MenuDriver.serially(menu::refresh);
        return city;
    }

    @Test
    public void upAndDownMoveWrapAndScrollAndTwoAndEightMoveWhenSet() throws Exception {
        // On a fresh list Update all is selected, and one up press wraps to Exit at the bottom,
        // which makes the list scroll.
        assertSame(menu.updateAllItem, menu.rows.elementAt(menu.list.selectedIndex));
        keys(keyUp);
        assertSame(menu.exitItem, menu.rows.elementAt(menu.list.selectedIndex));
        assertTrue(Emulator.waitFor(2000, () -> (Integer) field(menu.list, "scrollOffset") > 0));
        // Lets the scroll settle before its offset is read as the bottom.
        Thread.sleep(100);
        int bottom = (Integer) field(menu.list, "scrollOffset");
        keys(AppConstants.keyDown);
        assertSame(menu.updateAllItem, menu.rows.elementAt(menu.list.selectedIndex));
        // The first row above it comes into view before up wraps again.
        assertTrue(Emulator.waitFor(2000, () -> (Integer) field(menu.list, "scrollOffset") < bottom));
        // While the top is still partly hidden, up only scrolls and Update all stays selected;
        // five presses are allowed for this.
        for (int i = 0; i < 5 && (Integer) field(menu.list, "scrollOffset") > 0; i++) {
            keys(keyUp);
            assertSame(menu.updateAllItem, menu.rows.elementAt(menu.list.selectedIndex));
        }
        // Once the list is scrolled fully to the top, up wraps to Exit again.
        keys(keyUp);
        assertSame(menu.exitItem, menu.rows.elementAt(menu.list.selectedIndex));

        select(menu, menu.keysItem);
        // With digit keys off, 8 leaves the selection where it is; fire on the keys row turns them
        // on, and 8 then moves down to Exit.
        keys('8');
        assertSame(menu.keysItem, menu.rows.elementAt(menu.list.selectedIndex));
        keys(keyFire, '8');
        assertSame(menu.exitItem, menu.rows.elementAt(menu.list.selectedIndex));
        // 2 moves back up to the keys row and fire turns digit keys off again, so later tests get
        // plain key handling.
        keys('2', keyFire);
        assertFalse(AppConstants.digitKeysEnabled);
    }

    @Test
    public void aNameIsTypedWithMultiTapAndAnEmptyOneIsRefused() throws Exception {
        // An empty name makes Add show a message while the menu stays current; the next fire
        // dismisses it.
        menu.nameInput.setText(null);
        select(menu, menu.addItem);
        keys(keyFire);
        assertNotNull(menu.message);
        assertSame(menu, Emulator.current());
        keys(keyFire);
        assertNull(menu.message);

        // Each group is one letter: 7 gives p, 2 gives a, 777 gives r, 444 gives i, 7777 gives s.
        MenuDriver.type(menu, "7 2 777 444 7777");
        assertEquals("paris", menu.nameInput.getText());
        // Clear deletes the s, left moves before the i, 2 inserts a and right moves on, so "pari"
        // becomes "parai".
        keys(keyClear, keyLeft, '2', keyRight);
        assertEquals("parai", menu.nameInput.getText());
        menu.nameInput.setText(null);
        // Four taps of 2 pass a, b and c to the first Cyrillic letter, 0 gives a space, and eight
        // taps pass a, b, c and four Cyrillic letters to reach A.
        MenuDriver.type(menu, "2222 0 22222222");
        assertEquals("\u0430 A", menu.nameInput.getText());
        menu.nameInput.setText(null);
    }

    @Test
    public void aCitysPopupShowsItsForecastAndDeletesIt() throws Exception {
        String longLine = "Day: +8..+10 C, cloudy, wind SW 4-7 m/s, pressure 743 mm, humidity 80%";
        // Two forecast lines, so the view should show a date row and one row per line.
        TextValueItem paris = city("Paris", "07150", "Night: +5 C\n" + longLine + "\n");
        select(menu, paris);
        keys(keyFire);
        assertTrue(menu.popup.isPopup);
        assertEquals(3, items(menu.popup).size());
        // Cancel closes the popup without opening anything.
        keys(cancelKey);
        assertNull(menu.popup);

        // The second fire picks the popup's first entry, which opens the forecast view in place of
        // the popup.
        keys(keyFire, keyFire);
        assertNull(menu.popup);
        Vector rows = items(menu.view);
        assertEquals(3, rows.size());
        // The header is the short day for dayIndex steps of 86400 seconds.
        assertEquals(new DateHelper().formatShortDay(AppConstants.dayIndex * 86400L), text((TextLabel) rows.elementAt(0)));
        assertEquals("Night: +5 C", text((ScrollLabel) rows.elementAt(1)));
        ScrollLabel line = (ScrollLabel) rows.elementAt(2);
        assertEquals(longLine, text(line));
        // Down focuses the long line, which then scrolls sideways by itself.
        keys(AppConstants.keyDown);
        assertTrue(line.isFocused());
        assertTrue("a long line scrolls sideways", Emulator.waitFor(4000, () -> (Integer) field(line, "scrollPos") > 0));
        keys(cancelKey);
        assertNull(menu.view);

        // The popup's third entry deletes the city from the items and the rows, and removes its
        // saved record.
        keys(keyFire, AppConstants.keyDown, AppConstants.keyDown, keyFire);
        assertFalse(AppConstants.menuItems.contains(paris));
        assertFalse(menu.rows.contains(paris));
        assertNull(AppConstants.loadRecord("07150"));
    }

    @Test
    public void aCityWithoutASavedForecastShowsNoData() throws Exception {
        TextValueItem oslo = city("Oslo", "01492", null);
        select(menu, oslo);
        // With no record for the code no view opens, and message string 25 is shown instead.
        keys(keyFire, keyFire);
        assertNull(menu.view);
        assertEquals(AppConstants.getString(25), field(menu.message, "text"));
        // Fire dismisses the message, then the popup's third entry deletes the city as for Paris.
        keys(keyFire, keyFire, AppConstants.keyDown, AppConstants.keyDown, keyFire);
        assertFalse(AppConstants.menuItems.contains(oslo));
    }

    @Test
    public void settingsAreKept() throws Exception {
        select(menu, menu.soundItem);
        // The keys walk the rows below the sound item and change several options; the settings
        // record then holds one value per line.
        keys(keyFire, AppConstants.keyDown, keyRight, AppConstants.keyDown, keyFire, AppConstants.keyDown, keyRight,
                AppConstants.keyDown, keyRight, AppConstants.keyDown, keyRight, keyRight, keyRight);
        assertEquals("0\n0\n2\n1\n2\n1\n3\n0\n", new String(AppConstants.loadRecord("settings"), "UTF-8"));
        assertEquals("melody.wav", AppConstants.soundFile);
        assertTrue(AppConstants.autoPlay);
        assertEquals(2, AppConstants.variant);
        assertEquals(1, AppConstants.dayIndex);
    }

    @Test
    public void theTitleShowsTodayAndARowTheBytesDownloaded() throws Exception {
        // The count is set and refreshed on the event thread, so the next build of the rows shows
        // it.
        AppConstants.totalBytes = 1234;
        MenuDriver.serially(menu::refresh);
        String title = (String) field(menu.list, "title");
        // The title must be today's date followed by a two-digit hour and minute.
        assertTrue(title, title.matches(new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + " \\d\\d:\\d\\d"));
        // The byte row sits just above Exit and shows string 15 followed by the count.
        TextLabel bytes = (TextLabel) menu.rows.elementAt(menu.rows.indexOf(menu.exitItem) - 1);
        assertEquals(AppConstants.getString(15) + " 1234", text(bytes));
    }
}
