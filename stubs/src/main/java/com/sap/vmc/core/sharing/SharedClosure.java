// Stand-in for the VM container's shared closures (com.sap.vmc.core.sharing): in-process, one store per name.
package com.sap.vmc.core.sharing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * A handle on a named store. create keeps a deserialized copy of the object; each create or
 * delete changes the store's version, and a handle is current while it has seen the last one.
 */
abstract class SharedClosure
{
  static class Store
  {
    Object object ;
    int size = -1 ;
    long version ;
  }

  protected final Store store ;
  private long version ;

  SharedClosure (Store store)
  {
    this.store = store ;
    synchronized (store) {
      version = store.version ;
    }
  }

  public void create (Object object) throws NotShareableException
  {
    byte[] bytes = serialize (object) ;
    Object copy = deserialize (bytes) ;
    synchronized (store) {
      store.object = copy ;
      store.size = bytes.length ;
      version = ++store.version ;
    }
  }

  public void delete ()
  {
    synchronized (store) {
      store.object = null ;
      store.size = -1 ;
      store.version++ ;
    }
  }

  public int getSize ()
  {
    synchronized (store) {
      return store.size ;
    }
  }

  public boolean isCurrent ()
  {
    synchronized (store) {
      return version == store.version ;
    }
  }

  public Object copy ()
  {
    Object object ;
    synchronized (store) {
      object = store.object ;
    }
    if (object == null) return null ;
    try {
      return deserialize (serialize (object)) ;
    } catch (NotShareableException exc) {
      throw new IllegalStateException (exc.getMessage()) ;
    }
  }

  static byte[] serialize (Object object) throws NotShareableException
  {
    if (object == null) throw new NotShareableException ("null is not shareable") ;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
      ObjectOutputStream out = new ObjectOutputStream (bytes) ;
      out.writeObject (object) ;
      out.close() ;
      return bytes.toByteArray() ;
    } catch (IOException exc) {
      throw new NotShareableException ("not shareable: " + exc) ;
    }
  }

  static Object deserialize (byte[] bytes) throws NotShareableException
  {
    try {
      ObjectInputStream in = new ObjectInputStream (new ByteArrayInputStream (bytes)) {
        protected Class resolveClass (ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          ClassLoader loader = Thread.currentThread().getContextClassLoader() ;
          try {
            if (loader != null) return Class.forName (desc.getName(), false, loader) ;
          } catch (ClassNotFoundException exc) {}
          return super.resolveClass (desc) ;
        }
      } ;
      return in.readObject() ;
    } catch (IOException | ClassNotFoundException exc) {
      throw new NotShareableException ("not shareable: " + exc) ;
    }
  }
}
