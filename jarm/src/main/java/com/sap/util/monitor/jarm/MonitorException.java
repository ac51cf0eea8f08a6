/*
 * Checked exception whose message always starts with "MonitorException: ".
 */
package com.sap.util.monitor.jarm;

public class MonitorException extends Exception
{
  private static String prefix = "MonitorException: " ;

  public MonitorException (String message)
  {
    super (prefix + message) ;
  }
}
