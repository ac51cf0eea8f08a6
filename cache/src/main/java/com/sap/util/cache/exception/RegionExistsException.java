/*
 * Checked cache error thrown when a region name is defined a second time.
 */
package com.sap.util.cache.exception;

public class RegionExistsException extends CacheException {

    public RegionExistsException(String message) {
        super(message);
    }

}
