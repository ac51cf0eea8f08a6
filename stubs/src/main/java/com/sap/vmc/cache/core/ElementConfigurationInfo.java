// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

public interface ElementConfigurationInfo
{
  public long getAbsEvictionTime () ;

  public EvictionPeriod getEvictionPeriod () ;

  public long getTimeToLive () ;
}
