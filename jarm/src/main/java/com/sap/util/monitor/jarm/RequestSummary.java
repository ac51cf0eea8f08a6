/*
 * Serializable aggregate over many requests, made only of public fields. It holds accumulated
 * totals paired with averages for time, CPU, memory, transfer bytes, output and components, a
 * per-second rate, and counts by status and by component level. It ends with partner data in three
 * arrays and timestamps for request, component and user resets.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

public class RequestSummary implements Serializable
{
  public long reqFirstTS ;
  public long reqAccNr ;
  public long reqAccTime ;
  public long reqAvgTime ;
  public long reqAccCpuTime ;
  public long reqAvgCpuTime ;
  public long reqAccAllocMem ;
  public long reqAvgAllocMem ;
  public long reqAccTransferBytes ;
  public long reqAvgTransferBytes ;
  public long reqPerSec ;
  public long reqAccOutDataFilled ;
  public long reqAccOutData ;
  public long reqAvgOutData ;
  public String[] partnerNames ;
  public Properties[] partnerProps ;
  public Serializable[] partnerObjs ;
  public long reqAccStatusOk ;
  public long reqAccStatusCompNotClosed ;
  public long reqAccStatusEndForced ;
  public long reqCompLevelBasic;
  public long reqCompLevelMedium;
  public long reqCompLevelDetail;
  public long reqAccComp ;
  public long reqAvgComp ;
  public long reqAccUserNr ;
  public long resetReqTS ;
  public long resetCompTS ;
  public long resetUserTS ;

}
