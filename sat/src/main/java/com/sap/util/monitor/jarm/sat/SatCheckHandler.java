package com.sap.util.monitor.jarm.sat;

import com.sap.util.monitor.jarm.ConfMonitor;
import com.sap.util.monitor.jarm.IJarmDataRecipient;

import java.util.Hashtable;

public class SatCheckHandler {

    /**
     * Maps each registered ISatCheck to its LogJarmDataRecipient, so deregistration hands the same
     * recipient back to ConfMonitor.
     */
    private static Hashtable checkObjs = new Hashtable(15);

    private SatCheckHandler() {
    }

    /**
     * Register an accounting and statistics accounting output object.
     * @param iSatCheck ISatCheck  Reference to a statistics and
     *                             accounting record logging handler
     * @return boolean             true  : successful registration
     *                             false : error occurred
     */
    public static synchronized boolean registerSatCheck(ISatCheck iSatCheck) {

      LogJarmDataRecipient logIJarmDataRecipient = null;

      if (iSatCheck == null) return false;
      // A check that is already registered, or an equal one, is refused.
      if (checkObjs.get(iSatCheck) != null) return false;

      logIJarmDataRecipient = new LogJarmDataRecipient(iSatCheck);

      //Try registration in jarm
      if (!ConfMonitor.registerDataRecipient(logIJarmDataRecipient) )  return false;
      // The entry is stored only after ConfMonitor accepts the recipient, so a failed registration
      // leaves no entry.
      checkObjs.put(iSatCheck, logIJarmDataRecipient);

      return true;
    }


    /**
     * DeRegister a statistics and accounting record logging handler.
     * @param iSatCheck ISatCheck  (Reference to a statistics and accounting handler.
     * @return boolean  true  : successful deregistration
     *                  false : error occurred
     */
     public static synchronized boolean deRegisterSatCheck(ISatCheck iSatCheck) {

      IJarmDataRecipient iJarmDataRecipient = null;

      //Null not allowed
      if (iSatCheck == null) return false;

      // The entry is removed before ConfMonitor deregisters the recipient, so it is gone even when
      // that call returns false.
      iJarmDataRecipient = (IJarmDataRecipient) checkObjs.remove(iSatCheck);
      if ( iJarmDataRecipient == null) return false;  //not found

      // deregister in jarm
      return ConfMonitor.deRegisterDataRecipient(iJarmDataRecipient);
     }


}
