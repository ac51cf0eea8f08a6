package com.sap.util.monitor.jarm.sat;

/**
 * Decides per request whether its record must be traced. SatCheckHandler wraps each registered
 * instance in a LogJarmDataRecipient.
 */
public interface ISatCheck {

    /**
     * Method to check if a request must be traced at its end.
     *
     * @param userName User name
     * @param reqName Name of the request
     * @return <code>true<code> if the request must be traced,<code>false<code> if
     *                      the request must not be traced.
     */
    public boolean isTraceOn(String userName, String reqName);


    /**
     * Method to decide if a request must be traced at its end.
     *
     * @param userName User name
     * @param reqName Name of the request
     * @param duration Duration of the request
     * @param outData Output data of the request
     * @return <code>true<code> if the request must be traced,<code>false<code> if
     *                      the request must not be traced.
     */
    public boolean isTraceOn(String userName, String reqName, long duration, int outData);


}
