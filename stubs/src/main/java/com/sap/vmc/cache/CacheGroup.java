// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache;

import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.exception.CacheException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface CacheGroup
{
  public ElementConfiguration getElementConfiguration () ;

  public void put (String key, Object value) throws CacheException ;

  public void put (Map keyToObject) throws CacheException ;

  public void put (String key, Object value, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (String key, Object value, Map attributes) throws CacheException ;

  public void put (Map keyToObject, Map keyToAttributes) throws CacheException ;

  public void put (String key, Object value, Map attributes, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void put (Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation) throws CacheException ;

  public void putAttributes (String key, Map attributes) throws CacheException ;

  public void putAttributes (Map keyToAttributes) throws CacheException ;

  public Object get (String key) ;

  public Object get (String key, boolean copy) ;

  public Map get (Set keys) ;

  public Map get (Set keys, boolean copy) ;

  public Map getAttributes (String key) ;

  public Map getAttributes (String key, boolean copy) ;

  public void remove (String key) ;

  public void remove (Set keys) ;

  public void remove (Map attributes) ;

  public void remove (String key, boolean synchronous, boolean suppressInvalidation) ;

  public void remove (Set keys, boolean synchronous, boolean suppressInvalidation) ;

  public void remove (Map attributes, boolean synchronous, boolean suppressInvalidation) ;

  public void remove () ;

  public boolean isEmpty () ;

  public boolean containsKey (String key) ;

  public Set keySet () ;

  public Collection values () ;
}
