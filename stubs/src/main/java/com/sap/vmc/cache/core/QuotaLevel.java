// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

public enum QuotaLevel
{
  START_OF_EVICTION_LIMIT, CRITICAL_LIMIT, UPPER_LIMIT
}
