/*
 * Starts the weather menu with the M55 device profile and sends its HTTP through a local forecast
 * stub. It then adds a city and fires that city's Update. It checks that the melody was started
 * once through the Siemens media manager and never through the standard one.
 */
package com.elnodor;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.melterix.menu.TextValueItem;

import forecast.ForecastServer;

public class M55SoundTest {
    @Test
    public void anM55PlaysTheMelodyThroughTheSiemensMediaApi() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy is set before the MIDlet starts, so its HTTP requests go to the stub server's
        // port.
        System.setProperty("http.proxyPort", String.valueOf(new ForecastServer(0, new File("stubs/forecast/data")).port()));
        MainMenu menu = MenuDriver.start("--device", "org/microemu/device/default/m55.xml");
        MenuDriver.select(menu, menu.melodyPicker);
        MenuDriver.keys(AppConstants.keyRight);
        TextValueItem paris = new TextValueItem("Paris", "07150", 0);
        AppConstants.menuItems.addElement(paris);
        MenuDriver.serially(menu::refresh);
        MenuDriver.update(menu, paris);
        assertEquals("[/res/melody.wav]", com.siemens.mp.media.Manager.started.toString());
        assertEquals(0, javax.microedition.media.Manager.started.size());
    }
}
