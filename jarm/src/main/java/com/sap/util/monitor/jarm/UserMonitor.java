package com.sap.util.monitor.jarm;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Class to hold statistics about different user making requests.
 */
class UserMonitor {

	// members
	// for monitoring
	private static TreeMap userByName;

	private String userName;
	private long userAccNr;
	private long userAccTime;
	private long userFirstTS;
	private long userLastTS;

	protected UserMonitor () {
	}


	// constructors
	protected UserMonitor (String parUserName, ReqMonitor reqMon) {
		this();
		userName = parUserName;
		updateInstance (true, reqMon);
	}
	

	// methods
	// criterion: 0 = average time, 3 = number of requests, 4 = total time
	protected static synchronized UserOverview[] getTopUsers(int criterion, String namePattern, int maxResults){
		Collection hlpColl = null;
		Iterator hlpIter = null;
		UserMonitor userMon = null;
		UserOverview user = new UserOverview();
		TopStruct topStruct = null;
		TopStruct retTopStruct = null;
		TopList topUserGrossTime = null;
		TopList topUserAccGrossTime = null;
		TopList topUserCallNum = null;
		Object[] objs = null;

		if (userByName == null || maxResults < 1)
			return null;

        boolean noRestrict = (namePattern == null || namePattern.compareTo("*") == 0 ? true : false );
        boolean wildcard = (namePattern != null && namePattern.endsWith("*") ? true : false );

        // if namePattern is not regExp handle it easy and directly access to entry in top list if existing
        if ((noRestrict == false) && (wildcard == false)) {
        	userMon = (UserMonitor) userByName.get(namePattern);
        	if (userMon != null) {
        		if (userMon.userAccNr > 0) {   // gather user data only if value set
        			UserOverview[] retUser = new UserOverview[1];
        			userMon.getUserOverview(user);
        			retUser[0] = user;
        			return retUser;
        		}
        	}
        }else{
    		// get collection to request elements you are searching for
    		hlpColl = getUserCollection (namePattern, noRestrict, wildcard);
    		if(hlpColl != null){
    			hlpIter = hlpColl.iterator();
    		}
        }
		
		if((noRestrict || wildcard) && hlpIter != null){
			topStruct = new TopStruct();
			// one element to fill with values of the requested user
			// reduce results if maxResults is lower then no of entries in colelction result
			int nrOfResults = hlpColl.size();
			// The TopList is sized to min(matches, maxResults), so it never keeps more entries
			// than will be returned.
			if(nrOfResults > maxResults)
				nrOfResults = maxResults;
			switch (criterion) {
			case IConfMonitor.TOPGROSSTIME :
				// create TopList with nrOfResults as max. n top user values
				topUserGrossTime = new TopList(nrOfResults, 0);
				break;
			case IConfMonitor.TOPCALLNUM :
				// A minimum of 1 admits only users with at least one request; the time lists use 0
				// so that zero times still qualify.
				topUserCallNum = new TopList(nrOfResults, 1);
				break;
			case IConfMonitor.TOPACCGROSSTIME :
				topUserAccGrossTime = new TopList(nrOfResults, 0);
				break;
			default:
				return null;
			}
    		
	    	// loop on collection and fill structure
	    	while (hlpIter.hasNext()) {
	
	    		userMon = (UserMonitor) hlpIter.next();
	    		// skip all entries with call number = 0
	    		if(userMon.userAccNr == 0)
    				continue;
	    		// Fills the current spare object; ownership after the insert decides below whether
	    		// it can be filled again.
	    		userMon.getUserOverview(user);
    			// set entry with this user attributes
    			topStruct.obj = user;
    			// set name of object different for insert and return entry
    			topStruct.objName = user.userName;
    			
    			
    			// insert each set of attribute in appropriate TopList dependent on sort criteria
    			switch (criterion) {
    			case IConfMonitor.TOPGROSSTIME :
					// set top attribute for avg time values
					topStruct.value = user.userAvgTime;
					retTopStruct = topUserGrossTime.insertElem(topStruct);
					break;
    			case IConfMonitor.TOPCALLNUM :
    				topStruct.value = user.userAccNr;
	    			retTopStruct = topUserCallNum.insertElem(topStruct);
					break;
    			case IConfMonitor.TOPACCGROSSTIME :
    				topStruct.value = user.userAccTime;
	    			retTopStruct = topUserAccGrossTime.insertElem(topStruct);
					break;
    			default:
    				break;
				}

    			// A null result means the user was not stored, so the same object can be refilled.
    			// An object that went into a new slot is now owned by the list, so a new one is
    			// needed. If an entry was displaced, its object is reused.
    			if(retTopStruct != null){
    				if(retTopStruct.obj == null){
    					// if no element in list is replaced set return value = null because not 
    					// fitting element is already release element in list, so create new element
    					user = new UserOverview();
    				}else{
    					// if element in list is replaced set replace element in temp
    					user = (UserOverview) retTopStruct.obj;
    				}
    			}
	    	}

	    	// for entries for sort criteria search on right result list
			switch (criterion) {
			case IConfMonitor.TOPGROSSTIME :
				objs = topUserGrossTime.searchElems(null, nrOfResults);
				break;
			case IConfMonitor.TOPCALLNUM :
				objs = topUserCallNum.searchElems(null, nrOfResults);
				break;
			case IConfMonitor.TOPACCGROSSTIME :
				objs = topUserAccGrossTime.searchElems(null, nrOfResults);
				break;
			default:
				break;
			}

	    	// build user overview array from object array
			return buildUserOverview (objs);

		}else{
	    	return null;
		}
	}

	protected static synchronized void updUser(String userName, ReqMonitor reqMon){

    	if (userByName == null) {
		// Created on first use and again after resetUserData sets the map to null.
		userByName = new TreeMap();
	    }
	
	    // insert/update user in userTree
	    UserMonitor userAcc = (UserMonitor) userByName.get(userName);
	    if (userAcc != null) {
	    	userAcc.updateInstance(false, reqMon);
	    } else {
	    	userAcc = new UserMonitor(userName, reqMon);
		userByName.put(userName, userAcc);
	    }

	}

	private static Collection getUserCollection(String namePattern, boolean noRestrict, boolean wildcard) {

        SortedMap hlpMap = null;
        Collection hlpColl = null;
        String namePrefix = null;
        String nameUpperValue = null;

        if (userByName == null)
            return null;
        if (noRestrict) {
            hlpColl = userByName.values();
        } else if(wildcard){
        	// get submap on user entries that match namePattern prefix
        	namePrefix = namePattern.substring(0, namePattern.length() - 1);

        	// Builds the exclusive upper bound of keys that start with the prefix. For example,
        	// "ab" gives "ac", and subMap("ab","ac") holds every key starting with "ab". If every
        	// character is Character.MAX_VALUE there is no such bound, so tailMap is used instead.
        	nameUpperValue = upperValue (namePrefix);   // get value to limit partition of tree map
        	if (nameUpperValue != null) {
        		hlpMap = userByName.subMap(namePrefix, nameUpperValue);
        	}else {
        		hlpMap = userByName.tailMap(namePrefix);  // get tail
        	}
           
           	// get collection of mon. entries for the submap
        	if (hlpMap != null) {
        		hlpColl = hlpMap.values();
        	}
        }
        return hlpColl;
	}


	protected static synchronized void resetUserData() {
		userByName = null;
		// The distinct-user total is cleared together with the map so the two stay consistent.
		ReqMonitor.reqAccUserNr = 0;     // reset also user nr. in ReqMonitor
	}

	// private helper methods 
	// build an array of UserOverview objects from an object array of UserOverview objects
	private static UserOverview[] buildUserOverview(Object[] userArr){
		if (userArr == null || userArr.length == 0)
			return null;
		int nrOfRequests = userArr.length;
		UserOverview[] resultUsers = new UserOverview[nrOfRequests];
		for (int i = 0; i < nrOfRequests; i++) {
			resultUsers[i] = (UserOverview) userArr[i];
		}
		return resultUsers;
	}

	/**
	 * Helper method to get the upper value of an interval to search for strings starting with "lowerValue"
	 * Used for subsets of TreeMaps.
	 */
	private static String upperValue(String lowerValue){
		char[] chrArray;
		int ind, j;
		String hlpStr;
		int len = lowerValue.length();
		chrArray = new char[len];
		lowerValue.getChars(0,len,chrArray,0);
		ind = len - 1;
		while (true) {
			if (chrArray[ind] < Character.MAX_VALUE) {
				chrArray[ind]++;
				break;
			}
			chrArray[ind] = 0;
			ind--;
			if (ind < 0)
				break;
		}
		if (ind >= 0) {
			hlpStr = "";
			for (j = 0; j <= ind; j++) {
				hlpStr += chrArray[j];
			}
			return hlpStr;
		}
		return null;
	}

	/**
	 * Method to fill the identifying and summary data of an object of class <code>UserOverview</code>.
	 * @param userOverview Object of class <code>UserOverview</code> that should be intialized by summary data represented by this instance.
	 */
	private void getUserOverview(UserOverview userOverview) {

		userOverview.userName = userName;
		userOverview.userAccNr = userAccNr;
		userOverview.userFirstTS = userFirstTS;
		userOverview.userLastTS = userLastTS;
		userOverview.userAccTime = userAccTime;
		// Integer division truncates, e.g. 10 us over 3 requests gives 3. Zero requests gives 0
		// instead of a division by zero.
		if(userOverview.userAccNr > 0)
			userOverview.userAvgTime = userOverview.userAccTime / userOverview.userAccNr;
		else
			userOverview.userAvgTime = 0;
	}

	protected void updateInstance (boolean newUser, ReqMonitor reqMon) {

		userAccNr++;

		userAccTime += reqMon.reqTime;
	

		// A zero first timestamp marks a user who has not been counted yet, so each user adds one
		// to the distinct-user total.
		if (userFirstTS == 0) {
			ReqMonitor.reqAccUserNr++;
		}

		// Keeps the earliest timestamp even if requests are reported out of order.
		if ((userFirstTS == 0) || (userFirstTS > reqMon.reqTS)) {
			userFirstTS = reqMon.reqTS;
		}

		if (userLastTS < reqMon.reqTS) {
			userLastTS = reqMon.reqTS;
		}

	}

}
