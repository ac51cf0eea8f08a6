/*
 * Tracks what one application thread is doing for monitoring. The thread's own calls to
 * startRequest, startComponent, compAction, setUser, endComponent and endRequest overwrite name
 * and timestamp fields. getApplThread lets another thread read a consistent copy by retrying until
 * no write was in progress and callCount had not moved. getApplThreads walks the chain from
 * TaskMonitor.getApplThreadList, copies live threads, drops dead ones and returns the copies
 * sorted by thread name. Each instance also keeps a free list of CompSingleMonitor elements:
 * getCompElem takes from it, and putCompElemList refills it, using sequence numbers to cap its
 * length.
 */
package com.sap.util.monitor.jarm;

import java.util.Arrays;

class ApplThreadMonitor {
	
	protected Thread myThread; // Java thread also serves as identifyer
	protected String threadName;
	protected TaskMonitor myMonitor;
	protected long firstTaskTS; // timestamp of first task
	protected ApplThreadMonitor nextAppl; 
  private boolean active; 
  private boolean foreignCompActive;
  private String userName;
  private String reqName; // Name which was used with the last method request //
	private String taskName; // contains last set task name // 
	private String compName; // contains last set component name //
	private String action;   // contains last set action for component //
	private long sumTaskTime; // sum of task time over (nearly) all requests since program start //
	/**
	 * Start timestamps of the request, the current task and the current component, in perfMeasure
	 * time units; all three are 0 while no request runs.
	 */
	private long reqTS;
	private long taskTS;
	private long compTS;
  private volatile long callCount; // incremented on every write access, used to detect concurrent changes while reading //
  /**
   * True while a writer method is changing fields; readers wait until it is false again.
   */
  private volatile boolean callActive;
  /**
   * Head and tail of the free CompSingleMonitor list, linked through succ; both are null when the
   * list is empty.
   */
  private CompSingleMonitor headCompSingleList; 
  private CompSingleMonitor tailCompSingleList; 

	protected ApplThreadMonitor() {
	}
	
	/**
	 * With clearOnly true it only removes dead threads and returns null. It also returns null when
	 * there are no threads or none is alive. Every visited node loses its nextAppl link, so the
	 * chain returned by getApplThreadList can be walked only once.
	 */
	protected static synchronized ApplThreadOverview[] getApplThreads(boolean clearOnly) {
		ApplThreadOverview headOverview = null;
		ApplThreadOverview tailOverview = null;
		ApplThreadOverview[] overviewList;
		ApplThreadMonitor hlpAppl, hlpAppl2;
		ApplThreadOverview hlpOverview;
		int              arrayCount = 0;
		
		hlpAppl = TaskMonitor.getApplThreadList();
		if (hlpAppl == null) {return null;}
		
		do {
			if (hlpAppl.myThread.isAlive()) {
				if (!clearOnly) {
					hlpOverview = hlpAppl.getApplThread();
					if (headOverview != null) {
						tailOverview.nextOverview = hlpOverview;
					  tailOverview = hlpOverview;
					}
					else {tailOverview = hlpOverview; headOverview = hlpOverview;}
					arrayCount++;
				}
			}
			else {
				// A thread that has died is unregistered, and its reference is dropped so it can
				// be collected.
				TaskMonitor.removeThread(hlpAppl.myThread);
				hlpAppl.myThread = null;
			}
			hlpAppl2 = hlpAppl;
			hlpAppl = hlpAppl.nextAppl;
			// The link is cut only after the next node has been read, otherwise the walk would
			// stop here.
			hlpAppl2.nextAppl = null;
		} while (hlpAppl != null);
		
		if (arrayCount != 0 && !clearOnly) { // sort thread overviews by thread name //
			overviewList = new ApplThreadOverview[arrayCount];
      hlpOverview = headOverview;
      for (int i = 0; i < arrayCount; i++) {overviewList[i] = hlpOverview; hlpOverview = hlpOverview.nextOverview;}
      // compare uses no state of the instance it is called on, so the head overview can act as the
      // name comparator.
      Arrays.sort(overviewList, headOverview);
      return overviewList;
    }
		return null;
	}
   
  /**
   * All three timestamps start at currentTS, so request, task and component times all read zero at
   * first. The task name starts out equal to the request name.
   */
  protected void startRequest(TaskMonitor monitor, String userNameParam, String reqNameParam, long currentTS) {
    callActive = true;
    active = true;
    foreignCompActive = false;
    myMonitor = monitor;
    userName = userNameParam;
    reqName = reqNameParam;
    taskName = reqNameParam;
    compName = " "; // do not save null to avoid later test //
    action   = " ";
    compTS = currentTS;
    taskTS = currentTS;
    reqTS  = currentTS;
  	// The counter is raised before callActive is cleared, so a reader that copied fields during
  	// the update sees the change and retries.
  	callCount++;
   	callActive = false;
  }
  
  protected void endRequest(long currentTS) {
  	callActive = true;
    active = false;
    foreignCompActive = false;
    // This must run before myMonitor and taskTS are cleared below, because the difference needs
    // both. It requires that a startRequest came before.
    sumTaskTime += myMonitor.perfMeasure.getDifferenceElapsedTime(taskTS,currentTS);
    myMonitor = null;
    action   = null;
    compName = null;
    taskName = null;
    reqName  = null;
    userName = null;
    compTS = 0;
    taskTS = 0;
    reqTS  = 0;
  	callCount++;
    callActive = false;
  }
  
  /**
   * Only the component clock restarts, and the action is reset. Request and task times keep
   * running.
   */
  protected void startComponent(String compNameParam, boolean foreign, long currentTS) {
    callActive = true;
    compTS = currentTS;
    foreignCompActive = foreign;
    compName = compNameParam;
    action = " "; // do not save null to avoid later test //
    callCount++;
    callActive = false;
  }
  
  /**
   * The caller passes the enclosing component's name, foreign flag and start time, and these
   * become current again.
   */
  protected void endComponent(String parentCompName, boolean parentForeignComp, long parentCompTS) {
    callActive = true;
    compTS = parentCompTS;
    compName  = parentCompName;
    foreignCompActive = parentForeignComp;
    action = " ";
    callCount++;
    callActive = false;
  }
  
  /**
   * compTS is left as it is, so the component time keeps counting across actions.
   */
  protected void compAction(String paramCompName, String paramAction) {
  	callActive = true;
    compName = paramCompName;
    action = paramAction;
    callCount++;
    callActive = false;
  }
  
  protected void setUser(String paramUserName) {
  	callActive = true;
    userName = paramUserName;
    callCount++;
    callActive = false;
  }
  
  /**
   * The fast path runs without a lock only while at least two elements remain. Otherwise the
   * locked path takes the single remaining element, if any, and builds a fresh list of
   * ConfMonitor.initFreeCompNum elements. Example: with one element E left and initFreeCompNum 4,
   * it returns E and the list then holds new elements 0 to 3.
   */
  protected CompSingleMonitor getCompElem() {
  	CompSingleMonitor retComp = null;
  	CompSingleMonitor hlpComp;
  	
  	if (headCompSingleList != tailCompSingleList && headCompSingleList != null && tailCompSingleList != null) {
  		retComp = headCompSingleList;
    	headCompSingleList = headCompSingleList.succ;
  	}
  	else {
  		synchronized (this) {
  			if (headCompSingleList == tailCompSingleList) {
  				if (headCompSingleList != null) {
  					retComp = headCompSingleList;
  			  	headCompSingleList = null;
  			  	tailCompSingleList = null;
  				}
      		for (int i = 0; i < ConfMonitor.initFreeCompNum; i++) {
      			hlpComp = new CompSingleMonitor(i);
      			if (i > 0) {tailCompSingleList.succ = hlpComp; tailCompSingleList = hlpComp;}
      			else       {headCompSingleList = hlpComp; tailCompSingleList = hlpComp;}
      		}
      		if (retComp == null) {
      			retComp = headCompSingleList;
            headCompSingleList = headCompSingleList.succ;
            if (headCompSingleList == null) {tailCompSingleList = null;}
      		}
      	}
      	else {
      		// Another thread refilled the list between the unlocked check and the lock, so a plain
      		// pop is enough.
      		retComp = headCompSingleList;
          headCompSingleList = headCompSingleList.succ;
      	}
  		}
  	}
  	return retComp;
  }
  
  /**
   * headOfList is a chain linked by succ. If the free list already spans initMaxFreeCompNum or
   * more sequence numbers, the returned elements are stripped of their references and unlinked
   * instead of being kept. Example: head 5, tail 12 and a maximum of 10 give 7, so three returned
   * elements are appended as 13, 14 and 15.
   */
  protected synchronized void putCompElemList(CompSingleMonitor headOfList) {
  	long firstSeqNumber, lastSeqNumber;
  	CompSingleMonitor tailOfList = headOfList;
  	boolean             firstLoop = true;
  	
  	if (headOfList == null) {return;}
  	if (headCompSingleList != null) {
  		firstSeqNumber = headCompSingleList.sequenceNumber;
  		lastSeqNumber  = tailCompSingleList.sequenceNumber;
  	}
  	else {
  		firstSeqNumber = 0;
  		// An empty list still continues numbering from a tail that is left over, if there is one.
  		if (tailCompSingleList != null) {lastSeqNumber = tailCompSingleList.sequenceNumber;}
  		else                            {lastSeqNumber = 0;}
  	}
  	
  	if (lastSeqNumber - firstSeqNumber >= ConfMonitor.initMaxFreeCompNum) {
			do {
	    	if (tailOfList.pred != null) {tailOfList.pred.succ = null;}
	  		tailOfList.nextMainComp  = null;
	    	tailOfList.parentComp    = null;
	  		tailOfList.pred          = null;
	    	tailOfList.mon           = null;
	    	tailOfList.compPropSingle= null;
	    	tailOfList.compMon       = null;
	    	tailOfList.compName      = null;
	  		tailOfList.partnerNetData      = null;
	  		tailOfList.partnerGrossData    = null;
	  	  tailOfList.partnersNetDataList  = null;
	  		tailOfList.partnersGrossDataList= null;
	  		tailOfList = tailOfList.succ;
			} while (tailOfList != null );
			return;
    }

  	// firstLoop keeps the head from being skipped. The loop stops with tailOfList on the last
  	// element, which becomes the new tail.
  	do {
  		if (!firstLoop) {tailOfList = tailOfList.succ;}
  		// partnersDataSize decides the cleanup: with size 1 the data sits in the single partner
  		// fields, and with more it sits in the arrays. This check has to come before mon is
  		// cleared.
  		switch (tailOfList.mon.partnersDataSize) {
  		case 0:
  			break;
  		case 1:
  			tailOfList.partnerNetData = null;
	  		tailOfList.partnerGrossData = null;
  			break;
  		default:
  			for (int i = 0; i < tailOfList.mon.partnersDataSize; i++) {
  				tailOfList.partnersNetDataList[i]   = null;
  				tailOfList.partnersGrossDataList[i] = null;
  			}
  			break;
  		}
  		tailOfList.sequenceNumber = ++lastSeqNumber;
  		tailOfList.compPropSingle = null;
  		tailOfList.mon = null;
    	tailOfList.compMon = null;
      tailOfList.nextMainComp = null;
    	tailOfList.parentComp = null;
    	tailOfList.compName = null;
  		firstLoop = false;
  	} while (tailOfList.succ != null);
    if (headCompSingleList == null) {headCompSingleList = headOfList;}
    else                            {tailCompSingleList.succ = headOfList;}
    tailCompSingleList = tailOfList;
  }
    
	/**
	 * An idle thread gives a copy with zero times. An active one is read in a loop: it waits for
	 * callActive to be false, notes callCount and copies the fields. The copy is kept only if no
	 * write started and the count did not change; otherwise it sleeps 5 ms and tries again.
	 */
	protected ApplThreadOverview getApplThread() {
		ApplThreadOverview applOverview = new ApplThreadOverview();
		long currentTS, hlpCallCount;
		boolean ready = false;
		
		if (!active) {				
			applOverview.myThread     = myThread;
			applOverview.threadName   = threadName;
			applOverview.firstTaskTS  = firstTaskTS;
			applOverview.sumTaskTime  = sumTaskTime;
			applOverview.active       = false;
			applOverview.action       = null;
		  applOverview.compName     = null;
	    applOverview.taskName     = null;
	    applOverview.reqName      = null;
	    applOverview.userName     = null;
			applOverview.compTime     = 0;
			applOverview.taskTime     = 0;
			applOverview.reqTime      = 0;
		}
		else {
			do {
				if (!callActive) {
					// A request that has ended meanwhile leaves no monitor: the thread is read again.
					TaskMonitor monitor = myMonitor;
					if (monitor == null) {return getApplThread();}
					currentTS = monitor.perfMeasure.getElapsedTime();
				  hlpCallCount = callCount;
				  applOverview.myThread  = myThread;
				  applOverview.threadName= threadName;
	  		  applOverview.active    = active;
				  // A missing user name is shown as a single blank.
				  if (userName != null) {applOverview.userName = userName;}
				  else                  {applOverview.userName = " ";}
					applOverview.reqName  = reqName; 
			    applOverview.taskName = taskName;
			    applOverview.compName = compName;
			    applOverview.action   = action;
			    applOverview.firstTaskTS = firstTaskTS;
			    applOverview.reqTime  = monitor.perfMeasure.getDifferenceElapsedTime(reqTS,currentTS);
			    applOverview.taskTime = monitor.perfMeasure.getDifferenceElapsedTime(taskTS,currentTS);
			    applOverview.compTime = monitor.perfMeasure.getDifferenceElapsedTime(compTS,currentTS);
				  // The running request's time is added here, since endRequest adds to sumTaskTime
				  // only when the request ends.
				  applOverview.sumTaskTime = sumTaskTime + applOverview.reqTime;
				  if (!callActive && hlpCallCount == callCount) {ready = true;}
				}
				if (!ready) {try{Thread.sleep(5);} catch (InterruptedException ex) {}}
			} while (!ready);
		}
		return applOverview;
	}

}
