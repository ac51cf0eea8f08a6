/*
 * Runs an operation while holding several named shared locks of one SharingDomain. The names are
 * copied into a TreeSet, which sorts them and drops duplicates, and executeLocked builds a chain
 * of SharedRunnable objects that take the locks one inside the other in that sorted order before
 * the operation runs.
 */
package com.sap.util.cache.impl.util;

import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class MultiSharedLock {

  public static MultiSharedLock get(SharingDomain domain, ArrayList locks) {
    return new MultiSharedLock(domain,locks);
  }

  public static MultiSharedLock get(SharingDomain domain, Set locks) {
    return new MultiSharedLock(domain,locks);
  }


  public void executeLocked(Runnable runnable) {
    if ((locks==null)||(locks.isEmpty())) {
      // no locks to acquire
      runnable.run();
    } else {
      (new SharedRunnable(locks.iterator(), runnable)).run();
    }
  }

  
  private MultiSharedLock(SharingDomain domain, ArrayList lockList) {
    if (domain==null) {
      throw new NullPointerException("The parameter \"domain\" is null");
    }
    if (lockList==null) {
      throw new NullPointerException("The parameter \"locks\" is null");
    }

    if (lockList.isEmpty()) {
      throw new IllegalArgumentException("No lock names are specified");
    }

    this.domain=domain;
    // Sorting gives every instance the same acquisition order for shared names, e.g. {"b","a"}
    // takes a, then b; names must be mutually comparable Strings.
    locks=new TreeSet();
    Iterator it=lockList.iterator();
    while (it.hasNext()) {
      locks.add(it.next());
    }
  }

  private MultiSharedLock(SharingDomain domain, Set lockSet) {
    if (domain==null) {
      throw new NullPointerException("The parameter \"domain\" is null");
    }
    if (lockSet==null) {
      throw new NullPointerException("The parameter \"locks\" is null");
    }

    if (lockSet.isEmpty()) {
      throw new IllegalArgumentException("No lock names are specified");
    }

    this.domain=domain;
    locks=new TreeSet();
    Iterator it=lockSet.iterator();
    while (it.hasNext()) {
      locks.add(it.next());
    }
  }
  
  
  // Acquires the locks one after another, running the operation while all of them are held.
  private class SharedRunnable implements Runnable {

    /**
     * Takes the next name from the iterator at construction, so the iterator shared along the
     * chain advances one step per link.
     */
    public SharedRunnable(Iterator it, Runnable operation) {
      this.lockName=(String)it.next();
      this.operation=operation;
      this.it=it;
    }

    public void run() {
      SharedLock lock=domain.getSharedLock(lockName);
      // While names remain, the inner link is built and run under this lock; the last link runs
      // the operation itself.
      if (it.hasNext()) {
        lock.executeLocked(new SharedRunnable(it, operation));
      } else {
        lock.executeLocked(operation);
      }
    }

    private String lockName;
    private Iterator it;
    private Runnable operation;
  }

  private Set locks;
  private SharingDomain domain;

}
