/*
 * Groups one partner's active flag, number and name with its IJarmListener for request events and
 * its IStatProps for combining property data.
 */
package com.sap.util.monitor.jarm;

public class PartnerItem
{

  protected boolean active ;
  protected int nr ;
  protected String name ;
  protected IJarmListener listener ;
  protected IStatProps statProps ;

  protected PartnerItem(boolean active, int nr, String name, IJarmListener listener, IStatProps statProps)
  {
    this.active = active ;
    this.nr = nr ;
    this.name = name ;
    this.listener = listener ;
    this.statProps = statProps ;
  }

}
