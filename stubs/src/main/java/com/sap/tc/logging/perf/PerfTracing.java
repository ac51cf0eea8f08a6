// Stand-in for the outside performance-trace log (com.sap.tc.logging.perf): writes one text line
// per record to the file named by the system property sat.trace.file (default sat.trc).
package com.sap.tc.logging.perf;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PerfTracing
{
  private final String fileName = System.getProperty ("sat.trace.file", "sat.trc") ;

  public synchronized void logWrite (SatRecord r)
  {
    try (PrintWriter out = new PrintWriter (new FileWriter (fileName, true))) {
      out.println ("recType=" + r.recType + "\tprovider=" + r.provider + "\tseqNumber=" + r.seqNumber
                   + "\tlevel=" + r.level + "\tname=" + r.name + "\tuserName=" + r.userName
                   + "\tstate=" + r.state + "\tstartTS=" + r.startTS + "\tgrossTime=" + r.grossTime
                   + "\tnetTime=" + r.netTime + "\tgrossCpuTime=" + r.grossCpuTime + "\tnetCpuTime=" + r.netCpuTime
                   + "\toutData=" + r.outData + "\tnumberOfSubRecords=" + r.numberOfSubRecords
                   + "\tdescr=" + r.descr + "\tprop=" + r.prop) ;
    } catch (IOException exc) {
      System.err.println ("PerfTracing: " + exc) ;
    }
  }
}
