package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The class {@link CompMonitor} implements the monitor objects for the component data.
 */
class CompMonitor {
    /**
     * Number of different component data.
     */
    protected static int compNum;

    /**
     * Data structure to hold the component data sorted by alphanumeric
     * monitored component name.
     */
    private static TreeMap compByName;

    /**
     * List of all the partner names and their types that could communicate with the local system.
     */
    private static PartnerItem[] partnersList = null;

    /**
     * Name of monitored component.
     */
    private String compName;

    /**
     * true if data of the component occurred in a foreign system.
     */
    private boolean foreignComp;

    /**
     * Descriptive information of monitored component.
     */
    protected String compDescr;

    /**
     * Reference to the implementation object for component properties that implement
     * the {@link ICompProperties} interface.
     *
     */
    protected ICompProperties propImpl;

    // accumulated gross/net time/data is not filled in every monitor object

    /**
     * Number of monitored single component occurrences.
     */
    private long compAccNr;

    /**
     * Summary of gross client times of all single component occurrences.
     */
    private long compAccGrossTime;

    /**
     * Summary of net client times of all single component occurrences.
     */
    private long compAccNetTime;

    /**
     * Summary of gross client accumulated cpu times of all single component occurrences.
     */
    private long compAccGrossCpuTime;

    /**
     * Summary of net client accumulated cpu times of all single component occurrences.
     */
    private long compAccNetCpuTime;

    /**
     * Summary of gross client allocated memory of all single component occurrences.
     */
    private long compAccGrossAllocMem;

    /**
     * Summary of net client allocated memory of all single component occurrences.
     */
    private long compAccNetAllocMem;

    /**
     * Summary of gross transferred bytes of all single component occurrences.
     */
    private long compAccGrossTransferBytes;

    /**
     * Summary of net transferred bytes of all single component occurrences.
     */
    private long compAccNetTransferBytes;

    /**
     * Number of gross times of all monitored single component occurrences that are filled.
     */
    private long compAccGrossTimeFilled;

    /**
     * Number of net times of all monitored single component occurrences that are filled.
     */
    private long compAccNetTimeFilled;

    /**
     * Number of filled incoming data of all monitored single component occurrences.
     */
    private long compAccInDataFilled;

    /**
     * Number of filled outgoing data of all monitored single component occurrences.
     */
    private long compAccOutDataFilled;

    /**
     * Number of all incoming bytes of all monitored single component occurrences.
     */
    private long compAccInData;

    /**
     * Number of all outgoing bytes of all monitored single component occurrences.
     */
    private long compAccOutData;

    /**
     * Number of component property instances.
     */
    private long compAccPropsNr;

    /**
     * Accumulated data of component properties that implement the {@link ICompProperties} interface.
     *
     */
    private Object compAccProps;

    /**
     * default extend scale for number of different partners
     */
    private static final int PARTNEREXT = 2;

    /**
     * All different partners of the single occurences of the component.
     */
    private int partnerCnt;

    /**
     * Numbers of all different partners of the single occurences of the component
     * in the scope of requesting application server.
     */
    private int[] partnerNrs;

    /**
     * Names of all different partners of the single occurences of the component
     * in the scope of requesting application server.
     */
    private String[] partnerNames;

    /**
     * Accumulated gross data objects of partner {@link ICompProperties}.
     */
    private Serializable[] compAccPartnersGrossDataList;

    /**
     * Accumulated net data objects of partner {@link ICompProperties}.
     */
    private Serializable[] compAccPartnersNetDataList;

    /**
     * Default constructor.
     */
    protected CompMonitor() {
    }

    /**
     * The constructor.
     *
     * @param compSingle    A component occurrence.
     * @param compPropSwitchOn  true if propImpl can be set for new occurrence of component.
     */
    protected CompMonitor(CompSingleMonitor compSingle, boolean compPropSwitchOn) {
        this();
        // The name is set first so the instance is complete before updateInstance links it to
        // compSingle.compMon.
        this.compName = compSingle.compName;
        updateInstance(compSingle, compPropSwitchOn);
    }

    /**
     * The constructor.
     *
     * @param compName  Monitored component.
     * @param criterion Specification if properties or descriptive information are entered.
     * @param attr      Properties or descriptive information.
     */
    protected CompMonitor(String compName, int criterion, Object attr) {
        this();
        this.compName = compName;
        setInstanceAttr(criterion, attr);
    }

    /**
     * Delivers the aggregated dataset of the monitored components which are specified
     * by the wildcard search via sortNo.
     *
     * @param sortNo    type of filter:
     *                  0 means by all with descending gross time,
     *                  1 means by all with descending net time,
     *                  3 means by all with descending number of occurrences,
     *                  5 means by all with descending gross cpu time,
     *                  6 means by all with descending net cpu time,
     *                  7 means by all with descending gross allocated memory,
     *                  8 means by all with descending net allocated memory,
     *                  9 means by all with descending gross transferred bytes,
     *                  10 means by all with descending net transferred bytes,
     *                  2 means by all with descending outgoing bytes
     * @param  partnerDataRetType defines if partner related data is returned (>0)
     *                            or not (0)
     *                            and the type of data that is returned (2 = return elements
     *                                                               1 = return properties).
     * @param namePattern  The first characters of the name of the component were a wildcard
     *                     search should be done, in other words it is searched for
     *                     all components that begin with namePattern, or the full name of a component
     *                     if the last character of namePattern is not an asterisk.
     *                     If namePattern is equal to an asterisk or null,
     *                     the search is done by all components.
     * @param maxResults   Maximum number of results that could be returned.
     * @return             An array of componentOverview objects, if the search returns any
     *                     results, otherwise null.
     */
    protected static synchronized ComponentOverview[] getTopComponents(int sortNo,
                                                                       int partnerDataRetType,
                                                                       String namePattern,
                                                                       int maxResults) {
        Collection hlpColl = null;
        Iterator hlpIter = null;
        CompMonitor compMon = null;
        TopStruct topStruct = null;
        TopStruct retTopStruct = null;
        TopList topCompGrossTime = null;
        TopList topCompNetTime = null;
        TopList topCompGrossCpuTime = null;
        TopList topCompNetCpuTime = null;
        TopList topCompGrossAllocMem = null;
        TopList topCompNetAllocMem = null;
        TopList topCompGrossTransferBytes = null;
        TopList topCompNetTransferBytes = null;
        TopList topCompOutData = null;
        TopList topCompCallNum = null;
        Object[] objs = null;
        ComponentOverview compOverview = new ComponentOverview();

        // compByName stays null until the first updComponent or setCompAttr call. A maxResults
        // below 1 yields null instead of an empty array.
        if ((compByName == null) || (maxResults < 1)) {
            return null;
        }

        // The property switch is read once, so all overviews of one query use the same setting.
        boolean compPropSwitchOn = (ConfMonitor.initCompPropGetSwitch == 1);

        // The registry snapshot is refreshed only when properties are requested. It stays in the
        // static field and is also used by later queries that do not refresh it.
        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
            partnersList = JarmRegistration.getPartners();
        }

        // Only null or exactly "*" means no restriction. "ab*" is a prefix search. Any other
        // string, including one with an asterisk not at the end, is looked up as a full name.
        boolean noRestrict = ((namePattern == null) || (namePattern.compareTo("*") == 0));
        boolean wildcard = (namePattern != null) && namePattern.endsWith("*");
        if (noRestrict || wildcard) {
            hlpColl = getCompCollection(namePattern, noRestrict, wildcard);
            if (hlpColl != null) {
                hlpIter = hlpColl.iterator();
            }
        }
        else {
            // An exact name bypasses sortNo and maxResults, so a single match is returned even for
            // an unsupported sortNo. A component known only through setCompAttr, or since a reset,
            // has zero occurrences and yields null.
            compMon = (CompMonitor) compByName.get(namePattern);
            if ((compMon != null) && (compMon.compAccNr > 0)) {
                ComponentOverview[] retComp = new ComponentOverview[1];
                compMon.getCompOverview(compOverview, partnerDataRetType, compPropSwitchOn);
                retComp[0] = compOverview;
                return (retComp);
            }
        }

        // Reached for an exact name without occurrences, or when the prefix range is empty.
        if ((!noRestrict && !wildcard) || (hlpIter == null)) {
            return null;
        }

        topStruct = new TopStruct();
        // The size counts components with zero occurrences too, capped at maxResults. The top list
        // may therefore be sized larger than the number of entries it receives.
        int nrOfResults = hlpColl.size();

        if (nrOfResults > maxResults) {
            nrOfResults = maxResults;
        }

        // sortNo 4 and values outside 0..10 return null here. The call-count list (3) is created
        // with the second argument 1, all others with 0.
        switch (sortNo) {
            case IConfMonitor.TOPGROSSTIME :
                topCompGrossTime = new TopList(nrOfResults, 0);
                break;
            case IConfMonitor.TOPNETTIME :
                topCompNetTime = new TopList(nrOfResults, 0);
                break;
            case IConfMonitor.TOPOUTDATA :
                topCompOutData = new TopList(nrOfResults, 0);
                break;
            case IConfMonitor.TOPCALLNUM :
                topCompCallNum = new TopList(nrOfResults, 1);
                break;
            case IConfMonitor.TOPGROSSCPUTIME :
              topCompGrossCpuTime = new TopList(nrOfResults, 0);
              break;
            case IConfMonitor.TOPNETCPUTIME :
              topCompNetCpuTime = new TopList(nrOfResults, 0);
              break;
            case IConfMonitor.TOPGROSSALLOCMEM :
              topCompGrossAllocMem = new TopList(nrOfResults, 0);
              break;
            case IConfMonitor.TOPNETALLOCMEM :
              topCompNetAllocMem = new TopList(nrOfResults, 0);
              break;
            case IConfMonitor.TOPGROSSTRANSFERBYTES :
              topCompGrossTransferBytes = new TopList(nrOfResults, 0);
              break;
            case IConfMonitor.TOPNETTRANSFERBYTES :
              topCompNetTransferBytes = new TopList(nrOfResults, 0);
              break;
            default :
                return null;
        } // end switch

        while (hlpIter.hasNext()) {
            compMon = (CompMonitor) hlpIter.next();
            // Entries that were only given attributes, or were reset, have no occurrences and are
            // never ranked.
            if (compMon.compAccNr == 0) {
                continue;
            }

            compMon.getCompOverview(compOverview, partnerDataRetType, compPropSwitchOn);

            topStruct.obj = compOverview;
            topStruct.objName = compOverview.compName;

            // Selection:

            switch (sortNo) {
                // Each ranking uses the per-occurrence average computed in getCompOverview, not
                // the accumulated total. Only sortNo 3 ranks by the occurrence count itself.
                case IConfMonitor.TOPGROSSTIME :
                    topStruct.value = compOverview.compAvgGrossTime;
                    retTopStruct = topCompGrossTime.insertElem(topStruct);
                    break;
                case IConfMonitor.TOPNETTIME :
                    topStruct.value = compOverview.compAvgNetTime;
                    retTopStruct = topCompNetTime.insertElem(topStruct);
                    break;
                case IConfMonitor.TOPOUTDATA :
                    topStruct.value = compOverview.compAvgOutData;
                    retTopStruct = topCompOutData.insertElem(topStruct);
                    break;
                case IConfMonitor.TOPCALLNUM :
                    topStruct.value = compOverview.compAccNr;
                    retTopStruct = topCompCallNum.insertElem(topStruct);
                    break;
                case IConfMonitor.TOPGROSSCPUTIME :
                    topStruct.value = compOverview.compAvgGrossCpuTime;
                    retTopStruct = topCompGrossCpuTime.insertElem(topStruct);
                  break;
                case IConfMonitor.TOPNETCPUTIME :
                    topStruct.value = compOverview.compAvgNetCpuTime;
                    retTopStruct = topCompNetCpuTime.insertElem(topStruct);
                  break;
                case IConfMonitor.TOPGROSSALLOCMEM :
                    topStruct.value = compOverview.compAvgGrossAllocMem;
                    retTopStruct = topCompGrossAllocMem.insertElem(topStruct);
                  break;
                case IConfMonitor.TOPNETALLOCMEM :
                    topStruct.value = compOverview.compAvgNetAllocMem;
                    retTopStruct = topCompNetAllocMem.insertElem(topStruct);
                  break;
                case IConfMonitor.TOPGROSSTRANSFERBYTES :
                    topStruct.value = compOverview.compAvgGrossTransferBytes;
                    retTopStruct = topCompGrossTransferBytes.insertElem(topStruct);
                  break;
                case IConfMonitor.TOPNETTRANSFERBYTES :
                    topStruct.value = compOverview.compAvgNetTransferBytes;
                    retTopStruct = topCompNetTransferBytes.insertElem(topStruct);
                  break;
                default :
            }

            // The overview object is recycled between iterations. When insertElem returns a struct
            // carrying an object, that object is refilled next. When the struct carries no object,
            // a fresh overview is allocated. When insertElem returns null, the current overview is
            // refilled.
            if (retTopStruct != null) {
                if (retTopStruct.obj == null) {
                    compOverview = new ComponentOverview();
                }
                else {
                    compOverview = (ComponentOverview) retTopStruct.obj;
                }
            }

        } // end while

        switch (sortNo) {
            case IConfMonitor.TOPGROSSTIME :
                objs = topCompGrossTime.searchElems(null, nrOfResults);
                break;
            case IConfMonitor.TOPNETTIME :
                objs = topCompNetTime.searchElems(null, nrOfResults);
                break;
            case IConfMonitor.TOPOUTDATA :
                objs = topCompOutData.searchElems(null, nrOfResults);
                break;
            case IConfMonitor.TOPCALLNUM :
                objs = topCompCallNum.searchElems(null, nrOfResults);
                break;
            case IConfMonitor.TOPGROSSCPUTIME :
                objs = topCompGrossCpuTime.searchElems(null, nrOfResults);
              break;
            case IConfMonitor.TOPNETCPUTIME :
                objs = topCompNetCpuTime.searchElems(null, nrOfResults);
              break;
            case IConfMonitor.TOPGROSSALLOCMEM :
                objs = topCompGrossAllocMem.searchElems(null, nrOfResults);
              break;
            case IConfMonitor.TOPNETALLOCMEM :
                objs = topCompNetAllocMem.searchElems(null, nrOfResults);
              break;
            case IConfMonitor.TOPGROSSTRANSFERBYTES :
                objs = topCompGrossTransferBytes.searchElems(null, nrOfResults);
              break;
            case IConfMonitor.TOPNETTRANSFERBYTES :
                objs = topCompNetTransferBytes.searchElems(null, nrOfResults);
              break;
            default :
        } // end switch

        // An empty result yields null rather than an empty array.
        return buildComponentOverview(objs);
    }

    /**
     * Method to search for components based on the provided criteria.
     *
     * @param  partnerDataRetType defines if partner related data is returned (>0)
     *                            or not (0)
     *                            and the type of data that is returned (2 = return elements
     *                                                               1 = return properties).
     * @param namePattern  The first characters of the full name of the component were a wildcard
     *                     search should be done, in other words it is searched for
     *                     all components that begin with namePattern, or the full name of a component
     *                     if the last character of namePattern is not an asterisk.
     *                     If namePattern is equal to an asterisk or null,
     *                     the search is done by all components.
     * @param maxResults   Maximum number of results that could be returned.
     * @return             An array of componentOverview objects, if the search returns any
     *                     results, otherwise null.
     */
    protected static synchronized ComponentOverview[] getComponents(int partnerDataRetType,
                                                                    String namePattern,
                                                                    int maxResults) {
        Collection hlpColl = null;
        Iterator hlpIter = null;
        CompMonitor compMon = null;
        int nrOfResults;
        int nrOfFoundResults = 0;
        ComponentOverview[] retCompWith0 = null;
        ComponentOverview[] retComp = null;

        if ((compByName == null) || (maxResults < 1)) {
            return null;
        }

        boolean compPropSwitchOn = (ConfMonitor.initCompPropGetSwitch == 1);

        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
            partnersList = JarmRegistration.getPartners();
        }

        boolean noRestrict = ((namePattern == null) || (namePattern.compareTo("*") == 0));
        boolean wildcard = (namePattern != null) && namePattern.endsWith("*");
        if (noRestrict || wildcard) {
            hlpColl = getCompCollection(namePattern, noRestrict, wildcard);
            if (hlpColl != null) {
                hlpIter = hlpColl.iterator();
            }
        }
        else {
            compMon = (CompMonitor) compByName.get(namePattern);
            if ((compMon != null) && (compMon.compAccNr > 0)) {
                ComponentOverview compOverview = new ComponentOverview();
                retComp = new ComponentOverview[1];
                compMon.getCompOverview(compOverview, partnerDataRetType, compPropSwitchOn);
                retComp[0] = compOverview;
                return (retComp);
            }
        }

        // retComp is still null here, so a missing exact name or an empty range returns null.
        if (hlpIter == null) {
            return (retComp);
        }

        // The buffer is sized to the whole range, including components without occurrences;
        // nrOfResults caps how many are filled.
        int nrOfResultsWith0 = nrOfResults = hlpColl.size();

        if (nrOfResults > maxResults) {
            nrOfResults = maxResults;
        }

        if (nrOfResultsWith0 > 0) {
            retCompWith0 = new ComponentOverview[nrOfResultsWith0];
        }
        else {
            return null;
        }

        // Components come in ascending name order, the order of the TreeMap values, without any
        // ranking.
        for (int i = 0; (i < nrOfResultsWith0) && hlpIter.hasNext(); i++) {
            compMon = (CompMonitor) hlpIter.next();
            if (compMon.compAccNr == 0) {
                continue;
            }
            ComponentOverview compOverview = new ComponentOverview();
            compMon.getCompOverview(compOverview, partnerDataRetType, compPropSwitchOn);
            retCompWith0[nrOfFoundResults++] = compOverview;
            if (nrOfFoundResults == nrOfResults) {
                break;
            }
        } // end for

        // The buffer is returned as is only when every entry in the range had occurrences and none
        // was cut off. With 5 entries, 2 of them without occurrences, and maxResults 10, 3 are
        // found and copied into an array of length 3. When nothing is found, null is returned.
        if (nrOfFoundResults == nrOfResultsWith0) {
            retComp = retCompWith0;
        }
        else if (nrOfFoundResults > 0) {
            retComp = new ComponentOverview[nrOfFoundResults];
            for (int i = 0; i < nrOfFoundResults; i++) {
                retComp[i] = retCompWith0[i];
            }
        }

        return (retComp);
    }

    /**
     * Gets Object relation for the component monitor.
     *
     * @param compName component name for searching the corresponding component monitor.
     * @return         the component monitor corresponding to the compName,
     *                 or null if there is none.
     */
    protected static synchronized CompMonitor getCompObj(String compName) {
        // Returns null before the first component is registered, as well as for unknown names.
        if (compByName != null) {
            return (CompMonitor) compByName.get(compName);
        }
        else {
            return (null);
        }
    }

    /**
     * Updates the given component occurrence in the internal list of component data.
     *
     * @param compSingle    A component occurrence.
     * @param compPropSwitchOn    true if propImpl can be set for new occurrence of component.
     */
    protected static synchronized void updComponent(CompSingleMonitor compSingle, boolean compPropSwitchOn) {
        if (compByName == null) {
            compByName = new TreeMap();
        }

        // Components are keyed by exact name. The first occurrence of a name creates its monitor,
        // and later ones accumulate into it.
        CompMonitor compAcc = (CompMonitor) compByName.get(compSingle.compName);

        if (compAcc != null) {
            compAcc.updateInstance(compSingle, compPropSwitchOn);
        }
        else {
            compAcc = new CompMonitor(compSingle, compPropSwitchOn);
            compByName.put(compSingle.compName, compAcc);
        }
    }

    /**
     * Sets descriptive information or properties for the monitored component occurrence in
     * the internal list of component data.
     *
     * @param compName  Monitored component.
     * @param criterion Specification if properties or descriptive information are entered.
     * @param attr      Properties or descriptive information.
     */
    protected static synchronized void setCompAttr(String compName, int criterion, Object attr) {
        // Only criterion 0 (descriptive text) and 1 (properties) are accepted; other values are
        // ignored before any entry is created.
        if (!(criterion == 1) && !(criterion == 0)) {
            return;
        }

        if (compByName == null) {
            compByName = new TreeMap();
        }

        CompMonitor compAcc = (CompMonitor) compByName.get(compName);

        if (compAcc != null) {
            compAcc.setInstanceAttr(criterion, attr);
        }
        else {
            // A component may be created by its attributes alone. It then has zero occurrences and
            // is skipped by the queries until its first updComponent.
            compAcc = new CompMonitor(compName, criterion, attr);
            compByName.put(compName, compAcc);
        }
    }

    /**
     * Resets all accumulated data of all monitored components (erases no properties
     * or descriptive information); components without properties and descriptive
     * information are removed from the internal list.
     *
     */
    protected static synchronized void resetCompData() {
        Collection hlpColl = null;
        Iterator hlpIter = null;

        // values() is a live view of compByName, so hlpIter.remove() deletes the entry from the
        // map itself.
        hlpColl = getCompCollection(null, true, false);
        if (hlpColl != null) {
            hlpIter = hlpColl.iterator();
            if (hlpIter != null) {
                while (hlpIter.hasNext()) {
                    CompMonitor compMon = (CompMonitor) hlpIter.next();
                    // Entries without descriptive text or properties are dropped; the others stay
                    // with zeroed counters.
                    if (compMon.resetInstance()) {
                        hlpIter.remove();
                    }
                }

                // Every remaining entry now has compAccNr 0, matching compNum 0. updateInstance
                // counts each one again on its next occurrence.
                compNum = 0;
            }
        }
    }

    // private

    /**
     * Gets collection of all compMonitor-objects.
     *
     * @param  namePattern  either a component name, or the first characters of the full name of
     *                      the component were a wildcard search should be done, in other words
     *                      it is searched for all components that begin with namePattern, or null.
     * @param  noRestrict   true if no restrict for component name is given, i.e. namePattern
     *                      is null, or consists only of an asterisk
     * @param  wildcard     true if wildcard search for component name is given.
     * @return              If noRestrict is true, all components, otherwise if wildcard is true,
     *                      the components specified by namePattern.
     *                      If none of the values noRestrict and wildcard has been set to true,
     *                      null is returned.
     */
    private static Collection getCompCollection(String namePattern, boolean noRestrict, boolean wildcard) {
        SortedMap hlpMap = null;
        Collection hlpColl = null;
        String namePrefix = null;
        String nameUpperValue = null;

        if (compByName == null) {
            return null;
        }

        if (noRestrict) {
            hlpColl = compByName.values();
        }
        else if (wildcard) {
            // Drops the trailing asterisk, so "ab*" becomes the prefix "ab". A lone "*" never gets
            // here because noRestrict is checked first, so the prefix is never empty.
            namePrefix = namePattern.substring(0, namePattern.length() - 1);
            nameUpperValue = upperValue(namePrefix);

            if (nameUpperValue != null) {
                // subMap and tailMap return views backed by compByName. The collection is only
                // used inside the synchronized callers and is never handed out.
                hlpMap = compByName.subMap(namePrefix, nameUpperValue);
            }
            else {
                // Every character of the prefix was 0xffff, so all names from the prefix to the
                // end of the map are taken.
                hlpMap = compByName.tailMap(namePrefix);
            }

            if (hlpMap != null) {
                hlpColl = hlpMap.values();
            }
        }

        return hlpColl;
    }

    /**
     * Search result array to ComponentOverview array.
     *
     * @param compArr    A NULL or requested component array.
     * @return  An array of ComponentOverview objects, if the search returns a result, otherwise NULL.
     */
    private static ComponentOverview[] buildComponentOverview(Object[] compArr) {
        // A null or empty input yields null, never an empty array.
        if ((compArr == null) || (compArr.length == 0)) {
            return null;
        }

        int nrOfRequests = compArr.length;
        ComponentOverview[] resultComps = new ComponentOverview[nrOfRequests];

        for (int i = 0; i < nrOfRequests; i++) {
            resultComps[i] = (ComponentOverview) compArr[i];
        }

        return resultComps;
    }

    /**
     * Calculates the upper bound of a given lower value.
     *
     * @param  lowerValue   First character parts of the name of the component were a wildcard
     *                      search should be done, in other words it is searched for
     *                      all components that begin with lowerValue.
     * @return              The upper bound value, or null if there is none.
     */
    private static String upperValue(String lowerValue) {
        // Builds the exclusive upper key for a prefix search by incrementing the last character.
        // When that character is already 0xffff, the carry moves into the previous one. For "ab"
        // the result is "ac", so subMap("ab", "ac") holds exactly the names starting with "ab".
        // lowerValue must not be empty, or chrArray[-1] is read. The only caller strips the
        // asterisk from patterns other than "*", so the prefix has at least one character.
        int len = lowerValue.length();
        char[] chrArray = new char[len];
        lowerValue.getChars(0, len, chrArray, 0);
        int ind = len - 1;

        while (true) {
            if (chrArray[ind] < 0xffff) {
                chrArray[ind] += 1;
                break;
            }
            else {
                // A character at 0xffff cannot be incremented; it is zeroed and the carry moves
                // one position left.
                chrArray[ind] = 0;
            }

            if (--ind < 0) {
                break;
            }
        }

        if (ind >= 0) {
            String hlpStr = "";

            for (int j = 0; j <= ind; j++) {
                hlpStr += chrArray[j];
            }

            return hlpStr;
        }
        else {
            return null;
        }
    }

    /**
     * Updates the component properties and other data belonging to this single occurrence.
     *
     * @param compSingle    A component occurrence.
     * @param compPropSwitchOn    true if propImpl can be set for new occurrence of component.
     */
    private void updateInstance(CompSingleMonitor compSingle, boolean compPropSwitchOn) {
      IPerfMeasurement perfMeasure = compSingle.mon.perfMeasure;

        // compNum counts monitors with at least one occurrence since the last reset, so it rises
        // only on the step from zero.
        if (this.compAccNr == 0) {
            compNum++;
        }

        this.compAccNr++;

        // A gross time of -1 means not measured. Such an occurrence counts in compAccNr but adds
        // nothing to the time, CPU, memory or transfer sums or their fill counters.
        if (compSingle.grossTime != -1) {
            compAccGrossTimeFilled++;
            this.compAccGrossTime += compSingle.grossTime;                
            // CPU, memory and transfer sums are gated by the measurement of the occurrence's own
            // monitor. getCompOverview checks the global measurement instead.
            if (perfMeasure.availCpuTime()) {
                this.compAccGrossCpuTime += compSingle.grossCpuTime;
            }
            if (perfMeasure.availAllocatedMemory()) {
              this.compAccGrossAllocMem += compSingle.grossAllocMem;
            }
            if (perfMeasure.availTransferedIO()) {
              this.compAccGrossTransferBytes += compSingle.grossTransferBytes;
            }

            // Net values are accumulated only when the child data are complete.
            if (compSingle.childComplete) {
                compAccNetTimeFilled++;
                if (compSingle.subTime != -1) {
                    // Net is gross minus the subcomponent share: gross 120 and sub 80 add 40.
                    compAccNetTime += (compSingle.grossTime - compSingle.subTime);
                    if (perfMeasure.availCpuTime()) {
                        this.compAccNetCpuTime += (compSingle.grossCpuTime - compSingle.subCpuTime);
                    }
                    if (perfMeasure.availAllocatedMemory()) {
                        this.compAccNetAllocMem += (compSingle.grossAllocMem - compSingle.subAllocMem);
                    }
                    if (perfMeasure.availTransferedIO()) {
                        this.compAccNetTransferBytes += (compSingle.grossTransferBytes - compSingle.subTransferBytes);
                    }
                }
                else {
                    // Without a measured sub time the whole gross value counts as net.
                    this.compAccNetTime += compSingle.grossTime;
                    if (perfMeasure.availCpuTime()) {
                        this.compAccNetCpuTime += compSingle.grossCpuTime;
                    }
                    if (perfMeasure.availAllocatedMemory()) {
                        this.compAccNetAllocMem += compSingle.grossAllocMem;
                    }
                    if (perfMeasure.availTransferedIO()) {
                        this.compAccNetTransferBytes += compSingle.grossTransferBytes;
                    }
                }
            }
        }

        // A negative outgoing size means not filled.
        if (compSingle.compOutData >= 0) {
            compAccOutDataFilled++;
            compAccOutData += compSingle.compOutData;
            // A sum that overflows into the negative range is clamped to Long.MAX_VALUE. A later
            // positive addition wraps and is clamped again, so the value stays at the maximum.
            if (compAccOutData < 0) {
                compAccOutData = Long.MAX_VALUE;
            }
        }

        if (compSingle.mon.partnersDataSize > 0) {
            this.setSummaryPartnerData(compSingle);
        }
        
        // foreignComp is sticky: one foreign occurrence marks the component until resetInstance.
        if (compSingle.foreignComp) {
            this.foreignComp = true;
        }

        // Properties are condensed only when an implementation was registered through setCompAttr
        // and the switch is on. compAccProps starts as null and is passed back to condenseData
        // each time.
        if (this.propImpl != null) {
            if ((compSingle.compPropSingle != null) && compPropSwitchOn) {
                this.compAccPropsNr++;
                // Links the occurrence back to the monitor that accumulates it.
                compSingle.compMon = this;
                this.compAccProps = propImpl.condenseData(compSingle.compPropSingle, this.compAccProps);
            }
        }
    }

    /**
     * Erases all component properties and other data belonging to this
     * component monitor instance, but not the descriptive information,
     * and returns if MonitorItem could be removed, because it no
     * longer contains data.
     *
     * @return true if MonitorInst could be removed, because of data that is
     *              no longer used.
     */
    private boolean resetInstance() {
        // An entry with descriptive text or properties is kept, and those two attributes survive.
        // All counters and partner data are cleared.
        if ((compDescr != null) || (propImpl != null)) {
            foreignComp = false;
            
            compAccPropsNr = 0;
            compAccOutData = 0;
            compAccInData = 0;
            compAccOutDataFilled = 0;
            compAccInDataFilled = 0;
            compAccNetTimeFilled = 0;
            compAccGrossTimeFilled = 0;
            compAccNetTime = 0;
            compAccGrossTime = 0;
            compAccNr = 0;
            compAccProps = null;
            compAccNetCpuTime = 0;
            compAccGrossCpuTime = 0;
            compAccNetAllocMem = 0;
            compAccGrossAllocMem = 0;
            compAccNetTransferBytes = 0;
            compAccGrossTransferBytes = 0;
            partnerCnt = 0;
            partnerNrs = null;
            partnerNames = null;
            compAccPartnersGrossDataList = null;
            compAccPartnersNetDataList = null;
        }
        else {
            // true tells resetCompData to remove the entry; nothing is cleared because it is
            // dropped.
            return true;
        }

        return false;
    }

    /**
     * Sets component properties or descriptive information belonging to this instance.
     *
     * @param criterion Specification if properties or descriptive information are entered.
     * @param attr      Properties or descriptive information.
     */
    private void setInstanceAttr(int criterion, Object attr) {
        // The first value of each kind is kept and later ones are ignored. attr must be an
        // ICompProperties for 1 and a String for 0, or the cast throws ClassCastException.
        if (criterion == 1) {
            if (propImpl == null) {
                propImpl = (ICompProperties) attr;
            }
        }
        else if (criterion == 0) {
            if (compDescr == null) {
                compDescr = (String) attr;
            }
        }
    }

    /**
     * Sets the gross and net data related to the partner of the current component into
     * the same partner of the CompMonitor instance.
     *
     * @param compSingle  the current single occurence of the CompMonitor instance.
     */
    private void setSummaryPartnerData(CompSingleMonitor compSingle) {
        PartnerItem hlpPartner;
        Serializable hlpGrossData;
        Serializable hlpNetData;
        int targetInd;
        int dataInd = 0;
        // With a single partner, the occurrence's monitor keeps it in the field partner instead of
        // partnersList. The same single-field split applies to the partner data below.
        int partnersSize = compSingle.mon.partnersSize;

        for (int i = 0; i < partnersSize; i++) {
            if (partnersSize == 1) {
                hlpPartner = compSingle.mon.partner;
            }
            else {
                hlpPartner = compSingle.mon.partnersList[i];
            }
            // Partners without statProps are skipped and do not consume a data slot. dataInd
            // therefore counts only partners with statProps, and the gross and net data lists of
            // the occurrence are indexed that way, not by i.
            if (hlpPartner.statProps != null) {
                targetInd = -1;
                // Partners are matched by nr with a linear search. partnerNrs, partnerNames and
                // both data lists share one index per partner.
                for (int k = 0; k < this.partnerCnt; k++) {
                    if (hlpPartner.nr == this.partnerNrs[k]) {
                        targetInd = k;
                        break;
                    }
                }
                if (targetInd == -1) {
                    // The arrays are created on the first partner with PARTNEREXT slots and grown
                    // by PARTNEREXT when full. The third distinct partner grows them from 2 to 4.
                    if (this.partnerCnt == 0) {
                        this.partnerNrs = new int[PARTNEREXT];
                        this.partnerNames = new String[PARTNEREXT];
                        this.compAccPartnersGrossDataList = new Serializable[PARTNEREXT];
                        this.compAccPartnersNetDataList = new Serializable[PARTNEREXT];
                    }
                    else if (this.partnerCnt == this.partnerNrs.length) {
                        this.extendPartnerArrays();
                    }
                    targetInd = this.partnerCnt;
                    this.partnerNrs[targetInd] = hlpPartner.nr;
                    this.partnerNames[targetInd] = hlpPartner.name;
                    this.partnerCnt++;
                }
                if (compSingle.mon.partnersDataSize == 1) {
                    hlpGrossData = compSingle.partnerGrossData;
                    hlpNetData = compSingle.partnerNetData;
                }
                else {
                    hlpGrossData = compSingle.partnersGrossDataList[dataInd];
                    hlpNetData = compSingle.partnersNetDataList[dataInd];
                }
                // propsAccMulti merges the new data into the accumulated value of that partner
                // slot, which is null for a new partner.
                this.compAccPartnersGrossDataList[targetInd]
                = hlpPartner.statProps.propsAccMulti(hlpGrossData,
                                                     this.compAccPartnersGrossDataList[targetInd]);
                this.compAccPartnersNetDataList[targetInd]
                = hlpPartner.statProps.propsAccMulti(hlpNetData,
                                                     this.compAccPartnersNetDataList[targetInd]);
                dataInd++;
            }
        }
    }

    /**
     * Expands all partner data arrays with PARTNEREXT.
     */
    private void extendPartnerArrays() {
        // All four arrays keep the same length, taken from partnerNrs. This is only called when
        // partnerCnt equals that length, so every old slot is copied.
        int[] hlpPartnerNrs = new int[this.partnerNrs.length + PARTNEREXT];
        String[] hlpPartnerNames = new  String[this.partnerNrs.length + PARTNEREXT];
        Serializable[] hlpPartnerGrossData = new Serializable[this.partnerNrs.length + PARTNEREXT];
        Serializable[] hlpPartnerNetData = new Serializable[this.partnerNrs.length + PARTNEREXT];

        for (int i = 0; i < this.partnerNrs.length; i++) {
            hlpPartnerNrs[i] = this.partnerNrs[i];
            hlpPartnerNames[i] = this.partnerNames[i];
            hlpPartnerGrossData[i] = this.compAccPartnersGrossDataList[i];
            hlpPartnerNetData[i] = this.compAccPartnersNetDataList[i];
        }
        this.partnerNrs = hlpPartnerNrs;
        this.partnerNames = hlpPartnerNames;
        this.compAccPartnersGrossDataList = hlpPartnerGrossData;
        this.compAccPartnersNetDataList = hlpPartnerNetData;
    }

    /**
     * Fills the given ComponentOverview object with the accumulated data of this component.
     *
     * @param   compOverview    A ComponentOverview object to be filled.
     * @param   partnerDataRetType  defines if partner related data is returned (>0)
     *                              or not (0).
     * @param   compPropSwitchOn    defines if compProp data is manipulated or not
     */
    private void getCompOverview(ComponentOverview compOverview, 
                                int partnerDataRetType,
                                boolean compPropSwitchOn) {
      // Availability comes from the global measurement. An unavailable metric is reported as -1 in
      // totals and averages; one without filled samples has average 0.
      IPerfMeasurement perfMeasure = PerfMeasurement.getPerfMeasurement();
      
        compOverview.compName = this.compName;

        compOverview.compAccNr = this.compAccNr;
        compOverview.compAccGrossTimeFilled = this.compAccGrossTimeFilled;
        compOverview.compAccNetTimeFilled = this.compAccNetTimeFilled;
        compOverview.compAccGrossTime = this.compAccGrossTime;
        compOverview.compAccNetTime = this.compAccNetTime;
        
        if (perfMeasure.availCpuTime()) {
            compOverview.compAccGrossCpuTime = this.compAccGrossCpuTime;
            compOverview.compAccNetCpuTime = this.compAccNetCpuTime;
        } else {
            compOverview.compAccNetCpuTime = -1;
            compOverview.compAccGrossCpuTime = -1;
        }
        
        if (perfMeasure.availAllocatedMemory()) {
          compOverview.compAccGrossAllocMem = this.compAccGrossAllocMem;
          compOverview.compAccNetAllocMem = this.compAccNetAllocMem;
        } else {
          compOverview.compAccNetAllocMem = -1;
          compOverview.compAccGrossAllocMem = -1;
        }

        if (perfMeasure.availTransferedIO()) {
          compOverview.compAccGrossTransferBytes = this.compAccGrossTransferBytes;
          compOverview.compAccNetTransferBytes = this.compAccNetTransferBytes;
        } else {
          compOverview.compAccNetTransferBytes = -1;
          compOverview.compAccGrossTransferBytes = -1;
        }

        compOverview.compDescr = this.compDescr;

        // Averages use integer division by the number of filled samples, not by compAccNr: gross
        // 1000 over 3 filled samples gives 333.
        if (compOverview.compAccGrossTimeFilled > 0) {
            compOverview.compAvgGrossTime = compOverview.compAccGrossTime
                                            / compOverview.compAccGrossTimeFilled;
        }
        else {
            compOverview.compAvgGrossTime = 0;
        }

        if (compOverview.compAccNetTimeFilled > 0) {
            compOverview.compAvgNetTime = compOverview.compAccNetTime
                                          / compOverview.compAccNetTimeFilled;
        }
        else {
            compOverview.compAvgNetTime = 0;
        }
        
        // CPU, memory and transfer averages share the time fill counters, because they are only
        // accumulated alongside a measured gross time.
        if (perfMeasure.availCpuTime()) {
            if (compOverview.compAccGrossTimeFilled > 0) {
                compOverview.compAvgGrossCpuTime = compOverview.compAccGrossCpuTime
                                                   / compOverview.compAccGrossTimeFilled;
            }
            else {
                compOverview.compAvgGrossCpuTime = 0;
            }
    
            if (compOverview.compAccNetTimeFilled > 0) {
                compOverview.compAvgNetCpuTime = compOverview.compAccNetCpuTime
                                                 / compOverview.compAccNetTimeFilled;
            }
            else {
                compOverview.compAvgNetCpuTime = 0;
            }
        } else {
            compOverview.compAvgNetCpuTime = -1;
            compOverview.compAvgGrossCpuTime = -1;
        }

        if (perfMeasure.availAllocatedMemory()) {
          if (compOverview.compAccGrossTimeFilled > 0) {
            compOverview.compAvgGrossAllocMem = compOverview.compAccGrossAllocMem 
                                                / compOverview.compAccGrossTimeFilled;
          } else {
            compOverview.compAvgGrossAllocMem = 0;
          }
          if (compOverview.compAccNetTimeFilled > 0) {
            compOverview.compAvgNetAllocMem = compOverview.compAccNetAllocMem 
                                              / compOverview.compAccNetTimeFilled;
          }
          else {
            compOverview.compAvgNetAllocMem = 0;
          }
        }  else {
          compOverview.compAvgNetAllocMem = -1;
          compOverview.compAvgGrossAllocMem = -1;
        }

        if (perfMeasure.availTransferedIO()) {
          if (compOverview.compAccGrossTimeFilled > 0) {
            compOverview.compAvgGrossTransferBytes = compOverview.compAccGrossTransferBytes 
                                                / compOverview.compAccGrossTimeFilled;
          }
          else {
            compOverview.compAvgGrossTransferBytes = 0;
          }
          if (compOverview.compAccNetTimeFilled > 0) {
            compOverview.compAvgNetTransferBytes = compOverview.compAccNetTransferBytes 
                                              / compOverview.compAccNetTimeFilled;
          }
          else {
            compOverview.compAvgNetTransferBytes = 0;
          }
        }  else {
          compOverview.compAvgNetTransferBytes = -1;
          compOverview.compAvgGrossTransferBytes = -1;
        }
          
        compOverview.compAccOutDataFilled = this.compAccOutDataFilled;
        compOverview.compAccOutData = this.compAccOutData;

        if (compOverview.compAccOutDataFilled > 0) {
            compOverview.compAvgOutData = compOverview.compAccOutData
                                          / compOverview.compAccOutDataFilled;
        }
        else {
            compOverview.compAvgOutData = 0;
        }

        // With the switch off no property data are reported, even if some were accumulated
        // earlier.
        if (compPropSwitchOn) {
            compOverview.compAccPropsNr = this.compAccPropsNr;
            if (this.propImpl != null) {
                if (this.compAccProps != null) {
                    compOverview.compAccProps = this.propImpl.getDataCondensed(this.compAccProps);
                }
                else {
                    compOverview.compAccProps = null;
                }
            }
            else {
                compOverview.compAccProps = null;
            }
        } else {
            compOverview.compAccPropsNr = 0;
            compOverview.compAccProps = null;
        }

        // Called for any partnerDataRetType with partner data present, including 0.
        if (this.partnerCnt > 0) {
            this.setPartnerOverviewData(partnerDataRetType, compOverview);
        }
    }

    /**
     * Loads the partner data arrays of the specified comp overview.
     *
     * @param partnerDataRetType defines the type of partner related data that is returned
     *                            (1 = return comp properties, otherwise return comp elements).
     * @param  compOver           comp overview to be filled.
     */
    private void setPartnerOverviewData(int partnerDataRetType, 
                                        ComponentOverview compOver) {
      int partnerRetCnt;
        // For properties, only partners also found in the registry snapshot partnersList are
        // returned. This first pass counts them so the arrays get exact length, and with no
        // snapshot the arrays are empty.
        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
            partnerRetCnt = 0;
            if (partnersList != null) {
                for (int i = 0; i < this.partnerCnt; i++) {
                    for (int k = 0; k < partnersList.length; k++) {
                        if (this.partnerNrs[i] == partnersList[k].nr) {
                            partnerRetCnt++;
                            break;
                        }
                    }
                }
            }
        } else {
            // Any type other than 1 returns the raw accumulated objects of all partners.
            partnerRetCnt = this.partnerCnt;
        }
        compOver.partnerNames = new String[partnerRetCnt];
        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
            compOver.partnerGrossProps = new Properties[partnerRetCnt];
            compOver.partnerNetProps = new Properties[partnerRetCnt];
        } else {
            compOver.partnerGrossObjs = new Serializable[partnerRetCnt];
            compOver.partnerNetObjs = new Serializable[partnerRetCnt];
        }
        // j indexes the output arrays, which may be shorter than partnerCnt.
        int j = 0;
        for (int i = 0; i < this.partnerCnt; i++) {
            if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
                if (partnersList != null) {
                    for (int k = 0; k < partnersList.length; k++) {
                        if (this.partnerNrs[i] == partnersList[k].nr) {
                            compOver.partnerNames[j] = this.partnerNames[i];
                            // The conversion uses statProps of the registry entry, not of the
                            // partner that supplied the data.
                            compOver.partnerGrossProps[j] 
                            = partnersList[k].statProps.propsGetMulti(this.compAccPartnersGrossDataList[i]);
                            compOver.partnerNetProps[j]
                            = partnersList[k].statProps.propsGetMulti(this.compAccPartnersNetDataList[i]);
                            j++;
                            break;
                        }
                    }
                }
            } else {
                compOver.partnerNames[j] = this.partnerNames[i];
                compOver.partnerGrossObjs[j] = this.compAccPartnersGrossDataList[i];
                compOver.partnerNetObjs[j] = this.compAccPartnersNetDataList[i];
                j++;
            }
        }
    }

}
