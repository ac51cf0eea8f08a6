// Stand-in for the VM container's mutable shared primitives (com.sap.vmc.core.internal.sharing.mutable).
package com.sap.vmc.core.internal.sharing.mutable;

import java.io.Serializable;

public class MutableStringRef implements Serializable
{
  private volatile String value ;

  public MutableStringRef (String value)
  {
    this.value = value ;
  }

  public String get ()
  {
    return value ;
  }

  public void set (String value)
  {
    this.value = value ;
  }
}
