/*
 * Checks the condensed views over requests, components, users and application threads. setUp
 * clears the monitor and runs three requests through the shared helper, each with Outer around
 * Inner. It then waits until the condense thread has taken all three, so every test reads the same
 * aggregates. All requests use one static Clock registered as the measurement; only differences
 * between its readings enter the results, so its running totals need no reset between tests.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import java.io.Serializable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OverviewMonitorTest extends JarmTestSupport
{

  /**
   * Shared by all tests and never reset; its readings only move forward.
   */
  private static final Clock clock = new Clock() ;

  @BeforeClass
  public static void measureWithClock ()
  {
    // the component and summary averages follow the registered measurement
    PerfMeasurement.setPerfMeasurement (clock) ;
  }

  @Before
  public void setUp ()
  {
    freshMonitor() ;
    // each criterion ranks the three requests in another order
    request (clock, "u1", "/a", 300, 20, 3000, 10000, 10) ;
    request (clock, "u2", "/b", 100, 10, 9000, 30000, 30) ;
    request (clock, "u1", "/c", 200, 30, 1000, 20000, 20) ;
    // Gross request values are the given ones plus Outer's own 10/1/1/1: /a has time 310, cpu 21,
    // memory 3001 and bytes 10001; /b has 110, 11, 9001 and 30001; /c has 210, 31, 1001 and 20001.
    condensed (3) ;
  }

  /**
   * Concatenates request names in array order, so "/a/c/b" means /a is ranked first.
   */
  private static String names (RequestOverview[] reqs)
  {
    StringBuilder s = new StringBuilder() ;
    for (int i = 0 ; i < reqs.length ; i++) s.append (reqs[i].reqName) ;
    return s.toString() ;
  }

  @Test
  public void topRequestsByEachCriterion ()
  {
    // The expected orders follow the gross values: time 310, 210, 110; output data 30, 20, 10; cpu
    // 31, 21, 11; memory 9001, 3001, 1001; bytes 30001, 20001, 10001.
    assertEquals ("/a/c/b", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPGROSSTIME, 0, "*", 10))) ;
    assertEquals ("/b/c/a", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPOUTDATA, 0, "*", 10))) ;
    assertEquals ("/c/a/b", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPGROSSCPUTIME, 0, "*", 10))) ;
    assertEquals ("/b/a/c", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPGROSSALLOCMEM, 0, "*", 10))) ;
    assertEquals ("/b/c/a", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPGROSSTRANSFERBYTES, 0, "*", 10))) ;
    // A limit of 2 cuts the list after the two largest; for the net-time criterion with this first
    // argument the test expects null.
    assertEquals ("/a/c", names (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPGROSSTIME, 0, "*", 2))) ;
    assertNull (OverviewMonitor.getTopRequests (2, IConfMonitor.TOPNETTIME, 0, "*", 10)) ;
    // ALL carries the components of a condensed request
    RequestOverview a = OverviewMonitor.getTopRequests (1, IConfMonitor.TOPGROSSTIME, 0, "/a", 10)[0] ;
    assertEquals ("Inner", a.taskOverview[0].compOverview[1].compName) ;
    // The request time is /a's 300 plus Outer's own 10.
    assertEquals (310, a.reqTime) ;
  }

  @Test
  public void summaryOfRequests ()
  {
    // 630 = 310 + 110 + 210 and 210 = 630 / 3. Output data 60 = 10 + 30 + 20. The 6 components are
    // two per request, and the 2 users are u1 and u2. Memory 13003 = 3000 + 9000 + 1000 plus 1
    // from Outer in each request, and 4334 is 13003 / 3 truncated.
    RequestSummary s = OverviewMonitor.getSummaryOfRequests (0) ;
    assertEquals (3, s.reqAccNr) ;
    assertEquals (630, s.reqAccTime) ;
    assertEquals (210, s.reqAvgTime) ;
    assertEquals (60, s.reqAccOutData) ;
    assertEquals (6, s.reqAccComp) ;
    assertEquals (2, s.reqAccUserNr) ;
    assertEquals (3, s.reqAccStatusOk) ;
    assertEquals (3, s.reqCompLevelBasic) ;
    assertEquals (13003, s.reqAccAllocMem) ;
    assertEquals (4334, s.reqAvgAllocMem) ;
  }

  @Test
  public void topComponentsByEachCriterion ()
  {
    // Inner: gross = net = the request's values; Outer: gross adds 10/1/1/1 of its own
    int[] criteria = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10} ;
    // Expected leader for each entry of criteria, by position. A TOPCALLNUM entry is checked only
    // by its count, 3, because each component ran once in each of the three requests.
    String[] first = {"Outer", "Inner", "Inner", "Inner", "Outer", "Inner", "Outer", "Inner", "Outer", "Inner"} ;
    for (int i = 0 ; i < criteria.length ; i++) {
      ComponentOverview[] comps = OverviewMonitor.getTopComponents (criteria[i], 0, "*", 10) ;
      assertNotNull ("criterion " + criteria[i], comps) ;
      if (criteria[i] == IConfMonitor.TOPCALLNUM) {
        assertEquals (3, comps[0].compAccNr) ;
        continue ;
      }
      assertEquals ("criterion " + criteria[i], first[i], comps[0].compName) ;
      // Both components appear under each criterion, and no others.
      assertEquals (2, comps.length) ;
    }
    ComponentOverview outer = OverviewMonitor.getTopComponents (0, 0, "Outer", 10)[0] ;
    // Outer averages 210 gross, which is the mean request time, and 10 net, its own share per
    // request.
    assertEquals (210, outer.compAvgGrossTime) ;
    assertEquals (10, outer.compAvgNetTime) ;
    // With these arguments the test expects null for TOPACCGROSSTIME.
    assertNull (OverviewMonitor.getTopComponents (IConfMonitor.TOPACCGROSSTIME, 0, "*", 10)) ;
  }

  @Test
  public void componentsByNameAndPrefix ()
  {
    // "*" matches both components and "In*" matches by prefix. A plain name matches exactly, and a
    // prefix that matches nothing gives null rather than an empty array.
    assertEquals (2, OverviewMonitor.getComponents (0, "*", 10).length) ;
    assertEquals ("Inner", OverviewMonitor.getComponents (0, "In*", 10)[0].compName) ;
    assertEquals (1, OverviewMonitor.getComponents (0, "Outer", 10).length) ;
    assertNull (OverviewMonitor.getComponents (0, "X*", 10)) ;
  }

  @Test
  public void topUsersByEachCriterion ()
  {
    // u1 ran /a and /c: 2 requests, an accumulated time of 520 and an average of 260, ahead of
    // u2's single 110.
    UserOverview[] avg = OverviewMonitor.getTopUsers (0, "*", 10) ;
    assertEquals ("u1", avg[0].userName) ;
    assertEquals (260, avg[0].userAvgTime) ;
    assertEquals ("u1", OverviewMonitor.getTopUsers (3, "*", 10)[0].userName) ;
    assertEquals (2, OverviewMonitor.getTopUsers (3, "*", 10)[0].userAccNr) ;
    assertEquals (520, OverviewMonitor.getTopUsers (4, "u*", 10)[0].userAccTime) ;
    assertEquals ("u2", OverviewMonitor.getTopUsers (0, "u2", 10)[0].userName) ;
  }

  @Test
  public void applicationThreads () throws Exception
  {
    // Handshake on lock: the worker publishes its monitor and waits inside its open component, so
    // the main thread reads the thread list while the request is still running. The 5000 ms bound
    // lets the worker finish even if no notify comes.
    final IMonitor[] running = new IMonitor[1] ;
    final Object lock = new Object() ;
    Thread worker = new Thread ("worker") {
      public void run ()
      {
        IMonitor m = TaskMonitor.getRequestMonitor ("HTTP", "/long") ;
        m.setUser ("carol") ;
        m.startComponent ("Busy") ;
        synchronized (lock) {
          running[0] = m ;
          lock.notifyAll() ;
          try { lock.wait (5000) ; } catch (InterruptedException exc) {}
        }
        m.endRequest (0, 0) ;
      }
    } ;
    worker.start() ;
    // The loop covers both orders: if the worker published first, no wait happens, and wait
    // releases the lock so the worker can enter its block.
    synchronized (lock) {
      while (running[0] == null) lock.wait() ;
      ApplThreadOverview[] threads = OverviewMonitor.getApplThreads() ;
      ApplThreadOverview found = null ;
      for (int i = 0 ; i < threads.length ; i++) {
        if ("worker".equals (threads[i].threadName)) found = threads[i] ;
      }
      // found stays null, and the test fails here, if no thread named worker is listed.
      assertTrue (found.active) ;
      assertEquals ("carol", found.userName) ;
      assertEquals ("/long", found.reqName) ;
      assertEquals ("Busy", found.compName) ;
      // Wakes the worker, which ends its request once the main thread leaves the block.
      lock.notifyAll() ;
    }
    worker.join() ;
  }

  @Test
  public void applicationThreadsWhileRequestsEnd () throws Exception
  {
    // Counts the requests the worker has ended; it is read only after join, which makes the
    // worker's writes visible.
    final int[] ended = {0} ;
    Thread worker = new Thread ("busy") {
      public void run ()
      {
        // The counter moves after each endRequest and before the interrupt check, so every ended
        // request is counted.
        for ( ; !isInterrupted() ; ended[0]++) TaskMonitor.getRequestMonitor ("HTTP", "/busy").endRequest (0, 0) ;
      }
    } ;
    worker.start() ;
    try {
      // a thread read while its request ends shows as active or as inactive
      long end = System.currentTimeMillis() + 300 ;
      while (System.currentTimeMillis() < end) OverviewMonitor.getApplThreads() ;
    } finally {
      worker.interrupt() ;
      worker.join() ;
    }
    // Waits for the three setUp requests plus every request the busy thread ended.
    condensed (3 + ended[0]) ;
  }

  @Test
  public void resetByEachCriterion ()
  {
    // Each reset removes one kind of aggregate and leaves the others. Users go first, then
    // components while the request summary stays at 3, then requests, which also sets a reset
    // timestamp.
    OverviewMonitor.resetMonitorData (IConfMonitor.RESETUSERS) ;
    assertNull (OverviewMonitor.getTopUsers (0, "*", 10)) ;
    assertNotNull (OverviewMonitor.getTopComponents (0, 0, "*", 10)) ;

    OverviewMonitor.resetMonitorData (IConfMonitor.RESETCOMPONENTS) ;
    assertNull (OverviewMonitor.getTopComponents (0, 0, "*", 10)) ;
    assertEquals (3, OverviewMonitor.getSummaryOfRequests (0).reqAccNr) ;

    OverviewMonitor.resetMonitorData (IConfMonitor.RESETREQUESTS) ;
    assertEquals (0, OverviewMonitor.getSummaryOfRequests (0).reqAccNr) ;
    assertNull (OverviewMonitor.getTopRequests (2, 0, 0, "*", 10)) ;
    assertTrue (OverviewMonitor.getSummaryOfRequests (0).resetReqTS > 0) ;

    // A new request after the partial resets brings data back before RESETALL clears users,
    // components and requests together.
    request (clock, "u3", "/d", 5, 0, 0, 0, 0) ;
    condensed (1) ;
    OverviewMonitor.resetMonitorData (IConfMonitor.RESETALL) ;
    assertEquals (0, OverviewMonitor.getSummaryOfRequests (0).reqAccNr) ;
    assertNull (OverviewMonitor.getTopUsers (0, "*", 10)) ;
    assertNull (OverviewMonitor.getTopComponents (0, 0, "*", 10)) ;
  }

  @Test
  public void serialValuesTables ()
  {
    // Row 1 of the summary table pairs its label with the request count 3.
    Serializable[][] summary = SerialValuesMonitor.getSummaryContent() ;
    assertEquals (SerialValuesMonitor.getSummaryHeaders().length, summary[0].length) ;
    assertEquals ("Number of Requests", summary[1][0]) ;
    assertEquals ("3", summary[1][1].toString()) ;

    // One row per request with the name in the first column; /a comes first.
    Serializable[][] reqs = SerialValuesMonitor.getRequestContent (10) ;
    assertEquals (3, reqs.length) ;
    assertEquals (SerialValuesMonitor.getRequestHeaders().length, reqs[0].length) ;
    assertEquals ("/a", reqs[0][0]) ;

    Serializable[][] comps = SerialValuesMonitor.getComponentContent (10) ;
    assertEquals (SerialValuesMonitor.getComponentHeaders().length, comps[0].length) ;
    assertEquals ("Outer", comps[0][0]) ;

    Serializable[][] users = SerialValuesMonitor.getUserContent (10) ;
    assertEquals (SerialValuesMonitor.getUserHeaders().length, users[0].length) ;
    assertEquals ("u1", users[0][0]) ;
  }

}
