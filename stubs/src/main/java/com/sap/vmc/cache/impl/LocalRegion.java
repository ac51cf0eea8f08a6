// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;
import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheGroup;
import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.admin.CacheRegionAdmin;
import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.RegionConfigurationInfo;
import com.sap.vmc.cache.exception.GroupNotExistsException;
import com.sap.vmc.cache.impl.core.RegionConfigurationImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A region of the in-memory engine. Each key is unique in the region and belongs to the default
 * group (null) or one named group. An entry past its expiry time reads as absent and is dropped.
 * Invalidating drops the entries, as removing does.
 */
public class LocalRegion implements CacheRegion, CacheRegionAdmin, CacheControl
{
  static class Entry
  {
    Object value ;
    boolean hasValue ;
    Map attributes ;
    String group ;
    long expiresAt ;
  }

  private final RegionConfigurationImpl config ;
  private final LinkedHashMap entries = new LinkedHashMap() ;
  private final LinkedHashMap groups = new LinkedHashMap() ;
  private final GroupView facade = new GroupView (this, null) ;

  public LocalRegion (String name, int id)
  {
    config = new RegionConfigurationImpl (name, id) ;
  }

  public RegionConfigurationInfo getRegionConfigurationInfo ()
  {
    return config ;
  }

  public RegionConfiguration getRegionConfiguration ()
  {
    return config ;
  }

  public CacheControl getCacheControl ()
  {
    return this ;
  }

  public CacheFacade getCacheFacade ()
  {
    return facade ;
  }

  public synchronized CacheGroup getCacheGroup (String group)
  {
    GroupView view = (GroupView) groups.get (group) ;
    if (view == null) {
      view = new GroupView (this, group) ;
      groups.put (group, view) ;
    }
    return view ;
  }

  synchronized GroupView existingGroup (String group) throws GroupNotExistsException
  {
    GroupView view = (GroupView) groups.get (group) ;
    if (view == null) throw new GroupNotExistsException ("The group " + group + " does not exist.") ;
    return view ;
  }

  public synchronized Set getCacheGroupNames ()
  {
    return new LinkedHashSet (groups.keySet()) ;
  }

  public synchronized void removeCacheGroup ()
  {
    Iterator it = new ArrayList (groups.keySet()).iterator() ;
    while (it.hasNext()) removeCacheGroup ((String) it.next()) ;
  }

  public void removeCacheGroup (boolean synchronous, boolean suppressInvalidation)
  {
    removeCacheGroup() ;
  }

  public synchronized void removeCacheGroup (String group)
  {
    if (groups.remove (group) != null) removeMatching (null, group) ;
  }

  public void removeCacheGroup (String group, boolean synchronous, boolean suppressInvalidation)
  {
    removeCacheGroup (group) ;
  }

//   CacheControl
  public void invalidate (String key)
  {
    facade.remove (key) ;
  }

  public void invalidate (Set keys)
  {
    facade.remove (keys) ;
  }

  public void invalidate (Map attributes)
  {
    facade.remove (attributes) ;
  }

  public void invalidate (Map attributes, String group)
  {
    facade.remove (attributes, group) ;
  }

  public void invalidate (String key, boolean synchronous)
  {
    invalidate (key) ;
  }

  public void invalidate (Set keys, boolean synchronous)
  {
    invalidate (keys) ;
  }

  public void invalidate (Map attributes, boolean synchronous)
  {
    invalidate (attributes) ;
  }

  public void invalidate (Map attributes, String group, boolean synchronous)
  {
    invalidate (attributes, group) ;
  }

//   entries, for the views; view null = the whole region
  synchronized void store (String key, Object value, Map attributes, boolean setAttributes, String group,
                           ElementConfiguration conf)
  {
    Entry entry = (Entry) entries.get (key) ;
    if (entry == null) {
      entry = new Entry() ;
      entries.put (key, entry) ;
    }
    entry.value = value ;
    entry.hasValue = true ;
    if (setAttributes) entry.attributes = attributes ;
    entry.group = group ;
    entry.expiresAt = conf.expiresAt (System.currentTimeMillis()) ;
  }

  synchronized void storeAttributes (String key, Map attributes, String group)
  {
    Entry entry = find (key, group, false) ;
    if (entry == null && !entries.containsKey (key)) {
      entry = new Entry() ;
      entry.group = group ;
      entries.put (key, entry) ;
    }
    if (entry != null) entry.attributes = attributes ;
  }

  /**
   * The entry of key in the view, or null; with withValue only an entry holding a value.
   */
  synchronized Entry find (String key, String view, boolean withValue)
  {
    Entry entry = (Entry) entries.get (key) ;
    if (entry == null) return null ;
    if (entry.expiresAt > 0 && System.currentTimeMillis() >= entry.expiresAt) {
      entries.remove (key) ;
      return null ;
    }
    if ((view != null && !view.equals (entry.group)) || (withValue && !entry.hasValue)) return null ;
    return entry ;
  }

  synchronized void remove (String key, String view)
  {
    if (find (key, view, false) != null) entries.remove (key) ;
  }

  /**
   * Removes the entries of the view whose attributes hold every pair of pattern (all if null).
   */
  synchronized void removeMatching (Map pattern, String view)
  {
    Iterator it = keys (view, false).iterator() ;
    while (it.hasNext()) {
      String key = (String) it.next() ;
      Entry entry = (Entry) entries.get (key) ;
      if (pattern == null || (entry.attributes != null && entry.attributes.entrySet().containsAll (pattern.entrySet()))) {
        entries.remove (key) ;
      }
    }
  }

  synchronized List keys (String view, boolean withValue)
  {
    List keys = new ArrayList() ;
    Iterator it = new ArrayList (entries.keySet()).iterator() ;
    while (it.hasNext()) {
      String key = (String) it.next() ;
      if (find (key, view, withValue) != null) keys.add (key) ;
    }
    return keys ;
  }
}
