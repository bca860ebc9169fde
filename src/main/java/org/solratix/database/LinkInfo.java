/*
 * A catalogued link with name, address, category, descriptions and languages, plus users'
 * comments, image names, a hit count and timestamps. Per-user views filter by the User's languages
 * and ignore list: getComments filters and orders comments, getTotalRating and getRatings average
 * and count ratings, and sizeDescriptions with getDescription index only matching descriptions.
 * addComment keeps one comment per user, matched by reference. Adding a comment or an image moves
 * the change time; hits and the active flag do not.
 */
package org.solratix.database;

import java.util.ArrayList;
import java.util.Calendar;

public class LinkInfo
{
  private String sName;
  private ArrayList<Description> acDescriptions;
  private String sAddress;
  private boolean bActive;
  private ArrayList<Comment> acComments;
  private ArrayList<String> acImageNames;
  private LinkCategory cCategory;
  private ArrayList<String> asLanguages;
  private int iHits;
  /**
   * Milliseconds since the epoch of the last addComment or addImage, or whatever setChangeTime
   * stored.
   */
  private long iChanged;
  private long iCreated;
  /**
   * Set once at construction; no method here changes it.
   */
  private long iLastChecked;
  
  /**
   * The description and language lists are held as given, so later changes to them by the caller
   * show up here.
   */
  public LinkInfo(String sName,String sAddress,ArrayList<Description> acDescriptions,LinkCategory cCategory,ArrayList<String> asLanguages)
  {
    this.sName=sName;
    this.acDescriptions=acDescriptions;
    this.cCategory=cCategory;
    this.sAddress=sAddress;
    this.asLanguages=asLanguages;
    bActive=true;
    acComments=new ArrayList<Comment>();
    acImageNames=new ArrayList<String>();
    iHits=0;
    iChanged=Calendar.getInstance().getTimeInMillis();
    iCreated=Calendar.getInstance().getTimeInMillis();
    iLastChecked=Calendar.getInstance().getTimeInMillis();
  }
  
  public void addImage(String sImage)
  {
    iChanged=Calendar.getInstance().getTimeInMillis();
    acImageNames.add(sImage);
  }
  
  /**
   * True when any of this link's languages equals any given one; an empty list on either side
   * gives false.
   */
  public boolean hasLanguage(ArrayList<String> asLanguages)
  {
    for(int i=0;i<this.asLanguages.size();i++)
    {
      for(int c=0;c<asLanguages.size();c++)
      {
        if(this.asLanguages.get(i).equals(asLanguages.get(c)))
        {
          return(true);
        }
      }
    }
    return(false);
  }
  
  /**
   * A null user gets the internal list itself. Otherwise only comments in the user's languages
   * whose authors are not ignored are kept, those created after the user's last login first, then
   * the older ones, each group in insertion order; for old A, new B, old C the result is B, A, C.
   */
  public ArrayList<Comment> getComments(User cUser)
  {
    int i;
    
    if(cUser==null)
    {
      return(acComments);
    }
    ArrayList<Comment> acReturn=new ArrayList<Comment>();
    ArrayList<Comment> acTemp=new ArrayList<Comment>();
    for(i=0;i<acComments.size();i++)
    {
      if(cUser.getLanguages().contains(acComments.get(i).getLanguage()))
      {
        if(!cUser.isIgnored(acComments.get(i).getUser()))
        {
          if(acComments.get(i).getCreatedTime()>cUser.getLastLogin())
          {
            acReturn.add(acComments.get(i));
          }
          else
          {
            acTemp.add(acComments.get(i));
          }
        }
      }
    }
    // With no new comments the older group is returned directly, which may be empty.
    if(acReturn.size()==0)
    {
      return(acTemp);
    }
    if(acTemp.size()!=0)
    {
      for(i=0;i<acTemp.size();i++)
      {
        acReturn.add(acTemp.get(i));
      }
    }
    return(acReturn);
  }
  
  /**
   * Averages ratings over all comments for a null user, otherwise skipping ignored authors;
   * language plays no part here. Ratings 4 and 2 give 3.0, and no counted ratings gives 0.
   */
  public float getTotalRating(User cUser)
  {
    float fRating;
    int iTotal;
    int i;
    
    fRating=0.0f;
    iTotal=0;
    for(i=0;i<acComments.size();i++)
    {
      if(cUser!=null&&!cUser.isIgnored(acComments.get(i).getUser()))
      {
        fRating=fRating+acComments.get(i).getRating();
        iTotal++;
      }
      else
      {
        if(cUser==null)
        {
          fRating=fRating+acComments.get(i).getRating();
          iTotal++;
        }
      }
    }
    if(iTotal>0)
    {
      fRating=fRating/iTotal;
    }
    return(fRating);
  }
  
  public boolean hasImage(String sName)
  {
    for(int i=0;i<acImageNames.size();i++)
    {
      if(acImageNames.get(i).equals(sName))
      {
        return(true);
      }
    }
    return(false);
  }
  
  /**
   * Counts the same comments getTotalRating averages, so the two stay consistent.
   */
  public int getRatings(User cUser)
  {
    int iTotal;
    int i;
    
    iTotal=0;
    for(i=0;i<acComments.size();i++)
    {
      if(cUser!=null&&!cUser.isIgnored(acComments.get(i).getUser()))
      {
        iTotal++;
      }
      else
      {
        if(cUser==null)
        {
          iTotal++;
        }
      }
    }
    return(iTotal);
  }
  
  public long getLastChecked()
  {
    return(iLastChecked);
  }
  
  /**
   * The change time moves either way. A repeat call for the same user object overwrites that
   * user's existing comment, which keeps its creation time and its position in the list.
   */
  public Comment addComment(User cUser,String sText,float fRating,String sLanguage)
  {
    iChanged=Calendar.getInstance().getTimeInMillis();
    if(getComment(cUser)==null)
    {
      acComments.add(new Comment(sText,fRating,cUser,sLanguage));
      return(acComments.get(acComments.size()-1));
    }
    else
    {
      Comment cTempComment;
      
      cTempComment=getComment(cUser);
      cTempComment.set(sText,fRating,sLanguage);
      return(cTempComment);
    }
  }
  
  public void newHit()
  {
    iHits++;
  }
  
  /**
   * Case-sensitive substring search over the name and every description text; the address is not
   * searched, unlike the lowercased matching in Keyword.
   */
  public boolean contains(String sText)
  {
    if(sName.contains(sText))
    {
      return(true);
    }
    for(int i=0;i<acDescriptions.size();i++)
    {
      if(acDescriptions.get(i).getText().contains(sText))
      {
        return(true);
      }
    }
    return(false);
  }
  
  /**
   * Returns the first comment whose author is the same User reference, or null; a null user
   * matches a comment stored with a null author.
   */
  public Comment getComment(User cUser)
  {
    for(int i=0;i<acComments.size();i++)
    {
      if(acComments.get(i).isUser(cUser))
      {
        return(acComments.get(i));
      }
    }
    return(null);
  }
  
  public boolean isAddress(String sAddress)
  {
    return(this.sAddress.equals(sAddress));
  }
  
  public int getHits()
  {
    return(iHits);
  }
  
  public String getAddress()
  {
    return(sAddress);
  }
  
  public void setCategory(LinkCategory cCategory)
  {
    this.cCategory=cCategory;
  }
  
  public boolean isCategory(LinkCategory cCategory)
  {
    if(this.cCategory==cCategory)
    {
      return(true);
    }
    return(false);
  }
  
  public LinkCategory getCategory()
  {
    return(cCategory);
  }
  
  public String getName()
  {
    return(sName);
  }
  
  public boolean isActive()
  {
    return(bActive);
  }
  
  public void setActive(boolean bActive)
  {
    this.bActive=bActive;
  }
  
  /**
   * Counts descriptions in the user's languages, or all of them for a null user; use this as the
   * index bound for getDescription.
   */
  public int sizeDescriptions(User cUser)
  {
    int iReturn=0;
    if(cUser==null)
    {
      return(acDescriptions.size());
    }
    else
    {
      for(int i=0;i<acDescriptions.size();i++)
      {
        if(cUser.getLanguages().contains(acDescriptions.get(i).getLanguage()))
        {
          iReturn++;
        }
      }
      return(iReturn);
    }
  }
  
  /**
   * The index counts only descriptions in the user's languages: with languages en, de, en and a
   * user reading en, index 1 returns the third description. Past the matches it returns null,
   * while for a null user the raw list index is used and an out-of-range index throws.
   */
  public Description getDescription(int iDescription,User cUser)
  {
    int iReturn=0;
    if(cUser==null)
    {
      return(acDescriptions.get(iDescription));
    }
    else
    {
      for(int i=0;i<acDescriptions.size();i++)
      {
        if(cUser.getLanguages().contains(acDescriptions.get(i).getLanguage()))
        {
          if(iDescription==iReturn)
          {
            return(acDescriptions.get(i));
          }
          else
          {
            iReturn++;
          }
        }
      }
    }
    return(null);
  }
  
  public int sizeImageNames()
  {
    return(acImageNames.size());
  }
  
  public String getImageName(int iImage)
  {
    return(acImageNames.get(iImage));
  }
  
  public int sizeLanguages()
  {
    return(asLanguages.size());
  }
  
  public String getLanguage(int iLanguage)
  {
    return(asLanguages.get(iLanguage));
  }
  
  public int sizeComments()
  {
    return(acComments.size());
  }
  
  public Comment getComment(int iComment)
  {
    return(acComments.get(iComment));
  }
  
  /**
   * Returns the internal list, so changes through it alter this link.
   */
  public ArrayList<Description> getDescriptions()
  {
    return(acDescriptions);
  }
  
  public ArrayList<String> getLanguages()
  {
    return(asLanguages);
  }
  
  public long getCreationTime()
  {
    return(iCreated);
  }
  
  public long getChangeTime()
  {
    return(iChanged);
  }
  
  public void setHits(int iHits)
  {
    this.iHits=iHits;
  }
  
  /**
   * Together with setHits and setChangeTime, restores values kept elsewhere instead of stamping
   * the current time.
   */
  public void setCreationTime(long iTime)
  {
    iCreated=iTime;
  }
  
  public void setChangeTime(long iTime)
  {
    iChanged=iTime;
  }
}
