package com.sap.util.cache.spi.policy;

import com.sap.util.cache.ElementConfiguration;

import java.io.Serializable;

/**
 * What an eviction policy keeps per key: sizes, times and the expiry settings.
 */
public interface ElementAttributes extends ElementConfiguration, Serializable {

    public int getSize();

    public void setSize(int size);

    public int getAttributesSize();

    public void setAttributesSize(int attrSize);

    public long getCreationTime();

    public void setCreationTime(long time);

    public long getLastAccessTime();

    public void setLastAccessTime(long time);

}
