package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * One traced action of a component; actionTS is taken when the action is added.
 */
public class ActionOverview implements Serializable
{
  public String actionText ;
  public String actionCompName ;
  public long actionTS ;
  // chain of the component's actions; not serialized, the overview hands them over as an array
  protected transient ActionOverview next ;
}
