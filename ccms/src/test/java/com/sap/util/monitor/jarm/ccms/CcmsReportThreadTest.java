/*
 * Records three requests from two users and waits until the overview monitor has condensed all
 * three. It then switches on a consumer named ccms through ConfMonitor.setProperties and captures
 * System.out to read the monitoring tree that the report thread prints as "path = value" lines.
 * The assertions check the summary, the request, component and user top lists, and the root node
 * with its four sections. A second test reads the server name and the sleep time from the profile.
 */
package com.sap.util.monitor.jarm.ccms;

import static org.junit.Assert.*;

import com.sap.mona.api.NodeFactory;
import com.sap.mona.api.RootNode;
import com.sap.util.monitor.jarm.ConfMonitor;
import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.OverviewMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CcmsReportThreadTest
{

  /**
   * One HTTP request with a single "Servlet" component that lasts about the given sleep. It is
   * closed with the fixed values 100 and 10.
   */
  private static void request (String user, String reqName, long sleep) throws Exception
  {
    IMonitor m = TaskMonitor.getRequestMonitor ("HTTP", reqName) ;
    m.setUser (user) ;
    m.startComponent ("Servlet") ;
    Thread.sleep (sleep) ;
    m.endComponent ("Servlet", 100, null) ;
    m.endRequest (IConfMonitor.REQOVERVIEWNONE, 10) ;
  }

  @Test
  public void consumerReportsTheOverviewsIntoTheTree () throws Exception
  {
    request ("alice", "/slow", 30) ;
    request ("alice", "/fast", 1) ;
    request ("bob", "/fast", 1) ;
    // A 10-second deadline is shared by this loop and the wait for the report below, so a stalled
    // thread fails the test instead of hanging it.
    long end = System.currentTimeMillis() + 10000 ;
    while (OverviewMonitor.getSummaryOfRequests (0).reqAccNr < 3 && System.currentTimeMillis() < end) Thread.sleep (50) ;

    ByteArrayOutputStream out = new ByteArrayOutputStream() ;
    PrintStream stdout = System.out ;
    System.setOut (new PrintStream (out, true)) ;
    // The tenth user entry is the last line checked. Its appearance ends the wait for the report.
    String lastLine = "Top user calls #10/Last Request = " ;
    try {
      Properties p = new Properties() ;
      p.setProperty ("jarm/consumer/ccms/switch", "on") ;
      p.setProperty ("jarm/consumer/ccms/class", CcmsReportThread.class.getName()) ;
      // The two keys name the consumer "ccms": one switches it on, and the other gives the class
      // to run.
      ConfMonitor.setProperties (p) ;
      while (!out.toString().contains (lastLine) && System.currentTimeMillis() < end) Thread.sleep (50) ;
    } finally {
      // The real System.out is restored even when the wait times out or setProperties throws.
      System.setOut (stdout) ;
    }
    String tree = out.toString() ;
    String root = "Application Requests - testserver/" ;
    assertTrue (tree, tree.contains (lastLine)) ;
    assertTrue (tree.contains (root + "Request Summary/Number of requests = 3 ")) ;
    assertTrue (tree.contains (root + "Request Summary/Users making requests = 2 ")) ;
    assertTrue (tree.contains (root + "Request Overview/Top list (request time)/Top request req time #1/Request name = /slow [GREEN]")) ;
    assertTrue (tree.contains (root + "Request Overview/Top list (request time)/Top request req time #2/Request name = /fast")) ;
    // times are reported in ms: the slow request took at least 30 ms
    Matcher time = Pattern.compile ("req time #1/Request time = (\\d+) ms \\[GREEN\\]").matcher (tree) ;
    assertTrue (time.find()) ;
    // The accepted range of 30 to 1999 ms allows for the 30 ms sleep plus scheduling delay.
    assertTrue (Integer.parseInt (time.group (1)) >= 30 && Integer.parseInt (time.group (1)) < 2000) ;
    // Only two request names exist, so the tenth slot of the top list has an empty name.
    assertTrue (tree.contains (root + "Request Overview/Top list (request time)/Top request req time #10/Request name =  [GREEN]")) ;
    assertTrue (tree.contains (root + "Component Overview/Top list (call num)/Top component calls #1/Component name = Servlet")) ;
    assertTrue (tree.contains (root + "Component Overview/Top list (call num)/Top component calls #1/Calls = 3 ")) ;
    assertTrue (tree.contains (root + "Component Overview/Top list (avg gross cpu time)/Top component avg gross cpu #1/Component name = Servlet")) ;
    assertTrue (tree.contains (root + "Component Overview/Top list (avg net cpu time)/Top component avg net cpu #1/Component name = Servlet")) ;
    assertTrue (tree.contains (root + "User Overview/Top list (calls num)/Top user calls #1/User name = alice")) ;
    assertTrue (tree.contains (root + "User Overview/Top list (calls num)/Top user calls #1/Num Request = 2 ")) ;

    RootNode rootNode = (RootNode) NodeFactory.getRootNodes().get (0) ;
    assertEquals ("Application Requests - testserver", rootNode.getName()) ;
    // The four level-1 nodes match the sections asserted above: Request Summary, Request Overview,
    // Component Overview and User Overview.
    assertEquals (4, NodeFactory.getSubNodes (rootNode, 1).size()) ;
  }

  @Test
  public void configurationFromTheProfile ()
  {
    CcmsConfiguration.setProperties() ;
    assertEquals ("testserver", CcmsConfiguration.getServerName()) ;
    // 1000 in the profile is raised to the minimum
    assertEquals (CcmsConfiguration.MIN_SLEEP_TIME, CcmsConfiguration.getSleepTime()) ;
  }

}
