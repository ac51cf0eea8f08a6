package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.GroupNotExistsException;
import com.sap.util.cache.impl.config.SCCacheConstants;
import com.sap.util.cache.impl.util.SharedHashMap;
import com.sap.util.cache.impl.util.SharedMap;
import com.sap.util.cache.spi.PluginContext;
import com.sap.util.cache.spi.storage.StoragePlugin;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharingDomain;
import com.sap.vmc.util.collection.SoftDataHashMap;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

/**
 * Abstract implementation of the StoragePlugin interface. Subclasses
 * implement the abstract <CODE>_put</CODE>, <CODE>_putAttributes</CODE>,
 * <CODE>_putSystemAttributes</CODE> and <CODE>_remove</CODE> methods,
 * while this class keeps the group information.
 */
public abstract class SCAbstractStorage implements StoragePlugin, Serializable {

  /**
   * default error message.
   */
  public static final String DEFAULT_ERROR =
    "Cannot put the specified pair (key={1}, cachedObject={2}) into cache region {0}";

  /**
   * default error message.
   */
  public static final String DEFAULT_ERROR_ATTRIBUTES =
    "Cannot put the specified attributes (key={1}, user-defined attributes={2}, system attributes={3}) into cache region {0}.";

  /**
   * Name of the data sharing domain.
   */
  private final static String STORAGE_DATA_SUFFIX = "Data";

  /**
   * Name of the metadata sharing domain.
   */
  private final static String STORAGE_METADATA_SUFFIX = "MetaData";

  /**
   * Name of the group sharing domain.
   */
  private final static String STORAGE_GROUP_SUFFIX = "Group";

  /**
   * Number of buckets for the regular group <CODE>SharedCollection</CODE>.
   */
  private final static int GROUP_SC_NUMBER_BUCKETS = 10;

  /**
   * Number of buckets for the default group <CODE>SharedCollection</CODE>.
   */
  private final static int GROUP_DEF_SC_NUMBER_BUCKETS = 80;

  /**
   * Number of buckets for the group set <CODE>SharedCollection</CODE>.
   */
  private final static int ALL_GROUPS_SC_NUMBER_BUCKETS = 1;
  
  /**
   * External name for the groups info <CODE>SharedCollection</CODE>.
   */
  private final static String ALL_GROUPS_SC_NAME = "Groups";
  
  /**
   * External name for the groups info <CODE>SharedCollection</CODE>
   */
  private final static String GROUPS_SC_NAME = "GroupSet";
  
  /**
   * Constant used to indicate the iterator that it must iterate
   * over the keys of the cache or groups.
   */
  private static final int KEYS = 0;
  
  /**
   * Constant used to indicate the iterator that it must iterate
   * over the values of the cache or groups.
   */
  private static final int VALUES = 1;
  
  /**
   * Constant used to indicate the iterator that it must iterate
   * over the entries of the cache or groups.
   */
  private static final int ENTRIES = 2;
  
  
  // **********************************************************************
  // * BEGIN instance fields - not serialized
  // **********************************************************************
  
  /**
   * SharedCollection containing all the groups within the region.
   * The keys of the entries of each group are kept in a separate
   * <CODE>SharedMap</CODE> per group.
   */
  private transient SharedMap groupSet;
  
  /**
   * This map contains group information for this region.
   * The <CODE>String</CODE> is the group name and the
   * value is the <CODE>SharedMap</CODE> containing the
   * keys of all the objects belonging to this group.
   * The group map is also created for the default group
   * (<CODE>_Default</CODE>).
   */
  private transient SoftDataHashMap groups;
  
  // ********************************************************************
  // * BEGIN sharing domains
  // ********************************************************************
  
  /**
   * SharingDomain of the storage. This is the main sharing domain. 
   * All the other sharing domains are stored below this one.
   */
  private transient SharingDomain storageDomain;
  
  /**
   * Sub domain in the storage domain for the group collections.
   */
  private transient SharingDomain groupDomain;
  
  /**
   * Sub domain in the storage domain for the data collections.
   */
  protected transient SharingDomain dataDomain;
  
  /**
   * Sub domain in the storage domain for the attributes collections.
   */
  protected transient SharingDomain metaDomain;
  
  // **********************************************************************
  // * BEGIN instance fields - serialized
  // **********************************************************************
  
  /**
   * Global name of the cache.
   */
  protected String globalName;
  
  /**
   * Name of the region this storage instance is managing.
   */
  protected String region;
  
  // ********************************************************************
  // SPI: StoragePlugin
  // ********************************************************************
  
  /**
   * Sets the <CODE>PluginContext</CODE> of this
   * <CODE>StoragePlugin</CODE> instance and takes the region name from it.
   *
   * @param context PluginContext
   */
  public void setPluginContext(PluginContext context) {
    // Only the region name is kept from the context; start() needs it.
    region = context.getRegionName();
  }
  
  /**
   * {@inheritDoc}.
   */
  public void init(String globalName
                    , Properties props) {

    // store the global name of the cache
    this.globalName = globalName;
  }
  
  /**
   * {@inheritDoc}.<BR>
   * This method will initialize all the transient serialization
   * fields.
   */
  public void start() {
    
    // root sharing domain
    storageDomain = SCCacheConstants.getRegStorageSharingDomain(region);
    
    // initialize the data and meta domain
    dataDomain = storageDomain.getSharingDomain(STORAGE_DATA_SUFFIX);
    // The region must already be set by setPluginContext, since every domain is derived from it.
    // These fields are transient, so a deserialized instance needs start() again before any other
    // call.
    metaDomain = storageDomain.getSharingDomain(STORAGE_METADATA_SUFFIX);
    
    // group domain, map and map of maps
    groupDomain = storageDomain.getSharingDomain(STORAGE_GROUP_SUFFIX);
    // The keys are the registered group names and the values are only Boolean markers; one bucket
    // is used.
    groupSet = new SharedHashMap(groupDomain
                              , ALL_GROUPS_SC_NAME, ALL_GROUPS_SC_NUMBER_BUCKETS);
    // groups caches group name to SharedMap and is filled lazily by initGroupMap. groupSet must
    // exist before "_Default" is registered below, because insertGroup writes to it.
    groups = new SoftDataHashMap();
    
    // the default group (_Default)
    insertGroup("_Default");
  }
  
  /**
   * {@inheritDoc}.
   */
  public void stop() {
    
    // nothing for now
  }
  
  /**
   * {@inheritDoc}.
   */
  public boolean isEmpty() {
    
    // With no registered groups the result is true; the walk stops at the first non-empty group.
    boolean retValue = true;
    
    Iterator it = groupSet.keySet().iterator();
    while (it.hasNext()) {
      if (!(isEmpty((String)it.next()))) {
        retValue = false;
        break;
      }
    }
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public boolean isEmpty(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    
    // An unregistered group counts as empty.
    final boolean retValue = groupMap == null ? true : groupMap.isEmpty();
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public boolean exists(final String key) {
    
    // A getSize result of -1 means the key is absent; any other value, including 0, counts as
    // present.
    final boolean retValue = getSize(key) != -1;
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public boolean exists(final String group, final String key) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    if (!exists(key)) {
      return false;
    }
    
    // Any stored key counts as present in the "_Default" group, whatever group its system
    // attributes name. Other groups also need the key in their group map.
    if ("_Default".equals(group)) {
      return true;
    }

    final SharedMap groupMap = initGroupMap(group);
    
    final boolean retValue = groupMap == null ? false : groupMap.containsKey(key);
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public Object get(final String group, final String key, final boolean copy) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    /* 
     * If group == _Default, the group information is not checked;
     * the object is looked up directly in the data.
     */
    if (!"_Default".equals(group)
        && !exists(group, key)) {
      return null;
    }
    
    return get(key, copy);
  }
  
  /**
   * {@inheritDoc}.
   */
  public Map getAttributes(final String group, final String key, final boolean copy) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    /* 
     * If group == _Default, the group information is not checked;
     * the attributes are looked up directly.
     */
    if (!"_Default".equals(group)
        && !existsKey(group, key)) {
      // Membership here rests on getAttributesSize rather than getSize, so a key stored through
      // putAttributes alone is found.
      return null;
    }
    
    return getAttributes(key, copy);
  }
  
  /**
   * {@inheritDoc} Used for put in no-group-info cache.
   */
  public void put(final String key
                , final Object cachedObject) throws CacheException {
    
    // This goes through the system branch of put, so the object is stored by the _put variant
    // taking isCachedObjectTransient, with true.
    Map sysAttr = new HashMap();
    sysAttr.put("_groupName", "_Default");
    put(key, cachedObject, sysAttr, true);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void put(final String key
                , final Object cachedObject
                , final Map attributes, final boolean system)
  throws CacheException {
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    if (cachedObject == null) {
      throw new NullPointerException("The parameter \"cachedObject\" is null");
    }
    
    Map uAttributes = null;
    Map sysAttributes = attributes;
    boolean insertAttr = false;
    // In system mode the caller's map serves as the system attributes and must hold "_groupName";
    // a null map throws NullPointerException at the lookup, and no user attributes are stored.
    // Otherwise the map becomes the user attributes and the entry goes into "_Default".
    if (system) {
      if (attributes.get("_groupName") == null) {
        throw new IllegalArgumentException("No group attribute specified in system attributes");
      }
      
    } else {
      sysAttributes = new HashMap();
      sysAttributes.put("_groupName", "_Default");
      insertAttr = true;
      uAttributes = attributes;
    }
    
    insert(key, cachedObject, uAttributes, sysAttributes, insertAttr);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void put(final String key
                , final Object cachedObject
                , final Map attributes
                , final Map sysAttributes)
  throws CacheException {
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    if (cachedObject == null) {
      throw new NullPointerException("The parameter \"cachedObject\" is null");
    }
    
    if (sysAttributes == null) {
      throw new NullPointerException("The parameter \"sysAttributes\" is null");
    }
    
    final String group = (String)sysAttributes.get("_groupName");
    if (group == null) {
      throw new IllegalArgumentException("No group attribute specified in system attributes");
    }
    
    // attributes may be null and is passed on as is.
    insert(key, cachedObject, attributes, sysAttributes, true);
  }
  
  /**
   * {@inheritDoc} This method will insert or update the
   * attributes for the specified key.
   */
  public void putAttributes(final String key
                          , final Map attributes, final Map sysAttributes) throws CacheException {
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    if (sysAttributes == null) {
      throw new NullPointerException("The parameter \"sysAttributes\" is null");
    }
    
    final String group = (String)sysAttributes.get("_groupName");
    if (group == null) {
      throw new IllegalArgumentException("No group attribute specified in system attributes");
    }
    
    // With no value and insertAttr true, both maps go to _putAttributes. The group map is updated
    // as for a full put, and the key need not already hold a value.
    insert(key, null, attributes, sysAttributes, true);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void putAttributes(final String key
                          , final Map attributes) throws CacheException {
    
    Map sysAttrs = new HashMap();
    sysAttrs.put("_groupName", "_Default");
    putAttributes(key, attributes, sysAttrs);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void insertGroup(String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    try {
      // Only the key matters. Registering an existing group again leaves its entries in place.
      groupSet.put(group, new Boolean(true));
    } catch (NotShareableException ex) {
      // this should not happen, but adding it nevertheless
      Tracer tracer = TracerFactory.getTracer(SCAbstractStorage.class);
      // The exception is traced and not rethrown, so the caller gets no signal.
      tracer.catching(ex);
    }
  }
  
  /**
   * {@inheritDoc}.
   */
  public void remove() {
    
    // This removes every entry of every group, but leaves all groups, including "_Default",
    // registered.
    final Iterator it = groupSet.keySet().iterator();
    while (it.hasNext()) {
      removeGroup((String)it.next());
    }
  }
  
  /**
   * {@inheritDoc}.
   */
  public void removeGroup(String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    if (!(existsGroup(group))) {
      return;
    }
    
    // Entries go through remove(group, key) so the stored data is deleted too, not only the group
    // map. The group itself stays registered.
    SharedMap groupMap = initGroupMap(group);
    
    if (groupMap != null) {
      Iterator it = groupMap.keySet().iterator();
      while (it.hasNext()) {
        remove(group, (String)it.next());
      }
    }
  }

  /**
   * {@inheritDoc} and also delete the group in the group collection
   */
  public void removeGroup(final String group, final boolean delete) {
    
    // Entries are removed first, while the group is still registered, because removeGroup(group)
    // returns early for a group missing from groupSet. With delete, the group then leaves
    // groupSet, its shared map is cleared and the cached map is dropped, so a later initGroupMap
    // returns null for it.
    SharedMap groupKeys = initGroupMap(group);
    if (groupKeys != null) {
      removeGroup(group);
      if (delete) {
        groupSet.remove(group);
        groupKeys.clear();
        groups.remove(group);
      }
    }
  }
  
  /**
   * {@inheritDoc}.
   */
  public void remove(String key) {
    
    // A key without stored system attributes is treated as absent, and nothing happens. The group
    // is taken from those attributes, so the caller need not know it.
    final Map sysAttr = getSystemAttributes(key, false);
    if (sysAttr == null) {
      return;
    }
    final String group = (String)sysAttr.get("_groupName");
    remove(group, key);
  }

  /**
   * {@inheritDoc}.
   */
  public void remove(String group
                   , String key) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    _remove(key);
    updateGroup(group, key, false);
  }
  
  /**
   * {@inheritDoc}.
   */
  public int size() {
    
    // This sums the group map sizes. insert moves a key between group maps rather than copying it,
    // so no key is counted twice.
    int size = 0;
    
    Iterator it = groupSet.keySet().iterator();
    while (it.hasNext()) {
      size += size((String)it.next());
    }
    return size;
  }
  
  /**
   * {@inheritDoc}.
   */
  public int size(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    // An unregistered group has size 0.
    final int retValue = groupMap == null
                        ? 0
                        : groupMap.size();
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public void evict(String key) {
    
    remove(key);
  }
  
  /**
   * {@inheritDoc}.
   */
  public Object transport(Object cachedObject) {
    // Always returns null, whatever the argument.
    Object retValue = null;
    
    // nothing for now   
    
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public Object recreateTransported(Object transportable) {
    // Always returns null, whatever the argument.
    Object retValue = null;
    
    // nothing for now   
    
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public void flush() {
    
    // nothing for now   
  }
  
  /**
   * {@inheritDoc}.
   */
  public void shutdown() {
    // Entries are removed while groupSet still lists the groups to walk. Afterwards even
    // "_Default" is unregistered, so every insert throws GroupNotExistsException until groups are
    // registered again, for instance by start().
    remove();
    groupSet.clear();
    // clear each of the group structures too
    Iterator it = groups.values().iterator();
    while (it.hasNext()) {
      ((SharedMap)it.next()).clear();
    }
    groups.clear();
  }
  
  /**
   * {@inheritDoc}.<BR>
   */
  public Set keySet() {
    
    final Set retValue = new AbstractSet() {

      public Iterator iterator() {
        return new IteratorImpl(KEYS);
      }

      public int size() {
        return SCAbstractStorage.this.size();
      }

      public boolean contains(Object o) {
        return SCAbstractStorage.this.exists((String)o);
      }

      public boolean remove(Object o) {
        // The result reflects presence before the removal, as Set.remove requires.
        boolean retValue = SCAbstractStorage.this.exists((String)o);
        SCAbstractStorage.this.remove((String)o);
        return retValue;
      }

      public void clear() {
        SCAbstractStorage.this.remove();
      }
    };
    
    return retValue;
  }

  /**
   * {@inheritDoc}.<BR>
   * @return a <CODE>Set</CODE> of keys.
   */
  public Set keySet(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    Set retValue = null;
    
    // An unknown group gets a detached empty HashSet; changes to it never reach the storage.
    if (groupMap == null) {
      retValue = new HashSet();
      
    } else {
      
      retValue = new AbstractSet() {

        public Iterator iterator() {
          // Unlike the other views, this iterator comes straight from the group map rather than
          // from IteratorImpl.
          return groupMap.keySet().iterator();
        }

        public int size() {
          return groupMap.size();
        }
        
        public boolean contains(Object o) {
          return groupMap.containsKey(o);
        }

        public boolean remove(Object o) {
          boolean retValue = contains(o);
          // It is important to remove the object, not only
          // the group structure containing the info
          SCAbstractStorage.this.remove(group, (String)o);
          return retValue;
        }

        public void clear() {
          // Clearing removes the group's entries but keeps the group registered.
          SCAbstractStorage.this.removeGroup(group);
        }
      };
    }
    return retValue;
  }

  /**
   * {@inheritDoc}.<BR>
   * This method returns a view over all the values of this storage.
   */
  public Collection values() {
    
    final Collection retValue = new AbstractSet() {
    
      public Iterator iterator() {
        return new IteratorImpl(VALUES);
      }
    
      public int size() {
        return SCAbstractStorage.this.size();
      }
      
      public boolean contains(Object o) {
        return super.contains(o);
      }
      
      public void clear() {
        SCAbstractStorage.this.remove();
      }
    };
    return retValue;
  }

  /**
   * {@inheritDoc}.<BR>
   * @return a <CODE>Collection</CODE> of values.
   */
  public Collection values(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    Set retValue = null;
    
    // An unknown group gets a detached empty HashSet; changes to it never reach the storage.
    if (groupMap == null) {
      retValue = new HashSet();
      
    } else {
      
      retValue = new AbstractSet() {

        public Iterator iterator() {
          return new IteratorImpl(group, VALUES);
        }

        public int size() {
          return groupMap.size();
        }
        
        public boolean contains(Object o) {
          return SCAbstractStorage.this.containsValue(group, o);
        }

        public void clear() {
          SCAbstractStorage.this.removeGroup(group);
        }
      };
    }
    return retValue;
  }

  /**
   * {@inheritDoc}.
   */
  public Set entrySet() {
    
    final Set retValue = new AbstractSet() {
    
      public Iterator iterator() {
        return new IteratorImpl(ENTRIES);
      }
    
      public int size() {
        return SCAbstractStorage.this.size();
      }
    
      public boolean contains(Object o) {

        if (!(o instanceof Map.Entry)) {
          return false;
        }
        
        final Map.Entry entry = (Map.Entry)o;
        final Object key = entry.getKey();
        // When get returns null for the key, the entry matches only if its own value is null too.
        final Object value = SCAbstractStorage.this.get((String)key, true);

        if ((value == null) && (entry.getValue() == null)) {
          return true;
        }
        
        if (value == null) {
          return false;
        }
        
        return value.equals(entry.getValue());
      
      }
    
      public boolean remove(Object o) {
        if (contains(o)) {
          // remove(key) finds the group in the stored system attributes.
          final String key = (String)((Map.Entry)o).getKey();
          SCAbstractStorage.this.remove(key);
          return true;
        }
        return false;
      }
      
      public void clear() {
        SCAbstractStorage.this.remove();
      }

    };
    return retValue;
  }

  /**
   * {@inheritDoc}.
   */
  public Set entrySet(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    Set retValue = null;
    
    // An unknown group gets a detached empty HashSet; changes to it never reach the storage.
    if (groupMap == null) {
      retValue = new HashSet();
      
    } else {
      
      retValue = new AbstractSet() {

        public Iterator iterator() {
          return new IteratorImpl(group, ENTRIES);
        }

        public int size() {
          return groupMap.size();
        }
        
        public boolean contains(Object o) {
          if (!(o instanceof Map.Entry)) {
            return false;
          } 
          
          final Map.Entry entry = (Map.Entry)o;
          final Object key = entry.getKey();
          final Object value = SCAbstractStorage.this.get(group, (String)key, true);

          if ((value == null) && (entry.getValue() == null)) {
            return true;
          }

          if (value == null) {
            return false;
          }

          return value.equals(entry.getValue());
        }
        public boolean remove(Object o) {
          if (contains(o)) {
           final String key = (String)((Map.Entry)o).getKey();
           
           // The key leaves whatever group its system attributes name, not necessarily this view's
           // group. contains has already looked it up through get(group, key).
           SCAbstractStorage.this.remove(key);
           return true;
          }
          return false;
        }
        public void clear() {
          SCAbstractStorage.this.removeGroup(group);
        }
      };
    }
    return retValue;    
  }

  /**
   * {@inheritDoc}.
   */
  public Set getGroupSet() {
    
    final Set retValue = new AbstractSet() {
        
      public Iterator iterator() {
        return new GroupSetIteratorImpl();
      }
    
      // This assumes "_Default" is in groupSet, as start() arranges.
      public int size() {
        // the minus 1 is for the _Default group
        return groupSet.size() - 1;
      }
      
      public boolean contains(Object o) {
        if (o == null) {
          throw new NullPointerException("The parameter \"o\" is null");
        }
        // "_Default" is hidden from this view, so it can be neither found nor removed through it.
        if (o.equals("_Default")) {
          return false;
        }
        return SCAbstractStorage.this.existsGroup((String)o);
      }
      
      public boolean remove(Object o) {
        if (o == null) {
          throw new NullPointerException("The parameter \"o\" is null");
        }
      
        if (!contains(o)) {
          return false;
        }
      
        // This deletes the group's entries and then the group itself.
        SCAbstractStorage.this.removeGroup((String)o, true);
      
        return true;
      }
      
      public void clear() {
        
        // Using the view's iterator means "_Default" survives clear.
        final Iterator it = iterator();
        while (it.hasNext()) {
          SCAbstractStorage.this.removeGroup((String)it.next(), true);
        }
      }
    };
    return retValue;
  }
  
  /**
   * {@inheritDoc}.
   */
  public boolean existsGroup(String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    // Only groupSet is consulted; "_Default" is reported once start() has run.
    return groupSet.containsKey(group);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void invalidateGroup(final String group) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    final SharedMap groupMap = initGroupMap(group);
    if (groupMap != null) {
      // Invalidation goes key by key through invalidate(group, key), which a subclass can
      // override.
      final Iterator it = groupMap.keySet().iterator();
      while (it.hasNext()) {
        invalidate(group, (String)it.next());
      }
    }
  }

  /**
   * {@inheritDoc}.
   */
  public void invalidate() {
    
    // Every registered group is walked, including "_Default".
    final Iterator it = groupSet.keySet().iterator();
    while (it.hasNext()) {
      invalidateGroup((String)it.next());
    }
  }

  /**
   * {@inheritDoc}.<BR>
   * The standard implementation of this method simply delegates to
   * <CODE>invalidate(key)</CODE>. A more custom implementation requires
   * overriding this method.<BR>
   */
  public void invalidate(final String group, final String key) {
    
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    
    // The group is used only for the null check.
    invalidate(key);
  }
  
  /**
   * {@inheritDoc}.
   */
  public void putSystemAttributes(final String key, final Map sysAttributes) 
  throws CacheException {
    
    if (key == null) {
      throw new NullPointerException("The parameter \"key\" is null");
    }
    
    if (sysAttributes == null) {
      throw new NullPointerException("The parameter \"sysAttributes\" is null");
    }
    
    final String group =(String)sysAttributes.get("_groupName");
    if (group == null) {
      throw new IllegalArgumentException("No group attribute specified in system attributes");
    }
    
    // Only the system attributes are written. A different "_groupName" here also moves the key
    // between group maps.
    insert(key, null, null, sysAttributes, false);
  }
  
  /**
   * {@inheritDoc}.<BR>
   * This implementation always returns the scope <CODE>2</CODE>.
   */
  public byte getScope() {
    return 2;
  }
  
  // ********************************************************************
  // ABSTRACT METHODS
  // ********************************************************************

  /**
   * Removes the entry for the key from the storage.
   * @param key <CODE>String</CODE>
   */
  protected abstract void _remove(final String key);

  /**
   * Stores the cached object with its user defined and system attributes.
   * @param key <CODE>String</CODE>
   * @param cachedObject <CODE>Object</CODE>
   * @param attributes <CODE>Map</CODE>, user defined attributes
   * @param system <CODE>Map</CODE>, system attributes
   * @throws com.sap.util.cache.exception.CacheException
   */
  protected abstract void _put(final String key,
                               final Object cachedObject,
                               final Map attributes,
                               final Map system)
  throws CacheException;

  /**
   * Stores the cached object with its system attributes.
   * @param key <CODE>String</CODE>
   * @param cachedObject <CODE>Object</CODE>
   * @param sysAttributes <CODE>Map</CODE>
   * @param isCachedObjectTransient
   * @throws com.sap.util.cache.exception.CacheException
   */
  protected abstract void _put(final String key,
                               final Object cachedObject,
                               final Map sysAttributes,
                               final boolean isCachedObjectTransient)
  throws CacheException;

  /**
   * Stores the user defined and system attributes of the key.
   * @param key <CODE>String</CODE>
   * @param attributes <CODE>Map</CODE>
   * @param system <CODE>Map</CODE>
   */
  protected abstract void _putAttributes(final String key,
                                         final Map attributes,
                                         final Map system)
  throws CacheException;

  /**
   * Stores the system attributes of the key.
   * @param key <CODE>String</CODE>
   * @param system <CODE>Map</CODE>
   */
  protected abstract void _putSystemAttributes(final String key,
                                               final Map system) throws CacheException;
  
  // ********************************************************************
  // PRIVATE METHODS
  // ********************************************************************
  
  /**
   * Initialize the structure containing the group information
   * keys.
   */
  private SharedMap initGroupMap(String group) {
    
    SharedMap groupMap = (SharedMap)groups.get(group);
    
    if (groupMap != null) {
      return groupMap;
    }
    
    // An unregistered group gets null rather than a fresh map, and callers treat null as an empty
    // group. "_Default" passes even when absent from groupSet. A map already cached in
    // groups is returned without consulting groupSet.
    if (!"_Default".equals(group)
        && !groupSet.containsKey(group)) {
      return null;
    }
    
    // get rid of trailing slash if necessary
    String internalGroup = group;
    // Only one trailing slash is stripped, and a leading slash is not doubled. So "a", "/a" and
    // "a/" all resolve to the group domain's full name followed by "/a", while "a//" resolves to
    // "/a/". These names remain separate keys in groupSet and groups, yet they share one sharing
    // domain and collection name.
    if (group.endsWith("/")) {
      internalGroup = group.substring(0, group.length() - 1);
    }
    
    // setup the sharing group domain
    String localGroupDomainStr = null;
    // if the group has a leading slash, it is appended directly
    if (internalGroup.startsWith("/")) {
      localGroupDomainStr = groupDomain.getFullName() + internalGroup;
      
    // if not, then consider it a relative path to the group domain
    } else {
      localGroupDomainStr = groupDomain.getFullName() + "/" + internalGroup;
    }
    
    SharingDomain localGroupDomain = SharingDomain.getSharingDomainByFullName(localGroupDomainStr);
    
    // the default group gets a larger number of buckets
    
    int numberBuckets =
       ("_Default".equals(group)
        ? GROUP_DEF_SC_NUMBER_BUCKETS
        : GROUP_SC_NUMBER_BUCKETS);
    // Every group map uses the same external name; only the per-group sharing domain tells them
    // apart.
    groupMap = new SharedHashMap(localGroupDomain
                              , GROUPS_SC_NAME
                              , numberBuckets);
    // The map is cached so later lookups reuse this SharedMap instance instead of wrapping the
    // domain again.
    groups.put(group, groupMap);
    return groupMap;
  }

  /**
   * Method that adds or removes the specified key from the
   * group <CODE>SharedCollection</CODE>. If the group map is
   * not yet initialized, then it is created.
   */
  private void updateGroup(String group, String key, boolean insert) {

    SharedMap tmpGroup = initGroupMap(group);
    try {
      if (insert) {
        tmpGroup.put(key, new Boolean(true));
      } else {
        tmpGroup.remove(key);
      }
      
    } catch (NotShareableException ex) {
      // this should not happen, but adding it nevertheless
      Tracer tracer = TracerFactory.getTracer(SCAbstractStorage.class);
      // The exception is traced and not rethrown, so the caller gets no signal.
      tracer.catching(ex);
    }
  }
  
  /**
   * Iterates over the values of the group and compares each of them
   * with the specified object.
   */
  private boolean containsValue(String group, Object object) {
    if (group == null) {
      throw new NullPointerException("The parameter \"group\" is null");
    }
    // A null object throws instead of returning false, so contains(null) on a values view fails
    // with NullPointerException.
    if (object == null) {
      throw new NullPointerException("The parameter \"object\" is null");
    }
    
    // values(group) gives an empty set for an unknown group, so the result is then false. Each
    // value is fetched with copy set to true.
    Collection values = values(group);
    if (values == null) {
      return false;
    }
    
    Iterator it = values.iterator();
    
    while (it.hasNext()) {
      Object tmp = it.next();
      if ((tmp != null) && (tmp.equals(object))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Checks for the key in both the group set and attributes collections.
   */
  private boolean existsKey(String group, String key) {
    
    // The key needs stored attributes and an entry in the group's map; an unregistered group gives
    // false.
    if (getAttributesSize(key) == -1) {
      return false;
    }
    
    final SharedMap groupMap =  initGroupMap(group);
    return groupMap != null && groupMap.containsKey(key);
  }

  // **********************************************************************
  // * BEGIN static nested classes
  // **********************************************************************

  /**
   * An implementation of the <CODE>Map.Entry</CODE> interface for internal purpose,
   * like the <CODE>AbstractMap.SimpleEntry</CODE> class.
   */
  public static class Entry implements Map.Entry {

    Object key;
    Object value;

    public Entry(Object key, Object value) {
      this.key = key;
      this.value = value;
    }

    /**
     * Key and value references are shared with the copy.
     */
    protected Object clone() {
      return new Entry(key, value);
    }

    public Object getKey() {
      return key;
    }

    public Object getValue() {
      return value;
    }

    public Object setValue(Object value) {
      Object oldValue = this.value;
      this.value = value;
      return oldValue;
    }

    public boolean equals(Object o) {
      if (!(o instanceof Map.Entry))
        return false;
      Map.Entry e = (Map.Entry)o;
      return (key==null ? e.getKey()==null : key.equals(e.getKey())) &&
      (value==null ? e.getValue()==null : value.equals(e.getValue()));
    }

    /**
     * The hash is the XOR of the key and value hashes, and equals accepts any Map.Entry, so this
     * class compares equal to other entry implementations. For example, a key and value with the
     * same hash code give 0.
     */
    public int hashCode() {
      int hash = (key   == null ? 0 : key.hashCode());
      return hash ^ (value == null ? 0 : value.hashCode());
    }

    public String toString() {
      return key + "=" + value;
    }
  }

  /**
   * Iterator for this class.
   */
  private class IteratorImpl implements Iterator {

    /**
     * Group this iterator is supposed to iterate. This
     * instance field's <CODE>null</CODE> value indicates
     * that this iterator must not be constrained to only
     * iterate one group's elements.
     */
    private String group;

    /**
     * Represents the type of object (key, value, entry) that will be
     * returned when the <CODE>next()</CODE> method is invoked.
     */
    private int type;

    /**
     * The <CODE>Iterator</CODE> over the groups. It is
     * <CODE>null</CODE> for an iterator over one group only.
     */
    private Iterator currentGroup = null;

    /**
     * The <CODE>Iterator</CODE> over one group.
     */
    private Iterator currentIterator = null;

    /**
     * Last entry returned in the <CODE>next()</CODE> method.
     * Useful for implementing the <CODE>remove()</CODE> method.
     * If <CODE>null</CODE>, indicates either that there has
     * not been any call to <CODE>next()</CODE> yet or a call to
     * <CODE>remove()</CODE> preceeded this last operation.
     */
    private Object lastReturnedKey = null;

    /**
     * Constructs an iterator over all the groups.
     * The possible values for the type parameter are <CODE>KEYS</CODE>,
     * <CODE>VALUES</CODE> and <CODE>ENTRIES</CODE>.
     * @param type One of <CODE>KEYS</CODE>, <CODE>VALUES</CODE> or <CODE>ENTRIES</CODE>.
     */
    public IteratorImpl(int type) {

      // Empty groups are skipped here and in next(), so hasNext() is true only while an element
      // remains. With no non-empty group, currentIterator ends up null.
      this.type = type;

      // the first iterator is the one containing the groups
      currentGroup = groupSet.keySet().iterator();
      
      // we have to iterate over all the groups
      // until we found the first entry
      nextGroup();
    }

    /**
     * Constructs an iterator over the entries of one group.
     * The possible values for the type parameter are <CODE>KEYS</CODE>,
     * <CODE>VALUES</CODE> and <CODE>ENTRIES</CODE>.
     */
    public IteratorImpl(String group, int type) {

      this.group = group;
      this.type = type;
      
      final SharedMap groupMap = initGroupMap(group);
      // initGroupMap is not null-checked here. This constructor is reached only from the group
      // views, which already obtained a non-null map for the group.
      currentIterator = groupMap.keySet().iterator();
    }

    /**
     * Checks if there is another element.
     * @return a <CODE>boolean</CODE>
     */
    public boolean hasNext() {
      return currentIterator == null
              ? false
              : currentIterator.hasNext();
    }

    /**
     * The returned object depends upon the type of the iterator.
     * @return an <CODE>Object</CODE>
     */
    public Object next() {

      if (currentIterator == null) {
        throw new NoSuchElementException();
      }

      lastReturnedKey = currentIterator.next();
      
      // A type other than KEYS, VALUES or ENTRIES makes next() return null.
      Object retValue = null;
      // KEYS
      if (type == KEYS) {
        retValue = lastReturnedKey;
        
      // VALUES
      } else if (type == VALUES) {
        // The value is read by key alone with copy set to true, regardless of which group holds
        // it.
        retValue = get((String)lastReturnedKey, true);
        
      // ENTRIES
      } else if (type == ENTRIES) {
        retValue = new Entry(lastReturnedKey, get((String)lastReturnedKey, true));
      }

      // if we iterate over all groups and this group has no more entries
      if ((group == null) && !(currentIterator.hasNext())) {
        // Advancing as soon as a group runs dry keeps currentIterator either null or positioned on
        // an unread key, which hasNext() depends on.
        nextGroup();
      }

      return retValue;
    }

    /**
     * Removes the key-value mapping of the last-returned key.
     * If there is none, {@link IllegalStateException} is thrown.
     */
    public void remove() {
      
      if (lastReturnedKey == null) {
        throw new IllegalStateException("No entry to be removed");
      }
      
      // Removal goes by key, so the group comes from the stored system attributes. Clearing
      // lastReturnedKey makes a second remove() throw IllegalStateException.
      SCAbstractStorage.this.remove((String)lastReturnedKey);      
      lastReturnedKey = null;
    }

    /**
     * Moves to the next group that has entries.
     */
    private void nextGroup() {
      
      while (currentGroup.hasNext()) {
        String group = (String)currentGroup.next();
        // Maps not yet cached in groups are created here.
        SharedMap groupMap = initGroupMap(group);
        currentIterator = groupMap.keySet().iterator();
        if (currentIterator.hasNext()) {
          return;
        }
      }
      
      // currentIterator will be null 
      // when there are no more entries to be iterated
      currentIterator = null;
    }
  }

  /**
   * Iterator for this class. It only iterates over the
   * group set collection. It skips over the default group.
   *
   */
  private class GroupSetIteratorImpl implements Iterator {

    /**
     * The <CODE>Iterator</CODE> over the groups. 
     */
    private Iterator itGroupSet = null;

    /**
     * Last group returned in the <CODE>next()</CODE> method.
     * Useful for implementing the <CODE>remove()</CODE> method.
     * If <CODE>null</CODE>, indicates either that there has
     * not been any call to <CODE>next()</CODE> yet or a call to
     * <CODE>remove()</CODE> preceeded this last operation.
     */
    private Object lastReturnedGroup = null;
    
    /**
     * Next group.
     */
    private Object nextGroup = null;
    
    /**
     * Constructs a new iterator for the the group set.
     */
    public GroupSetIteratorImpl() {

      itGroupSet = groupSet.keySet().iterator();
      getNextGroup();
    }
    
    /**
     * Checks if there is another group.
     * @return a <CODE>boolean</CODE>, <CODE>true</CODE> if there is another group.
     */
    public boolean hasNext() {
      // A null nextGroup marks the end. groupSet never holds a null key, because insertGroup
      // rejects it.
      return nextGroup != null;  
    }
    
    /**
     * Returns the next group.
     * @return an <CODE>Object</CODE>
     */
    public Object next() {

      if (!(hasNext())) {
        throw new NoSuchElementException();
      }
      
      lastReturnedGroup = nextGroup;
      // The following group is fetched before returning, so hasNext() needs no work.
      getNextGroup();

      return lastReturnedGroup;
    }
    
    /**
     * Removes the group returned by the last <CODE>next()</CODE> method.
     */
    public void remove() {
      if (lastReturnedGroup == null) {
        throw new IllegalStateException("No entry to be removed");
      }
      
      // This deletes the group together with its entries. Clearing lastReturnedGroup makes a
      // repeated remove() throw.
      SCAbstractStorage.this.removeGroup((String)lastReturnedGroup, true);      
      lastReturnedGroup = null;
    }
    
    /**
     * Gets the next group. Does not return the _Default group.
     */
    private void getNextGroup() {

      nextGroup = null;
      while (itGroupSet.hasNext()) {
        nextGroup = itGroupSet.next();
        // "_Default" is skipped so it never appears in the group set view.
        if (!nextGroup.equals("_Default")) {
          break;
        }
        nextGroup = null;
      }
    }
  }

  /**
   * Method used to insert entries. The group is taken from the system
   * attributes and must exist in the region.
   */
  private void insert(final String key
                      , final Object value
                      , final Map attributes
                      , final Map sysAttributes
                      , final boolean insertAttr)
  throws CacheException {

    final String group = (String)sysAttributes.get("_groupName");
    
    // The group must have been registered with insertGroup beforehand; even "_Default" is accepted
    // only because start() registers it. A null group name cannot arrive here, since every caller
    // checks it first.
    if (!(groupSet.containsKey(group))) {
      throw new GroupNotExistsException("The group \"" + group + "\" does not exist in "
              +"region \"" + region + "\"");
    }
    
    /*
     * The current group of the key is read from its stored system
     * attributes so that the group maps can be updated when it changes.
     */
    final Map currentSysAttr = getSystemAttributes(key, false);
    // The current group is read before the store call because the store replaces the system
    // attributes. Read afterwards, it would always equal the new group, and the group maps would
    // never be moved. A key with no stored system attributes yields null here and is treated as
    // new.
    final String currentGroup = currentSysAttr == null
                          ? null
                          : (String)currentSysAttr.get("_groupName");
    
    // The store call depends on what was given. A value with insertAttr calls the four-argument
    // _put with user attributes. A value alone calls _put with isCachedObjectTransient true. No
    // value with insertAttr stores both attribute maps. No value and no insertAttr stores only the
    // system attributes. For example, put(key, obj) reaches the second branch, putAttributes(key,
    // attrs) the third and putSystemAttributes the fourth.
    if ((value != null) && insertAttr) {
      _put(key, value, attributes, sysAttributes);
    } else if ((value != null) && !(insertAttr)) {
      _put(key, value, sysAttributes, true);
    } else if (insertAttr) {
      _putAttributes(key, attributes, sysAttributes);
    } else {
      _putSystemAttributes(key, sysAttributes);
    }
    
    // update the group map
    if (!(group.equals(currentGroup))) {
      // This is reached only when the group changed or the key is new, and only after the store
      // call returned, so a CacheException from it leaves the group maps untouched. A move adds
      // the key to the new group before dropping it from the old one. For example, moving "k" from
      // "a" to "b" adds "k" to "b" and then removes it from "a", leaving it only in "b".
      updateGroup(group, key, true);
      if (currentGroup != null) {
        updateGroup(currentGroup, key, false);
      }      
    }
  }
  
  // ***********************************************************************
  // * STATIC INNER CLASSES
  // ***********************************************************************
  
  // --------------------------------------------------------
  /**
   * MetaData class for every key.
   */
  protected static class MetaData implements Serializable {
    
    Map attributes = null;
    
    Map sysAttributes = null;
  }
  
}
