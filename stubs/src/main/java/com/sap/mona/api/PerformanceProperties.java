// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

public class PerformanceProperties
{
  final Thresholds thresholds ;
  final String unit ;

  public PerformanceProperties (String name, Thresholds thresholds, String unit)
  {
    this.thresholds = thresholds ;
    this.unit = unit ;
  }
}
