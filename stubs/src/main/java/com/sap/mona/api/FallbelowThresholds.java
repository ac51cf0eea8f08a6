// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

public class FallbelowThresholds extends Thresholds
{
  public FallbelowThresholds (int first, int second)
  {
    super (first, second) ;
  }

  AlertValue alert (int value)
  {
    return value < second ? AlertValue.RED : value < first ? AlertValue.YELLOW : AlertValue.GREEN ;
  }
}
