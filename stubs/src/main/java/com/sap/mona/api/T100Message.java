// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

public class T100Message
{
  final String area ;
  final int number ;

  public T100Message (String area, int number)
  {
    this.area = area ;
    this.number = number ;
  }
}
