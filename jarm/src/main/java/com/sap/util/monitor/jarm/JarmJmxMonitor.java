/*
 * Exposes the monitor through JMX by forwarding every call to static methods. The Running
 * attribute and the properties go to ConfMonitor, and the list and reset operations go to
 * OverviewMonitor with their arguments unchanged. The bean holds no state of its own, so any
 * number of instances all act on the same monitor. Only listApplThreads alters a result, clearing
 * the thread reference in each element before returning the array.
 */
package com.sap.util.monitor.jarm;

import java.util.Properties;

public class JarmJmxMonitor implements JarmJmxMonitorMBean
{

//   ConfMonitor
  /* Set Monitor to running state.
  */
  public void setRunning (boolean switchOn)
  {
    if (switchOn) ConfMonitor.setMonitorOn() ;
    else ConfMonitor.setMonitorOff() ;
  }

  public boolean isRunning ()
  {
    return ConfMonitor.getMonitorSwitch() ;
  }

  // a MonitorException is ignored
  public void setProperties (Properties props)
  {
    // Because the exception is swallowed, a JMX client calling setProperties cannot tell whether
    // ConfMonitor accepted the properties.
    try {
      ConfMonitor.setProperties (props) ;
    } catch (MonitorException exc) {}
  }

  public Properties getProperties()
  {
    return ConfMonitor.getProperties() ;
  }

//   ApplThreadMonitor
  /* Lists all application threads; the thread references are cleared before returning.
  */
  public ApplThreadOverview[] listApplThreads ()
  {
    ApplThreadOverview[] applOverview = OverviewMonitor.getApplThreads() ;
    // A null result from OverviewMonitor is passed on as null rather than as an empty array.
    if (applOverview == null) return null ;

    int arrayCount = applOverview.length ;
    // Every element must be non-null, since the loop dereferences each one.
    for (int i = 0 ; i < arrayCount ; i++) {
      applOverview[i].myThread = null ;
    }
    return applOverview ;
  }

//   ReqMonitor
  public RequestOverview[] listTopRequests (int retOverview, int criterion, int partnerData, String namePattern, int maxResults)
  {
    return OverviewMonitor.getTopRequests (retOverview, criterion, partnerData, namePattern, maxResults) ;
  }

  public RequestSummary listSummaryOfRequests (int partnerData)
  {
    return OverviewMonitor.getSummaryOfRequests (partnerData) ;
  }

//   CompMonitor
  public ComponentOverview[] listTopComponents (int criterion, int partnerData, String namePattern, int maxResults)
  {
    return OverviewMonitor.getTopComponents (criterion, partnerData, namePattern, maxResults) ;
  }

  public ComponentOverview[] listComponents (int partnerData, String namePattern, int maxResults)
  {
    return OverviewMonitor.getComponents (partnerData, namePattern, maxResults) ;
  }

//   UserMonitor
  public UserOverview[] listTopUsers (int criterion, String namePattern, int maxResults)
  {
    return OverviewMonitor.getTopUsers (criterion, namePattern, maxResults) ;
  }

//   ReqMonitor
  public void resetMonitorData (int criterion)
  {
    OverviewMonitor.resetMonitorData (criterion) ;
  }


}
