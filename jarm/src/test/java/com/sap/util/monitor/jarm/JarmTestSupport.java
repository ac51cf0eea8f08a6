package com.sap.util.monitor.jarm;

import static org.junit.Assert.fail;

/**
 * Test helpers: a measurement driven by the test, and waiting for the condense thread.
 */
class JarmTestSupport
{

  /** All four values available; each is a counter the test moves forward. */
  static class Clock implements IPerfMeasurement
  {
    long elapsed, cpu, mem, io ;

    void advance (long elapsedDiff, long cpuDiff, long memDiff, long ioDiff)
    {
      elapsed += elapsedDiff ; cpu += cpuDiff ; mem += memDiff ; io += ioDiff ;
    }

    public boolean availElapsedTime() { return true ; }
    public boolean availCpuTime() { return true ; }
    public boolean availAllocatedMemory() { return true ; }
    public boolean availTransferedIO() { return true ; }
    public long getElapsedTime() { return elapsed ; }
    public long getCpuTime() { return cpu ; }
    public long getAllocatedMemory() { return mem ; }
    public long getTransferedIO() { return io ; }
    public long getDifferenceElapsedTime(long startVal, long endVal) { return endVal - startVal ; }
    public long getDifferenceCpuTime(long startVal, long endVal) { return endVal - startVal ; }
    public long getDifferenceAllocatedMemory(long startVal, long endVal) { return endVal - startVal ; }
    public long getDifferenceTransferedIO(long startVal, long endVal) { return endVal - startVal ; }
  }

  /** Fast condense passes and empty monitor data. */
  static void freshMonitor ()
  {
    ConfMonitor.initCondenseSleep = 20 ;
    ConfMonitor.initCondensePauseSleep = 20 ;
    ConfMonitor.initCondenseStart = 0 ;
    ConfMonitor.setMonitorOn() ;
    OverviewMonitor.resetMonitorData (IConfMonitor.RESETALL) ;
  }

  /** Waits until the condense thread has aggregated this many requests. */
  static void condensed (long requests)
  {
    long end = System.currentTimeMillis() + 10000 ;
    while (OverviewMonitor.getSummaryOfRequests (0).reqAccNr < requests) {
      if (System.currentTimeMillis() > end) fail ("requests not condensed") ;
      CondenseThread.wakeUp() ;
      try { Thread.sleep (10) ; } catch (InterruptedException exc) {}
    }
  }

  /**
   * One request of user with a component "Outer" around "Inner": Inner takes the given values,
   * Outer adds 10 time units of its own.
   */
  static RequestOverview request (Clock clock, String user, String reqName, long time, long cpu, long mem, long io, int outData)
  {
    IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", reqName, clock, null) ;
    monitor.setUser (user) ;
    monitor.startComponent ("Outer") ;
    monitor.startComponent ("Inner") ;
    clock.advance (time, cpu, mem, io) ;
    monitor.endComponent ("Inner", outData, null) ;
    clock.advance (10, 1, 1, 1) ;
    monitor.endComponent ("Outer", IConfMonitor.UNDEFDATA, null) ;
    return monitor.endRequest (IConfMonitor.REQOVERVIEWALL, outData) ;
  }

}
