/*
 * Pairs each key with a data closure in dataDomain and a MetaData closure in metaDomain, both
 * mappable shared closures. Reads return copy() when the copy flag is true and map() when it is
 * false. The read and invalidate methods reject null keys. All puts delegate to the six-argument
 * _put, which writes the object if non-null and then the metadata; nothing is returned, so callers
 * get no size information.
 */
package com.sap.util.cache.impl.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.WriteException;
import com.sap.util.cache.spi.Pluggable;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;

import java.text.MessageFormat;
import java.util.Map;

public class CommonSCMappableStorage extends SCAbstractStorage {
	
	private static final String STORAGE_NAME        = "CommonSCMappableStoragePlugin";
	private static final String STORAGE_DESCRIPTION = "Storage plugin based on mappable shared closures";
	
	public CommonSCMappableStorage() {
	}

	public Pluggable getInstance() {
		// No state is passed to the new instance.
		return new CommonSCMappableStorage();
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
		MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        return closure.getSize();
	}
	
	public void invalidate(String key) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        closure.delete();
	}


	public Object get(String key, boolean copy) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        return copy ? closure.copy() : closure.map();
	}

	public Map getAttributes(String key, boolean copy) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
        // Metadata follows the same copy-or-map choice as the data, so copy false returns the
        // attribute map held by the mapped MetaData.
        MetaData metaData = (MetaData) (copy ? closure.copy() : closure.map());
        return (metaData == null) ? null : metaData.attributes;
	}

	public int getAttributesSize(String key) {
		MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
        // This is the size of the whole MetaData closure, user and system maps together.
        return closure.getSize();
	}
	

	public Map getSystemAttributes(String key, boolean copy) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
        MetaData metaData = (MetaData) (copy ? closure.copy() : closure.map());
        return (metaData == null) ? null : metaData.sysAttributes;
	}

	protected void _putSystemAttributes(String key, Map systemAttributes) throws CacheException {
		// Passing insertAttr false keeps the stored user attributes, so only the system map
		// changes.
		_put(key, null, null, systemAttributes, false, true);
	}

	protected void _putAttributes(String key, Map attributes,
			Map systemAttributes) throws CacheException {
		// With both flags true, the stored MetaData is replaced by one holding exactly these two
		// maps.
		_put(key, null, attributes, systemAttributes, true, true);
	}

	protected void _remove(String key) {
		MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
        // The data closure is deleted before the metadata closure.
        closure.delete();

		closure = metaDomain.getMappableSharedClosure(key);
		closure.delete();
	}

	protected void _put(String key, Object cachedObject, Map attributes,
			boolean system) throws CacheException {
		boolean insertAttr = !system;
		// Example: system true calls _put(key, obj, a, a, false, true), so a becomes the system
		// map and the stored user map is kept.
		_put(key, cachedObject, attributes, attributes, insertAttr, system);
	}

	protected void _put(String key, Object cachedObject, Map attributes,
			Map systemAttributes) throws CacheException {
		_put(key, cachedObject, attributes, systemAttributes, true, true);
	}

	private void _put(String key, Object cachedObject) throws WriteException {
		try {
			MappableSharedClosure closure = dataDomain.getMappableSharedClosure(key);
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
			MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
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
		// A null object means an attribute-only update that leaves the data closure alone. Because
		// the data write comes first, a WriteException from it stops the put before any metadata
		// is written.
		if (cachedObject != null) {
			_put(key, cachedObject);			
		}
		
		if (insertAttr || insertSysAttr) {
			MetaData metaData = null;
			if (insertAttr && insertSysAttr) {
				metaData = new MetaData();
				metaData.attributes = attributes;
				metaData.sysAttributes = systemAttributes;
			}
			else {
				MappableSharedClosure closure = metaDomain.getMappableSharedClosure(key);
				// The partial update reads with copy() rather than map(), so the fields are set on
				// a copy before it is written back.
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
			
			// The merged MetaData is stored with create under the same key in metaDomain.
			_putAttributes(key, metaData);
			
		}
		
	}
}
