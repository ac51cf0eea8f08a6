/*
 * Records three HTTP requests: alice's /shop/cart, bob's /shop/order and alice's /shop/order. Each
 * has a ShopServlet component wrapping a DB.select component with an SQL action. main waits for
 * the condense pass and prints the summary, request, component and user tables, with columns
 * separated by " | ". measureRequests is package-visible so that the other examples record the
 * same requests.
 */
package com.sap.util.examples;

import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.SerialValuesMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.Serializable;

/**
 * Measures a few requests of two users and prints the monitor's tables.
 */
public class JarmExample
{

  public static void main (String[] args) throws Exception
  {
    measureRequests() ;
    // the condense thread aggregates the requests once a second
    Thread.sleep (1500) ;

    print ("Summary", SerialValuesMonitor.getSummaryHeaders(), SerialValuesMonitor.getSummaryContent()) ;
    print ("Requests", SerialValuesMonitor.getRequestHeaders(), SerialValuesMonitor.getRequestContent (10)) ;
    print ("Components", SerialValuesMonitor.getComponentHeaders(), SerialValuesMonitor.getComponentContent (10)) ;
    print ("Users", SerialValuesMonitor.getUserHeaders(), SerialValuesMonitor.getUserContent (10)) ;
  }

  /** Three requests of two users, each with two components and an action. */
  static void measureRequests () throws Exception
  {
    String[] users = {"alice", "bob", "alice"} ;
    String[] requests = {"/shop/cart", "/shop/order", "/shop/order"} ;
    for (int i = 0 ; i < users.length ; i++) {
      // Components are ended innermost first, DB.select before ShopServlet, matching the order
      // they were started.
      IMonitor monitor = TaskMonitor.getRequestMonitor ("HTTP", requests[i]) ;
      monitor.setUser (users[i]) ;
      monitor.startComponent ("ShopServlet") ;
      monitor.startComponent ("DB.select") ;
      monitor.compAction ("DB.select", "SELECT * FROM ITEMS") ;
      // Sleeps of 10, 20 and 30 ms make the three requests differ in time.
      Thread.sleep (10 * (i + 1)) ;
      monitor.endComponent ("DB.select", 1024, null) ;
      Thread.sleep (5) ;
      // ShopServlet reports UNDEFDATA as its data size, while DB.select reported 1024.
      monitor.endComponent ("ShopServlet", IConfMonitor.UNDEFDATA, null) ;
      monitor.endRequest (IConfMonitor.REQOVERVIEWNONE, 4096) ;
    }
  }

  private static void print (String title, String[] headers, Serializable[][] rows)
  {
    System.out.println ("== " + title) ;
    System.out.println (String.join (" | ", headers)) ;
    // A null rows array prints only the title and the header line.
    for (int i = 0 ; rows != null && i < rows.length ; i++) {
      StringBuilder line = new StringBuilder() ;
      for (int j = 0 ; j < rows[i].length ; j++) {
        if (j > 0) line.append (" | ") ;
        line.append (rows[i][j]) ;
      }
      System.out.println (line) ;
    }
  }

}
