package com.sap.util.monitor.jarm;

public class PerfMeasurementStruct
{
  // performance values measured with this interface
  public long currentTime ;

  /**
   * Public fields with no checks, filled and read directly by callers.
   */
  public long elapsedTime ;
  public long cpuTime ;
  public long allocatedMemory ;
  public long transferedIO ;
}
