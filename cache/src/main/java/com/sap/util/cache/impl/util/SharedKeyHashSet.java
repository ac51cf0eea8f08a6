/*
 * Keeps a set of strings in a hash table stored in a named shared closure of a SharingDomain, so
 * instances built on the same domain and name work on one set. Changes run under a shared lock of
 * the same name. add and remove find a bucket by masking the string's hash, walk that bucket's
 * chain of entry indices, and keep unused entry slots on a free list threaded through the same
 * next array. When the slots fill, the table is rebuilt into a new KeySetData with twice the
 * buckets, and with half when it thins out, and the closure is created again. The mutating methods
 * return the change in closure size, and checkClosure runs before each access to remap a closure
 * that is no longer current.
 */
package com.sap.util.cache.impl.util;

import com.sap.vmc.core.internal.sharing.mutable.MutableInteger;
import com.sap.vmc.core.internal.sharing.mutable.MutableStringRef;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SharedKeyHashSet implements SharedKeySet
{
  /**
   * Both names get "_" and keySetName appended, so each named set has its own closure and its own
   * lock.
   */
  private static final String SC_KEY_SET="KeySet";
  private static final String LOCK_KEY_SET = "KeySetLock";

  private static final float DEFAULT_LOAD_FACTOR = 0.75f;

  private static final int INITIAL_NUMBER_BUCKETS = 128;

  /**
   * Shrink threshold: remove halves the table once the key count falls below buckets times this
   * factor.
   */
  private static final float RESIZE_HELPER = 0.1875f;	// 3/16

  private final SharedLock globalLock;

  private final SharingDomain domain;

  private final String keySetName;

  private MappableSharedClosure keySetSC;

  /**
   * Used only when add finds no closure; createKeySetData rounds it up to a power of two.
   */
  private int numberBuckets;

  private KeySetData keySetData;

  public SharedKeyHashSet(SharingDomain domain) {
    this(domain, "Default", INITIAL_NUMBER_BUCKETS);
  }

  public SharedKeyHashSet(SharingDomain domain, String keySetName) {
    this(domain, keySetName, INITIAL_NUMBER_BUCKETS);
  }

  public SharedKeyHashSet(SharingDomain domain, String keySetName, int numberBuckets) {
    this.numberBuckets = numberBuckets;
    this.domain = domain;
    this.keySetName = keySetName;
    this.globalLock = domain.getSharedLock(LOCK_KEY_SET+"_"+keySetName);
    this.keySetSC = domain.getMappableSharedClosure(SC_KEY_SET+"_"+keySetName);
    // This may be null until some call creates the closure; checkClosure and createKeySetData
    // handle that case.
    this.keySetData = (KeySetData)this.keySetSC.map();
  }


  public int count()
  {
    KeySetData keySetData = checkClosure();
    if (keySetData == null) 
      return 0;
    // Counts only live keys; removed slots on the free list are not included.
    return keySetData.sumCount.get();
  }


  public int size()
  {
    checkClosure();
    int size = keySetSC.getSize();
    // A closure size of -1 is reported as 0.
    return (size == -1) ? 0 : size;
  }

  public boolean isEmpty()
  {
    return count() == 0;
  }


  public int add(final String string)
  {
    final int newHash = string.hashCode();
    // A one-element array lets the anonymous Runnable pass the size change back out.
    final int[] delta = {0};
    this.globalLock.executeLocked(new Runnable() {
      public void run()
      {
        KeySetData keySetData = checkClosure();
        if (keySetData == null)
        {
          keySetData = createKeySetData(numberBuckets);
          // The closure was just created and oldSize counts as 0, so its whole new size is added
          // to the delta.
          delta[0] += keySetData.sizeCount.get();
        }
        
        // The bucket count comes from the mapped data, not the field, because resizes change it.
        int buckets = keySetData.bucketStart.length();
        int index = indexFor(newHash, buckets);
        int i = keySetData.bucketStart.getElementAt(index);
        // Starts at the chain head, which is -1 for an empty bucket; the loop leaves it on the
        // chain's tail so the new entry can be appended.
        int previous = i;
        while (i != -1) 
        {
          if (keySetData.hash.getElementAt(i) == newHash && 
              eq(keySetData.key[i].get(), string))
            return;
          previous = i;
          i = keySetData.next.getElementAt(i);
        }
        
        // A free slot is always left here, because the table is grown as soon as the count reaches
        // the number of slots.
        int freeIndex = keySetData.freeIndex.get();
        if (previous == -1)
          keySetData.bucketStart.setElementAt(index, freeIndex);
        else
          keySetData.next.setElementAt(previous, freeIndex);
        keySetData.key[freeIndex].set(string);
        keySetData.hash.setElementAt(freeIndex, newHash);
        
        // get next free entry
        keySetData.freeIndex.set(keySetData.next.getElementAt(freeIndex));
        // The slot is now the chain's tail, so its next link has to be cut off from the free list.
        keySetData.next.setElementAt(freeIndex, -1);
        int oldCount = keySetData.sumCount.get();
        keySetData.sumCount.set(oldCount+1);
        
        // With 128 buckets there are 97 slots (128 * 0.75 + 1); the 97th key uses up the last one
        // and triggers resize(256), which gives 193 slots.
        if (oldCount+1 == keySetData.key.length)	// resize required?
        {
          int oldSize = keySetData.sizeCount.get();
          int newSize = resize(2 * buckets);
          delta[0] += newSize - oldSize;
        }
      } 
    });
    return delta[0];
  }

  /**
   * Reads the mapped data without taking the shared lock.
   */
  public boolean contains(String string)
  {
    int newHash = string.hashCode();
    KeySetData keySetData = checkClosure();
    if (keySetData == null) 
      return false;
        
    int buckets = keySetData.bucketStart.length();
    int index = indexFor(newHash, buckets);
    
    int i = keySetData.bucketStart.getElementAt(index);
    while (i != -1) 
    {
      String currentStr = keySetData.key[i].get();
      // Linked entries hold non-null keys; free slots have null keys and are unlinked from the
      // buckets.
      if (currentStr == null)
        return false;
      if (keySetData.hash.getElementAt(i) == newHash && eq(currentStr, string))
      {
        return true;
      }
      i = keySetData.next.getElementAt(i);
    }
    return false;
  }


  public int remove(final String string)
  {
    final int newHash = string.hashCode();
    final int[] delta = {0};
    this.globalLock.executeLocked(new Runnable() {
      public void run()
      {
        KeySetData keySetData = checkClosure();
        if (keySetData == null)
          return;
        
        int buckets = keySetData.bucketStart.length();
        int index = indexFor(newHash, buckets);
        
        int i = keySetData.bucketStart.getElementAt(index);
        // -1 marks a match at the chain head, so the bucket start itself must be relinked.
        int previous = -1;
        while (i != -1) 
        {
          if (keySetData.hash.getElementAt(i) == newHash && 
              eq(string, keySetData.key[i].get())) 
          {
            break;
          }
          previous = i;
          i = keySetData.next.getElementAt(i);
        }
        if (i == -1)
          return;
        
        // Clearing the key frees the string and marks the slot as free for the iterator and
        // contains.
        keySetData.key[i].set(null);
        int oldCount = keySetData.sumCount.get();
        keySetData.sumCount.set(oldCount-1);
        
        int next = keySetData.next.getElementAt(i);
        if (previous == -1)
          keySetData.bucketStart.setElementAt(index, next);
        else
          keySetData.next.setElementAt(previous, next);
        
        // add entry to the free list
        int oldFreeIndex = keySetData.freeIndex.get();
        // The freed slot is pushed onto the head of the free list, so the next add reuses it
        // first.
        keySetData.freeIndex.set(i);
        keySetData.next.setElementAt(i, oldFreeIndex);
        
        // resize required?
        if (buckets > 8 && oldCount-1 < (buckets * RESIZE_HELPER))
        {
          // With 256 buckets the threshold is 48, so dropping to 47 keys shrinks to 128 buckets
          // with 97 slots; tables of 8 buckets or fewer never shrink.
          int oldSize = keySetData.sizeCount.get();
          int newSize = resize(buckets / 2);
          delta[0] += newSize - oldSize;
        }
      } 
    });
    return delta[0];
  }


  public Iterator iterator() {
    return new IteratorImpl();
  }


  /**
   * Replaces the contents with an empty 128-bucket table; the returned delta is the new closure
   * size minus the old one.
   */
  public int remove()
  {
    final int[] delta = {0};
    this.globalLock.executeLocked(new Runnable() {
      public void run()
      {
        KeySetData keySetData = checkClosure();
        if (keySetData == null)
          return;
        
        int oldSize = keySetData.sizeCount.get();
        keySetData = createKeySetData(INITIAL_NUMBER_BUCKETS);
        int newSize = keySetData.sizeCount.get();
        delta[0] += newSize - oldSize;
      } 
    });
    return delta[0];
  }


  /**
   * Runs without the shared lock and returns the closure size from before deletion.
   */
  public int delete()
  {
    KeySetData keySetData = checkClosure();
    if (keySetData == null) 
      return 0;
    
    int oldSize = keySetData.sizeCount.get();
    this.keySetSC.delete();
    return oldSize;
  }


  static final int indexFor(int h, int length) {
      // Relies on length being a power of two: with 128 buckets only the low 7 bits are kept, so a
      // negative hash still yields an index from 0 to 127.
      return h & (length-1);
  }

  static final boolean eq(Object x, Object y) { 
    // x must be non-null; callers pass a stored key or the caller's string.
    return (x == y) || x.equals(y); 
  }
  
  /**
   * Reads this.keySetData, which callers have just refreshed through checkClosure while holding
   * the shared lock.
   */
  private synchronized int resize(int newSize) { 

    int numberEntries = (int)(newSize*DEFAULT_LOAD_FACTOR)+1;
    KeySetData newKeySetData = new KeySetData(newSize, numberEntries);
    // transfer does not count keys, so the total is carried over here.
    newKeySetData.sumCount.set(this.keySetData.sumCount.get());
    
    // copy all entries to the new hashtable
    for (int i = 0; i < this.keySetData.bucketStart.length(); i++)
    {
      int e = this.keySetData.bucketStart.getElementAt(i);
      while (e != -1) {
        // Only linked entries are visited, so free slots and their null keys are not copied.
        transfer(newKeySetData, e);
        e = this.keySetData.next.getElementAt(e);
      }
    }
    try
    {
      this.keySetSC.create(newKeySetData);
      this.keySetData = (KeySetData)this.keySetSC.map();
      // sizeCount holds the closure size right after creation, and later calls compute their
      // deltas from it.
      this.keySetData.sizeCount.set(this.keySetSC.getSize());
    }
    catch (NotShareableException e)
    {
      // ignored
    }
    return this.keySetSC.getSize();
  }

    private void transfer(KeySetData newKeySetData, int e) 
    {
      int newHash = this.keySetData.hash.getElementAt(e);
      String string = this.keySetData.key[e].get();
      int buckets = newKeySetData.bucketStart.length();
      
      int index = indexFor(newHash, buckets);
      int i = newKeySetData.bucketStart.getElementAt(index);
      // The new table's chains are walked to the tail so each copied entry is appended.
      int previous = i;
      while (i != -1) 
      {
        previous = i;
        i = newKeySetData.next.getElementAt(i);
      }
      
      // In a fresh table the free list runs 0, 1, 2, …, so copied keys fill the slots in order.
      int freeIndex = newKeySetData.freeIndex.get();
      if (previous == -1)
        newKeySetData.bucketStart.setElementAt(index, freeIndex);
      else
        newKeySetData.next.setElementAt(previous, freeIndex);
      newKeySetData.key[freeIndex].set(string);
      newKeySetData.hash.setElementAt(freeIndex, newHash);
      
      // get next free entry
      newKeySetData.freeIndex.set(newKeySetData.next.getElementAt(freeIndex));
      newKeySetData.next.setElementAt(freeIndex, -1);
    }

  /**
   * Maps the shared closure and remaps it if it is no longer current.
   */
  private synchronized KeySetData checkClosure()
  {
    if (this.keySetData == null)
      this.keySetData = (KeySetData)this.keySetSC.map();
    
    // A closure that is no longer current is fetched again by name from its domain and mapped
    // anew.
    if (!this.keySetSC.isCurrent())
    {
      SharingDomain domain = this.keySetSC.getDomain();
      this.keySetSC = domain.getMappableSharedClosure(SC_KEY_SET+"_"+keySetName);
      this.keySetData =  (KeySetData)this.keySetSC.map();
    }
    
    return this.keySetData;
  }


  private synchronized KeySetData createKeySetData(int numberBuckets)
  {
    int capacity = 1;
    while (capacity < numberBuckets) 
        capacity <<= 1;

    // For 128 requested buckets this gives 97 slots; a request of 100 is first raised to 128.
    int numberEntries = (int)(capacity*DEFAULT_LOAD_FACTOR)+1;
    this.keySetData = new KeySetData(capacity, numberEntries);
    try
    {
      this.keySetSC.create(this.keySetData);
      this.keySetData = (KeySetData)this.keySetSC.map();
      this.keySetData.sizeCount.set(this.keySetSC.getSize());
    }
    catch (NotShareableException e)
    {
      // ignored
    }
    return this.keySetData;
  }


  /**
   * Hash table of the key set: bucket chains and a free list linked
   * through the parallel key, hash and next arrays.
   */
  private static class KeySetData implements Serializable
  {
    /**
     * Head of the free list of slots, or -1 once every slot holds a key.
     */
    MutableInteger freeIndex;
    
    /**
     * Index of each bucket's first entry, or -1 for an empty bucket.
     */
    MutableInteger.Array bucketStart;
    
    /** total number of keys */
    MutableInteger sumCount;
    
    /**
     * Closure size recorded when this table was stored, used to report size changes.
     */
    MutableInteger sizeCount = new MutableInteger(0);
    
    /**
     * Key of each slot; null while the slot is on the free list.
     */
    MutableStringRef[] key;
    
    /** hash value related to the key */
    MutableInteger.Array hash;
    
    /** next key in the bucket chain */
    MutableInteger.Array next;
    
    KeySetData(int numberBuckets, int numberEntries)
    {
      this.sumCount = new MutableInteger(0);
      this.freeIndex = new MutableInteger(0);
      this.bucketStart = new MutableInteger.Array(numberBuckets);
      for (int i=0; i<numberBuckets; i++)
        this.bucketStart.setElementAt(i, -1);
      this.key = new MutableStringRef[numberEntries];
      this.hash = new MutableInteger.Array(numberEntries);
      this.next = new MutableInteger.Array(numberEntries);
      // Links every slot into one free list 0 → 1 → … → last, ending in -1.
      for (int i=0; i<numberEntries-1; i++)
      {  
        this.next.setElementAt(i, i+1);
        this.key[i] = new MutableStringRef(null);
      }
      this.next.setElementAt(numberEntries-1, -1);
      this.key[numberEntries-1] = new MutableStringRef(null);
    }
  }

  /**
   * Walks the buckets in index order and follows each chain, holding the next key ahead of time so
   * hasNext only checks it for null.
   */
  private class IteratorImpl implements Iterator
  {
    KeySetData keySetData;
    /**
     * Starts at -1 so the first getNext moves to bucket 0.
     */
    int currentBucket;
    /**
     * -1 means there is no chain position yet, so getNext goes to the next bucket instead of
     * following a link.
     */
    int currentIndex;
    String nextString;
    
    IteratorImpl()
    {
      keySetData = checkClosure();
      currentBucket = -1;
      currentIndex = -1;
      if (keySetData != null)
        getNext();
      else
        nextString = null;
    }
    
    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext()
    {
      return nextString != null;
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    public Object next()
    {
      if (!hasNext()) 
        throw new NoSuchElementException();
      String retValue = nextString;
      getNext();
      return retValue;
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    public void remove()
    {
      throw new UnsupportedOperationException(); 
    }

    private void getNext()
    {
      nextString = null;
      // First tries the next entry in the current chain, then moves on to later buckets.
      if (currentIndex != -1)
      {
        currentIndex = keySetData.next.getElementAt(currentIndex);
        if (currentIndex != -1)
        {
          nextString = keySetData.key[currentIndex].get();
          if (nextString != null)
            return;
        }
      }
      currentBucket++;
      // Running past the last bucket leaves nextString null, which ends the iteration.
      while (currentBucket < keySetData.bucketStart.length())
      {
        currentIndex = keySetData.bucketStart.getElementAt(currentBucket);
        if (currentIndex != -1)
        {
          nextString = keySetData.key[currentIndex].get();
          if (nextString != null)
            return;
        }
        currentBucket++;
      }
    }
  }
}
