/*
 * Translates exceptions of the core cache layer into the matching exception classes of the public
 * cache API, keeping only the localized message; logAndMap also records the original through a
 * logging Location first.
 */
package com.sap.util.cache.impl.util;

import com.sap.util.cache.exception.CacheException;
import com.sap.vmc.cache.exception.GroupNotExistsException;
import com.sap.vmc.cache.exception.PluginException;
import com.sap.vmc.cache.exception.RegionExistsException;
import com.sap.vmc.cache.exception.WriteException;
import com.sap.vmc.logging.Location;

public class ExceptionMapper {

  public static CacheException map(com.sap.vmc.cache.exception.CacheException exc) {

    // Four subtypes are tested in turn and any other, including the base type, becomes a plain
    // CacheException; a null argument fails all tests and throws at getLocalizedMessage.
    if (exc instanceof GroupNotExistsException) {
      return new com.sap.util.cache.exception.GroupNotExistsException(exc.getLocalizedMessage());
    }
    if (exc instanceof PluginException) {
      return new com.sap.util.cache.exception.PluginException(exc.getLocalizedMessage());
    }
    if (exc instanceof RegionExistsException) {
      return new com.sap.util.cache.exception.RegionExistsException(exc.getLocalizedMessage());
    }
    if (exc instanceof WriteException) {
      return new com.sap.util.cache.exception.WriteException(exc.getLocalizedMessage());
    }
    return new com.sap.util.cache.exception.CacheException(exc.getLocalizedMessage());
  }

  
  public static CacheException logAndMap(Location loc, com.sap.vmc.cache.exception.CacheException exc) {
    loc.catching(exc);
    return map(exc);
  }
  
}
