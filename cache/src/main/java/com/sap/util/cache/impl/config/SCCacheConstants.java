package com.sap.util.cache.impl.config;

import com.sap.vmc.core.sharing.SharingDomain;

/**
 * Holds the fixed sharing-domain layout and names. The static domains are resolved once, when the
 * class is loaded.
 */
public class SCCacheConstants {

    /* sharing domain defines */
    private static final SharingDomain SD_ROOT = SharingDomain
            .getSharingDomainByFullName("/vmc/cache");

    /**
     * Both the config and the region domains are children of SD_ROOT, so their names build on the
     * root's full name.
     */
    private static final SharingDomain SD_CONFIGURATION = SD_ROOT
            .getSharingDomain("config");

    private static final SharingDomain SD_REGION = SD_ROOT.getSharingDomain("region");

    /* region constants */
    private static final String ALL_REG_LOCK_NAME = "RegionsLock";

    /* All regions */
    private static final String ALL_REG_SC_NAME = "Regions";

    /* region configuration */
    private static final String REG_CONF_SC_NAME = "Config";

    /* region storage */
    private static final String REG_STORAGE_SC_NAME = "StoragePlugin";

    private static final String REG_EVICTION_SC_NAME = "EvictionPlugin";

    private static final String REG_READER_SC_NAME = "ReaderPlugin";

    /* sc data */
    private static final String REG_STORAGE_DATA = "StorageData";

    private static final String REG_EVICTION_DATA = "EvictionData";

    /**
     * Returns the SharingDomain of the configuration for the cache.
     *
     * @return the configuration domain.
     */
    public static SharingDomain getConfigSharingDomain() {
        return SD_CONFIGURATION;
    }

    /**
     * Returns the SharingDomain of the configuration for a specific region;
     * The SC should represent a region
     *
     * @return the domain for a specific region.
     */
    public static SharingDomain getConfigSharingDomain(String sharingCacheName) {

        // At most one trailing slash is stripped, and a leading slash is kept instead of doubled.
        // For example, "r1", "/r1" and "r1/" all resolve to the region domain's full name + "/r1",
        // while "r1//" keeps one trailing slash. A null name throws NullPointerException.
        String internalRegion = sharingCacheName;

        if (sharingCacheName.endsWith("/")) {
            internalRegion = sharingCacheName.substring(0, sharingCacheName.length() - 1);
        }

        // This initial value is always overwritten by one of the two branches.
        String domainStr = "";
        if (internalRegion.startsWith("/")) {
            domainStr = SD_REGION.getFullName() + internalRegion;
        } else {
            domainStr = SD_REGION.getFullName() + "/" + internalRegion;
        }

        return SharingDomain.getSharingDomainByFullName(domainStr);
    }

    /**
     * Returns the name of the lock for all regions.
     *
     * @return the lock name for all regions.
     */
    public static String getAllRegLockName() {
        return ALL_REG_LOCK_NAME;
    }

    /**
     * Returns the name of the sharing cache holding all regions.
     *
     * @return the name for the all regions SC.
     */
    public static String getAllRegSCName() {
        return ALL_REG_SC_NAME;
    }

    /**
     * Returns the domain of the sharing cache representing a region. Knows how to setup the full sharing cache name
     *
     * @return the domain for the region SC.
     */
    public static SharingDomain getRegSharingDomain(String sharingCacheName) {

        // Same logic as getConfigSharingDomain(String), so both return the same domain for a given
        // name; a change to one must be made in the other too.
        String internalRegion = sharingCacheName;

        if (sharingCacheName.endsWith("/")) {
            internalRegion = sharingCacheName.substring(0, sharingCacheName.length() - 1);
        }

        String domainStr = "";
        if (internalRegion.startsWith("/")) {
            domainStr = SD_REGION.getFullName() + internalRegion;
        } else {
            domainStr = SD_REGION.getFullName() + "/" + internalRegion;
        }

        return SharingDomain.getSharingDomainByFullName(domainStr);
    }

    /**
     * Returns the name of the configuration sharing within a region SC.
     *
     * @return the name for the region SC.
     */
    public static String getRegConfSCName() {
        return REG_CONF_SC_NAME;
    }

    /**
     * Returns the name of sharing cache storing the data of the storage plugin.
     *
     * @return the name for the region storage sharing cache.
     */
    public static String getRegStorageSCName() {
        return REG_STORAGE_SC_NAME;
    }

    /**
     * Returns the name of sharing cache used for eviction plugin.
     *
     * @return the name for the eviction plugin sharing cache.
     */
    public static String getRegEvictionSCName() {
        return REG_EVICTION_SC_NAME;
    }

    /**
     * Returns the name of sharing cache used for the reader plugin.
     *
     * @return the name for the reader plugin sharing cache.
     */
    public static String getRegReaderSCName() {
        return REG_READER_SC_NAME;
    }

    /**
     * Returns the domain of the sharing holding the storage plugin data.
     *
     * @return the domain for the region SC containing the storage plugin.
     */
    public static SharingDomain getRegStorageSharingDomain(String sharingCacheName) {
        // The storage data domain is a child of the region domain resolved by getRegSharingDomain,
        // so it follows the same name normalization.
        return getRegSharingDomain(sharingCacheName).getSharingDomain(REG_STORAGE_DATA);
    }

    /**
     * Returns the domain of the sharing holding the eviction plugin data.
     *
     * @return the domain for the region SC containing the eviction plugin.
     */
    public static SharingDomain getRegEvictionSharingDomain(String sharingCacheName) {
        // The eviction data domain is a sibling of the storage data domain under the same region
        // domain.
        return getRegSharingDomain(sharingCacheName).getSharingDomain(REG_EVICTION_DATA);
    }

}
