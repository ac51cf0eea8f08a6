/*
 * Marker interface with no members, implemented by JarmPropsId.
 */
package com.sap.util.monitor.jarm;

public interface IJarmPropsId
{
}
