package com.sap.util.cache.impl;

import com.sap.util.cache.RegionConfigurationInfo;
import com.sap.util.cache.exception.CacheRuntimeException;
import com.sap.util.cache.impl.util.DelegatingObject;
import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.core.RegionScope;
import com.sap.vmc.cache.impl.core.RegionConfigurationImpl;

/**
 * New infrastructure: Creates a wrapper an existing
 * <code>com.sap.vmc.cache.core.RegionConfigurationInfo</code> instance.
 *
 * @see com.sap.vmc.cache.core.RegionConfigurationInfo
 */
public class RegionConfigurationInfoImpl extends DelegatingObject implements
        RegionConfigurationInfo {

    final com.sap.vmc.cache.core.RegionConfigurationInfo mTarget;

    RegionConfigurationInfoImpl(
            com.sap.vmc.cache.core.RegionConfigurationInfo target) {
        mTarget = target;
    }

    @Override
    protected Object getDelegateTarget() {
        return mTarget;
    }

    public byte getRegionScope() {
        // mTarget.getRegionScope() returns type com.sap.vmc.cache.core.RegionScope.
        // Translate this type to the old scope type for the existinginfrastructure.
        return translateRegionScopeToByte(mTarget.getRegionScope());
    }

    public byte getInvalidationScope() {
        // mTarget.getInvalidationScope() returns type com.sap.vmc.cache.core.RegionScope.
        // Translate this type to the old scope type for the existinginfrastructure.
        return translateRegionScopeToByte(mTarget.getInvalidationScope());
    }

    public String getName() {
        // The cast assumes the target is a RegionConfigurationImpl; any other implementation
        // throws ClassCastException here.
        return ((RegionConfigurationImpl) mTarget).getRegionName();
    }

    /**
     * A level outside 0 to 2 makes translateByteToQuotaLevel throw CacheRuntimeException, which
     * propagates to the caller. The same applies to getSizeQuotaLong and getCountQuota.
     */
    public int getSizeQuota(byte level) {
        // mTarget.getSizeQuota(QuotaLevel qualityLevel) requires type com.sap.vmc.cache.core.QuotaLevel.
        // In the parameter 'level' the old quot level type is given.
        // This type have to be translated to the new type to fit the parameter type of
        //  mTarget.getSizeQuota(<new_quota_level_type>)
        return mTarget.getSizeQuota(translateByteToQuotaLevel(level));
    }

    public long getSizeQuotaLong(byte level) {
        // mTarget.getSizeQuotaLong(QuotaLevel qualityLevel) requires type com.sap.vmc.cache.core.QuotaLevel.
        // In the parameter 'level' the old quot level type is given.
        // This type have to be translated to the new type to fit the parameter type of
        //  mTarget.getSizeQuotaLong(<new_quota_level_type>)
        return mTarget.getSizeQuotaLong(translateByteToQuotaLevel(level));
    }

    public int getCountQuota(byte level) {
        // mTarget.getCountQuota(QuotaLevel qualityQuotaLevel()) requires type com.sap.vmc.cache.core.QuotaLevel.
        // In the parameter 'level' the old quot level type is given.
        // This type have to be translated to the new type to fit the parameter type of
        //  mTarget.getCountQuota(<new_quota_level_type>)
        return mTarget.getCountQuota(translateByteToQuotaLevel(level));
    }

    public int getId() {
        return mTarget.getId();
    }

    /**
     * A fixed value that is never read from the target; the same holds for getLoggingMode and
     * isClientDependent.
     */
    public boolean getDirectObjectInvalidationMode() {
        return false;
    }

    public boolean getTraceMode() {
        return mTarget.getTraceMode();
    }

    public boolean getLoggingMode() {
        return false;
    }

    public boolean isSynchronous() {
        return mTarget.isSynchronous();
    }

    public boolean isClientDependent() {
        return false;
    }

    /**************** PRIVATE METHODS  ****************/

    /**
     * Translates the new RegionScope value to the byte value the region's access methods expect.
     *
     * @param scope
     *            The new RegionScope
     * @return The byte value representing this new RegionScope value
     */
    private static byte translateRegionScopeToByte(RegionScope scope) {
        // Mapping: local gives 1, instance gives 2, cluster gives 3. Scopes are compared by
        // identity, and any other value, null included, gives 0.
        if (scope == RegionScope.SCOPE_LOCAL) {
            return 1;
        } else if (scope == RegionScope.SCOPE_INSTANCE) {
            return 2;
        } else if (scope == RegionScope.SCOPE_CLUSTER) {
            return 3;
        }
        return 0;
    }

    /**
     * Translates the parameter 'level' into a value of type 'com.sap.vmc.cache.core.QuotaLevel'.
     *
     * @param level
     *            The 'old' quota level type.
     * @return The 'new' quota level type.
     */
    private static QuotaLevel translateByteToQuotaLevel(byte level) {
        // Only 0, 1 and 2 are accepted, mapping to upper, critical and start-of-eviction limits in
        // that order.
        switch (level) {
            case 0:
                return QuotaLevel.UPPER_LIMIT;
            case 1:
                return QuotaLevel.CRITICAL_LIMIT;
            case 2:
                return QuotaLevel.START_OF_EVICTION_LIMIT;
            default:
                throw new CacheRuntimeException("The quota level " + level +
                        " is not supported.");
        }
    }

}
