/*
 * Builds a fixed table of 22 MonitoringNodeProperties objects, each created from its own name
 * string, so every instance owns a full set of named node property objects. The table is filled
 * once in the constructor and exposed through a protected field. Code reading it can pick an entry
 * only by its slot position as assigned here.
 */
package com.sap.util.monitor.jarm.ccms;

import com.sap.mona.api.MonitoringNodeProperties;

public class NodeProperties
{
  /**
   * After construction it holds 22 entries and none of them is null.
   */
  protected MonitoringNodeProperties[] nodePropArray;
  public NodeProperties()
  {
    // The size must match the assignments below. Adding a name without raising 22 makes the new
    // index throw ArrayIndexOutOfBoundsException.
    nodePropArray = new MonitoringNodeProperties[22];

    // Each slot gets a distinct name, and moving a name to another index changes what code reading
    // that slot receives.
    nodePropArray[0]  = new MonitoringNodeProperties("ApplRequestDefaultProp");
    nodePropArray[1]  = new MonitoringNodeProperties("ApplRequest Monitor");
    nodePropArray[2]  = new MonitoringNodeProperties("ApplRequestReqOvProp");
    nodePropArray[3]  = new MonitoringNodeProperties("ApplRequestTopReqProp");
    nodePropArray[4]  = new MonitoringNodeProperties("ApplRequestCompOvProp");
    nodePropArray[5]  = new MonitoringNodeProperties("ApplRequestTopListCompGrProp");
    nodePropArray[6]  = new MonitoringNodeProperties("ApplRequestTopCompGrProp");
    nodePropArray[7]  = new MonitoringNodeProperties("ApplRequestTopListCompNeProp");
    nodePropArray[8]  = new MonitoringNodeProperties("ApplRequestTopCompNeProp");
    nodePropArray[9]  = new MonitoringNodeProperties("ApplRequestReqSumProp");
    nodePropArray[10] = new MonitoringNodeProperties("ApplRequestUserOvProp");
    nodePropArray[11] = new MonitoringNodeProperties("ApplRequestTopUserGrProp");
    nodePropArray[12] = new MonitoringNodeProperties("ApplRequestTopUserAccProp");
    nodePropArray[13] = new MonitoringNodeProperties("ApplRequestTopUserCallProp");
    nodePropArray[14] = new MonitoringNodeProperties("ApplRequestTopCompListOutProp");
    nodePropArray[15] = new MonitoringNodeProperties("ApplRequestTopCompListCallProp");
    nodePropArray[16] = new MonitoringNodeProperties("ApplRequestTopCompOutProp");
    nodePropArray[17] = new MonitoringNodeProperties("ApplRequestTopCompCallProp");
    nodePropArray[18] = new MonitoringNodeProperties("ApplRequestTopReqTimeProp");
    nodePropArray[19] = new MonitoringNodeProperties("ApplRequestTopReqOutProp");
    nodePropArray[20] = new MonitoringNodeProperties("ApplRequestTopCompGrCpuProp");
    nodePropArray[21] = new MonitoringNodeProperties("ApplRequestTopCompNeCpuProp");
  }
}
