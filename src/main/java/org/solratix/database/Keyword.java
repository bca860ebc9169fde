/*
 * A search term with a hit counter that newHit bumps; contains and starts lowercase both sides
 * first, so a keyword "Java" starts with "ja".
 */
package org.solratix.database;

public class Keyword
{
  private String sKeyword;
  private int iHits;
  
  public Keyword(String sKeyword,int iHits)
  {
    this.sKeyword=sKeyword;
    this.iHits=iHits;
  }
  
  public String getKeyword()
  {
    return(sKeyword);
  }
  
  public int getHits()
  {
    return(iHits);
  }
  
  public void newHit()
  {
    iHits++;
  }
  
  public boolean contains(String sWord)
  {
    return(sKeyword.toLowerCase().contains(sWord.toLowerCase()));
  }
  
  public boolean starts(String sWord)
  {
    return(sKeyword.toLowerCase().startsWith(sWord.toLowerCase()));
  }
}
