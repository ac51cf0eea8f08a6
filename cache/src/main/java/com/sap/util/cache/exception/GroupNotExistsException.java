/*
 * Checked cache error thrown when a put names a group that does not exist.
 */
package com.sap.util.cache.exception;

public class GroupNotExistsException extends CacheException {

    public GroupNotExistsException(String message) {
        super(message);
    }

}
