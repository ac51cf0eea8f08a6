// Stand-in for the VM container's soft map (com.sap.vmc.util.collection): a synchronized HashMap.
package com.sap.vmc.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SoftDataHashMap extends HashMap
{
  public synchronized Object get (Object key)
  {
    return super.get (key) ;
  }

  public synchronized Object put (Object key, Object value)
  {
    return super.put (key, value) ;
  }

  public synchronized Object remove (Object key)
  {
    return super.remove (key) ;
  }

  public synchronized Collection values ()
  {
    return new ArrayList (super.values()) ;
  }

  public synchronized void clear ()
  {
    super.clear() ;
  }
}
