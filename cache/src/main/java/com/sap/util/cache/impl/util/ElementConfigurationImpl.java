/*
 * Holds an entry's time to live, absolute eviction time and eviction period, with value-based
 * equality, hashing, cloning and text form. The no-argument constructor sets the -1, -1, null
 * defaults, and only the setAbsEvictionTime overloads check a time against the clock.
 */
package com.sap.util.cache.impl.util;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.ElementConfigurationInfo;
import com.sap.util.cache.EvictionPeriod;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.io.Serializable;

public class ElementConfigurationImpl implements ElementConfiguration, Serializable, Cloneable {

  public ElementConfigurationImpl() {
    initDefault();
  }

  
  /**
   * The values are taken as they are, without the time check of setAbsEvictionTime: the
   * attributes of an entry whose eviction time has passed are built this way too.
   */
  public ElementConfigurationImpl(long timeToLive, long absEvictionTime, EvictionPeriod period) {
    this.timeToLive=timeToLive;
    this.absEvictionTime=absEvictionTime;
    this.period=period;
  }
  
  public ElementConfigurationImpl(ElementConfigurationInfo elmConf) {
    // A null argument fails here with a named message.
    if (elmConf==null) {
      throw new NullPointerException("The parameter \"elmConf\" is null");
    }
    absEvictionTime=elmConf.getAbsEvictionTime();
    timeToLive=elmConf.getTimeToLive();
    period=elmConf.getEvictionPeriod();
  }

  public void setTimeToLive(long interval) {
    timeToLive=interval;
  }

  public void setAbsEvictionTime(long time) {
    // Only positive times earlier than System.currentTimeMillis are rejected, so zero, -1 and any
    // negative value pass, as does a time equal to the current millisecond.
    if ((time>0) && (time<System.currentTimeMillis())) {
      throw new IllegalArgumentException("Provided time value is set in the past");
    }
    absEvictionTime=time;
  }
  
  public void setAbsEvictionTime(long time, EvictionPeriod period) {
    if ((time>0)&&(time<System.currentTimeMillis())) {
      throw new IllegalArgumentException("Provided time value is set in the past");
    }
    absEvictionTime=time;
    this.period=period;
  }

  public void setAbsEvictionTime(long time, int day, int hour, int min) {
    // Delegates so the same past-time check runs; the period object is built before the check,
    // even when the time is then rejected.
    setAbsEvictionTime(time, new EvictionPeriod(day,hour,min));
  }

  public void setEvictionPeriod(EvictionPeriod period) {
    this.period=period;
  }

  public long getTimeToLive() {
    return timeToLive;
  }

  public long getAbsEvictionTime() {
    return absEvictionTime;
  }

  public EvictionPeriod getEvictionPeriod() {
    return period;
  }

  public boolean equals(Object anObject) {
    if (anObject==null) return false;
    // Exact class comparison, so a subclass instance never equals this class and the reverse.
    if (!anObject.getClass().equals(this.getClass())) return false;
    ElementConfigurationImpl elmConf=(ElementConfigurationImpl)anObject;

    if (elmConf.timeToLive!=timeToLive) return false;
    if (elmConf.absEvictionTime!=absEvictionTime) return false;
    // Two null periods are equal; a null period against a non-null one falls through to false.
    if ((elmConf.period==null)&&(this.period==null)) return true;
    if ((elmConf.period!=null)&&(elmConf.period.equals(this.period))) return true;
    return false;
  }

  public int hashCode() {
    int periodHash;
    if (period==null) {
      periodHash=15;
    } else {
      periodHash=period.hashCode();
    }
    // The longs are XORed, then cast, keeping the low 32 bits; for the defaults -1^-1 is 0 and
    // 0^15 gives 15.
    return (int) (timeToLive^absEvictionTime^periodHash);
  }

  public Object clone() {
    Object configClone = null;
    try {
      // Object.clone copies shallowly, so the clone shares the same EvictionPeriod; if it throws,
      // the exception is traced and null is returned.
      configClone = super.clone();
    } catch(CloneNotSupportedException e) {
      Tracer tracer = TracerFactory.getTracer(ElementConfigurationImpl.class);
      tracer.catching(e);
    }

    return configClone;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ElementConfigurationImpl [");
    
    buffer.append("absEvictionTime=").append(getAbsEvictionTime());
    buffer.append(", period=").append(getEvictionPeriod());
    buffer.append(", timeToLive=").append(getTimeToLive());
    buffer.append("]");
    return buffer.toString();
  }


  private void initDefault() {
    timeToLive=-1;
    absEvictionTime=-1;
    period=null;
  }

  private long absEvictionTime;
  private long timeToLive;
  private EvictionPeriod period;
}
