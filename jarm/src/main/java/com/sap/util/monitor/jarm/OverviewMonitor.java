/*
 * Routes each overview query and the reset either to a delegate or to the local ApplThreadMonitor,
 * ReqMonitor, CompMonitor and UserMonitor, passing arguments and results through unchanged. The
 * only state is the static delegate field, and the choice is made afresh on every call, so no
 * order of calls is needed. JarmJmxMonitor reaches the monitors through these methods.
 */
package com.sap.util.monitor.jarm;

/**
 * Sends each overview query to the delegate when one is set, and otherwise to the local monitors.
 */
public class OverviewMonitor
{

  /**
   * Read on every call without locking. Null means the local monitors answer.
   */
  protected static IOverviewMonitorDelegate delegateOverviewMonitor ;

  public static ApplThreadOverview[] getApplThreads ()
  {
    // Checked per call, so a delegate set or cleared between two queries changes where the next
    // one goes.
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getApplThreads() ;
    } else {
      // The local call adds a false flag that the delegate method has no counterpart for, while
      // both paths return the same array type.
      return ApplThreadMonitor.getApplThreads (false) ;
    }
  }

  public static RequestOverview[] getTopRequests (int retOverview, int criterion, int partnerData, String namePattern, int maxResults)
  {
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getTopRequests (retOverview, criterion, partnerData, namePattern, maxResults) ;
    } else {
      return ReqMonitor.getTopRequests (retOverview, criterion, partnerData, namePattern, maxResults) ;
    }
  }

  public static RequestSummary getSummaryOfRequests (int partnerData)
  {
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getSummaryOfRequests (partnerData) ;
    } else {
      return ReqMonitor.getSummaryOfRequests (partnerData) ;
    }
  }

  public static ComponentOverview[] getTopComponents (int criterion, int partnerData, String namePattern, int maxResults)
  {
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getTopComponents (criterion, partnerData, namePattern, maxResults) ;
    } else {
      return CompMonitor.getTopComponents (criterion, partnerData, namePattern, maxResults) ;
    }
  }

  public static ComponentOverview[] getComponents (int partnerData, String namePattern, int maxResults)
  {
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getComponents (partnerData, namePattern, maxResults) ;
    } else {
      return CompMonitor.getComponents (partnerData, namePattern, maxResults) ;
    }
  }

  /**
   * User queries take no partnerData argument, unlike the request and component queries.
   */
  public static UserOverview[] getTopUsers (int criterion, String namePattern, int maxResults)
  {
    if (delegateOverviewMonitor != null) {
      return delegateOverviewMonitor.getTopUsers (criterion, namePattern, maxResults) ;
    } else {
      return UserMonitor.getTopUsers (criterion, namePattern, maxResults) ;
    }
  }

  public static void resetMonitorData (int criterion)
  {
    if (delegateOverviewMonitor != null) {
      // A delegate gets the criterion as is and decides itself which data to reset.
      delegateOverviewMonitor.resetMonitorData (criterion) ;
    } else {
      // Without a delegate, every criterion, including RESETCOMPONENTS and RESETUSERS, goes to
      // ReqMonitor.
      ReqMonitor.resetMonitorData (criterion) ;
    }
  }

}
