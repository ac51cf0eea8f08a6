// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.exception;

public class GroupNotExistsException extends CacheException
{
  public GroupNotExistsException (String message)
  {
    super (message) ;
  }
}
