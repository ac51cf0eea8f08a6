/*
 * The constructor probes the thread management bean once and sets two flags that the later methods
 * rely on. availElapsedTimeUs decides the unit of elapsed readings, and availCpuTime decides
 * whether CPU readings are real. Readings and their differences must come from the same instance,
 * because the flag fixed at construction decides how a difference is scaled.
 */
package com.sap.util.monitor.jarm;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * Fallback measurement: elapsed time is always reported available, CPU time where the JVM
 * measures the current thread's CPU time, while allocated memory and transferred IO never are
 * and return UNDEFVALUE.
 */
public class PerfMeasurementDefaultImpl implements IPerfMeasurement
{

  private boolean availCpuTime ;
  private boolean availElapsedTimeUs ;

  protected PerfMeasurementDefaultImpl()
  {
    boolean error = false ;
    try {
      availElapsedTimeUs = true ;
      ThreadMXBean threadBean = ManagementFactory.getThreadMXBean() ;
      // CPU time counts only if the JVM both supports current-thread CPU measurement and has it
      // enabled.
      availCpuTime = threadBean.isCurrentThreadCpuTimeSupported() && threadBean.isThreadCpuTimeEnabled() ;
    } catch (UnsatisfiedLinkError exc) {
      error = true ;
      ConfMonitor.logWriteInfo (0, "DLL for CPU measurement not found") ;
    } catch (NoClassDefFoundError exc) {
      error = true ;
      ConfMonitor.logWriteInfo (0, "JAR file for CPU measurement not found") ;
    } catch (Exception exc) {
      error = true ;
    }
    // On any caught error both flags are cleared. Elapsed time stays available but falls back to
    // milliseconds, so the log line below prints true in either case.
    if (error) {
      availElapsedTimeUs = false ;
      availCpuTime = false ;
    }

    ConfMonitor.logWriteInfo(0, "Default Performance Measurement:") ;
    ConfMonitor.logWriteInfo(0, "  Elapsed time measurement: true") ;
    ConfMonitor.logWriteInfo(0, "  CPU time measurement: " + availCpuTime) ;
    ConfMonitor.logWriteInfo(0, "  Allocated memory measurement: false") ;
    ConfMonitor.logWriteInfo(0, "  Transferred bytes measurement: false") ;

  }

  public boolean availElapsedTime()
  {
    return true ;
  }

  public boolean availCpuTime()
  {
    return availCpuTime ;
  }

  public boolean availAllocatedMemory()
  {
    return false ;
  }

  public boolean availTransferedIO()
  {
    return false ;
  }

  public long getElapsedTime()
  {
    // nanoTime divided by 1000 gives microseconds from an arbitrary origin, so a single reading
    // only matters as part of a difference; the fallback returns epoch milliseconds.
    if (availElapsedTimeUs) return System.nanoTime() / 1000 ;
    else return System.currentTimeMillis() ;
  }

  public long getCpuTime()
  {
    // Nanoseconds are scaled to microseconds: 2500000 ns gives 2500.
    if (availCpuTime) return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() / 1000 ;
    else return UNDEFVALUE ;
  }

  public long getAllocatedMemory()
  {
    return UNDEFVALUE ;
  }

  public long getTransferedIO()
  {
    return UNDEFVALUE ;
  }


  public long getDifferenceElapsedTime(long startVal, long endVal)
  {    
    long result ;
    // With availElapsedTimeUs, values are microseconds. Without it they are milliseconds and the
    // difference is scaled to microseconds: 1000 to 1250 gives 250000.
    if (availElapsedTimeUs) result = endVal - startVal ;
    else result = (endVal - startVal) * 1000 ;
    return result ;
  }

  public long getDifferenceCpuTime(long startVal, long endVal)
  {
    long result ;
    // Without CPU measurement both readings are UNDEFVALUE, so the result is UNDEFVALUE rather
    // than their difference of 0.
    if (availCpuTime) result = endVal - startVal ;
    else result = UNDEFVALUE ;
    return result ;
  }

  public long getDifferenceAllocatedMemory(long startVal, long endVal)
  {
    return UNDEFVALUE ;
  }

  public long getDifferenceTransferedIO(long startVal, long endVal)
  {
    return UNDEFVALUE ;
  }


}
