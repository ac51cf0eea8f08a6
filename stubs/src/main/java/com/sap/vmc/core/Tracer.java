// Stand-in for the VM container's tracing (com.sap.vmc.core.Tracer), over java.util.logging.
package com.sap.vmc.core;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Tracer
{
  private final Logger logger ;

  Tracer (Class owner)
  {
    logger = Logger.getLogger (owner.getName()) ;
  }

  public void catching (Throwable exc)
  {
    logger.log (Level.WARNING, "caught", exc) ;
  }
}
