/*
 * Holds every user-visible text in one array, read by index through AppConstants.getString; the
 * row comments mark each block of ten.
 */
package com.elnodor;

import multime.MultiME;

/**
 * The app's texts. The loader, the message boxes and DateHelper read fixed indices (9, 16, 24-26,
 * 44-46, 67-97, 106); the others carry the menu's own texts.
 */
public final class Messages {
    /**
     * Positions are fixed by callers: 67 to 73 run from Saturday to Friday, 74 to 85 are the short
     * month names and 86 to 97 the long ones. Inserting or removing an entry shifts every later
     * index.
     */
    public static final String[] texts = new String[]{
        // 0-9
        "Cities", "Update all", "New city", "Add", "Add and load", "Settings", "Sound", "Play melody", "Keys 2/8 scroll", "Town not found",
        // 10-19
        "Alert tone", "Forecast", "Update", "Delete", "Exit", "Downloaded, bytes:", "Cancelled", "Type a name first", "Type: short", "Type: detailed",
        // 20-29
        "Day: today", "Day: tomorrow", "Day: in 2 days", "Date: short", "Loading cancelled", "No data", "Error", "Date: long", "Date: numeric", "Melody: WAV",
        // 30-39
        "Melody: MIDI", "Climate Control", "", "", "", "", "", "", "", "",
        // 40-49
        "", "", "", "", "Connecting", "Downloading", "Loaded", "", "", "",
        // 50-59
        "", "", "", "", "", "", "", "", "", "",
        // 60-69
        "", "", "", "", "", "", "", "Saturday", "Sunday", "Monday",
        // 70-79
        "Tuesday", "Wednesday", "Thursday", "Friday", "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        // 80-89
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "January", "February", "March", "April",
        // 90-99
        "May", "June", "July", "August", "September", "October", "November", "December", "", "",
        // 100-106
        "", "", "", "", "", "", "of"
    };

    static {
        MultiME.classLoaded("com.melterix.c");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.c");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
