/*
 * A list entry pointing at one LinkInfo with a visibility type; isLink matches by object
 * reference, not by address.
 */
package org.solratix.database;

public class Favorite extends ListElement
{
  private LinkInfo cLink;
  
  public Favorite(LinkInfo cLink,ListElementType eType)
  {
    this.cLink=cLink;
    this.eType=eType;
  }
  
  public LinkInfo getLink()
  {
    return(cLink);
  }
  
  public boolean isLink(LinkInfo cLink)
  {
    if(this.cLink==cLink)
    {
      return(true);
    }
    return(false);
  }
}
