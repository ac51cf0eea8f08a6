/*
 * Describes one consumer, a Runnable class run on its own thread, and starts it on demand through
 * checkAndStart. The static firstConsumer and lastConsumer fields and the per-object succ field
 * hold a singly linked list of consumers.
 */
package com.sap.util.monitor.jarm;

class MonitorConsumer
{

// ConsumerParams

  protected static MonitorConsumer firstConsumer ;
  protected static MonitorConsumer lastConsumer ;

  protected int consumerSwitch ;
  protected String name ;
  protected String className ;
  protected int restart ;
  protected long lastStart ;
  protected MonitorConsumer succ ;

  protected MonitorConsumer (String consName)
  {
    this (0, consName, null, 0) ;
  }

  protected MonitorConsumer (int consSwitch, String consName, String consClass, int consRestart)
  {
    consumerSwitch = consSwitch ;
    name = consName ;
    className = consClass ;
    restart = consRestart ;
  }

  // start the consumer thread, and start it again after an interval of restart seconds
  // not synchronized, so a timing problem may occur rarely
  protected boolean checkAndStart (long currentTS)
  {
    boolean consumerStarted = false ;
    long tmpLastStart = lastStart ;

    // With restart 60 and lastStart 1000000, a new start needs currentTS above 1060000; restart 0
    // or less allows only the first start.
    if (consumerSwitch == 1 &&
        className != null &&
        (lastStart == 0 || (restart > 0 && lastStart + restart * 1000 < currentTS))) {
      consumerStarted = true ;
      // This is set before the attempt, so a failed start also waits a full interval; tmpLastStart
      // keeps the old value so that only the first attempt is logged.
      lastStart = currentTS ;
      try {
        Class consumerClass = Class.forName(className) ;
        // The class needs a no-argument constructor and must implement Runnable; a failing cast or
        // instantiation ends in the catch and returns false.
        Thread consumerThread = new Thread((Runnable) (consumerClass.newInstance()),ConfMonitor.threadPrefix+name) ;
        consumerThread.start() ;
        if (tmpLastStart == 0) {
          ConfMonitor.logWriteInfo (0, "Consumer started: '"+className + "'") ;
        }
      }
      catch(Exception exp) {
        consumerStarted = false ;
        if (tmpLastStart == 0) {
          ConfMonitor.logWriteError (0, "Consumer start failed: '"+className + "'") ;
        }
      }
    }
    return consumerStarted ;
  }

}
