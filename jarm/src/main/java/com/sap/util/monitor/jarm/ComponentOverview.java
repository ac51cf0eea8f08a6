package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

//
// CLASS ComponentOverview (Overview)
//

/**
* Overview of all monitored components with accumulated and average measurement values.
*/
public class ComponentOverview implements Serializable {

/**
* Component Name
*/
public String compName;

/**
* Description of the component (if available)
*/
public String compDescr;

/**
* Number of accumulated component entries
*/
public long compAccNr;

/**
* Number of accumulated gross time entries (needed for average computation)
*/
public long compAccGrossTimeFilled;

/**
* Number of accumulated net time entries (needed for average computation)
*/
public long compAccNetTimeFilled;

/**
* Accumulated gross elapsed time (in milliseconds). Only available if measurement switch was on.
*/
public long compAccGrossTime;

/**
* Accumulated net elapsed time (in milliseconds). Only available if measurement switch was on and if
* all recorded (sub)components with information on gross time were completely recorded.
*/
public long compAccNetTime;           // in Millisekunden
/**
 * The remaining fields follow the same pattern: Acc holds an accumulated value, Avg an average,
 * for elapsed time, CPU time, allocated memory and transferred bytes.
 */
public long compAvgGrossTime;
public long compAvgNetTime;
public long compAccGrossCpuTime;
public long compAccNetCpuTime;
public long compAvgGrossCpuTime;
public long compAvgNetCpuTime;
public long compAccGrossAllocMem;
public long compAccNetAllocMem;
public long compAvgGrossAllocMem;
public long compAvgNetAllocMem;
public long compAccGrossTransferBytes;
public long compAccNetTransferBytes;
public long compAvgGrossTransferBytes;
public long compAvgNetTransferBytes;
/**
 * Like the other Filled counters, this counts the entries that carried a value, which averages
 * rely on, rather than all entries.
 */
public long compAccOutDataFilled;
public long compAccOutData;
public long compAvgOutData;
public long compAccPropsNr;
public Properties compAccProps;
/**
 * Partner names and partner data arrays are filled per partner, in the same order.
 */
public String [] partnerNames;
public Properties [] partnerGrossProps;
public Serializable [] partnerGrossObjs;
public Properties [] partnerNetProps;
public Serializable [] partnerNetObjs;

} // end class ComponentOverview (Overview)
