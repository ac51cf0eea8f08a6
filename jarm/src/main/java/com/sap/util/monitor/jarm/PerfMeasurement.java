/*
 * Keeps the process-wide IPerfMeasurement. It starts as PerfMeasurementDefaultImpl,
 * setPerfMeasurement may replace it once, and getDefaultPerfMeasurement still returns the default
 * afterwards. Readers avoid the lock except while a replacement is under way.
 */
package com.sap.util.monitor.jarm;

public class PerfMeasurement
{

  private static volatile IPerfMeasurement impl ;

  static {
    impl = new PerfMeasurementDefaultImpl() ;
  }

  /**
   * This must stay after the static block, because static initializers run in textual order and
   * impl is only set once that block has run.
   */
  private static IPerfMeasurement defaultImpl = impl ;
  private static volatile int setNr = 0 ;
  private static volatile boolean active = false ;
  private static Object lockObject = new Object() ;

  public static IPerfMeasurement getPerfMeasurement()
  {
    if (setNr == 1) return impl ;      // implementation already set

    // cheaper without blocking

    IPerfMeasurement perfMeasure = impl ;
    // The lock is taken when a swap is marked active, or when impl changed after it was read, so
    // the caller waits until the setter leaves its block.
    if (active || impl != perfMeasure) {
      synchronized(lockObject) { return impl ; }
    } else {
      return perfMeasure ;
    }
  }

  // an implementation can be set only once
  public static void setPerfMeasurement(IPerfMeasurement instance)
  {
    synchronized (lockObject) {
      if (setNr == 0) {
        active = true ;
        impl = instance ;
        active = false ;

        setNr++;
        ConfMonitor.logWriteInfo(0, "New Performance Measurement Implementation:") ;
        ConfMonitor.logWriteInfo(0, "  Elapsed time measurement: " + impl.availElapsedTime()) ;
        ConfMonitor.logWriteInfo(0, "  CPU time measurement: " + impl.availCpuTime()) ;
        ConfMonitor.logWriteInfo(0, "  Allocated memory measurement: " + impl.availAllocatedMemory()) ;
        ConfMonitor.logWriteInfo(0, "  Transferred bytes measurement: " + impl.availTransferedIO()) ;
      }
      else {
        ConfMonitor.logWriteError(0, "A measurement implementation can be registered only one time");
      }
    }
  }

  protected static IPerfMeasurement getDefaultPerfMeasurement()
  {
    return defaultImpl ;
  }


}
