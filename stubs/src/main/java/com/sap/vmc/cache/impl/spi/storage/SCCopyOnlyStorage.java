// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl.spi.storage;

import com.sap.vmc.cache.spi.Pluggable;

import java.util.Properties;

/**
 * The engine's copy-only storage; the entries themselves are kept by the region.
 */
public class SCCopyOnlyStorage implements Pluggable
{
  public void init (String name, Properties props)
  {
  }
}
