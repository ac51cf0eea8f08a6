package com.sap.util.cache.impl.util;

import com.sap.util.cache.EvictionPeriod;

public class EvictionPeriodMapper {

  /**
   * The predefined HOURLY, DAILY and WEEKLY constants are matched by identity and map to the other
   * type's constants. Any other period is rebuilt from its days, hours and minutes, and a null
   * period ("no period") maps to null.
   */
  public static EvictionPeriod map(com.sap.vmc.cache.core.EvictionPeriod period) {
    if (period==null) {
      return null;
    }
    if (period==com.sap.vmc.cache.core.EvictionPeriod.HOURLY) {
      return EvictionPeriod.HOURLY;
    }
    if (period==com.sap.vmc.cache.core.EvictionPeriod.DAILY) {
      return EvictionPeriod.DAILY;
    }
    if (period==com.sap.vmc.cache.core.EvictionPeriod.WEEKLY) {
      return EvictionPeriod.WEEKLY;
    }
    return new EvictionPeriod(period.getDays(), period.getHours(), period.getMinutes());
  }

  
  public static com.sap.vmc.cache.core.EvictionPeriod map(EvictionPeriod period) {
    if (period==null) {
      return null;
    }
    if (period==EvictionPeriod.HOURLY) {
      return com.sap.vmc.cache.core.EvictionPeriod.HOURLY;
    }
    if (period==EvictionPeriod.DAILY) {
      return com.sap.vmc.cache.core.EvictionPeriod.DAILY;
    }
    if (period==EvictionPeriod.WEEKLY) {
      return com.sap.vmc.cache.core.EvictionPeriod.WEEKLY;
    }
    return new com.sap.vmc.cache.core.EvictionPeriod(period.getDays(), period.getHours(), period.getMinutes());
  }

}
