/*
 * A description that also carries a rating, an author and a creation time stamped in the
 * constructor; set rewrites text, rating and language in place while author and creation time stay
 * fixed.
 */
package org.solratix.database;

import java.util.Calendar;

public class Comment extends Description
{
  private float fRating;
  private User cUser;
  private long iCreated;
  
  public Comment(String sText,float fRating,User cUser,String sLanguage)
  {
    super(sText,sLanguage);
    this.fRating=fRating;
    this.cUser=cUser;
    iCreated=Calendar.getInstance().getTimeInMillis();
  }
  
  public long getCreatedTime()
  {
    return(iCreated);
  }
  
  public User getUser()
  {
    return(cUser);
  }
  
  public float getRating()
  {
    return(fRating);
  }
  
  /**
   * Compares by reference, so an equal but distinct User object does not match.
   */
  public boolean isUser(User cUser)
  {
    if(this.cUser==cUser)
    {
      return(true);
    }
    return(false);
  }
  
  public void set(String sText,float fRating,String sLanguage)
  {
    this.sText=sText;
    this.fRating=fRating;
    this.sLanguage=sLanguage;
  }
}
