// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

import java.util.HashMap;

/**
 * A named domain of shared locks and closures; the same full name gives the same domain.
 */
public class SharingDomain
{
  private static final HashMap domains = new HashMap() ;

  private final String fullName ;
  private final HashMap locks = new HashMap() ;
  private final HashMap stores = new HashMap() ;

  private SharingDomain (String fullName)
  {
    this.fullName = fullName ;
  }

  public static synchronized SharingDomain getSharingDomainByFullName (String fullName)
  {
    SharingDomain domain = (SharingDomain) domains.get (fullName) ;
    if (domain == null) {
      domain = new SharingDomain (fullName) ;
      domains.put (fullName, domain) ;
    }
    return domain ;
  }

  public SharingDomain getSharingDomain (String child)
  {
    return getSharingDomainByFullName (fullName + "/" + child) ;
  }

  public String getFullName ()
  {
    return fullName ;
  }

  public synchronized SharedLock getSharedLock (String name)
  {
    SharedLock lock = (SharedLock) locks.get (name) ;
    if (lock == null) {
      lock = new SharedLock() ;
      locks.put (name, lock) ;
    }
    return lock ;
  }

  public MappableSharedClosure getMappableSharedClosure (String name)
  {
    return new MappableSharedClosure (this, store (name)) ;
  }

  public CopyOnlySharedClosure getCopyOnlySharedClosure (String name)
  {
    return new CopyOnlySharedClosure (store (name)) ;
  }

  private synchronized SharedClosure.Store store (String name)
  {
    SharedClosure.Store store = (SharedClosure.Store) stores.get (name) ;
    if (store == null) {
      store = new SharedClosure.Store() ;
      stores.put (name, store) ;
    }
    return store ;
  }
}
