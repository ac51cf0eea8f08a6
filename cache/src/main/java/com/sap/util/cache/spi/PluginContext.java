package com.sap.util.cache.spi;

/**
 * Handed to a plug-in by its host: the region the plug-in serves.
 */
public interface PluginContext {

    public String getRegionName();

}
