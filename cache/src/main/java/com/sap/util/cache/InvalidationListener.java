package com.sap.util.cache;

/**
 * Listener for invalidations; registration is not supported by the implementation.
 */
public interface InvalidationListener {
}
