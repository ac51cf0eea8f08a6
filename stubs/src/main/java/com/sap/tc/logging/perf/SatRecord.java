// Stand-in for the outside performance-trace log (com.sap.tc.logging.perf): a plain record.
package com.sap.tc.logging.perf;

import java.util.Properties;

public class SatRecord
{
  public int provider, recType, state, outData, numberOfSubRecords, seqNumber, level ;
  public long startTS, grossTime, netTime, grossCpuTime, netCpuTime ;
  public String name, userName, descr ;
  public Properties prop ;
}
