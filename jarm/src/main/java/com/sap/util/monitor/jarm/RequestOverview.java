/*
 * Serializable snapshot of one request, made only of public fields: user, name, description,
 * status and timestamp, and totals for time, CPU, memory, transfer and output. It continues with
 * name-and-value pairs for component net figures, partner data in three arrays, and a TaskOverview
 * array.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

public class RequestOverview implements Serializable
{
  public String userName ;
  public String reqName ;
  public String reqDescr ;
  public int reqStatus ;
  public long reqTS ;
  public long reqTime ;
  public long reqCpuTime ;
  public long reqAllocMem ;
  public long reqTransferBytes ;
  public int reqOutData ;
  public int reqComp ;
  public int reqCompLevel ;
  public String compNetTimeName ;
  public long compNetTime ;
  public String compNetCpuTimeName ;
  public long compNetCpuTime ;
  public String compNetAllocMemName ;
  public long compNetAllocMem ;
  public String compNetTransferBytesName ;
  public long compNetTransferBytes ;
  public String compOutDataName ;
  public long compOutData ;
  public String[] partnerNames ;
  public Properties[] partnerProps ;
  public Serializable[] partnerObjs ;
  public TaskOverview[] taskOverview ;

}
