// Stand-in for the VM container's mutable shared primitives (com.sap.vmc.core.internal.sharing.mutable).
package com.sap.vmc.core.internal.sharing.mutable;

import java.io.Serializable;

public class MutableLong implements Serializable
{
  private volatile long value ;

  public MutableLong (long value)
  {
    this.value = value ;
  }

  public long get ()
  {
    return value ;
  }

  public void set (long value)
  {
    this.value = value ;
  }
}
