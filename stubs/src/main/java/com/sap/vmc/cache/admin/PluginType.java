// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.admin;

public enum PluginType
{
  STORAGE_PLUGIN, EVICTION_PLUGIN
}
