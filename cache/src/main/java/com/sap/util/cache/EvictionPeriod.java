/*
 * Holds a period as days, hours and minutes, and compares periods only by their total length in
 * milliseconds, so 1 day equals 0 days and 24 hours.
 */
package com.sap.util.cache;

import java.io.Serializable;

/**
 * The period by which an absolute eviction time repeats. Immutable.
 */
public class EvictionPeriod implements Serializable {

    public static final EvictionPeriod HOURLY = new EvictionPeriod(0, 1, 0);
    public static final EvictionPeriod DAILY = new EvictionPeriod(1, 0, 0);
    public static final EvictionPeriod WEEKLY = new EvictionPeriod(7, 0, 0);

    private final int days;
    private final int hours;
    private final int minutes;

    public EvictionPeriod(int days, int hours, int minutes) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * Example: DAILY gives ((1*24 + 0)*60 + 0) = 1440 minutes, times 60000 = 86,400,000 ms; the
     * 24L keeps the arithmetic in long.
     */
    public long getMilliSeconds() {
        return ((days * 24L + hours) * 60 + minutes) * 60000;
    }

    public boolean equals(Object o) {
        return (o instanceof EvictionPeriod) && ((EvictionPeriod) o).getMilliSeconds() == getMilliSeconds();
    }

    /**
     * Built from the same millisecond total as equals, so equal periods hash alike.
     */
    public int hashCode() {
        return (int) getMilliSeconds();
    }

    public String toString() {
        return "EvictionPeriod [days=" + days + ", hours=" + hours + ", minutes=" + minutes + "]";
    }

}
