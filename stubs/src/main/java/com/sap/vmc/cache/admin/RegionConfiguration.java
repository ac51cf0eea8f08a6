// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.core.RegionScope;

import java.util.Map;

public interface RegionConfiguration
{
  public void setStoragePluginName (String name) ;

  public void setEvictionPolicyName (String name) ;

  public void setInvalidationScope (RegionScope scope) ;

  /**
   * QuotaLevel to Number; only the levels present change.
   */
  public void setSizeQuota (Map quota) ;

  public void setCountQuota (Map quota) ;

  public void setTraceMode (boolean traceMode) ;

  public void setSynchronous (boolean synchronous) ;

  public void setClientDependent (boolean clientDependent) ;
}
