/*
 * Runs the application lifecycle. startApp shows a splash screen, waits for its thread to end,
 * publishes itself as AppConstants.midlet, then builds, refreshes and shows the main menu. Other
 * screens call back into showMenu, showLoadingScreen, playSound and exit. playSound picks either a
 * resource file played through a media player or the built-in info alert tone, then resets the
 * first settings entry and refreshes the menu.
 */
package com.elnodor;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class ClimateControl extends FakeMIDlet {
    
    private MainMenu menu;
    private FakeDisplay display;
    /**
     * Compared against "M55" to choose between the two sound paths and the two file players.
     */
    private String platform = System.getProperty("microedition.platform");

    static {
        MultiME.classLoaded("com.melterix.ClimateControl");
    }

    public ClimateControl() {this.display = FakeDisplay.getDisplay(this);}
    
    public void startApp() {
        SplashScreen splash = new SplashScreen();
        this.display.setCurrent(splash);
        // The join below blocks startApp until this thread finishes, so the menu is built only
        // after the splash is done; an interrupt is ignored and startup goes on to the menu.
        splash.thread.start();
        
        try {
            splash.thread.join();
        } catch (InterruptedException e) {
        
        }
        
        // Set before MainMenu is constructed, so code reached from the menu can find the midlet
        // through AppConstants.
        AppConstants.midlet = this;
        this.menu = new MainMenu();
        this.menu.refresh();
        this.showMenu();
    }
    
    public final void showMenu() {
        this.display.setCurrent(this.menu);
    }
    
    public final void playSound(boolean play) {
        // Sound plays only when the caller asks for it and settings[1] parses to 1; a value that
        // is not a number throws NumberFormatException here.
        if(play && Integer.parseInt(AppConstants.settings[1]) == 1) {
            // The alert tone is used when no sound file is set, or when autoPlay is off on a
            // platform other than M55; otherwise the file is tried.
            if(!AppConstants.autoPlay && !this.platform.equals("M55") || AppConstants.soundFile == null) this.playAlertSound(); else this.playFile(AppConstants.soundFile);
        }
        
        // Runs whether or not a sound played, so settings[0] is back to "0" before the menu
        // redraws.
        AppConstants.settings[0] = "0";
        this.menu.refresh();
    }
    
    private void playFile(String fileName) {
        String mimeType = getMimeType(fileName);
        if(mimeType != null && !this.platform.equals("M55")) {
            (new ResourceSoundPlayer(fileName, mimeType)).play();
        } else {
            // The M55 plays resources through the Siemens media API
            if(mimeType != null && this.platform.equals("M55")) {
                (new SiemensSoundPlayer(fileName)).play();
            } else {
                // Reached for any file name that ends in neither wav nor mid.
                this.playAlertSound();
            }
        }
    }
    
    private void playAlertSound() {AlertType.INFO.playSound(Display.getDisplay(this));}
    
    /**
     * Chooses by suffix alone and is case-sensitive: "a.wav" gives audio/x-wav, "a.mid" gives
     * audio/midi, and anything else gives null.
     */
    private static String getMimeType(String fileName) {
        String mimeType = null;
        
        if(fileName.endsWith("wav")) {
            mimeType = "audio/x-wav";
        } else if(fileName.endsWith("mid")) {
            mimeType = "audio/midi";
        }
        
        return mimeType;
    }
    
    public final void showLoadingScreen() {this.display.setCurrent(new ForecastLoader());}
    
    /**
     * destroyApp is empty, and any exception from either call is dropped.
     */
    public final void exit() {
        try {
            this.destroyApp(false);
            this.notifyDestroyed();
        } catch (Exception e) {
        }
    }
    
    public void pauseApp() {
    
    }
    
    public void destroyApp(boolean unconditional) {
    
    }
    
    /**
     * Repeats the static initializer's registration with MultiME under the same name.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.ClimateControl");
    }
    
    public static void staticSuperCleaningRoutine() {
    
    }
}
