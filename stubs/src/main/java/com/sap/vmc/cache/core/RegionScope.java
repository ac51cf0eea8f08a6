// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.core;

public enum RegionScope
{
  SCOPE_NONE, SCOPE_LOCAL, SCOPE_INSTANCE, SCOPE_CLUSTER
}
