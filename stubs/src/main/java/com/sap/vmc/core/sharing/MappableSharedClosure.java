// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

/**
 * map returns the stored object itself: a change made in place is seen by every handle.
 */
public class MappableSharedClosure extends SharedClosure
{
  private final SharingDomain domain ;

  MappableSharedClosure (SharingDomain domain, Store store)
  {
    super (store) ;
    this.domain = domain ;
  }

  public Object map ()
  {
    synchronized (store) {
      return store.object ;
    }
  }

  public SharingDomain getDomain ()
  {
    return domain ;
  }
}
