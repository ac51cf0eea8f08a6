/*
 * Keeps the group index for one shared cache region, while subclasses store the values and
 * attributes themselves through the abstract underscore methods. The index is a shared set of
 * group names plus one shared key set per group, all held in sharing domains built from the
 * configured domain and the region name. Callers must run setPluginContext, init and start in that
 * order, because start builds the domains from the region and domain the first two record. Every
 * put goes through insert, which hands the data to a subclass writer and then moves the key
 * between group key sets. Reads, removals, sizes and the collection views walk this index, and a
 * local map caches each group's key set once initGroupSet has opened it.
 */
package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.GroupNotExistsException;
import com.sap.util.cache.exception.PluginException;
import com.sap.util.cache.impl.util.SharedKeyHashSet;
import com.sap.util.cache.impl.util.SharedKeySet;
import com.sap.util.cache.spi.PluginContext;
import com.sap.util.cache.spi.storage.StoragePlugin;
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
 * Base class for shared storage plugins. Keys are organized in groups,
 * each group being backed by a <code>SharedKeySet</code> living in a
 * <code>SharingDomain</code> below the region's domain.
 */
public abstract class FastSCAbstractStorage implements StoragePlugin, Serializable {
    
    /* Default message used in operations */
    public static final String DEFAULT_ERROR = "Cannot put the specified pair (key={1}, cachedObject={2}) into cache region {0}";
    /**
     * Both messages use indexed placeholders: {0} is the region, {1} the key, then either the
     * cached object or the user-defined and system attribute maps.
     */
    public static final String DEFAULT_ERROR_ATTRIBUTES = "Cannot put the specified attributes (key={1}, user-defined attributes={2}, system attributes={3}) into cache region {0}.";

    /**
     * Names of the three child domains that start opens below the region's domain: values and
     * metadata for subclasses, and the group index used here.
     */
    private static final String STORAGE_DATA_SUFFIX = "Data";
    private static final String STORAGE_METADATA_SUFFIX = "MetaData";
    private static final String STORAGE_GROUP_SUFFIX = "Group";
    /**
     * Names of the shared sets: the one listing all groups, and the one created inside each
     * group's own domain to hold that group's keys.
     */
    private static final String ALL_GROUPS_SC_NAME = "Groups";
    private static final String GROUPS_SC_NAME = "GroupSet";
    /**
     * Bucket counts used when init finds no matching property; the default group gets the largest
     * because every key put without a group lands there.
     */
    private static final int INITIAL_ALL_GROUPS_BUCKET_SIZE = 16;
    private static final int INITIAL_GROUP_BUCKET_SIZE = 32;
    private static final int INITIAL_DEFAULT_GROUP_BUCKET_SIZE = 512;

    /**
     * Selectors that tell IteratorImpl whether next returns the key, the stored value, or an Entry
     * pairing both.
     */
    private static final int KEYS = 0;
    private static final int VALUES = 1;
    private static final int ENTRIES = 2;

    /**
     * Shared set of every group name in the region, _Default included; the all-group operations
     * size, isEmpty, remove and invalidate walk it.
     */
    private SharedKeySet groupSet;
    /**
     * Local map from group name to its opened key set, filled only by initGroupSet; removeGroup
     * with delete and shutdown drop entries from it.
     */
    private Map /*<group_name [String], SharedKeySet>*/ groups; 
    private SharingDomain storageDomain;
    private SharingDomain groupDomain;
    /**
     * Bucket counts parsed in init and passed to the SharedKeyHashSet constructors for the
     * all-groups set, ordinary groups and _Default.
     */
    private int bucketsAllGroups; 
    private int bucketsGroup; 
    private int bucketsDefaultGroup;

    protected String appContext;
    /**
     * Base domain name taken from the domain property; start appends the region name to it.
     */
    protected String regDomain;
    /**
     * Opened in start for subclasses to keep values and metadata in; this class itself works only
     * in the group domain.
     */
    protected SharingDomain dataDomain;
    protected SharingDomain metaDomain;
    protected String globalName;
    protected String region;
    
    /**
     * @see com.sap.util.cache.spi.Plugin#setPluginContext(com.sap.util.cache.spi.PluginContext)
     */
    public void setPluginContext(PluginContext context) {
        // Only the region name is kept; start depends on it, so this must run before start.
        this.region = context.getRegionName();
    }

    /**
     * @see com.sap.util.cache.spi.Plugin#init(java.lang.String, java.util.Properties)
     */
    public void init(String globalName, Properties props) throws PluginException {
        this.globalName = globalName;
        // A missing domain is rejected below, but only after the bucket sizes are parsed, so a
        // non-numeric bucket property fails first with a NumberFormatException from
        // Integer.parseInt.
        regDomain = props.getProperty("domain");
        appContext = props.getProperty("appContext");
        String initialAllGroups = props.getProperty("bucketSizeAllGroups");
        String initialDefaultGroup = props.getProperty("bucketSizeDefaultGroup"); 
        String initialGroup = props.getProperty("bucketSizeGroup");
        // Each bucket size falls back to its constant only when the property is absent:
        // bucketSizeGroup=64 gives ordinary groups 64 buckets, while a present but empty value
        // still goes to parseInt and throws.
        this.bucketsAllGroups = (initialAllGroups == null) ? 
                FastSCAbstractStorage.INITIAL_ALL_GROUPS_BUCKET_SIZE : 
                Integer.parseInt(initialAllGroups); 
        this.bucketsDefaultGroup = (initialDefaultGroup == null) ? 
                FastSCAbstractStorage.INITIAL_DEFAULT_GROUP_BUCKET_SIZE : 
                Integer.parseInt(initialDefaultGroup); 
        this.bucketsGroup = (initialGroup == null) ? 
                FastSCAbstractStorage.INITIAL_GROUP_BUCKET_SIZE : 
                Integer.parseInt(initialGroup); 
        if (regDomain == null) {
            throw new PluginException("The plugin \"" + globalName + "\" cannot be initialized.");
        }
    }

   /**
     * @see com.sap.util.cache.spi.Plugin#start()
     */
    public void start() {
        // Builds the region's domain name from the base domain and the region with one trailing
        // slash dropped, adding a slash only when the region lacks a leading one: domain app/cache
        // with region /users/ becomes app/cache/users, and region users gives the same.
        String regDomainStr, internalRegion = this.region;
        if (this.region.endsWith("/")) {
            internalRegion = this.region.substring(0,this.region.length()-1);
        }
        if (internalRegion.startsWith("/")) {
            regDomainStr = this.regDomain + internalRegion;
        } else {
            regDomainStr = this.regDomain + "/" + internalRegion;
        }
        // The data, metadata and group domains are all looked up under this region domain.
        this.storageDomain = SharingDomain.getSharingDomainByFullName(regDomainStr);
        this.dataDomain = this.storageDomain.getSharingDomain(FastSCAbstractStorage.STORAGE_DATA_SUFFIX);
        this.metaDomain = this.storageDomain.getSharingDomain(FastSCAbstractStorage.STORAGE_METADATA_SUFFIX);
        this.groupDomain = this.storageDomain.getSharingDomain(FastSCAbstractStorage.STORAGE_GROUP_SUFFIX);

        // The all-groups set lives directly in the group domain; each group's key set is later
        // opened in a sub-domain of that same group domain by initGroupSet.
        this.groupSet = new SharedKeyHashSet(this.groupDomain, FastSCAbstractStorage.ALL_GROUPS_SC_NAME, 
                this.bucketsAllGroups);
        this.groups = new SoftDataHashMap();
        // _Default must be listed before any put, since insert rejects a group that groupSet does
        // not hold and the plain put methods target _Default.
        insertGroup("_Default");
    }

    /**
     * @see com.sap.util.cache.spi.Plugin#stop()
     */
    public void stop() {
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#isEmpty()
     */
    public boolean isEmpty() {
        // Stops at the first group whose key set is non-empty; a region holding only empty groups
        // is reported empty.
        Iterator it = this.groupSet.iterator();
        boolean retValue = true;
        while(it.hasNext()) {
            if(!isEmpty((String) it.next())) {
                retValue = false;
                break;
            }
        }
        return retValue;
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#isEmpty(java.lang.String)
     */
    public boolean isEmpty(String group) {
        // A name not listed in groupSet yields no key set and counts as empty rather than failing.
        SharedKeySet groupKeySet = initGroupSet(group);
        return (groupKeySet == null) ? true : groupKeySet.isEmpty();
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#exists(java.lang.String)
     */
    public boolean exists(String key) {
        // Relies on getSize returning -1 for a key with no stored value; any other size, zero
        // included, means the key exists.
        return (getSize(key) != -1);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#exists(java.lang.String, java.lang.String)
     */
    public boolean exists(String group, String key) {
        if (!exists(key)) {
            return false;
        }
        // Passing "_Default" skips the group lookup: any key that exists counts.
        if ("_Default".equals(group)) {
            return true;
        }
        // For other groups the key must both have a value and be listed in that group's key set;
        // an unknown group gives false.
        SharedKeySet groupKeySet = initGroupSet(group);        
        return (groupKeySet == null) ? false : groupKeySet.contains(key);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#get(java.lang.String, java.lang.String, boolean)
     */
    public Object get(String group, String key, boolean copy) {
        // For _Default the group index is not consulted at all, so any stored key is returned
        // whatever group it belongs to.
        if ((!"_Default".equals(group)) && (!exists(group, key))) {
            return null;
        }
        return get(key, copy);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#getAttributes(java.lang.String, java.lang.String, boolean)
     */
    public Map getAttributes(String group, String key, boolean copy) {
        // Membership is checked with existsKey, which tests the attribute size rather than the
        // value size, so a key holding only attributes still passes; _Default again skips the
        // check.
        if ((!"_Default".equals(group)) && (!existsKey(group, key))) {
            return null;
        }
        return getAttributes(key, copy);
    }

    /**
     * 
     * @see com.sap.util.cache.spi.storage.StoragePlugin#put(java.lang.String, java.lang.Object)
     */
    public void put(String key, Object cachedObject) throws CacheException { 
        // Value-only put filed under _Default: the next overload takes its system branch, so
        // insert writes the value with these system attributes and no user attributes.
        Map sysAttr = new HashMap();
        sysAttr.put("_groupName", "_Default");
        put(key, cachedObject, sysAttr, true);
    } 

    /**
     * With system true, attributes is the system map and must name a group, and insert calls _put
     * with that map and true; with system false, attributes are user attributes, the key goes to
     * _Default and insert calls the two-map _put. A null cachedObject routes either case to an
     * attribute-only writer instead.
     */
    public void put(String key, Object cachedObject, 
            Map attributes, boolean system) throws CacheException {
        Map uAttributes = null;
        Map sysAttributes = attributes;
        boolean insertAttr = false;

        if (system == true) {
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
     * @see com.sap.util.cache.spi.storage.StoragePlugin#put(java.lang.String, java.lang.Object, java.util.Map, java.util.Map)
     */
    public void put(String key, Object cachedObject, 
            Map attributes, Map sysAttributes) throws CacheException {
        // The group must be named here; insert then checks that groupSet lists it and throws
        // GroupNotExistsException otherwise.
        String group = (String) sysAttributes.get("_groupName");
        if (group == null) {
            throw new IllegalArgumentException("No group attribute specified in system attributes");
        }
        insert(key, cachedObject, attributes, sysAttributes, true);
    }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#putAttributes(java.lang.String, java.util.Map, java.util.Map)
     */
    public void putAttributes(String key, Map attributes, 
            Map sysAttributes) throws CacheException {
        String group = (String) sysAttributes.get("_groupName");
        if (group == null) {
            throw new IllegalArgumentException("No group attribute specified in system attributes");
        }
        // A null value makes insert call _putAttributes, so only the attribute maps are written,
        // yet the key is still moved to the named group.
        insert(key, null, attributes, sysAttributes, true);
    }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#putAttributes(java.lang.String, java.util.Map)
     */
    public void putAttributes(String key, Map attributes) throws CacheException {
        // Attribute-only write filed under _Default, through the same group check and move as any
        // other put.
        Map sysAttributes = new HashMap();
        sysAttributes.put("_groupName", "_Default");
        putAttributes(key, attributes, sysAttributes);
    }
 
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#insertGroup(java.lang.String)
     */
    public void insertGroup(String group) {
        // Only the name is recorded; the group's own domain and key set are created lazily by
        // initGroupSet on first use.
        this.groupSet.add(group);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#remove()
     */
    public void remove() {
        // Removes every entry of every group but leaves the group names and their shared key sets
        // in place.
        Iterator it = this.groupSet.iterator();
        while(it.hasNext()) {
            removeGroup((String) it.next());
        }
    }
 
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#removeGroup(java.lang.String)
     */
    public void removeGroup(String group) { 
        // Unknown groups are ignored; _Default passes this check because start inserted it.
        if (!existsGroup(group)) {
            return;
        }

        SharedKeySet groupKeySet = initGroupSet(group);        
        if (groupKeySet != null) {
            // Each key goes through remove(group, key), which deletes its stored data via _remove
            // and then drops it from this group's key set.
            Iterator it = groupKeySet.iterator();
            while(it.hasNext()) {
                remove(group, (String) it.next());
            }
        }
    }
    
    /**
     * Remove a group and all its elments in it. If <code>delete</code> 
     * is set to <code>true</code>, then also delete the instance of 
     * the corresponding <code>SharedKeySet</code> containing all 
     * elements in the group and the group object itself in 
     * <code>groupSet</code> and <code>SharedKeySet</code> which 
     * contains all groups in groups.
     * @param group The name of the group to be removed, whose 
     * corresponding elements in group will also be removed.
     * @param delete Delete the instance of SharedKeySet 
     * if this parameter is set to "true".
     * 
     */
    public void removeGroup(String group, boolean delete) {
        // Nothing happens for a group with no key set; with delete false this behaves like
        // removeGroup(group).
        SharedKeySet groupKeySet = initGroupSet(group);
        if (groupKeySet != null) {
            // Entries are cleared before the name leaves groupSet, because removeGroup(group)
            // returns early once existsGroup is false.
            removeGroup(group);
            if (delete) {
                this.groupSet.remove(group);
                // After the shared key set is deleted and its handle dropped, initGroupSet returns
                // null for this name, unless it is _Default or insertGroup lists it again.
                groupKeySet.delete();
                this.groups.remove(group);
            }
        }
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#remove(java.lang.String)
     */ 
    public void remove(String key) {
        // The owning group is read from the stored system attributes with copy false; a key with
        // none is treated as absent and nothing is removed.
        Map sysAttr = getSystemAttributes(key, false);
        if (sysAttr == null) {
            return;
        }
        String group = (String) sysAttr.get("_groupName");
        remove(group, key);
    }

    /**
     * 
     * Remove a key from given group. This will first remove the 
     * (<code>key</code>, <code>cachedObject</code>) pair in the storage 
     * and then remove the key from the key set of <code>group</code>.
     * 
     * @param group The name of the group to which <code>key</code> belongs.
     * @param key The key to be removed.
     * 
     */
    public void remove(String group, String key) { 
        // Deletes the stored data through the subclass first, then removes the key from the given
        // group's key set; the group is not checked against the group recorded for the key.
        _remove(key);
        updateGroup(group, key, false);
    } 

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#size()
     */
    public int size() {
        // Sums the per-group counts; insert moves a key between groups rather than adding it to a
        // second one.
        int size = 0;
        Iterator it = this.groupSet.iterator();
        while(it.hasNext()) {
            size += size((String) it.next());
        }
        return size;
    } 
   

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#size(java.lang.String)
     */
    public int size(String group) { 
        SharedKeySet groupKeySet = initGroupSet(group); 
        // Uses count() of the group's shared set, and 0 for a group that is not listed.
        return (groupKeySet == null) ? 0 : groupKeySet.count();
    } 

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#evict(java.lang.String)
     */
    public void evict(String key) { remove(key); }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#transport(java.lang.Object)
     */
    public Object transport(Object cachedObject) { return null; }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#recreateTransported(java.lang.Object)
     */
    public Object recreateTransported(Object transportable) { return null; }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#flush()
     */
    public void flush() {}
    
    /**
     * @see com.sap.util.cache.spi.Plugin#shutdown()
     */
    public void shutdown() {
        // Entries are removed first, while groupSet still lists the groups; then each group's
        // shared key set is deleted, then the list of groups itself, and finally the local handles
        // are dropped.
        remove();
        Iterator it = this.groupSet.iterator();
        while(it.hasNext()) {
            // Goes through initGroupSet, so groups never opened in this instance are opened just
            // to be deleted.
            SharedKeySet keySet = initGroupSet((String) it.next());
            keySet.delete();
        }
        this.groupSet.delete();
        this.groups.clear();
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#keySet()
     */
    public Set keySet() {
        // Live view over the whole region: nothing is copied, and every call goes back to the
        // group index or the storage.
        Set retValue = new AbstractSet() {
            public Iterator iterator() {
                return new IteratorImpl(FastSCAbstractStorage.KEYS);
            }

            public int size() {
                return FastSCAbstractStorage.this.size();
            }

            public boolean contains(Object o) {
                return FastSCAbstractStorage.this.exists((String) o);
            }

            public boolean remove(Object o) {
                // Returns whether the key existed before the removal, as Set.remove requires.
                boolean retValue = FastSCAbstractStorage.this.exists((String) o);
                FastSCAbstractStorage.this.remove((String) o);
                return retValue;
            }

            public void clear() {
                FastSCAbstractStorage.this.remove();
            }
        };
        return retValue;
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#keySet(java.lang.String)
     */
    public Set keySet(String group) {
        // An unknown group yields a new empty HashSet that is not linked to storage, so changing
        // it has no effect on the cache.
        final SharedKeySet groupKeySet = initGroupSet(group);
        Set retValue = null;
        if(groupKeySet == null){
            retValue = new HashSet();
        } else {
            final String finalGroup = group;
            retValue = new AbstractSet() {
                public Iterator iterator() {
                    return groupKeySet.iterator();
                }

                public int size() {
                    return groupKeySet.count();
                }

                public boolean contains(Object o) {
                    return groupKeySet.contains((String)o);
                }

                public boolean remove(Object o) {
                    // Removal deletes both the stored data and the index entry, and reports
                    // whether the key was listed before.
                    boolean retValue = contains(o);
                    FastSCAbstractStorage.this.remove(finalGroup, (String) o);
                    return retValue;
                }

                public void clear() {
                    // Clearing removes every entry of the group but keeps the group itself
                    // registered.
                    FastSCAbstractStorage.this.removeGroup(finalGroup);
                }
            };
        }
        return retValue;
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#values()
     */
    public Collection values() {
        // Backed by IteratorImpl over all groups, each value being fetched with copy true; clear
        // empties every group but keeps the names.
        Collection retValue = new AbstractSet() {
            public Iterator iterator() {
                return new IteratorImpl(VALUES);
            }

            public int size() {
                return FastSCAbstractStorage.this.size();
            }

            public boolean contains(Object o) {
                // The values of every group are compared, one stored value at a time, as the
                // iterator yields them.
                return super.contains(o);
            }

            public void clear() {
                FastSCAbstractStorage.this.remove();
            }
        };
        return retValue;
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#values(java.lang.String)
     */
    public Collection values(String group) {
        // Same shape as keySet(group): a detached empty HashSet for an unknown group, otherwise a
        // view whose iterator reads the group's values one key at a time.
        final SharedKeySet groupKeySet = initGroupSet(group);
        Set retValue = null;
        if(groupKeySet == null){
            retValue = new HashSet();
        } else {
            final String finalGroup = group;
            retValue = new AbstractSet() {
                public Iterator iterator() {
                    return new IteratorImpl(finalGroup, FastSCAbstractStorage.VALUES);
                }

                public int size() {
                    return groupKeySet.count();
                }

                public boolean contains(Object o) {
                    // Delegates to containsValue, which walks a fresh values view of the same
                    // group and throws NullPointerException for a null argument.
                    return FastSCAbstractStorage.this.containsValue(finalGroup, o);
                }

                public void clear() {
                    FastSCAbstractStorage.this.removeGroup(finalGroup);
                }
            };
        }
        return retValue;
    }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#entrySet()
     */
    public Set entrySet() {
        // Entries are built on the fly by IteratorImpl, so each Entry holds the value read at the
        // moment next was called.
        Set retValue = new AbstractSet() {
            public Iterator iterator() {
                return new IteratorImpl(ENTRIES);
            }

            public int size() {
                return FastSCAbstractStorage.this.size();
            }

            public boolean contains(Object o) {
                if (!(o instanceof Map.Entry)) {
                    return false;
                }

                Map.Entry entry = (Map.Entry) o;
                Object key = entry.getKey();
                // The value is fetched as a copy and compared with equals; a null stored value
                // matches only an entry whose value is also null.
                Object value = FastSCAbstractStorage.this.get((String) key, true);
                if (value == null && entry.getValue() == null) {
                    return true;
                }
                if (value == null) {
                    return false;
                }

                return value.equals(entry.getValue());
            }

            public boolean remove(Object o) {
                if (!contains(o)) {
                    return false;
                }

                // Removal goes through remove(key), so the owning group is taken from the stored
                // system attributes.
                String key = (String) ((Map.Entry) o).getKey();
                FastSCAbstractStorage.this.remove(key);

                return true;
            }

            public void clear() {
                FastSCAbstractStorage.this.remove();
            }
        };
        return retValue;
    }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#entrySet(java.lang.String)
     */
    public Set entrySet(String group){
        final SharedKeySet groupKeySet = initGroupSet(group);
        Set retValue = null;

        if(groupKeySet == null){
            retValue = new HashSet();
        } else {
            final String finalGroup = group;
            retValue = new AbstractSet() {
                public Iterator iterator() {
                    return new IteratorImpl(finalGroup, ENTRIES);
                }

                public int size() {
                    return groupKeySet.count();
                }

                public boolean contains(Object o) {
                    if (!(o instanceof Map.Entry)) {
                        return false;
                    }

                    Map.Entry entry = (Map.Entry) o;
                    Object key = entry.getKey();
                    // Reads through get(group, key, copy), so for a group other than _Default a
                    // key stored in another group yields null here.
                    Object value = FastSCAbstractStorage.this.get(finalGroup, (String) key, true);
                    if (value == null && entry.getValue() == null) {
                        return true;
                    }
                    if (value == null) {
                        return false;
                    }

                    return value.equals(entry.getValue());
                }

                public boolean remove(Object o) {
                    if (!contains(o)) {
                        return false;
                    }

                    // Removal uses the key alone; contains has already confirmed the pair through
                    // this group.
                    String key = (String) ((Map.Entry) o).getKey();
                    FastSCAbstractStorage.this.remove(key);

                    return true;
                }

                public void clear() {
                    FastSCAbstractStorage.this.removeGroup(finalGroup);
                }
            };
        }
        return retValue;
    }
    
    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#getGroupSet()
     */
    public Set getGroupSet(){
        // View over group names that hides _Default: iteration skips it, contains rejects it and
        // size subtracts one for it.
        Set retValue = new AbstractSet(){
            public Iterator iterator(){
                return new GroupSetIteratorImpl();
            }

            public int size(){
                return FastSCAbstractStorage.this.groupSet.count() - 1; // -1 --> Exclude the _Default group
            }

            public boolean contains(Object o){
                if(o == null) throw new NullPointerException("The parameter \"o\" is null");
                if(o.equals("_Default")) return false;
                return FastSCAbstractStorage.this.existsGroup((String)o);
            }

            public boolean remove(Object o){
                if(o == null) throw new NullPointerException("The parameter \"o\" is null");
                if(!contains(o)) return false;
                // Removing a name deletes the whole group: its entries, its entry in groupSet and
                // its shared key set.
                FastSCAbstractStorage.this.removeGroup((String)o,true);
                return true;
            }

            public void clear(){
                // Uses this view's own iterator, so _Default is never removed by clear.
                Iterator it = iterator();
                while(it.hasNext()){
                    FastSCAbstractStorage.this.removeGroup((String)it.next(), true);
                }
            }

        };
        return retValue;
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#existsGroup(java.lang.String)
     */
    public boolean existsGroup(String group) {
        return this.groupSet.contains(group);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#invalidateGroup(java.lang.String)
     */
    public void invalidateGroup(String group) {
        // only if the group exists
        SharedKeySet groupKeySet = initGroupSet(group);
        // Each key is passed to invalidate(group, key), which ignores the group and invalidates by
        // key alone; an unknown group is skipped.
        if (groupKeySet != null) {
            Iterator it = groupKeySet.iterator();
            while(it.hasNext()) {
                invalidate(group, (String) it.next());
            }
        }
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#invalidate()
     */
    public void invalidate() {
        // Invalidates every listed group in turn, _Default included.
        Iterator it = this.groupSet.iterator();
        while(it.hasNext()) {
            invalidateGroup((String) it.next());
        }
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#invalidate(java.lang.String, java.lang.String)
     */
    public void invalidate(String group, String key) {
        invalidate(key);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#putSystemAttributes(java.lang.String, java.util.Map)
     */
    public void putSystemAttributes(String key, Map sysAttributes) throws CacheException {
        String group = (String) sysAttributes.get("_groupName");
        if(group == null) {
            throw new IllegalArgumentException("No group attribute specified in system attributes");
        } 
        // A null value with insertAttr false routes insert to _putSystemAttributes, and the key is
        // moved if the named group differs from its current one.
        insert(key, null, null, sysAttributes, false);
    }

    /**
     * @see com.sap.util.cache.spi.storage.StoragePlugin#getScope()
     */
    public byte getScope() {
        return 2;
    }

    /* abstract methods */

    protected abstract void _remove(String key);

    /*
     * Insert a (<code>key</code>, <code>cachedObject</code>) pair 
     * together with its attributes into the storage region.
     * @param key The key to be inserted.
     * @param cachedObject The object corresponding to the <code>key</code>.
     */ 
    protected abstract int[] _put(String key, Object cachedObject, 
            Map attributes, Map sysAttributes) throws CacheException;
    /**
     * All writers return an int array whose third element insert overwrites whenever the key
     * changes group, so each array must have at least three elements.
     */
    protected abstract int[] _put(String key, Object cachedObject, 
            Map attributes, boolean systemAttribute) throws CacheException;
    protected abstract int[] _putAttributes(String key, Map attributes, Map sysAttributes) 
            throws CacheException;
    protected abstract int[] _putSystemAttributes(String key, Map sysAttributes) throws CacheException;

    /* private and protected methods */

    private SharedKeySet initGroupSet(String group) {
        // A cached handle is returned first, without looking at groupSet again.
        SharedKeySet groupKeySet  = (SharedKeySet) this.groups.get(group);
        if (groupKeySet != null) {
            return groupKeySet;
        }

        // Groups not listed yield null, except _Default, which is always opened.
        if ((!"_Default".equals(group)) && (!this.groupSet.contains(group))) {
            return null;
        }

        // The group's domain name uses the same slash handling as start: with group domain full
        // name G, both /orders/ and orders give G/orders.
        String localGroupDomainStr, internalGroup = group;
        SharingDomain localGroupDomain;
        int numberBuckets;
        if (group.endsWith("/")) {
            internalGroup = group.substring(0, group.length() - 1);
        }
        if (internalGroup.startsWith("/")) {
            localGroupDomainStr = this.groupDomain.getFullName() + internalGroup;
        } else {
            localGroupDomainStr = this.groupDomain.getFullName() + "/" + internalGroup;
        }
        localGroupDomain = SharingDomain.getSharingDomainByFullName(localGroupDomainStr);
        // _Default gets bucketSizeDefaultGroup, 512 by default, and every other group
        // bucketSizeGroup, 32 by default.
        numberBuckets = ("_Default".equals(group)) ? 
                this.bucketsDefaultGroup : this.bucketsGroup;
        // Every group's key set carries the same name, GroupSet; they are kept apart only by
        // living in different group domains.
        groupKeySet = new SharedKeyHashSet(localGroupDomain, FastSCAbstractStorage.GROUPS_SC_NAME, 
                numberBuckets);
        this.groups.put(group, groupKeySet);
        return groupKeySet;
    }
    
   /*
    * Update the cache-group <code>group</code> as specified by the parameter <code>insert</code> (<code>false</code> for removing and 
    * <code>true</code> for adding) in groups.
    * @param group The group to be updated.
    * @param key The key to be added to or removed from the group in groupSet.
    * @param insert Whether the given key will be added to the group.
    */ 
    private int updateGroup(String group, String key, boolean insert) {
        // Adds or removes the key and passes on the count returned by add or remove; callers must
        // pass a group that initGroupSet can open, that is a listed group or _Default.
        SharedKeySet tmpGroup = initGroupSet(group);
        if(insert) {
            return tmpGroup.add(key);    
        } else {
            return tmpGroup.remove(key);
        }
    }

    /*
     * Return true if there is an object mapped to <group>-key that is equal to the specified <code>object</code>
     * @param group the group to return objects from
     * @param object object to be checked
     * @return true if there is an object mapped to <group>-key that is equal to the specified object, false otherwise
     * @throws NullPointerException if group parameter is null
     * @throws NullPointerException if object parameter is null
     */
    private boolean containsValue(String group, Object object) {
        if(group == null) throw new NullPointerException("The parameter \"group\" is null");
        if(object == null) throw new NullPointerException("The parameter \"object\" is null");

        // An unknown group gives an empty set and so false; otherwise each stored value of the
        // group is fetched as a copy and compared with equals.
        Collection values = values(group);
        if(values == null) return false;

        Iterator it = values.iterator();
        while(it.hasNext()){
            Object tmp = it.next();
            if(tmp != null && tmp.equals(object)) return true;
        }
        return false;
    }

    /*
     * Return true if the key has attributes stored and belongs to the 
     * group <code>group</code>.
     * @param group The group to check.
     * @param key The key to be checked.
     */ 
    private boolean existsKey(String group, String key) {
        // Uses the attribute size, where -1 means no attributes, so a key that has attributes but
        // no value still counts when its group lists it.
        if(getAttributesSize(key) == -1) {
            return false;
        }
        SharedKeySet groupKeySet = initGroupSet(group);
        return (groupKeySet == null) ? false : groupKeySet.contains(key);
    }

    /**
     * Iterates keys, values or entries either of one group or, when no group is given, of all
     * groups one after another, advancing to the next non-empty group as each runs out.
     */
    private class IteratorImpl implements Iterator {

        private String group;
        private int type;
        private Iterator currentGroup = null, currentIterator = null;
        private Object lastReturnedKey = null;

        /**
         * Positions on the first non-empty group at once, so hasNext is accurate before the first
         * next; with all groups empty, currentIterator ends up null.
         */
        public IteratorImpl(int type){
            this.type = type;        
            this.currentGroup = FastSCAbstractStorage.this.groupSet.iterator();
            nextGroup();
        }

        public IteratorImpl(String group, int type){
            this.group = group;
            this.type = type;
            SharedKeySet groupKeySet = initGroupSet(group);
            // Callers build this only for a group whose key set exists, since the set's iterator
            // is taken here directly.
            this.currentIterator = groupKeySet.iterator();
        }

        public boolean hasNext(){
            return (this.currentIterator == null) ? false : this.currentIterator.hasNext();
        }

        public Object next(){
            if(this.currentIterator == null) throw new NoSuchElementException();
            this.lastReturnedKey = this.currentIterator.next();

            Object retValue = null;
            if(this.type == KEYS){
                retValue = this.lastReturnedKey;
            }else if(this.type == VALUES){
                // Values and entries are read by key with copy true at the moment next is called,
                // after the key itself has been taken from the group set.
                retValue = FastSCAbstractStorage.this.get((String)this.lastReturnedKey, true);
            }else if(this.type == ENTRIES){
                retValue = new Entry(this.lastReturnedKey, FastSCAbstractStorage.this.get((String) this.lastReturnedKey, true));
            }

            // Only in all-groups mode: advancing right after a group's last key makes hasNext
            // false only when no later group has keys. With groups A={a}, B={} and C={c},
            // returning a skips B and leaves the iterator on C.
            if(this.group == null && !this.currentIterator.hasNext()) nextGroup();
            return retValue;
        }

        public void remove(){
            // lastReturnedKey is cleared after each remove, so a second remove without an
            // intervening next throws.
            if(this.lastReturnedKey == null){
                throw new IllegalStateException("No entry to be removed");
            }
            // Goes through remove(key), so the group recorded in the key's system attributes is
            // updated, not just the iterated group.
            FastSCAbstractStorage.this.remove((String)this.lastReturnedKey);
            this.lastReturnedKey = null;
        }
        
        private void nextGroup(){
            while(this.currentGroup.hasNext()){
                String group = (String)this.currentGroup.next();
                SharedKeySet groupKeySet = initGroupSet(group);
                this.currentIterator = groupKeySet.iterator();
                if(this.currentIterator.hasNext()) return;
            }
            // all groups have been accessed
            this.currentIterator = null;
        }
    }
    
    /**
     * Iterates group names except _Default, prefetching the next eligible name so that hasNext
     * only has to test it for null.
     */
    private class GroupSetIteratorImpl implements Iterator {

        private Iterator itGroupSet = null;
        private Object lastReturnedGroup = null, nextGroup = null;

        public GroupSetIteratorImpl(){
            this.itGroupSet = FastSCAbstractStorage.this.groupSet.iterator();
            getNextGroup();
        }

        public boolean hasNext(){
            return this.nextGroup != null;
        }

        public Object next(){
            if(!hasNext()) throw new NoSuchElementException();
            this.lastReturnedGroup = this.nextGroup;
            getNextGroup();
            return this.lastReturnedGroup;
        }

        public void remove(){
            if(this.lastReturnedGroup == null){
                throw new IllegalStateException("No entry to be removed");
            }
            // Removing through the iterator deletes the group's entries, its name and its shared
            // key set.
            FastSCAbstractStorage.this.removeGroup((String)this.lastReturnedGroup,true);
            this.lastReturnedGroup = null;
        }

        private void getNextGroup(){
            // Cleared first so that running out of names, or meeting only _Default, leaves
            // nextGroup null and ends iteration.
            this.nextGroup = null;
            while(this.itGroupSet.hasNext()){
                this.nextGroup = this.itGroupSet.next();
                if(!this.nextGroup.equals("_Default"))
                    break;
                this.nextGroup = null;
            }
        }
    }

    /**
     * <p>Insert a (<code>key</code>, <code>cachedObject</code>) pair or 
     * <code>attributes</code> into <code>group</code> of this region.</p>
     *      
     * <p>If the key already exists in another group, it is removed from 
     * its previous group and added to the new group.</p> 
     * 
     * @param key The key to be inserted.
     * @param value The object corresponding to the <code>key</code>. 
     * Can be <code>null</code> if only the attributes for 
     * the <code>key</code> should be set up.
     * @param attributes The user-defined attributes to be inserted. 
     * @param sysAttributes The system attributes to be inserted.
     * @param insertAttr Whether inserting user-defined attributes.
     * 
     * @throws GroupNotExistsException If the given group does not exist in the region.
     * @throws CacheException In the case of an internal caching failure that cannot be avoided.
     */ 
    private int[] insert(String key, Object value,
            Map attributes, Map sysAttributes, boolean insertAttr) 
            throws CacheException {
        // The target group comes from the system attributes; the public callers have already
        // checked that it is present.
        String group = (String) sysAttributes.get("_groupName");
        if(!this.groupSet.contains(group)) {
            throw new GroupNotExistsException("The group \"" + group + 
                        "\" does not exist in " +
                        "region \"" + this.region + "\"");
        }

        // The key's present group is read before writing so it can be compared with the target
        // afterwards; null means the key had no system attributes.
        Map currentSysAttr = getSystemAttributes(key, false);
        String currentGroup = (currentSysAttr == null) ? 
                    null : (String) currentSysAttr.get("_groupName");
        int[] retValue;
        // Four cases: a value with user attributes, a value with system attributes only, user
        // attributes without a value, and system attributes only.
        if (value != null && insertAttr) {
            retValue = this._put(key, value, attributes, sysAttributes);
        } else if (value != null && !insertAttr) {
            retValue = this._put(key, value, sysAttributes, true);
        } else if (insertAttr) {
            retValue = this._putAttributes(key, attributes, sysAttributes);
        } else {
            retValue = this._putSystemAttributes(key, sysAttributes);
        }
        // When the group changes, say a key in A is put into B, the key is added to B's set and
        // removed from A's, and the third result element becomes the sum of the two counts; an
        // unchanged group leaves the subclass's value in place.
        if(!group.equals(currentGroup)) {
            retValue[2] = updateGroup(group, key, true);
            if(currentGroup != null) {
                retValue[2] += updateGroup(currentGroup, key, false);
            }
        }
 
        return retValue; 
    }
 
    /**
     * Plain key-value pair handed out by the entry iterators; setValue changes only this object,
     * not the stored cache entry.
     */
    public static class Entry implements Map.Entry {
        Object key;
        Object value;

        public Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
        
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
            Map.Entry e = (Map.Entry) o;

            return (key==null ? e.getKey()==null : key.equals(e.getKey())) 
                    && (value==null ? e.getValue()==null : value.equals(e.getValue()));
        }

        /**
         * Follows the Map.Entry contract: equality compares key and value with equals, and the
         * hash is the XOR of their hash codes, with 0 for null.
         */
        public int hashCode() {
            int hash = (key != null) ? key.hashCode() : 0;
            return hash ^ (value == null ? 0 : value.hashCode());
        }

        public String toString() {
            return key +"="+value;
        }
    }

    /**
     * Serializable holder for a key's user-defined and system attribute maps, declared for
     * subclasses.
     */
    protected static class MetaData implements Serializable {
        Map attributes = null;
        Map sysAttributes = null;
    }
}
