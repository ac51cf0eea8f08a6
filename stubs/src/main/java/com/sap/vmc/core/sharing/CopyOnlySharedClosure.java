// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

/**
 * Reads always return a copy of the stored object.
 */
public class CopyOnlySharedClosure extends SharedClosure
{
  CopyOnlySharedClosure (Store store)
  {
    super (store) ;
  }
}
