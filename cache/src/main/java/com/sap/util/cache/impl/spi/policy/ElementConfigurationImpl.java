/*
 * Presents an ElementAttributes object as an ElementConfiguration by forwarding every setter and
 * getter to it. Nothing is stored here, so changes go straight into the wrapped attributes; the
 * heuristic LRU policy relies on this when it wraps the attributes passed to onPut.
 */
package com.sap.util.cache.impl.spi.policy;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.spi.policy.ElementAttributes;

import java.io.Serializable;

public class ElementConfigurationImpl implements Serializable, ElementConfiguration {


    private ElementAttributes elmAttr;
   
    /**
     * Not checked for null; with a null argument, every later method call throws
     * NullPointerException.
     */
    public ElementConfigurationImpl(ElementAttributes elmAttr) {
        this.elmAttr = elmAttr;
    }

    public void setTimeToLive(long interval) {
        elmAttr.setTimeToLive(interval);
    }

    public void setAbsEvictionTime(long time) {
        elmAttr.setAbsEvictionTime(time);
    }

    public void setAbsEvictionTime(long time, EvictionPeriod period) {
        elmAttr.setAbsEvictionTime(time, period);
    }

    public void setAbsEvictionTime(long time, int day, int hour, int min) {
        elmAttr.setAbsEvictionTime(time, day, hour, min);
    }

    public void setEvictionPeriod(EvictionPeriod period) {
        elmAttr.setEvictionPeriod(period);
    }

    public long getTimeToLive() {
        return elmAttr.getTimeToLive();
    }

    public long getAbsEvictionTime() {
        return elmAttr.getAbsEvictionTime();
    }

    public EvictionPeriod getEvictionPeriod() {
        return elmAttr.getEvictionPeriod();
    }
    
}
