/*
 * Empty implementation of the IJarmPropsId marker interface.
 */
package com.sap.util.monitor.jarm;

public class JarmPropsId implements IJarmPropsId
{
}
