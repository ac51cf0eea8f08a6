/*
 * Boolean queries that say which optional features the cache implementation offers.
 */
package com.sap.util.cache;

public interface CacheFeatureSet {

    public boolean isInvalidationListenerSupported();

    public boolean isDirectObjectInvalidationSupported();

    public boolean isClientSupported();

    public boolean isSupported(String feature);

}
