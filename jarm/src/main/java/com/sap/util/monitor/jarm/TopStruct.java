package com.sap.util.monitor.jarm;

/**
 * One slot of a TopList: rank (1 = highest value, 0 = released), the value it is ranked by, the
 * name the name patterns are matched against, and the object it stands for.
 */
class TopStruct
{
  protected int rank ;
  protected long value ;
  protected String objName ;
  protected Object obj ;
}
