/*
 * Supplies the performance property descriptors that the monitoring code attaches to its measured
 * values. The thresholds come from package-private static int pairs grouped by the prefixes SUM_,
 * REQ_, CMP_ and USER_, and the three default getters use fixed values instead. Each getter reads
 * its pair at the moment it is called, so no call order is needed and those fields are the only
 * shared state. getPerfPropReqAccStatusOk and the two Provided getters use FallbelowThresholds,
 * and every other getter uses ExceedThresholds.
 */
package com.sap.util.monitor.jarm.ccms;

import com.sap.mona.api.ExceedThresholds;
import com.sap.mona.api.FallbelowThresholds;
import com.sap.mona.api.PerformanceProperties;
import com.sap.mona.api.Thresholds;

/**
 * Each getter returns a new PerformanceProperties built from a name, a threshold pair and a unit
 * string ("ms", "byte", "%", or empty for plain counts).
 */
public class PerfProperties
{
  /**
   * Thresholds come in pairs: the first value of each pair is the first constructor argument, the
   * second value the second argument. The fields are static but not final. Changing one affects
   * every object built afterwards, but not objects already returned.
   */
  static int SUM_AVGOUTDATA_G2Y  = 250000;
  /**
   * 250000 and 1000000 recur in the REQ_OUT, REQ_MAXDATA and CMP_OUT pairs, all shown in bytes.
   * Each pair is a separate field, so changing one pair leaves the others unchanged.
   */
  static int SUM_AVGOUTDATA_Y2R  = 1000000;
  /**
   * The SUM_ pairs feed getters named PerfPropReqAvg... and PerfPropReqAccStatus..., while the
   * REQ_ pairs feed getPerfPropReqTime, ReqOutData, ReqStatus, ReqNbComp, ReqMaxTime and
   * ReqMaxData. A field's prefix therefore does not tell which getter name uses it.
   */
  static int SUM_AVGTIME_G2Y     = 2000;
  static int SUM_AVGTIME_Y2R     = 4000;
  static int SUM_STATUSOK_G2Y    = 100;
  /**
   * Pairs used with FallbelowThresholds run downward (100 then 95, in percent). Pairs used with
   * ExceedThresholds run upward, for example 2000 then 4000 ms.
   */
  static int SUM_STATUSOK_Y2R    = 95;
  /**
   * The NOTCLOSED and ENDFORCED pairs are equal, 0 then 5, and both are passed with unit % to
   * ExceedThresholds.
   */
  static int SUM_NOTCLOSED_G2Y   = 0;
  static int SUM_NOTCLOSED_Y2R   = 5;
  static int SUM_ENDFORCED_G2Y   = 0;
  static int SUM_ENDFORCED_Y2R   = 5;
  /**
   * SUM_AVGCOMP here and REQ_NB below both hold 200 and 400 and are passed with an empty unit
   * string, so they count items rather than time or bytes.
   */
  static int SUM_AVGCOMP_G2Y     = 200;
  static int SUM_AVGCOMP_Y2R     = 400;
  /**
   * USER_AVGTIME, REQ_TIME, SUM_AVGTIME and CMP_GROSS all hold 2000 and 4000 ms. That is four
   * times the REQ_MAXTIME and CMP_NET pairs of 500 and 1000 ms (2000 / 500 = 4, 4000 / 1000 = 4).
   */
  static int USER_AVGTIME_G2Y    = 2000;
  static int USER_AVGTIME_Y2R    = 4000;
  static int REQ_TIME_G2Y        = 2000;
  static int REQ_TIME_Y2R        = 4000;
  static int REQ_OUT_G2Y         = 250000;
  static int REQ_OUT_Y2R         = 1000000;
  static int REQ_STATUS_G2Y      = 0;
  /**
   * Both values are 0, so the two thresholds of getPerfPropReqStatus coincide.
   */
  static int REQ_STATUS_Y2R      = 0;
  static int REQ_NB_G2Y          = 200;
  static int REQ_NB_Y2R          = 400;
  static int REQ_MAXTIME_G2Y     = 500;
  static int REQ_MAXTIME_Y2R     = 1000;
  static int REQ_MAXDATA_G2Y     = 250000;
  static int REQ_MAXDATA_Y2R     = 1000000;
  static int CMP_GROSS_G2Y       = 2000;
  static int CMP_GROSS_Y2R       = 4000;
  static int CMP_NET_G2Y         = 500;
  static int CMP_NET_Y2R         = 1000;
  static int CMP_OUT_G2Y         = 250000;
  static int CMP_OUT_Y2R         = 1000000;
  static int CMP_GROSS_PROVIDED_G2Y = 100;
  static int CMP_GROSS_PROVIDED_Y2R = 95;
  static int CMP_NET_PROVIDED_G2Y   = 100;
  static int CMP_NET_PROVIDED_Y2R   = 95;

  /**
   * No int can be larger than Integer.MAX_VALUE, so an int value never goes past either threshold
   * of these defaults.
   */
  public static PerformanceProperties getDefaultPerfPropNumber()
  {
    // Both values are Integer.MAX_VALUE, the largest int. The three default getters differ only in
    // name and unit.
    Thresholds th = new ExceedThresholds(Integer.MAX_VALUE, Integer.MAX_VALUE);
    // The unit here is a single space, not the empty string that getPerfPropReqAvgComp,
    // getPerfPropReqStatus and getPerfPropReqNbComp pass.
    return new PerformanceProperties("Performance Default Number",th," ");
  }

  public static PerformanceProperties getDefaultPerfPropData()
  {
    Thresholds th = new ExceedThresholds(Integer.MAX_VALUE, Integer.MAX_VALUE);
    return new PerformanceProperties("Performance Default Data",th,"byte");
  }

  public static PerformanceProperties getDefaultPerfPropTime()
  {
    Thresholds th = new ExceedThresholds(Integer.MAX_VALUE, Integer.MAX_VALUE);
    return new PerformanceProperties("Performance Default Time",th,"ms");
  }

  /**
   * This is the only getter that reads a USER_ pair. Its values equal REQ_TIME's, but the fields
   * are independent, so changing one pair does not change the other.
   */
  public static PerformanceProperties getPerfPropUserAvgTime()
  {
    Thresholds th = new ExceedThresholds(USER_AVGTIME_G2Y, USER_AVGTIME_Y2R);
    return new PerformanceProperties("PerfPropUserAvgTime", th, "ms");
  }

  public static PerformanceProperties getPerfPropReqAvgOutData()
  {
    Thresholds th = new ExceedThresholds(SUM_AVGOUTDATA_G2Y, SUM_AVGOUTDATA_Y2R);
    return new PerformanceProperties("PerfPropReqAvgOutData", th, "byte");
  }

  public static PerformanceProperties getPerfPropReqAvgTime()
  {
    Thresholds th = new ExceedThresholds(SUM_AVGTIME_G2Y,SUM_AVGTIME_Y2R);
    return new PerformanceProperties("PerfPropReqAvgTime",th,"ms");
  }

  public static PerformanceProperties getPerfPropReqAccStatusOk()
  {
    // FallbelowThresholds here, with 100 and 95 percent. The same applies to the two "Provided"
    // getters below.
    Thresholds th = new FallbelowThresholds(SUM_STATUSOK_G2Y, SUM_STATUSOK_Y2R);
    return new PerformanceProperties("PerfPropReqAccStatusOk", th, "%");
  }

  public static PerformanceProperties getPerfPropReqAccStatusCompNotClosed()
  {
    Thresholds th = new ExceedThresholds(SUM_NOTCLOSED_G2Y, SUM_NOTCLOSED_Y2R);
    return new PerformanceProperties("PerfPropReqAccStatusCompNotClosed", th, "%");
  }

  public static PerformanceProperties getPerfPropReqAccStatusEndForced()
  {
    Thresholds th = new ExceedThresholds(SUM_ENDFORCED_G2Y, SUM_ENDFORCED_Y2R);
    return new PerformanceProperties("PerfPropReqAccStatusEndForced", th, "%");
  }

  public static PerformanceProperties getPerfPropReqAvgComp()
  {
    Thresholds th = new ExceedThresholds(SUM_AVGCOMP_G2Y, SUM_AVGCOMP_Y2R);
    return new PerformanceProperties("PerfPropReqAvgComp", th, "");
  }

  public static PerformanceProperties getPerfPropReqTime()
  {
    Thresholds th = new ExceedThresholds(REQ_TIME_G2Y, REQ_TIME_Y2R);
    return new PerformanceProperties("PerfPropReqTime", th, "ms");
  }

  public static PerformanceProperties getPerfPropReqOutData()
  {
    Thresholds th = new ExceedThresholds(REQ_OUT_G2Y, REQ_OUT_Y2R);
    return new PerformanceProperties("PerfPropReqOutData", th, "byte");
  }

  public static PerformanceProperties getPerfPropReqStatus()
  {
    Thresholds th = new ExceedThresholds(REQ_STATUS_G2Y, REQ_STATUS_Y2R);
    return new PerformanceProperties("PerfPropReqStatus", th, "");
  }

  public static PerformanceProperties getPerfPropReqNbComp()
  {
    Thresholds th = new ExceedThresholds(REQ_NB_G2Y, REQ_NB_Y2R);
    return new PerformanceProperties("PerfPropReqNbComp", th, "");
  }

  public static PerformanceProperties getPerfPropReqMaxTime()
  {
    Thresholds th = new ExceedThresholds(REQ_MAXTIME_G2Y, REQ_MAXTIME_Y2R);
    return new PerformanceProperties("PerfPropReqMaxTime", th, "ms");
  }

  public static PerformanceProperties getPerfPropReqMaxData()
  {
    Thresholds th = new ExceedThresholds(REQ_MAXDATA_G2Y, REQ_MAXDATA_Y2R);
    return new PerformanceProperties("PerfPropReqMaxData", th, "byte");
  }

  public static PerformanceProperties getPerfPropCmpGrossTime()
  {
    Thresholds th = new ExceedThresholds(CMP_GROSS_G2Y, CMP_GROSS_Y2R);
    return new PerformanceProperties("PerfPropCmpGrossTime", th, "ms");
  }

  public static PerformanceProperties getPerfPropCmpNetTime()
  {
    Thresholds th = new ExceedThresholds(CMP_NET_G2Y, CMP_NET_Y2R);
    return new PerformanceProperties("PerfPropCmpNetTime", th, "ms");
  }

  public static PerformanceProperties getPerfPropCmpOutData()
  {
    Thresholds th = new ExceedThresholds(CMP_OUT_G2Y, CMP_OUT_Y2R);
    return new PerformanceProperties("PerfPropCmpOutData", th, "byte");
  }

  public static PerformanceProperties getPerfPropCmpGrossTimeProvided()
  {
    Thresholds th = new FallbelowThresholds(CMP_GROSS_PROVIDED_G2Y,CMP_GROSS_PROVIDED_Y2R);
    // This name drops the Prop part that the other names carry: it is PerfCmpGrossTimeProvided,
    // not PerfPropCmpGrossTimeProvided. getPerfPropCmpNetTimeProvided below does the same, so a
    // search by the full getter-style name finds neither.
    return new PerformanceProperties("PerfCmpGrossTimeProvided", th, "%");
  }

  public static PerformanceProperties getPerfPropCmpNetTimeProvided()
  {
    Thresholds th = new FallbelowThresholds(CMP_NET_PROVIDED_G2Y, CMP_NET_PROVIDED_Y2R);
    return new PerformanceProperties("PerfCmpNetTimeProvided", th, "%");
  }
}
