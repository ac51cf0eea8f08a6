// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

import java.util.concurrent.locks.ReentrantLock;

public class SharedLock
{
  private final ReentrantLock lock = new ReentrantLock() ;

  public void executeLocked (Runnable runnable)
  {
    lock.lock() ;
    try {
      runnable.run() ;
    } finally {
      lock.unlock() ;
    }
  }
}
