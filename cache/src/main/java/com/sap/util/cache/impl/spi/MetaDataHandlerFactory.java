package com.sap.util.cache.impl.spi;

import com.sap.vmc.core.sharing.SharingDomain;

/**
 * Creates the appropriate {@link MetaDataHandler} depending on the number of LRU buckets
 * handed to the factory.
 * @see #get(SharingDomain, String, int)
 */
public class MetaDataHandlerFactory {

    /**
     * Private so the class is never instantiated; only the static get is used.
     */
    private MetaDataHandlerFactory() {

    }

    /**
     * Creates and returns an appropriate {@link MetaDataHandler} depending on the
     * value of the parameter <i>numberBuckets</i>. If it is 0, a {@link SCMetaDataHandler}
     * with default buckets is returned, otherwise a {@link SCMetaDataHandler} with
     * <i>numberBuckets</i> LRU buckets.
     * @param metaDomain the root meta domain
     * @param regionName the name of the region (top domain)
     * @param numberBuckets the number of LRU buckets
     * @return a {@link MetaDataHandler} instance
     */
    public static MetaDataHandler get(SharingDomain metaDomain,
            String regionName, int numberBuckets) {
        MetaDataHandler md;
        // Zero selects the two-argument constructor, leaving the bucket count to the handler's
        // default. Any other value, negative included, is passed through unchecked. Both branches
        // create an SCMetaDataHandler.
        if (numberBuckets == 0) {
            md = new SCMetaDataHandler(metaDomain, regionName);
        } else {
            md = new SCMetaDataHandler(metaDomain, regionName, numberBuckets);
        }
        return md;
    }
}
