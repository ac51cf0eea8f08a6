package com.sap.util.examples;

import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.sat.ISatCheck;
import com.sap.util.monitor.jarm.sat.SatCheckHandler;

import java.io.File;
import java.nio.file.Files;

/**
 * Traces the requests of one of two users and prints the trace records written.
 */
public class SatExample
{

  public static void main (String[] args) throws Exception
  {
    File traceFile = File.createTempFile ("sat", ".trc") ;
    traceFile.deleteOnExit() ;
    System.setProperty ("sat.trace.file", traceFile.getPath()) ;
    SatCheckHandler.registerSatCheck (new ISatCheck() {
      public boolean isTraceOn (String userName, String reqName)
      {
        return "alice".equals (userName) ;
      }
      public boolean isTraceOn (String userName, String reqName, long duration, int outData)
      {
        return true ;
      }
    }) ;

    String[] users = {"alice", "bob", "alice"} ;
    String[] requests = {"/shop/cart", "/shop/order", "/shop/order"} ;
    for (int i = 0 ; i < users.length ; i++) {
      IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", requests[i]) ;
      monitor.setUser (users[i]) ;
      monitor.startComponent ("ShopServlet") ;
      monitor.startComponent ("DB.select") ;
      monitor.compAction ("DB.select", "SELECT * FROM ITEMS") ;
      Thread.sleep (10) ;
      monitor.endComponent ("DB.select", 1024, null) ;
      monitor.endComponent ("ShopServlet", IConfMonitor.UNDEFDATA, null) ;
      monitor.endRequest (IConfMonitor.REQOVERVIEWNONE, 4096) ;
    }

    System.out.println ("== " + traceFile) ;
    for (Object line : Files.readAllLines (traceFile.toPath())) System.out.println (line) ;
  }

}
