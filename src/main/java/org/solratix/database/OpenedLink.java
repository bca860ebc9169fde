/*
 * Tracks how often and when one link was opened. The one-argument constructor starts at one hit
 * stamped now, while the three-argument form restores stored values. newHit increments and
 * restamps; isLinkInfo matches by reference.
 */
package org.solratix.database;

import java.util.Calendar;

public class OpenedLink
{
  private LinkInfo cLinkInfo;
  private int iHits;
  private long iLastViewed;
  
  public OpenedLink(LinkInfo cLinkInfo)
  {
    this.cLinkInfo=cLinkInfo;
    this.iHits=1;
    this.iLastViewed=Calendar.getInstance().getTimeInMillis();
  }
  
  public OpenedLink(LinkInfo cLinkInfo,int iHits,long iLastViewed)
  {
    this.cLinkInfo=cLinkInfo;
    this.iHits=iHits;
    this.iLastViewed=iLastViewed;
  }
  
  public boolean isLinkInfo(LinkInfo cLinkInfo)
  {
    if(this.cLinkInfo==cLinkInfo)
    {
      return(true);
    }
    return(false);
  }
  
  public int getHits()
  {
    return(iHits);
  }
  
  public void newHit()
  {
    this.iHits++;
    this.iLastViewed=Calendar.getInstance().getTimeInMillis();
  }
  
  public long getLastView()
  {
    return(iLastViewed);
  }
  
  public LinkInfo getLinkInfo()
  {
    return(cLinkInfo);
  }
}
