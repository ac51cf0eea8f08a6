package com.sap.util.monitor.jarm;

import java.io.Serializable;
import java.util.Properties;

/*
  Interface: IStatProps
  Accumulates, converts and extracts the single and multi properties of a partner
  of the J2EE Application Response Measurement monitor (JARM).
*/
public interface IStatProps
{

  /**
   * The Acc methods take the accumulated value and one new single value, and return the new
   * accumulated value.
   */
  public Serializable propsAccSingle (Serializable accPropsSingle, Serializable propsSingle) ;

  public Serializable propsAccMulti (Serializable accPropsMulti, Serializable propsSingle) ;

  public Properties propsGetSingle (Serializable propsSingle) ;

  public Properties propsGetMulti (Serializable propsMulti) ;

  /**
   * Splits a multi value back into its single values.
   */
  public Serializable[] propsExtractSingle (Serializable propsMulti) ;

  public Serializable propsStripMulti (Serializable propsMulti) ;

}
