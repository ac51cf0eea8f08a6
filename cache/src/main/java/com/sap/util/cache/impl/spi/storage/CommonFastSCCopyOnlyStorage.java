/*
 * Keeps each cache entry as two copy-only shared closures under the same key: the cached object in
 * dataDomain and a MetaData holder with user and system attributes in metaDomain. Reads always
 * obtain content through copy(). All write entry points delegate to the six-argument _put, which
 * stores the object when it is non-null and then writes a MetaData. That MetaData is built either
 * from the given maps or from a copy of the stored one. Writes report closure sizes in a four-slot
 * array, and _remove deletes both closures of a key.
 */
package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.WriteException;
import com.sap.util.cache.spi.Pluggable;
import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;

import java.text.MessageFormat;
import java.util.Map;

public class CommonFastSCCopyOnlyStorage extends FastSCAbstractStorage {
	
	private static final String STORAGE_NAME        = "FastSCCopyOnlyStoragePlugin";
	private static final String STORAGE_DESCRIPTION = "Storage plugin based on copy-only shared closures";
	
	public CommonFastSCCopyOnlyStorage() {
	}
	public CommonFastSCCopyOnlyStorage(String appContext, String regDomain) {
	    this.appContext = appContext;
	    this.regDomain = regDomain;
	}

	/**
	 * The new instance receives this one's appContext and regDomain; the no-argument constructor
	 * leaves both unset.
	 */
	public Pluggable getInstance() {
		return new CommonFastSCCopyOnlyStorage(this.appContext, this.regDomain);
	}

	public String getName() {
		return STORAGE_NAME;
	}
	
	public String getDescription() {
		return STORAGE_DESCRIPTION;
	}

    public int getSize(String key) {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
        CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
        return closure.getSize();
    }

    public void invalidate(String key) {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
        CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
        closure.delete();
    }

    public Object get(String key, boolean copy) {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
       
        CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
        // The copy flag is ignored, so the value always comes from copy().
        return closure.copy();
    }

    public Map getAttributes(String key, boolean copy) {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
        
        CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
        MetaData metaData = (MetaData)closure.copy();
        Map retValue = null;
		// A null from copy() is passed on as a null map instead of failing on the field access.
		if (metaData != null) {
			retValue = metaData.attributes;
		}
		
		return retValue;

    }

	public int getAttributesSize(String key) {
		CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
		// The metadata closure holds both maps in one MetaData, so this size covers user and
		// system attributes together.
		return closure.getSize();
	}

    public Map getSystemAttributes(String key, boolean copy) {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
        
        CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
        MetaData metaData = (MetaData)closure.copy();
        return (metaData == null) ? null : metaData.sysAttributes;
        
        
    }

	// ====================== Implementation of abstract methods of FastSCAbstractStorage ======================

	protected int[] _put(String key, Object cachedObject, Map attributes,
			boolean system) throws CacheException {
		// With system true only sysAttributes is replaced: the same map goes into both map slots,
		// but insertAttr is false. With system false only the user attributes are replaced, and
		// the stored system attributes are kept.
		boolean insertAttr = !system;
		return _put(key, cachedObject, attributes, attributes, insertAttr, system);
	}

	protected int[] _putAttributes(String key, Map attributes, Map sysAttributes)
		throws CacheException {
		return _put(key, null, attributes, sysAttributes, true, true);
	}

	protected int[] _putSystemAttributes(String key, Map sysAttributes)
		throws CacheException {
		return _put(key, null, null, sysAttributes, false, true);
	}

	protected void _remove(String key) {
		// The data closure goes first, then the metadata; an exception from the first delete
		// leaves the metadata in place.
		CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
	    closure.delete();

		closure = metaDomain.getCopyOnlySharedClosure(key);
		closure.delete();
	}
	// ====================== Common private methods of the class ======================
	
	protected int[] _put(String key, Object cachedObject, Map attributes,
			Map sysAttributes) throws CacheException {
		return _put(key, cachedObject, attributes, sysAttributes, true, true);
	}

	private int _put(String key, Object cachedObject) throws WriteException {	
		try {
			CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
	    	closure.create(cachedObject);
	    	// The closure size becomes slot 0 of the result; a NotShareableException is rethrown
	    	// as WriteException naming region, key and object.
	    	return closure.getSize();
		}
		catch(NotShareableException ex) {
			String msg = MessageFormat.format(
					"Cannot put the specified pair (key={1}, cachedObject={2}) into cache region {0}", 
					new Object[] {region, key, cachedObject});
	    	throw new WriteException(msg, ex);
		}
	}

	private int _putAttributes(String key, MetaData metaData) throws WriteException {
		try {
			
			CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
			closure.create(metaData);
	    	return closure.getSize();
		}
		catch(NotShareableException ex) { 
			String msg = MessageFormat.format(
					"Cannot put the specified attributes (key={1}, user-defined attributes={2}, system attributes={3}) into cache region {0}.",
					new Object[] {region, key, metaData.attributes, metaData.sysAttributes});
			throw new WriteException(msg, ex);
		}
	}

	private int[] _put(String key, Object cachedObject, Map attributes,
			Map sysAttributes, boolean insertAttr, boolean insertSysAttr)
			throws CacheException {
		
		// Slots 0 and 1 are filled only when the data and metadata closures are written; slots 2
		// and 3 stay -1 here. Example: _putSystemAttributes gives {-1, m, -1, -1}, where m is the
		// metadata closure size.
		int[] retValue = new int[]{-1, -1, -1, -1};
		
		if (cachedObject != null) {
			retValue[0] = _put(key, cachedObject);			
		}
		
		if (insertAttr || insertSysAttr) {
			MetaData metaData = null;
			// When both flags are set, a fresh MetaData overwrites whatever was stored, so a null
			// map argument clears that map.
			if (insertAttr && insertSysAttr) {
				metaData = new MetaData();
				metaData.attributes = attributes;
				metaData.sysAttributes = sysAttributes;
			}
			else {
				CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
				// Otherwise this is a read-modify-write: the stored MetaData is copied so the map
				// not being replaced survives, or a new empty one is used if copy() returns null.
				metaData = (MetaData)closure.copy();
				if (metaData == null) {
					metaData = new MetaData();
				}
				
				if (insertAttr) {
					metaData.attributes = attributes;
				}
				else {
					metaData.sysAttributes = sysAttributes;
				}							
			}
			
			retValue[1] = _putAttributes(key, metaData);
			
		}
		
		return retValue;
		
	}
}
