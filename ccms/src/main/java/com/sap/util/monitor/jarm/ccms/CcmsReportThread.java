/*
 * Connects to the monitoring agent and then, in a loop, reads request, component and user
 * statistics from OverviewMonitor and writes them into a tree of monitoring nodes under a root
 * named after the server, sleeping the configured time between passes. On the first pass
 * writeToSharedMemory deletes any root already registered under that name, builds the fixed node
 * tree and keeps the nodes in instance fields, which later passes reuse. Each pass fills the
 * summary node, then the component, request and user top lists, and pads each list to MAX_RESULTS
 * rows with zero entries. Errors inside the set methods are printed and swallowed; only an
 * exception caught by writeToSharedMemory's own try ends the loop, and the agent is then
 * disconnected.
 */
package com.sap.util.monitor.jarm.ccms;

import com.sap.mona.api.AlertValue;
import com.sap.mona.api.JMonException;
import com.sap.mona.api.MonitoringAgent;
import com.sap.mona.api.MonitoringNode;
import com.sap.mona.api.MonitoringNodeProperties;
import com.sap.mona.api.NodeFactory;
import com.sap.mona.api.ObjectNode;
import com.sap.mona.api.PerformanceProperties;
import com.sap.mona.api.RootNode;
import com.sap.mona.api.StatusProperties;
import com.sap.mona.api.SummaryNode;
import com.sap.mona.api.T100Message;
import com.sap.util.monitor.jarm.ComponentOverview;
import com.sap.util.monitor.jarm.IConfMonitor;
import com.sap.util.monitor.jarm.OverviewMonitor;
import com.sap.util.monitor.jarm.RequestOverview;
import com.sap.util.monitor.jarm.RequestSummary;
import com.sap.util.monitor.jarm.UserOverview;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * Purpose : Retrieves all Requests related information from JARM
 * 		     and puts them to shared memory.
 *
 */
public class CcmsReportThread implements Runnable {


	/**
	 * Its nodePropArray supplies the properties of every node created here, picked by a fixed
	 * index per node, so changing an index changes how that node is configured.
	 */
	private static NodeProperties nProp = new NodeProperties();
	private static CcmsConfiguration prop = new CcmsConfiguration();
	/**
	 * Used as the result limit passed to each OverviewMonitor top-list query and as the row count
	 * each list is padded up to. Rows beyond it are written only if a query returns more entries.
	 */
	final static int MAX_RESULTS = 10 ;
	/**
	 * A component row gets 17 fixed attributes plus the "Properties" header line from
	 * insertPropertiesAt, 18 in all. deleteComponentProperties deletes every sub-node at position
	 * 18 or later, which is where the property lines sit.
	 */
	final static int DEFAULT_COMPONENT_SIZE = 18;
	/**
	 * The same message object is attached to every node and attribute this class creates.
	 */
	final static T100Message T100_RA35 = new T100Message("RA",35);

	/**
	 * While true, writeToSharedMemory deletes any same-named root and builds the node tree. It is
	 * cleared only after every node has been created.
	 */
	static boolean firstTime = true;

	/**
	 * Labels of the Request Summary attributes. setReqSummaryAttributeValues picks them by the
	 * index noted beside each entry, so reordering the array changes which value each label shows.
	 */
	static String[] nodeNamesS = {
			"Accumulated outbound data",			//0
			"Accumulated response time", 			//1
			"Average outbound data", 				//2
			"Average time of a request",			//3
			"Requests per second",					//4
			"Number of requests",					//5
			"Requests providing outbound data",		//6
			"Req. providing correct monitor data",	//7
			"Req. with not correctly closed component",			//8
			"Req. closed due to too many components",		//9
			"Comp. calls made for all requests",	//10
			"Avg. comp. calls made per request",	//11
			"Users making requests",				//12
			"Users making requests (since last reset)",	//13
			"Requests running with level 0",		//14
			"Requests running with level 1",		//15
			"Requests running with level 2",		//16
			"Accumulated Cpu time",					//17
			"Average Cpu time of a request"			//18
	};

	/**
	 * Labels for the request top-list rows. Entry 0 is the prefix of each row node's name, and the
	 * others name that row's attributes by index.
	 */
	static String[] nodeNamesR = {
			"Top request ", 						//0
			"Request name", 						//1
			"User", 								//2
			"Request time",							//3
			"Request timestamp", 					//4
			"Request out data", 					//5
			"Status", 								//6
			"Nb of Components",    					//7
			"Component (Max Time)",					//8
			"Max Time", 							//9
			"Component (Max Data)",					//10
			"Max Data", 							//11
			"Description",							//12
			"Level",								//13
			"Request Cpu time",						//14
			"Component (Max Cpu Time)",				//15
			"Max Cpu time"							//16
	};

	/**
	 * One entry per request top list, matching the switch cases in setTopRequestsValues. Each
	 * entry is inserted into the row name, for example "Top request req time #1".
	 */
	static String[] loopReq = {"req time", "out"};



	/**
	 * Labels for the component top-list rows. Entry 0 prefixes the row name, and entries 1 to 18
	 * name the attributes that setTopComponentsValues writes by index.
	 */
	static String[] nodeNamesC = {
			"Top component ", 						//0
			"Component name", 						//1
			"Gross time", 							//2
			"Avg. gross time",						//3
			"Net time", 							//4
			"Avg. net time",						//5
			"Out data", 							//6
			"Avg. out data", 						//7
			"Calls", 								//8
			"Comp gross time provided", 			//9
			"Comp net time provided", 				//10
			"Comp data provided", 					//11
			"Description",							//12
			"Properties calls", 					//13
			"Properties", 							//14
			"Gross Cpu time",						//15
			"Net Cpu time",							//16
			"Avg. gross Cpu time",					//17
			"Avg. net Cpu time" 					//18

	};

	/**
	 * Six list keys, matching cases 0 to 5 of the switch in setTopComponentsValues. They give row
	 * names such as "Top component avg gross #3".
	 */
	static String[] loopComp = {"avg gross", "avg net", "out", "calls",
		"avg gross cpu", "avg net cpu"};

	/**
	 * Labels for the user top-list rows. Entry 0 prefixes each row name, as in "Top user calls
	 * #10".
	 */
	static String[] nodeNamesU = {
			"Top user ", 							//0
			"User name", 							//1
			"Num Request", 							//2
			"Total time", 							//3
			"Avg time",    							//4
			"First Request", 						//5
			"Last Request" 							//6
	};
	/**
	 * One key per user top list, in the same order as the sort criteria chosen in
	 * setTopUsersValues.
	 */
	static String[] loopUser = {"avg", "total", "calls"};

 // Retrieves the reports of the JARM modules and writes them to the shared memory.



	RootNode root;
	/**
	 * These fields are set on the first pass and reused on every later pass. Each *Manager node
	 * groups one overview under root, and each msg* node is the parent of one top list's rows.
	 */
	SummaryNode requestOvManager;
	SummaryNode msgReqTimeObject;
	SummaryNode msgReqOutObject;

	SummaryNode componentTextManager;
	SummaryNode msgCompGtObject;
	SummaryNode msgCompNtObject;
	SummaryNode msgCompOutObject;
	SummaryNode msgCompCallObject;
	SummaryNode msgCompGtCpuObject;
	SummaryNode msgCompNtCpuObject;

	SummaryNode userTextManager;
	SummaryNode msgUserGtObject;
	SummaryNode msgUserAccObject;
	SummaryNode msgUserCallObject;

	/**
	 * Object node that holds the request summary attributes directly, with no row nodes beneath
	 * it.
	 */
	ObjectNode requestSummaryManager;

	/**
	 * Connects to the monitoring agent and periodically writes the reports
	 * until writing fails or the thread is interrupted.
	 */
	public void run() {

		CcmsConfiguration.setProperties();
		
		// Connect to Mona
		try {
			// If connecting fails, run prints the error and returns at once, without entering the
			// loop and without calling disconnect.
			MonitoringAgent.connect();
		}
		catch (Exception e) {
			System.out.println("****** Error while connecting to the Monitoring Agent *****");
			e.printStackTrace();
			return;
		}

		// Enter into the main loop
		try {
			// The loop has only two exits: writeToSharedMemory returning false, or an interrupt
			// during the sleep.
			while (true) {
				if (!writeToSharedMemory()) {
					break;
				}
				// The sleep between passes sets the refresh interval. Interrupting the thread here
				// raises InterruptedException, which ends the loop.
				Thread.sleep(CcmsConfiguration.getSleepTime());
			}
		}
		catch (InterruptedException ie) {
			// interrupted: leave the loop, the agent is disconnected below
		}
		finally {
			// Disconnect to Mona
			try {
				// Runs after either exit from the loop. A failure to disconnect is printed but not
				// rethrown.
				MonitoringAgent.disconnect();
			}
			catch (Exception e) {
				System.out.println("***** Error while disconnecting to the Monitoring Agent *****");
				e.printStackTrace();
			}
		}
	}


	/**
	 * Creates a status-line attribute under parent and reports it GREEN with textContent as its
	 * text. A 45-character name keeps its first 40 characters, and a null name is passed on
	 * unchanged.
	 */
	public void insertStatusLineAttribute (ObjectNode parent, String textName, String textContent)
	throws JMonException {
		//in a ObjectNode each attribute has a specific text.
		//Only 40 characters are available as text in the Visualizer, truncate if necessary.
		if (textName != null && textName.length() > 40)
			textName = textName.substring(0,40);

		// The status is always GREEN; only the text differs between calls.
		NodeFactory.createStatusLineAttribute (parent, textName, T100_RA35, new StatusProperties("Default Status Properties"))
				.report(AlertValue.GREEN,textContent);
	}


	// Inserts a particular PerformanceAttribute in a document.
	public  void insertPerfValueAttribute (ObjectNode parent, String textName, int value, PerformanceProperties perfProps)
	throws JMonException {

		if (textName != null && textName.length() > 40) {
			textName = textName.substring(0,40);
		}

		// Creates a performance attribute with the given properties and reports value as its only
		// reading. The name is cut to 40 characters, as in insertStatusLineAttribute.
		NodeFactory.createPerfValueAttribute (parent, textName, T100_RA35, perfProps).report(value);
	}


	/**
	 * Writes a header line named text with empty content, then one status line per property, named
	 * " - " plus the key and holding its value. A null props writes only the header. The " - "
	 * prefix uses 3 of the 40 characters, so keys longer than 37 characters are cut.
	 */
	public void insertPropertiesAt (ObjectNode parent, String text, Properties props)
	throws JMonException {
		// the name of the attribute
		insertStatusLineAttribute ( parent, text, "");

		// insertion of each property as attributes
		if (props != null) {
			// propertyNames also returns keys from the defaults of props. Properties gives no
			// fixed order, so the order of the lines can differ from pass to pass.
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements() ) {
				String name = (String)e.nextElement();
				String value = props.getProperty(name);
				insertStatusLineAttribute ( parent, " - " + name, value);
			}
		}
	}

	/**
	 * Deletes every descendant depth-first, removing each child's own subtree before the child
	 * itself. parent is kept, so callers that want it gone delete it afterwards, as
	 * writeToSharedMemory does.
	 */
	public void deleteSubNodes(MonitoringNode parent) throws JMonException {
		Vector v = NodeFactory.getSubNodes(parent, 1);
		for (int i = 0; i < v.size(); i++){
			MonitoringNode node = (MonitoringNode)v.elementAt(i);
			deleteSubNodes(node);
			NodeFactory.deleteNode(node);
		}
	}

	/**
	 * Deletes from the last sub-node down to position DEFAULT_COMPONENT_SIZE, so the first 18
	 * attributes stay. A node with 18 or fewer sub-nodes is left unchanged.
	 */
	private void deleteComponentProperties(MonitoringNode node) throws JMonException {
		Vector v = NodeFactory.getSubNodes(node, 1);
		if (v.size() > DEFAULT_COMPONENT_SIZE)
			for (int i = v.size() - 1; i >= DEFAULT_COMPONENT_SIZE; i--)
				NodeFactory.deleteNode((MonitoringNode)v.elementAt(i));

	}

	/**
	 * Returns part as a whole percentage of total. A total of 0 gives 100 or 0 depending on the
	 * flag, and a part of 0 gives 0. A share below 1 percent gives 1, for example 1 of 200.
	 * Otherwise the result is rounded, for example 3 of 8 gives 37.5, which rounds to 38.
	 */
	public long getPercent(long part, long total, boolean treatZeroAsHundred)
	{
		if (total == 0) {
			if (treatZeroAsHundred)
				return 100;
			else
				return 0;
		} else if (part == 0) { // avoid code below when part is zero
			return 0 ;

		} else if (100 * part < total) {
			// A nonzero share never shows as 0 percent.
			return 1; // exclude 0
        }

		// calculation
		long round = Math.round( (double) (100*part) / total) ;

		// if 100 percent returned since part > total (this situation is wrong)
		if (round == 100 && part != total)
			return 99; // then show 99 percent
		else
			return round;
	}

	/**
	 * Treats 0 as "not set" and returns an empty string. Any other value is read as milliseconds
	 * since the epoch and formatted by Date.toString in the JVM's default time zone.
	 */
	public String getDateString(long time)
	{
		if (time == 0) {
			return "";
		} else {
			return new Date(time).toString();
		}
	}

	/**
	 * Returns "" for null, so the status line gets empty text rather than a null.
	 */
	public String getStringNotNull(String s)
	{
		if (s != null) {
			return s;
		}
		return ""; // if is null.
	}

    /**
    * This function writes all requests information
    * from the <code>OverviewMonitor</code> Class to the shared memory.
    */
	private boolean writeToSharedMemory() {

			try {

				// Every pass builds the same name, and the first pass uses it to find and replace
				// any root already registered under it.
				String rootName = "Application Requests - " + CcmsConfiguration.getServerName();

				if ( firstTime ){

					try {
						// Any root whose name matches is deleted along with its whole subtree. A
						// failure here is only printed, so the tree is still built below.
						Vector vect = NodeFactory.getRootNodes();
						for (Iterator iterator = vect.iterator(); iterator.hasNext();){
							RootNode element = (RootNode)iterator.next();
							if (element.getName().equals(rootName)){
								deleteSubNodes(element);
								NodeFactory.deleteNode(element);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();	
					}

					// Tree layout: root holds Request Overview with two top lists, Component
					// Overview with six, User Overview with three, and the Request Summary object
					// node.
					root = NodeFactory.createRootNode(rootName, "ApplRequests", nProp.nodePropArray[1]);
					requestOvManager   = NodeFactory.createSummaryNode (root, "Request Overview",
							T100_RA35, nProp.nodePropArray[2]);
					msgReqTimeObject   = NodeFactory.createSummaryNode (requestOvManager, "Top list (request time)",
							T100_RA35, nProp.nodePropArray[18]);
					msgReqOutObject    = NodeFactory.createSummaryNode (requestOvManager, "Top list (outbound data)",
							T100_RA35, nProp.nodePropArray[19]);

					componentTextManager   = NodeFactory.createSummaryNode (root, "Component Overview",
							T100_RA35, nProp.nodePropArray[4]);
					msgCompGtObject   = NodeFactory.createSummaryNode (componentTextManager, "Top list (avg gross time)",
							T100_RA35, nProp.nodePropArray[5]);
					msgCompNtObject   = NodeFactory.createSummaryNode (componentTextManager, "Top list (avg net time)",
							T100_RA35, nProp.nodePropArray[7]);
					msgCompOutObject   = NodeFactory.createSummaryNode (componentTextManager, "Top list (outbound data)",
							T100_RA35, nProp.nodePropArray[14]);
					msgCompCallObject  = NodeFactory.createSummaryNode (componentTextManager, "Top list (call num)",
							T100_RA35, nProp.nodePropArray[15]);
					msgCompGtCpuObject   = NodeFactory.createSummaryNode (componentTextManager, "Top list (avg gross cpu time)",
							T100_RA35, nProp.nodePropArray[20]);
					msgCompNtCpuObject   = NodeFactory.createSummaryNode (componentTextManager, "Top list (avg net cpu time)",
							T100_RA35, nProp.nodePropArray[21]);

					userTextManager    = NodeFactory.createSummaryNode (root, "User Overview",
							T100_RA35, nProp.nodePropArray[10]);
					msgUserGtObject    = NodeFactory.createSummaryNode (userTextManager, "Top list (avg time)",
							T100_RA35, nProp.nodePropArray[11]);
					msgUserAccObject   = NodeFactory.createSummaryNode (userTextManager, "Top list (total time)",
							T100_RA35, nProp.nodePropArray[12]);
					msgUserCallObject  = NodeFactory.createSummaryNode (userTextManager, "Top list (calls num)",
							T100_RA35, nProp.nodePropArray[13]);

					requestSummaryManager = NodeFactory.createObjectNode (root, "Request Summary",
							T100_RA35, nProp.nodePropArray[9]);

					// If any create call above throws, this line is skipped and the outer catch
					// returns false, so the loop stops with firstTime still true.
					firstTime = false;
				}


				// Each set method catches its own exceptions. A failing section therefore does not
				// stop the others, and the pass still returns true.
				setReqSummaryAttributeValues(requestSummaryManager);

		        setTopComponentsValues(
		        		msgCompGtObject,
		        		msgCompNtObject,
		        		msgCompOutObject,
		        		msgCompCallObject,
		        		msgCompGtCpuObject,
		        		msgCompNtCpuObject
		        );

				setTopRequestsValues(msgReqTimeObject, msgReqOutObject);

		    	setTopUsersValues(msgUserGtObject, msgUserAccObject, msgUserCallObject);

				return true;
		    }
		    catch (Exception e) {
		    	// Reached only for exceptions outside the set methods, mainly from creating the
		    	// first-pass nodes. Returning false makes run leave its loop and disconnect.
		    	System.out.println("InstrumentationTest: main: Error!" + e);
		    	return false;
		    }
	}



	/*
	 * For next methods (method setXXXValues), the same schema is followed :
	 * 1. retrieve values -> Array of structure
	 * 2. use this array to set attribute values
	 */


    /**
    * This function sets Summary attribute values.
    */
    private void setReqSummaryAttributeValues(ObjectNode parent){

			try {

				// With no summary nothing is written on this pass, and the attributes keep
				// whatever they last showed.
				RequestSummary reSummary = OverviewMonitor.getSummaryOfRequests(IConfMonitor.PARTNERRETURNOBJS);
				if (reSummary == null)
					return;

				// Each long is narrowed with (int), which keeps only its low 32 bits. The monitor
				// measures in microseconds; times are reported in ms, divided by 1000.
				insertPerfValueAttribute(parent, nodeNamesS[5], (int)reSummary.reqAccNr,
						PerfProperties.getDefaultPerfPropNumber());
				// For example, a reqAvgTime of 2,345,678 is reported as 2345.
				insertPerfValueAttribute(parent, nodeNamesS[3], (int)(reSummary.reqAvgTime/1000),
						PerfProperties.getPerfPropReqAvgTime());
				insertPerfValueAttribute(parent, nodeNamesS[18], (int)(reSummary.reqAvgCpuTime/1000),
						PerfProperties.getPerfPropReqAvgTime());
				insertPerfValueAttribute(parent, nodeNamesS[4], (int)reSummary.reqPerSec,
						PerfProperties.getDefaultPerfPropNumber());
				insertPerfValueAttribute(parent, nodeNamesS[2], (int)reSummary.reqAvgOutData,
						PerfProperties.getPerfPropReqAvgOutData());
				insertPerfValueAttribute(parent, nodeNamesS[1], (int)(reSummary.reqAccTime/1000),
						PerfProperties.getDefaultPerfPropTime());
				insertPerfValueAttribute(parent, nodeNamesS[17], (int)(reSummary.reqAccCpuTime/1000),
						PerfProperties.getDefaultPerfPropTime());
				insertPerfValueAttribute(parent, nodeNamesS[6], (int)reSummary.reqAccOutDataFilled,
						PerfProperties.getDefaultPerfPropNumber());
				insertPerfValueAttribute(parent, nodeNamesS[0], (int)reSummary.reqAccOutData,
						PerfProperties.getDefaultPerfPropData());
				insertPerfValueAttribute(parent, nodeNamesS[10], (int)reSummary.reqAccComp,
						PerfProperties.getDefaultPerfPropNumber());
				insertPerfValueAttribute(parent, nodeNamesS[11], (int)reSummary.reqAvgComp,
						PerfProperties.getPerfPropReqAvgComp());
				// With treatZeroAsHundred set, zero requests shows 100 percent correct, while the
				// two failure rates below show 0. For example, 3 requests not closed out of 400
				// gives 300 < 400, so 1 percent is shown.
				insertPerfValueAttribute(parent, nodeNamesS[7],
						(int)getPercent(reSummary.reqAccStatusOk, reSummary.reqAccNr, true),
						PerfProperties.getPerfPropReqAccStatusOk());
				insertPerfValueAttribute(parent, nodeNamesS[8],
						(int)getPercent(reSummary.reqAccStatusCompNotClosed, reSummary.reqAccNr, false),
						PerfProperties.getPerfPropReqAccStatusCompNotClosed());
				insertPerfValueAttribute(parent, nodeNamesS[9],
						(int)getPercent(reSummary.reqAccStatusEndForced, reSummary.reqAccNr, false),
						PerfProperties.getPerfPropReqAccStatusEndForced());
				insertPerfValueAttribute(parent, nodeNamesS[12], (int)reSummary.reqAccUserNr,
						PerfProperties.getDefaultPerfPropNumber());
				insertPerfValueAttribute(parent, nodeNamesS[13], (int)reSummary.reqAccUserNr,
						PerfProperties.getDefaultPerfPropNumber());

				// The counts per level are written as status-line text, not as performance values.
				insertStatusLineAttribute(parent, nodeNamesS[14],
						Long.toString(reSummary.reqCompLevelBasic));
				insertStatusLineAttribute(parent, nodeNamesS[15],
						Long.toString(reSummary.reqCompLevelMedium));
				insertStatusLineAttribute(parent, nodeNamesS[16],
						Long.toString(reSummary.reqCompLevelDetail));

				// A timestamp of 0 shows as empty text, through getDateString.
				insertStatusLineAttribute(parent, "Timestamp first request", getDateString(reSummary.reqFirstTS));
				insertStatusLineAttribute(parent, "Timestamp of last request reset", getDateString(reSummary.resetReqTS));
				insertStatusLineAttribute(parent, "Timestamp of last component reset", getDateString(reSummary.resetCompTS));
				insertStatusLineAttribute(parent, "Timestamp of last user reset", getDateString(reSummary.resetUserTS));

			} catch (Exception e) {
				System.out.println("Error occured in method setReqSummaryAttribute:");
				e.printStackTrace();
			}
    }

	/*
	 * This function sets all components information.
	 */
    private void setTopComponentsValues(
			SummaryNode grossParent,
			SummaryNode netParent,
			SummaryNode outParent,
			SummaryNode callParent,
			SummaryNode grossCpuParent,
			SummaryNode netCpuParent
			){
	try {
		    SummaryNode  parent;
			ObjectNode current;

			// For all loops
			for (int j = 0; j < loopComp.length; j++) {

		        MonitoringNodeProperties props  = null;
				ComponentOverview cos[] = null;

				// j selects the sort criterion passed to getTopComponents, the parent node, and
				// the loopComp entry used in the names. An entry added to loopComp needs a
				// matching case here.
				switch (j) {
					case 0: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPGROSSTIME,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = grossParent;
							props = nProp.nodePropArray[6];
							break;
					case 1: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPNETTIME,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = netParent;
							props = nProp.nodePropArray[8];
							break;
					case 2: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPOUTDATA,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = outParent;
							props = nProp.nodePropArray[8];
							break;
					case 3: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPCALLNUM,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = callParent;
							props = nProp.nodePropArray[8];
							break;
					case 4: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPGROSSCPUTIME,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = grossCpuParent;
							props = nProp.nodePropArray[6];
							break;
					case 5: cos = OverviewMonitor.getTopComponents(IConfMonitor.TOPNETCPUTIME,IConfMonitor.PARTNERRETURNOBJS,"*",MAX_RESULTS);
							parent = netCpuParent;
							props = nProp.nodePropArray[8];
							break;
					// Not reached while loopComp has six entries. Here parent and props would be
					// null.
					default: cos = null;
							parent = null;
							props = null;
							break;
				}

				// A null result is treated as an empty list, so all MAX_RESULTS rows of this list
				// are written as placeholders.
				if (cos == null) {
					cos = new ComponentOverview[0];
				}

				// Row names depend only on the list key and the rank, for example "Top component
				// avg net #2", so each pass writes to the same names.
				for (int i = 0; i < cos.length ; i++){
					String att = nodeNamesC[0] + loopComp[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																		  att, T100_RA35, props);
					// First of all delete any existing properties
					deleteComponentProperties(current);

					insertStatusLineAttribute (current,  nodeNamesC[ 1], cos[i].compName);
					insertPerfValueAttribute (current, nodeNamesC[ 2],
													 (int)(cos[i].compAccGrossTime/1000), PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[15],
													 (int)(cos[i].compAccGrossCpuTime/1000), PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[ 3],
													 (int)(cos[i].compAvgGrossTime/1000), PerfProperties.getPerfPropCmpGrossTime());
					insertPerfValueAttribute (current, nodeNamesC[17],
													 (int)(cos[i].compAvgGrossCpuTime/1000), PerfProperties.getPerfPropCmpGrossTime());
					insertPerfValueAttribute (current, nodeNamesC[ 4],
													 (int)(cos[i].compAccNetTime/1000), PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[16],
													 (int)(cos[i].compAccNetCpuTime/1000), PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[ 5],
													 (int)(cos[i].compAvgNetTime/1000), PerfProperties.getPerfPropCmpNetTime());
					insertPerfValueAttribute (current, nodeNamesC[18],
													 (int)(cos[i].compAvgNetCpuTime/1000), PerfProperties.getPerfPropCmpNetTime());
					insertPerfValueAttribute (current, nodeNamesC[ 6],
													 (int)cos[i].compAccOutData, PerfProperties.getDefaultPerfPropData());
					insertPerfValueAttribute (current, nodeNamesC[ 7],
													 (int)cos[i].compAvgOutData, PerfProperties.getPerfPropCmpOutData());
					// inserts components
					insertPerfValueAttribute (current, nodeNamesC[ 8],
											 (int)cos[i].compAccNr, PerfProperties.getDefaultPerfPropNumber());
					// Gives the share of calls that supplied a gross time. With zero calls,
					// getPercent returns 100.
					insertPerfValueAttribute (current, nodeNamesC[ 9],
											 (int)getPercent(cos[i].compAccGrossTimeFilled, cos[i].compAccNr, true),
											 PerfProperties.getPerfPropCmpGrossTimeProvided());
					insertPerfValueAttribute (current, nodeNamesC[10],
											 (int)getPercent(cos[i].compAccNetTimeFilled, cos[i].compAccNr, true),
											 PerfProperties.getPerfPropCmpNetTimeProvided());
					insertPerfValueAttribute (current, nodeNamesC[11],
											 (int)cos[i].compAccOutDataFilled, PerfProperties.getDefaultPerfPropData());
					insertStatusLineAttribute (current,  nodeNamesC[12], cos[i].compDescr);
					insertPerfValueAttribute (current, nodeNamesC[13],
							 				 (int)cos[i].compAccPropsNr, PerfProperties.getDefaultPerfPropNumber());
					// Writes the Properties header and one line per property. These lines are the
					// ones deleteComponentProperties trims on the next pass.
					insertPropertiesAt		 (current, nodeNamesC[14], cos[i].compAccProps);
				}
				// Pads the list from rank cos.length+1 up to MAX_RESULTS. For example, 4 results
				// give placeholder rows #5 to #10.
				for (int i = cos.length; i < MAX_RESULTS ; i++){
					String att = nodeNamesC[0] + loopComp[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																		  att, T100_RA35, props);
					// First of all delete any existing properties
					deleteComponentProperties(current);

					insertStatusLineAttribute (current,  nodeNamesC[ 1], "");
					insertPerfValueAttribute (current, nodeNamesC[ 2],
											 0, PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[15],
											 0, PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[ 3],
											 0, PerfProperties.getPerfPropCmpGrossTime());
					insertPerfValueAttribute (current, nodeNamesC[17],
											 0, PerfProperties.getPerfPropCmpGrossTime());
					insertPerfValueAttribute (current, nodeNamesC[ 4],
											 0, PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[16],
											 0, PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesC[ 5],
											 0, PerfProperties.getPerfPropCmpNetTime());
					insertPerfValueAttribute (current, nodeNamesC[18],
											 0, PerfProperties.getPerfPropCmpNetTime());
					insertPerfValueAttribute (current, nodeNamesC[ 6],
											 0, PerfProperties.getDefaultPerfPropData());
					insertPerfValueAttribute (current, nodeNamesC[ 7],
											 0, PerfProperties.getPerfPropCmpOutData());
					insertPerfValueAttribute (current, nodeNamesC[ 8],
											 0, PerfProperties.getDefaultPerfPropNumber());
					// The two provided-percent attributes are set to 100, the value getPercent
					// returns for zero calls, so empty rows match real rows with no calls.
					insertPerfValueAttribute (current, nodeNamesC[ 9],
											 100, PerfProperties.getPerfPropCmpGrossTimeProvided());
					insertPerfValueAttribute (current, nodeNamesC[10],
											 100, PerfProperties.getPerfPropCmpNetTimeProvided());
					insertPerfValueAttribute (current, nodeNamesC[11],
											 0, PerfProperties.getDefaultPerfPropData());
					insertStatusLineAttribute (current,  nodeNamesC[12], "");
					insertPerfValueAttribute (current, nodeNamesC[13],
							 				 0, PerfProperties.getDefaultPerfPropNumber());
					// With null properties only the header line is written, and
					// deleteComponentProperties above has already removed any older property
					// lines.
					insertPropertiesAt		 (current, nodeNamesC[14], null);
				}
			}

		} catch (Exception e) {
			System.out.println("Error occured in method setTopComponentsValues: ");
			e.printStackTrace();
		}
    }


	/*
	 * This function sets the all users information.
	 */
    private void setTopUsersValues(SummaryNode avgParent, SummaryNode totalParent, SummaryNode callsParent){

		try {

		    SummaryNode  parent;
			ObjectNode current;

			// For all loops
			for (int j = 0; j < loopUser.length; j++) {

		        MonitoringNodeProperties props  = null;
				UserOverview uos[] = null;

				// The sort criteria are listed in the same order as loopUser. The default case
				// covers j = 2.
				switch (j) {
					// getTopUsers is called without the PARTNERRETURNOBJS argument that the
					// component and request queries pass.
					case 0: uos = OverviewMonitor.getTopUsers(IConfMonitor.TOPGROSSTIME,"*",MAX_RESULTS);
							parent = avgParent;
							props    = nProp.nodePropArray[11];
							break;
					case 1: uos = OverviewMonitor.getTopUsers(IConfMonitor.TOPACCGROSSTIME,"*",MAX_RESULTS);
							parent = totalParent;
							props    = nProp.nodePropArray[12];
							break;
					default: uos = OverviewMonitor.getTopUsers(IConfMonitor.TOPCALLNUM,"*",MAX_RESULTS);
							parent = callsParent;
							props    = nProp.nodePropArray[13];
							break;
				}

				if (uos == null) {
					uos = new UserOverview[0];
				}

				// User rows have a fixed set of attributes and no property lines, so no trimming
				// is done before they are written.
				for (int i = 0; i < uos.length ; i++){
					String att = nodeNamesU[0] + loopUser[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																att, T100_RA35, props);
					// insertion of all attributes and values
					insertStatusLineAttribute (current,  nodeNamesU[ 1], uos[i].userName);
					insertPerfValueAttribute (current, nodeNamesU[ 2],
													 (int)uos[i].userAccNr, PerfProperties.getDefaultPerfPropNumber());
					insertPerfValueAttribute (current, nodeNamesU[ 3],
													 (int)(uos[i].userAccTime/1000), PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesU[ 4],
						 	  					 (int)(uos[i].userAvgTime/1000), PerfProperties.getPerfPropUserAvgTime());
					insertStatusLineAttribute (current,  nodeNamesU[ 5], getDateString(uos[i].userFirstTS));
					insertStatusLineAttribute (current,  nodeNamesU[ 6], getDateString(uos[i].userLastTS));
				}
				// Pads to MAX_RESULTS with an empty name, zero counts and empty timestamps.
				for (int i = uos.length; i < MAX_RESULTS ; i++){
					String att = nodeNamesU[0] + loopUser[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																	  att, T100_RA35, props);
					insertStatusLineAttribute (current,  nodeNamesU[ 1], "");
					insertPerfValueAttribute (current, nodeNamesU[ 2],
											  0, PerfProperties.getDefaultPerfPropNumber());
					insertPerfValueAttribute (current, nodeNamesU[ 3],
											  0, PerfProperties.getDefaultPerfPropTime());
					insertPerfValueAttribute (current, nodeNamesU[ 4],
											  0, PerfProperties.getPerfPropUserAvgTime());
					insertStatusLineAttribute (current,  nodeNamesU[ 5], "");
					insertStatusLineAttribute (current,  nodeNamesU[ 6], "");
				}
			}

		} catch (Exception e) {
			System.out.println("Error occured in method setTopUsersValues:");
			e.printStackTrace();
		}
    }


	/*
	 * This function sets the all requests information.
	 */
 	private void setTopRequestsValues(SummaryNode timeParent, SummaryNode outParent){
		try {

			SummaryNode parent;
			ObjectNode current;

			// for all loops
			for (int j = 0; j < loopReq.length; j++) {

		        MonitoringNodeProperties props  = null;
				RequestOverview top[] = null;

				// Both request lists ask for REQOVERVIEWHEADER and differ only in the sort
				// criterion. Their order follows loopReq.
				switch (j) {
					case 0: top = OverviewMonitor.getTopRequests(IConfMonitor.REQOVERVIEWHEADER,IConfMonitor.TOPGROSSTIME,IConfMonitor.PARTNERRETURNOBJS,
																	"*",MAX_RESULTS);
							parent = timeParent;
							props = nProp.nodePropArray[18];
							break;
					default : top = OverviewMonitor.getTopRequests(IConfMonitor.REQOVERVIEWHEADER,IConfMonitor.TOPOUTDATA,IConfMonitor.PARTNERRETURNOBJS,
																	  "*",MAX_RESULTS);
							  parent = outParent;
							  props = nProp.nodePropArray[19];
							  break;
				}

				if (top == null) {
					top = new RequestOverview[0];
				}


				// calculation
				for (int i = 0; i < top.length ; i++){
					// Row names take the form "Top request out #7", fixed per list and rank.
					String attName = nodeNamesR[0] + loopReq[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																		attName, T100_RA35, props);
					insertStatusLineAttribute (current,  nodeNamesR[ 1], top[i].reqName);
					insertPerfValueAttribute (current, nodeNamesR[ 3],
												 (int)(top[i].reqTime/1000), PerfProperties.getPerfPropReqTime());
					insertPerfValueAttribute (current, nodeNamesR[14],
												 (int)(top[i].reqCpuTime/1000), PerfProperties.getPerfPropReqTime());
					// reqOutData and reqComp are passed as they are, with no division.
					insertPerfValueAttribute (current, nodeNamesR[ 5],
												 top[i].reqOutData, PerfProperties.getPerfPropReqOutData());
					insertPerfValueAttribute (current, nodeNamesR[ 7],
												 top[i].reqComp, PerfProperties.getPerfPropReqNbComp());
					insertStatusLineAttribute (current,  nodeNamesR[ 8], top[i].compNetTimeName);
					insertPerfValueAttribute (current, nodeNamesR[ 9],
												 (int)(top[i].compNetTime/1000), PerfProperties.getPerfPropReqMaxTime());
					insertStatusLineAttribute (current,  nodeNamesR[ 15], top[i].compNetCpuTimeName);
					insertPerfValueAttribute (current, nodeNamesR[16],
												 (int)(top[i].compNetCpuTime/1000), PerfProperties.getPerfPropReqMaxTime());
					insertStatusLineAttribute (current,  nodeNamesR[10], top[i].compOutDataName);
					insertPerfValueAttribute (current, nodeNamesR[11],
												 (int)top[i].compOutData, PerfProperties.getPerfPropReqMaxData());
					// The status is reported as a number, with performance properties of its own.
					insertPerfValueAttribute (current, nodeNamesR[6], top[i].reqStatus,
							                 PerfProperties.getPerfPropReqStatus());
					insertStatusLineAttribute (current,  nodeNamesR[ 4], getDateString(top[i].reqTS));
					insertStatusLineAttribute (current,  nodeNamesR[ 2], top[i].userName);
					// Only the description goes through getStringNotNull; the other strings in
					// this row are passed as they are.
					insertStatusLineAttribute (current,  nodeNamesR[12], getStringNotNull(top[i].reqDescr));
					insertStatusLineAttribute (current,  nodeNamesR[13], Integer.toString(top[i].reqCompLevel));
				}
				// Placeholder rows report a status of 0 and an empty level text.
				for (int i = top.length; i < MAX_RESULTS ; i++){
					String attName = nodeNamesR[0] + loopReq[j] + " #" + (i+1);
					current = NodeFactory.createObjectNode(parent,
																		attName, T100_RA35, props);
					insertStatusLineAttribute (current,  nodeNamesR[ 1], "");
					insertPerfValueAttribute (current, nodeNamesR[ 3],
												  0, PerfProperties.getPerfPropReqTime());
					insertPerfValueAttribute (current, nodeNamesR[14],
												  0, PerfProperties.getPerfPropReqTime());
					insertPerfValueAttribute (current, nodeNamesR[ 5],
												  0, PerfProperties.getPerfPropReqOutData());
					insertPerfValueAttribute (current, nodeNamesR[ 7],
												  0, PerfProperties.getPerfPropReqNbComp());
					insertStatusLineAttribute (current,  nodeNamesR[ 8], "");
					insertPerfValueAttribute (current, nodeNamesR[ 9],
												  0, PerfProperties.getPerfPropReqMaxTime());
					insertStatusLineAttribute (current,  nodeNamesR[ 15], "");
					insertPerfValueAttribute (current, nodeNamesR[16],
												  0, PerfProperties.getPerfPropReqMaxTime());
					insertStatusLineAttribute (current,  nodeNamesR[10], "");
					insertPerfValueAttribute (current, nodeNamesR[11],
												 0, PerfProperties.getPerfPropReqMaxData());
					insertPerfValueAttribute (current, nodeNamesR[6], 0,
							                  PerfProperties.getPerfPropReqStatus());
					insertStatusLineAttribute (current,  nodeNamesR[ 4], "");
					insertStatusLineAttribute (current,  nodeNamesR[ 2], "");
					insertStatusLineAttribute (current, nodeNamesR[12], "");
					insertStatusLineAttribute (current,  nodeNamesR[13], "");
				}
			}

      } catch (Exception e) {
  		// The error is printed only, so writeToSharedMemory still returns true and the loop goes
  		// on.
  		System.out.println("Error occured in method setTopRequestsValues:");
  		e.printStackTrace();
  	}
  }

}
