// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

/** The in-process agent: the tree can be used only while connected. */
public class MonitoringAgent
{
  private static boolean connected ;

  public static synchronized void connect () throws JMonException
  {
    connected = true ;
  }

  public static synchronized void disconnect () throws JMonException
  {
    connected = false ;
  }

  static synchronized void checkConnected () throws JMonException
  {
    if (!connected) throw new JMonException ("not connected to the monitoring agent") ;
  }
}
