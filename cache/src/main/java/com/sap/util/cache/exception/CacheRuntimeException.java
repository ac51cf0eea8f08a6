/*
 * Unchecked cache error; getInstance throws it when the implementation cannot load.
 */
package com.sap.util.cache.exception;

public class CacheRuntimeException extends RuntimeException {

    public CacheRuntimeException(String message) {
        super(message);
    }

}
