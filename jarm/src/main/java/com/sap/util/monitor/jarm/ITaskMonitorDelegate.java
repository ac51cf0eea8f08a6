/*
 * Returns an IMonitor for a request type and name, optionally with a given measurement source and
 * struct.
 */
package com.sap.util.monitor.jarm;

public interface ITaskMonitorDelegate
{

  public IMonitor getRequestMonitor (String reqType, String reqName) ;
  public IMonitor getRequestMonitor (String reqType, String reqName, IPerfMeasurement perfMeasure, PerfMeasurementStruct perfStruct) ;


}
