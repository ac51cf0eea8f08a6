// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.exception.CacheException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named group of a region, or, with the name null, the region's facade: its puts go to the
 * default group and its reads and removes act on the whole region. The synchronous and
 * suppress-invalidation flags have no effect in one process.
 */
class GroupView implements CacheFacade
{
  private final LocalRegion region ;
  private final String name ;
  private final ElementConfiguration config = new ElementConfiguration() ;

  GroupView (LocalRegion region, String name)
  {
    this.region = region ;
    this.name = name ;
  }

  public ElementConfiguration getElementConfiguration ()
  {
    return config ;
  }

  public void put (String key, Object value) throws CacheException
  {
    region.store (key, value, null, false, name, config) ;
  }

  public void put (Map keyToObject) throws CacheException
  {
    put (keyToObject, (Map) null) ;
  }

  public void put (String key, Object value, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (key, value) ;
  }

  public void put (Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (keyToObject) ;
  }

  public void put (String key, Object value, Map attributes) throws CacheException
  {
    region.store (key, value, attributes, true, name, config) ;
  }

  public void put (Map keyToObject, Map keyToAttributes) throws CacheException
  {
    Iterator it = keyToObject.entrySet().iterator() ;
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next() ;
      if (keyToAttributes == null) put ((String) entry.getKey(), entry.getValue()) ;
      else put ((String) entry.getKey(), entry.getValue(), (Map) keyToAttributes.get (entry.getKey())) ;
    }
  }

  public void put (String key, Object value, Map attributes, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (key, value, attributes) ;
  }

  public void put (Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (keyToObject, keyToAttributes) ;
  }

  public void putAttributes (String key, Map attributes) throws CacheException
  {
    region.storeAttributes (key, attributes, name) ;
  }

  public void putAttributes (Map keyToAttributes) throws CacheException
  {
    Iterator it = keyToAttributes.entrySet().iterator() ;
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next() ;
      putAttributes ((String) entry.getKey(), (Map) entry.getValue()) ;
    }
  }

  public Object get (String key)
  {
    return get (key, false) ;
  }

  public Object get (String key, boolean copy)
  {
    LocalRegion.Entry entry = region.find (key, name, true) ;
    if (entry == null) return null ;
    return copy ? copyOf (entry.value) : entry.value ;
  }

  public Map get (Set keys)
  {
    return get (keys, false) ;
  }

  public Map get (Set keys, boolean copy)
  {
    Map result = new LinkedHashMap() ;
    Iterator it = keys.iterator() ;
    while (it.hasNext()) {
      String key = (String) it.next() ;
      Object value = get (key, copy) ;
      if (value != null) result.put (key, value) ;
    }
    return result ;
  }

  public Map getAttributes (String key)
  {
    return getAttributes (key, false) ;
  }

  public Map getAttributes (String key, boolean copy)
  {
    LocalRegion.Entry entry = region.find (key, name, false) ;
    if (entry == null) return null ;
    return copy ? (Map) copyOf (entry.attributes) : entry.attributes ;
  }

  public void remove (String key)
  {
    region.remove (key, name) ;
  }

  public void remove (Set keys)
  {
    Iterator it = keys.iterator() ;
    while (it.hasNext()) remove ((String) it.next()) ;
  }

  public void remove (Map attributes)
  {
    region.removeMatching (attributes, name) ;
  }

  public void remove (String key, boolean synchronous, boolean suppressInvalidation)
  {
    remove (key) ;
  }

  public void remove (Set keys, boolean synchronous, boolean suppressInvalidation)
  {
    remove (keys) ;
  }

  public void remove (Map attributes, boolean synchronous, boolean suppressInvalidation)
  {
    remove (attributes) ;
  }

  public void remove ()
  {
    region.removeMatching (null, name) ;
  }

  public boolean isEmpty ()
  {
    return keySet().isEmpty() ;
  }

  public boolean containsKey (String key)
  {
    return region.find (key, name, true) != null ;
  }

  public Set keySet ()
  {
    return new LinkedHashSet (region.keys (name, true)) ;
  }

  public Collection values ()
  {
    List values = new ArrayList() ;
    Iterator it = region.keys (name, true).iterator() ;
    while (it.hasNext()) {
      Object value = get ((String) it.next()) ;
      if (value != null) values.add (value) ;
    }
    return values ;
  }

//   CacheFacade: puts into a named group, which must exist
  public void put (String key, Object value, String group) throws CacheException
  {
    region.existingGroup (group).put (key, value) ;
  }

  public void put (Map keyToObject, String group) throws CacheException
  {
    region.existingGroup (group).put (keyToObject) ;
  }

  public void put (String key, Object value, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (key, value, group) ;
  }

  public void put (Map keyToObject, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (keyToObject, group) ;
  }

  public void put (String key, Object value, Map attributes, String group) throws CacheException
  {
    region.existingGroup (group).put (key, value, attributes) ;
  }

  public void put (Map keyToObject, Map keyToAttributes, String group) throws CacheException
  {
    region.existingGroup (group).put (keyToObject, keyToAttributes) ;
  }

  public void put (String key, Object value, Map attributes, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (key, value, attributes, group) ;
  }

  public void put (Map keyToObject, Map keyToAttributes, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException
  {
    put (keyToObject, keyToAttributes, group) ;
  }

  public void remove (Map attributes, String group)
  {
    region.removeMatching (attributes, group) ;
  }

  public void remove (Map attributes, String group, boolean synchronous, boolean suppressInvalidation)
  {
    remove (attributes, group) ;
  }

  // a serialization copy, or the object itself if it can't be serialized
  private static Object copyOf (Object object)
  {
    if (object == null) return null ;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
      ObjectOutputStream out = new ObjectOutputStream (bytes) ;
      out.writeObject (object) ;
      out.close() ;
      return new ObjectInputStream (new ByteArrayInputStream (bytes.toByteArray())).readObject() ;
    } catch (Exception exc) {
      return object ;
    }
  }
}
