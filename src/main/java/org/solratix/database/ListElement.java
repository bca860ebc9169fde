/*
 * Base for entries carrying a visibility type, settable and testable either as the enum or as its
 * numeric id. The no-argument constructor defaults to PUBLIC, which subclasses then overwrite
 * directly.
 */
package org.solratix.database;

public class ListElement
{
  protected ListElementType eType;
  
  public ListElement(ListElementType eType)
  {
    this.eType=eType;
  }
  
  public ListElement()
  {
    eType=ListElementType.PUBLIC;
  }
  
  public int getTypeID()
  {
    return(eType.getID());
  }
  
  /**
   * Unknown ids fall through getEnum to DELETED, so 7 becomes DELETED.
   */
  public void setType(int iType)
  {
    eType=ListElementType.getEnum(iType);
  }
  
  public ListElementType getType()
  {
    return(eType);
  }
  
  public void setType(ListElementType eType)
  {
    this.eType=eType;
  }
  
  public boolean isType(int iType)
  {
    if(eType.getID()==iType)
    {
      return(true);
    }
    return(false);
  }
  
  public boolean isType(ListElementType eType)
  {
    if(this.eType==eType)
    {
      return(true);
    }
    return(false);
  }
}
