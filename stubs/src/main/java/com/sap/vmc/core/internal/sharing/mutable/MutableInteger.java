// Stand-in for the VM container's mutable shared primitives (com.sap.vmc.core.internal.sharing.mutable).
package com.sap.vmc.core.internal.sharing.mutable;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class MutableInteger implements Serializable
{
  private volatile int value ;

  public MutableInteger (int value)
  {
    this.value = value ;
  }

  public int get ()
  {
    return value ;
  }

  public void set (int value)
  {
    this.value = value ;
  }

  public static class Array implements Serializable
  {
    private final AtomicIntegerArray values ;

    public Array (int length)
    {
      values = new AtomicIntegerArray (length) ;
    }

    public int length ()
    {
      return values.length() ;
    }

    public int getElementAt (int index)
    {
      return values.get (index) ;
    }

    public void setElementAt (int index, int value)
    {
      values.set (index, value) ;
    }
  }
}
