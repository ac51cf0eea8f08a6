// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

public interface RegionConfigurationInfo
{
  public RegionScope getRegionScope () ;

  public RegionScope getInvalidationScope () ;

  public int getSizeQuota (QuotaLevel level) ;

  public long getSizeQuotaLong (QuotaLevel level) ;

  public int getCountQuota (QuotaLevel level) ;

  public int getId () ;

  public boolean getTraceMode () ;

  public boolean isSynchronous () ;
}
