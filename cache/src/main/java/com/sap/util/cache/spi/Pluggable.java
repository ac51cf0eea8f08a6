package com.sap.util.cache.spi;

import com.sap.util.cache.exception.PluginException;

import java.util.Properties;

/**
 * A plug-in of a cache region. The host calls init (global name, properties), then
 * setPluginContext (region name), then start; shutdown deletes the shared state.
 */
public interface Pluggable {

    public Pluggable getInstance();

    public void init(String globalName, Properties props) throws PluginException;

    public void setPluginContext(PluginContext context);

    public void start();

    public void stop();

    public void shutdown();

    public String getName();

    public String getDescription();

}
