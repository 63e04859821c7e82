/*
 * Formats dates and times from one Calendar that advanceTime sets to the current clock plus a
 * class-wide offset plus a requested number of seconds. The day formatters move the calendar
 * forward and read weekday, day and month into text built from the Messages table. Each then calls
 * advanceTime(0), so later reads see the offset-only time again. formatDate and the getters read
 * whatever time was last set; before any advanceTime call, that is the time at which the instance
 * was created.
 */
package com.elnodor;

import java.util.Calendar;
import java.util.Date;

import multime.MultiME;

public final class DateHelper {
    
    private Calendar calendar = Calendar.getInstance();
    private Date now = new Date();
    private String[] dateParts = new String[5];
    private long targetTime;
    /**
     * Static, so every DateHelper shares one offset; setOffsetSeconds on any instance changes it
     * for all of them.
     */
    static long offsetSeconds;
    /**
     * Indexed by Calendar.MONTH, which is 0 for January, so the twelve entries cover every month.
     */
    private String[] monthShortNames = new String[]{lookup(74), lookup(75), lookup(76), lookup(77), lookup(78), lookup(79), lookup(80), lookup(81), lookup(82), lookup(83), lookup(84), lookup(85)};
    private String[] monthNames = new String[]{lookup(86), lookup(87), lookup(88), lookup(89), lookup(90), lookup(91), lookup(92), lookup(93), lookup(94), lookup(95), lookup(96), lookup(97)};
    // Indexed by Calendar.DAY_OF_WEEK, which starts at 1
    private String[] dayNames = new String[]{lookup(67), lookup(68), lookup(69), lookup(70), lookup(71), lookup(72), lookup(73), lookup(67)};

    static {
        MultiME.classLoaded("com.melterix.i");
    }
    
    private static String lookup(int index) {return Messages.texts[index];}
    
    public final void setOffsetSeconds(long seconds) {offsetSeconds = seconds;}
    
    public final void advanceTime(long seconds) {
        // Example: an offsetSeconds of 3600 and a seconds argument of 86400 put the calendar 25
        // hours ahead of the device clock.
        this.targetTime = System.currentTimeMillis() + (offsetSeconds + seconds) * 1000L;
        this.now.setTime(this.targetTime);
        this.calendar.setTime(this.now);
    }
    
    /**
     * Joins three of the dateParts slots: 0 is the year, 1 the two-digit month and 2 the two-digit
     * day. For example, (2, 1, 0, '.') gives day.month.year. Only slots 0 to 2 are filled by this
     * method.
     */
    public final String formatDate(int first, int second, int third, char separator) {
        int month = this.calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added before padding.
        String monthText = String.valueOf(month + 1);
        String dayText = String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH));
        this.dateParts[0] = String.valueOf(this.calendar.get(Calendar.YEAR));
        // Pads to two digits: month 3 becomes "03" and month 11 stays "11".
        this.dateParts[1] = monthText.length() < 2 ? "0" + monthText : monthText;
        this.dateParts[2] = dayText.length() < 2 ? "0" + dayText : dayText;
        return this.dateParts[first] + separator + this.dateParts[second] + separator + this.dateParts[third];
    }
    
    public final String formatShortDay(long seconds) {
        this.advanceTime(seconds);
        // The trailing " -" is part of the returned text.
        String result = this.dayNames[this.calendar.get(Calendar.DAY_OF_WEEK)] + " " + String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)) + " " + this.monthShortNames[this.calendar.get(Calendar.MONTH)] + " -";
        // Puts the calendar back to the offset-only time, so the seconds passed in do not leak
        // into later getter calls.
        this.advanceTime(0L);
        return result;
    }
    
    public final String formatLongDay(long seconds) {
        this.advanceTime(seconds);
        String result = this.dayNames[this.calendar.get(Calendar.DAY_OF_WEEK)] + " " + String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)) + " " + this.monthNames[this.calendar.get(Calendar.MONTH)] + " -";
        this.advanceTime(0L);
        return result;
    }
    
    public final String formatNumericDay(long seconds) {
        this.advanceTime(seconds);
        String monthText = String.valueOf(this.calendar.get(Calendar.MONTH) + 1);
        // For example, day 7 of month index 2 gives "7.03", with the weekday name in front.
        String result = this.dayNames[this.calendar.get(Calendar.DAY_OF_WEEK)] + " " + String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)) + "." + (monthText.length() < 2 ? "0" + monthText : monthText) + " -";
        this.advanceTime(0L);
        return result;
    }
    
    public final int getYear() {return this.calendar.get(Calendar.YEAR);}
    
    public final int getMonth() {return this.calendar.get(Calendar.MONTH);}
    
    public final int getDay() {return this.calendar.get(Calendar.DAY_OF_MONTH);}
    
    public final String getTime() {
        // HOUR_OF_DAY is 0 to 23, so 9:05 comes out as "09:05".
        String hours = String.valueOf(this.calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.valueOf(this.calendar.get(Calendar.MINUTE));
        String hoursText = hours.length() < 2 ? "0" + hours : hours;
        String minutesText = minutes.length() < 2 ? "0" + minutes : minutes;
        return hoursText + ":" + minutesText;
    }
    
    /**
     * For example, 13:45 gives 13 * 60 + 45 = 825.
     */
    public final int getMinutesOfDay() {return this.calendar.get(Calendar.HOUR_OF_DAY) * 60 + this.calendar.get(Calendar.MINUTE);}
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.i");
    }
    
    public static void staticSuperCleaningRoutine() {
        // Clears the offset shared by all instances.
        offsetSeconds = 0L;
    }
}
