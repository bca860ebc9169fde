/*
 * A list entry pointing at one User with a visibility type; isUser matches by object reference.
 */
package org.solratix.database;

public class Friend extends ListElement
{
  private User cUser;
  
  public Friend(User cUser,ListElementType eType)
  {
    this.cUser=cUser;
    this.eType=eType;
  }
  
  public User getUser()
  {
    return(cUser);
  }
  
  public boolean isUser(User cUser)
  {
    if(this.cUser==cUser)
    {
      return(true);
    }
    return(false);
  }
}
