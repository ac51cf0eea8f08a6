package com.sap.util.examples;

import com.sap.util.monitor.jarm.ConfMonitor;

import java.util.Iterator;
import java.util.Properties;

/**
 * Measures a few requests of two users and lets the monitor start the report thread, which
 * publishes them into the monitoring tree.
 */
public class CcmsExample
{

  public static void main (String[] args) throws Exception
  {
    JarmExample.measureRequests() ;

    // the condense thread starts the consumer after it has condensed the requests
    Properties p = new Properties() ;
    p.setProperty ("jarm/consumer/ccms/switch", "on") ;
    p.setProperty ("jarm/consumer/ccms/class", "com.sap.util.monitor.jarm.ccms.CcmsReportThread") ;
    ConfMonitor.setProperties (p) ;

    // the report thread sleeps once its first report is written; an interrupt ends it
    Thread report = null ;
    while (report == null || report.getState() != Thread.State.TIMED_WAITING) {
      Thread.sleep (100) ;
      for (Iterator i = Thread.getAllStackTraces().keySet().iterator() ; i.hasNext() ; ) {
        Thread t = (Thread) i.next() ;
        if (t.getName().equals ("JARM_ccms")) report = t ;
      }
    }
    report.interrupt() ;
    report.join() ;
  }

}
