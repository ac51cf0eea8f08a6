/*
 * Stores each cache key's object as a copy-only shared closure in dataDomain and its MetaData
 * (user and system attribute maps) as another in metaDomain. Write methods return nothing. Every
 * put variant reduces to the six-argument _put, whose two flags choose the metadata source. Either
 * it is rebuilt from both given maps, or it is copied from the stored entry with one map swapped.
 * Reads reject a null key and always copy.
 */
package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.WriteException;
import com.sap.util.cache.spi.Pluggable;
import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;

import java.text.MessageFormat;
import java.util.Map;

public class CommonSCCopyOnlyStorage extends SCAbstractStorage {
	
	private static final String STORAGE_NAME        = "CommonSCCopyOnlyStoragePlugin";
	private static final String STORAGE_DESCRIPTION = "Storage plugin based on copy-only shared closures";
	
	public CommonSCCopyOnlyStorage() {
	}

	public Pluggable getInstance() {
		// The new instance is built with the no-argument constructor, so no state is passed on.
		return new CommonSCCopyOnlyStorage();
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
        // The copy flag is not consulted; the value always comes from copy().
        return closure.copy();
	}

	public Map getAttributes(String key, boolean copy) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
        MetaData metaData = (MetaData)closure.copy();
        // A null copy result yields a null map.
        return (metaData == null) ? null : metaData.attributes;
	}

	public int getAttributesSize(String key) {
		CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
        // The size covers the whole MetaData, both user and system maps.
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

	protected void _put(String key, Object cachedObject, Map attributes,
			boolean system) throws CacheException {
		// system true replaces only sysAttributes with the given map, and system false replaces
		// only the user attributes. Either way the other map is taken from the stored MetaData.
		boolean insertAttr = !system;
		_put(key, cachedObject, attributes, attributes, insertAttr, system);
	}

	protected void _putSystemAttributes(String key, Map systemAttributes) throws CacheException {
		_put(key, null, null, systemAttributes, false, true);
	}

	protected void _putAttributes(String key, Map attributes,
			Map systemAttributes) throws CacheException {
		_put(key, null, attributes, systemAttributes, true, true);
	}

	protected void _remove(String key) {
		// Removes the data closure first, then the metadata closure.
		CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
        closure.delete();

		closure = metaDomain.getCopyOnlySharedClosure(key);
		closure.delete();
	}

	// ====================== Internal private utility methods ======================
	
	protected void _put(String key, Object cachedObject, Map attributes,
			Map systemAttributes) throws CacheException {
		_put(key, cachedObject, attributes, systemAttributes, true, true);
	}

	private void _put(String key, Object cachedObject) throws WriteException {
		try {
			CopyOnlySharedClosure closure = dataDomain.getCopyOnlySharedClosure(key);
	    	// A NotShareableException from create is rethrown as WriteException naming region, key
	    	// and object.
	    	closure.create(cachedObject);
		}
		catch(NotShareableException ex) {
			String msg = MessageFormat.format(
					"Cannot put the specified pair (key={1}, cachedObject={2}) into cache region {0}", 
					new Object[] {region, key, cachedObject});
	    	throw new WriteException(msg, ex);
		}
	}

	private void _putAttributes(String key, MetaData metaData) throws WriteException {
		try {
			CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
			closure.create(metaData);
		}
		catch(NotShareableException ex) { 
			String msg = MessageFormat.format(
					"Cannot put the specified attributes (key={1}, user-defined attributes={2}, system attributes={3}) into cache region {0}.",
					new Object[] {region, key, metaData.attributes, metaData.sysAttributes});
			throw new WriteException(msg, ex);
		}
	}

	private void _put(String key, Object cachedObject, Map attributes,
			Map systemAttributes, boolean insertAttr, boolean insertSysAttr)
			throws CacheException {
		// A null object skips the data write, which is how the attribute-only entry points leave
		// stored data untouched.
		if (cachedObject != null) {
			_put(key, cachedObject);			
		}
		
		if (insertAttr || insertSysAttr) {
			MetaData metaData = null;
			// With both flags set, a fresh MetaData is built and any stored one is discarded.
			if (insertAttr && insertSysAttr) {
				metaData = new MetaData();
				metaData.attributes = attributes;
				metaData.sysAttributes = systemAttributes;
			}
			else {
				CopyOnlySharedClosure closure = metaDomain.getCopyOnlySharedClosure(key);
				// With one flag, the stored MetaData is copied, or an empty one is used if copy()
				// returns null, so the untouched map is preserved.
				metaData = (MetaData)closure.copy();
				if (metaData == null) {
					metaData = new MetaData();
				}
				
				if (insertAttr) {
					metaData.attributes = attributes;
				}
				else {
					metaData.sysAttributes = systemAttributes;
				}							
			}
			
			// The merged MetaData is written with create under the same key.
			_putAttributes(key, metaData);
			
		}
		
	}

}
