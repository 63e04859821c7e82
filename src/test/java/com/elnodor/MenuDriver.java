package com.elnodor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.melterix.menu.MenuItem;
import com.melterix.menu.ScrollMenu;

import testsupport.Emulator;

/** Starts ClimateControl as the host does and drives its main menu by key codes. */
final class MenuDriver {
    private static MainMenu last;

    static MainMenu start(String... args) throws Exception {
        Emulator.start("com.elnodor.ClimateControl", args);
        assertTrue(Emulator.waitFor(10000, () -> Emulator.current() instanceof MainMenu && Emulator.current() != last));
        return last = (MainMenu) Emulator.current();
    }

    static void keys(int... keys) throws Exception {
        for (int key : keys) {
            Emulator.key(key);
        }
    }

    /** Moves the main list's selection down to row. */
    static void select(MainMenu menu, Object row) throws Exception {
        for (int i = 0; i < 80 && menu.rows.elementAt(menu.list.selectedIndex) != row; i++) {
            Emulator.key(AppConstants.keyDown);
        }
        assertSame(row, menu.rows.elementAt(menu.list.selectedIndex));
    }

    /** Types a name with multi-tap: each group of equal digits is one letter. */
    static void type(MainMenu menu, String taps) throws Exception {
        select(menu, menu.nameInput);
        for (int i = 0; i < taps.length(); i++) {
            if (taps.charAt(i) != ' ') {
                Emulator.key(taps.charAt(i));
            }
        }
    }

    /** Fires on row and waits until the load it starts has ended and the menu is back. */
    static void load(MainMenu menu, Object row) throws Exception {
        select(menu, row);
        Emulator.key(AppConstants.keyFire);
        assertTrue(Emulator.waitFor(10000, () -> Emulator.current() == menu && AppConstants.settings[0].equals("0")));
    }

    /** Fires Update in the city's popup and waits until the load has ended. */
    static void update(MainMenu menu, Object city) throws Exception {
        select(menu, city);
        keys(AppConstants.keyFire, AppConstants.keyDown);
        load(menu, menu.rows.elementAt(menu.list.selectedIndex));
    }

    /** Runs change on the MIDlet's event thread, between its paints and keys. */
    static void serially(Runnable change) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Emulator.display().getDisplay().callSerially(() -> {
            change.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    static Vector items(ScrollMenu menu) throws Exception {
        Field items = ScrollMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        return (Vector) items.get(menu);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static String text(MenuItem item) throws Exception {
        for (Class c = item.getClass(); ; c = c.getSuperclass()) {
            try {
                Field text = c.getDeclaredField("text");
                text.setAccessible(true);
                return (String) text.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
