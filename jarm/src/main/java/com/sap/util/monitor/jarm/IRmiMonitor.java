package com.sap.util.monitor.jarm;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/*
  Interface: IRmiMonitor
  The interface of the RMI version of the monitor.
  It combines the IConfMonitor constants, the configuration methods and the
  overview methods with the inheritance mechanism of Remote.
*/
public interface IRmiMonitor extends IConfMonitor, Remote
{

//   ApplThreadMonitor
  public ApplThreadOverview[] getApplThreads () throws RemoteException ;

//   ReqMonitor
  public RequestOverview[] getTopRequests (int retOverview, int criterion, int partnerData, String namePattern, int maxResults) throws RemoteException ;

  public RequestSummary getSummaryOfRequests (int partnerData) throws RemoteException ;

//   CompMonitor
  public ComponentOverview[] getTopComponents (int criterion, int partnerData, String namePattern, int maxResults) throws RemoteException ;

  /**
   * Unlike getTopComponents, this query takes no sort criterion.
   */
  public ComponentOverview[] getComponents (int partnerData, String namePattern, int maxResults) throws RemoteException ;

//   UserMonitor
  public UserOverview[] getTopUsers (int criterion, String namePattern, int maxResults) throws RemoteException ;

//   ReqMonitor
  public void resetMonitorData (int criterion) throws RemoteException ;

//   ConfMonitor
  /* Set Monitor to running state.
  */
  public void setMonitorOn ()  throws RemoteException;

  /**
   * Every method declares RemoteException, as methods of a Remote interface must for RMI.
   */
  public void setMonitorOff ()  throws RemoteException;

  public boolean getMonitorSwitch () throws RemoteException ;

  public Properties getProperties () throws RemoteException ;

  /**
   * Can fail in two ways: MonitorException for rejected properties, and RemoteException for the
   * remote call itself.
   */
  public void setProperties (Properties props) throws MonitorException, RemoteException ;

}
