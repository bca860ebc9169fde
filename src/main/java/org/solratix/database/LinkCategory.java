/*
 * A named, numbered category that may sit under a parent, forming a tree through parent
 * references, where a null parent marks a root.
 */
package org.solratix.database;

public class LinkCategory
{
  private String sName;
  private LinkCategory cParent;
  private int iID;
  
  public LinkCategory(String sName,LinkCategory cParent,int iID)
  {
    this.sName=sName;
    this.cParent=cParent;
    this.iID=iID;
  }
  
  public void setCategory(LinkCategory cCategory)
  {
    this.cParent=cCategory;
  }
  
  /**
   * Recurses up the parent chain comparing by reference; a category is not its own ancestor, and
   * isAncestor(null) is true for any category because every chain ends at a null parent.
   */
  public boolean isAncestor(LinkCategory cCategory)
  {
    if(cParent==cCategory)
    {
      return(true);
    }
    if(cParent==null)
    {
      return(false);
    }
    return(cParent.isAncestor(cCategory));
  }
  
  public String getName()
  {
    return(sName);
  }
  
  public LinkCategory getParent()
  {
    return(cParent);
  }
  
  public boolean isID(int iID)
  {
    return(this.iID==iID);
  }
  
  public int getID()
  {
    return(iID);
  }
}
