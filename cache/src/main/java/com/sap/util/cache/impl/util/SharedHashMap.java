package com.sap.util.cache.impl.util;

import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map held in a copy-only shared closure of a SharingDomain, so every instance with the same
 * domain and name sees the same entries. Each mutation copies the map, changes it and stores it
 * again under a shared lock named after the map. Reads and views return copies.
 */
public class SharedHashMap implements SharedMap
{
  private static final String SC_MAP = "SharedMap";
  private static final String LOCK_MAP = "SharedMapLock";

  private final SharedLock lock;

  private final CopyOnlySharedClosure mapSC;

  /**
   * numberBuckets is only a sizing hint.
   */
  public SharedHashMap(SharingDomain domain, String name, int numberBuckets) {
    this.lock = domain.getSharedLock(LOCK_MAP + "_" + name);
    this.mapSC = domain.getCopyOnlySharedClosure(SC_MAP + "_" + name);
  }

  // a copy of the shared map, empty if none exists yet
  protected HashMap read() {
    HashMap map = (HashMap) mapSC.copy();
    return (map == null) ? new HashMap() : map;
  }

  public int size() {
    return read().size();
  }

  public boolean isEmpty() {
    return read().isEmpty();
  }

  public boolean containsKey(Object key) {
    return read().containsKey(key);
  }

  public boolean containsValue(Object value) {
    return read().containsValue(value);
  }

  public Object get(Object key) {
    return read().get(key);
  }

  public Object put(final Object key, final Object value) throws NotShareableException {
    final HashMap entry = new HashMap(1);
    entry.put(key, value);
    return update(entry, null)[0];
  }

  public Object remove(final Object key) {
    try {
      return update(null, key)[0];
    } catch (NotShareableException exc) {
      // the stored entries were shareable already
      return null;
    }
  }

  public void putAll(Map t) throws NotShareableException {
    update(t, null);
  }

  public void clear() {
    lock.executeLocked(new Runnable() {
      public void run() {
        mapSC.delete();
      }
    });
  }

  public Set keySet() {
    return read().keySet();
  }

  public Collection values() {
    return read().values();
  }

  public Set entrySet() {
    return read().entrySet();
  }

  public boolean equals(Object o) {
    return (o instanceof SharedHashMap) && read().equals(((SharedHashMap) o).read());
  }

  public int hashCode() {
    return read().hashCode();
  }

  /**
   * Puts the entries of added, or removes removedKey, and stores the map again. Returns the
   * previous value of the (last) key in a one-element array.
   */
  protected Object[] update(final Map added, final Object removedKey) throws NotShareableException {
    final Object[] result = new Object[1];
    final NotShareableException[] error = new NotShareableException[1];
    lock.executeLocked(new Runnable() {
      public void run() {
        HashMap map = read();
        if (added != null) {
          for (Iterator it = added.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            result[0] = map.put(entry.getKey(), entry.getValue());
          }
        } else {
          result[0] = map.remove(removedKey);
        }
        try {
          mapSC.create(map);
        } catch (NotShareableException exc) {
          error[0] = exc;
        }
      }
    });
    if (error[0] != null) {
      throw error[0];
    }
    return result;
  }

}
