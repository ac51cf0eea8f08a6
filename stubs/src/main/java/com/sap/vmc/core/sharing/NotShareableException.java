// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

public class NotShareableException extends Exception
{
  public NotShareableException (String message)
  {
    super (message) ;
  }
}
