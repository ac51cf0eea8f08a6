/*
 * An eviction policy plugin that keeps no entry bookkeeping itself and hands every event and query
 * to a MetaDataHandler. init reads the domain, application context and bucket count from the
 * properties, and setPluginContext supplies the region name. start then combines these into the
 * name of a sharing domain and obtains the handler for it. The handler field stays null until
 * start has run, so init, setPluginContext and start must come before any onPut, onAccess, choose
 * or statistics call.
 */
package com.sap.util.cache.impl.spi.policy;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.exception.PluginException;
import com.sap.util.cache.impl.spi.MetaDataHandler;
import com.sap.util.cache.impl.spi.MetaDataHandlerFactory;
import com.sap.util.cache.spi.Pluggable;
import com.sap.util.cache.spi.PluginContext;
import com.sap.util.cache.spi.policy.ElementAttributes;
import com.sap.util.cache.spi.policy.EvictionPolicy;
import com.sap.vmc.core.sharing.SharingDomain;

import java.io.Serializable;
import java.util.Properties;

public class CommonHeuristicLruEvictionPolicy implements EvictionPolicy, Serializable {
	private static final String EVICTION_POLICY_NAME="HeuristicLruEvictionPolicy";
	private static final String EVICTION_POLICY_DESCRIPTION = "Eviction policy plugin based on least recently used paradigm";

	private String globalName;
	private String appContext;
	private String region;
	private String regDomain;
	private MetaDataHandler metaDataHandler;
	private int numberBuckets;

	public CommonHeuristicLruEvictionPolicy() {
		
	}
	
	public CommonHeuristicLruEvictionPolicy(String regDomain, String appContext, int numberBuckets) {
		this.regDomain = regDomain;
		this.appContext = appContext;
		this.numberBuckets = numberBuckets;
	}
	
	/**
	 * The copy keeps the domain, application context and bucket count, but not globalName or
	 * region, so it still needs init or setPluginContext and start of its own.
	 */
	public Pluggable getInstance() {
		return new CommonHeuristicLruEvictionPolicy(regDomain, appContext, numberBuckets);
	}

	public void init(String globalName, Properties props) throws PluginException {
		this.globalName = globalName;
		this.regDomain = props.getProperty("domain");
		appContext = props.getProperty("appContext");
		String numberBucketsStr = props.getProperty("buckets");
		// A missing "buckets" property gives 0 buckets; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException out of init.
		numberBuckets = (numberBucketsStr == null ? 0 : Integer.parseInt(numberBucketsStr));
		// The check runs after all fields are assigned, so a failed init has already overwritten
		// appContext and numberBuckets.
		if (regDomain == null) {
			throw new PluginException("The region domain has not been set for the plugin "+globalName+'.');
		}
	}
	
	public void setPluginContext(PluginContext context) {
		this.region = context.getRegionName();
	}

	public void start() {
		SharingDomain evictionDomain;
		String domainStr;
		// The domain name is built without a trailing slash; the region itself stays unchanged
		String internalRegion = region;
		
		// Requires setPluginContext to have set region first. Example with domain "dom": region
		// "/r/" is trimmed to "/r" and gives "dom/rEviction", while region "r" gets a slash added
		// and gives the same "dom/rEviction".
		if ( region.endsWith("/") ) {
			internalRegion = region.substring(0, region.length()-1);
		}
		if ( internalRegion.startsWith("/") )
			domainStr=regDomain+internalRegion+"Eviction";
		else
			domainStr=regDomain+"/"+internalRegion+"Eviction";
		evictionDomain = SharingDomain.getSharingDomainByFullName(domainStr);
		// The handler receives the untrimmed region, not internalRegion.
		metaDataHandler = MetaDataHandlerFactory.get(evictionDomain, region, numberBuckets);
	}

	public void stop() {
	}

	public void shutdown() {
		// Depends on start having created the handler.
		metaDataHandler.delete();
	}

	public String getName() {
		return EVICTION_POLICY_NAME;
	}

	public String getDescription() {
		return EVICTION_POLICY_DESCRIPTION;
	}

	public void onPut(String key, ElementAttributes elmAttr) {
		// The group is passed as null, and the attributes are wrapped so that configuration
		// changes made through elmConf land in elmAttr itself.
		onPut( key, null, elmAttr.getSize(), elmAttr.getAttributesSize(), new ElementConfigurationImpl(elmAttr) );
	}

	public void onPut(String key, String group, int size, int attrSize, ElementConfiguration elmConf) {
		metaDataHandler.put(key, group, size, attrSize, elmConf);
	}

	public void onAccess(String key) {
		metaDataHandler.update(key);
	}

	public void onRemove(String key) {
		metaDataHandler.removeKey(key);
	}

	public void onInvalidate(String key) {
		metaDataHandler.invalidate(key);
	}

	public int getCount() {
		return metaDataHandler.getCount();
	}

	public int getSize() {
		return metaDataHandler.getSize();
	}

	public String choose() {
		return metaDataHandler.chooseLru();
	}

	public boolean exists(String key) {
		return metaDataHandler.exists(key);
	}

	public ElementAttributes getElementAttributes(String key) {
		return metaDataHandler.getElementAttributes(key);
	}

	/**
	 * Delegates to the handler's no-argument update, which is separate from the per-key update
	 * used by onAccess.
	 */
	public void updateBucket() {
		metaDataHandler.update();
	}
}
