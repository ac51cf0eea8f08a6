package com.sap.util.cache.impl.spi;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.impl.spi.policy.ElementAttributesImpl;
import com.sap.util.cache.spi.policy.ElementAttributes;
import com.sap.vmc.core.internal.sharing.mutable.MutableInteger;
import com.sap.vmc.core.internal.sharing.mutable.MutableLong;
import com.sap.vmc.core.internal.sharing.mutable.MutableStringRef;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.io.Serializable;

/**
 * A <code>MetaDataHandler</code> allows the accessing and modification of the
 * meta data information of the cache items in a specific <code>CacheRegion</code><br>
 * All modifying methods use shared locks (<code>SharedLocks</code>) backed up on the meta data closure.
 * This locks are activated on a <code>SharingDomain</code> (normally the domain where the given <code>CacheFactory</code> is running)<br>
 * There should be only one instance of a <code>MetaDataHandler</code> per meta data closure !!! Otherwise
 * the above locking mechanism will not be consistent.
 */
public class SCMetaDataHandler implements MetaDataHandler {
	
	/**
	 * This is the highest LRU age. update() never raises a bucket number past it, and chooseLru
	 * returns the first entry found at this age at once.
	 */
	private static final int MAX_BUCKET_NUMBER = 3;
	/**
	 * Once this many live entries have been looked at, chooseLru settles for the oldest one seen
	 * so far.
	 */
	private static final int MAX_ITERATIONS_FOR_LRU = 10;
	private static final String SC_META_DATA = "MetaData";
	private static final String LOCK_META_DATA = "MetaDataLock";
	
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	/**
	 * Must be a power of two!
	 */
	private static final int INITIAL_NUMBER_BUCKETS = 512;
	
	/**
	 * This is a quarter of the load factor (0.1875). removeKey halves the buckets once the live
	 * count falls below buckets times this value.
	 */
	private static final float RESIZE_HELPER = 0.25f * DEFAULT_LOAD_FACTOR;
	
	private final String region;
	private final SharedLock globalLock;
	private MappableSharedClosure metaDataSC;
	private int numberBuckets;

	private MetaData metaData;

	/**
	 * Construct a new handler for the meta data of the given region
	 * @param metaDomain The domain the meta data handler closure is running
	 * @param region The name of the <code>CacheRegion</code> to represent 
	 */
	public SCMetaDataHandler(SharingDomain metaDomain, String region) {
		this(metaDomain, region, INITIAL_NUMBER_BUCKETS);
	}
	
	/**
	 * Construct a new handler for the meta data of the given region
	 * @param metaDomain The domain the meta data handler closure is running
	 * @param region The name of the <code>CacheRegion</code> to represent 
	 * @param numberBuckets The initial number of buckets for the Hashtable
	 */
	public SCMetaDataHandler(SharingDomain metaDomain, String region,
			int numberBuckets) {
		this.region = region;
		this.numberBuckets = numberBuckets;
		globalLock = metaDomain.getSharedLock(LOCK_META_DATA);

		this.metaDataSC = metaDomain
				.getMappableSharedClosure(SC_META_DATA);
		
		this.metaData = (MetaData) metaDataSC.map();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.util.cache.impl.spi.MetaDataHandler#put(java.lang.String, java.lang.String, int,
	 * int, com.sap.util.cache.ElementConfiguration)
	 */
	public void put(final String key, final String group,
			final int size, final int attrSize,
			final ElementConfiguration elmConf) {
		final int newHash = hash(key);
		final long currentTime = System.currentTimeMillis();
		final int[] sizes = { -1, -1 };
		globalLock.executeLocked(new Runnable() {		
			
			public void run() {
				// A null result means no metadata closure is mapped yet. In that case it is
				// created here, and its size counts as the starting total.
				MetaData metaData = checkClosure();
				sizes[0] = 0;
				int currentSize = 0;
				if (metaData == null) {
					metaData = createMetaData(numberBuckets);
					currentSize = metaData.sizeCount.get();
				} else {
					currentSize = sizes[0] = metaData.sizeCount.get();
				}
				
				// putting an element always updates the last used time
				metaData.lastUsedTime.set(currentTime);
				
				int buckets = metaData.next.length;
				int index = indexFor(newHash, buckets);
				int i = metaData.next[index].get();
				
				Entry entry = null;
				// After the loop, entry is the tail of the chain, or null when the bucket is
				// empty. A new entry is appended there.
				while (i != -1) {
					entry = metaData.table[i];
					if (entry.hash.get() == newHash
							&& eq(entry.key.get(), key)) {
						// we found the key, so, the size and attr size should be updated				
						int oldEntrySize = entry.attrSize.get()
								+ entry.size.get();
						// A size or attrSize of -1 keeps the value already stored in the entry. An
						// update also resets the creation time and LRU age.
						updateEntry(entry, key, group, size, attrSize, currentTime, newHash, 0, elmConf);
						currentSize -= oldEntrySize;
						currentSize += entry.attrSize.get() + entry.size.get();
						
						metaData.sizeCount.set(currentSize);
						sizes[1] = currentSize;
						return;
					} else {
						i = entry.next.get();
					}
				}
				
				int freeIndex = metaData.freeIndex.get();
				// Append the current free entry to the end of the bucket chain
				// (or make it the head if the bucket is empty)
				if (entry == null) {
					metaData.next[index].set(freeIndex);
				} else {
					entry.next.set(freeIndex);
				}
				
				entry = metaData.table[freeIndex];
				
				// Now move the free Index to the next free entry
				// in the pool for further allocations
				metaData.freeIndex.set(entry.next.get());
	
				updateEntry(entry, key, group, size, attrSize, currentTime, newHash, 0, elmConf);
				
				// the new entry is the last one in its bucket chain
				entry.next.set(-1);
				
				// one more entry is in use
				int oldCount = metaData.sumCount.get();
				metaData.sumCount.set(oldCount + 1);
				if (size != -1) {
						currentSize += size;
					}
				if (attrSize != -1) {
						currentSize += attrSize;
					}
				sizes[1] = currentSize;
				metaData.sizeCount.set(currentSize);
				
				// check if size growing is necessary
				if (oldCount + 1 == metaData.table.length) {
					currentSize = resize(2 * buckets);
					sizes[1] = currentSize;
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.util.cache.impl.spi.MetaDataHandler#removeKey(java.lang.String)
	 */
	public void removeKey(final String key) {
		final int newHash = hash(key);
		final int[] sizes = { -1, -1 };
		globalLock.executeLocked(new Runnable() {
			public void run() {
				MetaData metaData = checkClosure();
				if (metaData == null) {
					return;
				}
				int buckets = metaData.next.length;
				int index = indexFor(newHash, buckets);
				int i = metaData.next[index].get();
				
				Entry entry = null;
				Entry prev = null;
				// prev trails entry so that the match can be unlinked from the middle of a chain.
				while (i != -1) {
					prev = entry;
					entry = metaData.table[i];
					
					if (entry.hash.get() == newHash
							&& eq(key, entry.key.get())) {
						// we found the key, so we mark the entry invalid
						break;
					} else {
						i = entry.next.get();
					}
				}
				if (i == -1) {
					return;
				}
		
				int oldEntrySize = entry.size.get() + entry.attrSize.get();
				// creationTime -1 marks the slot as dead for chooseLru, getLruBucketNumber and
				// update(key). The key stays set.
				entry.creationTime.set(-1L);
				entry.size.set(0);
				entry.attrSize.set(0);
				
				int oldSize = metaData.sizeCount.get();
				int oldCount = metaData.sumCount.get();
				sizes[0] = oldSize;
				sizes[1] = oldSize - oldEntrySize;
				metaData.sizeCount.set(sizes[1]);
				metaData.sumCount.set(oldCount - 1);
				
				int next = entry.next.get();
				if (prev==null) {
					metaData.next[index].set(next);
				} else {
					prev.next.set(next);
				}
				
				// The freed slot becomes the new head of the free list.
				int oldFreeIndex = metaData.freeIndex.get();
				metaData.freeIndex.set(i);
				entry.next.set(oldFreeIndex);
				
				// Shrinking keeps at least 8 buckets. For 512 buckets it triggers below 96 live
				// entries (512 * 0.1875) and halves to 256 buckets with 193 slots, which still
				// leaves room for those entries.
				if (buckets > 8
						&& oldCount - 1 < buckets * RESIZE_HELPER) {
					sizes[1] = resize(buckets / 2);
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.util.cache.impl.spi.MetaDataHandler#chooseLru()
	 */
	public String chooseLru() {
		String retValue = null;
		int retValueBucket = -1;
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return retValue;
		}
		Entry[] entries = metaData.table;
		// The scan resumes one past the last victim, so repeated calls rotate through the table.
		// The starting value of -1 makes the first scan begin at slot 0.
		int startIndex = (metaData.lastLruEntryIndex.get() + 1)
				% entries.length;
		int iterations = 0;
		int currentIndex = -1;
	
		for (int i = 0; i < entries.length; i++) {
			currentIndex = (startIndex + i) % entries.length;
			// Pool slots that were never used or were removed have creationTime -1 and are
			// skipped.
			if (entries[currentIndex].creationTime.get() != -1L) {
				String key = entries[currentIndex].key.get();
				// check is for removed but still reserved entries
				if (key == null) {
					continue;
				}

				iterations++;
				int bucketNumber = entries[currentIndex].lruBucketNumber.get();
				if (bucketNumber == MAX_BUCKET_NUMBER) {
					metaData.lastLruEntryIndex.set(currentIndex);					
					return key;
				} else if (bucketNumber > retValueBucket) {
					retValue = key;
					retValueBucket = bucketNumber;
				}
			}
			// This limit is checked even for dead slots. Only live entries count toward it, and it
			// stops early only once some candidate exists.
			if ((iterations >= MAX_ITERATIONS_FOR_LRU) && (retValue != null)) {
				metaData.lastLruEntryIndex.set(currentIndex);
				return retValue;
			}
		}
		// set the lastEntry to the last usefull value found for the next
		// iteration
		if (retValue != null) {
			metaData.lastLruEntryIndex.set(currentIndex);
		}
		return retValue;
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#getCount()
	 */
	public int getCount() {
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return 0;
		}
		return metaData.sumCount.get();
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#getSize()
	 */
	public int getSize() {
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return 0;
		}
		return metaData.sizeCount.get();
	}

	/*
	 * deletes the meta data closure
	 */
	public void delete() {
		checkClosure();
		metaDataSC.delete();
		metaData = null;
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#getElementAttributes(java.lang.String)
	 */
	public ElementAttributes getElementAttributes(final String key) {
		
		final int newHash = hash(key);
		final Entry[] entryArr = { null };
		globalLock.executeLocked(new Runnable() {
			public void run() {
				MetaData metaData = checkClosure();
				if (metaData == null) {
					return;
				}
				int buckets = metaData.next.length;
				int index = indexFor(newHash, buckets);
				int i = metaData.next[index].get();
				
				Entry entry = null;
				while (i != -1) {
					entry = metaData.table[i];
					if (entry.hash.get() == newHash
							&& eq(key, entry.key.get())) {
						entryArr[0] = entry;
						break;
					} else {
						i = entry.next.get();
					}
				}
			}
		});
		// The attributes are copied out after the lock is released, so they reflect the entry at
		// that moment.
		if (entryArr[0] == null) {
			return null;
		} else {
			// the period is stored in ms, -1 for none
			long period = entryArr[0].period.get();
			long minutes = period / 60000;
			return new ElementAttributesImpl(entryArr[0].size.get(),
					entryArr[0].attrSize.get(), entryArr[0].creationTime.get(),
					entryArr[0].lastAccessTime.get(),
					entryArr[0].timeToLive.get(),
					entryArr[0].absEvictionTime.get(),
					(period == -1) ? null : new EvictionPeriod((int) (minutes / 1440),
							(int) (minutes / 60 % 24), (int) (minutes % 60)));
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#getLruBucketNumber(java.lang.String)
	 */
	public int getLruBucketNumber(String key) {
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return -1;
		}
		int newHash = hash(key);
		int index = indexFor(newHash, metaData.next.length);
		int i = metaData.next[index].get();
		
		Entry entry = null;
		while (i != -1) {
			entry = metaData.table[i];
			
			// Reaching a dead entry ends the lookup as not found.
			if (entry.creationTime.get() == -1L) {
				return -1;
			}
			
			if (entry.hash.get() == newHash
					&& eq(key, entry.key.get())) {
				return entry.lruBucketNumber.get();
			} else {
				i = entry.next.get();
			}
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#invalidate(java.lang.String)	 */
	public void invalidate(final String key) {
		final int[] sizes = { -1, -1 };
		final int newHash = hash(key);
		globalLock.executeLocked(new Runnable() {
			public void run() {
				MetaData metaData = checkClosure();
				if (metaData == null) {
					return;
				}
				int index = indexFor(newHash, metaData.next.length);
				int i = metaData.next[index].get();
				
				Entry entry = null;
				while (i != -1) {
					entry = metaData.table[i];
					if (entry.hash.get() == newHash
							&& eq(key, entry.key.get())) {
						// Only the element size is dropped. attrSize and the entry itself stay, so
						// the key still exists and still counts.
						int oldSize = metaData.sizeCount.get();
						int oldEntrySize = entry.size.get();
						sizes[0] = oldSize;
						sizes[1] = oldSize - oldEntrySize;
						metaData.sizeCount.set(sizes[1]);
						entry.size.set(0);
						return;
					} else {
						i = entry.next.get();
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#update(java.lang.String)
	 */
	public void update(String key) {
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return;
		}
		int newHash = hash(key);
		int index = indexFor(newHash, metaData.next.length);
		int i = metaData.next[index].get();
		
		Entry entry = null;
		while (i != -1) {
			entry = metaData.table[i];
			
			if (entry.creationTime.get() == -1L) {
				return;
			}
			if (entry.hash.get() == newHash
					&& eq(key, entry.key.get())) {
				long currentTime = System.currentTimeMillis();
				entry.lastAccessTime.set(currentTime);
				metaData.lastUsedTime.set(currentTime);
				// Bucket 0 marks the entry as most recently used. update() then ages it one step
				// per call.
				entry.lruBucketNumber.set(0);
				return;
			} else {
				i = entry.next.get();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#exists(java.lang.String)
	 */
	public boolean exists(final String key) {
		final boolean[] retValue = {false};
		final int newHash = hash(key);
		
		globalLock.executeLocked(new Runnable(){
			public void run() {
				MetaData metaData = checkClosure();
				if (metaData == null) {
					return;
				}
				int index = indexFor(newHash, metaData.next.length);
				int i = metaData.next[index].get();
				
				Entry entry = null;
				while (i != -1) {
					entry = metaData.table[i];

					if (entry.hash.get() == newHash
							&& eq(key, entry.key.get())) {
						retValue[0] = true;
						break;
					} else {
						i = entry.next.get();
					}
				}
			}
		});
		return retValue[0];
	}

	/* (non-Javadoc)
	 * @see com.sap.util.cache.impl.spi.MetaDataHandler#update()
	 */
	public void update() {
		MetaData metaData = checkClosure();
		if (metaData == null) {
			return;
		}
		Entry[] entries = metaData.table;
		for (int i = 0; i < entries.length; i++) {
			// Every call ages all pool slots by one, up to MAX_BUCKET_NUMBER. This includes dead
			// slots, which chooseLru skips anyway.
			int currentBucket = entries[i].lruBucketNumber.get();
			if (currentBucket < MAX_BUCKET_NUMBER) {
				entries[i].lruBucketNumber.set(currentBucket + 1);
			}
		}
	}

	private void updateEntry(Entry entry, String key, String group, int size,
			int attrSize, long currentTime, int hash, int bucket,
			ElementConfiguration elmConf) {
		entry.key.set(key);
		entry.group.set(group);
		entry.hash.set(hash);
		
		if (size != -1) {
			entry.size.set(size);
		}
		if (attrSize != -1) {
			entry.attrSize.set(attrSize);
		}
		entry.creationTime.set(currentTime);
		entry.lastAccessTime.set(currentTime);
		entry.lruBucketNumber.set(bucket);

		entry.absEvictionTime.set(elmConf.getAbsEvictionTime());
		EvictionPeriod period = elmConf.getEvictionPeriod();
		// -1 stands for no eviction period.
		entry.period
				.set((period != null) ? elmConf.getEvictionPeriod()
						.getMilliSeconds() : -1L);
		entry.timeToLive.set(elmConf.getTimeToLive());
	}

	/*
	 * Resize the current map of buckets
	 * and store the new meta data in the
	 * meta data closure
	 */
	private synchronized int resize(int newSize) {
		// The entry pool holds buckets * 0.75 + 1 slots, so 1024 buckets give 769 entries. The
		// surplus slot lets a chain append go ahead before put checks whether the pool is full.
		// The old closure's footprint is taken out of sizeCount here, and the new one's is added
		// back after create, so the total tracks the size of the shared closure itself.
		int numberEntries = (int) (newSize * DEFAULT_LOAD_FACTOR) + 1;
		MetaData newMetaData = new MetaData(newSize, numberEntries);
		newMetaData.lastUsedTime.set(metaData.lastUsedTime.get());
		int retValue = metaData.sizeCount.get()-metaDataSC.getSize();
		newMetaData.sumCount.set(metaData.sumCount.get());

		for (int bucket = 0; bucket < metaData.next.length; bucket++) {
			int next = metaData.next[bucket].get();
			while (next != -1) {
				Entry entry = metaData.table[next];
				transfer(newMetaData, entry);
				next = entry.next.get();
			}
		}
		try {
			metaDataSC.create(newMetaData);
			// The remapped closure replaces this.metaData. Callers holding a local reference to
			// the old one must not use it afterward.
			metaData = (MetaData) metaDataSC.map();
			retValue += metaDataSC.getSize();
			metaData.sizeCount.set(retValue);
		} catch (NotShareableException ex) {
			// do not handle shared size
			// since the closure exists
			// already and will therefore 
			// refresh the metaData parameter
		}
		return retValue;
	}

	/*
	 * creates the meta data object with the first
	 * new buckets (up to power of two) and stores
	 * it in the meta data closure
	 */
	private synchronized MetaData createMetaData(int numberBuckets) {
		// indexFor masks with length - 1, so the bucket count is rounded up to a power of two. A
		// value of 500 becomes 512.
		int capacity = 1;
		while (capacity < numberBuckets) {
			capacity <<= 1;
		}
		int numberEntries = (int) (capacity * DEFAULT_LOAD_FACTOR) + 1;
		metaData = new MetaData(capacity, numberEntries);
		try {
			metaDataSC.create(metaData);
			metaData = (MetaData) metaDataSC.map();
			// sizeCount starts at the closure's own footprint, so getSize includes the metadata
			// overhead.
			metaData.sizeCount.set(metaDataSC.getSize());
			
		} catch (NotShareableException ex) {
			// do not handle shared size
			// since the closure exists
			// already and will therefore 
			// refresh the metaData parameter
		}
		return metaData;

	}

	/*
	 * check that the meta data closure is valid
	 * and get it from the shared closure
	 *  
	 */
	private synchronized MetaData checkClosure() {
		if (this.metaData == null) {
			this.metaData = (MetaData) metaDataSC.map();
		}
		if (!metaDataSC.isCurrent()) {
			SharingDomain domain = metaDataSC.getDomain();
			this.metaDataSC = domain.getMappableSharedClosure(SC_META_DATA);
			this.metaData = (MetaData) metaDataSC.map();
		}
		return metaData;
	}

	/*
	 * copies the information about the entry in the new bucket
	 * layout
	 */
	private void transfer(MetaData metaData, Entry copy) {
		int newHash = copy.hash.get();
		int buckets = metaData.next.length;
		int index = indexFor(newHash, buckets);
		int i = metaData.next[index].get();
		
		Entry entry = null;
		// In the new layout, an entry is always appended at its chain tail, so chain order is
		// kept.
		while (i != -1) {
			entry = metaData.table[i];
			i = entry.next.get();
		}
		int freeIndex = metaData.freeIndex.get();
		if (entry == null) {
			metaData.next[index].set(freeIndex);
		} else {
			entry.next.set(freeIndex);
		}
		entry = metaData.table[freeIndex];
		
		metaData.freeIndex.set(entry.next.get());

		entry.copy(copy);

		entry.next.set(-1);
	}

	/*
	 * spreads the bits of the hash code of the given string	 
	 */
	static final int hash(String x) {
		// The bits are spread so that the low bits picked by indexFor depend on the whole
		// hashCode.
		int h = x.hashCode();

		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);
		return h;
	}

	/*
	 * Returns index for hash code h. 
	 */
	static final int indexFor(int h, int length) {
		// This equals h mod length only when length is a power of two.
		return h & (length - 1);
	}

	/*
	 * checks the object references on equality 
	 */
	static final boolean eq(Object x, Object y) {
		// x must not be null, or equals throws.
		return x == y || x.equals(y);
	}

	/*
	 * 1 Instance of the meta data of all entries and buckets
	 * that is stored in a shared closure
	 */
	private static class MetaData implements Serializable {
		MutableInteger sumCount;
		MutableInteger sizeCount;
		MutableInteger freeIndex;
		MutableInteger lastLruEntryIndex = new MutableInteger(-1);
		MutableLong lastUsedTime;
		MutableInteger[] next;
		Entry[] table;

		MetaData(int numberBuckets, int numberEntries) {
			sumCount = new MutableInteger(0);
			sizeCount = new MutableInteger(0);
			lastUsedTime = new MutableLong(0);
			freeIndex = new MutableInteger(0);
			// Each bucket holds the table index of its chain head, or -1 when the bucket is empty.
			next = new MutableInteger[numberBuckets];
			for (int i=0; i<numberBuckets; i++) {
				next[i] = new MutableInteger(-1);
			}
			// Entries start out chained into one free list, 0 -> 1 -> ... -> n-1 -> -1, with
			// freeIndex at 0. Freed entries are pushed back on the front of this list.
			table = new Entry[numberEntries];
			for (int i=0; i<numberEntries-1; i++) {
				table[i] = new Entry(i+1);
			}
			table[numberEntries-1] = new Entry(-1);
		}
	}

	/*
	 * Instance of the meta data 
	 * for one cache entry in the cache
	 */
	private static class Entry implements Serializable {
		MutableStringRef key = new MutableStringRef("");
		MutableStringRef group = new MutableStringRef("");
		MutableInteger lruBucketNumber = new MutableInteger(-1);
		MutableInteger size = new MutableInteger(0);
		MutableInteger attrSize = new MutableInteger(0);
		MutableLong creationTime = new MutableLong(-1L);
		MutableLong lastAccessTime = new MutableLong(-1L);
		MutableLong timeToLive = new MutableLong(-1L);
		MutableLong absEvictionTime = new MutableLong(-1L);
		MutableLong period = new MutableLong(-1L);		
		MutableInteger invalid = new MutableInteger(0);
		MutableInteger hash = new MutableInteger(0);
		MutableInteger next;
		
		/**
		 * next links the bucket chain while the entry is in use, and the free list otherwise.
		 */
		Entry(int next) {
			this.next = new MutableInteger(next);
		}
		
		void copy(Entry copy) {
			this.key.set(copy.key.get());
			this.group.set(copy.group.get());
			this.lruBucketNumber.set(copy.lruBucketNumber.get());
			this.size.set(copy.size.get());
			this.attrSize.set(copy.attrSize.get());
			this.creationTime.set(copy.creationTime.get());
			this.lastAccessTime.set(copy.lastAccessTime.get());
			this.timeToLive.set(copy.timeToLive.get());
			this.absEvictionTime.set(copy.absEvictionTime.get());
			this.period.set(copy.period.get());
			this.invalid.set(copy.invalid.get());
			this.hash.set(copy.hash.get());
		}
	}	
}
