/*
 * Records one component call within a monitored request: start and end snapshots of elapsed time,
 * CPU time, allocated memory and transferred bytes, its nesting level, an optional action trace
 * and per-partner statistics. Instances are chained in start order through pred/succ, and the
 * nesting is derived from that chain: startComponent makes the nearest still-open predecessor the
 * parent, endComponent finds the open component by name, closes it and adds its gross values to
 * the parent's sub totals, and fillNetValues then subtracts those sub totals from gross.
 * Components left open are force-closed by checkSubComponents or endRequest and marked incomplete,
 * and -1 in a measurement field means not available.
 */
package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

//
// CLASS CompSingleMonitor (Monitoring)
//

/**
* Collects and updates component info of one subrequest. This class is used internally
*/
class CompSingleMonitor {

    /**
     * Neighbours in start order; checkSubComponents treats the run of successors whose level is
     * greater than this one's as this component's descendants, and startComponent and
     * findComponent walk pred backwards.
     */
    protected CompSingleMonitor pred;
    protected CompSingleMonitor succ;
    protected long sequenceNumber;
    /**
     * Task monitor stored by startComponent; partner configuration, perfMeasure and reqMonitor are
     * read from it, so startComponent must run before any method that uses mon.
     */
    protected TaskMonitor mon;
    protected CompSingleMonitor parentComp;
    /**
     * Chain of main components that endRequest walks from this object until null.
     */
    protected CompSingleMonitor nextMainComp;
    /**
     * 0 when startComponent finds no open predecessor, otherwise the parent's level plus one.
     */
    protected int level;
    protected String compName;
    /**
     * Stays true until a child reports gross time -1; after that no sub totals are added and
     * fillNetValues sets every net value to -1.
     */
    protected boolean childComplete;
    protected boolean foreignComp;
    /**
     * Snapshots taken at start; gross values are the perfMeasure differences between these and the
     * end snapshots.
     */
    protected long startElapsedTS;
    protected long startCpuTS;
    protected long startAllocMemS;
    protected long startTransferBytesS;
    /**
     * Sums of the gross values of ended children, -1 while none has been added.
     */
    protected long subTime;
    protected long subCpuTime;
    protected long subAllocMem;
    protected long subTransferBytes;
    protected long grossTime;
    protected long grossCpuTime;
    protected long grossAllocMem;
    protected long grossTransferBytes;
    /**
     * Gross minus sub totals, filled only by fillNetValues.
     */
    protected long netTime;
    protected long netCpuTime;
    protected long netAllocMem;
    protected long netTransferBytes;
    /**
     * Output data length passed to updateComponent, -1 until then.
     */
    protected int compOutData;
    protected Object compPropSingle;
    /**
     * Looked up by component name on first need in getCompOverview and kept afterwards.
     */
    protected CompMonitor compMon;
    protected Serializable partnerNetData;
    /**
     * Per-partner arrays used when more than one partner data entry exists; startComponent sizes
     * them to mon.partnersDataSize.
     */
    protected Serializable [] partnersNetDataList;
    protected Serializable partnerGrossData;
    protected Serializable [] partnersGrossDataList;

    /**
     * closed is set when the component ends normally or is force-closed; complete is true only
     * after a normal end whose direct children were all closed and complete.
     */
    private boolean closed;
    private boolean complete;
    private long startTS;
    private long endElapsedTS;
    private long endCpuTS;
    private long endAllocMemS;
    private long endTransferBytesS;
    /**
     * Action trace kept as a singly linked list with head, tail and count; getCompOverview hands
     * it out and clears it.
     */
    private int actionCount;
    private ActionOverview actionList;
    private ActionOverview actionEndOfList;

    //
    // CompSingleMonitor
    //
    /**
    * Constructor of CompSingleMonitor
    * @param seqNumber  request (transaction) number
    */
    protected CompSingleMonitor(long seqNumber) {
        // Only the sequence number is set here; everything else is set by startComponent.
        sequenceNumber = seqNumber;
    }

    //
    // endRequest
    //
    protected boolean endRequest() {
        CompSingleMonitor hlpComp;
        boolean complete;

        complete = true;
        // Walks this main component and every one reachable through nextMainComp.
        hlpComp = this;

        do {
          // A main component still open here was never ended, so it is force-closed like an open
          // child in checkSubComponents and counts as incomplete.
          if (!hlpComp.closed) {
            // end all open subcomponents of this main component and their partners
            hlpComp.checkSubComponents();
            hlpComp.closed = true;
            hlpComp.complete = false;
            // A negative partnersSize skips all partner handling; otherwise partners are told the
            // component ended abnormally before the current partner data is copied and
            // accumulated.
            if (mon.partnersSize >= 0) {
              mon.informPartners(1, mon.reqNameLocal, hlpComp.compName, true);
              hlpComp.setPartnerNetData();
              hlpComp.setPartnerGrossData(hlpComp.partnerNetData, hlpComp.partnersNetDataList);
            }
            if (ConfMonitor.initInstrCheck == 1) {
              ConfMonitor.logWriteWarning(1
                                         , "Instrumentation Warning: component not closed."
                                         , "Check instrumentation or maybe request is being finished "
                                           + " because the number of components is too high."
                                         , "Component name: " + hlpComp.compName);
            }
          }
          // Gross partner data of each main component goes to the request monitor, whether it was
          // closed just now or ended earlier.
          mon.reqMonitor.setPartnerGrossData(hlpComp.partnerGrossData, hlpComp.partnersGrossDataList);
          // if this main component was not completeley closed, the request can not be complete
          if ((complete) && (!hlpComp.complete)) {
             complete = false;
          }
          hlpComp = hlpComp.nextMainComp;
        }
        while (hlpComp != null);

        return complete;
    }

    //
    // startComponent
    //
    protected int startComponent(TaskMonitor monParam, String compNameParam, boolean foreign
                                ,long currentTS
                                ,long elapsedTS
                                ,long cpuTS
                                ,long allocMemS
                                ,long transferBytesS) {
        CompSingleMonitor hlpComp;

        // mon must be set first because the partner array sizing below reads it.
        mon = monParam;
        // the nearest open predecessor becomes the parent component
        hlpComp = pred;
        // Closed predecessors are skipped: after A starts, B starts and B ends, a new C gets
        // parent A and level 1, not B.
        while (hlpComp != null && hlpComp.closed) {
          hlpComp = hlpComp.pred;
        }

        if (hlpComp != null) {
            level = hlpComp.level + 1;

            parentComp = hlpComp;
        }
        else {
            parentComp = null;
            level = 0;
        }

        // Every result starts at -1 (not available) until updateComponent and
        // updateParentComponent fill it in.
        complete = false;
        closed = false;
        childComplete = true;
        foreignComp = foreign;
        compName = compNameParam;
        startTS = currentTS;
        startElapsedTS = elapsedTS;
        startCpuTS = cpuTS;
        startAllocMemS = allocMemS;
        startTransferBytesS = transferBytesS;
        netTime = -1;
        grossTime = -1;
        subTime = -1;
        endElapsedTS = -1;
        netCpuTime = -1;
        grossCpuTime = -1;
        subCpuTime = -1;
        endCpuTS = -1;
        netAllocMem = -1;
        grossAllocMem = -1;
        subAllocMem = -1;
        endAllocMemS = -1;
        netTransferBytes = -1;
        grossTransferBytes = -1;
        subTransferBytes = -1;
        endTransferBytesS = -1;
        compOutData = -1;
        // Arrays are created only for more than one partner data entry, and an existing array that
        // is long enough is kept.
        if (mon.partnersDataSize > 1) {
          if ((partnersNetDataList == null)
             ||(partnersNetDataList.length < mon.partnersDataSize)) {
            partnersNetDataList = new Serializable[mon.partnersDataSize];
          }
          if ((partnersGrossDataList == null)
             ||(partnersGrossDataList.length < mon.partnersDataSize)) {
            partnersGrossDataList = new Serializable[mon.partnersDataSize];
          }
        }
        // Any action trace left from earlier use of this object is dropped.
        actionCount = 0;
        actionEndOfList = null;
        actionList = null;
        // The level is returned to the caller, 0 for a component with no open predecessor.
        return level;
    }

    //
    // endComponent
    //
    protected CompSingleMonitor endComponent(String compNameParam, int dataLength
                                            ,long elapsedTS
                                            ,long cpuTS
                                            ,long allocMemS
                                            ,long transferBytesS
                                            ,Object compProps ) {
      CompSingleMonitor hlpComp;

      // The search starts at this component, so the most recently started open component with that
      // name is ended.
      hlpComp = findComponent(compNameParam);

      if (hlpComp != null) {
        // Closing the found component also force-closes its open children and computes its gross
        // values, which are needed before the parent is updated below.
        hlpComp.updateComponent(dataLength, elapsedTS, cpuTS, allocMemS, transferBytesS, compProps);
        // now the parent is ready with counting his subcomponents
        if (hlpComp.parentComp != null) {
          // The parent adds the child's gross values to its sub totals; a component with no parent
          // adds nothing anywhere.
          hlpComp.parentComp.updateParentComponent(hlpComp.grossTime, hlpComp.grossCpuTime
                                                  ,hlpComp.grossAllocMem
                                                  ,hlpComp.grossTransferBytes
                                                  ,hlpComp.partnerGrossData, hlpComp.partnersGrossDataList);
        }
      }

      // null when no open component with this name exists, in which case nothing is updated.
      return hlpComp;

    }

    //
    // findComponent
    //
    protected CompSingleMonitor findComponent(String compNameParam) {
      CompSingleMonitor hlpComp;
      boolean compFound;

      hlpComp = this;
      compFound = false;

      // search backwards until an open component with this name is found
      while (true) {
        // Inner scan: stops at a name match or at the start of the chain, moving only through
        // parentComp on the first step and through pred after that.
        do {
          if ((hlpComp == null) || (hlpComp.compName.compareTo(compNameParam) == 0)) {
              break; // while loop
          }
          else {
              // From the starting component the search first jumps to its parent, skipping any
              // siblings in between; later steps follow pred.
              if ((hlpComp.parentComp != null) && (hlpComp == this)) {
                  hlpComp = hlpComp.parentComp;
                  continue;
              }
              hlpComp = hlpComp.pred;
          }
        } while (true);

        // --------------------- found component ---------------------------------------------
        if (hlpComp != null) {
          // A match that is already closed is passed over and the scan resumes at its predecessor.
          // Example: chain A(open), B(closed), C(open), both named X, called on C for X: C does
          // not match, jumps to parent A? no, to its parent, and so on until the open X is found.
          if (!hlpComp.closed) {
            compFound = true;
          }
          else {
            hlpComp = hlpComp.pred;
          }
        }

        // The outer loop ends with the first open match, or null once pred runs out.
        if (compFound || (hlpComp == null)) {
          return hlpComp;
        }
      }

    }

    //
    // updateComponent
    //
    protected void updateComponent(int dataLength, long elapsedTS
                                  ,long cpuTS
                                  ,long allocMemS
                                  ,long transferBytesS
                                  ,Object compProps ) {

        // end all open subcomponents
        complete = checkSubComponents();

        closed = true;
        // Partners are told of a normal end (false) and the current partner data is copied and
        // added to this component's gross partner data.
        if (mon.partnersSize >= 0) {
          mon.informPartners(1, mon.reqNameLocal, compName, false);
          setPartnerNetData();
          setPartnerGrossData(partnerNetData, partnersNetDataList);
        }
        endElapsedTS = elapsedTS;
        // Gross values are end minus start as computed by perfMeasure for each of the four
        // measures.
        grossTime = mon.perfMeasure.getDifferenceElapsedTime(startElapsedTS, endElapsedTS);

        endCpuTS = cpuTS;
        grossCpuTime = mon.perfMeasure.getDifferenceCpuTime(startCpuTS, endCpuTS);

        endAllocMemS = allocMemS;
        grossAllocMem = mon.perfMeasure.getDifferenceAllocatedMemory(startAllocMemS, endAllocMemS);

        endTransferBytesS = transferBytesS;
        grossTransferBytes = mon.perfMeasure.getDifferenceTransferedIO(startTransferBytesS, endTransferBytesS);

        compOutData = dataLength;
        compPropSingle = compProps;
    }

    //
    // updateParentComponent
    //
    protected void updateParentComponent(long childGrossTime, long childGrossCpuTime
                                        ,long childGrossAllocMem
                                        ,long childGrossTransferBytes
                                        ,Serializable partnerGrossData, Serializable [] partnersGrossDataList) {

        // Once any child has reported gross time -1, later children no longer change the sub
        // totals, though partner data is still accumulated below.
        if (childComplete) {
            if (childGrossTime != -1) {
                // The first child replaces -1; later ones add. Example: children with gross times
                // 30 and 20 give subTime -1, then 30, then 50.
                if (subTime == -1) {
                    subTime = childGrossTime;
                }
                else {
                    subTime += childGrossTime;
                }
            }
            else {
                // A child without gross time marks this component's children as incomplete, which
                // later voids all its net values.
                childComplete = false;
                subTime = -1;
            }

            if (childGrossCpuTime != -1) {
                if (subCpuTime == -1) {
                    subCpuTime = childGrossCpuTime;
                }
                else {
                    subCpuTime += childGrossCpuTime;
                }
            }
            else {
                // A missing CPU, memory or byte value from a child resets only that sub total to
                // -1.
                subCpuTime = -1;
            }

            if (childGrossAllocMem != -1) {
               if (subAllocMem == -1) {
                subAllocMem = childGrossAllocMem;
              }
              else {
                subAllocMem += childGrossAllocMem;
              }
            }
            else {
               subAllocMem = -1;
            }

            if (childGrossTransferBytes != -1) {
               if (subTransferBytes == -1) {
                 subTransferBytes = childGrossTransferBytes;
               }
               else {
                 subTransferBytes += childGrossTransferBytes;
               }
            }
            else {
               subTransferBytes = -1;
            }
          }

        // Runs even when the child counts are no longer accumulated, so partner gross data still
        // includes every child.
        setPartnerGrossData(partnerGrossData, partnersGrossDataList);

    }

    //
    // checkSubComponents
    //
    protected boolean checkSubComponents() {
      CompSingleMonitor hlpComp;
      boolean ok;

      hlpComp = succ;
      ok = true;

      // Only successors with a deeper level are visited; the first successor at this level or
      // above ends the scan.
      while ((hlpComp != null) && (hlpComp.level > level)) {
         // Only direct children are handled here; deeper ones are reached through the recursive
         // call.
         if (level == hlpComp.level - 1) {
           if (!hlpComp.closed) {
              ok = false;
              // end all open subcomponents of this subcomponent and their partners
              hlpComp.checkSubComponents();
              hlpComp.closed = true;
              hlpComp.complete = false;
              if (mon.partnersSize >= 0) {
                mon.informPartners(1, mon.reqNameLocal, hlpComp.compName, true);
                hlpComp.setPartnerNetData();
                hlpComp.setPartnerGrossData(hlpComp.partnerNetData, hlpComp.partnersNetDataList);
              }
              // Passing -1 as gross time marks this component's children incomplete, so its net
              // values become -1.
              updateParentComponent(-1,-1,-1, -1, hlpComp.partnerGrossData, hlpComp.partnersGrossDataList);
              if (ConfMonitor.initInstrCheck == 1) {
                ConfMonitor.logWriteWarning(1
                                           , "Instrumentation Warning: component not closed."
                                           , "Check instrumentation or maybe request is being finished "
                                             + " because the number of components is too high."
                                           , "Component name: " + hlpComp.compName);
              }
           }
           else if (!hlpComp.complete) {
              ok = false;
           }
         }
         hlpComp = hlpComp.succ;
      }

      return ok;

    }

    //
    // fillNetValues
    //
    protected void fillNetValues() {

        // Net values need a gross time and complete children; otherwise all four are -1.
        if ((grossTime != -1) && (childComplete)) {
            if (subTime != -1) {
                netTime = grossTime - subTime;
            }
            else {
                // No child sums means no children were added, so net equals gross. Example: gross
                // 100 and subTime 50 give net 50; gross 100 and subTime -1 give 100.
                netTime = grossTime;
            }
            // CPU, memory and bytes each fall back to gross when their sub total is -1, and to -1
            // when gross is missing.
            if ((grossCpuTime != -1) && (subCpuTime != -1)) {
                netCpuTime = grossCpuTime - subCpuTime;
            }
            else if (grossCpuTime != -1) {
                netCpuTime = grossCpuTime;
            }
            else {
                netCpuTime = -1;
            }
            if ((grossAllocMem != -1) && (subAllocMem != -1)) {
                netAllocMem = grossAllocMem - subAllocMem;
            }
            else if (grossAllocMem != -1) {
                netAllocMem = grossAllocMem;
            }
            else {
                netAllocMem = -1;
            }
            if ((grossTransferBytes != -1) && (subTransferBytes != -1)) {
                netTransferBytes = grossTransferBytes - subTransferBytes;
            }
            else if (grossTransferBytes != -1) {
                netTransferBytes = grossTransferBytes;
            }
            else {
                netTransferBytes = -1;
            }

        }
        else {
            netTime = -1;
            netCpuTime = -1;
            netAllocMem = -1;
            netTransferBytes = -1;
        }

    }

    //
    // getCompOverview (optionally properties in object form)
    //
    protected CompSingleOverview getCompOverview(int partnerDataRetType, boolean compPropSwitchOn,
                                                 boolean provideTrace) {
        CompSingleOverview compOver;
        ActionOverview hlpAction;

        compOver = new CompSingleOverview();
        compOver.compName = compName;
        compOver.level = level;
        compOver.compStartTS = startTS;
        compOver.compGrossTime = grossTime;
        compOver.compGrossCpuTime = grossCpuTime;
        compOver.compGrossAllocMem = grossAllocMem;
        compOver.compGrossTransferBytes = grossTransferBytes;
        compOver.compNetTime = netTime;
        compOver.compNetCpuTime = netCpuTime;
        compOver.compNetAllocMem = netAllocMem;
        compOver.compNetTransferBytes = netTransferBytes;
        compOver.compOutData = compOutData;
        // Properties are converted only when the switch is on and the component monitor has a
        // property implementation.
        if ((compPropSingle != null) && compPropSwitchOn) {
            if (compMon == null) {
                compMon = CompMonitor.getCompObj(compName);
            }
            if ((compMon != null) && (compMon.propImpl != null)) {
                compOver.compProps = compMon.propImpl.getDataSingle(compPropSingle);
            } else {
                compOver.compProps = null;
            }
        } else {
            compOver.compProps = null;
        }

        // additional description for component (if available)
        if (compMon == null) {
            compMon = CompMonitor.getCompObj(compName);
        }
        if (compMon != null) {
            compOver.compDescr = compMon.compDescr;
        } else {
            compOver.compDescr = null;
        }

        // Partner arrays are built only when at least one partner is configured.
        if (mon.partnersSize > 0) {
            setPartnerOverviewData(partnerDataRetType, compOver);
        }

        // The trace is copied into an array in insertion order and then cleared, so each action is
        // returned by one overview call only.
        if (provideTrace && (actionCount > 0)) {
            hlpAction = actionList;
            compOver.actionOverview = new ActionOverview [actionCount];
            for (int i = 0; i < actionCount; i++) {
                compOver.actionOverview[i] = hlpAction;
                hlpAction = hlpAction.next;
            }
            actionCount = 0;
            actionEndOfList = null;
            actionList = null;
        } else {
            compOver.actionOverview = null;
        }

        return compOver;

    }

    //
    //  addAction
    //
    protected void addAction(String compNameParam, String action) {
        long actTS;
        ActionOverview actOverview;

        // Wall-clock time of the call, in milliseconds.
        actTS = System.currentTimeMillis();
        actOverview = new ActionOverview();

        // With an empty list the new entry is both head and tail; otherwise it is linked after the
        // tail.
        if (actionCount == 0) {
            actionEndOfList = actOverview;
            actionList = actOverview;
        }
        else {
            actionEndOfList.next = actOverview;
            actionEndOfList = actOverview; // append to end
        }
        actOverview.actionText = action;
        actOverview.actionCompName = compNameParam;
        actOverview.actionTS = actTS;
        actionCount++;

    } // end addAction

    //
    // setPartnerNetData
    //
    protected void setPartnerNetData() {

        // 0 entries copies nothing, 1 entry copies the single value, more entries copy
        // mon.partnersDataSize values into the list sized in startComponent.
        switch(mon.partnersDataSize) {
          case 0: return;
          case 1: partnerNetData = mon.partnerData;
                  break;
          default:
                  for (int i = 0; i < mon.partnersDataSize; i++) {
                    partnersNetDataList[i] = mon.partnersDataList[i];
                  }
        }

    } // end setPartnerNetData

    //
    // setPartnerGrossData
    //
    protected void setPartnerGrossData(Serializable partnerInData, Serializable [] partnersInDataList) {

        PartnerItem hlpPartner;

        // A single partner accumulates into the single gross value when it has statistics
        // properties.
        if (mon.partnersSize == 1) {
          if (mon.partner.statProps != null) {
            partnerGrossData = mon.partner.statProps.propsAccMulti(partnerInData, partnerGrossData);
          }
        } else {
          int j = 0;
          // The list index j counts only partners with statistics properties, so entry j belongs
          // to the j-th such partner, not to partner i.
          for (int i = 0; i < mon.partnersSize; i++) {
            hlpPartner = mon.partnersList[i];
            if (hlpPartner.statProps != null) {
              // With only one data entry the first partner with statistics properties takes the
              // single value and the loop stops.
              if (mon.partnersDataSize == 1) {
                partnerGrossData = hlpPartner.statProps.propsAccMulti(partnerInData, partnerGrossData);
                break; // the first partner with statProps
              } else {
                partnersGrossDataList[j] = hlpPartner.statProps.propsAccMulti(partnersInDataList[j],
                                                                              partnersGrossDataList[j]);
                j++;
              }
            }
          }
        }

    } // end setPartnerGrossData

    //
    // stripPartnerData
    //
    protected void stripPartnerData() {

        PartnerItem hlpPartner;

        int j = 0;
        // Stops after mon.partnersDataSize partners with statistics properties have been stripped.
        for (int i = 0; (i < mon.partnersSize && (j < mon.partnersDataSize)); i++) {
          // With one partner mon.partner is used instead of partnersList.
          if (mon.partnersSize == 1) {
              hlpPartner = mon.partner;
          }
          else {
              hlpPartner = mon.partnersList[i];
          }
          if (hlpPartner.statProps != null) {
            if (mon.partnersDataSize == 1) {
              partnerNetData = hlpPartner.statProps.propsStripMulti(partnerNetData);
            } else {
              partnersNetDataList[j] = hlpPartner.statProps.propsStripMulti(partnersNetDataList[j]);
            }
            j++;
          }
        }

    } // end stripPartnerData

    //
    // setPartnerOverviewData
    //
    private void setPartnerOverviewData(int partnerDataRetType, CompSingleOverview compOver) {

        PartnerItem hlpPartner;
        Serializable hlpGrossData, hlpNetData;

        int dataInd = 0;

        // Without partner data no arrays are created and the overview fields stay null.
        if (mon.partnersDataSize == 0) {
          return;
        }
        // Arrays are sized by partner data entries, and only partners with statistics properties
        // fill them in order through dataInd.
        compOver.partnerNames = new String [mon.partnersDataSize];
        // return type 1: partner data as properties, otherwise as objects
        if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
            compOver.partnerGrossProps = new Properties[mon.partnersDataSize];
            compOver.partnerNetProps = new Properties[mon.partnersDataSize];
        }
        else {
            compOver.partnerGrossObjs = new Serializable [mon.partnersDataSize];
            compOver.partnerNetObjs = new Serializable [mon.partnersDataSize];
        }
        for (int i = 0; i < mon.partnersSize; i++) {
          if (mon.partnersSize == 1) {
              hlpPartner = mon.partner;
          }
          else {
              hlpPartner = mon.partnersList[i];
          }
          if (hlpPartner.statProps != null) {
            // With one data entry the single gross and net values are used for the matching
            // partner.
            if (mon.partnersDataSize == 1) {
              hlpGrossData = partnerGrossData;
              hlpNetData = partnerNetData;
            } else {
              hlpGrossData = partnersGrossDataList[dataInd];
              hlpNetData = partnersNetDataList[dataInd];
            }
            compOver.partnerNames[dataInd] = hlpPartner.name;
            // PARTNERRETURNPROPS converts both values to Properties through the partner's
            // statistics properties; any other type returns the stored objects as they are.
            if (partnerDataRetType == IConfMonitor.PARTNERRETURNPROPS) {
              compOver.partnerGrossProps[dataInd] = hlpPartner.statProps.propsGetMulti(hlpGrossData);
              compOver.partnerNetProps[dataInd] = hlpPartner.statProps.propsGetMulti(hlpNetData);
            } else {
              compOver.partnerGrossObjs[dataInd] = hlpGrossData;
              compOver.partnerNetObjs[dataInd] = hlpNetData;
            }
            dataInd++;
          }
        }

    } // end setPartnerOverviewData

} // end class CompSingleMonitor (Monitoring)
