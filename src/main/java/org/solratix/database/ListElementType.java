/*
 * Visibility levels with fixed numeric ids from PUBLIC 0 to IGNORED 3, with DELETED as -1.
 */
package org.solratix.database;

public enum ListElementType
{
  PUBLIC(0),FRIENDSONLY(1),PRIVATE(2),IGNORED(3),DELETED(-1);
  
  private int iTypeID;
  
  ListElementType(int iTypeID)
  {
    this.iTypeID=iTypeID;
  }
  
  public int getID()
  {
    return(iTypeID);
  }
  
  /**
   * Checks each constant in turn; -1 and any unlisted id, such as 5, both yield DELETED, so the
   * mapping never returns null.
   */
  public static ListElementType getEnum(int iTypeID)
  {
    if(ListElementType.PUBLIC.getID()==iTypeID)
    {
      return(ListElementType.PUBLIC);
    }
    if(ListElementType.FRIENDSONLY.getID()==iTypeID)
    {
      return(ListElementType.FRIENDSONLY);
    }
    if(ListElementType.PRIVATE.getID()==iTypeID)
    {
      return(ListElementType.PRIVATE);
    }
    if(ListElementType.IGNORED.getID()==iTypeID)
    {
      return(ListElementType.IGNORED);
    }
    return(ListElementType.DELETED);
  }
}
