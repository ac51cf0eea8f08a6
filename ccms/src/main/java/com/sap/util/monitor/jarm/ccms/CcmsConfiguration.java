/*
 * Keeps the monitoring settings in static fields with defaults: a server name and a worker sleep
 * time in milliseconds. setProperties first takes the local host name, then loads a properties
 * profile from the class path whose entries can override both values. The getters return whatever
 * was set last.
 */
package com.sap.util.monitor.jarm.ccms;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

public class CcmsConfiguration
{
  /**
   * One minute in milliseconds, the lowest sleep time accepted from the profile.
   */
  public static final int MIN_SLEEP_TIME = 60 * 1000;

  private static final String DEFAULTPROFILE = "profile/jarm_ccms.properties";

  private static final String APPLSERVERNAME = "ApplicationServer";
  private static String initApplServerName = "Unknown host";

  private static final String THREADSLEEP = "ThreadSleepTime";
  /**
   * Five minutes, 300000 ms; public, so code can assign it directly and skip the minimum check.
   */
  public static int initThreadSleep = 5 * 60 * 1000;

  protected static void setPropertiesInternal(Properties props)
  {
    InputStream inStream;
    try
    {
      // Looked up through the system class loader; if the resource is absent, props stays empty
      // and every default remains.
      if((inStream = ClassLoader.getSystemResourceAsStream(DEFAULTPROFILE)) != null)
      {
        try
        {
          props.load(inStream);
        }
        finally
        {
          // Closing in finally releases the stream even when load throws; that IOException is then
          // swallowed below.
          inStream.close();
        }
      }
    }
    catch(IOException exc)
    {
        // unreadable profile: keep the defaults
    }
  }

  public static void setProperties()
  {
    Properties props = new Properties();

    try
    {
      // Taken before the profile is read, so an ApplicationServer entry wins over the host name.
      setServerName(InetAddress.getLocalHost().getHostName());
    }
    catch(UnknownHostException uhe)
    {
      // local host name unknown: keep the current server name
    }
    setPropertiesInternal(props);
    if(props == null)
      return;
    String key, value;
    Enumeration enumeration = props.propertyNames();
    while(enumeration.hasMoreElements())
    {
      key = (String) enumeration.nextElement();
      value = props.getProperty(key);
      // Keys match ignoring case, so applicationserver is accepted as well.
      if(key.compareToIgnoreCase(APPLSERVERNAME) == 0)
      {
        setServerName(value);
      }
      else if(key.compareToIgnoreCase(THREADSLEEP) == 0)
      {
        try
        {
          int sleeptime = Integer.parseInt(value);
          // For example 30000 is raised to 60000 with a warning, while 120000 is kept as is.
          if(sleeptime < MIN_SLEEP_TIME)
          {
            setSleepTime(MIN_SLEEP_TIME);
            System.out.println("Warning! Sleeptime set to mininal value (minimum: " + MIN_SLEEP_TIME + ")");
            System.out.println("Warning! <" + key + "> = <" + value + ">");
          } 
          else
          {
            setSleepTime(sleeptime);
          }
        }
        catch(NumberFormatException exc)
        {
          // A non-numeric value leaves the previous sleep time unchanged.
          System.out.println("Warning! Please use int values for parameter:<" + key + "> " + exc);
        }
      }
    }
  }

  public static void setServerName(String name)
  {
    initApplServerName = name;
  }

  public static String getServerName()
  {
    return(initApplServerName);
  }

  /**
   * Unlike setProperties, this applies no minimum.
   */
  public static void setSleepTime(int sleeptime)
  {
    initThreadSleep = sleeptime;
  }

  public static int getSleepTime()
  {
    return(initThreadSleep);
  }
}
