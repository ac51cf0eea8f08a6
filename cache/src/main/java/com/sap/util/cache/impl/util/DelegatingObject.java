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
   * Two wrappers are equal when their targets are equal; null or any other object is not equal.
   */
  public boolean equals(Object o) {
    return (o instanceof DelegatingObject) && getDelegateTarget().equals(((DelegatingObject)o).getDelegateTarget());
  }

  public String toString() {
    return getDelegateTarget().toString();
  }

}
