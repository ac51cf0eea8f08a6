// Stand-in for the outside monitoring agent's API (com.sap.mona.api): an in-memory monitoring tree.
package com.sap.mona.api;

import java.util.Vector;

/**
 * Creates and finds the nodes of the tree. A create call returns the node of that name under the
 * parent if there is one, so a report cycle that creates the same names finds its nodes again.
 */
public class NodeFactory
{
  private static final Vector roots = new Vector() ;

  public static synchronized RootNode createRootNode (String name, String context, MonitoringNodeProperties props)
  throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    for (int i = 0 ; i < roots.size() ; i++) {
      if (((RootNode) roots.get (i)).name.equals (name)) return (RootNode) roots.get (i) ;
    }
    RootNode root = new RootNode (name) ;
    roots.add (root) ;
    return root ;
  }

  public static SummaryNode createSummaryNode (MonitoringNode parent, String name, T100Message msg, MonitoringNodeProperties props)
  throws JMonException
  {
    MonitoringNode node = find (parent, name, SummaryNode.class) ;
    return node != null ? (SummaryNode) node : (SummaryNode) add (new SummaryNode (parent, name)) ;
  }

  public static ObjectNode createObjectNode (MonitoringNode parent, String name, T100Message msg, MonitoringNodeProperties props)
  throws JMonException
  {
    MonitoringNode node = find (parent, name, ObjectNode.class) ;
    return node != null ? (ObjectNode) node : (ObjectNode) add (new ObjectNode (parent, name)) ;
  }

  public static StatusLineAttribute createStatusLineAttribute (ObjectNode parent, String name, T100Message msg, StatusProperties props)
  throws JMonException
  {
    MonitoringNode node = find (parent, name, StatusLineAttribute.class) ;
    return node != null ? (StatusLineAttribute) node : (StatusLineAttribute) add (new StatusLineAttribute (parent, name)) ;
  }

  public static PerformanceAttribute createPerfValueAttribute (ObjectNode parent, String name, T100Message msg, PerformanceProperties props)
  throws JMonException
  {
    MonitoringNode node = find (parent, name, PerformanceAttribute.class) ;
    return node != null ? (PerformanceAttribute) node : (PerformanceAttribute) add (new PerformanceAttribute (parent, name, props)) ;
  }

  /** The direct children of parent, in creation order; the project asks for depth 1 only. */
  public static synchronized Vector getSubNodes (MonitoringNode parent, int depth) throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    Vector nodes = new Vector() ;
    for (int i = 0 ; i < parent.children.size() ; i++) {
      nodes.add (parent.children.get (i)) ;
    }
    return nodes ;
  }

  public static synchronized void deleteNode (MonitoringNode node) throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    if (node.parent != null) node.parent.children.remove (node) ;
    else roots.remove (node) ;
  }

  public static synchronized Vector getRootNodes () throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    return new Vector (roots) ;
  }

  private static synchronized MonitoringNode find (MonitoringNode parent, String name, Class kind) throws JMonException
  {
    MonitoringAgent.checkConnected() ;
    for (int i = 0 ; i < parent.children.size() ; i++) {
      MonitoringNode child = (MonitoringNode) parent.children.get (i) ;
      if (child.name.equals (name) && kind.isInstance (child)) return child ;
    }
    return null ;
  }

  private static synchronized MonitoringNode add (MonitoringNode node)
  {
    node.parent.children.add (node) ;
    return node ;
  }
}
