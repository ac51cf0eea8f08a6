/*
 * Checked exception thrown by cache operations, with an optional cause.
 */
package com.sap.util.cache.exception;

public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }

}
