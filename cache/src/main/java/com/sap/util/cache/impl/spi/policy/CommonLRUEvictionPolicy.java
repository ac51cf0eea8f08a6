package com.sap.util.cache.impl.spi.policy;

import com.sap.util.cache.impl.config.SCCacheConstants;
import com.sap.util.cache.impl.util.SharedHashMap;
import com.sap.util.cache.impl.util.SharedMap;
import com.sap.util.cache.spi.Pluggable;
import com.sap.util.cache.spi.PluginContext;
import com.sap.util.cache.spi.policy.ElementAttributes;
import com.sap.util.cache.spi.policy.EvictionPolicy;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * A LRU (Least Recently Used) eviction policy plugin.
 * The policy uses the SharedHashMap "keyMap" to keep track of the cached keys.
 * Each instance of this policy maintains numberBuckets shared maps,
 * one individual map for each bucket.
 * A cache key is removed from its old bucket and added to the current bucket
 * each time the cache entry is accessed.
 * The keys that indicate the LRU relationship are kept in the buckets.
 * Choosing the entry to evict starts at the oldest bucket and iterates
 * the buckets until a non-empty one is found.
 */
public class CommonLRUEvictionPolicy implements EvictionPolicy, Serializable {
	private static final String EVICTION_POLICY_NAME="LRUEvictionPolicy";
	private static final String EVICTION_POLICY_DESCRIPTION = "Eviction policy plugin based on least recently used paradigm";
	private static String META_DATA_PREFIX = "MetaData";
	private static String BUCKET_PREFIX = "KeyBucket_";

	//Shared closure and lock names
	private static String SC_STATISTIC_NAME = "Statistic";
	private static String LOCK_STATISTIC_NAME = "StatisticLock";

	private static String BUCKETS_CONFIG = "BucketsConfig";
	private static String BUCKETS_CONFIG_LOCK = "BucketsConfigLock";


	/**
	 * Bucket indexes wrap modulo this count, so both values in bucketConfig must stay within
	 * 0..numberBuckets-1.
	 */
	private int numberBuckets = 10;
	private int numberInternalBuckets = 100;
	private transient SharedMap buckets[];
	private transient SharedMap keyMap;
	private int numberKeyBuckets = 300;
	private transient SharingDomain evictionDomain;
	private transient SharingDomain  metaDomain;
	private String globalName;

	private transient CopyOnlySharedClosure bucketConfigSC;
	/**
	 * A local copy of the BUCKETS_CONFIG closure: [0] is the oldest bucket and [1] is the current
	 * bucket.
	 */
	private int[] bucketConfig;
	private HashMap bucketConfigLock = new HashMap();
	private SharedLock statisticLock;
	private String region;

	public CommonLRUEvictionPolicy() {
	}

	public Pluggable getInstance() {
		return new CommonLRUEvictionPolicy();
	}

	public void init(String globalName, Properties props) {
		this.globalName = globalName;
	}

	/**
	 * setPluginContext must run first, because region selects the eviction domain. Each bucket map
	 * lives in its own sub-domain named by its index.
	 */
	public synchronized void start() {
		evictionDomain = SCCacheConstants.getRegEvictionSharingDomain(region);
		metaDomain = evictionDomain.getSharingDomain(META_DATA_PREFIX);
		keyMap = new SharedHashMap(metaDomain, META_DATA_PREFIX, numberKeyBuckets);
		buckets = new SharedHashMap[numberBuckets];
		for (int i=0; i<numberBuckets; i++) {
			SharingDomain bucketDomain = evictionDomain.getSharingDomain(BUCKET_PREFIX + i);
			buckets[i] = new SharedHashMap(bucketDomain, BUCKET_PREFIX, numberInternalBuckets);
		}
		statisticLock = evictionDomain.getSharedLock(LOCK_STATISTIC_NAME);
		
		bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
		//If the bucketConfig doesn't exists as a SC, create new default one:
		if (bucketConfigSC.getSize() == -1) {
			SharedLock lock = evictionDomain.getSharedLock(BUCKETS_CONFIG_LOCK);
			lock.executeLocked(
				new Runnable() {
					public void run() {
						if (bucketConfigSC.getSize() != -1) return;
						try {
							int[] conf = new int[]{0, 0};
							bucketConfigSC.create(conf);
						} catch (NotShareableException ex) {
							Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
							tracer.catching(ex);
						}
					}
				}
			);
		}
		bucketConfig = (int[])bucketConfigSC.copy();
	}

	public void stop() {
	}

	/**
	 * Keys without metadata are ignored. A known key moves to the current bucket and gets a new
	 * access time. The record is then stored back into keyMap.
	 */
	public void onAccess(String key) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");

		MetaData metaData = (MetaData)keyMap.get(key);
		if (metaData == null) return;

		//Check, if the configuration has changed:
		if (!bucketConfigSC.isCurrent()) {
			synchronized (bucketConfigLock) {
				//Check the bucket configuration, if it is needed
				bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
				bucketConfig = (int[])bucketConfigSC.copy();
			}
		}
		int currentBucket = bucketConfig[1];

		//The local record of bucket number does not equal to the newest number
		// => remove it from old bucket
		if (metaData.bucketNumber != currentBucket) {
			// The key is removed from its old bucket before being added to the new one, so it sits
			// in exactly one bucket, the one recorded in its metadata.
			buckets[metaData.bucketNumber].remove(key);
			try {
				buckets[currentBucket].put(key, new Boolean(true));
			}
			catch (NotShareableException ex) {
				Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
				tracer.catching(ex);
			}
		}
		//This action has to be done always even if the bucketNumber is still the same
		metaData.elmAttr.setLastAccessTime(System.currentTimeMillis());
		//Put the new current bucket number into the record of meta data
		metaData.bucketNumber = currentBucket;

		try {
			keyMap.put(key, metaData);
		}
		catch (NotShareableException ex) {
			Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
			tracer.catching(ex);
		}
	}

	/**
	 * The statistic record holds [0] the entry count and [1] the total of size plus attribute
	 * size. For example, removing an entry of size 100 with attributes of 20 lowers the count by 1
	 * and the total by 120. With no record, nothing is adjusted.
	 */
	public void onRemove(String key) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");

		//Because of the anonymous class within the executeLocked method:
		final int[] size = new int[]{0};

		MetaData metaData = (MetaData)keyMap.remove(key);
		if (metaData != null) {
			buckets[metaData.bucketNumber].remove(key);
			size[0] = metaData.elmAttr.getSize() + metaData.elmAttr.getAttributesSize();

			statisticLock.executeLocked(new Runnable() {
					public void run() {
						CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);
						int[] record = (int[])sc.copy();
						if (record == null) return;

						record[0]--;
						record[1] -= size[0];
						try {
							sc.create(record);
						}
						catch (NotShareableException ex) {
							Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
							tracer.catching(ex);
						}
					}
			});
		}
	}

	/**
	 * The key stays in keyMap and in its bucket, so it can still be chosen. Only the element size
	 * is zeroed and subtracted from the total; the attribute size stays counted.
	 */
	public void onInvalidate(String key) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");

		//The old size is passed to the anonymous class through a one element array
		final int[] oldSize = new int[]{0};
		MetaData metaData = (MetaData)keyMap.get(key);
		if (metaData != null) {
			oldSize[0] = metaData.elmAttr.getSize();
			//Set the size of entry to zero means its old size should be deduced from the current size.
			metaData.elmAttr.setSize(0);
			
			try {
				keyMap.put(key, metaData);
			}
			catch (NotShareableException ex) {
				Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
				tracer.catching(ex);
			}
		}
		//Nothing should be done when oldsize equal to zero
		if (oldSize[0] == 0) return;
		statisticLock.executeLocked(new Runnable() {
				public void run() {
					CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);
					int[] record = (int[])sc.copy();
					record[1] -= oldSize[0];
					try {
						sc.create(record);
					}
					catch (NotShareableException ex) {
						Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
						tracer.catching(ex);
					}
				}
		});

	} 

	/**
	 * A new key, or one recorded in an older bucket, goes into the current bucket. The total is
	 * adjusted by the difference in sizes. For example, replacing 100+20 with 150+20 adds 50. When
	 * the key is not known yet, the entry is counted as new instead.
	 */
	public void onPut(String key, ElementAttributes elmAttr) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");
		if (elmAttr == null) throw new NullPointerException("The parameter \"elmAttr\" is null");
		final int[] oldSize = new int[]{0};

		MetaData metaData = (MetaData)keyMap.get(key);
		final boolean newKey = metaData == null;

		//Check, if the configuration has changed:
		if (!bucketConfigSC.isCurrent()) {
			synchronized (bucketConfigLock) {
				//Check the bucket configuration, if it is needed
				bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
				bucketConfig = (int[])bucketConfigSC.copy();
			}
		}
		int currentBucket = bucketConfig[1];
		if (metaData == null || (metaData != null && metaData.bucketNumber != currentBucket)) {
			if (metaData != null) {
				buckets[metaData.bucketNumber].remove(key);
			}
			try {
				//The value is here meaningless
				buckets[currentBucket].put(key, new Boolean(true));				
			}
			catch (NotShareableException ex) {
				Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
				tracer.catching(ex);
			}
		}
		if (metaData != null) {
			oldSize[0] = metaData.elmAttr.getSize() + metaData.elmAttr.getAttributesSize();
		}

		//Update the meta data into the "metaData" object:
		//the current bucket number is stored with the key.
		metaData = new MetaData(currentBucket, elmAttr);

		try {
			keyMap.put(key, metaData);
		}
		catch (NotShareableException ex) {
			Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
			tracer.catching(ex);
		}
		statisticLock.executeLocked(new Runnable() {
				public void run() {
					CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);
					int[] record = (int[])sc.copy();
					// The first put in a region creates the record starting from zero.
					if (record == null) {
						record = new int[2];
						record[1] = 0;
						record[0] = 0;
					}
					if (newKey) {
						record[0]++;
						record[1] += elmAttr.getSize() + elmAttr.getAttributesSize();
					}
					else {
						record[1] += elmAttr.getSize() + elmAttr.getAttributesSize() - oldSize[0];
					}
					try {
						sc.create(record);
					}
					catch (NotShareableException ex) {
						Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
						tracer.catching(ex);
					}
				}
		});
	}

	public ElementAttributes getElementAttributes(String key) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");
		
		MetaData metaData = (MetaData)keyMap.get(key);
		return metaData == null ? null : metaData.elmAttr;
	}

	/**
	 * Returns -1 for a key that has no metadata.
	 */
	public int getBucketNumber(String key) {
		if (key == null) throw new NullPointerException("The parameter \"key\" is null");
		
		MetaData metaData = (MetaData)keyMap.get(key);
		return metaData == null ? -1 : metaData.bucketNumber;
	}

	public String getDescription() {
		return EVICTION_POLICY_DESCRIPTION;
	}

	public String getName() {
		return EVICTION_POLICY_NAME;
	}

    public void setPluginContext(PluginContext context) {
	    this.region = context.getRegionName();
    }

	/**
	 * This clears the shared maps and deletes both shared closures, so every instance using this
	 * region's eviction domain loses its state.
	 */
	public void shutdown() {
		for (int i=0; i<numberBuckets; i++) {
		    buckets[i].clear();
		}
		keyMap.clear();
		CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);
		sc.delete();
		CopyOnlySharedClosure bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
		bucketConfigSC.delete();

	}

	public int getCount() {
		CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);

		int[] record = (int[])sc.copy();
		if (record == null) {
			return 0;
		}
		return record[0];
	}

	public int getSize() {
		CopyOnlySharedClosure sc = evictionDomain.getCopyOnlySharedClosure(SC_STATISTIC_NAME);
		int[] record = (int[])sc.copy();
		if (record == null) {
			return 0;
		}
		return record[1];
	}


	/**
	 * The scan starts at the oldest bucket and wraps around. For example, with oldest = 8 the
	 * order is 8, 9, 0, ..., 7. Any key of the first non-empty bucket is returned, with no order
	 * inside a bucket. Returns null only when all buckets are empty.
	 */
	public String choose() {
		//Check, if the configuration has changed:
		if (!bucketConfigSC.isCurrent()) {
			synchronized (bucketConfigLock) {
				//Check the bucket configuration, if it is needed
				bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
				bucketConfig = (int[])bucketConfigSC.copy();
			}
		}
		int oldBucket = bucketConfig[0];
		for (int i=0; i<numberBuckets; i++) {
			Iterator it = buckets[oldBucket].keySet().iterator();
			if (it.hasNext()) return (String)it.next();
			oldBucket = (oldBucket + 1) % numberBuckets;
		}
		return null;
	}

	public boolean exists(String key) {
		if (key == null) throw new NullPointerException("The paramter \"key\" is null");
		return keyMap.containsKey(key);
	}

	/**
	 * This method updates the bucket configuration.
	 * The parameters are those in the shared closure with the name BUCKETS_CONFIG.
	 * [0] number of the oldest bucket
	 * [1] number of the current bucket
	 * The number of the current bucket is always incremented.
	 * If the current bucket then refers to the oldest bucket and that bucket
	 * is not empty, the oldest bucket pointer is incremented too.
	 */
	public void updateBucket() {
		// For example, {0, 9} becomes current 0. Since that equals the oldest bucket, oldest moves
		// to 1 if bucket 0 still holds keys. The shared lock keeps two processes from advancing
		// the same configuration.
		SharedLock lock = evictionDomain.getSharedLock(BUCKETS_CONFIG_LOCK);
		lock.executeLocked(new Runnable() {
				public void run() {
					if (!bucketConfigSC.isCurrent()) {
						synchronized (bucketConfigLock) {
							//Check the bucket configuration, if it is needed
							bucketConfigSC = evictionDomain.getCopyOnlySharedClosure(BUCKETS_CONFIG);
							bucketConfig = (int[])bucketConfigSC.copy();
						}
					}
					int[] tmpBucketConfig = (int[])bucketConfigSC.copy();
					tmpBucketConfig[1] = (tmpBucketConfig[1] + 1) % numberBuckets;
					//check if the oldest bucket is free
					int currentOld = tmpBucketConfig[0];
					int i = 0;
					while(i < numberBuckets && buckets[currentOld].isEmpty()) {
						currentOld = (currentOld + 1) % numberBuckets;
						i++;
					}
					//emptied oldest buckets are skipped first
					tmpBucketConfig[0] = currentOld;
					//the current and the oldest bucket must not refer to the same non-empty bucket
					if (tmpBucketConfig[1] == tmpBucketConfig[0] && !buckets[tmpBucketConfig[1]].isEmpty())
						tmpBucketConfig[0] = (tmpBucketConfig[0] + 1) % numberBuckets;
					try {
						//First create the shared closure and after that set the local
						//variable bucketConfig, so if sc.create throws an exception
						//the local variable is not set.
						synchronized (bucketConfigLock) {
							bucketConfigSC.create(tmpBucketConfig);
							bucketConfig = tmpBucketConfig;
						}
						
					}
					catch (NotShareableException ex) {
						Tracer tracer = TracerFactory.getTracer(CommonLRUEvictionPolicy.class);
						tracer.catching(ex);
					}
				}
		});
	}

	/**
	 * This is the value stored in keyMap per key. bucketNumber must name the bucket that currently
	 * holds the key.
	 */
	private static class MetaData implements Serializable {
		int bucketNumber;
		ElementAttributes elmAttr;
			
		MetaData (int bucketNumber, ElementAttributes elmAttr) {
			this.bucketNumber = bucketNumber;
			this.elmAttr = elmAttr;
		}

		/**
		 * bucketNumber is left at 0 here.
		 */
		MetaData(ElementAttributes elmAttr) {
			this.elmAttr = elmAttr;
		}

	}
}
