/*
 * Checks that SatCheckHandler writes trace records to the file named by the sat.trace.file system
 * property, and only for requests a registered check accepts. The property is set once for the
 * class, before any request runs. Alice's accepted request writes a type 10 record for the request
 * and a type 11 record for each component, with sequence number and level. It also writes a type
 * 12 record for each of its two actions, so the file holds 1 + 2 + 2 = 5 lines.
 */
package com.sap.util.monitor.jarm.sat;

import static org.junit.Assert.*;

import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SatCheckHandlerTest
{

  private static File traceFile ;

  @BeforeClass
  public static void traceFile () throws Exception
  {
    traceFile = File.createTempFile ("sat", ".trc") ;
    // The temporary file is removed when the JVM exits.
    traceFile.deleteOnExit() ;
    System.setProperty ("sat.trace.file", traceFile.getPath()) ;
  }

  private static void request (String user, String reqName)
  {
    IMonitor m = TaskMonitor.getRequestMonitor ("HTTP", reqName) ;
    m.setUser (user) ;
    m.startComponent ("Servlet") ;
    m.startComponent ("DB") ;
    m.compAction ("DB", "SELECT 1") ;
    m.compAction ("DB", "SELECT 2") ;
    m.endComponent ("DB", 10, null) ;
    m.endComponent ("Servlet", IConfMonitor.UNDEFDATA, null) ;
    // Ends with NONE; the records counted later are written regardless of the overview type
    // returned here.
    m.endRequest (IConfMonitor.REQOVERVIEWNONE, 0) ;
  }

  private static int count (List lines, String part)
  {
    int n = 0 ;
    for (int i = 0 ; i < lines.size() ; i++) {
      if (((String) lines.get (i)).contains (part)) n++ ;
    }
    return n ;
  }

  @Test
  public void writesRecordsOfTheSelectedRequestsOnly () throws Exception
  {
    ISatCheck aliceOnly = new ISatCheck() {
      public boolean isTraceOn (String userName, String reqName) { return "alice".equals (userName) ; }
      // The second check accepts every request with a non-negative duration, so selection rests on
      // the user name.
      public boolean isTraceOn (String userName, String reqName, long duration, int outData) { return duration >= 0 ; }
    } ;
    // A null check and a second registration of the same check are both refused.
    assertFalse (SatCheckHandler.registerSatCheck (null)) ;
    assertTrue (SatCheckHandler.registerSatCheck (aliceOnly)) ;
    assertFalse (SatCheckHandler.registerSatCheck (aliceOnly)) ;

    request ("alice", "/a") ;
    request ("bob", "/b") ;
    List lines = Files.readAllLines (traceFile.toPath()) ;
    assertEquals (5, lines.size()) ;
    assertEquals (1, count (lines, "recType=10")) ;
    assertEquals (1, count (lines, "recType=10\tprovider=1\tseqNumber=0\tlevel=0\tname=/a\tuserName=alice")) ;
    assertEquals (1, count (lines, "recType=11\tprovider=1\tseqNumber=0\tlevel=0\tname=Servlet")) ;
    assertEquals (1, count (lines, "recType=11\tprovider=1\tseqNumber=1\tlevel=1\tname=DB")) ;
    assertEquals (2, count (lines, "recType=12")) ;
    assertEquals (1, count (lines, "descr=SELECT 2")) ;
    // Bob's request writes nothing.
    assertEquals (0, count (lines, "bob")) ;

    assertTrue (SatCheckHandler.deRegisterSatCheck (aliceOnly)) ;
    assertFalse (SatCheckHandler.deRegisterSatCheck (aliceOnly)) ;
    request ("alice", "/c") ;
    // After deregistration, alice's request adds no lines, and the file stays at 5.
    assertEquals (5, Files.readAllLines (traceFile.toPath()).size()) ;
  }

}
