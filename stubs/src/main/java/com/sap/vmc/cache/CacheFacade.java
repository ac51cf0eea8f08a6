// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache;

import com.sap.vmc.cache.exception.CacheException;

import java.util.Map;

public interface CacheFacade extends CacheGroup
{
  public void put (String key, Object value, String group) throws CacheException ;

  public void put (Map keyToObject, String group) throws CacheException ;

  public void put (String key, Object value, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (Map keyToObject, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (String key, Object value, Map attributes, String group) throws CacheException ;

  public void put (Map keyToObject, Map keyToAttributes, String group) throws CacheException ;

  public void put (String key, Object value, Map attributes, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (Map keyToObject, Map keyToAttributes, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void remove (Map attributes, String group) ;

  public void remove (Map attributes, String group, boolean synchronous, boolean suppressInvalidation) ;
}
