/*
 * Drives the menu and ForecastLoader end to end against a local ForecastServer, which the emulated
 * HTTP connections reach as their proxy, with one menu started for the whole class. Each case
 * starts with no cities and the proxy pointed at that server. Helpers add cities, read the
 * expected forecast files and wait for the loader's message box. Some cases swap the proxy for a
 * bare ServerSocket to hold, drop or refuse a request, which covers cancelling, keys that wait and
 * connection errors, and the sound cases count the players started through Manager.
 */
package com.elnodor;

import static com.elnodor.AppConstants.keyFire;
import static com.elnodor.AppConstants.keyLeft;
import static com.elnodor.AppConstants.keyRight;
import static com.elnodor.MenuDriver.field;
import static com.elnodor.MenuDriver.keys;
import static com.elnodor.MenuDriver.load;
import static com.elnodor.MenuDriver.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melterix.menu.TextValueItem;

import forecast.ForecastServer;
import testsupport.Emulator;

/** Loads through the menu and the loader, from the forecast stand-in reached as the HTTP proxy. */
public class ForecastLoaderTest {
    private static MainMenu menu;
    private static Path data;
    private static String port;

    @BeforeClass
    public static void start() throws Exception {
        // The stand-in's data, and a town whose forecast is a 2-byte answer.
        data = Files.createTempDirectory("forecast");
        Path shipped = Paths.get("stubs/forecast/data");
        // Files.walk yields each directory before its contents, so every directory exists before
        // its files are copied; the walk's root maps onto the temporary directory itself.
        for (Path from : (Iterable<Path>) Files.walk(shipped)::iterator) {
            Files.copy(from, data.resolve(shipped.relativize(from).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Tiny's forecast is the two bytes of "-\n", which the empty-answer case expects to
        // produce a message and no record.
        Files.write(data.resolve("towns.txt"), "Tiny 00001\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        Files.createDirectories(data.resolve("mob1/00001"));
        Files.write(data.resolve("mob1/00001/1.txt"), "-\n".getBytes());
        // Port 0 lets the server take any free port; only the proxy host is set here, because the
        // port is set before each case.
        port = String.valueOf(new ForecastServer(0, data.toFile()).port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        menu = MenuDriver.start();
    }

    @Before
    public void noCitiesAndTheStandIn() throws Exception {
        // The held-request and closed-port cases move the proxy port, so it is reset before each
        // case.
        System.setProperty("http.proxyPort", port);
        MenuDriver.serially(() -> {
            AppConstants.menuItems.removeAllElements();
            menu.refresh();
        });
    }

    /**
     * The code serves as both title and value, and index 0 is what a city not yet loaded shows in
     * these tests.
     */
    private static TextValueItem city(String code) throws Exception {
        TextValueItem city = new TextValueItem(code, code, 0);
        AppConstants.menuItems.addElement(city);
        MenuDriver.serially(menu::refresh);
        return city;
    }

    private static byte[] forecast(String code) throws Exception {
        return Files.readAllBytes(data.resolve("mob1/" + code + "/1.txt"));
    }

    /** Waits for the loader's message box, which begins with text; the next key returns to the menu. */
    private static void assertMessage(String text) throws Exception {
        // messageShown tells the message box apart from the loader's progress view; errorText is
        // then read by name through MenuDriver.field.
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() instanceof ForecastLoader && AppConstants.messageShown));
        String shown = (String) field(Emulator.current(), "errorText");
        assertTrue(shown, shown.startsWith(text));
        keys(keyFire);
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == menu && AppConstants.settings[0].equals("0")));
    }

    @Test
    public void addingATownByNameAddsItsCodeAndAnUnknownTownIsNotFound() throws Exception {
        // The typed keys give the name that the assertions read back as "paris"; adding by name
        // looks up its code and leaves index 0.
        MenuDriver.type(menu, "7 2 777 444 7777");
        load(menu, menu.addItem);
        assertEquals(1, AppConstants.getItemCount());
        assertEquals("paris", AppConstants.getItem(0).getTitle());
        assertEquals("07150", AppConstants.getItem(0).getValue());
        assertEquals(0, AppConstants.getItem(0).getIndex());

        // Clearing the input keeps the typed name from carrying over into the next case.
        menu.nameInput.setText(null);
        // A name the server does not know brings up message 9 and adds no city.
        MenuDriver.type(menu, "3 2 3");
        select(menu, menu.addItem);
        keys(keyFire);
        assertMessage(AppConstants.getString(9));
        assertEquals(1, AppConstants.getItemCount());
        menu.nameInput.setText(null);
    }

    @Test
    public void addAndLoadAddsTheTownAndSavesItsForecast() throws Exception {
        MenuDriver.type(menu, "7 2 777 444 7777");
        load(menu, menu.addAndLoadItem);
        assertEquals("07150", AppConstants.getItem(0).getValue());
        // Add-and-load leaves index 2, the value a city gets in these tests once its forecast is
        // saved.
        assertEquals(2, AppConstants.getItem(0).getIndex());
        assertArrayEquals(forecast("07150"), AppConstants.loadRecord("07150"));
        menu.nameInput.setText(null);
    }

    @Test
    public void updateAndUpdateAllSaveEachCitysForecastAndCountTheBytes() throws Exception {
        TextValueItem moscow = city("27612");
        TextValueItem london = city("03772");
        int bytes = AppConstants.totalBytes;
        MenuDriver.update(menu, london);
        assertArrayEquals(forecast("03772"), AppConstants.loadRecord("03772"));
        // Updating one city sets only that city's index to 2.
        assertEquals(2, london.getIndex());
        assertEquals(0, moscow.getIndex());

        // London's record is overwritten so that the update-all run must replace it.
        AppConstants.saveRecord("03772", new byte[]{'-'});
        ForecastLoader[] seen = new ForecastLoader[1];
        // Busy-polls for the loader screen, because that screen is gone by the time load returns
        // and its status text is checked afterwards.
        Thread watch = new Thread(() -> {
            while (seen[0] == null) {
                if (Emulator.current() instanceof ForecastLoader) seen[0] = (ForecastLoader) Emulator.current();
            }
        });
        watch.start();
        load(menu, menu.updateAllItem);
        watch.join(1000);
        assertArrayEquals(forecast("27612"), AppConstants.loadRecord("27612"));
        assertArrayEquals(forecast("03772"), AppConstants.loadRecord("03772"));
        assertEquals(2, moscow.getIndex());
        assertEquals(AppConstants.getString(46) + " 2 " + AppConstants.getString(106) + " 2", field(seen[0], "statusText"));
        // London was fetched twice, once alone and once in update-all, and Moscow once, so the
        // byte total grows by two London answers and one Moscow answer.
        assertEquals(bytes + 2 * forecast("03772").length + forecast("27612").length, AppConstants.totalBytes);
    }

    /** Updates Paris through a proxy that holds the request, cancels if asked, then presses a key that waits for the loader. */
    private static Socket heldUpdate(ServerSocket proxy, boolean cancel) throws Exception {
        // The proxy is a bare ServerSocket, which sends nothing until the caller writes to the
        // accepted socket.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        select(menu, city("07150"));
        keys(keyFire, AppConstants.keyDown, keyFire);
        // Blocks until the loader's HTTP request arrives.
        Socket request = proxy.accept();
        Emulator.waitFor(5000, () -> Emulator.current() instanceof ForecastLoader);
        if (cancel) {
            keys(AppConstants.cancelKey);
            assertEquals(Boolean.TRUE, field(Emulator.current(), "cancelled"));
        }
        Thread loader = ((ForecastLoader) Emulator.current()).thread;
        // The key goes straight to the display, and the loader thread dropping to MIN_PRIORITY is
        // taken as the point at which that key is waiting on it.
        Emulator.display().keyPressed(keyFire);
        assertTrue(Emulator.waitFor(5000, () -> loader.getPriority() == Thread.MIN_PRIORITY));
        return request;
    }

    @Test
    public void theCancelKeyStopsTheLoadAndAKeyAfterItsConnectionFailsReturns() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        // A key waits for the loader; the silent server then goes away, and the error shows.
        Socket request = heldUpdate(silent, true);
        silent.close();
        // A zero linger makes close reset the connection, so the loader's pending read fails with
        // a java.net exception.
        request.setSoLinger(true, 0);
        request.close();
        assertMessage("java.net.");
        assertNull(AppConstants.loadRecord("07150"));
    }

    @Test
    public void aKeyDuringALoadWaitsForItsEnd() throws Exception {
        ServerSocket slow = new ServerSocket(0);
        Socket request = heldUpdate(slow, false);
        byte[] body = forecast("07150");
        // A minimal HTTP/1.0 reply whose Content-Length matches the Paris forecast bytes.
        request.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n" + new String(body)).getBytes());
        request.close();
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == menu && AppConstants.settings[0].equals("0")));
        assertArrayEquals(body, AppConstants.loadRecord("07150"));
        slow.close();
    }

    @Test
    public void errorsAndEmptyAnswersShowAMessageAndPlayNoSound() throws Exception {
        setSound(true, 1);
        int played = Manager.started.size();
        TextValueItem moscow = city("27612");
        ServerSocket stopped = new ServerSocket(0);
        // Closing the socket at once leaves a port that nothing listens on, so the connection is
        // refused.
        stopped.close();
        System.setProperty("http.proxyPort", String.valueOf(stopped.getLocalPort()));
        select(menu, moscow);
        keys(keyFire, AppConstants.keyDown, keyFire);
        assertMessage("java.net.ConnectException");

        System.setProperty("http.proxyPort", port);
        TextValueItem tiny = city("00001");
        select(menu, tiny);
        keys(keyFire, AppConstants.keyDown, keyFire);
        // Tiny's two-byte answer brings up message 25, saves no record and starts no player.
        assertMessage(AppConstants.getString(25));
        assertNull(AppConstants.loadRecord("00001"));
        assertEquals(played, Manager.started.size());
    }

    @Test
    public void aGoodUpdatePlaysTheMelodyOrTheAlertTone() throws Exception {
        TextValueItem paris = city("07150");
        setSound(true, 1);
        int played = Manager.started.size();
        MenuDriver.update(menu, paris);
        // Melody 1 uses the alert tone, so no player is added to Manager.started.
        assertEquals("the alert tone, not a player", played, Manager.started.size());

        setSound(true, 2);
        MenuDriver.update(menu, paris);
        assertEquals(played + 1, Manager.started.size());
        Player wav = (Player) Manager.started.lastElement();
        assertEquals("audio/x-wav", wav.getContentType());
        // The player's data has exactly the length of the bundled melody.wav resource.
        assertEquals(new File("src/main/resources/res/melody.wav").length(), ((byte[]) field(wav, "data")).length);
    }

    /** Sound on or off, and melody 1 (the alert tone), 2 (WAV) or 3 (MIDI) played instead of the tone. */
    static void setSound(boolean on, int melody) throws Exception {
        select(menu, menu.soundItem);
        if (menu.soundItem.isChecked() != on) keys(keyFire);
        // Two Left presses come first, then one Right press for each step past melody 1, so melody
        // 3 takes two Right presses.
        keys(AppConstants.keyDown, keyLeft, keyLeft);
        for (int i = 1; i < melody; i++) keys(keyRight);
        keys(AppConstants.keyDown);
        // Fire is pressed only when the melody item is not yet checked, so calling this twice
        // leaves it checked.
        if (!menu.melodyItem.checked) keys(keyFire);
    }
}
