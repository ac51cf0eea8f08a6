// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

public class EvictionPeriod
{
  public static final EvictionPeriod HOURLY = new EvictionPeriod (0, 1, 0) ;
  public static final EvictionPeriod DAILY = new EvictionPeriod (1, 0, 0) ;
  public static final EvictionPeriod WEEKLY = new EvictionPeriod (7, 0, 0) ;

  private final int days, hours, minutes ;

  public EvictionPeriod (int days, int hours, int minutes)
  {
    this.days = days ;
    this.hours = hours ;
    this.minutes = minutes ;
  }

  public int getDays ()
  {
    return days ;
  }

  public int getHours ()
  {
    return hours ;
  }

  public int getMinutes ()
  {
    return minutes ;
  }

  long getMilliSeconds ()
  {
    return ((days * 24L + hours) * 60 + minutes) * 60000 ;
  }
}
