/*
 * A message holding its author, title and text, all set once in the constructor, with no setters.
 */
package org.solratix.database;

public class Message
{
  private User cAuthor;
  private String sTitle;
  private String sText;
  
  public Message(User cAuthor,String sTitle,String sText)
  {
    this.cAuthor=cAuthor;
    this.sTitle=sTitle;
    this.sText=sText;
  }
  
  public User getAuthor()
  {
    return(cAuthor);
  }
  
  public String getTitle()
  {
    return(sTitle);
  }
  
  public String getText()
  {
    return(sText);
  }
}
