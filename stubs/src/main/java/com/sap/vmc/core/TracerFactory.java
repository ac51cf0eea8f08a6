// Stand-in for the VM container's tracing (com.sap.vmc.core.TracerFactory), over java.util.logging.
package com.sap.vmc.core;

import java.util.HashMap;

public class TracerFactory
{
  private static final HashMap tracers = new HashMap() ;

  public static synchronized Tracer getTracer (Class owner)
  {
    Tracer tracer = (Tracer) tracers.get (owner) ;
    if (tracer == null) {
      tracer = new Tracer (owner) ;
      tracers.put (owner, tracer) ;
    }
    return tracer ;
  }
}
