package com.sap.util.monitor.jarm;

/**
 * The monitor of one request, obtained from TaskMonitor.getRequestMonitor. Its calls must come
 * from the thread that obtained it.
 */
public interface IMonitor
{

  public void startComponent (String compName) ;

  /**
   * Ends the last started open component of this name and all its open subcomponents. outData
   * may be IConfMonitor.UNDEFDATA; compProps is condensed by the component's ICompProperties.
   */
  public void endComponent (String compName, int outData, Object compProps) ;

  public void compAction (String compName, String action) ;

  public void setUser (String userName) ;

  /**
   * retOverview is REQOVERVIEWNONE, REQOVERVIEWALL or REQOVERVIEWHEADER. Returns null if the
   * monitor was off at request start or no overview is requested.
   */
  public RequestOverview endRequest (int retOverview, int outData) ;

}
