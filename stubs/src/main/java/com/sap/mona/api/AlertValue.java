// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

public class AlertValue
{
  public static final AlertValue GREEN = new AlertValue ("GREEN") ;
  public static final AlertValue YELLOW = new AlertValue ("YELLOW") ;
  public static final AlertValue RED = new AlertValue ("RED") ;

  private final String name ;

  private AlertValue (String name)
  {
    this.name = name ;
  }

  public String toString ()
  {
    return name ;
  }
}
