/*
 * Drives single requests through TaskMonitor and checks the overview returned by endRequest:
 * names, status, nesting levels, gross and net values and output data. Two tests use the default
 * measurement with Thread.sleep and only bound the times from below. The others pass a test Clock
 * to getRequestMonitor, so every value is exact. Tests that change static configuration restore it
 * in finally.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class RequestMonitorTest extends JarmTestSupport
{

  @Before
  public void setUp ()
  {
    freshMonitor() ;
  }

  @Test
  public void measuresRequestWithNestedComponentsAndRealTimes () throws Exception
  {
    // No measurement is passed, so times come from the default measurement and are real.
    IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/shop/cart") ;
    monitor.setUser ("alice") ;
    monitor.startComponent ("Servlet") ;
    monitor.startComponent ("DB") ;
    monitor.compAction ("DB", "SELECT") ;
    Thread.sleep (20) ;
    monitor.endComponent ("DB", 100, null) ;
    monitor.endComponent ("Servlet", IConfMonitor.UNDEFDATA, null) ;
    RequestOverview all = monitor.endRequest (IConfMonitor.REQOVERVIEWALL, 4096) ;

    assertEquals ("alice", all.userName) ;
    assertEquals ("/shop/cart", all.reqName) ;
    assertEquals (IConfMonitor.REQOK, all.reqStatus) ;
    // A 20 ms sleep inside DB is expected to show as at least 20000, in the request time and the
    // component time alike.
    assertTrue (all.reqTime >= 20000) ;
    assertEquals (4096, all.reqOutData) ;
    // reqComp counts both components. Levels follow nesting, with Servlet at 0 and DB at 1.
    assertEquals (2, all.reqComp) ;
    assertEquals ("DB", all.compNetTimeName) ;
    CompSingleOverview[] comps = all.taskOverview[0].compOverview ;
    assertEquals ("Servlet", comps[0].compName) ;
    assertEquals (0, comps[0].level) ;
    assertEquals ("DB", comps[1].compName) ;
    assertEquals (1, comps[1].level) ;
    assertTrue (comps[1].compGrossTime >= 20000) ;
    assertEquals (100, comps[1].compOutData) ;

    monitor = TaskMonitor.getRequestMonitor ("HTTP", "/shop/order") ;
    monitor.startComponent ("Servlet") ;
    Thread.sleep (5) ;
    monitor.endComponent ("Servlet", IConfMonitor.UNDEFDATA, null) ;
    // A header overview keeps the request values but no task or component detail; without setUser
    // the user name is UNDEFNAME.
    RequestOverview header = monitor.endRequest (IConfMonitor.REQOVERVIEWHEADER, 0) ;
    assertEquals (IConfMonitor.UNDEFNAME, header.userName) ;
    assertTrue (header.reqTime >= 5000) ;
    assertNull (header.taskOverview) ;

    monitor = TaskMonitor.getRequestMonitor ("HTTP", "/none") ;
    // NONE returns no overview at all.
    assertNull (monitor.endRequest (IConfMonitor.REQOVERVIEWNONE, 0)) ;
  }

  @Test
  public void netTimeIsGrossMinusChildrensGross ()
  {
    Clock clock = new Clock() ;
    IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/net", clock, null) ;
    // A runs 100 in total: 5 before B, 30 and 40 in two B calls, and 25 after.
    monitor.startComponent ("A") ;
    clock.advance (5, 1, 0, 0) ;
    monitor.startComponent ("B") ;
    clock.advance (30, 3, 0, 0) ;
    monitor.endComponent ("B", IConfMonitor.UNDEFDATA, null) ;
    monitor.startComponent ("B") ;
    clock.advance (40, 4, 0, 0) ;
    monitor.endComponent ("B", IConfMonitor.UNDEFDATA, null) ;
    clock.advance (25, 2, 0, 0) ;
    monitor.endComponent ("A", IConfMonitor.UNDEFDATA, null) ;
    RequestOverview o = monitor.endRequest (IConfMonitor.REQOVERVIEWALL, 0) ;

    CompSingleOverview a = o.taskOverview[0].compOverview[0] ;
    // Net is gross minus the children's gross: 100 - 30 - 40 = 30 for time, and 10 - 3 - 4 = 3 for
    // cpu.
    assertEquals (100, a.compGrossTime) ;
    assertEquals (30, a.compNetTime) ;
    assertEquals (3, a.compNetCpuTime) ;
    assertEquals (100, o.reqTime) ;
    // the sum over both occurrences of B wins over A
    assertEquals ("B", o.compNetTimeName) ;
    // The two B calls add up to 70, above A's 30, so B is the request's top net-time component.
    assertEquals (70, o.compNetTime) ;
    // Every component ended with UNDEFDATA, so no output-data component is named and the value is
    // -1.
    assertEquals (IConfMonitor.UNDEFNAME, o.compOutDataName) ;
    assertEquals (-1, o.compOutData) ;
  }

  @Test
  public void componentLeftOpenGivesCompNotClosed ()
  {
    IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/open") ;
    monitor.startComponent ("A") ;
    monitor.startComponent ("B") ;
    // Ends A while B is still open, which is the case under test.
    monitor.endComponent ("A", IConfMonitor.UNDEFDATA, null) ;
    RequestOverview o = monitor.endRequest (IConfMonitor.REQOVERVIEWALL, 0) ;
    assertEquals (IConfMonitor.REQCOMPNOTCLOSED, o.reqStatus) ;
    // B was closed by force: not measured, and A's net time can't be derived
    assertEquals (-1, o.taskOverview[0].compOverview[1].compGrossTime) ;
    assertEquals (-1, o.taskOverview[0].compOverview[0].compNetTime) ;

    monitor = TaskMonitor.getRequestMonitor ("HTTP", "/unknown") ;
    monitor.startComponent ("A") ;
    // Ending a name that was never started also marks the request as not closed.
    monitor.endComponent ("X", IConfMonitor.UNDEFDATA, null) ;
    assertEquals (IConfMonitor.REQCOMPNOTCLOSED, monitor.endRequest (IConfMonitor.REQOVERVIEWHEADER, 0).reqStatus) ;
  }

  @Test
  public void componentLimitEndsTheRequest ()
  {
    // Static limit, restored to 1000 in finally so later tests don't run with it.
    ConfMonitor.initMaxReqCompLow = 3 ;
    try {
      IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/many") ;
      for (int i = 0 ; i < 5 ; i++) {
        monitor.startComponent ("C" + i) ;
        monitor.endComponent ("C" + i, IConfMonitor.UNDEFDATA, null) ;
      }
      // ended by force at the fourth component: later calls do nothing
      assertNull (monitor.endRequest (IConfMonitor.REQOVERVIEWALL, 0)) ;
      // The forced end still reaches the condense thread: one request, counted as forced, with the
      // three components recorded before the limit.
      condensed (1) ;
      RequestSummary summary = OverviewMonitor.getSummaryOfRequests (0) ;
      assertEquals (1, summary.reqAccStatusEndForced) ;
      assertEquals (3, summary.reqAccComp) ;
    } finally {
      ConfMonitor.initMaxReqCompLow = 1000 ;
    }
  }

  @Test
  public void compDescriptionAndCondensedProperties ()
  {
    ConfMonitor.setCompDescription ("Query", "database query") ;
    // Singles are row counts; condenseData sums them and counts a null accumulator as 0.
    ConfMonitor.setCompProps ("Query", new ICompProperties() {
      public Properties getDataSingle (Object single)
      {
        Properties p = new Properties() ;
        p.setProperty ("rows", single.toString()) ;
        return p ;
      }
      public Object condenseData (Object single, Object acc)
      {
        return (acc == null ? 0 : (Integer) acc) + (Integer) single ;
      }
      public Properties getDataCondensed (Object acc)
      {
        Properties p = new Properties() ;
        p.setProperty ("rows", acc.toString()) ;
        return p ;
      }
    }) ;
    RequestOverview o = null ;
    // Two requests with 2 and 3 rows: the last single overview shows 3, and the condensed value is
    // 0 + 2 + 3 = 5.
    for (int rows = 2 ; rows <= 3 ; rows++) {
      IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/query") ;
      monitor.startComponent ("Query") ;
      monitor.endComponent ("Query", IConfMonitor.UNDEFDATA, rows) ;
      o = monitor.endRequest (IConfMonitor.REQOVERVIEWALL, 0) ;
    }
    assertEquals ("3", o.taskOverview[0].compOverview[0].compProps.getProperty ("rows")) ;
    assertEquals ("database query", o.taskOverview[0].compOverview[0].compDescr) ;
    condensed (2) ;
    ComponentOverview comp = OverviewMonitor.getComponents (0, "Query", 10)[0] ;
    assertEquals ("database query", comp.compDescr) ;
    assertEquals ("5", comp.compAccProps.getProperty ("rows")) ;
  }

  @Test
  public void ownMeasurementWithStruct ()
  {
    Clock clock = new Clock() ;
    PerfMeasurementStruct struct = new PerfMeasurementStruct() ;
    // The struct passed in is filled with the request's own measurement when the request ends.
    IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", "/own", clock, struct) ;
    // There are no components, so this single advance becomes the whole request: 70/7/700/7000.
    clock.advance (70, 7, 700, 7000) ;
    RequestOverview o = monitor.endRequest (IConfMonitor.REQOVERVIEWHEADER, 0) ;
    assertEquals (70, o.reqTime) ;
    assertEquals (7, o.reqCpuTime) ;
    assertEquals (700, o.reqAllocMem) ;
    assertEquals (7000, o.reqTransferBytes) ;
    assertEquals (70, struct.elapsedTime) ;
    assertTrue (struct.currentTime > 0) ;
  }

}
