/*
 * Queries over collected monitor data: application threads, top requests, components and users
 * chosen by criterion, name pattern and result limit, a request summary, and a reset of data by
 * criterion.
 */
package com.sap.util.monitor.jarm;

public interface IOverviewMonitorDelegate
{

  public ApplThreadOverview[] getApplThreads () ;

  public RequestOverview[] getTopRequests (int retOverview, int criterion, int partnerData, String namePattern, int maxResults) ;

  public RequestSummary getSummaryOfRequests (int partnerData) ;

  public ComponentOverview[] getTopComponents (int criterion, int partnerData, String namePattern, int maxResults) ;

  public ComponentOverview[] getComponents (int partnerData, String namePattern, int maxResults) ;

  public UserOverview[] getTopUsers (int criterion, String namePattern, int maxResults) ;

  public void resetMonitorData (int criterion) ;

}
