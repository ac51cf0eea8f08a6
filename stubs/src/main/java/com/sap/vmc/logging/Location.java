// Stand-in for the VM container's logging (com.sap.vmc.logging.Location), over java.util.logging.
package com.sap.vmc.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Location
{
  private final Logger logger ;

  private Location (Class owner)
  {
    logger = Logger.getLogger (owner.getName()) ;
  }

  public static Location getLocation (Class owner)
  {
    return new Location (owner) ;
  }

  public void catching (Throwable exc)
  {
    logger.log (Level.WARNING, "caught", exc) ;
  }
}
