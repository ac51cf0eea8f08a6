// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.exception;

public class WriteException extends CacheException
{
  public WriteException (String message)
  {
    super (message) ;
  }
}
