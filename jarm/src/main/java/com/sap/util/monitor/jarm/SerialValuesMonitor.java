/*
 * Builds four display tables of monitor data (a summary, top requests, top components and top
 * users) as serializable two-dimensional arrays for a caller to render. Each table pairs a static
 * header array with a content method that queries OverviewMonitor, ranked by
 * IConfMonitor.TOPGROSSTIME and using the pattern "*" where a pattern is passed. The content
 * methods copy each result object's fields into a row in the same order as the header array, so
 * column k of the content belongs to header k. Primitives are boxed as Long or Integer, null
 * strings become "", and zero timestamps become "". The only shared mutable state is the date
 * formatter, which is reached through a synchronized helper.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 Class to get the monitor data of requests, components and users as serializable tables. <br>
 For each table there is a method to get the column headers and a method to get the content.
 <p>
 The calling application first calls the header and content methods and then has to handle the data
 to create a display.
*/
public class SerialValuesMonitor {

	// ------------------------------------  internal fields --------------------------------------------------------
	
	static final  String[] summaryHeaders = {"Name", "Value"};
							
	/**
	 * Row labels for the summary table; getSummaryContent sizes its array from this length and
	 * fills column 1 in exactly this order, so adding or moving a label needs the matching
	 * assignment moved too.
	 */
	static final  String[] summaryNames = {"Start of Monitoring",
								  			"Number of Requests",
											"Average Response Time (us)",
											"Average CPU Time (us)",
											"Average allocated Memory (bytes)",
											"Average transferred Data (bytes)",
											"Requests per Second",
											"Average outbound Data (bytes)",
											"Accumulated Response Time (us)",
											"Accumulated CPU Time (us)",
											"Accumulated allocated Memory (bytes)",
											"Accumulated transferred Data (bytes)",
											"Requests providing outbound Data",
											"Accumulated outbound Data (bytes)",
											"Number of Component Calls by all Requests",
											"Average Number of Component Calls per Request",
											"Requests providing correct Monitor Data",
											"Requests with not correctly closed Components",
											"Requests closed because of too many Components",
											"Requests running with level 0",
											"Requests running with level 1",
											"Requests running with level 2",
											"Number of users making requests (since last reset)",
											"Timestamp of last request reset",
											"Timestamp of last component reset",
											"Timestamp of last user reset"};

	
	/**
	 * Column order of getRequestContent rows; its 22 entries match the 22 assignments per row
	 * there, and the row width is taken from this array's length.
	 */
	static final  String[] requestHeaders = {"Request Name",
							  				"Response Time",
											"CPU Time",
											"Allocated Memory",
											"Transferred Bytes",
											"Outbound Data",
							  				"Components",
							  				"Comp (Max Time)",
											"Max Time",
											"Comp (Max CPU Time)",
											"Max CPU Time",
											"Comp (Max Alloc Memory)",
											"Max Alloc Memory",
											"Comp (Max Transferred Bytes)",
											"Max Transferred Bytes",
											"Comp (Max Data)",
											"Max Data",
											"Status",
											"Start Time",
											"User",
											"Description",
											"Level"};
							  				
							  				
	/**
	 * Column order of getComponentContent rows; its 24 entries match the 24 assignments per row
	 * there.
	 */
	static final  String[] componentHeaders = {"Component Name",
							  				"Avg Gross Time",
											"Avg Net Time",
											"Avg Gross CPU Time",
											"Avg Net CPU Time",
											"Avg Gross Alloc Memory",
											"Avg Net Alloc Memory",
											"Avg Gross Transferred Bytes",
											"Avg Net Transferred Bytes",
											"Avg outbound Data",											
							  				"Calls",
							  				"Sum Gross Time",
											"Sum Net Time",
											"Sum Gross CPU Time",
											"Sum Net CPU Time",
											"Sum Gross Alloc Memory",
											"Sum Net Alloc Memory",
											"Sum Gross Transferred Bytes",
											"Sum Net Transferred Bytes",
											"Sum outbound Data",
											"Comp Gross Time provided",
											"Comp Net Time provided",
											"Comp Data provided",
											"Description"};

	/**
	 * Column order of getUserContent rows; its 6 entries match the 6 assignments per row there.
	 */
	static final  String[] userHeaders = {"User Name",
							  				"Avg Time",
											"Total Time",
											"Num of Requests",
											"First Request",
											"Last Request"};
							  				


	// ------------------------------------  header and content methods --------------------------------------------------------

	public static String[] getSummaryHeaders(){	
		return summaryHeaders;
	}
	
	/**
	 * Returns one row per summary label, with the label in column 0 and its value in column 1; idx
	 * walks the rows as each value is written.
	 */
	public static Serializable[][]  getSummaryContent() {
		int idx = 0;
		Serializable[][]  summaryContent;
		
		// Column 0 is filled even when no summary data comes back, so the caller still gets every
		// label.
		summaryContent = new Serializable[summaryNames.length][2];
		
		for (int i = 0; i < summaryContent.length; i++) {
			summaryContent[i][0] = summaryNames[i];
		}
		
		RequestSummary requestSummaryData = OverviewMonitor.getSummaryOfRequests(IConfMonitor.PARTNERRETURNOBJS);
		// When no summary is available, every value cell stays null rather than being filled with
		// a placeholder.
		if (requestSummaryData != null) {
			// These 26 assignments must stay in the order of summaryNames; the first, middle and
			// last three timestamps go through getFormatedDate, so an unset time of 0 shows as "".
			summaryContent[idx++][1] = getFormatedDate(requestSummaryData.reqFirstTS);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccNr);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgTime);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgCpuTime);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgAllocMem); 
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgTransferBytes);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqPerSec);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgOutData);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccTime);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccCpuTime);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccAllocMem); 
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccTransferBytes);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccOutDataFilled);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccOutData); 
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccComp);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAvgComp);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccStatusOk);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccStatusCompNotClosed);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccStatusEndForced);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqCompLevelBasic);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqCompLevelMedium);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqCompLevelDetail);
			summaryContent[idx++][1] = new Long(requestSummaryData.reqAccUserNr);
			summaryContent[idx++][1] = getFormatedDate(requestSummaryData.resetReqTS);
			summaryContent[idx++][1] = getFormatedDate(requestSummaryData.resetCompTS);
			summaryContent[idx++][1] = getFormatedDate(requestSummaryData.resetUserTS);
		}

		return summaryContent;
	}

	public static String[] getRequestHeaders(){	
		return requestHeaders;
	}
	
	/**
	 * maxResults is passed straight to OverviewMonitor.getTopRequests; a null result gives a 0x0
	 * array, so the caller gets no rows instead of null.
	 */
	public static Serializable[][] getRequestContent(int maxResults){
		int idx = 0;
		Serializable[][]  requestsContent;
		
		
		RequestOverview[] requests = OverviewMonitor.getTopRequests(IConfMonitor.REQOVERVIEWALL, IConfMonitor.TOPGROSSTIME, IConfMonitor.PARTNERRETURNOBJS, "*", maxResults);
		if(requests != null) {
			// Each row is as wide as requestHeaders, so the number of assignments per row below
			// must equal that array's length.
			requestsContent = new Serializable[requests.length][requestHeaders.length];
			
			for(int i = 0; i < requests.length; i++) {
				RequestOverview request = requests[i];
				// Name columns go through getStringNotNull, so a missing name shows as "" and
				// never as null.
				requestsContent[i][idx++] = getStringNotNull(request.reqName);
				requestsContent[i][idx++] = new Long(request.reqTime);
				requestsContent[i][idx++] = new Long(request.reqCpuTime);
				requestsContent[i][idx++] = new Long(request.reqAllocMem);
				requestsContent[i][idx++] = new Long(request.reqTransferBytes);
				requestsContent[i][idx++] = new Integer(request.reqOutData);
				requestsContent[i][idx++] = new Integer(request.reqComp);
				requestsContent[i][idx++] = getStringNotNull(request.compNetTimeName);
				requestsContent[i][idx++] = new Long(request.compNetTime);
				requestsContent[i][idx++] = getStringNotNull(request.compNetCpuTimeName); 
				requestsContent[i][idx++] = new Long(request.compNetCpuTime);
				requestsContent[i][idx++] = getStringNotNull(request.compNetAllocMemName);
				requestsContent[i][idx++] = new Long(request.compNetAllocMem); 
				requestsContent[i][idx++] = getStringNotNull(request.compNetTransferBytesName);
				requestsContent[i][idx++] = new Long(request.compNetTransferBytes);
				requestsContent[i][idx++] = getStringNotNull(request.compOutDataName);
				requestsContent[i][idx++] = new Long(request.compOutData);
				requestsContent[i][idx++] = new Integer(request.reqStatus);
				requestsContent[i][idx++] = getFormatedDate(request.reqTS);
				requestsContent[i][idx++] = getStringNotNull(request.userName);
				requestsContent[i][idx++] = getStringNotNull(request.reqDescr);
				requestsContent[i][idx++] = new Integer(request.reqCompLevel);
				// Resets the column cursor for the next row; without it the second row would start
				// at column 22 and overflow the row array.
				idx = 0;
			}
		} else {
			requestsContent = new Serializable[0][0];   // return empty array
		}
		return requestsContent;
	}

	public static String[] getComponentHeaders(){	
		return componentHeaders;
	}

	/**
	 * Same pattern as getRequestContent, using component results; a null result from
	 * getTopComponents again yields a 0x0 array.
	 */
	public static Serializable[][] getComponentContent(int maxResults){
		int idx = 0;
		Serializable[][]  componentContent;
		
		ComponentOverview[] components = OverviewMonitor.getTopComponents(IConfMonitor.TOPGROSSTIME, IConfMonitor.PARTNERRETURNOBJS, "*", maxResults);
		if (components != null) {
			componentContent = new Serializable[components.length][componentHeaders.length];
			
			for(int i = 0; i < components.length; i++) {
				ComponentOverview component = components[i];
				componentContent[i][idx++] = getStringNotNull(component.compName);
				componentContent[i][idx++] = new Long(component.compAvgGrossTime);
				componentContent[i][idx++] = new Long(component.compAvgNetTime);
				componentContent[i][idx++] = new Long(component.compAvgGrossCpuTime);
				componentContent[i][idx++] = new Long(component.compAvgNetCpuTime);
				componentContent[i][idx++] = new Long(component.compAvgGrossAllocMem);
				componentContent[i][idx++] = new Long(component.compAvgNetAllocMem);
				componentContent[i][idx++] = new Long(component.compAvgGrossTransferBytes);
				componentContent[i][idx++] = new Long(component.compAvgNetTransferBytes);
				componentContent[i][idx++] = new Long(component.compAvgOutData);
				componentContent[i][idx++] = new Long(component.compAccNr);
				componentContent[i][idx++] = new Long(component.compAccGrossTime);
				componentContent[i][idx++] = new Long(component.compAccNetTime);
				componentContent[i][idx++] = new Long(component.compAccGrossCpuTime);
				componentContent[i][idx++] = new Long(component.compAccNetCpuTime);
				componentContent[i][idx++] = new Long(component.compAccGrossAllocMem);
				componentContent[i][idx++] = new Long(component.compAccNetAllocMem);
				componentContent[i][idx++] = new Long(component.compAccGrossTransferBytes);
				componentContent[i][idx++] = new Long(component.compAccNetTransferBytes);
				componentContent[i][idx++] = new Long(component.compAccOutData);
				componentContent[i][idx++] = new Long(component.compAccGrossTimeFilled);
				componentContent[i][idx++] = new Long(component.compAccNetTimeFilled);
				componentContent[i][idx++] = new Long(component.compAccOutDataFilled);
				componentContent[i][idx++] = getStringNotNull(component.compDescr);
				// Restarts at column 0; each row takes 24 cells, so idx reaches 24 before this
				// reset.
				idx = 0;
			}
		} else {
			componentContent = new Serializable[0][0];  // return empty array
		}
		return componentContent;
	}

	public static String[] getUserHeaders(){	
		return userHeaders;
	}
	
	/**
	 * Fills one row per user returned by OverviewMonitor.getTopUsers, with first and last request
	 * times formatted as text.
	 */
	public static Serializable[][] getUserContent(int maxResults){
		int idx = 0;
		Serializable[][]  userContent;
		
		UserOverview[] users = OverviewMonitor.getTopUsers (IConfMonitor.TOPGROSSTIME, "*", maxResults);
		if (users != null) {
			userContent = new Serializable[users.length][userHeaders.length];
			for(int i = 0; i < users.length; i++) {
				UserOverview user = users[i];
					userContent[i][idx++] = getStringNotNull(user.userName);
					userContent[i][idx++] = new Long(user.userAvgTime);
					userContent[i][idx++] = new Long(user.userAccTime);
					userContent[i][idx++] = new Long(user.userAccNr);
					// A timestamp of 0 becomes "" rather than the formatted epoch date.
					userContent[i][idx++] = getFormatedDate(user.userFirstTS);
					userContent[i][idx++] = getFormatedDate(user.userLastTS);
					// Resets the column cursor after the six cells of this row.
					idx = 0;
			}
		} else {
			userContent = new Serializable[0][0];  // return empty array
		}
		return userContent;
	}

	
	// ------------------------------------  helper methods --------------------------------------------------------
	
	// private methods to format Time/Date nummeric value in String
	static SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yy kk:mm:ss.SSS");

	/**
	 * SimpleDateFormat keeps internal state while formatting, so the single shared formatter is
	 * only used inside this synchronized method. For example, two threads formatting at once would
	 * otherwise share one calendar. The pattern gives month/day/two-digit year, then hour 1 to 24
	 * (kk), minutes, seconds and milliseconds.
	 */
	private static synchronized String getFormatedDate(long time){

		// A time of 0 is treated as unset and shown as an empty cell.
		if( time == 0) {
			return "";
		}

		return formatter.format(new Date(time));
	}

	/**
	 * Keeps table cells free of null so a display never has to test String columns for null.
	 */
	private static String getStringNotNull(String s){

		return (s == null ?  "" : s);
	}


}
