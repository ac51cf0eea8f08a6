/*
 * Checked cache error for failed writes, with or without an underlying cause.
 */
package com.sap.util.cache.exception;

public class WriteException extends CacheException {

    public WriteException(String message) {
        super(message);
    }

    public WriteException(String message, Throwable cause) {
        super(message, cause);
    }

}
