package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * Overview of one user's requests. Times are microseconds, time stamps milliseconds. Marshalled
 * by RMI and JMX: the stub's method hashes need this name and package.
 */
public class UserOverview implements Serializable
{
  public String userName ;
  public long userAccNr ;
  public long userAccTime ;
  public long userAvgTime ;
  public long userFirstTS ;
  public long userLastTS ;
}
