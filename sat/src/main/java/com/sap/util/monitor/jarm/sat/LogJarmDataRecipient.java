package com.sap.util.monitor.jarm.sat;

import com.sap.tc.logging.perf.PerfTracing;
import com.sap.tc.logging.perf.SatRecord;
import com.sap.util.monitor.jarm.ActionOverview;
import com.sap.util.monitor.jarm.CompSingleOverview;
import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.IJarmDataRecipient;
import com.sap.util.monitor.jarm.RequestOverview;

/**
 * Writes one request record, then for each component a component record followed by that
 * component's action records, all through one shared PerfTracing.
 */
public class LogJarmDataRecipient implements IJarmDataRecipient {

    /*
     * Log statistic and accounting data for
     * requests to SAP Logging API
     */

 // member definition :

 private static PerfTracing perfTrace;
 private static volatile boolean perfTraceAvail = false;

 private ISatCheck iSatCheck = null;

 private String logPath = "testLogSat";


 private LogJarmDataRecipient() {
 }

 protected LogJarmDataRecipient(ISatCheck iSatCheckParam) {
   iSatCheck = iSatCheckParam;
 }


 // implementation of interface :

 public int getRecipientType() {
   return RECIPIENTTYPELOGGER;
 }

 // the records need the component overviews, which only come with REQUESTALL
 public int getDataType() {
   return REQUESTALL;
 }

 public boolean getDoCheck() {
   return true;
 }

 public boolean getForceTrace() {
   return false;
 }


 public void notifyAtRequestEnd(RequestOverview requestOverview ) {

   // One record is reused for every write, so any field a writer leaves unset keeps the value from
   // the previous record.
   SatRecord satRecord = new SatRecord();

   // The shared PerfTracing is created on first use, and the flag is checked again inside the
   // synchronized method.
   if (perfTraceAvail == false) getPerfTraceObject();

   // provider id
   satRecord.provider = 1;

   this.logRequest(satRecord, requestOverview);

   // Component records come only from the first task, and reqComp gives how many are written.
   CompSingleOverview compSingleArray[] = requestOverview.taskOverview[0].compOverview;
   satRecord.userName = "N/A";
   for (int i = 0; i < requestOverview.reqComp ; i++) {
     // This is set on each pass because the action loop in logComponent overwrites seqNumber.
     satRecord.seqNumber = i;
     this.logComponent(satRecord, compSingleArray[i]);
   }


 }


 // methods for operations behind interface methods :

 /**
  *
  * @param userName String     User name
  * @param reqName  String     Name of the request
  * @return boolean            <code>true<code> if the request must be traced,
  *                            <code>false<code> if the request must not be traced.
  */
 public boolean isTraceOn(String userName, String reqName) {
   // Delegates to the ISatCheck passed to the protected constructor.
   return iSatCheck.isTraceOn(userName, reqName);
 }

 /**
  *
  * @param userName  String        User name
  * @param reqName   String        Name of the request
  * @param duration  long          Duration of the request
  * @param outData   int           Output data of the request
  * @return boolean                <code>true<code> if the request must be traced,
  *                                <code>false<code> if the request must not be traced.
  */
 public boolean isTraceOn(String userName, String reqName, long duration, int outData) {
   return iSatCheck.isTraceOn(userName, reqName, duration, outData);
 }

private static synchronized void getPerfTraceObject() {

  if (perfTraceAvail == false) {
    perfTrace = new PerfTracing();
    perfTraceAvail = true;
  }
}

/**
 * @param satRecord SatRecord
 * @param reqOverview RequestOverview
 */
private void logRequest(SatRecord satRecord, RequestOverview reqOverview) {

 // request record
 satRecord.recType = 10;
 // Request status 0 and 1 are written as they are, and any other status is written as 2.
 satRecord.name = reqOverview.reqName;
 satRecord.userName = reqOverview.userName;

 // convert status
 satRecord.state = (reqOverview.reqStatus == IConfMonitor.REQOK ? 0 :
                    (reqOverview.reqStatus == IConfMonitor.REQCOMPNOTCLOSED ? 1 :
                                                  2) );

 satRecord.startTS = reqOverview.reqTS;
 satRecord.grossTime = reqOverview.reqTime;
 satRecord.grossCpuTime = reqOverview.reqCpuTime;
 satRecord.outData = reqOverview.reqOutData;
 satRecord.numberOfSubRecords = reqOverview.reqComp;

 if (reqOverview.reqDescr != null) {
  satRecord.descr = reqOverview.reqDescr;
 } else {
  // satRecord.descr must be != null
  satRecord.descr = " ";
 }

 perfTrace.logWrite(satRecord);
}

/**
 *
 * @param satRecord SatRecord
 * @param compOverview CompSingleOverview
 */
private void logComponent(SatRecord satRecord, CompSingleOverview compOverview) {

  int numAction;

  // component record
  satRecord.recType = 11;
  satRecord.level = compOverview.level;
  satRecord.name = compOverview.compName;

  // convert status
  satRecord.state = (compOverview.compGrossTime != -1L ? 0 :
                                                         1);

  // The state set above is 1 when the gross time is -1 and 0 for any other value.
  satRecord.startTS = compOverview.compStartTS;
  satRecord.grossTime = compOverview.compGrossTime;
  satRecord.netTime = compOverview.compNetTime;
  satRecord.grossCpuTime = compOverview.compGrossCpuTime;
  satRecord.netCpuTime = compOverview.compNetCpuTime;
  // A long outside the int range wraps when cast.
  satRecord.outData = (int) compOverview.compOutData;
  // A null action array writes no action records and reports zero sub-records.
  numAction = (compOverview.actionOverview != null ? compOverview.actionOverview.length : 0);
  satRecord.numberOfSubRecords = numAction;

  if (compOverview.compDescr != null) {
   satRecord.descr = compOverview.compDescr;
  } else {
   // satRecord.descr must no be null
   satRecord.descr = " ";
  }

  satRecord.prop = compOverview.compProps;

  perfTrace.logWrite(satRecord);

  // Action records

  satRecord.recType = 12;

  // Some entries are useless for action records:
  satRecord.level = -1;
  // These placeholders are shared by all actions of this component, and logAction changes only
  // startTS and descr.
  satRecord.userName = "N/A";
  satRecord.name = "N/A";
  satRecord.numberOfSubRecords = -1;
  satRecord.outData = -1;
  satRecord.state = -1;
  satRecord.netTime = -1;
  satRecord.grossTime = -1;
  satRecord.netCpuTime = -1;
  satRecord.grossCpuTime = -1;
  satRecord.descr = "N/A";
  satRecord.prop = null;


  for (int i = 0; i < numAction; i++) {
    satRecord.seqNumber = i;
    this.logAction(satRecord, compOverview.actionOverview[i]);
  }
}

/**
 *
 * @param satRecord SatRecord
 * @param actionOverview ActionOverview
 */
private void logAction(SatRecord satRecord, ActionOverview actionOverview) {

  satRecord.startTS = actionOverview.actionTS;
  satRecord.descr = actionOverview.actionText;

  perfTrace.logWrite(satRecord);
}

}
