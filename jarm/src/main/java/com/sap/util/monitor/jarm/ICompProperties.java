package com.sap.util.monitor.jarm;

import java.util.Properties;

/**
 * Implemented by the application to condense the properties of the single occurrences of a
 * component. Registered with ConfMonitor.setCompProps.
 */
public interface ICompProperties
{

  /**
   * Readable form of the properties of one occurrence, the object passed to endComponent.
   */
  public Properties getDataSingle (Object compPropSingle) ;

  /**
   * Merges one occurrence into the accumulated object, which is null on the first call, and
   * returns the new accumulated object.
   */
  public Object condenseData (Object compPropSingle, Object compAccProps) ;

  public Properties getDataCondensed (Object compAccProps) ;

}
