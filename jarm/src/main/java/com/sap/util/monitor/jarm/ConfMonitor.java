/*
 * Holds every monitor setting in static fields that the other monitor classes read directly. It
 * also keeps the copy-on-write array of data recipients, the chain of consumers, the exported RMI
 * monitor and the log. setProperties validates every known key in a dry pass before applying any
 * of them. It then refreshes the partners' active flags if the exclusion list was given, and
 * starts, stops or moves the RMI monitor to match the switch and port. getProperties renders the
 * current state the other way, with switches shown as VALUEON or VALUEOFF. A static initializer
 * registers the JMX bean on the platform server once, and log messages are filtered by level and
 * written to jarm.log or System.err.
 */
package com.sap.util.monitor.jarm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectName;

/**
 * Static facade of the monitor configuration: the settings, the switches, the data recipients
 * and the log. The settings are read directly by the monitor classes.
 */
public class ConfMonitor implements IConfMonitor
{

  /**
   * Reported under KEYVERSION by getProperties.
   */
  protected static final String VERSION = "1.0" ;
  protected static final String JMXNAME = "com.sap.util.monitor.jarm:type=JarmJmxMonitor" ;
  protected static final String RMINAME = "JarmMonitor" ;

  // settings (defaults); keys in IConfMonitor
  protected static int initMonitorSwitch = 1 ;
  protected static int initNrTops = 10 ;
  protected static long initCondenseStart = 1000 ;
  protected static int initCondenseDaemon = 1 ;
  protected static int initCondenseCompLimit = 1000 ;
  protected static long initCondenseSleep = 1000 ;
  protected static long initCondensePauseSleep = 1000 ;
  protected static int initCompPropGetSwitch = 1 ;
  protected static int initCompPropSetSwitch = 1 ;
  // at least 1, see ApplThreadMonitor.getCompElem
  protected static int initFreeCompNum = 10 ;
  protected static int initMaxFreeCompNum = 1000 ;
  protected static int initInstrCheck = 0 ;
  protected static int initLogLevel = 0 ;
  protected static String initLogFileDir = null ;
  protected static int initCompLevel = COMPLEVELBASIC ;
  protected static int initCompTraceLevel = COMPLEVELBASIC ;
  protected static int initTraceSwitch = 1 ;
  protected static int initMaxReqCompLow = 1000 ;
  protected static int initMaxReqCompHigh = 10000 ;
  protected static int initRmiSwitch = 0 ;
  protected static int initRmiStartRegistry = 1 ;
  protected static int initRmiPort = 1099 ;
  protected static String initPartnerExcl = VALUENONE ;
  protected static String threadPrefix = "JARM_" ;
  protected static String threadCondenseSuffix = "Condense" ;

  // copy on write, never null
  protected static volatile IJarmDataRecipient[] dataRecipients = new IJarmDataRecipient[0] ;

  /**
   * Serializes logWrite, so the lines of one message are not mixed with another's and appends to
   * jarm.log do not overlap.
   */
  private static Object logLock = new Object() ;

  // the exported RMI monitor, its registry, and whether that registry was created here
  private static RmiMonitor rmiMonitor ;
  private static Registry rmiRegistry ;
  private static boolean rmiRegistryCreated ;

  static {
    // The bean is registered when the class loads. An existing registration under JMXNAME is kept
    // silently. Any other failure is logged at level 0, which always passes the level filter.
    try {
      ManagementFactory.getPlatformMBeanServer().registerMBean (new JarmJmxMonitor(), new ObjectName (JMXNAME)) ;
    } catch (InstanceAlreadyExistsException exc) {
    } catch (Exception exc) {
      logWriteError (0, "JMX registration failed: " + exc) ;
    }
  }

//   switches
  public static void setMonitorOn ()
  {
    // The switch fields use 1 for on and 0 for off, the encoding switchValue produces.
    initMonitorSwitch = 1 ;
  }

  public static void setMonitorOff ()
  {
    initMonitorSwitch = 0 ;
  }

  public static boolean getMonitorSwitch ()
  {
    return initMonitorSwitch == 1 ;
  }

  public static int getComponentLevel ()
  {
    return initCompLevel ;
  }

//   components
  public static void setCompDescription (String compName, String description)
  {
    // Index 0 carries the description; setCompProps passes 1 for the properties object.
    CompMonitor.setCompAttr (compName, 0, description) ;
  }

  public static void setCompProps (String compName, ICompProperties compProps)
  {
    CompMonitor.setCompAttr (compName, 1, compProps) ;
  }

//   data recipients
  public static synchronized boolean registerDataRecipient (IJarmDataRecipient dataRecipient)
  {
    // Recipients are compared by identity. A null or already registered recipient leaves the list
    // unchanged and returns false.
    if (dataRecipient == null || indexOfRecipient (dataRecipient) >= 0) return false ;
    // The grown copy is published in one volatile write, so readers that are iterating the old
    // array are not disturbed. For example, [A] becomes [A, B].
    IJarmDataRecipient[] newList = new IJarmDataRecipient[dataRecipients.length + 1] ;
    System.arraycopy (dataRecipients, 0, newList, 0, dataRecipients.length) ;
    newList[dataRecipients.length] = dataRecipient ;
    dataRecipients = newList ;
    return true ;
  }

  public static synchronized boolean deRegisterDataRecipient (IJarmDataRecipient dataRecipient)
  {
    int index = indexOfRecipient (dataRecipient) ;
    if (index < 0) return false ;
    // Removing B from [A, B, C] at index 1 copies A, then copies newList.length - index = 1
    // element starting at index 2, which is C.
    IJarmDataRecipient[] newList = new IJarmDataRecipient[dataRecipients.length - 1] ;
    System.arraycopy (dataRecipients, 0, newList, 0, index) ;
    System.arraycopy (dataRecipients, index + 1, newList, index, newList.length - index) ;
    dataRecipients = newList ;
    return true ;
  }

  private static int indexOfRecipient (IJarmDataRecipient dataRecipient)
  {
    // Compares with ==, not equals, the same rule registration uses.
    for (int i = 0 ; i < dataRecipients.length ; i++) {
      if (dataRecipients[i] == dataRecipient) return i ;
    }
    return -1 ;
  }

//   properties
  public static synchronized Properties getProperties ()
  {
    // Builds a new snapshot each call. Every consumer in the chain gets switch and restart keys,
    // plus a class key only when a class name is set.
    Properties props = new Properties() ;
    props.setProperty (KEYVERSION, VERSION) ;
    props.setProperty (KEYMONITOR, switchString (initMonitorSwitch)) ;
    props.setProperty (TRACESWITCH, switchString (initTraceSwitch)) ;
    props.setProperty (KEYMAXREQCOMPLOW, String.valueOf (initMaxReqCompLow)) ;
    props.setProperty (KEYMAXREQCOMPHIGH, String.valueOf (initMaxReqCompHigh)) ;
    props.setProperty (RMISWITCH, switchString (initRmiSwitch)) ;
    props.setProperty (RMISTARTREGISTRY, switchString (initRmiStartRegistry)) ;
    props.setProperty (RMIPORT, String.valueOf (initRmiPort)) ;
    props.setProperty (COMPPROPERTIESSETSWITCH, switchString (initCompPropSetSwitch)) ;
    props.setProperty (COMPPROPERTIESGETSWITCH, switchString (initCompPropGetSwitch)) ;
    props.setProperty (COMPLEVEL, String.valueOf (initCompLevel)) ;
    props.setProperty (COMPTRACELEVEL, String.valueOf (initCompTraceLevel)) ;
    props.setProperty (LOGLEVEL, String.valueOf (initLogLevel)) ;
    if (initLogFileDir != null) props.setProperty (LOGFILEDIR, initLogFileDir) ;
    props.setProperty (KEYINSTRCHECK, switchString (initInstrCheck)) ;
    props.setProperty (KEYPARTNEREXCL, initPartnerExcl) ;
    for (MonitorConsumer c = MonitorConsumer.firstConsumer ; c != null ; c = c.succ) {
      props.setProperty (CONSUMERPREFIX + c.name + CONSUMERSWITCH, switchString (c.consumerSwitch)) ;
      if (c.className != null) props.setProperty (CONSUMERPREFIX + c.name + CONSUMERCLASS, c.className) ;
      props.setProperty (CONSUMERPREFIX + c.name + CONSUMERRESTART, String.valueOf (c.restart)) ;
    }
    return props ;
  }

  /**
   * Checks every known key first and applies nothing if one value is malformed. Only the keys
   * present are changed; unknown keys are ignored.
   */
  public static synchronized void setProperties (Properties props) throws MonitorException
  {
    if (props == null) throw new MonitorException ("no properties") ;
    // The dry pass throws MonitorException at the first malformed value before any field changes.
    // It also skips getConsumer, so no consumer is created for a rejected set.
    applyProperties (props, false) ;
    // The port is read after validation and before applying, so a new port can be detected below.
    int oldRmiPort = initRmiPort ;
    applyProperties (props, true) ;
    // Only when the exclusion key is present is each registered partner's active flag recomputed
    // against the new list.
    if (props.getProperty (KEYPARTNEREXCL) != null) {
      PartnerItem[] partners = JarmRegistration.getPartners() ;
      for (int i = 0 ; partners != null && i < partners.length ; i++) {
        partners[i].active = !partnerExcluded (partners[i].name) ;
      }
    }
    try {
      // A running monitor is stopped when RMI is switched off or the port changed. It is then
      // started again if the switch is on, so a port change rebinds on the new port. RMI failures
      // are logged, and the settings already applied remain.
      if (rmiMonitor != null && (initRmiSwitch == 0 || initRmiPort != oldRmiPort)) stopRmi() ;
      if (rmiMonitor == null && initRmiSwitch == 1) startRmi() ;
    } catch (Exception exc) {
      logWriteError (0, "RMI monitor: " + exc) ;
    }
  }

  // exports the RMI monitor and binds it as RMINAME in the registry on initRmiPort
  private static void startRmi () throws Exception
  {
    Registry registry = null ;
    // A registry is created here only when the setting asks for it. If creation throws
    // RemoteException, the code falls back to looking up a registry on the same port.
    if (initRmiStartRegistry == 1) {
      try {
        registry = LocateRegistry.createRegistry (initRmiPort) ;
        rmiRegistryCreated = true ;
      } catch (RemoteException exc) {}
    }
    if (registry == null) registry = LocateRegistry.getRegistry (initRmiPort) ;
    RmiMonitor monitor = new RmiMonitor() ;
    try {
      // If binding fails, the new monitor is unexported, and so is the registry if it was created
      // here, before the exception is rethrown.
      registry.rebind (RMINAME, monitor) ;
    } catch (Exception exc) {
      UnicastRemoteObject.unexportObject (monitor, true) ;
      if (rmiRegistryCreated) UnicastRemoteObject.unexportObject (registry, true) ;
      rmiRegistryCreated = false ;
      throw exc ;
    }
    // The fields are set only after a successful bind, so a non-null rmiMonitor means the monitor
    // is bound.
    rmiRegistry = registry ;
    rmiMonitor = monitor ;
  }

  private static void stopRmi () throws Exception
  {
    // The finally block unexports the objects and clears the fields even when unbind fails, so the
    // next startRmi starts from nothing.
    try {
      rmiRegistry.unbind (RMINAME) ;
    } finally {
      UnicastRemoteObject.unexportObject (rmiMonitor, true) ;
      if (rmiRegistryCreated) UnicastRemoteObject.unexportObject (rmiRegistry, true) ;
      rmiMonitor = null ;
      rmiRegistry = null ;
      rmiRegistryCreated = false ;
    }
  }

  /**
   * Both passes run the same branches. With apply false, a value is only parsed and range-checked,
   * so a bad value throws before anything is stored.
   */
  private static void applyProperties (Properties props, boolean apply) throws MonitorException
  {
    Enumeration keys = props.propertyNames() ;
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement() ;
      String value = props.getProperty (key) ;
      // For consumer keys, the name runs from the end of CONSUMERPREFIX to the last '/', and the
      // suffix starts at that slash.
      int slash = key.lastIndexOf ('/') ;
      if (key.equals (KEYMONITOR)) {
        int v = switchValue (key, value) ;
        if (apply) initMonitorSwitch = v ;
      } else if (key.equals (TRACESWITCH)) {
        int v = switchValue (key, value) ;
        if (apply) initTraceSwitch = v ;
      } else if (key.equals (KEYMAXREQCOMPLOW)) {
        int v = intValue (key, value, 1, Integer.MAX_VALUE) ;
        if (apply) initMaxReqCompLow = v ;
      } else if (key.equals (KEYMAXREQCOMPHIGH)) {
        int v = intValue (key, value, 1, Integer.MAX_VALUE) ;
        if (apply) initMaxReqCompHigh = v ;
      } else if (key.equals (RMISWITCH)) {
        int v = switchValue (key, value) ;
        if (apply) initRmiSwitch = v ;
      } else if (key.equals (RMISTARTREGISTRY)) {
        int v = switchValue (key, value) ;
        if (apply) initRmiStartRegistry = v ;
      } else if (key.equals (RMIPORT)) {
        int v = intValue (key, value, 1, 65535) ;
        if (apply) initRmiPort = v ;
      } else if (key.equals (COMPPROPERTIESSETSWITCH)) {
        int v = switchValue (key, value) ;
        if (apply) initCompPropSetSwitch = v ;
      } else if (key.equals (COMPPROPERTIESGETSWITCH)) {
        int v = switchValue (key, value) ;
        if (apply) initCompPropGetSwitch = v ;
      } else if (key.equals (COMPLEVEL)) {
        int v = intValue (key, value, COMPLEVELBASIC, COMPLEVELDETAIL) ;
        if (apply) initCompLevel = v ;
      } else if (key.equals (COMPTRACELEVEL)) {
        int v = intValue (key, value, COMPLEVELBASIC, COMPLEVELDETAIL) ;
        if (apply) initCompTraceLevel = v ;
      } else if (key.equals (LOGLEVEL)) {
        int v = intValue (key, value, 0, Integer.MAX_VALUE) ;
        if (apply) initLogLevel = v ;
      } else if (key.equals (LOGFILEDIR)) {
        // The log directory and the partner exclusion list are taken as given, without checks.
        if (apply) initLogFileDir = value ;
      } else if (key.equals (KEYINSTRCHECK)) {
        int v = switchValue (key, value) ;
        if (apply) initInstrCheck = v ;
      } else if (key.equals (KEYPARTNEREXCL)) {
        if (apply) initPartnerExcl = value ;
      } else if (key.startsWith (CONSUMERPREFIX) && slash > CONSUMERPREFIX.length()) {
        String name = key.substring (CONSUMERPREFIX.length(), slash) ;
        String suffix = key.substring (slash) ;
        if (suffix.equals (CONSUMERSWITCH)) {
          int v = switchValue (key, value) ;
          if (apply) getConsumer (name).consumerSwitch = v ;
        } else if (suffix.equals (CONSUMERCLASS)) {
          if (apply) getConsumer (name).className = value ;
        } else if (suffix.equals (CONSUMERRESTART)) {
          int v = intValue (key, value, 0, Integer.MAX_VALUE) ;
          if (apply) getConsumer (name).restart = v ;
        }
      }
    }
  }

  // the consumer of this name; a new one is appended to the chain
  private static MonitorConsumer getConsumer (String name)
  {
    // Looks the consumer up by name in linked order. A new consumer becomes the tail, and the
    // first one created also becomes firstConsumer.
    MonitorConsumer consumer = MonitorConsumer.firstConsumer ;
    while (consumer != null && !consumer.name.equals (name)) consumer = consumer.succ ;
    if (consumer == null) {
      consumer = new MonitorConsumer (name) ;
      if (MonitorConsumer.lastConsumer != null) MonitorConsumer.lastConsumer.succ = consumer ;
      else MonitorConsumer.firstConsumer = consumer ;
      MonitorConsumer.lastConsumer = consumer ;
    }
    return consumer ;
  }

  private static int switchValue (String key, String value) throws MonitorException
  {
    // The comparison ignores case. Any other value, including null, throws MonitorException with
    // the key and value.
    if (VALUEON.equalsIgnoreCase (value)) return 1 ;
    if (VALUEOFF.equalsIgnoreCase (value)) return 0 ;
    throw new MonitorException (key + "=" + value) ;
  }

  private static int intValue (String key, String value, int min, int max) throws MonitorException
  {
    try {
      // Surrounding blanks are trimmed. A value that does not parse, a null value (which fails at
      // trim) and a value outside [min, max] all end in MonitorException; for example an RMI port
      // of 70000 exceeds 65535.
      int v = Integer.parseInt (value.trim()) ;
      if (v >= min && v <= max) return v ;
    } catch (RuntimeException exc) {}
    throw new MonitorException (key + "=" + value) ;
  }

  private static String switchString (int value)
  {
    // Any value other than 1 is rendered as off.
    return value == 1 ? VALUEON : VALUEOFF ;
  }

  // KEYPARTNEREXCL is "none", "all" or a comma separated list of partner names
  protected static boolean partnerExcluded (String name)
  {
    // "none" and "all" match without regard to case, but list entries are trimmed and compared
    // with case; for example "a, b" excludes "b" but not "B".
    String excl = initPartnerExcl ;
    if (excl == null || excl.equalsIgnoreCase (VALUENONE)) return false ;
    if (excl.equalsIgnoreCase (VALUEALL)) return true ;
    String[] names = excl.split (",") ;
    for (int i = 0 ; i < names.length ; i++) {
      if (names[i].trim().equals (name)) return true ;
    }
    return false ;
  }

//   log
  protected static void logWriteInfo (int level, String msg)
  {
    logWrite (level, "JARM Info: ", new String[] {msg}) ;
  }

  protected static void logWriteError (int level, String msg)
  {
    logWrite (level, "JARM Error: ", new String[] {msg}) ;
  }

  protected static void logWriteWarning (int level, String msg, String... details)
  {
    // The message becomes the first line, and each detail follows as a line of its own with the
    // same prefix.
    String[] lines = new String[details.length + 1] ;
    lines[0] = msg ;
    System.arraycopy (details, 0, lines, 1, details.length) ;
    logWrite (level, "JARM Warning: ", lines) ;
  }

  // one line per string to <initLogFileDir>/jarm.log, or to System.err without a directory
  private static void logWrite (int level, String prefix, String[] lines)
  {
    // A message is dropped when its level is above initLogLevel. Level 0 always passes, because
    // the log level is never below 0.
    if (level > initLogLevel) return ;
    synchronized (logLock) {
      String dir = initLogFileDir ;
      if (dir != null) {
        // Opens jarm.log in append mode for each call and closes it again. A successful write
        // returns, while an IOException while opening the file falls through to System.err.
        try (PrintWriter out = new PrintWriter (new FileWriter (new File (dir, "jarm.log"), true))) {
          for (int i = 0 ; i < lines.length ; i++) out.println (prefix + lines[i]) ;
          return ;
        } catch (IOException exc) {}
      }
      for (int i = 0 ; i < lines.length ; i++) System.err.println (prefix + lines[i]) ;
    }
  }

}
