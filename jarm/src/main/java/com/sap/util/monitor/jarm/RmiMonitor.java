package com.sap.util.monitor.jarm;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 *    RmiMonitor implements the main remote interface of the JARM package. Its
 * implementation is a layer between the RMI calls and the implementation of the
 * overview and configuration interfaces.
 */

class RmiMonitor extends UnicastRemoteObject implements IRmiMonitor{



    /*-------------------------------------------------------------------------*/
    /*                                public:                                  */
    /*-------------------------------------------------------------------------*/



    /**
     *    Minimal Constructor.
     */

    public RmiMonitor() throws RemoteException{

        // The no-argument UnicastRemoteObject constructor exports this object on an anonymous
        // port, so it can accept remote calls as soon as construction returns. A failed export
        // surfaces as the RemoteException declared here.
        super();
    }



/*------------------------- Monitor Data Services -------------------------- */



    /**
     *    Method will be called from the monitor client to receive the info of
     * the Java threads. In the info objects of type ApplThreadOverview are
     * stored the implementation classes of the Java threads. The thread
     * reference myThread of each entry is reset before the list is returned.
     *
     * @see ApplThreadOverview
     *
     * @return  Java threads information for the current client.
     *
     *          <p><code>ApplThreadOverview[] sThreads;</code></p>
     *
     *          <p><code>sThreads = monitor.getApplThreads();</code></p><br>
     *          <p><code>for(i = 0; i &lt; sThreads.length; i++){</code></p><br>
     *          <p><code>&nbsp;&nbsp;System.out.println(sThreads[i].adminInfo...)</code></p>
     *          <p><code>}</code></p>
     *
     * @exception   java.rmi.RemoteException
     */

    public ApplThreadOverview[] getApplThreads() throws RemoteException
    {
        // Holds the array obtained from OverviewMonitor. The entries are changed in place below,
        // not copied.
        ApplThreadOverview[] thOverview; // local overview

        thOverview = OverviewMonitor.getApplThreads();
        // A null result from OverviewMonitor reaches the client as null, so callers must check for
        // it before reading length.
        if(thOverview == null){
            return null;
        }
        // Every element must be non-null here, or a NullPointerException is thrown before anything
        // is returned. The loop clears myThread on each entry so that field is not marshalled to
        // the client.
        for (int n = 0, nLength = thOverview.length; n < nLength; n++) {
            // The entries are modified, not copied. If OverviewMonitor hands out its own objects,
            // their myThread is cleared there as well.
            thOverview[n].myThread = null;
        }
        return(thOverview);
    }



    /**
     *    Method to create an overview list of type RequestOverview. The list
     * will contain all requests of the application satisfying the input
     * parameter conditions. The retOverview variable identifies what type of
     * request results should be kept in the profile, see
     * RequestOverview.errorType. Only the information of the requests are
     * requesttypeRequestOverview.errorTypes, which are identified by an
     * application name pattern(namePattern), containing wildcards '*' and '?'
     * and number of request errors partnerType, are stored in the profile up to
     * a defined number(maxEntries).The order of the entries of the list is
     * defined by the comparison of an information criterion(rowCrit).
     *
     * @param  retOverview   indicator for displayable request results.
     *
     *         possible = 0: all(default)  1: succ.  2: warn.  3: stop. 4: other
     *
     *         <p><code>RequestOverview[] userReq;</code></p>
     *
     *         <p><code>userReq=
     *         monitor.getTopRequests(2,3,2,"*",10);
     *         </code</p><br>
     *         <p><code>for(i = 0; i &lt; userReq.length; i++){</code></p><br>
     *         <p><code>&nbsp;&nbsp;System.out.println(userReq[i].userName...)</code></p>
     *         <p><code>}</code></p>
     *
     * @param  rowCrit       number of sort criteria
     *         0 applicationName; 1 requestType; 2 userName; 3 processedRequests;
     *         4 maxExectime;     5 minExectime; 6 avgExectime.
     * @param  partnerData   PARTNERRETURNOBJS or PARTNERRETURNPROPS: how partner data is returned.
     * @param  namePattern   application name pattern.
     * @param  maxEntries    maximum number of entries in the profile.
     *
     * @exception   java.rmi.RemoteException
     */

    public RequestOverview[] getTopRequests(
      int retOverview,
      int rowCrit,
      int partnerData,
      String namePattern,
      int maxEntries) throws RemoteException
    {
        // Pure delegation. The five arguments are forwarded unchanged and in the same order, with
        // no range check of the criterion or error codes listed above.
        return(OverviewMonitor.getTopRequests(
                retOverview,rowCrit,partnerData,namePattern,maxEntries));
    }



    /**
     *    Method to create an object of type RequestSummary, which contains
     * global information of the requests processed since the
     * deployment of the monitor.
     *
     * @param  partnerData   PARTNERRETURNOBJS or PARTNERRETURNPROPS: how partner data is returned.
     *
     * @return  request information
     *
     *          <p><code>RequestSummary reqSummary;</code></p>
     *
     *          <p><code>reqSummary=
     *          monitor.getSummaryOfRequests(2);
     *          </code</p><br>
     *          <p><code>System.out.println(reqSummary.maxExectime);</code></p>
     *
     * @exception   java.rmi.RemoteException
     */

    public RequestSummary getSummaryOfRequests(int partnerData) throws RemoteException
    {
        // partnerData is forwarded unchecked. The returned summary, including null, is marshalled to
        // the client as it is.
        return(OverviewMonitor.getSummaryOfRequests(partnerData));
    }



    /**
     *    Method to create an overview list of type ComponentOverview containing
     * all components of an application, which satisfy the input parameter
     * conditions. Only the information of the components are stored in the
     * profile, which are identified by a component name pattern
     * (namePattern), containing wildcards '*' and '?', with partner data as
     * partnerData asks. The list contains up to maxEntries number of entries.
     *
     *
     * @param   partnerData  PARTNERRETURNOBJS or PARTNERRETURNPROPS: how partner data is returned.
     * @param   namePattern  component name pattern
     * @param   maxEntries   number of entries in the list
     *
     * @exception  java.rmi.RemoteException
     */

    public ComponentOverview[] getComponents(int partnerData,
    	                String namePattern, int maxEntries) throws RemoteException
    {
        // partnerData, namePattern and maxEntries pass through without validation. A null
        // namePattern reaches OverviewMonitor unchanged.
        return(OverviewMonitor.getComponents(partnerData,
      	                                         namePattern,maxEntries));
    }



    /**
     *    Method to create an overview list of type ComponentOverview containing
     * all components of an application, which satisfy the input parameter
     * conditions. Only the information of the components are stored in the
     * profile, which are identified by an application name pattern
     * (namePattern), containing wildcards '*' and '?', with partner data as
     * partnerData asks, and an information criterion (columnCrit). The list
     * contains up to maxEntries number of entries.
     *
     * @param  columnCrit   criterion number of identification
     *         possible = 0: component
     *                    1: container
     *                    2: user
     *                    3: maxExectime (default)
     *                    4: avgExectime
     *                    5: processedRequests
     * @param  partnerData  PARTNERRETURNOBJS or PARTNERRETURNPROPS: how partner data is returned.
     * @param  namePattern  component name pattern
     * @param  maxEntries   number of entries in the list
     *
     * @exception   java.rmi.RemoteException
     */

    public ComponentOverview[] getTopComponents(int columnCrit,
     	     int partnerData, String namePattern, int maxEntries) throws RemoteException
    {
        // Argument order is columnCrit, partnerData, namePattern, maxEntries. The two leading ints
        // would still compile if swapped, so the order must be kept by hand.
        return(OverviewMonitor.getTopComponents(columnCrit,
              	                           partnerData,namePattern,maxEntries));
    }



	/**
	 *  Reset global monitor data. Possibly scope for reset are:
	 *    the CUMMULATIVE TIME (of Monitor On) if resetTime == 0, i.e.
	 *                       processed requests,
	 *    the IDLE TIME if resetTime == 1.
	 *  There is no special handling of the specified scope.
	 *
	 * @param  resetTime   = 0 for cummulative data; = 1 for idle time data.
	 *
	 * @exception   java.rmi.RemoteException
	 */

	public void     resetMonitorData(int resetTime) throws RemoteException
	{
		 // Only the values 0 and 1 are documented, but other values reach OverviewMonitor without
		 // any check at this layer.
		 OverviewMonitor.resetMonitorData(resetTime);
	}



    /**
     *    Method to create an overview list of type UserOverview containing all
     * users of an application, which satisfy the input parameter conditions.
     * Only the information of the users are stored in the profile, which are
     * identified by an application name pattern (namePattern), containing
     * wildcards '*' and '?' and a number of an information criterion
     * (columnCrit). The order of the entries of the list is defined by the
     * comparison of an information criterion(columnCrit). The list can contain
     * up to maxEntries number of entries.
     *
     * @param  columnCrit   criterion number of identification
     *         possible = 0: user
     *                    1: maxExectime (default)
     *                    2: avgExectime
     *                    3: processedRequests
     * @param  namePattern  user name pattern
     * @param  maxEntries   number of entries in the list
     *
     * @exception   java.rmi.RemoteException
     */


    public UserOverview[] getTopUsers(int columnCrit,
   	     String namePattern, int maxEntries) throws RemoteException
    {
        // Same pass-through rule as the other overview calls: no validation, and the array or null
        // goes back to the client unchanged.
        return(OverviewMonitor.getTopUsers(columnCrit,namePattern,maxEntries));
    }



/*----------------------- Monitor Configuration Services  -------------------*/



    public void setMonitorOn() throws RemoteException
    {
        // The call carries no client identity, so switching on is not scoped to the calling
        // client.
        ConfMonitor.setMonitorOn();
    }



    /**
     * Counterpart of setMonitorOn. It likewise carries no client identity, so switching off is not
     * scoped to the caller.
     */
    public void setMonitorOff() throws RemoteException
    {
        ConfMonitor.setMonitorOff();
    }



    public boolean getMonitorSwitch() throws RemoteException
    {
        // The boolean crosses RMI as a Boolean, which the stub unwraps.
        return(ConfMonitor.getMonitorSwitch());
    }



    /**
     *    Method to retrieve the current configuration of the monitor properties.
     *
     * @exception   java.rmi.RemoteException
     */

    public Properties getProperties() throws RemoteException
    {
        // The Properties object is serialized to the client, so changes the client makes to it do
        // not affect the server. Only setProperties applies a new configuration.
        return(ConfMonitor.getProperties());
    }



    /**
     *    Definition of the new configuration of the monitor properties. These
     * properties are deployable.
     *
     * @param     props  set of monitor configuration properties
     *
     *   Property objects are referring the following class members
     *   monitorfile: monitor file name string without suffix .jarm
     *   maxthreads: maximum number of observed threads
     *   detailthreads: number of allowed details for observed threads
     *   maxprofiles: maximum number of profiles
     *   detailprofiles: maximum number of details for custom profiles
     *   cpuswitch: 0 or 1
     *   freemembytes: determines the free mem value as signal for garbage collection
     *   gcoldspace: minimum requested new size of old object space
     *   gcobjspace: minimum requested new size of object space after gc
     *   minfreemembytes: minimum lower interval free byte value for error profile creation
     *   profperiod: sleep interval between the profile calls
     *   monitorswitch: 1 if monitor startup starts monitor, else 0
     *   maxerrorprofiles: maximum number of error profiles
     *   maxdetailerrorprofiles: maximum number of details for error profiles
     *   erroralertrequest: maximum of processed requests without error
     *   gcwaittime: estimated garbage collection time in ms
     *   exectimealert: maximum execution time of a request (in ms)
     *
     *
     * @exception   MonitorException   if properties are wrong.
     * @exception   java.rmi.RemoteException
     */
     public void setProperties (Properties props)
                               throws MonitorException, RemoteException
    {
        // A MonitorException from ConfMonitor reaches the client with its own type, because the
        // stub rethrows it as a declared exception.
        ConfMonitor.setProperties(props);
    }

}
