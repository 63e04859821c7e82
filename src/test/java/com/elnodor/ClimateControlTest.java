/*
 * Tests the MIDlet's saved state and helper arithmetic in a fixed name order, because the cases
 * share AppConstants' static state and the running MIDlet. The first case starts the MIDlet twice
 * to check that a city and the sound setting survive in file record stores. The middle cases check
 * gradient colours, menu index mapping and record replacement, and the last case leaves through
 * the Exit item.
 */
package com.elnodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.melterix.menu.TextValueItem;

import testsupport.Emulator;

/**
 * Later cases rely on earlier ones: c reads the Paris city that a saved, and e uses the menu that
 * a left on screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClimateControlTest {
    @BeforeClass
    public static void keepRecordsInFiles() throws Exception {
        // MicroEmulator keeps file RMS under the user's home: a fresh one for this run.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    @Test
    public void a_startShowsTheCitiesAndSettingsOfTheLastRun() throws Exception {
        // The --rms file arguments keep records in files under the temporary home, so a second
        // start in the same run can read back what the first saved.
        MainMenu menu = MenuDriver.start("--rms", "file");
        assertTrue(AppConstants.menuItems.isEmpty());
        AppConstants.menuItems.addElement(new TextValueItem("Paris", "07150", 2));
        MenuDriver.select(menu, menu.soundItem);
        Emulator.key(AppConstants.keyFire);

        MainMenu again = MenuDriver.start("--rms", "file");
        assertEquals(1, AppConstants.getItemCount());
        TextValueItem city = AppConstants.getItem(0);
        assertEquals("Paris", city.getTitle());
        assertEquals("07150", city.getValue());
        assertEquals(2, city.getIndex());
        // The restored city is the same object that row 1 of the new menu shows.
        assertSame(city, again.rows.elementAt(1));
        assertFalse(again.soundItem.isChecked());
        assertEquals("0", AppConstants.settings[1]);
    }

    @Test
    public void b_gradientRunsFromTheFirstColourToTheSecond() {
        assertArrayEquals(new int[]{0, 100, 200}, AppConstants.gradient(0, 100, 200, 100, 0, 0, 10, 10, 20));
        // Row 15 is halfway from 10 to 20, so each channel moves halfway: 0 to 100 gives 50, 100
        // to 0 gives 50, and 200 to 0 gives 100.
        assertArrayEquals(new int[]{50, 50, 100}, AppConstants.gradient(0, 100, 200, 100, 0, 0, 15, 10, 20));
        assertArrayEquals(new int[]{100, 0, 0}, AppConstants.gradient(0, 100, 200, 100, 0, 0, 20, 10, 20));
        // A one-line span has only the first colour.
        assertArrayEquals(new int[]{0, 100, 200}, AppConstants.gradient(0, 100, 200, 100, 0, 0, 7, 7, 7));
    }

    @Test
    public void c_mapIndexFindsUpdateAllsCitiesInTheMenu() {
        TextValueItem first = AppConstants.getItem(0);
        TextValueItem added = new TextValueItem("Oslo", "01492", 0);
        // The menu and allCities now hold the same two cities in opposite order, so mapIndex swaps
        // 0 and 1; Oslo is removed again afterwards.
        AppConstants.menuItems.insertElementAt(added, 0);
        AppConstants.allCities.removeAllElements();
        AppConstants.allCities.addElement(first);
        AppConstants.allCities.addElement(added);
        assertEquals(1, AppConstants.mapIndex(0));
        assertEquals(0, AppConstants.mapIndex(1));
        AppConstants.menuItems.removeElement(added);
    }

    @Test
    public void d_aSavedRecordIsReadBackAndReplacedByTheNext() throws Exception {
        assertNull(AppConstants.loadRecord("99999"));
        AppConstants.saveRecord("99999", "first".getBytes());
        // The second save replaces the first instead of adding a record, leaving one record that
        // holds "second".
        AppConstants.saveRecord("99999", "second".getBytes());
        assertEquals("second", new String(AppConstants.loadRecord("99999")));
        RecordStore store = RecordStore.openRecordStore("99999", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void e_exitEndsTheMidlet() throws Exception {
        MainMenu menu = (MainMenu) Emulator.current();
        MenuDriver.select(menu, menu.exitItem);
        Emulator.key(AppConstants.keyFire);
        // Waits up to 5000 ms for the emulator's current MIDlet to stop being this one.
        assertTrue(Emulator.waitFor(5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof ClimateControl)));
    }
}
