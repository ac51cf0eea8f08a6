// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

import java.util.Vector;

/** A named node of the tree; its children are kept in creation order. */
public class MonitoringNode
{
  final String name ;
  final MonitoringNode parent ;
  final Vector children = new Vector() ;

  MonitoringNode (MonitoringNode parent, String name)
  {
    this.parent = parent ;
    this.name = name ;
  }

  public String getName ()
  {
    return name ;
  }

  String getPath ()
  {
    return parent == null ? name : parent.getPath() + "/" + name ;
  }
}
