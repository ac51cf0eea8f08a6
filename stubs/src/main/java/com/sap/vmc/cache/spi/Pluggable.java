// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.spi;

import com.sap.vmc.cache.exception.CacheException;

import java.util.Properties;

public interface Pluggable
{
  public void init (String name, Properties props) throws CacheException ;
}
