/*
 * Operations a monitor configuration provides: switching the monitor on and off, reading component
 * levels, getting and setting properties (setters may throw MonitorException), describing
 * components, and adding or removing data recipients with boolean results.
 */
package com.sap.util.monitor.jarm;

import java.util.Properties;

public interface IConfMonitorDelegate
{

  public void setMonitorOn ()  ;
  public void setMonitorOff ()  ;
  public boolean getMonitorSwitch () ;

  public int getComponentLevel ()  ;
  public int getComponentTraceLevel ()  ;

  public Properties getProperties () ;
  public void setJ2eeProperties (Properties props) throws MonitorException;
  public void setProperties (Properties props) throws MonitorException;

  public void setCompDescription (String compName, String description) ;
  public void setCompProps (String compName, ICompProperties compProps) ;

  public boolean registerDataRecipient (IJarmDataRecipient dataRecipient) ;
  public boolean deRegisterDataRecipient (IJarmDataRecipient dataRecipient) ;

}
