/*
 * Holds a text with its language code; both fields are protected so subclasses such as Comment can
 * rewrite them.
 */
package org.solratix.database;

public class Description
{
  protected String sText;
  protected String sLanguage;
  
  public Description(String sText,String sLanguage)
  {
    this.sLanguage=sLanguage;
    this.sText=sText;
  }
  
  public String getText()
  {
    return(sText);
  }
  
  public String getLanguage()
  {
    return(sLanguage);
  }
}
