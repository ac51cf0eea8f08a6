// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

/** A text attribute: each report is kept and printed. */
public class StatusLineAttribute extends MonitoringNode
{
  AlertValue alert ;
  String text ;

  StatusLineAttribute (MonitoringNode parent, String name)
  {
    super (parent, name) ;
  }

  public void report (AlertValue alert, String text) throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    this.alert = alert ;
    this.text = text ;
    System.out.println (getPath() + " = " + text + " [" + alert + "]") ;
  }
}
