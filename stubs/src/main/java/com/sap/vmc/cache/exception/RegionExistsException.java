// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.exception;

public class RegionExistsException extends CacheException
{
  public RegionExistsException (String message)
  {
    super (message) ;
  }
}
