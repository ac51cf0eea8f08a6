// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

/** A pair of thresholds: crossing the first gives YELLOW, crossing the second RED. */
public abstract class Thresholds
{
  final int first ;
  final int second ;

  protected Thresholds (int first, int second)
  {
    this.first = first ;
    this.second = second ;
  }

  abstract AlertValue alert (int value) ;
}
