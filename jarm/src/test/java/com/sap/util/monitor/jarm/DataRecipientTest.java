/*
 * Checks that data recipients and partner listeners registered with the monitor receive request
 * data. Each test starts from freshMonitor and registers a recipient or partner. It then drives
 * requests through TaskMonitor or the shared request helper and inspects what the callbacks
 * collected and what the overviews and condensed summaries hold. Registration is static state, so
 * each test deregisters what it registered before it ends.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class DataRecipientTest extends JarmTestSupport
{

  /**
   * Records every overview it is handed. The two-argument isTraceOn selects requests by user name,
   * while the four-argument form accepts any request.
   */
  static class Recipient implements IJarmDataRecipient
  {
    String user ;
    ArrayList received = new ArrayList() ;
    CompSingleOverview[] lastComps ;

    Recipient (String user) { this.user = user ; }
    public int getRecipientType () { return RECIPIENTTYPELOGGER ; }
    public int getDataType () { return REQUESTALL ; }
    public boolean getDoCheck () { return true ; }
    public boolean getForceTrace () { return false ; }
    // the overview is only complete during the call
    public void notifyAtRequestEnd (RequestOverview o)
    {
      received.add (o) ;
      lastComps = o.taskOverview[0].compOverview ;
    }
    public boolean isTraceOn (String userName, String reqName) { return user.equals (userName) ; }
    public boolean isTraceOn (String userName, String reqName, long time, int outData) { return true ; }
  }

  @Before
  public void setUp ()
  {
    freshMonitor() ;
  }

  @Test
  public void selectedRequestsReachTheRecipientWithActions ()
  {
    Recipient r = new Recipient ("alice") ;
    // Registration succeeds once; a second registration of the same object and a null recipient
    // are both refused.
    assertTrue (ConfMonitor.registerDataRecipient (r)) ;
    assertFalse (ConfMonitor.registerDataRecipient (r)) ;
    assertFalse (ConfMonitor.registerDataRecipient (null)) ;
    try {
      // Two requests, /r0 by alice and /r1 by bob, so only the first passes the recipient's user
      // check.
      for (int i = 0 ; i < 2 ; i++) {
        IMonitor m = TaskMonitor.getRequestMonitor ("HTTP", "/r" + i) ;
        m.setUser (i == 0 ? "alice" : "bob") ;
        m.startComponent ("DB") ;
        m.compAction ("DB", "SELECT " + i) ;
        m.endComponent ("DB", 1, null) ;
        // Ending with only the header overview still gives the recipient the component and action
        // data checked below.
        m.endRequest (IConfMonitor.REQOVERVIEWHEADER, 0) ;
      }
      assertEquals (1, r.received.size()) ;
      RequestOverview o = (RequestOverview) r.received.get (0) ;
      assertEquals ("/r0", o.reqName) ;
      ActionOverview action = r.lastComps[0].actionOverview[0] ;
      assertEquals ("SELECT 0", action.actionText) ;
      assertEquals ("DB", action.actionCompName) ;
    } finally {
      // Deregistered in finally so a failed assertion doesn't leave the recipient registered for
      // the following tests.
      assertTrue (ConfMonitor.deRegisterDataRecipient (r)) ;
    }
    // A second deregistration fails, and a later request by alice no longer reaches the recipient,
    // so the count stays at 1.
    assertFalse (ConfMonitor.deRegisterDataRecipient (r)) ;
    request (new Clock(), "alice", "/after", 1, 0, 0, 0, 0) ;
    assertEquals (1, r.received.size()) ;
  }

  @Test
  public void recipientGetsTraceWhileMonitorIsOff ()
  {
    Recipient r = new Recipient ("alice") ;
    ConfMonitor.registerDataRecipient (r) ;
    // With the monitor off the request helper gets no overview back, yet the recipient is still
    // called once.
    ConfMonitor.setMonitorOff() ;
    try {
      assertNull (request (new Clock(), "alice", "/traced", 1, 0, 0, 0, 0)) ;
      assertEquals (1, r.received.size()) ;
    } finally {
      ConfMonitor.setMonitorOn() ;
      ConfMonitor.deRegisterDataRecipient (r) ;
    }
  }

  /** Counts component ends and sums them per request. */
  static class Partner implements IJarmListener, IStatProps
  {
    /**
     * Each request gets a one-element int array as context. endComponent increments it, so Inner,
     * which ends first, reports 1 and Outer reports 2, and endRequest returns the final count.
     */
    public Object startRequest (IMonitor root, String reqType, int level) { return new int[1] ; }
    public Serializable endRequest (Object ctx, String status) { return ((int[]) ctx)[0] ; }
    public void startComponent (Object ctx, String compType, String compName) {}
    public Serializable endComponent (Object ctx, String compType, String compName, boolean closed)
    {
      return ++((int[]) ctx)[0] ;
    }
    public Serializable propsAccSingle (Serializable acc, Serializable single) { return single ; }
    public Serializable propsAccMulti (Serializable added, Serializable acc)
    {
      // Sums two counts and treats null on either side as 0; for example, null and 1 give 1.
      return (acc == null ? 0 : (Integer) acc) + (added == null ? 0 : (Integer) added) ;
    }
    public Properties propsGetSingle (Serializable single) { return propsGetMulti (single) ; }
    public Properties propsGetMulti (Serializable multi)
    {
      Properties p = new Properties() ;
      p.setProperty ("calls", String.valueOf (multi)) ;
      return p ;
    }
    public Serializable[] propsExtractSingle (Serializable multi) { return new Serializable[] {multi} ; }
    public Serializable propsStripMulti (Serializable multi) { return multi ; }
  }

  @Test
  public void partnerDataShowInTheOverviews ()
  {
    Partner p = new Partner() ;
    // Registering a partner under a name that is already taken is refused.
    assertTrue (JarmRegistration.registerPartner ("counter", p, p)) ;
    assertFalse (JarmRegistration.registerPartner ("counter", p, p)) ;
    RequestOverview o = request (new Clock(), "u", "/p", 1, 0, 0, 0, 0) ;
    assertEquals ("counter", o.partnerNames[0]) ;
    assertNotNull (o.partnerObjs[0]) ;
    // Index 1 is Inner, because the request helper starts Outer first; its partner value is the
    // count at its end, 1.
    CompSingleOverview inner = o.taskOverview[0].compOverview[1] ;
    assertEquals ("counter", inner.partnerNames[0]) ;
    assertEquals (1, inner.partnerNetObjs[0]) ;
    // Waits for the condense thread, since only then can the summary and the top-component list
    // show partner data.
    condensed (1) ;
    assertEquals ("counter", OverviewMonitor.getSummaryOfRequests (1).partnerNames[0]) ;
    assertNotNull (OverviewMonitor.getSummaryOfRequests (1).partnerProps[0].getProperty ("calls")) ;
    assertEquals ("counter", OverviewMonitor.getTopComponents (0, 1, "Inner", 1)[0].partnerNames[0]) ;

    assertTrue (JarmRegistration.deRegisterPartner ("counter")) ;
    // After deregistration, new requests carry no partner names at all.
    assertNull (request (new Clock(), "u", "/q", 1, 0, 0, 0, 0).partnerNames) ;
  }

}
