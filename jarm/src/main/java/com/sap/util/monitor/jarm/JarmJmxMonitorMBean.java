package com.sap.util.monitor.jarm;

import java.util.Properties;

/*
  Interface: JarmJmxMonitorMBean
  The interface of the JMX version of the monitor.
  A management bean of the JMX architecture defines a set of methods to get/set attributes
  and to execute operations. In our case these correspond to the configuration
  and overview methods of the monitor.
*/
public interface JarmJmxMonitorMBean extends IConfMonitor
{

//   ConfMonitor
  /* The Running attribute switches the monitor on or off.
  */
  public void setRunning (boolean switchOn) ;
  /**
   * isRunning and setRunning form the Running attribute, and the two Properties methods form the
   * Properties attribute. JMX derives attributes from the get, is and set prefixes, and all other
   * methods become operations.
   */
  public boolean isRunning () ;
  public void setProperties (Properties props) ;
  public Properties getProperties () ;


//   ApplThreadMonitor
  /* Lists all application threads.
  */
  public ApplThreadOverview[] listApplThreads () ;

//   ReqMonitor
  public RequestOverview[] listTopRequests (int retOverview, int criterion, int partnerData, String namePattern, int maxResults) ;
  public RequestSummary listSummaryOfRequests (int partnerData) ;

//   CompMonitor
  public ComponentOverview[] listTopComponents (int criterion, int partnerData, String namePattern, int maxResults) ;
  public ComponentOverview[] listComponents (int partnerData, String namePattern, int maxResults) ;

//   UserMonitor
  public UserOverview[] listTopUsers (int criterion, String namePattern, int maxResults) ;

//   ReqMonitor
  public void resetMonitorData (int criterion) ;


}
