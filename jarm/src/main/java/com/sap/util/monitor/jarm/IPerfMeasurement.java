/*
 * Pluggable measurement source. The avail methods tell which quantities can be read, the get
 * methods take raw readings, and the difference methods turn two readings into an amount;
 * UNDEFVALUE is -1.
 */
package com.sap.util.monitor.jarm;

public interface IPerfMeasurement
{
  public final static long UNDEFVALUE = -1 ;


  public boolean availElapsedTime() ;
  public boolean availCpuTime() ;
  public boolean availAllocatedMemory() ;
  public boolean availTransferedIO() ;

  public long getElapsedTime() ;
  public long getCpuTime() ;
  public long getAllocatedMemory() ;
  public long getTransferedIO() ;

  public long getDifferenceElapsedTime(long startVal, long endVal) ;
  public long getDifferenceCpuTime(long startVal, long endVal) ;
  public long getDifferenceAllocatedMemory(long startVal, long endVal) ;
  public long getDifferenceTransferedIO(long startVal, long endVal) ;

}
