/*
 * Checks ConfMonitor's configuration through its static interface: switching the monitor off and
 * on, applying and normalising a full property set, rejecting bad values without applying any key,
 * and starting a configured consumer class. Each test begins from freshMonitor because the
 * configuration is shared static state.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfMonitorTest extends JarmTestSupport
{

  @Rule
  public TemporaryFolder logDir = new TemporaryFolder() ;

  @Before
  public void setUp ()
  {
    freshMonitor() ;
  }

  @Test
  public void monitorOffCollectsNoNewData ()
  {
    ConfMonitor.setMonitorOff() ;
    assertFalse (ConfMonitor.getMonitorSwitch()) ;
    assertEquals ("off", ConfMonitor.getProperties().getProperty (IConfMonitor.KEYMONITOR)) ;
    // A request made while the monitor is off yields null, and only the later request appears in
    // the summary and top list.
    assertNull (request (new Clock(), "u", "/off", 5, 0, 0, 0, 0)) ;

    ConfMonitor.setMonitorOn() ;
    assertNotNull (request (new Clock(), "u", "/on", 5, 0, 0, 0, 0)) ;
    condensed (1) ;
    assertEquals (1, OverviewMonitor.getSummaryOfRequests (0).reqAccNr) ;
    assertEquals ("/on", OverviewMonitor.getTopRequests (2, 0, 0, "*", 10)[0].reqName) ;
  }

  @Test
  public void setPropertiesAppliesEveryKey () throws Exception
  {
    Properties p = new Properties() ;
    p.setProperty ("jarm/switch", "OFF") ;
    p.setProperty ("jarm/tracemode/switch", "off") ;
    p.setProperty ("jarm/maxreqcomplow", "50") ;
    p.setProperty ("jarm/maxreqcomphigh", "500") ;
    p.setProperty ("jarm/rmi/startregistry", "off") ;
    p.setProperty ("jarm/rmi/port", "2099") ;
    p.setProperty ("jarm/comp/properties/set/switch", "off") ;
    p.setProperty ("jarm/comp/properties/get/switch", "off") ;
    p.setProperty ("jarm/comp/level", "2") ;
    p.setProperty ("jarm/comp/trace/level", "1") ;
    p.setProperty ("jarm/log/level", "3") ;
    p.setProperty ("jarm/log/dir", logDir.getRoot().getPath()) ;
    p.setProperty ("jarm/instrumentation/check", "on") ;
    p.setProperty ("jarm/partner/exclude", "all") ;
    p.setProperty ("jarm/unknown", "x") ;
    p.setProperty ("jarm/version", "9") ;
    // setProperties changes the global log level and directory, so both are saved and restored for
    // the other tests.
    int logLevel = ConfMonitor.initLogLevel ;
    String logFileDir = ConfMonitor.initLogFileDir ;
    Properties q ;
    try {
      ConfMonitor.setProperties (p) ;
      assertFalse (ConfMonitor.getMonitorSwitch()) ;
      assertEquals (2, ConfMonitor.getComponentLevel()) ;
      q = ConfMonitor.getProperties() ;
    } finally {
      ConfMonitor.initLogLevel = logLevel ;
      ConfMonitor.initLogFileDir = logFileDir ;
    }
    // What getProperties returns: the unknown key dropped, the switch value lower-cased, the
    // version reported as 1.0 whatever was given, and an rmi switch key added.
    p.remove ("jarm/unknown") ;
    p.setProperty ("jarm/switch", "off") ;
    p.setProperty ("jarm/version", "1.0") ;
    p.setProperty ("jarm/rmi/switch", "off") ;
    assertEquals (p, q) ;
  }

  @Test
  public void badValueChangesNothing ()
  {
    // Each bad pair is set together with a valid comp/level, and the unchanged properties
    // afterwards show that no key of a rejected set is applied.
    String[][] bad = {{"jarm/switch", "maybe"}, {"jarm/maxreqcomplow", "x"}, {"jarm/comp/level", "3"},
                      {"jarm/consumer/c/restart", "-1"}} ;
    Properties before = ConfMonitor.getProperties() ;
    for (int i = 0 ; i < bad.length ; i++) {
      Properties p = new Properties() ;
      p.setProperty ("jarm/comp/level", "1") ;
      p.setProperty (bad[i][0], bad[i][1]) ;
      try {
        ConfMonitor.setProperties (p) ;
        fail (bad[i][0]) ;
      } catch (MonitorException exc) {
        assertTrue (exc.getMessage().contains (bad[i][0] + "=" + bad[i][1])) ;
      }
      assertEquals (before, ConfMonitor.getProperties()) ;
    }
    // A null property set is rejected with the same exception.
    try {
      ConfMonitor.setProperties (null) ;
      fail() ;
    } catch (MonitorException exc) {}
  }

  /**
   * Static so the Consumer instance, which the test itself never creates, can signal it.
   */
  public static CountDownLatch consumerRuns = new CountDownLatch (1) ;

  public static class Consumer implements Runnable
  {
    public void run ()
    {
      consumerRuns.countDown() ;
    }
  }

  @Test
  public void consumerIsStartedByTheCondenseThread () throws Exception
  {
    Properties p = new Properties() ;
    p.setProperty ("jarm/consumer/test/switch", "on") ;
    p.setProperty ("jarm/consumer/test/class", Consumer.class.getName()) ;
    p.setProperty ("jarm/consumer/test/restart", "0") ;
    ConfMonitor.setProperties (p) ;
    assertEquals (Consumer.class.getName(), ConfMonitor.getProperties().getProperty ("jarm/consumer/test/class")) ;
    request (new Clock(), "u", "/r", 1, 0, 0, 0, 0) ;
    // Waits up to ten seconds for the consumer started by the condense thread to count down.
    assertTrue (consumerRuns.await (10, TimeUnit.SECONDS)) ;
  }

}
