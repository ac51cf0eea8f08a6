// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

public class MonitoringNodeProperties
{
  public MonitoringNodeProperties (String name)
  {
  }
}
