package com.sap.util.cache;

/**
 * Settings of a region. Scopes: 0 none, 1 local, 2 instance, 3 cluster. Quota levels: 0 upper
 * limit, 1 critical limit, 2 start of eviction; another level throws CacheRuntimeException.
 */
public interface RegionConfigurationInfo {

    public byte getRegionScope();

    public byte getInvalidationScope();

    public String getName();

    public int getSizeQuota(byte level);

    public long getSizeQuotaLong(byte level);

    public int getCountQuota(byte level);

    public int getId();

    public boolean getDirectObjectInvalidationMode();

    public boolean getTraceMode();

    public boolean getLoggingMode();

    public boolean isSynchronous();

    public boolean isClientDependent();

}
