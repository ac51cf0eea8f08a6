package com.sap.util.cache.impl.util;

/**
 * Base for wrappers whose hashCode, equals and toString all come from the object returned by
 * getDelegateTarget.
 */
public abstract class DelegatingObject {
  protected abstract Object getDelegateTarget();

  public int hashCode() {
    return getDelegateTarget().hashCode();
  }

  /**
   * Two wrappers are equal when their targets are equal; the argument is cast to DelegatingObject
   * before its target is read.
   */
  public boolean equals(Object o) {
    return getDelegateTarget().equals(((DelegatingObject)o).getDelegateTarget());
  }

  public String toString() {
    return getDelegateTarget().toString();
  }

}
