/*
 * Points the trace file property at a new temporary file. It registers a check that starts a trace
 * only for alice's requests and accepts every request at its end. It then records the shared
 * example requests and prints the file's lines.
 */
package com.sap.util.examples;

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
    // The property is set before any request is measured.
    System.setProperty ("sat.trace.file", traceFile.getPath()) ;
    SatCheckHandler.registerSatCheck (new ISatCheck() {
      public boolean isTraceOn (String userName, String reqName)
      {
        // The start-of-request check decides by user alone.
        return "alice".equals (userName) ;
      }
      public boolean isTraceOn (String userName, String reqName, long duration, int outData)
      {
        return true ;
      }
    }) ;

    JarmExample.measureRequests() ;

    System.out.println ("== " + traceFile) ;
    for (Object line : Files.readAllLines (traceFile.toPath())) System.out.println (line) ;
  }

}
