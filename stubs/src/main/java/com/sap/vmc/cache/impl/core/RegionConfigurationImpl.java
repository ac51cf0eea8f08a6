// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl.core;

import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.core.RegionConfigurationInfo;
import com.sap.vmc.cache.core.RegionScope;

import java.util.HashMap;
import java.util.Map;

/**
 * The one configuration object of a region. An unset quota is 0.
 */
public class RegionConfigurationImpl implements RegionConfigurationInfo, RegionConfiguration
{
  private final String regionName ;
  private final int id ;
  private RegionScope invalidationScope = RegionScope.SCOPE_LOCAL ;
  private final Map sizeQuota = new HashMap() ;
  private final Map countQuota = new HashMap() ;
  private boolean traceMode ;
  private boolean synchronous ;

  public RegionConfigurationImpl (String regionName, int id)
  {
    this.regionName = regionName ;
    this.id = id ;
  }

  public String getRegionName ()
  {
    return regionName ;
  }

  public void setStoragePluginName (String name)
  {
  }

  public void setEvictionPolicyName (String name)
  {
  }

  public synchronized void setInvalidationScope (RegionScope scope)
  {
    invalidationScope = scope ;
  }

  public synchronized void setSizeQuota (Map quota)
  {
    sizeQuota.putAll (quota) ;
  }

  public synchronized void setCountQuota (Map quota)
  {
    countQuota.putAll (quota) ;
  }

  public synchronized void setTraceMode (boolean traceMode)
  {
    this.traceMode = traceMode ;
  }

  public synchronized void setSynchronous (boolean synchronous)
  {
    this.synchronous = synchronous ;
  }

  public void setClientDependent (boolean clientDependent)
  {
  }

  public RegionScope getRegionScope ()
  {
    return RegionScope.SCOPE_LOCAL ;
  }

  public synchronized RegionScope getInvalidationScope ()
  {
    return invalidationScope ;
  }

  public int getSizeQuota (QuotaLevel level)
  {
    return (int) getSizeQuotaLong (level) ;
  }

  public synchronized long getSizeQuotaLong (QuotaLevel level)
  {
    Number value = (Number) sizeQuota.get (level) ;
    return (value == null) ? 0 : value.longValue() ;
  }

  public synchronized int getCountQuota (QuotaLevel level)
  {
    Number value = (Number) countQuota.get (level) ;
    return (value == null) ? 0 : value.intValue() ;
  }

  public int getId ()
  {
    return id ;
  }

  public synchronized boolean getTraceMode ()
  {
    return traceMode ;
  }

  public synchronized boolean isSynchronous ()
  {
    return synchronous ;
  }
}
