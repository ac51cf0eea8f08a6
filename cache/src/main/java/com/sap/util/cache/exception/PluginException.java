/*
 * Checked cache error for plug-in failures, thrown by Pluggable.init.
 */
package com.sap.util.cache.exception;

public class PluginException extends CacheException {

    public PluginException(String message) {
        super(message);
    }

}
