package com.sap.util.monitor.jarm;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 *    Client-side RMI stub of RmiMonitor. Each method forwards the call to the
 * remote object through the remote reference.
 */
public final class RmiMonitor_Stub
    extends RemoteStub
    implements IRmiMonitor, Remote
{
    /**
     * Fixed serial version for the stub's serialized form. Stubs travel between JVMs, so both
     * sides must agree on this value, or deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Holds one reflective Method per remote operation. Each is resolved once in the static
     * initializer and passed to RemoteRef.invoke on every call.
     */
    private static java.lang.reflect.Method $method_getApplThreads_0;
    private static java.lang.reflect.Method $method_getComponents_1;
    private static java.lang.reflect.Method $method_getMonitorSwitch_2;
    private static java.lang.reflect.Method $method_getProperties_3;
    private static java.lang.reflect.Method $method_getSummaryOfRequests_4;
    private static java.lang.reflect.Method $method_getTopComponents_5;
    private static java.lang.reflect.Method $method_getTopRequests_6;
    private static java.lang.reflect.Method $method_getTopUsers_7;
    private static java.lang.reflect.Method $method_resetMonitorData_8;
    private static java.lang.reflect.Method $method_setMonitorOff_9;
    private static java.lang.reflect.Method $method_setMonitorOn_10;
    private static java.lang.reflect.Method $method_setProperties_11;
    /**
     * Caches Class objects on first use, so each name goes through Class.forName at most once
     * during initialization.
     */
    static java.lang.Class class$com$sap$util$monitor$jarm$IRmiMonitor;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$java$util$Properties;

    static {
        // Each lookup lists the parameter types in declaration order. They must match IRmiMonitor
        // exactly, since getMethod matches name and parameter types together.
        try {
            // The conditional reads the cached Class if it is set. Otherwise it loads the Class
            // through class$ and stores it for the following lookups.
            $method_getApplThreads_0 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getApplThreads", new java.lang.Class[] {});
            $method_getComponents_1 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getComponents", new java.lang.Class[] {int.class, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), int.class});
            $method_getMonitorSwitch_2 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getMonitorSwitch", new java.lang.Class[] {});
            $method_getProperties_3 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getProperties", new java.lang.Class[] {});
            $method_getSummaryOfRequests_4 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getSummaryOfRequests", new java.lang.Class[] {int.class});
            $method_getTopComponents_5 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getTopComponents", new java.lang.Class[] {int.class, int.class, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), int.class});
            $method_getTopRequests_6 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getTopRequests", new java.lang.Class[] {int.class, int.class, int.class, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), int.class});
            $method_getTopUsers_7 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("getTopUsers", new java.lang.Class[] {int.class, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), int.class});
            $method_resetMonitorData_8 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("resetMonitorData", new java.lang.Class[] {int.class});
            $method_setMonitorOff_9 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("setMonitorOff", new java.lang.Class[] {});
            $method_setMonitorOn_10 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("setMonitorOn", new java.lang.Class[] {});
            $method_setProperties_11 = (class$com$sap$util$monitor$jarm$IRmiMonitor != null ? class$com$sap$util$monitor$jarm$IRmiMonitor : (class$com$sap$util$monitor$jarm$IRmiMonitor = class$("com.sap.util.monitor.jarm.IRmiMonitor"))).getMethod("setProperties", new java.lang.Class[] {(class$java$util$Properties != null ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties")))});
        }
        catch (java.lang.NoSuchMethodException e) {
            // If IRmiMonitor lacks any of these signatures, class initialization fails with this
            // error. The whole stub class then becomes unusable, instead of a single call failing
            // later.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public RmiMonitor_Stub(RemoteRef __ref) {
        // The remote reference identifies the server endpoint and object. Every method below calls
        // invoke on it through the inherited ref field.
        super(__ref);
    }
    
    /**
     *    Method will be called from the monitor client to receive the info of
     * the Java threads. In the info objects of type ApplThreadOverview are
     * stored the implementation classes of the Java threads. The thread
     * reference myThread of each entry is reset by the server before the list
     * is returned.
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
    // methods from remote interfaces
    // implementation of getApplThreads()
    public com.sap.util.monitor.jarm.ApplThreadOverview[] getApplThreads() throws java.rmi.RemoteException {
        try {
            // The last argument is the method hash that the server uses to select the method, and
            // it depends on the method's name and signature. Changing a signature in IRmiMonitor
            // without a matching hash makes the call fail on the server. Null stands for an empty
            // argument list.
            java.lang.Object $result = ref.invoke(this, $method_getApplThreads_0, null, -8890550801324117981L);
            // The cast fails only if the server returns another type. A null result passes through
            // as null.
            return ((com.sap.util.monitor.jarm.ApplThreadOverview[]) $result);
        }
        catch (java.lang.RuntimeException e) {
            // Unchecked exceptions are rethrown unchanged. This clause must stay before the
            // Exception clause, or they would be wrapped.
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            // RemoteException covers transport failures and server-side remote errors. It is
            // declared by the interface and so passes through untouched.
            throw e;
        }
        catch (java.lang.Exception e) {
            // Any other checked exception is not declared by this interface method. It is
            // therefore wrapped in UnexpectedException, which is itself a RemoteException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     *    Method to create an overview list of type ComponentOverview containing
     * all components of an application, which satisfy the input parameter
     * conditions. Only the information of the components are stored in the
     * profile, which are identified by a component name pattern
     * (namePattern), containing wildcards '*' and '?' and a search type
     * (searchType). The list contains up to maxEntries number of entries.
     *
     *
     * @param   searchType   indicator for the search of component results
     *          possible = 0: all(default)
     *          1: subcomponent name(be careful: wildcard '*' is always used)
     * @param   namePattern  component name pattern
     * @param   maxEntries   number of entries in the list
     *
     * @exception  java.rmi.RemoteException
     */
    // implementation of getComponents(int, String, int)
    public com.sap.util.monitor.jarm.ComponentOverview[] getComponents(int $param_int_1, java.lang.String $param_String_2, int $param_int_3) throws java.rmi.RemoteException {
        try {
            // The ints are boxed into Integer because invoke takes an Object array. The array
            // order must match the parameter order used for the Method lookup.
            java.lang.Object $result = ref.invoke(this, $method_getComponents_1, new java.lang.Object[] {new java.lang.Integer($param_int_1), $param_String_2, new java.lang.Integer($param_int_3)}, 3146304653808675995L);
            return ((com.sap.util.monitor.jarm.ComponentOverview[]) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getMonitorSwitch()
    public boolean getMonitorSwitch() throws java.rmi.RemoteException {
        try {
            java.lang.Object $result = ref.invoke(this, $method_getMonitorSwitch_2, null, 195105635916960489L);
            // The result arrives as a Boolean and is unwrapped here, so a null result would throw
            // NullPointerException.
            return ((java.lang.Boolean) $result).booleanValue();
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     *    Method to retrieve the current configuration of the monitor properties.
     *
     * @exception   java.rmi.RemoteException
     */
    // implementation of getProperties()
    public java.util.Properties getProperties() throws java.rmi.RemoteException {
        try {
            // Properties is returned by value, so the client gets its own deserialized copy.
            java.lang.Object $result = ref.invoke(this, $method_getProperties_3, null, 6672352354970976945L);
            return ((java.util.Properties) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     *    Method to create an object of type RequestSummary, which contains
     * global information of the requests processed since the
     * deployment of the monitor.
     *
     * @param  errorType   number of request errors.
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
    // implementation of getSummaryOfRequests(int)
    public com.sap.util.monitor.jarm.RequestSummary getSummaryOfRequests(int $param_int_1) throws java.rmi.RemoteException {
        try {
            // Passes a single boxed argument. As in every call here, the hash must match this
            // exact signature.
            java.lang.Object $result = ref.invoke(this, $method_getSummaryOfRequests_4, new java.lang.Object[] {new java.lang.Integer($param_int_1)}, -7513100088616103637L);
            return ((com.sap.util.monitor.jarm.RequestSummary) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     *    Method to create an overview list of type ComponentOverview containing
     * all components of an application, which satisfy the input parameter
     * conditions. Only the information of the components are stored in the
     * profile, which are identified by an application name pattern
     * (namePattern), containing wildcards '*' and '?' and a type of request
     * errors (errorType), and an information criterion (columnCrit). The list
     * contains up to maxEntries number of entries.
     *
     * @param  columnCrit   criterion number of identification
     *         possible = 0: component
     *                    1: container
     *                    2: user
     *                    3: maxExectime (default)
     *                    4: avgExectime
     *                    5: processedRequests
     * @param  errorType    indicator for displayable component results
     *         possible = 0: all(default)  1: succ.  2: warn.  3: stop. 4: other
     * @param  namePattern  component name pattern
     * @param  maxEntries   number of entries in the list
     *
     * @exception   java.rmi.RemoteException
     */
    // implementation of getTopComponents(int, int, String, int)
    public com.sap.util.monitor.jarm.ComponentOverview[] getTopComponents(int $param_int_1, int $param_int_2, java.lang.String $param_String_3, int $param_int_4) throws java.rmi.RemoteException {
        try {
            // Passes four arguments in interface order: two boxed ints, the pattern string (which
            // may be null), then the boxed entry limit.
            java.lang.Object $result = ref.invoke(this, $method_getTopComponents_5, new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2), $param_String_3, new java.lang.Integer($param_int_4)}, -1070815943847620062L);
            return ((com.sap.util.monitor.jarm.ComponentOverview[]) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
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
     * @param  errorType     number of request errors.
     * @param  namePattern   application name pattern.
     * @param  maxEntries    maximum number of entries in the profile.
     *
     * @exception   java.rmi.RemoteException
     */
    // implementation of getTopRequests(int, int, int, String, int)
    public com.sap.util.monitor.jarm.RequestOverview[] getTopRequests(int $param_int_1, int $param_int_2, int $param_int_3, java.lang.String $param_String_4, int $param_int_5) throws java.rmi.RemoteException {
        try {
            // Passes five arguments: three boxed ints, the pattern string and the boxed entry
            // limit, matching getTopRequests(int, int, int, String, int).
            java.lang.Object $result = ref.invoke(this, $method_getTopRequests_6, new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2), new java.lang.Integer($param_int_3), $param_String_4, new java.lang.Integer($param_int_5)}, 1234143682903416625L);
            return ((com.sap.util.monitor.jarm.RequestOverview[]) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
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
    // implementation of getTopUsers(int, String, int)
    public com.sap.util.monitor.jarm.UserOverview[] getTopUsers(int $param_int_1, java.lang.String $param_String_2, int $param_int_3) throws java.rmi.RemoteException {
        try {
            // Passes the boxed criterion, the pattern string and the boxed limit, in the order of
            // getTopUsers(int, String, int).
            java.lang.Object $result = ref.invoke(this, $method_getTopUsers_7, new java.lang.Object[] {new java.lang.Integer($param_int_1), $param_String_2, new java.lang.Integer($param_int_3)}, 3622264602209420011L);
            return ((com.sap.util.monitor.jarm.UserOverview[]) $result);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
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
    // implementation of resetMonitorData(int)
    public void resetMonitorData(int $param_int_1) throws java.rmi.RemoteException {
        try {
            // The operation is void, so the value returned by invoke is ignored.
            ref.invoke(this, $method_resetMonitorData_8, new java.lang.Object[] {new java.lang.Integer($param_int_1)}, -7564470627978474993L);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /*----------------------- Monitor Configuration Services  -------------------*/
    // implementation of setMonitorOff()
    public void setMonitorOff() throws java.rmi.RemoteException {
        try {
            // The operation takes no parameters, so null is passed in place of the argument array.
            ref.invoke(this, $method_setMonitorOff_9, null, 4263834034304158260L);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of setMonitorOn()
    public void setMonitorOn() throws java.rmi.RemoteException {
        try {
            // Same shape as setMonitorOff, with its own Method and hash. No argument array and no
            // result.
            ref.invoke(this, $method_setMonitorOn_10, null, -3748333254922523310L);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     *    Definition of the new configuration of the monitor properties. These
     * properties are deployable.
     *
     * @param     $param_Properties_1  set of monitor configuration properties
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
    // implementation of setProperties(Properties)
    public void setProperties(java.util.Properties $param_Properties_1) throws com.sap.util.monitor.jarm.MonitorException, java.rmi.RemoteException {
        try {
            // The Properties object is serialized to the server, so later changes by the caller do
            // not reach it.
            ref.invoke(this, $method_setProperties_11, new java.lang.Object[] {$param_Properties_1}, 6346932169285354983L);
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.sap.util.monitor.jarm.MonitorException e) {
            // setProperties declares MonitorException, so this clause must come before the generic
            // one. Without it, a configuration error would reach the caller wrapped in
            // UnexpectedException.
            throw e;
        }
        catch (java.lang.Exception e) {
            // Only checked exceptions other than RemoteException and MonitorException end up here.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // class/array utilities
    static java.lang.Class class$(java.lang.String $className) {
        try {
            // The one-argument Class.forName loads through the class loader of the calling class,
            // here this stub.
            return java.lang.Class.forName($className);
        }
        catch (java.lang.ClassNotFoundException $ex) {
            // A missing class becomes an Error, which aborts static initialization of the stub.
            // The message is taken from the ClassNotFoundException.
            throw new java.lang.NoClassDefFoundError($ex.getMessage());
        }
    }
}
