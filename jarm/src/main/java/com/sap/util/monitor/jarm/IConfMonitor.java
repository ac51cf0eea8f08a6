/*
 * Holds the shared constants of the monitor configuration, which JarmJmxMonitorMBean and
 * IRmiMonitor inherit by extending this interface. It covers sentinel values, numeric codes for
 * ranking criteria, reset scopes, partner data forms, request states and overview depths, then
 * property keys, switch values and component levels. Each numeric group is its own code set
 * numbered from 0. The same number therefore means different things in different groups, and a
 * value only makes sense together with the group it was taken from.
 */
package com.sap.util.monitor.jarm;

/*
  Class: IConfMonitor
  Defines the configuration for the J2EE Application Response Measurement monitor (JARM).
  The monitor can be controlled via JMX, RMI and the property ConfMonitor.KEYMONITOR.
*/
public interface IConfMonitor
{

// symbolic constants
  public final static long UNDEFTIME = -1 ;
  /**
   * UNDEFDATA has the same -1 as UNDEFTIME but is an int, while NUMBERNOTSET below marks an unset
   * number with 0 instead.
   */
  public final static int UNDEFDATA = -1 ;
  public final static String UNDEFNAME = " " ;

  /**
   * UNDEFNAME, NAMENOTSET and NOCOMPACTIVE are all the same one-space string, so comparing a value
   * cannot tell which of them was meant.
   */
  public final static String NAMENOTSET = " " ;
  public final static int NUMBERNOTSET = 0 ;

  public final static String NOCOMPACTIVE = " " ;

  public final static int TOPGROSSTIME = 0 ;
  public final static int TOPNETTIME = 1 ;
  public final static int TOPOUTDATA = 2 ;
  public final static int TOPCALLNUM = 3 ;
  public final static int TOPACCGROSSTIME = 4 ;
  public final static int TOPGROSSCPUTIME = 5 ;
  public final static int TOPNETCPUTIME = 6 ;
  public final static int TOPGROSSALLOCMEM = 7 ;
  public final static int TOPNETALLOCMEM = 8 ;
  public final static int TOPGROSSTRANSFERBYTES = 9 ;
  public final static int TOPNETTRANSFERBYTES = 10 ;

  public final static int RESETALL = 0 ;
  public final static int RESETREQUESTS = 1 ;
  public final static int RESETCOMPONENTS = 2 ;
  public final static int RESETUSERS = 3 ;

  public final static int PARTNERRETURNOBJS = 0 ;
  public final static int PARTNERRETURNPROPS = 1 ;

  public final static int REQOK = 0 ;
  public final static int REQCOMPNOTCLOSED = 1 ;
  public final static int REQCOMPTOOMANYLOW = 2 ;
  public final static int REQCOMPTOOMANYHIGH = 3 ;

  /**
   * ALL and HEADER are 1 and 2 here but 2 and 1 in IJarmDataRecipient's REQUESTALL and
   * REQUESTHEADER, while NONE is 0 in both, so the two sets do not share values for the same
   * choice.
   */
  public final static int REQOVERVIEWNONE = 0 ;
  public final static int REQOVERVIEWALL = 1 ;
  public final static int REQOVERVIEWHEADER = 2 ;

  // property keys
  public final static String MONITORPREFIX               = "jarm/" ;
  /**
   * CONSUMERSWITCH, CONSUMERCLASS and CONSUMERRESTART begin with a slash and are suffixes, not
   * complete keys like KEYMONITOR.
   */
  public final static String CONSUMERPREFIX              = "jarm/consumer/" ;
  public final static String CONSUMERSWITCH              = "/switch" ;
  public final static String CONSUMERCLASS               = "/class" ;
  public final static String CONSUMERRESTART             = "/restart" ;
  public final static String KEYMONITOR                  = "jarm/switch" ;
  public final static String KEYMAXREQCOMPLOW            = "jarm/maxreqcomplow" ;
  public final static String KEYMAXREQCOMPHIGH           = "jarm/maxreqcomphigh" ;
  public final static String KEYVERSION                  = "jarm/version" ;
  public final static String TRACESWITCH                 = "jarm/tracemode/switch" ;
  public final static String RMIPREFIX                   = "jarm/rmi/" ;
  public final static String RMISWITCH                   = "jarm/rmi/switch" ;
  public final static String RMISTARTREGISTRY            = "jarm/rmi/startregistry" ;
  public final static String RMIPORT                     = "jarm/rmi/port" ;
  public final static String COMPPROPERTIESSETSWITCH     = "jarm/comp/properties/set/switch" ;
  public final static String COMPPROPERTIESGETSWITCH     = "jarm/comp/properties/get/switch" ;

  public final static String COMPLEVEL                   = "jarm/comp/level" ;
  public final static String COMPTRACELEVEL              = "jarm/comp/trace/level" ;
  public final static String LOGLEVEL                    = "jarm/log/level" ;
  public final static String LOGFILEDIR                  = "jarm/log/dir" ;
  public final static String KEYINSTRCHECK               = "jarm/instrumentation/check" ;
  public final static String KEYPARTNEREXCL              = "jarm/partner/exclude" ;

  public final static String VALUEON                     = "on" ;
  public final static String VALUEOFF                    = "off" ;
  public final static String VALUEALL                    = "all" ;
  public final static String VALUENONE                   = "none" ;

  /**
   * These use the same values 0 to 2 as LEVELBASIC to LEVELDETAIL in IJarmListener.
   */
  public final static int COMPLEVELBASIC = 0 ;
  public final static int COMPLEVELMEDIUM = 1 ;
  public final static int COMPLEVELDETAIL = 2 ;

}
