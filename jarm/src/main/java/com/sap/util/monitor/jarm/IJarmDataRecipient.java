/*
 * Contract for a receiver of monitor data. It reports its recipient type and the request data type
 * it wants from the constant groups below, plus check and force-trace flags. It gets a
 * RequestOverview when each request ends and answers trace queries per component.
 */
package com.sap.util.monitor.jarm;

public interface IJarmDataRecipient
{

  // constants of values of recipient type
  public final static int RECIPIENTTYPELOGGER = 0 ;
  public final static int RECIPIENTTYPEDSR = 1 ;

  // constants of values of request data type
  public final static int REQUESTNONE = 0 ;
  public final static int REQUESTHEADER = 1 ;
  public final static int REQUESTALL = 2 ;


  public int getRecipientType () ;

  public int getDataType () ;

  public boolean getDoCheck () ;

  public boolean getForceTrace () ;

  public void notifyAtRequestEnd (RequestOverview requestOverview) ;

  public boolean isTraceOn (String componentType, String componentName) ;

  public boolean isTraceOn (String componentName, String instance, long requestTS, int compHierarchyLevel) ;


}
