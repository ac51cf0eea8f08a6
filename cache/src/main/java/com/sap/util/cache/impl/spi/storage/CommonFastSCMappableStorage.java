/*
 * Uses the same two-closure layout per key, dataDomain for the object and metaDomain for a
 * MetaData, but on mappable shared closures. Reads honour the copy flag, calling copy() when true
 * and map() when false. Keys go straight to the closure lookups with no null check here. Writes go
 * through the six-argument _put, which stores the object if non-null, writes a MetaData, and
 * returns a four-slot size array with -1 for parts not written.
 */
package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.WriteException;
import com.sap.util.cache.spi.Pluggable;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;

import java.text.MessageFormat;
import java.util.Map;

public class CommonFastSCMappableStorage extends FastSCAbstractStorage {
	
	private static final String STORAGE_NAME        = "FastSCMappableStoragePlugin";
	private static final String STORAGE_DESCRIPTION = "Storage plugin based on mappable shared closures";
	
	public CommonFastSCMappableStorage() {
	}
	
	public CommonFastSCMappableStorage(String appContext, String regDomain) {
	    this.appContext = appContext;
	    this.regDomain = regDomain;
	}

	public Pluggable getInstance() {
		// Carries appContext and regDomain over into the new instance.
		return new CommonFastSCMappableStorage(this.appContext, this.regDomain);
	}

	public String getName() {
		return STORAGE_NAME;
	}
	
	public String getDescription() {
		return STORAGE_DESCRIPTION;
	}
	
    public int getSize(String key) {
        MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        return closure.getSize();
    }

    public void invalidate(String key) {
        MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        closure.delete();
    }

    public Object get(String key, boolean copy) {
        MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        return copy ? closure.copy() : closure.map();
    }

    public Map getAttributes(String key, boolean copy) {
        MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
        // Metadata is fetched with the same copy-or-map choice as the data, so with copy false the
        // attribute map comes from the mapped MetaData.
        MetaData metaData = (MetaData)(copy ? closure.copy() : closure.map());
        Map retValue = null;
		if (metaData != null) {
			retValue = metaData.attributes;
		}
		
		return retValue;
    }

	public int getAttributesSize(String key) {
		MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
		return closure.getSize();
	}

    public Map getSystemAttributes(String key, boolean copy) {
        MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
        MetaData metaData = (MetaData)(copy ? closure.copy() : closure.map());
        return (metaData == null) ? null : metaData.sysAttributes;
    }

	// ====================== Implementation of abstract methods of FastSCAbstractStorage ======================

    protected int[] _putSystemAttributes(String key, Map sysAttributes)
			throws CacheException {
		// Only the system map is replaced; the stored user attributes are kept by the
		// read-modify-write branch.
		return _put(key, null, null, sysAttributes, false, true);
	}

	protected int[] _putAttributes(String key, Map attributes, Map sysAttributes)
			throws CacheException {
		return _put(key, null, attributes, sysAttributes, true, true);
	}

	protected void _remove(String key) {
		// Deletes the data closure before the metadata closure of the same key.
		MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
	    closure.delete();

		closure = metaDomain.getMappableSharedClosure(key);
		closure.delete();
	}
	
	// ====================== Common private methods of the class ======================
	
	protected int[] _put(String key, Object cachedObject, Map attributes,
			Map sysAttributes) throws CacheException {
		return _put(key, cachedObject, attributes, sysAttributes, true, true);
	}

	protected int[] _put(String key, Object cachedObject, Map attributes,
			boolean system) throws CacheException {
		boolean insertAttr = !system;
		// system selects which single map is replaced: true updates sysAttributes, false updates
		// the user attributes; the other map is kept from the stored MetaData.
		return _put(key, cachedObject, attributes, attributes, insertAttr, system);
	}

	private int _put(String key, Object cachedObject) throws WriteException {	
		try {
			MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
	    	closure.create(cachedObject);
	    	// The size lands in slot 0; a NotShareableException becomes a WriteException with
	    	// region, key and object in the message.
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
			MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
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
		// Example: _put(key, obj, a, s) with both flags true yields {d, m, -1, -1}, where d and m
		// are the two closure sizes; a null obj leaves slot 0 at -1.
		int[] retValue = new int[]{-1, -1, -1, -1};
		
		if (cachedObject != null) {
			retValue[0] = _put(key, cachedObject);			
		}
		
		if (insertAttr || insertSysAttr) {
			MetaData metaData = null;
			// With both maps given, a new MetaData replaces the stored one outright.
			if (insertAttr && insertSysAttr) {
				metaData = new MetaData();
				metaData.attributes = attributes;
				metaData.sysAttributes = sysAttributes;
			}
			else {
				MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
				// The partial update reads with copy() rather than map(), so fields are set on a
				// copy before it is written back.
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
