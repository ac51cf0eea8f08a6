/*
 * Checks that the monitor can be read and switched from outside, both through an MBean on the
 * platform MBean server and through an object looked up in an RMI registry. setUp records one
 * request and waits until it is condensed, so both paths see the same single request.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

public class RemoteManagementTest extends JarmTestSupport
{

  @Before
  public void setUp ()
  {
    freshMonitor() ;
    // Inner takes 50 and Outer adds 10, so the request time read remotely is 60.
    request (new Clock(), "alice", "/remote", 50, 5, 0, 0, 7) ;
    condensed (1) ;
  }

  @Test
  public void managedThroughThePlatformMBeanServer () throws Exception
  {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer() ;
    ObjectName name = new ObjectName ("com.sap.util.monitor.jarm:type=JarmJmxMonitor") ;
    // The MBean is found under a fixed object name. Its Running attribute mirrors the monitor
    // switch, and setting it turns the monitor off and on.
    assertEquals (Boolean.TRUE, server.getAttribute (name, "Running")) ;
    Properties props = (Properties) server.getAttribute (name, "Properties") ;
    assertEquals ("on", props.getProperty ("jarm/switch")) ;

    // The operation is invoked by name, with its signature given as type names for four int
    // parameters and one String.
    RequestOverview[] top = (RequestOverview[]) server.invoke (name, "listTopRequests",
        new Object[] {2, 0, 0, "*", 10}, new String[] {"int", "int", "int", "java.lang.String", "int"}) ;
    assertEquals ("/remote", top[0].reqName) ;
    assertEquals (60, top[0].reqTime) ;

    server.setAttribute (name, new Attribute ("Running", Boolean.FALSE)) ;
    assertFalse (ConfMonitor.getMonitorSwitch()) ;
    server.setAttribute (name, new Attribute ("Running", Boolean.TRUE)) ;
    assertTrue (ConfMonitor.getMonitorSwitch()) ;
  }

  @Test
  public void managedThroughAnRmiClient () throws Exception
  {
    int port ;
    // Opening a socket on port 0 picks a free port; the socket is closed before the monitor binds
    // its registry there.
    try (ServerSocket socket = new ServerSocket (0)) {
      port = socket.getLocalPort() ;
    }
    Properties on = new Properties() ;
    on.setProperty ("jarm/rmi/port", String.valueOf (port)) ;
    on.setProperty ("jarm/rmi/switch", "on") ;
    // Setting the port and switching RMI on makes the monitor serve under the name JarmMonitor on
    // that port.
    ConfMonitor.setProperties (on) ;

    Registry registry = LocateRegistry.getRegistry ("localhost", port) ;
    IRmiMonitor client = (IRmiMonitor) registry.lookup ("JarmMonitor") ;
    // The looked-up object is the stub, so every call below goes over RMI.
    assertTrue (client instanceof RmiMonitor_Stub) ;
    assertEquals ("/remote", client.getTopRequests (2, 0, 0, "*", 10)[0].reqName) ;
    assertEquals (1, client.getSummaryOfRequests (0).reqAccNr) ;
    assertEquals ("Outer", client.getTopComponents (0, 0, "*", 10)[0].compName) ;
    assertEquals (2, client.getComponents (0, "*", 10).length) ;
    assertEquals ("alice", client.getTopUsers (0, "*", 10)[0].userName) ;
    assertEquals ("on", client.getProperties().getProperty ("jarm/rmi/switch")) ;

    client.setMonitorOff() ;
    assertFalse (client.getMonitorSwitch()) ;
    client.setMonitorOn() ;
    assertTrue (ConfMonitor.getMonitorSwitch()) ;
    Properties level = new Properties() ;
    level.setProperty ("jarm/comp/level", "1") ;
    // Properties set remotely reach the local configuration, here a component level of 1.
    client.setProperties (level) ;
    assertEquals (1, ConfMonitor.getComponentLevel()) ;
    client.resetMonitorData (IConfMonitor.RESETALL) ;
    assertEquals (0, client.getSummaryOfRequests (0).reqAccNr) ;

    Properties off = new Properties() ;
    off.setProperty ("jarm/rmi/switch", "off") ;
    ConfMonitor.setProperties (off) ;
    // unbound, and the registry created by the monitor is gone with it
    try {
      // Either exception counts as success: NotBoundException if the registry remains without the
      // name, RemoteException if the registry itself is gone.
      LocateRegistry.getRegistry ("localhost", port).lookup ("JarmMonitor") ;
      fail ("still bound") ;
    } catch (NotBoundException | java.rmi.RemoteException exc) {}
  }

}
