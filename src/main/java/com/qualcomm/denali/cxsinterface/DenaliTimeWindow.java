/*
 * Plain value holder: the no-argument constructor leaves all four fields at 0, and equals and
 * hashCode compare every field, so windows with equal fields match as map or set keys.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * A span of the week: from a day (0 = Sunday) and second of that day to another.
 */
public class DenaliTimeWindow {

    public int startDayOfWeek;
    public int startSecondOfDay;
    public int endDayOfWeek;
    public int endSecondOfDay;

    public DenaliTimeWindow() {
    }

    public DenaliTimeWindow(int startDayOfWeek, int startSecondOfDay, int endDayOfWeek, int endSecondOfDay) {
        this.startDayOfWeek = startDayOfWeek;
        this.startSecondOfDay = startSecondOfDay;
        this.endDayOfWeek = endDayOfWeek;
        this.endSecondOfDay = endSecondOfDay;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DenaliTimeWindow)) {
            return false;
        }
        DenaliTimeWindow window = (DenaliTimeWindow) other;
        return window.startDayOfWeek == startDayOfWeek && window.startSecondOfDay == startSecondOfDay
                && window.endDayOfWeek == endDayOfWeek && window.endSecondOfDay == endSecondOfDay;
    }

    @Override
    public int hashCode() {
        // Folds the fields with factor 31; for the whole-week window (0, 0, 6, 86399) this gives
        // ((0*31+0)*31+6)*31+86399 = 86585.
        return ((startDayOfWeek * 31 + startSecondOfDay) * 31 + endDayOfWeek) * 31 + endSecondOfDay;
    }
}
