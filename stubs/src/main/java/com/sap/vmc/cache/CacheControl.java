// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache;

import java.util.Map;
import java.util.Set;

public interface CacheControl
{
  public void invalidate (String key) ;

  public void invalidate (Set keys) ;

  public void invalidate (Map attributes) ;

  public void invalidate (Map attributes, String group) ;

  public void invalidate (String key, boolean synchronous) ;

  public void invalidate (Set keys, boolean synchronous) ;

  public void invalidate (Map attributes, boolean synchronous) ;

  public void invalidate (Map attributes, String group, boolean synchronous) ;
}
