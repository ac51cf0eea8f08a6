/*
 * Reports every cache feature as unsupported: each query, including isSupported for any feature
 * name, returns false.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheFeatureSet;

public class CacheFeatureSetImpl implements CacheFeatureSet {
    
    public boolean isInvalidationListenerSupported() {
        return false;
    }

    public boolean isDirectObjectInvalidationSupported() {
        return false;
    }

    public boolean isClientSupported() {
        return false;
    }
    
    public boolean isSupported(final String feature) {
        return false;
    }
}
