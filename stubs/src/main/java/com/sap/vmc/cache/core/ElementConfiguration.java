// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

/**
 * The expiry settings of a group's entries; times in ms, -1 = not set.
 */
public class ElementConfiguration implements ElementConfigurationInfo
{
  private long timeToLive = -1 ;
  private long absEvictionTime = -1 ;
  private EvictionPeriod period ;

  public synchronized long getAbsEvictionTime ()
  {
    return absEvictionTime ;
  }

  public synchronized EvictionPeriod getEvictionPeriod ()
  {
    return period ;
  }

  public synchronized long getTimeToLive ()
  {
    return timeToLive ;
  }

  public synchronized void setTimeToLive (long interval)
  {
    timeToLive = interval ;
  }

  public synchronized void setAbsEvictionTime (long time)
  {
    absEvictionTime = time ;
  }

  public synchronized void setAbsEvictionTime (long time, EvictionPeriod period)
  {
    absEvictionTime = time ;
    this.period = period ;
  }

  public void setAbsEvictionTime (long time, int day, int hour, int min)
  {
    setAbsEvictionTime (time, new EvictionPeriod (day, hour, min)) ;
  }

  public synchronized void setEvictionPeriod (EvictionPeriod period)
  {
    this.period = period ;
  }

  /**
   * When an entry put now expires: now + time to live, or the absolute time moved forward by the
   * period until it lies ahead; 0 = never.
   */
  public synchronized long expiresAt (long now)
  {
    if (timeToLive > 0) return now + timeToLive ;
    if (absEvictionTime <= 0) return 0 ;
    long at = absEvictionTime ;
    if (period != null && period.getMilliSeconds() > 0) {
      while (at <= now) at += period.getMilliSeconds() ;
    }
    return at ;
  }
}
