// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

/** A performance value: each report is kept, rated by the thresholds and printed. */
public class PerformanceAttribute extends MonitoringNode
{
  final PerformanceProperties properties ;
  int value ;
  AlertValue alert ;

  PerformanceAttribute (MonitoringNode parent, String name, PerformanceProperties properties)
  {
    super (parent, name) ;
    this.properties = properties ;
  }

  public void report (int value) throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    this.value = value ;
    alert = properties.thresholds.alert (value) ;
    System.out.println (getPath() + " = " + value + " " + properties.unit + " [" + alert + "]") ;
  }
}
