/*
 * Builds the main list from menuItems and the setting rows, then sends each key to the top layer:
 * a message box first, then a forecast view, then a city's popup, then the list. Fire on a list
 * row opens a city's popup, starts a load, shows a message or exits. Popup choices show the saved
 * forecast, reload the city or delete it. keep copies the setting rows into settings and the
 * shared static fields, then saves both settings and cities. It runs after each refresh, at each
 * load start and after keys that may have changed a setting.
 */
package com.elnodor;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.melterix.menu.CheckBoxItem;
import com.melterix.menu.CheckItem;
import com.melterix.menu.GradientBar;
import com.melterix.menu.MenuItem;
import com.melterix.menu.OptionPicker;
import com.melterix.menu.ScrollLabel;
import com.melterix.menu.ScrollMenu;
import com.melterix.menu.SelectableItem;
import com.melterix.menu.Spacer;
import com.melterix.menu.TextInputItem;
import com.melterix.menu.TextLabel;
import com.melterix.menu.TextValueItem;

import multime.MultiME;

/**
 * The main screen: the saved cities, a new city, the settings. A city's popup and its forecast
 * view are drawn over it, and so is a message box until the next key.
 */
public final class MainMenu extends AppConstants {
    /**
     * Indexed by the melody picker's choice minus one: choice 1 gives null (no file), choice 2 the
     * WAV file and choice 3 the MIDI file.
     */
    private static final String[] soundFiles = {null, "melody.wav", "melody.mid"};

    /**
     * Replaced by a new ScrollMenu on every refresh, and null before the first refresh.
     */
    ScrollMenu list;
    /** The list's rows, in order. */
    Vector rows = new Vector();
    /**
     * Non-null while a city's popup is open; paint draws it over the list.
     */
    ScrollMenu popup;
    /**
     * Non-null while a forecast is shown; it is painted instead of the list.
     */
    ScrollMenu view;
    /**
     * Drawn over everything; the next key clears it.
     */
    MessageBox message;
    private DateHelper dateHelper = new DateHelper();

    TextInputItem nameInput = new TextInputItem(24, 0x17);
    SelectableItem updateAllItem = new SelectableItem(getString(1));
    SelectableItem addItem = new SelectableItem(getString(3));
    SelectableItem addAndLoadItem = new SelectableItem(getString(4));
    SelectableItem exitItem = new SelectableItem(getString(14));
    CheckBoxItem soundItem = new CheckBoxItem(getString(6));
    /**
     * These field initializers read settings when MainMenu is constructed, so saved values appear
     * only if SplashScreen has loaded them by then.
     */
    OptionPicker melodyPicker = new OptionPicker(new String[]{getString(10), getString(29), getString(30)}, Integer.parseInt(settings[2]));
    CheckItem melodyItem = new CheckItem(getString(7), settings[3].equals("1"), false);
    OptionPicker variantPicker = new OptionPicker(new String[]{getString(18), getString(19)}, Integer.parseInt(settings[4]));
    /**
     * The picker is one ahead of settings[5]: the saved "0" (today) selects choice 1, and keep
     * subtracts one again.
     */
    OptionPicker dayPicker = new OptionPicker(new String[]{getString(20), getString(21), getString(22)}, Integer.parseInt(settings[5]) + 1);
    OptionPicker dateStylePicker = new OptionPicker(new String[]{getString(23), getString(27), getString(28)}, Integer.parseInt(settings[6]));
    CheckItem keysItem = new CheckItem(getString(8), settings[7].equals("1"), false);

    static {
        MultiME.classLoaded("com.melterix.k");
    }

    public MainMenu() {
        this.setFullScreenMode(fullScreen);
        // A static field, so it holds the most recently constructed MainMenu.
        MenuItem.canvas = this;
        this.soundItem.setChecked(settings[1].equals("1"));
    }

    /** Rebuilds the rows from menuItems and the settings, stores both and repaints. */
    public final void refresh() {
        // The selected row is remembered as an object, so the selection can follow it into the
        // rebuilt list. On the first call there is no list and nothing is remembered.
        Object selected = this.list == null ? null : this.rows.elementAt(this.list.selectedIndex);
        this.dateHelper.advanceTime(0L);
        // The list's title is the current date and time.
        this.list = new ScrollMenu(this.dateHelper.formatDate(2, 1, 0, '.') + " " + this.dateHelper.getTime());
        this.rows.removeAllElements();
        this.add(new GradientBar(getString(0)));
        // City rows follow the first header in menuItems order; fire and popupAction find a city
        // by locating its row in menuItems.
        for (int i = 0; i < menuItems.size(); ++i) {
            this.add(getItem(i));
        }
        this.add(this.updateAllItem);
        this.add(new Spacer());
        this.add(new GradientBar(getString(2)));
        this.add(this.nameInput);
        this.add(this.addItem);
        this.add(this.addAndLoadItem);
        this.add(new Spacer());
        this.add(new GradientBar(getString(5)));
        this.add(this.soundItem);
        this.add(this.melodyPicker);
        this.add(this.melodyItem);
        this.add(this.variantPicker);
        this.add(this.dayPicker);
        this.add(this.dateStylePicker);
        this.add(this.keysItem);
        // Built new on each refresh, so it shows totalBytes as it is at that moment.
        this.add(new TextLabel(getString(15) + " " + totalBytes));
        this.add(this.exitItem);
        // Also clears the focus that the kept rows had in the last list.
        int index = this.rows.indexOf(selected);
        // When the remembered row is gone, for example a deleted city, indexOf gives -1 and the
        // new list's own default index is kept.
        this.list.setSelectedIndexSilently(index >= 0 ? index : this.list.selectedIndex);
        // Each rebuild also saves, so a deleted city is removed from the cities record here.
        this.keep();
        this.repaint();
    }

    /**
     * Adds to both list and rows, so a position in rows is the same position in the list.
     */
    private void add(MenuItem row) {
        this.list.addItem(row);
        this.rows.addElement(row);
    }

    protected final void paint(Graphics g) {
        if (this.view != null) {
            this.view.paint(g);
        } else {
            this.list.paint(g);
            if (this.popup != null) {
                this.popup.paint(g);
            }
        }
        if (this.message != null) {
            // Resets the translation left by the menus, so the message box is drawn in screen
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            this.message.draw(g);
        }
    }

    public void __keyPressed(int key) {
        if (this.message != null) {
            // The key only dismisses the message and does nothing else.
            this.message = null;
        } else if (this.view != null) {
            if (key == cancelKey) {
                this.view = null;
            } else {
                this.view.handleKey(key);
            }
        } else if (this.popup != null) {
            if (key == cancelKey) {
                this.popup = null;
            } else if (!this.popup.handleKey(key) && key == keyFire) {
                this.popupAction(this.popup.selectedIndex);
            }
        } else if (!this.list.handleKey(key) && key == keyFire) {
            this.fire();
        } else if (key == keyFire || key == keyLeft || key == keyRight) {
            // A setting may have changed.
            this.keep();
        }
        this.repaint();
    }

    private void fire() {
        Object row = this.rows.elementAt(this.list.selectedIndex);
        // Only rows that are also in menuItems are cities. The three popup entries, in order, are
        // the actions 0, 1 and 2 of popupAction.
        if (menuItems.indexOf(row) >= 0) {
            this.popup = new ScrollMenu(((TextValueItem) row).getTitle());
            this.popup.isPopup = true;
            this.popup.addItem(new SelectableItem(getString(11)));
            this.popup.addItem(new SelectableItem(getString(12)));
            this.popup.addItem(new SelectableItem(getString(13)));
        } else if (row == this.updateAllItem) {
            // Mode 2 with no single city updates all of them.
            this.startLoad(2, -1);
        } else if (row == this.addItem || row == this.addAndLoadItem) {
            if (this.nameInput.getText().length() == 0) {
                // An empty name starts nothing and only shows a hint.
                this.message = new MessageBox(getString(2), getString(17));
            } else {
                // Mode 1 adds the city and mode 4 adds and loads it.
                this.startLoad(row == this.addItem ? 1 : 4, -1);
            }
        } else if (row == this.exitItem) {
            ((ClimateControl) midlet).exit();
        }
    }

    private void popupAction(int action) {
        // The list's selection cannot change while the popup is open, because keys go to the
        // popup, so this is the city the popup was opened for.
        int city = menuItems.indexOf(this.rows.elementAt(this.list.selectedIndex));
        TextValueItem item = getItem(city);
        // The popup is closed before the action, so a following refresh, view or message is not
        // drawn under it.
        this.popup = null;
        if (action == 0) {
            this.showForecast(item);
        } else if (action == 1) {
            this.startLoad(3, city);
        } else {
            // The row goes first; then the forecast store named by the city's value is deleted,
            // the same name showForecast reads.
            menuItems.removeElementAt(city);
            try {
                RecordStore.deleteRecordStore(item.getValue());
            } catch (RecordStoreException e) {
                // Nothing was saved for it.
            }
            this.refresh();
        }
    }

    private void showForecast(TextValueItem item) {
        // A forecast is the one record of the store named by the city's value.
        byte[] forecast = loadRecord(item.getValue());
        if (forecast == null) {
            this.message = new MessageBox(item.getTitle(), getString(25));
            return;
        }
        this.view = new ScrollMenu(item.getTitle());
        // The selected day as seconds: for example dayIndex 2 gives 172800.
        long seconds = dayIndex * 86400L;
        // Style 1 is the short day, style 2 the long day, and any other value the numeric day.
        int style = this.dateStylePicker.getSelected();
        this.view.addItem(new TextLabel(style == 1 ? this.dateHelper.formatShortDay(seconds)
                : style == 2 ? this.dateHelper.formatLongDay(seconds) : this.dateHelper.formatNumericDay(seconds)));
        Vector lines = lines(forecast);
        for (int i = 0; i < lines.size(); ++i) {
            // Each forecast line is a selectable row, so the view can move through all the lines.
            ScrollLabel line = new ScrollLabel((String) lines.elementAt(i), 0, 0);
            line.selectable = true;
            this.view.addItem(line);
        }
    }

    private void startLoad(int loadMode, int cityIndex) {
        mode = loadMode;
        // The name input is copied into city even for update modes, where it may be empty.
        city = this.nameInput.getText();
        cityTitle = city;
        selectedIndex = cityIndex;
        // A new Vector, so allCities stays unchanged when menuItems is edited later.
        allCities = new Vector();
        for (int i = 0; i < menuItems.size(); ++i) {
            allCities.addElement(menuItems.elementAt(i));
        }
        // Marked before keep, so the saved settings record shows that a load is under way.
        settings[0] = "1";
        messageShown = false;
        this.keep();
        ((ClimateControl) midlet).showLoadingScreen();
    }

    /** Takes the settings from their rows and stores them and the cities. */
    private void keep() {
        settings[1] = this.soundItem.isChecked() ? "1" : "0";
        settings[2] = String.valueOf(this.melodyPicker.getSelected());
        settings[3] = this.melodyItem.checked ? "1" : "0";
        settings[4] = String.valueOf(this.variantPicker.getSelected());
        settings[5] = String.valueOf(this.dayPicker.getSelected() - 1);
        settings[6] = String.valueOf(this.dateStylePicker.getSelected());
        settings[7] = this.keysItem.checked ? "1" : "0";
        // Picker choices run from 1 to 3, giving soundFiles indices 0 to 2.
        soundFile = soundFiles[this.melodyPicker.getSelected() - 1];
        autoPlay = this.melodyItem.checked;
        variant = this.variantPicker.getSelected();
        dayIndex = this.dayPicker.getSelected() - 1;
        digitKeysEnabled = this.keysItem.checked;

        // The settings record has one value per line in array order; SplashScreen copies the lines
        // back by position.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < settings.length; ++i) {
            text.append(settings[i]).append('\n');
        }
        saveRecord("settings", bytes(text.toString()));
        text = new StringBuffer();
        for (int i = 0; i < menuItems.size(); ++i) {
            TextValueItem item = getItem(i);
            // Three lines per city (title, value, index); SplashScreen reads the record back in
            // groups of three.
            text.append(item.getTitle()).append('\n').append(item.getValue()).append('\n').append(item.getIndex()).append('\n');
        }
        saveRecord("cities", bytes(text.toString()));
    }

    /**
     * UTF-8 matches the decoding in AppConstants.lines.
     */
    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.k");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
