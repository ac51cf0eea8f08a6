/*
 * Records one request's components and performance values and passes them to the partners, to the
 * calling thread's ApplThreadMonitor and finally to ReqMonitor. getRequestMonitor always returns a
 * monitor, but startRequest runs only when the monitor switch is 1 or checkTrace reports a wanted
 * trace type; otherwise reqMonitor stays null and isActive turns every later call into a no-op.
 * Components are pooled CompSingleMonitor elements appended to a doubly linked list, with
 * top-level ones also chained through nextMainComp. finish sets ended, informs the partners and
 * hands everything to ReqMonitor.endRequest. The protected methods after it walk that list from
 * headComp and read perfStruct, which every measure call overwrites.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The monitor of one request. It keeps the request's components in start order (head to tail
 * through succ), its ReqMonitor and the snapshot of the active partners, and it registers the
 * application threads. A monitor obtained while the monitor switch is off and no data recipient
 * wants trace data is inactive: all its calls do nothing and endRequest returns null.
 */
public class TaskMonitor implements IMonitor
{

  // callType of informPartners for the end of the request (0 = component start, 1 = component end)
  private static final int PARTNERENDREQUEST = 2 ;

  // registered application threads
  private static HashMap applThreads = new HashMap() ;
  /**
   * Each thread keeps its own ApplThreadMonitor here, and applThreads maps every thread to it so
   * getApplThreadList can see all of them; the map is only touched under the TaskMonitor.class
   * lock.
   */
  private static ThreadLocal threadApplMonitor = new ThreadLocal() ;

  protected IPerfMeasurement perfMeasure ;
  /**
   * Stays -1 until startRequest sets it, so informPartners loops zero times on a monitor that
   * never started.
   */
  protected int partnersSize = -1 ;
  /**
   * Number of active partners with statProps: with exactly one, its data goes to partnerData, with
   * more into partnersDataList in snapshot order.
   */
  protected int partnersDataSize ;
  protected PartnerItem partner ;
  protected PartnerItem[] partnersList ;
  protected Serializable partnerData ;
  protected Serializable[] partnersDataList ;
  protected String reqNameLocal ;
  protected ReqMonitor reqMonitor ;

  /**
   * Slot i holds what listener i returned from startRequest and is passed back on each later call;
   * it stays null if the listener is absent or threw.
   */
  private Object[] partnersCtx ;
  private PerfMeasurementStruct perfStruct ;
  private ApplThreadMonitor applThread ;
  /**
   * headComp to tailComp is every component in start order; firstMainComp to lastMainComp links
   * only those started at level 0.
   */
  private CompSingleMonitor headComp ;
  private CompSingleMonitor tailComp ;
  private CompSingleMonitor firstMainComp ;
  private CompSingleMonitor lastMainComp ;
  /**
   * Counts the list elements and is compared with the component limits in startComponent.
   */
  private int compCount ;
  private int compLevel ;
  /**
   * Set by finish, so endRequest after an abort for too many components, or a second endRequest,
   * returns null.
   */
  private boolean ended ;
  private IJarmDataRecipient[] traceRecipients ;

  private TaskMonitor (IPerfMeasurement perfMeasureParam, PerfMeasurementStruct perfStructParam)
  {
    // Null arguments fall back to the registered measurement and a private struct.
    perfMeasure = (perfMeasureParam != null) ? perfMeasureParam : PerfMeasurement.getPerfMeasurement() ;
    perfStruct = (perfStructParam != null) ? perfStructParam : new PerfMeasurementStruct() ;
  }

  public static IMonitor getRequestMonitor (String reqType, String reqName)
  {
    return getRequestMonitor (reqType, reqName, null, null) ;
  }

  /**
   * perfMeasure null takes the registered measurement; perfStruct, if given, is filled with the
   * values of every measuring point.
   */
  public static IMonitor getRequestMonitor (String reqType, String reqName, IPerfMeasurement perfMeasure, PerfMeasurementStruct perfStruct)
  {
    TaskMonitor monitor = new TaskMonitor (perfMeasure, perfStruct) ;
    // At start the recipients cannot yet be filtered by user or time, so this is only the largest
    // data type any recipient might want, capped at REQUESTALL.
    int startTrace = monitor.checkTrace (true, IJarmDataRecipient.REQUESTALL) ;
    // Example: switch not 1 and no recipient forcing or checking trace gives startTrace 0, so
    // startRequest is skipped and the monitor stays inactive.
    if (ConfMonitor.initMonitorSwitch == 1 || startTrace != 0) {
      monitor.startRequest (reqType, reqName, startTrace) ;
    }
    return monitor ;
  }

  private void startRequest (String reqType, String reqName, int startTrace)
  {
    reqNameLocal = (reqName != null) ? reqName : IConfMonitor.NAMENOTSET ;
    // Read once at start and handed to ReqMonitor.endRequest in finish.
    compLevel = ConfMonitor.initCompLevel ;

    // snapshot of the active partners
    PartnerItem[] partners = JarmRegistration.getPartners() ;
    // A first pass counts the active partners so partnersList is sized exactly before the second
    // pass fills it.
    int n = 0 ;
    for (int i = 0 ; partners != null && i < partners.length ; i++) {
      if (partners[i].active) n++ ;
    }
    partnersList = new PartnerItem[n] ;
    n = 0 ;
    for (int i = 0 ; partners != null && i < partners.length ; i++) {
      if (partners[i].active) {
        partnersList[n++] = partners[i] ;
        if (partners[i].statProps != null) partnersDataSize++ ;
      }
    }
    partnersSize = n ;
    if (n == 1) partner = partnersList[0] ;
    // With exactly one data partner no array is needed because informPartners writes partnerData
    // instead.
    if (partnersDataSize > 1) partnersDataList = new Serializable[partnersDataSize] ;
    partnersCtx = new Object[n] ;
    for (int i = 0 ; i < n ; i++) {
      // A throwing listener is logged and keeps a null context; the remaining partners still
      // start.
      try {
        if (partnersList[i].listener != null) {
          partnersCtx[i] = partnersList[i].listener.startRequest (this, reqType, compLevel) ;
        }
      } catch (RuntimeException exc) {
        ConfMonitor.logWriteError (0, "Partner " + partnersList[i].name + ": " + exc) ;
      }
    }

    applThread = getApplThread() ;
    // Measured before ReqMonitor is built so its start values are the request start.
    measure() ;
    reqMonitor = new ReqMonitor (this, null, reqNameLocal, perfStruct.currentTime, perfStruct.elapsedTime,
                                 perfStruct.cpuTime, perfStruct.allocatedMemory, perfStruct.transferedIO, startTrace) ;
    applThread.startRequest (this, null, reqNameLocal, perfStruct.elapsedTime) ;
  }

  private boolean isActive ()
  {
    return reqMonitor != null && !ended ;
  }

  private void measure ()
  {
    perfStruct.currentTime = System.currentTimeMillis() ;
    perfStruct.elapsedTime = perfMeasure.getElapsedTime() ;
    perfStruct.cpuTime = perfMeasure.getCpuTime() ;
    perfStruct.allocatedMemory = perfMeasure.getAllocatedMemory() ;
    perfStruct.transferedIO = perfMeasure.getTransferedIO() ;
  }

//   IMonitor
  public void startComponent (String compName)
  {
    if (!isActive()) return ;
    if (compName == null) compName = IConfMonitor.NAMENOTSET ;
    // requests with trace data have the high limit
    boolean traced = reqMonitor.traceDataType != 0 ;
    if (compCount >= (traced ? ConfMonitor.initMaxReqCompHigh : ConfMonitor.initMaxReqCompLow)) {
      finish (IConfMonitor.REQOVERVIEWNONE, IConfMonitor.UNDEFDATA,
              traced ? IConfMonitor.REQCOMPTOOMANYHIGH : IConfMonitor.REQCOMPTOOMANYLOW) ;
      return ;
    }
    // Partners are called before measure, so time spent in their startComponent falls before this
    // component's start values.
    informPartners (0, reqNameLocal, compName, false) ;

    // pooled elements keep their old links
    CompSingleMonitor comp = applThread.getCompElem() ;
    comp.pred = tailComp ;
    comp.succ = null ;
    // An empty list makes the new element the head as well as the tail.
    if (tailComp != null) tailComp.succ = comp ;
    else headComp = comp ;
    tailComp = comp ;
    compCount++ ;

    measure() ;
    int level = comp.startComponent (this, compName, false, perfStruct.currentTime, perfStruct.elapsedTime,
                                     perfStruct.cpuTime, perfStruct.allocatedMemory, perfStruct.transferedIO) ;
    // Level 0 is a top-level component and is appended to the main-component chain that finish
    // checks.
    if (level == 0) {
      if (lastMainComp != null) lastMainComp.nextMainComp = comp ;
      else firstMainComp = comp ;
      lastMainComp = comp ;
    }
    applThread.startComponent (compName, false, perfStruct.elapsedTime) ;
  }

  public void endComponent (String compName, int outData, Object compProps)
  {
    // With no component started, an end call is ignored without an instrumentation warning.
    if (!isActive() || tailComp == null) return ;
    if (compName == null) compName = IConfMonitor.NAMENOTSET ;
    measure() ;
    // The tail searches back for the open component of this name and returns null if there is
    // none; properties are passed only while the set switch is 1.
    CompSingleMonitor comp = tailComp.endComponent (compName, outData, perfStruct.elapsedTime, perfStruct.cpuTime,
                                                    perfStruct.allocatedMemory, perfStruct.transferedIO,
                                                    (ConfMonitor.initCompPropSetSwitch == 1) ? compProps : null) ;
    if (comp == null) {
      if (ConfMonitor.initInstrCheck == 1) {
        ConfMonitor.logWriteWarning (1, "Instrumentation Warning: component not started.", "Component name: " + compName) ;
      }
      return ;
    }
    // The thread monitor is switched back to the parent's name and start time, or to NOCOMPACTIVE
    // when a top-level component ended.
    CompSingleMonitor parent = comp.parentComp ;
    if (parent != null) applThread.endComponent (parent.compName, parent.foreignComp, parent.startElapsedTS) ;
    else applThread.endComponent (IConfMonitor.NOCOMPACTIVE, false, perfStruct.elapsedTime) ;
  }

  public void compAction (String compName, String action)
  {
    if (!isActive()) return ;
    if (compName == null) compName = IConfMonitor.NAMENOTSET ;
    // actions are only handed over with trace type 2
    if (reqMonitor.traceDataType == IJarmDataRecipient.REQUESTALL && tailComp != null) {
      CompSingleMonitor comp = tailComp.findComponent (compName) ;
      if (comp != null) comp.addAction (compName, action) ;
    }
    // The thread monitor gets every action, whatever the trace type.
    applThread.compAction (compName, action) ;
  }

  public void setUser (String userName)
  {
    if (!isActive()) return ;
    reqMonitor.userName = userName ;
    applThread.setUser (userName) ;
  }

  public RequestOverview endRequest (int retOverview, int outData)
  {
    return finish (retOverview, outData, IConfMonitor.REQOK) ;
  }

  private RequestOverview finish (int retOverview, int outData, int reqStatus)
  {
    if (!isActive()) return null ;
    // Set first so that every later call, including a second finish, sees an inactive monitor.
    ended = true ;
    // A false result turns only an OK status into REQCOMPNOTCLOSED, so a too-many-components
    // status is kept.
    if (firstMainComp != null && !firstMainComp.endRequest() && reqStatus == IConfMonitor.REQOK) {
      reqStatus = IConfMonitor.REQCOMPNOTCLOSED ;
    }
    // The request status travels as a string in the compName argument.
    informPartners (PARTNERENDREQUEST, reqNameLocal, String.valueOf (reqStatus), false) ;
    measure() ;
    applThread.endRequest (perfStruct.elapsedTime) ;
    // the condense thread may free the component list once this call has queued the request
    return reqMonitor.endRequest (retOverview, reqStatus, outData, compCount, perfStruct.currentTime,
                                  perfStruct.elapsedTime, perfStruct.cpuTime, perfStruct.allocatedMemory,
                                  perfStruct.transferedIO, compLevel) ;
  }

//   called back by ReqMonitor and CompSingleMonitor
  /**
   * callType 0 = component start, 1 = component end, PARTNERENDREQUEST = request end with the
   * status in compName. The data returned at an end is stored per partner with statistic
   * properties.
   */
  protected void informPartners (int callType, String reqName, String compName, boolean forced)
  {
    // j advances only over partners with statProps, keeping partnersDataList in snapshot order.
    int j = 0 ;
    for (int i = 0 ; i < partnersSize ; i++) {
      PartnerItem item = partnersList[i] ;
      Serializable data = null ;
      try {
        if (item.listener != null) {
          // The inverted forced flag is what the listener's endComponent receives.
          if (callType == 0) item.listener.startComponent (partnersCtx[i], reqName, compName) ;
          else if (callType == 1) data = item.listener.endComponent (partnersCtx[i], reqName, compName, !forced) ;
          else data = item.listener.endRequest (partnersCtx[i], compName) ;
        }
      } catch (RuntimeException exc) {
        ConfMonitor.logWriteError (0, "Partner " + item.name + ": " + exc) ;
      }
      // Data is stored even when null, so a partner that threw overwrites its old slot. Example: A
      // and C with statProps, B without: A's data goes to slot 0, C's to slot 1.
      if (callType != 0 && item.statProps != null) {
        if (partnersDataSize == 1) partnerData = data ;
        else partnersDataList[j++] = data ;
      }
    }
  }

  /**
   * At start: the largest data type the recipients may want. At end: selects the recipients
   * that want this request and returns the data type to provide them.
   */
  protected int checkTrace (boolean atStart, int dataType)
  {
    IJarmDataRecipient[] recipients = ConfMonitor.dataRecipients ;
    // Returns 0 here without touching traceRecipients, so provideTraceData later sends nothing.
    if (ConfMonitor.initTraceSwitch != 1 || recipients.length == 0) return 0 ;
    int maxType = 0 ;
    IJarmDataRecipient[] selected = new IJarmDataRecipient[recipients.length] ;
    int n = 0 ;
    for (int i = 0 ; i < recipients.length ; i++) {
      IJarmDataRecipient r = recipients[i] ;
      try {
        boolean take ;
        if (atStart) {
          take = r.getForceTrace() || r.getDoCheck() ;
        } else {
          // The name check runs before the check with time and outbound data, and a false first
          // check skips the second.
          take = r.getForceTrace() ||
                 (r.getDoCheck() &&
                  r.isTraceOn (reqMonitor.userName, reqMonitor.reqName) &&
                  r.isTraceOn (reqMonitor.userName, reqMonitor.reqName, reqMonitor.reqTime, reqMonitor.reqOutData)) ;
        }
        if (take) {
          selected[n++] = r ;
          maxType = Math.max (maxType, r.getDataType()) ;
        }
      } catch (RuntimeException exc) {
        ConfMonitor.logWriteError (0, "Data recipient: " + exc) ;
      }
    }
    if (!atStart) {
      traceRecipients = new IJarmDataRecipient[n] ;
      System.arraycopy (selected, 0, traceRecipients, 0, n) ;
    }
    // The result is the largest type among the selected recipients, but never above dataType.
    return Math.min (dataType, maxType) ;
  }

  protected void provideTraceData (RequestOverview reqOverview)
  {
    for (int i = 0 ; traceRecipients != null && i < traceRecipients.length ; i++) {
      try {
        traceRecipients[i].notifyAtRequestEnd (reqOverview) ;
      } catch (RuntimeException exc) {
        ConfMonitor.logWriteError (0, "Data recipient: " + exc) ;
      }
    }
  }

  protected void stripPartnerData ()
  {
    for (CompSingleMonitor comp = headComp ; comp != null ; comp = comp.succ) comp.stripPartnerData() ;
  }

  // gives the component list back to the thread's pool
  protected synchronized void freeTask ()
  {
    if (headComp != null) {
      // The references are dropped after the list goes to the pool so this monitor no longer
      // reaches elements the thread may reuse.
      applThread.putCompElemList (headComp) ;
      headComp = null ;
      tailComp = null ;
      firstMainComp = null ;
      lastMainComp = null ;
    }
    partnersCtx = null ;
  }

  protected int updComponents ()
  {
    int count = 0 ;
    for (CompSingleMonitor comp = headComp ; comp != null ; comp = comp.succ) {
      CompMonitor.updComponent (comp, ConfMonitor.initCompPropSetSwitch == 1) ;
      count++ ;
    }
    return count ;
  }

  protected void compFillNetValues ()
  {
    for (CompSingleMonitor comp = headComp ; comp != null ; comp = comp.succ) comp.fillNetValues() ;
  }

  /**
   * Sums the net values and the outbound data of each component name over its occurrences and
   * gives the request the name with the largest sum of each (the first in start order on a tie).
   */
  protected void getExpensiveComps ()
  {
    // Insertion order plus the strict comparison below makes the earliest started name win a tie.
    LinkedHashMap sums = new LinkedHashMap() ;
    for (CompSingleMonitor comp = headComp ; comp != null ; comp = comp.succ) {
      long[] sum = (long[]) sums.get (comp.compName) ;
      if (sum == null) {
        // -1 marks no value yet; addValue ignores negative values. Example: net times -1, 5 and 7
        // sum to 12, and all -1 leaves -1.
        sum = new long[] {-1, -1, -1, -1, -1} ;
        sums.put (comp.compName, sum) ;
      }
      addValue (sum, 0, comp.netTime) ;
      addValue (sum, 1, comp.netCpuTime) ;
      addValue (sum, 2, comp.netAllocMem) ;
      addValue (sum, 3, comp.netTransferBytes) ;
      addValue (sum, 4, comp.compOutData) ;
    }
    // A value no component provides keeps -1 and UNDEFNAME.
    long[] max = new long[] {-1, -1, -1, -1, -1} ;
    String[] names = new String[5] ;
    Arrays.fill (names, IConfMonitor.UNDEFNAME) ;
    for (Iterator it = sums.keySet().iterator() ; it.hasNext() ; ) {
      String name = (String) it.next() ;
      long[] sum = (long[]) sums.get (name) ;
      for (int k = 0 ; k < 5 ; k++) {
        if (sum[k] > max[k]) {
          max[k] = sum[k] ;
          names[k] = name ;
        }
      }
    }
    reqMonitor.compNetTime = max[0] ;
    reqMonitor.compNetTimeName = names[0] ;
    reqMonitor.compNetCpuTime = max[1] ;
    reqMonitor.compNetCpuTimeName = names[1] ;
    reqMonitor.compNetAllocMem = max[2] ;
    reqMonitor.compNetAllocMemName = names[2] ;
    reqMonitor.compNetTransferBytes = max[3] ;
    reqMonitor.compNetTransferBytesName = names[3] ;
    reqMonitor.compOutData = max[4] ;
    reqMonitor.compOutDataName = names[4] ;
  }

  private static void addValue (long[] sum, int index, long value)
  {
    if (value >= 0) sum[index] = (sum[index] < 0) ? value : sum[index] + value ;
  }

  protected CompSingleOverview[] getCompOverview (int partnerDataRetType, boolean provideTrace)
  {
    CompSingleOverview[] overview = new CompSingleOverview[compCount] ;
    int i = 0 ;
    for (CompSingleMonitor comp = headComp ; comp != null && i < compCount ; comp = comp.succ) {
      overview[i++] = comp.getCompOverview (partnerDataRetType, ConfMonitor.initCompPropGetSwitch == 1, provideTrace) ;
    }
    return overview ;
  }

//   application threads
  private static ApplThreadMonitor getApplThread ()
  {
    // The first call on a thread creates its monitor and registers it in applThreads.
    ApplThreadMonitor appl = (ApplThreadMonitor) threadApplMonitor.get() ;
    if (appl == null) {
      appl = new ApplThreadMonitor() ;
      appl.myThread = Thread.currentThread() ;
      appl.threadName = appl.myThread.getName() ;
      appl.firstTaskTS = System.currentTimeMillis() ;
      threadApplMonitor.set (appl) ;
      synchronized (TaskMonitor.class) {
        applThreads.put (appl.myThread, appl) ;
      }
    }
    return appl ;
  }

  // links all registered threads through nextAppl, freshly on each call
  protected static synchronized ApplThreadMonitor getApplThreadList ()
  {
    // Each element is prepended, so the list runs opposite to the map's iteration, and each call
    // relinks nextAppl, changing lists returned earlier.
    ApplThreadMonitor head = null ;
    for (Iterator it = applThreads.values().iterator() ; it.hasNext() ; ) {
      ApplThreadMonitor appl = (ApplThreadMonitor) it.next() ;
      appl.nextAppl = head ;
      head = appl ;
    }
    return head ;
  }

  protected static synchronized void removeThread (Thread thread)
  {
    applThreads.remove (thread) ;
  }

}
