package com.sap.util.monitor.jarm;

//
// CLASS CondenseThread (Monitoring)
//

/**
* Internally used thread to condense tree structure of measurement data to structure
* with accumulated component data. Starts 'MonitorConsumer' threads.
*/
class CondenseThread implements Runnable {

  /**
   * The thread running the condense loop; read and written only under the class lock, so at most
   * one run() loops at a time.
   */
  private static Thread condenseThread;
  private static long readyListStartTS;
  private static long readyListEndTS;
  private static int reqMonCount;
  private static volatile boolean pause;
  private static Object pauseLockObj;
  private static Object wakeUpObj;
  private static boolean compNumThresholdReached;
  private static boolean userNumThresholdReached;

  static {
    condenseThread = null;
    pause = false;
    pauseLockObj = new Object();
    wakeUpObj = new Object();
    compNumThresholdReached = false;
    userNumThresholdReached = false;
  }

  //
  // CondenseThread
  //
  protected CondenseThread() {
  }

  //
  // condenseThreadActive
  //
  protected static synchronized boolean condenseThreadActive() {
    if ((condenseThread != null) && (condenseThread.isAlive())) {
      return true;
    } else {
      return false;
    }
  }

  //
  // thisThreadShouldStart
  //
  private static synchronized boolean thisThreadShouldStart() {
    // A second run() returns at once while the recorded thread is alive; a dead one is replaced.
    if ((condenseThread != null) && condenseThread.isAlive()) {
      return false;
    } else {
      condenseThread = Thread.currentThread();
      return true;
    }
  }

  //
  // thisThreadShouldStop
  //
  private static synchronized void thisThreadShouldStop() {
    condenseThread = null;
  }

  //
  // pause
  //
  protected static void pause() {
    // The flag stops the loop after the current request. Entering pauseLockObj blocks until a
    // running pass ends, because run() holds that lock for the whole pass.
    pause = true;
    // pauseLockObj is used to wait
    // for running run() to finish
    synchronized (pauseLockObj) {
    }
  }

  //
  // resume
  //
  protected static void resume() {
    pause = false;
  }

  //
  // wakeUp
  //
  protected static void wakeUp() {
    // Cuts the current sleep short so the next pass starts at once.
    synchronized (wakeUpObj) {
      wakeUpObj.notify();
    }
  }

  //
  // run
  //
  public void run() {
    // reqMonitor: first component summary (entry), then condense request details

    // make sure that only one condense thread exists at once:
    if (thisThreadShouldStart()) {
      do {
        // lock object lets pause() wait for the current pass to finish
        synchronized (pauseLockObj) {
          reqMonCount = 0;
          ReqMonitor reqMon;
          readyListStartTS = System.currentTimeMillis();
          // A pass ends when the ready list is empty or a pause is requested. Requests not kept by
          // updTopRequests are freed.
          while (!pause && ((reqMon = ReqMonitor.getReadyList()) != null)) {
            reqMon.updComponents();   // first component summary (entry)
            reqMon.updUser();
            if (!reqMon.updTopRequests()) {
              reqMon.freeRequest(0);    // then condense request details
            }
            reqMonCount++;
          }
          // While paused, thread info, thresholds and consumers are skipped.
          if (!pause) {
            // get application thread info, check thresholds, start consumers
            ApplThreadMonitor.getApplThreads(true);
            checkThresholds();
            startConsumerThreads();
          } else {
            if (2 <= ConfMonitor.initLogLevel) {
              ConfMonitor.logWriteInfo(2,
                                       "CondenseThread: pause");
            }
          }
          if (2 <= ConfMonitor.initLogLevel) {
            readyListEndTS = System.currentTimeMillis();
            ConfMonitor.logWriteInfo(2,
                                     "CondenseThread: duration (ms): " +
                                     (readyListEndTS - readyListStartTS) +
                                     ", condensed requests: " + reqMonCount);
          }
        }
      } while (threadShouldContinue());
      // in order to make sure that additional requests are
      // recognized by a new condensethread:
      thisThreadShouldStop();
    } // end if start
  }

  //
  // threadShouldContinue
  //
  private boolean threadShouldContinue() {
    // Always returns true, so the loop lasts for the life of the thread; an interrupt only
    // shortens the wait.
    try {
      synchronized (wakeUpObj) {
        if (!pause) {
          // While paused, the separate pause interval is used between passes.
          wakeUpObj.wait(ConfMonitor.initCondenseSleep);
        } else {
          wakeUpObj.wait(ConfMonitor.initCondensePauseSleep);
        }
      }
    } catch (InterruptedException iExc) {
    }
    return true;
  }

  //
  // startConsumerThreads
  //
  private void startConsumerThreads() {
    MonitorConsumer nextConsumer;
    long currentTS;

    // Consumers form a list linked by succ from firstConsumer; all of them get the same timestamp.
    if (MonitorConsumer.firstConsumer != null) {
      nextConsumer = MonitorConsumer.firstConsumer;
      currentTS = System.currentTimeMillis();
      do {
        nextConsumer.checkAndStart(currentTS);
      } while ((nextConsumer = nextConsumer.succ) != null);
    }
  }

  private void checkThresholds() {

    long compNum = CompMonitor.compNum;
    long userNum = ReqMonitor.reqAccUserNr;

    // check compNum threshold
    if (compNum > 25000) {
      if (!compNumThresholdReached) {
        compNumThresholdReached = true;
        ConfMonitor
          .
          logWriteWarning(
                          0,
                          "Number of JARM components exceeds 25000",
                          "This might indicate that JARM component names are generated erroneously");
      }
    } else {
      if (compNumThresholdReached) {
        compNumThresholdReached = false;
      }
    }
    // check UserNumber threshold
    if (userNum > 25000) {
      if (!userNumThresholdReached) {
        userNumThresholdReached = true;
        ConfMonitor
          .logWriteWarning(
                           0,
                           "Number of JARM users exceeds 25000",
                           "Please check whether there are really so many users in the system or",
                           "whether JARM users are generated erroneously");
      }
    } else {
      if (userNumThresholdReached) {
        userNumThresholdReached = false;
      }
    }
  }
}
