/*
 * Writable form of the expiry settings, adding setters for time-to-live, absolute eviction time
 * and repeat period.
 */
package com.sap.util.cache;

public interface ElementConfiguration extends ElementConfigurationInfo {

    public void setTimeToLive(long interval);

    public void setAbsEvictionTime(long time);

    public void setAbsEvictionTime(long time, EvictionPeriod period);

    public void setAbsEvictionTime(long time, int day, int hour, int min);

    public void setEvictionPeriod(EvictionPeriod period);

}
