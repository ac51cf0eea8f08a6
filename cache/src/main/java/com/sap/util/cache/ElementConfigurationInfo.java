package com.sap.util.cache;

/**
 * Expiry settings of the elements of a group. Times are milliseconds, -1 means not set; the
 * period may be null.
 */
public interface ElementConfigurationInfo {

    public long getAbsEvictionTime();

    public EvictionPeriod getEvictionPeriod();

    public long getTimeToLive();

}
