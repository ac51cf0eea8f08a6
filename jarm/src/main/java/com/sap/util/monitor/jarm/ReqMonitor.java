package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

/**
 *
 * Request monitor data.<br><br>
 *
 * Task monitors can exist under different aspects.<br>
 * Separations :<br>
 * - Task relates to requests and components from and within these requests (actual requests, request statistics)<br>
 * - Task has no start and end (static field), but the monitor has (monitor reset, server switch off)<br>
 * - Task explicitly indicates user and task name, actual flagged as currently to be monitored user<br>
 * - The request and component data for the actual flagged user are separated (condense threads)<br>
 * - Condense threads will be executed immediately when a specified number of components are reached or on a regular basis.
 *
 **/

class ReqMonitor {

  //static attributes - references to top lists
  private static TopList topReqTime;          // RequestMonitor top list (time)
  private static TopList topReqOutData;       // RequestMonitor top list (outbound)
  private static TopList topReqCpuTime;       // RequestMonitor top list (CPU time)
  private static TopList topReqAllocMem;      // RequestMonitor top list (Allocated memory)
  private static TopList topReqTransferBytes; // RequestMonitor top list (transfered bytes)

  //static attributes - references to completed request list
  private static ReqMonitor headReadyRequestList;
  /**
   * The ready list is singly linked through nextReqMonitor; an empty list has a null head. The
   * tail is changed only under the class lock.
   */
  private static ReqMonitor tailReadyRequestList;

  //static attributes - counter of completed components
  private static int readyListCompCount;
  
  //static attributes - request monitor statistics
  private static long reqFirstTS;         //First time stamp of active monitor statistic (reset request data)
  private static long resetReqTS;         //Last time the request data was reset  
  private static long resetCompTS;        //Last time the component data was reset
  private static long resetUserTS;        //Last time the user data was reset
  private static long reqAccNr;           //Counter of requests ready in monitor data
  private static long reqAccStatusOk;     //Counter of requests ready in monitor data with status ok
  private static long reqAccStatusCompNotClosed;  //Counter of requests ready in monitor data with status components not closed
  private static long reqAccStatusEndForced;      //Counter of requests ready in monitor data for which the monitor was switched off
  private static long reqCompLevelBasic;  //Counter of requests ready in monitor data with basic instrumentation
  private static long reqCompLevelMedium; //Counter of requests ready in monitor data with basic and major instrumentation
  private static long reqCompLevelDetail; //Counter of requests ready in monitor data with detailed instrumentation
  protected static long reqAccUserNr;     //Counter of users in user monitor data
  private static long reqAccComp;         //Accumulator of components in monitor data
  private static long reqAccTime;         //Accumulator of request time in monitor data
  private static long reqAccCpuTime;      //CPU time consumed for requests
  private static long reqAccAllocMem;     //Allocated memory for requests
  private static long reqAccTransferBytes;//Transfered bytes for requests
  private static long reqAccInDataFilled; //Accumulator of reqAccInDataFilled counter in monitor data
  private static long reqAccOutDataFilled;//Accumulator of reqAccOutDataFilled counter in monitor data
  private static long reqAccInData;       //Accumulator of inbound data
  private static long reqAccOutData;      //Accumulator of outbound data

  //static attributes - partner monitoring and request summary data
  private static final int PARTNEREXT = 2;      // Partner arrays extensions
  /**
   * Number of used slots in the three parallel partner arrays, which are indexed 0 to the_PartnCnt
   * - 1.
   */
  private static int the_PartnCnt;              // references to active partners
  private static int [] the_PartnNrs;           // Monitor data for active partners (numbers)
  private static String [] the_PartnNams;       // Monitor data for active partners (names)
  private static Serializable [] reqAccPartnsDataL; //Partner data for all partners of the managed request list

  //index of last call to condense thread
  private static long lastCondenseThreadCallTS;

  //Monitor Reset synchronization object
  private static Object resetLockObj = new Object();


  //next ReqMonitor in request or completed request (ready) list
  protected ReqMonitor nextReqMonitor;
  protected boolean monitorIsOn;          //Switch indicating if monitor switched on

  //request attributes
  protected int traceDataType;                     //Switch indicating if trace data shall be provided for actual request  
  protected String userName;                     //User associated with the request to process 
  protected String reqName;                   //Request name
  protected String reqDescr;                  //Request Description (usually not provided)
  protected long  reqTS;                      //Time stamp - request begin
  protected long  reqTime;                    //Actual request time - net (of all components)
  protected long  reqCpuTime;                 //Actual CPU time of request
  protected long  reqAllocMem;                //Actual allocated memory of request
  protected long  reqTransferBytes;           //Actual transfered bytes of request
  protected int reqOutData;                  //Actual outbound data
  protected String compNetTimeName;           //Name of maximum cumulative component time related to actual task time
  protected long  compNetTime;                //Time of maximum cumulative component time related to actual task time
  protected String compNetCpuTimeName;        //Name of maximum cumulative component in regards to CPU time
  protected long  compNetCpuTime;             //Maximum cumulative component CPU time
  protected String compNetAllocMemName;       //Name of maximum cumulative component in regards to allocated memory
  protected long compNetAllocMem;             //Allocated memory of component with maximum cumulative allocated memory
  protected String compNetTransferBytesName;  //Name of maximum cumulative component in regards to transfered bytes
  protected long compNetTransferBytes;        //Transfered bytes for component with maximum cumulative transfered bytes
  protected String compOutDataName;           //Related to maximum cumulative component in regards to outbound data
  protected long  compOutData;                //Maximum cumulative component outbound data

  private boolean active;                         //boolean indicates if within the task monitor data will be accumulated
  private TaskMonitor mainTask;                   //reference to compList, actual main task monitor
  private int reqStatus;                          //Request status (actual)
  private int reqComp;                            //Components list length (for the request to condense)
  private int reqCompLevel;                       //Request requested component level

  private long reqElapsedTS;                      //Elapsed time stamp during start request
  private long reqCpuTS;                          //CPU time stamp during start request
  private long reqAllocMemS;                      //Allocated memory time stamp during start request
  private long reqTransferBytesS;                 //Transfered bytes time stamp during start request

  /**
   * Number of top lists currently holding this request. The task is freed when it drops to 0 or
   * below.
   */
  private int topListNr;                     //reference counter within the top lists (relates to requests, multithread condense)

  /**
   * Number of partner data slots, equal to the partners with statistic properties. 0 means no
   * partner work is done.
   */
  private int partnersDataSize;                   //Number of elements in actual partnersDataList (request)

  private Serializable partnerData;               //Actual statistic data for request partner (if available)
  private Serializable [] partnersDataList;       //Actual statistic data for request partners (if available)

  private boolean overviewDone = false;           //Switch indicating that net values and expensive components were computed

  /********************************************************************************************************************
   *                                            ReqMonitor methods                                                      
   *******************************************************************************************************************/

  /******************************************************************************
   *
   * getSummary
   * 
   *****************************************************************************/
  /**
   * getSummary of request monitor data (request)
   *
   */
  protected static RequestSummary getSummaryOfRequests(int partnerDataRetType) {

     RequestSummary reqSum = new RequestSummary();

     privSummaryOfRequests(reqSum,partnerDataRetType);

     return reqSum;
   }



  /******************************************************************************
   *
   * getTopRequests
   * 
   *****************************************************************************/
  /**
   * getTopRequests   
   *
   */
  protected static RequestOverview [] getTopRequests(int retOverview, int criterion, int partnerDataRetType,
                                                     String nameRestriction, int maxResults) {
     RequestOverview [] resultReqs;
     Object[] objs;


     // A zero overview type or a non-positive result count yields null, as does an unknown
     // criterion or a list not yet created by the first updTopRequests.
     if ( (retOverview == IConfMonitor.REQOVERVIEWNONE) ||
          (maxResults < 1)   ) {
       return null;
     }


     switch(criterion) {

       case IConfMonitor.TOPGROSSTIME  :           //Top x search for maximum request time
          if (topReqTime == null) {
            return null;
          }

          // The overview is built while the list is locked, so its entries cannot be displaced and
          // freed during building.
          synchronized (topReqTime) {
            objs = topReqTime.searchElems(nameRestriction, maxResults);
            resultReqs = buildRequestOverview(retOverview, partnerDataRetType, objs);
          }
        break;


       case IConfMonitor.TOPOUTDATA : //Top x search for maximum outbound data
          if (topReqOutData == null) {
            return null;
          }

          synchronized (topReqOutData) {
            objs = topReqOutData.searchElems(nameRestriction, maxResults);
            resultReqs = buildRequestOverview(retOverview, partnerDataRetType, objs);
          }
       break;


       case IConfMonitor.TOPGROSSCPUTIME  : //Top x search for maximum request CPU time
          if (topReqCpuTime == null) {
            return null;
          }

          synchronized (topReqCpuTime) {
            objs  = topReqCpuTime.searchElems(nameRestriction, maxResults);
            resultReqs = buildRequestOverview(retOverview, partnerDataRetType, objs);
          }
       break;


       case IConfMonitor.TOPGROSSALLOCMEM  : //Top x search for maximum allocated memory
          if (topReqAllocMem == null) {
            return null;
          }

          synchronized (topReqAllocMem) {
            objs = topReqAllocMem.searchElems(nameRestriction, maxResults);
            resultReqs = buildRequestOverview(retOverview, partnerDataRetType, objs);
          }
        break;

       
       case IConfMonitor.TOPGROSSTRANSFERBYTES  : //Top x search for maximum transfered bytes
          if (topReqTransferBytes == null) {
            return null;
          }

          synchronized (topReqTransferBytes) {
            objs  = topReqTransferBytes.searchElems(nameRestriction, maxResults);
            resultReqs = buildRequestOverview(retOverview, partnerDataRetType, objs);
          }
        break;

       default :
         return null;
     }
     
     
     return resultReqs;
   }


  /******************************************************************************
   *
   * Methods - condense data
   *
   *****************************************************************************/

  /**
   * Starts the Condense Thread if not already running.<br>
   * @param currentTS - requested time stamp<br>
   */
  protected static void startCondenseThread(long currentTS)
  {
    CondenseThread condThreadRunner;

    // Throttle: nothing happens unless more than initCondenseStart has passed since the last
    // accepted call. Example with initCondenseStart 1000 and the last call at 5000: 5800 returns
    // at once, while 6200 proceeds and records 6200. The time is recorded even when the thread is
    // already running, which restarts the interval.
    if ((currentTS - lastCondenseThreadCallTS) <= ConfMonitor.initCondenseStart) {
      return;
    }

    lastCondenseThreadCallTS = currentTS;
    
    if (!CondenseThread.condenseThreadActive()){
      condThreadRunner = new CondenseThread();
      Thread condThread = new Thread(condThreadRunner, ConfMonitor.threadPrefix+ConfMonitor.threadCondenseSuffix);
      // Only with setting 1 is the thread a daemon; otherwise a running condense thread keeps the
      // JVM alive.
      if (ConfMonitor.initCondenseDaemon == 1) {
        condThread.setDaemon(true);
      }
      condThread.start();
    }
  }

  /******************************************************************************
   *
   * Methods - handle getting ready (prepare) means dequeuing requests out of the ready list.
   *
   *****************************************************************************/

  
  /******************************************************************************
   *
   * putReadyList
   *
   *****************************************************************************/
  /**
   * Appends a completed request to the ready list.<br>
   *<br>
   * @param reqMonitor - completed ReqMonitor element
   *
   */
  protected static synchronized void putReadyList(ReqMonitor reqMonitor)
  {
    if (tailReadyRequestList != null) {
      tailReadyRequestList.nextReqMonitor = reqMonitor;
    } else {
      headReadyRequestList = reqMonitor; /* there are no other request monitor objects yet */
    }

    tailReadyRequestList = reqMonitor;
    // Components are summed over queued requests until the limit is reached. Example with limit
    // 100: requests of 40, 40 and 30 components bring the sum to 110 on the third put, which wakes
    // the condense thread and restarts the count at 0.
    readyListCompCount += reqMonitor.reqComp;

    if (readyListCompCount >= ConfMonitor.initCondenseCompLimit) {
      readyListCompCount = 0;
      CondenseThread.wakeUp();
    }
  }

  /******************************************************************************
   *
   * getReadyList
   *
   *****************************************************************************/
  /**
   * get ready list (headReadyRequestList).<br>
   *<br>
   * @return the first element of the ready list or null if the list is empty
   *
   */
  protected static ReqMonitor getReadyList()
  {
     ReqMonitor hlpMonitor;

     if (headReadyRequestList == null) {
        return null;
     }

     // Lock-free path. It is taken only when head and tail are different elements. putReadyList
     // changes only the tail's nextReqMonitor and the tail reference, so the head can be unlinked
     // here without taking the class lock. With a single element, head and tail are the same
     // object, so that case goes through getReadyListSync.
     if ((headReadyRequestList != tailReadyRequestList) &&
         (tailReadyRequestList != null)                   ) {
       /*
       *
       * There are at least two elements in the queue. Now as we
       * surely know that the tail of the queue is NOT used anymore
       * (since there were put() operations after its element),
       * we can work with the head of the queue without locking
       * the tail.
       */

       /* resetting the return value to the first value */
       hlpMonitor = headReadyRequestList;
       /* resetting the 'current first value' to the next value */
       headReadyRequestList = hlpMonitor.nextReqMonitor;
       /* indicating the end of the ready list */
       hlpMonitor.nextReqMonitor = null;
       return hlpMonitor;
     }

     /*
      * There is just one element in the queue - so
      * we have to lock the tail.
      */

     return getReadyListSync();
   }


  /******************************************************************************
   *
   * resetMonitorData
   *
   *****************************************************************************/
  /**
   * reset monitor data (request monitor statistics).<br>
   *
   * @param criterion  Criterion (0 all data, 1 request data, 2 component data, 3 user data)
   *
   */
  protected static void resetMonitorData(int criterion) {
    long resetTS;
    
    // resetLockObj serializes resets against each other. Condensing is paused for the whole reset
    // and always resumed in finally, even if a reset step throws. An unknown criterion still
    // pauses and resumes but changes nothing.
    synchronized (resetLockObj) {
      // One time stamp is taken for all parts, so with RESETALL the user, component and request
      // reset times are equal.
      resetTS = System.currentTimeMillis();
      try {
        CondenseThread.pause();  //no condensing while the data is reset

        switch(criterion) {
          case IConfMonitor.RESETREQUESTS  : {
            resetReqData();
            resetReadyList();
            resetReqTS = resetTS;
          }
          break;

          case IConfMonitor.RESETCOMPONENTS : {
            CompMonitor.resetCompData();
            resetCompTS = resetTS;
          }
          break;

          case IConfMonitor.RESETUSERS : {
            UserMonitor.resetUserData();
            resetUserTS = resetTS;
          }
          break;

          case IConfMonitor.RESETALL  : {
            UserMonitor.resetUserData();
            resetUserTS = resetTS;
            CompMonitor.resetCompData();
            resetCompTS = resetTS;
            resetReqData();
            resetReadyList();
            resetReqTS = resetTS;
          }
          break;

          default : break;
        }
      } finally {
        CondenseThread.resume();
      }
    } //synchronized
  }

  /**
   * Static synchronized, so this takes the same class lock as putReadyList. The head is checked
   * again because another consumer may have taken the element between the unlocked test in
   * getReadyList and acquiring the lock. The component counter is cleared because the list is
   * being drained, so components counted so far no longer need to wake the condense thread.
   */
  private static synchronized ReqMonitor getReadyListSync() {
    ReqMonitor hlpMonitor;


    readyListCompCount = 0;

    if (headReadyRequestList == null) { //another thread has already taken the element
      return null;
    }

    /*
     * only one element in the ready list -
     * synchronized access, as putReadyList() locks on the same class
     */
    hlpMonitor = headReadyRequestList;
    headReadyRequestList = hlpMonitor.nextReqMonitor;
    // Removing the last element also clears the tail, so the next putReadyList sets the head
    // again. If the head is not null here, an element was appended after the check in
    // getReadyList, and only the returned element's link is cut.
    if (headReadyRequestList == null) {
      tailReadyRequestList = null;
    } else {
      hlpMonitor.nextReqMonitor = null;
    }

    return hlpMonitor; /* return the first element */

  }

  //Build RequestOverview for the provided array (without trace data)
  private static RequestOverview [] buildRequestOverview(int retOverview, int partnerDataRetType, Object [] reqArr) {
    // A null search result is passed on as null. Every element must be a ReqMonitor.
    if (reqArr == null)
    {
      return null;
    }

    int nrOfRequests = reqArr.length;

    RequestOverview [] resultReqs = new RequestOverview[nrOfRequests];
    for (int i = 0;i < nrOfRequests;i++) {
      resultReqs[i] =  ((ReqMonitor) reqArr[i]).getRequestOverview(retOverview,partnerDataRetType,0);
    }

    return resultReqs;
  }
  
  
  private static void privSummaryOfRequests(RequestSummary reqSum, int partnerDataRetType) {
    long currentTS;
    IPerfMeasurement perfMeasure;   //function interface for platform-specific functions (CPU time)
    
    
    currentTS = System.currentTimeMillis();
    perfMeasure = PerfMeasurement.getPerfMeasurement();
    
    reqSum.reqAccStatusCompNotClosed = reqAccStatusCompNotClosed;
    reqSum.reqAccStatusEndForced =  reqAccStatusEndForced;
    reqSum.reqCompLevelBasic = reqCompLevelBasic;
    reqSum.reqCompLevelMedium = reqCompLevelMedium;
    reqSum.reqCompLevelDetail = reqCompLevelDetail;
    reqSum.reqAccNr = reqAccNr;
    reqSum.reqFirstTS = reqFirstTS;

    reqSum.reqAccOutDataFilled = reqAccOutDataFilled;
    reqSum.reqAccTime = reqAccTime;
    reqSum.reqAccOutData = reqAccOutData;


    // Derived rather than read from reqAccStatusOk. Example: 100 requests, 3 not closed and 2
    // forced gives 95. A status outside 0 to 3 therefore also counts as ok here.
    reqSum.reqAccStatusOk = reqSum.reqAccNr -
                              reqSum.reqAccStatusCompNotClosed -
                                reqSum.reqAccStatusEndForced;

    if (reqSum.reqAccNr > 0) {
      reqSum.reqAccComp = reqAccComp;
      // Integer averages. Example: 1050 ms over 4 requests gives 262. reqAccComp is copied only
      // when there are requests; otherwise the summary keeps its own default.
      reqSum.reqAvgTime = reqSum.reqAccTime / reqSum.reqAccNr;
      reqSum.reqAvgComp = reqSum.reqAccComp / reqSum.reqAccNr;
    } else {
      reqSum.reqAvgTime = 0;
      reqSum.reqAvgComp = 0;
    }

    // The rate is measured from the last request reset, or from the first aggregated request if
    // there was no reset. Example: 125000 ms and 1000 requests give 125 s and 8 requests per
    // second. Under one second the rate is 0.
    long nrOfSeconds = (currentTS - (resetReqTS == 0 ? reqFirstTS : resetReqTS) ) / 1000;

    if (nrOfSeconds > 0) {
      reqSum.reqPerSec = reqSum.reqAccNr / nrOfSeconds;
    } else {
      reqSum.reqPerSec = 0;
    }

    if (reqSum.reqAccOutDataFilled > 0) {
      // Averaged only over requests that had outbound data. Example: 3 requests with 300 bytes in
      // total give 100, however many requests had none.
      reqSum.reqAvgOutData= reqSum.reqAccOutData / reqSum.reqAccOutDataFilled;
    } else {
      reqSum.reqAvgOutData = 0;
    }

    reqSum.reqAccUserNr = reqAccUserNr;    

    reqSum.resetReqTS = resetReqTS;
    reqSum.resetCompTS = resetCompTS;
    reqSum.resetUserTS = resetUserTS;


    if (perfMeasure.availCpuTime()) {
      reqSum.reqAccCpuTime = reqAccCpuTime;
      if (reqAccNr > 0) {
        reqSum.reqAvgCpuTime = reqAccCpuTime / reqAccNr;
      } else {
        reqSum.reqAvgCpuTime = 0;
      }
    } else {
      // -1 marks a measurement the platform does not provide, as distinct from a measured 0.
      reqSum.reqAccCpuTime = -1;
      reqSum.reqAvgCpuTime = -1;
    }

    if (perfMeasure.availAllocatedMemory()) {
      reqSum.reqAccAllocMem = reqAccAllocMem;
      if (reqAccNr > 0) {
        reqSum.reqAvgAllocMem = reqAccAllocMem / reqAccNr;
      } else {
        reqSum.reqAvgAllocMem = 0;
      }
    } else {
      reqSum.reqAccAllocMem = -1;
      reqSum.reqAvgAllocMem = -1;
    }

    if (perfMeasure.availTransferedIO()) {
      reqSum.reqAccTransferBytes = reqAccTransferBytes;
      if (reqAccNr > 0) {
        reqSum.reqAvgTransferBytes= reqAccTransferBytes / reqAccNr;
      } else {
        reqSum.reqAvgTransferBytes = 0;
      }
    } else {
      reqSum.reqAccTransferBytes = -1;
      reqSum.reqAvgTransferBytes = -1;
    }


     //If partners are managed copy data into request summary
     if (the_PartnCnt>0) {      
       PartnerItem[] hlpPartnersList = null;
       int partnerRetCnt;

       // Properties are returned only for partners still registered, matched by number, and the
       // arrays are sized to that count so no null slots remain. If no partners are registered,
       // the arrays are empty. With object return, all collected partners are returned.
       if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {   //partner data as properties
         hlpPartnersList = JarmRegistration.getPartners();

         //How much are we interested in (partners might have been removed in the meantime)
         partnerRetCnt = 0;
         if (hlpPartnersList != null) {
           for (int i = 0;i < the_PartnCnt;i++) {
             for (int k = 0;k < hlpPartnersList.length;k++) {
               if (the_PartnNrs[i] == hlpPartnersList[k].nr) {
                 partnerRetCnt++;
                 break;
               }
             }
           }
         }
       } else {          //partner data as objects
         partnerRetCnt = the_PartnCnt;
       }

       reqSum.partnerNames = new String[partnerRetCnt];
       if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
         reqSum.partnerProps = new Properties[partnerRetCnt];
       } else {
         reqSum.partnerObjs = new Serializable[partnerRetCnt];
       }

       int j = 0;

       for (int i = 0;i < the_PartnCnt;i++) {

         if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {

           if (hlpPartnersList != null) {
             for (int k = 0;k < hlpPartnersList.length;k++) {
               if (the_PartnNrs[i] == hlpPartnersList[k].nr) {
                 reqSum.partnerNames[j] = the_PartnNams[i];
                 reqSum.partnerProps[j] = hlpPartnersList[k].statProps.propsGetMulti(reqAccPartnsDataL[i]);
                 j++;
                 break;
               }
             }
           }
         } else {

           reqSum.partnerNames[j] = the_PartnNams[i];
           reqSum.partnerObjs[j] = reqAccPartnsDataL[i];
           j++;
         }
       }
     }

  }

  private static void resetReqData()
  {
    TopStruct currElem;
    int i;

    //going through all the top lists and free all the referenced requests
    if (topReqTime != null) {
      synchronized(topReqTime) {
        i=0;
        while(true) {
           if ((currElem = topReqTime.getElem(i++)) == null) {
             break;
           }
           ((ReqMonitor) currElem.obj).freeRequest(1);
        }
      topReqTime.resetAll();
      }
    }

    if (topReqOutData != null) {
      synchronized(topReqOutData) {
        i=0;
        while(true) {
           if ((currElem = topReqOutData.getElem(i++)) == null) {
             break;
           }
           ((ReqMonitor) currElem.obj).freeRequest(1);
        }
      topReqOutData.resetAll();
      }
    }

    if (topReqCpuTime != null) {
      synchronized(topReqCpuTime) {
        i=0;
        while(true) {
           if ((currElem = topReqCpuTime.getElem(i++)) == null) {
             break;
           }
           ((ReqMonitor) currElem.obj).freeRequest(1);
        }
      topReqCpuTime.resetAll();
      }
    }
    
    if (topReqAllocMem != null) {
      synchronized(topReqAllocMem) {
        i=0;
        while(true) {
           if ((currElem = topReqAllocMem.getElem(i++)) == null) {
             break;
           }
           ((ReqMonitor) currElem.obj).freeRequest(1);
        }
      topReqAllocMem.resetAll();
      }
    }
    
    if (topReqTransferBytes != null) {
      synchronized(topReqTransferBytes) {
        i=0;
        while(true) {
           if ((currElem = topReqTransferBytes.getElem(i++)) == null) {
             break;
           }
           ((ReqMonitor) currElem.obj).freeRequest(1);
        }
      topReqTransferBytes.resetAll();
      }
    }

     reqCompLevelDetail = 0;
     reqCompLevelMedium = 0;
     reqCompLevelBasic = 0;
     reqAccOutData = 0;
     reqAccInData = 0;
     reqAccOutDataFilled = 0;
     reqAccInDataFilled = 0;
     reqAccTime = 0;
     reqAccComp = 0;
     reqAccStatusEndForced = 0;
     reqAccStatusCompNotClosed = 0;
     reqAccStatusOk = 0;
     reqAccNr = 0;

     reqAccTransferBytes = 0;
     reqAccAllocMem = 0;
     reqAccCpuTime = 0;
     //There may be references left to partner objects (from last requests), but these
     //partner objects may be released within the master (partner package)
     the_PartnCnt = 0;
     the_PartnNrs = null;
     the_PartnNams = null;
     reqAccPartnsDataL = null;
  }

  private static void resetReadyList()
  {
    ReqMonitor reqMon;

    // Drains the ready list through the normal dequeue path. freeRequest(0) releases only requests
    // that no top list holds.
    while ((reqMon = getReadyList()) != null) { //free all the available requests
      reqMon.freeRequest(0);
    }
  }
  
  
  
  /******************************************************************************
   *                                                                            *
   *                            ReqMonitor constructors                         *
   *                                                                            *
   *****************************************************************************/
  //request monitor constructor (within TaskMonitor)
  protected ReqMonitor(TaskMonitor taskParam, String userParam, String reqParam, long currentTS, long elapsedTS,
                       long cpuTS, long allocMemS, long transferBytesS, int startTrace) {
    userName = userParam;
    reqName = reqParam;
    mainTask = taskParam;
    reqTS = currentTS;
    reqElapsedTS = elapsedTS;
    reqCpuTS = cpuTS;
    reqAllocMemS = allocMemS;
    reqTransferBytesS = transferBytesS;
    active = true;
    traceDataType = startTrace;

    // The monitor is off only when the switch is off and trace data was requested. Without trace
    // data, the request is always monitored.
    monitorIsOn = ConfMonitor.initMonitorSwitch == 1;
    if (traceDataType == 0 &&
        !monitorIsOn)
    {
      //without trace data type the request is monitored even if the monitor switch is off
      monitorIsOn = true;
    }

    partnersDataSize = mainTask.partnersDataSize;

    // A separate list is allocated only for more than one partner data slot. A single slot uses
    // partnerData.
    if (partnersDataSize>1) {
      partnersDataList = new Serializable[partnersDataSize];
    }
  }

  //ends the request: computes its performance values, provides trace data and hands it over to the ready list
  protected RequestOverview endRequest(int retOverview, int reqStatusParam, int dataLength, int reqCompParam,
                                       long currentTS, long elapsedTS, long cpuTS, long allocMemS, long transferBytesS,
                                       int compLevel) {
    RequestOverview reqOverview = null;
    int provideTraceData = IJarmDataRecipient.REQUESTNONE;  // shall trace data be provided

    active = false;
    

    //Calculate and keep performance results for this request
    reqTime = mainTask.perfMeasure.getDifferenceElapsedTime(reqElapsedTS,elapsedTS);
    reqCpuTime = mainTask.perfMeasure.getDifferenceCpuTime(reqCpuTS,cpuTS);
    reqAllocMem = mainTask.perfMeasure.getDifferenceAllocatedMemory(reqAllocMemS,allocMemS);
    reqTransferBytes = mainTask.perfMeasure.getDifferenceTransferedIO(reqTransferBytesS,transferBytesS);


    reqOutData = dataLength;
    reqComp = reqCompParam;
    reqStatus = reqStatusParam;
    reqCompLevel = compLevel;


    if (userName == null) {
      // A missing user is recorded as a single blank.
      userName = " ";
    }

    // Partner gross data is accumulated before the overview is built, so the overview contains it.
    setPartnerGrossData(mainTask.partnerData, mainTask.partnersDataList);

    if (traceDataType != IJarmDataRecipient.REQUESTNONE) {
      provideTraceData = mainTask.checkTrace(false,traceDataType);  // shall trace data be provided
    }

    boolean returnOverview = (monitorIsOn && retOverview != IConfMonitor.REQOVERVIEWNONE);

    // The overview is built once and used both for the trace and for the return value.
    if ((provideTraceData != IJarmDataRecipient.REQUESTNONE) ||
        (returnOverview)) {

      //Prepare overview including trace data (used in case of returning it as response or within trace)
      reqOverview = getRequestOverview(retOverview,IConfMonitor.PARTNERRETURNOBJS,provideTraceData);
    }

    // Trace data is handed over before the request is queued; once queued, the condense thread may
    // pick it up.
    if (provideTraceData != IJarmDataRecipient.REQUESTNONE) {
      //Trace model and trigger TraceManager
      mainTask.provideTraceData(reqOverview);
    }

    if (monitorIsOn) {

      if (partnersDataSize > 0) {
        mainTask.stripPartnerData();
      }

      //Put the requests immediately into the ready list and trigger condense thread
      putReadyList(this);

      // Only a monitored request is queued. The else branch covers the only other case, monitor
      // off with trace data, because the constructor turns the monitor on when no trace data is
      // requested.
      startCondenseThread(currentTS);

    } else if (traceDataType != IJarmDataRecipient.REQUESTNONE) {

      //Free resources for trace-data-handling if monitor is off 
      mainTask.freeTask();

    }


    if (returnOverview) {
       // With type 2, the task overview, which exists only when trace type 2 built it, is dropped
       // after tracing, and only request-level data is returned.
       if (retOverview == IConfMonitor.REQOVERVIEWHEADER) {
         //Free resources
         reqOverview.taskOverview = null;
       }

       return reqOverview;
    }

    //Do nothing if the task shall not return an overview
    return null;
  }


  //updComponents - common code for actualizing component-monitor and request-statistic (summary) data
  protected void updComponents() {

    //update the component monitor (retrieved components from task)
    reqAccComp += mainTask.updComponents();

    
    // Set once from the first aggregated request. It is the rate baseline until the first request
    // reset.
    if (reqFirstTS == 0) {
      //Save first time stamp when actual data was aggregated
      reqFirstTS = reqTS;
    }

    //update request monitor statistics
    reqAccNr += 1;
    reqAccTime += reqTime;

    // Accumulated only when the platform measures the value, which matches the -1 reported by the
    // summary.
    if (mainTask.perfMeasure.availCpuTime()) {
      reqAccCpuTime += reqCpuTime;
    }
    
    if (mainTask.perfMeasure.availAllocatedMemory()) {
      reqAccAllocMem += reqAllocMem;
    }

    if (mainTask.perfMeasure.availTransferedIO()) {
      reqAccTransferBytes += reqTransferBytes;
    }

    // Only requests with outbound data count toward reqAccOutDataFilled, which is the divisor of
    // the outbound average.
    if (reqOutData > 0) {
      reqAccOutDataFilled += 1;
      reqAccOutData += reqOutData;
    }

    if (partnersDataSize > 0) {
      //Only if statistic props objects for partners are available
      setSummaryPartnerGrossData(partnerData, partnersDataList);
    }

    switch (reqStatus) {
      case IConfMonitor.REQOK :  {   //status ok
        // The summary recomputes the ok count by subtraction, so this counter is not what it
        // reports.
        reqAccStatusOk += 1;
      }
      break;

      case IConfMonitor.REQCOMPNOTCLOSED :  {   //components not closed
        reqAccStatusCompNotClosed += 1;
      }
      break;

      // Statuses 2 and 3 both count as end forced.
      case IConfMonitor.REQCOMPTOOMANYLOW :
      case IConfMonitor.REQCOMPTOOMANYHIGH :
      {             //end forced
        reqAccStatusEndForced += 1;
      }
      break;

      default : break;
    }

    switch (reqCompLevel) {
      case IConfMonitor.COMPLEVELBASIC :  {   //basic level
        reqCompLevelBasic += 1;
      }
      break;

      case IConfMonitor.COMPLEVELMEDIUM :  {   //medium level
        reqCompLevelMedium += 1;
      }
      break;

      case IConfMonitor.COMPLEVELDETAIL : {    //detail level
        reqCompLevelDetail += 1;
      }
      break;

      default : break;
    }

  }

  //updUser - common code for actualizing user request data and User monitor data
  protected void updUser() {

    UserMonitor.updUser(userName,this);
    
  }

  //inserts the request into the top lists, returns true if it was taken into at least one of them
  protected boolean updTopRequests()
  {
    TopStruct newElem = new TopStruct();
    TopStruct replacedElem;
    boolean inserted = false;

    //in case of TopLists to coordinate the access to topListNr and therefore the access to the top lists themselves
    if (topReqTime == null) {
      topReqTime = new TopList(ConfMonitor.initNrTops,0L);
      topReqOutData = new TopList(ConfMonitor.initNrTops,0L);
      topReqCpuTime = new TopList(ConfMonitor.initNrTops,0L);
      topReqAllocMem = new TopList(ConfMonitor.initNrTops,0L);
      topReqTransferBytes = new TopList(ConfMonitor.initNrTops,0L);
    }

    synchronized (topReqTime) {
      newElem.value = reqTime;
      newElem.objName = reqName;
      newElem.obj = this;
      replacedElem = topReqTime.insertElem(newElem);
      if (replacedElem != null) {
        inserted = true;
        // Each top list holding this request adds one reference to topListNr. The request
        // displaced by the insert gives up one reference, and its task is freed once no list holds
        // it. A non-null return means the new element was taken; its obj is null when an empty
        // slot was filled.
        topListNr += 1;
        if (replacedElem.obj != null) {
          ((ReqMonitor) replacedElem.obj).freeRequest(1);
        }
      }
    }

    synchronized (topReqOutData) {
      // The same TopStruct is reused for every list. Name and object stay from the previous block,
      // so only the value changes here.
      newElem.value = reqOutData;  // newElem.objName and newElem.obj already set
      replacedElem = topReqOutData.insertElem(newElem);
      if (replacedElem != null) {
        inserted = true;
        topListNr += 1;
        if (replacedElem.obj != null) {
          ((ReqMonitor) replacedElem.obj).freeRequest(1);
        }
      }
    }

    synchronized (topReqCpuTime) {
      newElem.value = reqCpuTime;
      newElem.objName = reqName;
      newElem.obj = this;
      replacedElem = topReqCpuTime.insertElem(newElem);
      if (replacedElem != null) {
        inserted = true;
        topListNr += 1;
        if (replacedElem.obj != null) {
          ((ReqMonitor) replacedElem.obj).freeRequest(1);
        }
      }
    }


    synchronized (topReqAllocMem) {
      newElem.value = reqAllocMem;
      newElem.objName = reqName;
      newElem.obj = this;
      replacedElem = topReqAllocMem.insertElem(newElem);
      if (replacedElem != null) {
        inserted = true;
        topListNr += 1;
        if (replacedElem.obj != null) {
          ((ReqMonitor) replacedElem.obj).freeRequest(1);
        }
      }
    }

    synchronized (topReqTransferBytes) {
      newElem.value = reqTransferBytes;
      newElem.objName = reqName;
      newElem.obj = this;
      replacedElem = topReqTransferBytes.insertElem(newElem);
      if (replacedElem != null) {
        inserted = true;
        topListNr += 1;
        if (replacedElem.obj != null) {
          ((ReqMonitor) replacedElem.obj).freeRequest(1);
        }
      }
    }


    return inserted;
  }

  //Free request - releases the task when no top list references the request anymore
  protected synchronized void freeRequest(int topListSubtract) {

    // Counts how many top lists still reference this request. Example: placed in 3 lists gives 3;
    // displaced from two gives 1; a reset subtracting 1 gives 0, and the task is freed.
    // freeRequest(0) frees only a request that no top list holds. Synchronized on the instance
    // because several top list locks can lead here.
    topListNr -= topListSubtract;
    if (topListNr <= 0) {
      mainTask.freeTask();
    }

  }

  /******************************************************************************
   *
   * setPartnerGrossData - aggregate statistics data provided for a partner
   *                       programming note : methods maintained in parallel
   *                                          changes to setSummaryPartnerGrossData shall also be copied to setPartnerGrossData
   *                                          changes to setPartnerOverviewData shall also be copied to setPartnerGrossData
   * 
   *****************************************************************************/
  protected void setPartnerGrossData(Serializable partnerInData, Serializable [] partnersInDataList)
  {
    PartnerItem hlpPartner;

    //Statistic data is only available for partners within RequestMonitor (requires statProps instance)
    if (mainTask.partnersSize == 1)
    {

      if (mainTask.partner.statProps != null) {
        partnerData = mainTask.partner.statProps.propsAccMulti(partnerInData,partnerData);
      }

    } else {

      int j=0;
      for (int i=0; i<mainTask.partnersSize; i++)
      {
        hlpPartner = mainTask.partnersList[i];
        if (hlpPartner.statProps != null) {
          // When only one partner has statistic properties, its data goes into partnerData and the
          // loop ends at that partner.
          if (mainTask.partnersDataSize == 1) {
            partnerData = hlpPartner.statProps.propsAccMulti(partnerInData,partnerData);
            return;                    //WARNING !!! Exit within JARM programming note !!! //
          } else {
            // j advances only for partners with statistic properties, so the data list is packed
            // without gaps.
            partnersDataList[j] = hlpPartner.statProps.propsAccMulti(partnersInDataList[j],partnersDataList[j]);
            j++;
          }
        }
      }

    }

  }


  /******************************************************************************
   *
   * setSummaryPartnerGrossData - aggregate statistics data of all partners for a specific transaction
   *                       programming note : methods maintained in parallel
   *                                          changes to setSummaryPartnerGrossData shall also be copied to setPartnerGrossData
   *                                          changes to setPartnerOverviewData shall also be copied to setSummaryPartnerGrossData
   * 
   *****************************************************************************/
  private void setSummaryPartnerGrossData(Serializable partnerInData, Serializable[] partnersInDataList) {
    PartnerItem hlpPartner;
    int targetInd;
    int dataInd = 0;
    Serializable hlpData;

    for (int i=0; i<mainTask.partnersSize; i++)
    {
      //copy partner data
      if (mainTask.partnersSize == 1) {
        hlpPartner = mainTask.partner;
      } else {
        hlpPartner = mainTask.partnersList[i];
      }
      

      if (hlpPartner.statProps != null) {

        targetInd = -1; //target of aggregation is unknown
        // Linear search by partner number for the slot already used in the summary arrays.
        for (int k = 0;k < the_PartnCnt;k++) {
           if (hlpPartner.nr == the_PartnNrs[k]) {
             targetInd = k;
             break;
           }
        }

        if (targetInd == -1) {

          //new partner to cope with
          if (the_PartnCnt == 0) {

            //Create arrays for the partner list
            the_PartnNrs = new int[PARTNEREXT];
            the_PartnNams = new String[PARTNEREXT];
            reqAccPartnsDataL = new Serializable[PARTNEREXT];

          } else if (the_PartnCnt == the_PartnNrs.length) {
            //Extend partner arrays

            extendPartnerArrays();

          } 

          targetInd = the_PartnCnt;  // target of aggregation related to the_PartnCnt
          
          the_PartnNrs[targetInd] = hlpPartner.nr;
          the_PartnNams[targetInd] = hlpPartner.name;
          the_PartnCnt += 1;
        }


        if (partnersDataSize == 1) {
          hlpData = partnerInData;
        } else {
          hlpData = partnersInDataList[dataInd];
        }

        reqAccPartnsDataL[targetInd] = hlpPartner.statProps.propsAccMulti(hlpData,reqAccPartnsDataL[targetInd]);
        // dataInd advances only for partners with statistic properties, which matches the packed
        // layout of the request's data list.
        dataInd++;
      }

    }

  }

  /******************************************************************************
   *
   * setPartnerOverviewData  - create list of partners and provide data within a specific transaction overview
   *                       programming note : methods maintained in parallel
   *                                          changes to setSummaryPartnerGrossData shall also be copied to setPartnerGrossData
   *                                          changes to setPartnerOverviewData shall also be copied to setSummaryPartnerGrossData
   * 
   *****************************************************************************/
  private void setPartnerOverviewData(int partnerDataRetType, RequestOverview reqOver) {
    PartnerItem hlpPartner;
    int dataInd = 0;
    Serializable hlpData;

    if (partnersDataSize == 0) {
      return;  // don't do any work
    }

    // The arrays are sized to the number of partner data slots, that is the partners with
    // statistic properties, and are filled in the same packed order.
    reqOver.partnerNames = new String[partnersDataSize];
    if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {   //partner data as properties
      reqOver.partnerProps = new Properties[partnersDataSize];
    } else {  //partner data as objects
      reqOver.partnerObjs = new Serializable[partnersDataSize];
    }

    for (int i = 0;i < mainTask.partnersSize;i++) {
          
      //copy partner data
      if (mainTask.partnersSize == 1) {
        hlpPartner = mainTask.partner;
      } else {
        hlpPartner = mainTask.partnersList[i];
      }

      if (hlpPartner.statProps != null) {

        if (partnersDataSize == 1) {
          hlpData = partnerData;
        } else {
          hlpData = partnersDataList[dataInd];
        }

        reqOver.partnerNames[dataInd] = hlpPartner.name;
        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
          reqOver.partnerProps[dataInd] = hlpPartner.statProps.propsGetMulti(hlpData);
        } else {
          reqOver.partnerObjs[dataInd] = hlpData;
        }

        dataInd++;
      }

    }

  }

  /******************************************************************************
   *
   * extendPartnerArrays  - extend request monitor partner arrays (related to master data)
   * 
   *****************************************************************************/
  private void extendPartnerArrays() {

    //Extend partner arrays
    int[] hlpPartnerNrs = new int[the_PartnNrs.length + 2];
    String[] hlpPartnerNames = new String[the_PartnNrs.length + 2];
    Serializable[] hlpPartnerData = new Serializable[the_PartnNrs.length + 2];

    for (int i = 0;i < the_PartnNrs.length;i++) {
      hlpPartnerNrs[i] = the_PartnNrs[i];
      hlpPartnerNames[i] = the_PartnNams[i];
      hlpPartnerData[i] = reqAccPartnsDataL[i];
    }

    the_PartnNrs = hlpPartnerNrs;
    the_PartnNams = hlpPartnerNames;
    reqAccPartnsDataL = hlpPartnerData;

  }

  /******************************************************************************
   *
   * getRequestOverview
   * 
   *****************************************************************************/
  //getRequestOverview (call of getCompOverview and provide it within RequestOverview)
  private RequestOverview getRequestOverview(int retOverview, int partnerDataRetType, int provideTraceData) {
    RequestOverview reqOver = new RequestOverview();

    reqOver.userName = userName;
    reqOver.reqName = reqName;
    reqOver.reqStatus = reqStatus;
    reqOver.reqDescr = reqDescr;
    reqOver.reqTS = reqTS;
    reqOver.reqTime = reqTime;
    reqOver.reqCpuTime = reqCpuTime;
    reqOver.reqAllocMem = reqAllocMem;
    reqOver.reqTransferBytes = reqTransferBytes;
    reqOver.reqOutData = reqOutData;
    reqOver.reqComp = reqComp;
    reqOver.reqCompLevel = reqCompLevel;

    // Net values and expensive components are computed at most once per request, even if overviews
    // are built both in endRequest and from the top lists.
    if (!overviewDone) {
      //Compute net times for components as well as collect expensive components if not done in this instance
      //so far
      mainTask.compFillNetValues();
      mainTask.getExpensiveComps();
      
      overviewDone = true;
    }


    //Pick up expensive components from TaskMonitor
    reqOver.compNetTime = compNetTime;
    reqOver.compNetTimeName = compNetTimeName;

    reqOver.compNetCpuTime = compNetCpuTime;
    reqOver.compNetCpuTimeName = compNetCpuTimeName;

    reqOver.compNetAllocMem = compNetAllocMem;
    reqOver.compNetAllocMemName = compNetAllocMemName;

    reqOver.compNetTransferBytes = compNetTransferBytes;
    reqOver.compNetTransferBytesName = compNetTransferBytesName;

    reqOver.compOutData = compOutData;
    reqOver.compOutDataName = compOutDataName;

 
    //Create partner data for the overview
    if (partnersDataSize > 0) {
      setPartnerOverviewData(partnerDataRetType,reqOver);
    }

    // The task overview is included for type 1 or trace type 2. Component trace data is included
    // only with trace type 2.
    if ( (retOverview == IConfMonitor.REQOVERVIEWALL) ||
         (provideTraceData == IJarmDataRecipient.REQUESTALL) ) {
      reqOver.taskOverview = new TaskOverview[1];

      reqOver.taskOverview[0] = new TaskOverview();
      reqOver.taskOverview[0].taskName = reqName;
      reqOver.taskOverview[0].taskStatus = reqStatus;
      reqOver.taskOverview[0].taskTS = reqTS;
      reqOver.taskOverview[0].taskTime = reqTime;
      reqOver.taskOverview[0].taskOutData = reqOutData;
      reqOver.taskOverview[0].taskCpuTime = reqCpuTime;
      reqOver.taskOverview[0].taskAllocMem = reqAllocMem;
      reqOver.taskOverview[0].taskTransferBytes = reqTransferBytes;
      reqOver.taskOverview[0].compOverview =mainTask.getCompOverview(partnerDataRetType,(provideTraceData == IJarmDataRecipient.REQUESTALL)); 
    } else {
      reqOver.taskOverview = null;
    }
    return reqOver;
  }
}
