// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl.spi.policy;

import com.sap.vmc.cache.spi.Pluggable;

import java.util.Properties;

/**
 * The engine's LRU policy; no quota of the in-memory regions is enforced.
 */
public class LRUEvictionPolicy implements Pluggable
{
  public void init (String name, Properties props)
  {
  }
}
