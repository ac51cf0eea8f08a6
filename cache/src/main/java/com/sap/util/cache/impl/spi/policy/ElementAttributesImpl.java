/*
 * Holds the sizes and the creation and last-access times of one cached element, on top of the
 * time-to-live and absolute eviction settings that the util ElementConfigurationImpl superclass
 * stores. All fields are mutable through setters, so eviction policies update the same object they
 * keep.
 */
package com.sap.util.cache.impl.spi.policy;

import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.spi.policy.ElementAttributes;

import java.io.Serializable;

public class ElementAttributesImpl extends com.sap.util.cache.impl.util.ElementConfigurationImpl
					implements ElementAttributes, Serializable {

	/**
	 * Payload size is kept apart from attrSize; the LRU policy sums both for its totals, and its
	 * onInvalidate zeroes only this one.
	 */
	private int size;
	private int attrSize;
	private long creationTime;
	private long lastAccessTime;

	/**
	 * The eviction period is passed to the superclass as null.
	 */
	public ElementAttributesImpl (int size, int attrSize, long creationTime, long lastAccessTime, long timeToLive, long absEvictionTime) {
		super(timeToLive, absEvictionTime, null);
		this.size = size;
		this.attrSize = attrSize;
		this.creationTime = creationTime;
		this.lastAccessTime = lastAccessTime;
	}

	public ElementAttributesImpl (int size, int attrSize, long creationTime, long lastAccessTime, long timeToLive, long absEvictionTime, EvictionPeriod period) {
		super(timeToLive, absEvictionTime, period);
		this.size = size;
		this.attrSize = attrSize;
		this.creationTime = creationTime;
		this.lastAccessTime = lastAccessTime;
	}

	public int getSize() {
		return size;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCreationTime(long time) {
		creationTime = time;
	}

	public void setLastAccessTime(long time) {
		lastAccessTime = time;
	}

	public int getAttributesSize() {
		return attrSize;
	}

	public void setAttributesSize(int attrSize) {
		this.attrSize = attrSize;
	}
}
