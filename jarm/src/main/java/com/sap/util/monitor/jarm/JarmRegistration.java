package com.sap.util.monitor.jarm;

import java.util.ArrayList;

/**
 * Registry of the partners: each gets the calls of its IJarmListener per request and component,
 * and its data is accumulated through its IStatProps.
 */
public class JarmRegistration
{

  private static ArrayList partners = new ArrayList() ;
  private static int counter = 0 ;

  /**
   * A copy of the list of all registered partners, or null if there are none.
   */
  protected static synchronized PartnerItem[] getPartners ()
  {
    if (partners.isEmpty()) return null ;
    return (PartnerItem[]) partners.toArray (new PartnerItem[partners.size()]) ;
  }

  public static synchronized boolean registerPartner (String name, IJarmListener listener, IStatProps statProps)
  {
    if (name == null || findPartner (name) != null) return false ;
    partners.add (new PartnerItem (!ConfMonitor.partnerExcluded (name), ++counter, name, listener, statProps)) ;
    return true ;
  }

  public static synchronized boolean deRegisterPartner (String name)
  {
    PartnerItem item = findPartner (name) ;
    if (item == null) return false ;
    partners.remove (item) ;
    item.active = false ;
    return true ;
  }

  private static PartnerItem findPartner (String name)
  {
    for (int i = 0 ; i < partners.size() ; i++) {
      PartnerItem item = (PartnerItem) partners.get (i) ;
      if (item.name.equals (name)) return item ;
    }
    return null ;
  }

}
