package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Comparator;

public class ApplThreadOverview implements Serializable, Comparator {
	
	public Thread myThread; // Java thread also serves as identifyer
	public String threadName;
	public long firstTaskTS; // timestamp of first task
	public long sumTaskTime; // sum of task time over (nearly) all requests since program start //
	public boolean active;  
	public String userName;
	public String reqName; // Name which was used with the last method request //
	public String taskName; // contains last set task name // 
	public String compName; // contains last set component name //
	public String action;   // contains last set action for component //
	public long reqTime;
	public long taskTime;
	public long compTime;
  protected ApplThreadOverview nextOverview;
  
  /**
   * Orders by threadName only, and ignores the receiver. A null threadName throws
   * NullPointerException.
   */
  public int compare(Object obj1, Object obj2) {
    ApplThreadOverview applThr1 = (ApplThreadOverview)obj1;
    ApplThreadOverview applThr2 = (ApplThreadOverview)obj2;
    return applThr1.threadName.compareTo(applThr2.threadName);
  }

  /**
   * equals and hashCode both rest on threadName alone, so they stay consistent with each other.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ApplThreadOverview)) {return false;}
    ApplThreadOverview applThr = (ApplThreadOverview)obj;
    return this.threadName.equals(applThr.threadName);
  }

  public int hashCode() {
  	return  this.threadName.hashCode();
  }

}
