package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

//
// CLASS CompSingleOverview (Overview)
//

/**
* Overview of component results. This class is used internally. It should be transparent to the user.
*/
public class CompSingleOverview implements Serializable {

   public String compName;
   public String compDescr;
   public int level;
   public long compStartTS;
   /**
    * Measurement values are -1 where not measured; net values are gross minus the gross of direct
    * subcomponents.
    */
   public long compGrossTime;
   public long compNetTime;
   public long compGrossCpuTime;
   public long compNetCpuTime;
   public long compGrossAllocMem;
   public long compNetAllocMem;
   public long compGrossTransferBytes;
   public long compNetTransferBytes;
   public long compOutData;
   public Properties compProps;
   public String [] partnerNames;
   /**
    * Only the Props or the Objs partner arrays are filled, depending on the requested return type.
    */
   public Properties [] partnerGrossProps;
   public Serializable [] partnerGrossObjs;
   public Properties [] partnerNetProps;
   public Serializable [] partnerNetObjs;
   public ActionOverview [] actionOverview;

} // end class CompSingleOverview (Overview)
