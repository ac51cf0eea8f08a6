/*
 * Listener callbacks: startRequest returns an Object, and the other three calls take a reqContext
 * of that same type. The two end calls return Serializable results.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;

public interface IJarmListener
{

  // constants of values of Levels
  public final static int LEVELBASIC = 0 ;
  public final static int LEVELMEDIUM = 1 ;
  public final static int LEVELDETAIL = 2 ;


  public Object startRequest (IMonitor rootMonitor, String reqType, int level) ;

  public Serializable endRequest (Object reqContext, String statusCode) ;

  public void startComponent (Object reqContext, String compType, String compName) ;

  public Serializable endComponent (Object reqContext, String compType, String compName, boolean closedProperly) ;


}
