/*
 * Keeps the application's users, links, categories and keywords in memory as one shared store, and
 * answers look-ups, searches, visibility rules and news groups over them. getDataBase() builds the
 * store once and calls load(). load() first reads the attribute files that create the objects,
 * then the reference files that resolve names, addresses and IDs against those objects, so the
 * reading order matters. The save methods write each collection as an attribute file and a
 * reference file, each through a temporary file that is then moved into place. Searches and news
 * return link IDs, which are indices into acLinkInfos, and every text is stored as length-prefixed
 * UTF-8.
 */
package org.solratix.database;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The one in-memory store of users, links, categories and keywords. Every change is written by the
 * save methods to the files the servlets name; the first getDataBase() reads them back.
 */
public class DataBase
{
  /**
   * Extra characters that checkString allows for names, on top of ASCII letters and digits.
   */
  public static final char[] acNameSpecialChars=new char[] {'-','_','.',',','+'};
  public static final char[] acEmailSpecialChars=new char[] {'-','_','.',',','+','@'};
  /**
   * Page text also allows a space.
   */
  public static final char[] acPageSpecialChars=new char[] {' ','-','_','.',',','+'};
  /**
   * Addresses also allow '/' and ':', besides the email set.
   */
  public static final char[] acAddressSpecialChars=new char[] {'-','_','.',',','+','@','/',':'};
  
  /**
   * Base directory of every data file, given as a relative path, so it resolves against the
   * working directory of the process.
   */
  private static final String sPATH="..\\applications\\Solratix_0.6\\Solratix\\";
  private static final String sUSERS_ATTRIBUTES=sPATH+"Users-Attributes2.dat";
  private static final String sUSERS_REFERENCES=sPATH+"Users-References.dat";
  private static final String sLINKINFOS_ATTRIBUTES=sPATH+"LinkInfos-Attributes.dat";
  private static final String sLINKINFOS_REFERENCES=sPATH+"LinkInfos-References.dat";
  private static final String sCATEGORIES_ATTRIBUTES=sPATH+"Categories-Attributes.dat";
  private static final String sCATEGORIES_REFERENCES=sPATH+"Categories-References.dat";
  private static final String sKEYWORDS_ATTRIBUTES=sPATH+"Keywords-Attributes.dat";
  /**
   * Alphabet for randomString: 26 upper-case letters, 26 lower-case letters and 10 digits, 62
   * characters in all.
   */
  private static final String sRANDOM_CHARS="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  /**
   * One generator shared by every randomString call.
   */
  private static final SecureRandom cRandom=new SecureRandom();
  
  /**
   * Null until the first getDataBase call completes a load; after that it is never replaced.
   */
  private static DataBase cDataBase;
  
  private ArrayList<User> acUsers;
  private ArrayList<LinkInfo> acLinkInfos;                               // a link's ID is its index
  private ArrayList<LinkCategory> acCategories;
  private ArrayList<Keyword> acKeywords;
  
  /**
   * The constructor is private, so getDataBase is the only way to obtain a store, and the lists
   * start empty until load fills them.
   */
  private DataBase()
  {
    acUsers=new ArrayList<User>();
    acLinkInfos=new ArrayList<LinkInfo>();
    acCategories=new ArrayList<LinkCategory>();
    acKeywords=new ArrayList<Keyword>();
  }
  
  /**
   * The single store; the first call loads the saved files, or starts with the root category 0.
   */
  public static synchronized DataBase getDataBase()
  {
    // The check runs inside the synchronized method, so two first calls cannot both load.
    if(cDataBase==null)
    {
      // The load goes into a local object, and cDataBase is assigned only after it succeeds, so a
      // failed read leaves cDataBase null and the next call tries again.
      DataBase cLoaded=new DataBase();
      try
      {
        cLoaded.load();
      }
      catch(IOException e)
      {
        // Wraps the IOException in an unchecked exception, because getDataBase declares none.
        throw new IllegalStateException("Cannot read the saved data: "+e,e);
      }
      cDataBase=cLoaded;
    }
    return(cDataBase);
  }
  
  //************************************************************************************************
  //*** LOOK-UPS
  //************************************************************************************************
  
  public User getUser(String sName)
  {
    // Linear search that returns the first user whose isName matches, or null.
    for(int i=0;i<acUsers.size();i++)
    {
      if(acUsers.get(i).isName(sName))
      {
        return(acUsers.get(i));
      }
    }
    return(null);
  }
  
  /**
   * Where several users logged in from one address, the one who logged in last.
   */
  public User getUserByAddress(String sAddress)
  {
    User cReturn=null;
    for(int i=0;i<acUsers.size();i++)
    {
      // The >= means that, among users with equal login times, the later one in the list wins; for
      // example, A (login 5) followed by B (login 5) gives B.
      if(acUsers.get(i).isAddress(sAddress)&&(cReturn==null||acUsers.get(i).getLastLogin()>=cReturn.getLastLogin()))
      {
        cReturn=acUsers.get(i);
      }
    }
    return(cReturn);
  }
  
  public boolean hasUser(String sName)
  {
    return(getUser(sName)!=null);
  }
  
  public boolean hasEmail(String sEmail)
  {
    for(int i=0;i<acUsers.size();i++)
    {
      if(acUsers.get(i).isEmail(sEmail))
      {
        return(true);
      }
    }
    return(false);
  }
  
  /**
   * Linear search that returns the first link whose isAddress matches, or null when no link has
   * the address.
   */
  public LinkInfo getLinkInfo(String sAddress)
  {
    for(int i=0;i<acLinkInfos.size();i++)
    {
      if(acLinkInfos.get(i).isAddress(sAddress))
      {
        return(acLinkInfos.get(i));
      }
    }
    return(null);
  }
  
  /**
   * The ID is the list index, so an ID outside 0..size-1 throws IndexOutOfBoundsException instead
   * of returning null.
   */
  public LinkInfo getLinkInfo(int iID)
  {
    return(acLinkInfos.get(iID));
  }
  
  public boolean hasAddress(String sAddress)
  {
    return(getLinkInfo(sAddress)!=null);
  }
  
  /**
   * Searches by ID, not by index, because category IDs can have gaps, and returns null when no
   * category has iID.
   */
  public LinkCategory getCategory(int iID)
  {
    for(int i=0;i<acCategories.size();i++)
    {
      if(acCategories.get(i).isID(iID))
      {
        return(acCategories.get(i));
      }
    }
    return(null);
  }
  
  public boolean hasChildCategory(int iParentID,String sName)
  {
    for(int i=0;i<acCategories.size();i++)
    {
      // Categories with a null parent are skipped; a name matches only when equals finds it equal,
      // so the test is case-sensitive.
      if(acCategories.get(i).getParent()!=null&&acCategories.get(i).getParent().isID(iParentID)&&acCategories.get(i).getName().equals(sName))
      {
        return(true);
      }
    }
    return(false);
  }
  
  //************************************************************************************************
  //*** ACCOUNTS, LINKS, CATEGORIES
  //************************************************************************************************
  
  public void registerUser(String sName,String sPassword,String sEmail,ArrayList<String> asLanguages)
  {
    // Appends without checking for an existing name or email.
    acUsers.add(new User(sName,sPassword,sEmail,asLanguages));
  }
  
  /**
   * Removes the user, and the user from every friend list, every message list and every link's
   * comments.
   */
  public void removeUser(String sName)
  {
    // An unknown name is ignored.
    User cUser=getUser(sName);
    if(cUser==null)
    {
      return;
    }
    // The user is removed first, so the loops below walk only the remaining users.
    acUsers.remove(cUser);
    for(int i=0;i<acUsers.size();i++)
    {
      // Walks backwards, so removing entry c does not shift the entries still to be checked.
      for(int c=acUsers.get(i).sizeFriends()-1;c>=0;c--)
      {
        if(acUsers.get(i).getFriend(c).isUser(cUser))
        {
          acUsers.get(i).removeFriend(c);
        }
      }
      for(int c=acUsers.get(i).getMessages().size()-1;c>=0;c--)
      {
        // Authors are compared by reference, which works because every message author is a User
        // object from this store.
        if(acUsers.get(i).getMessages().get(c).getAuthor()==cUser)
        {
          acUsers.get(i).getMessages().remove(c);
        }
      }
    }
    for(int i=0;i<acLinkInfos.size();i++)
    {
      // Looks up each link's comment by the removed user and removes it from that link's comment
      // list.
      acLinkInfos.get(i).getComments(null).remove(acLinkInfos.get(i).getComment(cUser));
    }
  }
  
  public void addLink(String sName,String sAddress,ArrayList<Description> acDescriptions,LinkCategory cCategory,ArrayList<String> asLanguages)
  {
    // Appended at the end, so the new link's ID equals the list size before the call.
    acLinkInfos.add(new LinkInfo(sName,sAddress,acDescriptions,cCategory,asLanguages));
  }
  
  public void addCategory(int iParentID,String sName)
  {
    // The new ID is one more than the highest existing ID, and gaps are not reused: IDs 0, 3 and 4
    // give 5, and an empty list gives 0.
    int iID=0;
    for(int i=0;i<acCategories.size();i++)
    {
      iID=Math.max(iID,acCategories.get(i).getID()+1);
    }
    // An unknown iParentID gives a null parent through getCategory.
    acCategories.add(new LinkCategory(sName,getCategory(iParentID),iID));
  }
  
  /**
   * iType is a ListElementType ID: DELETED removes the favorite, another type sets it, adding the
   * link when it is not yet a favorite.
   */
  public void setFavorite(User cUser,String sAddress,int iType)
  {
    // Only the first favorite with the address is changed or removed; the method then returns.
    for(int i=0;i<cUser.sizeFavorites();i++)
    {
      if(cUser.getFavorite(i).getLink().isAddress(sAddress))
      {
        if(iType==ListElementType.DELETED.getID())
        {
          cUser.removeFavorite(i);
        }
        else
        {
          cUser.getFavorite(i).setType(iType);
        }
        return;
      }
    }
    // A new favorite is added only for a known address, and DELETED on a link that is not a
    // favorite does nothing.
    if(iType!=ListElementType.DELETED.getID()&&getLinkInfo(sAddress)!=null)
    {
      cUser.addFavorite(getLinkInfo(sAddress),ListElementType.getEnum(iType));
    }
  }
  
  /**
   * Same as setFavorite, for the user named sName in the friend list.
   */
  public void setFriend(User cUser,String sName,int iType)
  {
    for(int i=0;i<cUser.sizeFriends();i++)
    {
      if(cUser.getFriend(i).getUser().isName(sName))
      {
        if(iType==ListElementType.DELETED.getID())
        {
          cUser.removeFriend(i);
        }
        else
        {
          cUser.getFriend(i).setType(iType);
        }
        return;
      }
    }
    // A new friend is added only for an existing user name, and DELETED on a name that is not in
    // the list does nothing.
    if(iType!=ListElementType.DELETED.getID()&&getUser(sName)!=null)
    {
      cUser.addFriend(getUser(sName),ListElementType.getEnum(iType));
    }
  }
  
  //************************************************************************************************
  //*** WHAT OTHERS SEE
  //************************************************************************************************
  
  /**
   * The owner's favorites the viewer may see: PUBLIC, FRIENDSONLY when the viewer is the owner's
   * friend and not ignored, IGNORED when owner.getTypeStatus says so; never PRIVATE.
   */
  public ArrayList<Favorite> getUserFavorites(User cViewer,User cOwner)
  {
    ArrayList<Favorite> acReturn=new ArrayList<Favorite>();
    // The viewer's status is worked out once and decides which of the three type lists follow.
    int iStatus=getShownStatus(cViewer,cOwner,true);
    // PUBLIC entries are always included and come first, then FRIENDSONLY entries, then IGNORED
    // entries.
    cOwner.addFavorites(acReturn,ListElementType.PUBLIC.getID());
    // Any status other than PUBLIC, IGNORED included, adds the FRIENDSONLY entries.
    if(iStatus!=ListElementType.PUBLIC.getID())
    {
      cOwner.addFavorites(acReturn,ListElementType.FRIENDSONLY.getID());
    }
    if(iStatus==ListElementType.IGNORED.getID())
    {
      cOwner.addFavorites(acReturn,ListElementType.IGNORED.getID());
    }
    return(acReturn);
  }
  
  /**
   * The owner's friends the viewer may see, by the same rule as getUserFavorites.
   */
  public ArrayList<Friend> getUserFriends(User cViewer,User cOwner)
  {
    ArrayList<Friend> acReturn=new ArrayList<Friend>();
    // false makes getTypeStatus answer for the friend list instead of the favorites.
    int iStatus=getShownStatus(cViewer,cOwner,false);
    cOwner.addFriends(acReturn,ListElementType.PUBLIC.getID());
    if(iStatus!=ListElementType.PUBLIC.getID())
    {
      cOwner.addFriends(acReturn,ListElementType.FRIENDSONLY.getID());
    }
    if(iStatus==ListElementType.IGNORED.getID())
    {
      cOwner.addFriends(acReturn,ListElementType.IGNORED.getID());
    }
    return(acReturn);
  }
  
  /**
   * What the owner shows the viewer: PUBLIC to a guest, a stranger or an ignored friend, else what
   * owner.getTypeStatus says.
   */
  private static int getShownStatus(User cViewer,User cOwner,boolean bFavorites)
  {
    // A guest (null viewer) and a viewer the owner ignores both see only PUBLIC entries, without
    // consulting getTypeStatus.
    if(cViewer==null||cOwner.isIgnored(cViewer))
    {
      return(ListElementType.PUBLIC.getID());
    }
    return(cOwner.getTypeStatus(cViewer,bFavorites));
  }
  
  /**
   * Links that the user's friends, ignored ones left out, share with the user.
   */
  private ArrayList<LinkInfo> getFriendLinkInfos(User cUser)
  {
    ArrayList<String> asAddresses=new ArrayList<String>();
    // Friends of type PUBLIC, FRIENDSONLY or PRIVATE count, so IGNORED friends are left out; from
    // each of them, favorites of type PUBLIC and FRIENDSONLY are collected, in six calls in all.
    int[] aiFriendTypes=new int[] {ListElementType.PUBLIC.getID(),ListElementType.FRIENDSONLY.getID(),ListElementType.PRIVATE.getID()};
    for(int i=0;i<aiFriendTypes.length;i++)
    {
      cUser.addFriendFavoriteAddresses(aiFriendTypes[i],ListElementType.PUBLIC.getID(),asAddresses);
      cUser.addFriendFavoriteAddresses(aiFriendTypes[i],ListElementType.FRIENDSONLY.getID(),asAddresses);
    }
    ArrayList<LinkInfo> acReturn=new ArrayList<LinkInfo>();
    for(int i=0;i<asAddresses.size();i++)
    {
      // Addresses that match no link give null and are skipped by addOnce; repeated addresses add
      // their link once.
      addOnce(acReturn,getLinkInfo(asAddresses.get(i)));
    }
    return(acReturn);
  }
  
  private static void addOnce(ArrayList<LinkInfo> acLinkInfos,LinkInfo cLinkInfo)
  {
    // contains uses LinkInfo's equals, so a link already in the list is not added again.
    if(cLinkInfo!=null&&!acLinkInfos.contains(cLinkInfo))
    {
      acLinkInfos.add(cLinkInfo);
    }
  }
  
  //************************************************************************************************
  //*** SEARCH
  //************************************************************************************************
  
  /**
   * A guest's search: IDs of all links in the category or below it that contain every keyword.
   */
  public ArrayList<Integer> getAllLinkInfos(ArrayList<String> asKeywords,LinkCategory cCategory)
  {
    // A guest's keywords raise only the store's hit counts, because no user is given.
    countKeywords(asKeywords,null);
    // Searches every link in the store.
    return(filter(acLinkInfos,asKeywords,cCategory));
  }
  
  /**
   * A user's search from one source: bMe the user's favorites and opened links, bFriend the links
   * the user's friends share, bAll every link in the user's languages. The keywords count once,
   * on the bMe call.
   */
  public ArrayList<Integer> getAllLinkInfos(ArrayList<String> asKeywords,LinkCategory cCategory,User cUser,boolean bMe,boolean bFriend,boolean bAll)
  {
    ArrayList<LinkInfo> acSource=new ArrayList<LinkInfo>();
    if(bMe)
    {
      // The keywords are counted only in the bMe branch, so a search with bMe false counts
      // nothing.
      countKeywords(asKeywords,cUser);
      for(int i=0;i<cUser.sizeFavorites();i++)
      {
        addOnce(acSource,cUser.getFavorite(i).getLink());
      }
      for(int i=0;i<cUser.getLinkInfos().size();i++)
      {
        addOnce(acSource,cUser.getLinkInfos().get(i).getLinkInfo());
      }
    }
    if(bFriend)
    {
      // Added without removing duplicates; filter drops repeated IDs.
      acSource.addAll(getFriendLinkInfos(cUser));
    }
    if(bAll)
    {
      for(int i=0;i<acLinkInfos.size();i++)
      {
        // Only links that pass hasLanguage for the user's languages are added.
        if(acLinkInfos.get(i).hasLanguage(cUser.getLanguages()))
        {
          acSource.add(acLinkInfos.get(i));
        }
      }
    }
    return(filter(acSource,asKeywords,cCategory));
  }
  
  private ArrayList<Integer> filter(ArrayList<LinkInfo> acSource,ArrayList<String> asKeywords,LinkCategory cCategory)
  {
    ArrayList<Integer> aiReturn=new ArrayList<Integer>();
    for(int i=0;i<acSource.size();i++)
    {
      LinkInfo cLinkInfo=acSource.get(i);
      // A link matches when it is in cCategory itself, or when its category's isAncestor test with
      // cCategory passes; a link with no category matches only through isCategory.
      boolean bMatch=cLinkInfo.isCategory(cCategory)||(cLinkInfo.getCategory()!=null&&cLinkInfo.getCategory().isAncestor(cCategory));
      // Stops at the first keyword the link does not contain, and with no keywords every category
      // match is kept.
      for(int c=0;bMatch&&c<asKeywords.size();c++)
      {
        bMatch=cLinkInfo.contains(asKeywords.get(c));
      }
      // The ID is found with indexOf, which scans the whole store for each candidate.
      int iID=acLinkInfos.indexOf(cLinkInfo);
      // Links that came from more than one source are returned only once, in the order they were
      // first met.
      if(bMatch&&!aiReturn.contains(iID))
      {
        aiReturn.add(iID);
      }
    }
    return(aiReturn);
  }
  
  private void countKeywords(ArrayList<String> asKeywords,User cUser)
  {
    // Empty and repeated keywords are skipped, so ["a", "a", ""] adds one hit to "a" only.
    ArrayList<String> asCounted=new ArrayList<String>();
    for(int i=0;i<asKeywords.size();i++)
    {
      String sKeyword=asKeywords.get(i);
      if(sKeyword.equals("")||asCounted.contains(sKeyword))
      {
        continue;
      }
      asCounted.add(sKeyword);
      Keyword cKeyword=getKeyword(sKeyword);
      if(cKeyword==null)
      {
        // A keyword seen for the first time starts with 1 hit.
        cKeyword=new Keyword(sKeyword,1);
        acKeywords.add(cKeyword);
      }
      else
      {
        cKeyword.newHit();
      }
      if(cUser!=null)
      {
        // Links the shared Keyword object to the user, so the user's entry and the store's entry
        // are the same object.
        cUser.addKeyword(cKeyword);
      }
    }
  }
  
  private Keyword getKeyword(String sKeyword)
  {
    for(int i=0;i<acKeywords.size();i++)
    {
      if(acKeywords.get(i).getKeyword().equals(sKeyword))
      {
        return(acKeywords.get(i));
      }
    }
    return(null);
  }
  
  /**
   * The page of iLength IDs from index iStart on, cut at the end of the list.
   */
  public static ArrayList<Integer> getLinkInfos(int iStart,int iLength,ArrayList<Integer> aiLinkInfos)
  {
    ArrayList<Integer> aiReturn=new ArrayList<Integer>();
    // A negative iStart is raised to 0, but the end stays at iStart+iLength: start -2 with length
    // 5 gives indices 0 to 2, and start 5 with length 5 on a 7-element list gives 5 and 6.
    for(int i=Math.max(iStart,0);i<iStart+iLength&&i<aiLinkInfos.size();i++)
    {
      aiReturn.add(aiLinkInfos.get(i));
    }
    return(aiReturn);
  }
  
  /**
   * Keywords starting with sText: the user's own first, most used first, then the store's by hits.
   */
  public ArrayList<String> getKeywords(User cUser,String sText)
  {
    ArrayList<String> asReturn=new ArrayList<String>();
    if(cUser!=null)
    {
      for(int i=0;i<cUser.getKeywords().size();i++)
      {
        // The user's own keywords are added in the order the user's list holds them, before any of
        // the store's.
        Keyword cKeyword=cUser.getKeywords().get(i).getKeyword();
        if(cKeyword.starts(sText)&&!asReturn.contains(cKeyword.getKeyword()))
        {
          asReturn.add(cKeyword.getKeyword());
        }
      }
    }
    // Sorts a copy, so the order of acKeywords is unchanged.
    ArrayList<Keyword> acSorted=new ArrayList<Keyword>(acKeywords);
    // Highest hits first; List.sort is stable, so keywords with equal hits keep their order in the
    // store.
    acSorted.sort((cFirst,cSecond)->cSecond.getHits()-cFirst.getHits());
    for(int i=0;i<acSorted.size();i++)
    {
      if(acSorted.get(i).starts(sText)&&!asReturn.contains(acSorted.get(i).getKeyword()))
      {
        asReturn.add(acSorted.get(i).getKeyword());
      }
    }
    return(asReturn);
  }
  
  /**
   * IDs of the categories directly below iID; for a user the most viewed come first.
   */
  public ArrayList<Integer> getChildCategories(int iID,User cUser)
  {
    ArrayList<Integer> aiReturn=new ArrayList<Integer>();
    if(cUser!=null)
    {
      for(int i=0;i<cUser.getViewedCategories().size();i++)
      {
        LinkCategory cCategory=cUser.getViewedCategories().get(i).getCategory();
        // A viewed category is used only if it is still in the store and is a direct child of iID;
        // these come in the order of the user's viewed list.
        if(cCategory.getParent()!=null&&cCategory.getParent().isID(iID)&&acCategories.contains(cCategory))
        {
          aiReturn.add(cCategory.getID());
        }
      }
    }
    for(int i=0;i<acCategories.size();i++)
    {
      LinkCategory cCategory=acCategories.get(i);
      // The remaining children follow in store order, and any already added from the viewed list
      // are skipped.
      if(cCategory.getParent()!=null&&cCategory.getParent().isID(iID)&&!aiReturn.contains(cCategory.getID()))
      {
        aiReturn.add(cCategory.getID());
      }
    }
    return(aiReturn);
  }
  
  //************************************************************************************************
  //*** NEWS: each a list of groups of link IDs
  //************************************************************************************************
  
  /**
   * Group 0 the user's favorites changed since last opened, group 1 links the user's friends share
   * that the user has not opened, group 2 unopened links in categories the user viewed. A guest
   * gets one group: the newest links, newest first.
   */
  public ArrayList<ArrayList<Integer>> getPersonalNews(User cUser)
  {
    ArrayList<ArrayList<LinkInfo>> aacGroups=new ArrayList<ArrayList<LinkInfo>>();
    if(cUser==null)
    {
      // Sorts a copy, so the order of acLinkInfos, and with it every link ID, stays unchanged.
      ArrayList<LinkInfo> acNewest=new ArrayList<LinkInfo>(acLinkInfos);
      // Compares the second link with the first, so the sort is by creation time in descending
      // order.
      acNewest.sort((cFirst,cSecond)->Long.compare(cSecond.getCreationTime(),cFirst.getCreationTime()));
      aacGroups.add(acNewest);
      return(toIDs(aacGroups));
    }
    ArrayList<LinkInfo> acChanged=new ArrayList<LinkInfo>();
    for(int i=0;i<cUser.sizeFavorites();i++)
    {
      // Only favorites for which hasLinkInfoChanged returns 2 go into group 0.
      if(cUser.hasLinkInfoChanged(cUser.getFavorite(i).getLink())==2)
      {
        addOnce(acChanged,cUser.getFavorite(i).getLink());
      }
    }
    ArrayList<LinkInfo> acFriends=new ArrayList<LinkInfo>();
    ArrayList<LinkInfo> acFriendLinks=getFriendLinkInfos(cUser);
    for(int i=0;i<acFriendLinks.size();i++)
    {
      // Only friend links for which hasLinkInfoChanged returns 0 go into group 1.
      if(cUser.hasLinkInfoChanged(acFriendLinks.get(i))==0)
      {
        acFriends.add(acFriendLinks.get(i));
      }
    }
    ArrayList<LinkInfo> acCategoryLinks=new ArrayList<LinkInfo>();
    for(int i=0;i<cUser.getViewedCategories().size();i++)
    {
      for(int c=0;c<acLinkInfos.size();c++)
      {
        // Only links whose category is exactly the viewed one count, not links in child
        // categories.
        if(acLinkInfos.get(c).isCategory(cUser.getViewedCategories().get(i).getCategory())&&cUser.hasLinkInfoChanged(acLinkInfos.get(c))==0)
        {
          addOnce(acCategoryLinks,acLinkInfos.get(c));
        }
      }
    }
    // The order of these adds fixes the group numbers, and toIDs drops from later groups any link
    // already in an earlier one, so a changed favorite that a friend also shares appears only in
    // group 0.
    aacGroups.add(acChanged);
    aacGroups.add(acFriends);
    aacGroups.add(acCategoryLinks);
    return(toIDs(aacGroups));
  }
  
  /**
   * One group: the other links in the link's category, in the user's languages.
   */
  public ArrayList<ArrayList<Integer>> getLinkInfoNews(User cUser,LinkInfo cLinkInfo)
  {
    ArrayList<LinkInfo> acSame=new ArrayList<LinkInfo>();
    for(int i=0;i<acLinkInfos.size();i++)
    {
      LinkInfo cOther=acLinkInfos.get(i);
      // The link itself is excluded by reference, and a guest gets links in every language.
      if(cOther!=cLinkInfo&&cOther.isCategory(cLinkInfo.getCategory())&&(cUser==null||cOther.hasLanguage(cUser.getLanguages())))
      {
        acSame.add(cOther);
      }
    }
    ArrayList<ArrayList<LinkInfo>> aacGroups=new ArrayList<ArrayList<LinkInfo>>();
    aacGroups.add(acSame);
    return(toIDs(aacGroups));
  }
  
  /**
   * One group: the favorites cAbout shows cViewer.
   */
  public ArrayList<ArrayList<Integer>> getUserDetailNews(User cAbout,User cViewer)
  {
    ArrayList<LinkInfo> acFavorites=new ArrayList<LinkInfo>();
    // Uses the same visibility rules as getUserFavorites, with cAbout as the owner.
    ArrayList<Favorite> acShown=getUserFavorites(cViewer,cAbout);
    for(int i=0;i<acShown.size();i++)
    {
      addOnce(acFavorites,acShown.get(i).getLink());
    }
    ArrayList<ArrayList<LinkInfo>> aacGroups=new ArrayList<ArrayList<LinkInfo>>();
    aacGroups.add(acFavorites);
    return(toIDs(aacGroups));
  }
  
  /**
   * Turns groups of links into groups of IDs; a link already in an earlier group is left out.
   */
  private ArrayList<ArrayList<Integer>> toIDs(ArrayList<ArrayList<LinkInfo>> aacGroups)
  {
    ArrayList<ArrayList<Integer>> aaiReturn=new ArrayList<ArrayList<Integer>>();
    // The set of seen IDs spans all groups, which is what removes a link from every group after
    // its first.
    ArrayList<Integer> aiSeen=new ArrayList<Integer>();
    for(int i=0;i<aacGroups.size();i++)
    {
      ArrayList<Integer> aiGroup=new ArrayList<Integer>();
      for(int c=0;c<aacGroups.get(i).size();c++)
      {
        // Turns each link into its ID by its index in the store.
        int iID=acLinkInfos.indexOf(aacGroups.get(i).get(c));
        if(!aiSeen.contains(iID))
        {
          aiSeen.add(iID);
          aiGroup.add(iID);
        }
      }
      // Empty groups are still added, so the group numbers stay fixed.
      aaiReturn.add(aiGroup);
    }
    return(aaiReturn);
  }
  
  //************************************************************************************************
  //*** HELPERS
  //************************************************************************************************
  
  /**
   * False for null or empty; true when every character is an ASCII letter or digit or in
   * acSpecialChars.
   */
  public static boolean checkString(String sText,char[] acSpecialChars)
  {
    if(sText==null||sText.length()==0)
    {
      return(false);
    }
    for(int i=0;i<sText.length();i++)
    {
      char cChar=sText.charAt(i);
      // Only ASCII letters and digits pass here, so accented letters must appear in acSpecialChars
      // to be allowed.
      boolean bAllowed=(cChar>='a'&&cChar<='z')||(cChar>='A'&&cChar<='Z')||(cChar>='0'&&cChar<='9');
      // Stops at the first special character that matches: "a b" fails with acNameSpecialChars but
      // passes with acPageSpecialChars.
      for(int c=0;!bAllowed&&c<acSpecialChars.length;c++)
      {
        bAllowed=acSpecialChars[c]==cChar;
      }
      if(!bAllowed)
      {
        return(false);
      }
    }
    return(true);
  }
  
  /**
   * A random file name stem of 16 letters and digits.
   */
  public static String randomString()
  {
    StringBuilder sReturn=new StringBuilder();
    for(int i=0;i<16;i++)
    {
      // nextInt(62) picks each of the 16 characters uniformly from the alphabet.
      sReturn.append(sRANDOM_CHARS.charAt(cRandom.nextInt(sRANDOM_CHARS.length())));
    }
    return(sReturn.toString());
  }
  
  //************************************************************************************************
  //*** SAVING: attributes hold each object's own fields, references point to others by key
  //************************************************************************************************
  
  public synchronized void saveUsers(String sAttributes,String sReferences) throws IOException
  {
    // Each save method is synchronized on the store, so two saves do not write the same temporary
    // file at once.
    DataOutputStream cOut=openOut(sAttributes);
    // Every list is written with its count first, which is how load knows how many records to
    // read.
    cOut.writeInt(acUsers.size());
    for(int i=0;i<acUsers.size();i++)
    {
      User cUser=acUsers.get(i);
      // The fields must stay in exactly the order that load reads them, because the file holds no
      // field names.
      writeText(cOut,cUser.getName());
      writeText(cOut,cUser.getPassword());
      writeText(cOut,cUser.getEmail());
      writeTexts(cOut,cUser.getLanguages());
      cOut.writeBoolean(cUser.getShowIgnoredFavorites());
      cOut.writeBoolean(cUser.getShowIgnoredFriends());
      cOut.writeBoolean(cUser.isCheckedMe());
      cOut.writeBoolean(cUser.isCheckedFriend());
      cOut.writeBoolean(cUser.isCheckedAll());
      cOut.writeBoolean(cUser.isCheckedDescription());
      cOut.writeBoolean(cUser.isCheckedComments());
      cOut.writeBoolean(cUser.isCheckedPreview());
      cOut.writeInt(cUser.getLastView());
      cOut.writeInt(cUser.getLastCategory());
      cOut.writeLong(cUser.getLastLogin());
      writeTexts(cOut,cUser.getImageNames());
    }
    finish(cOut,sAttributes);
    // The reference file refers to each user by name and to each link by address.
    cOut=openOut(sReferences);
    cOut.writeInt(acUsers.size());
    for(int i=0;i<acUsers.size();i++)
    {
      User cUser=acUsers.get(i);
      writeText(cOut,cUser.getName());
      cOut.writeInt(cUser.getLinkInfos().size());
      for(int c=0;c<cUser.getLinkInfos().size();c++)
      {
        writeText(cOut,cUser.getLinkInfos().get(c).getLinkInfo().getAddress());
        cOut.writeInt(cUser.getLinkInfos().get(c).getHits());
        cOut.writeLong(cUser.getLinkInfos().get(c).getLastView());
      }
      cOut.writeInt(cUser.sizeFavorites());
      for(int c=0;c<cUser.sizeFavorites();c++)
      {
        writeText(cOut,cUser.getFavorite(c).getLink().getAddress());
        cOut.writeInt(cUser.getFavorite(c).getTypeID());
      }
      cOut.writeInt(cUser.getKeywords().size());
      for(int c=0;c<cUser.getKeywords().size();c++)
      {
        writeText(cOut,cUser.getKeywords().get(c).getKeyword().getKeyword());
        cOut.writeInt(cUser.getKeywords().get(c).getHits());
      }
      cOut.writeInt(cUser.getViewedCategories().size());
      for(int c=0;c<cUser.getViewedCategories().size();c++)
      {
        cOut.writeInt(cUser.getViewedCategories().get(c).getCategory().getID());
        cOut.writeInt(cUser.getViewedCategories().get(c).getHits());
      }
      cOut.writeInt(cUser.getMessages().size());
      for(int c=0;c<cUser.getMessages().size();c++)
      {
        Message cMessage=cUser.getMessages().get(c);
        // A null author is written as a null text.
        writeText(cOut,cMessage.getAuthor()==null?null:cMessage.getAuthor().getName());
        writeText(cOut,cMessage.getTitle());
        writeText(cOut,cMessage.getText());
      }
      cOut.writeInt(cUser.sizeFriends());
      for(int c=0;c<cUser.sizeFriends();c++)
      {
        writeText(cOut,cUser.getFriend(c).getUser().getName());
        cOut.writeInt(cUser.getFriend(c).getTypeID());
      }
    }
    finish(cOut,sReferences);
  }
  
  public synchronized void saveLinkInfos(String sAttributes,String sReferences) throws IOException
  {
    DataOutputStream cOut=openOut(sAttributes);
    cOut.writeInt(acLinkInfos.size());
    for(int i=0;i<acLinkInfos.size();i++)
    {
      LinkInfo cLinkInfo=acLinkInfos.get(i);
      writeText(cOut,cLinkInfo.getName());
      writeText(cOut,cLinkInfo.getAddress());
      cOut.writeInt(cLinkInfo.getDescriptions().size());
      for(int c=0;c<cLinkInfo.getDescriptions().size();c++)
      {
        writeText(cOut,cLinkInfo.getDescriptions().get(c).getText());
        writeText(cOut,cLinkInfo.getDescriptions().get(c).getLanguage());
      }
      writeTexts(cOut,cLinkInfo.getLanguages());
      cOut.writeBoolean(cLinkInfo.isActive());
      cOut.writeInt(cLinkInfo.getHits());
      cOut.writeLong(cLinkInfo.getCreationTime());
      cOut.writeLong(cLinkInfo.getChangeTime());
      ArrayList<String> asImages=new ArrayList<String>();
      for(int c=0;c<cLinkInfo.sizeImageNames();c++)
      {
        asImages.add(cLinkInfo.getImageName(c));
      }
      writeTexts(cOut,asImages);
    }
    finish(cOut,sAttributes);
    cOut=openOut(sReferences);
    cOut.writeInt(acLinkInfos.size());
    for(int i=0;i<acLinkInfos.size();i++)
    {
      LinkInfo cLinkInfo=acLinkInfos.get(i);
      writeText(cOut,cLinkInfo.getAddress());
      // -1 stands for no category.
      cOut.writeInt(cLinkInfo.getCategory()==null?-1:cLinkInfo.getCategory().getID());
      cOut.writeInt(cLinkInfo.sizeComments());
      for(int c=0;c<cLinkInfo.sizeComments();c++)
      {
        writeText(cOut,cLinkInfo.getComment(c).getUser().getName());
        writeText(cOut,cLinkInfo.getComment(c).getText());
        // Written as a float, as load reads it back.
        cOut.writeFloat(cLinkInfo.getComment(c).getRating());
        writeText(cOut,cLinkInfo.getComment(c).getLanguage());
      }
    }
    finish(cOut,sReferences);
  }
  
  public synchronized void saveCategories(String sAttributes,String sReferences) throws IOException
  {
    DataOutputStream cOut=openOut(sAttributes);
    cOut.writeInt(acCategories.size());
    for(int i=0;i<acCategories.size();i++)
    {
      // Only the ID and name go here; parents go in the reference file, because a parent can come
      // later in the list than its child.
      cOut.writeInt(acCategories.get(i).getID());
      writeText(cOut,acCategories.get(i).getName());
    }
    finish(cOut,sAttributes);
    cOut=openOut(sReferences);
    cOut.writeInt(acCategories.size());
    for(int i=0;i<acCategories.size();i++)
    {
      cOut.writeInt(acCategories.get(i).getID());
      // -1 marks a category with no parent.
      cOut.writeInt(acCategories.get(i).getParent()==null?-1:acCategories.get(i).getParent().getID());
    }
    finish(cOut,sReferences);
  }
  
  public synchronized void saveKeywords(String sAttributes) throws IOException
  {
    DataOutputStream cOut=openOut(sAttributes);
    cOut.writeInt(acKeywords.size());
    for(int i=0;i<acKeywords.size();i++)
    {
      writeText(cOut,acKeywords.get(i).getKeyword());
      cOut.writeInt(acKeywords.get(i).getHits());
    }
    finish(cOut,sAttributes);
  }
  
  //************************************************************************************************
  //*** LOADING: attributes first, then the references between the objects
  //************************************************************************************************
  
  private void load() throws IOException
  {
    // Categories come first, because links and users refer to them; links come before users, and
    // users before the reference files that resolve names.
    DataInputStream cIn=openIn(sCATEGORIES_ATTRIBUTES);
    // A missing file gives null and a count of 0, so a first start with no files loads empty
    // lists.
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      int iID=cIn.readInt();
      // Every parent stays null until the reference file is read.
      acCategories.add(new LinkCategory(readText(cIn),null,iID));
    }
    close(cIn);
    cIn=openIn(sCATEGORIES_REFERENCES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      // The child and parent IDs are resolved against the categories just read.
      LinkCategory cCategory=getCategory(cIn.readInt());
      cCategory.setCategory(getCategory(cIn.readInt()));
    }
    close(cIn);
    // When no category has ID 0, a root category with ID 0 is inserted at the front of the list.
    if(getCategory(0)==null)
    {
      acCategories.add(0,new LinkCategory("Root",null,0));
    }
    cIn=openIn(sKEYWORDS_ATTRIBUTES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      // Java evaluates arguments from left to right, so the text is read before the hit count,
      // matching the order of saveKeywords.
      acKeywords.add(new Keyword(readText(cIn),cIn.readInt()));
    }
    close(cIn);
    cIn=openIn(sLINKINFOS_ATTRIBUTES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      String sName=readText(cIn);
      String sAddress=readText(cIn);
      ArrayList<Description> acDescriptions=new ArrayList<Description>();
      for(int c=cIn.readInt();c>0;c--)
      {
        // Text first, then language, which is the order saveLinkInfos writes them.
        acDescriptions.add(new Description(readText(cIn),readText(cIn)));
      }
      // The languages are read after the descriptions, as they were written; the category follows
      // from the reference file.
      LinkInfo cLinkInfo=new LinkInfo(sName,sAddress,acDescriptions,null,readTexts(cIn));
      cLinkInfo.setActive(cIn.readBoolean());
      cLinkInfo.setHits(cIn.readInt());
      cLinkInfo.setCreationTime(cIn.readLong());
      // The change time is held in a local and set only after the addImage calls, so the value
      // from the file is the one left on the link.
      long iChanged=cIn.readLong();
      ArrayList<String> asImages=readTexts(cIn);
      for(int c=0;c<asImages.size();c++)
      {
        cLinkInfo.addImage(asImages.get(c));
      }
      cLinkInfo.setChangeTime(iChanged);
      acLinkInfos.add(cLinkInfo);
    }
    close(cIn);
    cIn=openIn(sUSERS_ATTRIBUTES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      // Name, password, email and languages are read in argument order, which matches the order of
      // saveUsers.
      User cUser=new User(readText(cIn),readText(cIn),readText(cIn),readTexts(cIn));
      cUser.setShowIgnoredFavorites(cIn.readBoolean());
      cUser.setShowIgnoredFriends(cIn.readBoolean());
      // The six flags are read in the order saveUsers writes them.
      cUser.setChecks(cIn.readBoolean(),cIn.readBoolean(),cIn.readBoolean(),cIn.readBoolean(),cIn.readBoolean(),cIn.readBoolean());
      cUser.setLastView(cIn.readInt());
      cUser.setLastCategory(cIn.readInt());
      cUser.setLastLogin(cIn.readLong());
      ArrayList<String> asImages=readTexts(cIn);
      for(int c=0;c<asImages.size();c++)
      {
        cUser.addImageName(asImages.get(c));
      }
      acUsers.add(cUser);
    }
    close(cIn);
    cIn=openIn(sLINKINFOS_REFERENCES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      LinkInfo cLinkInfo=getLinkInfo(readText(cIn));
      // The saved change time is restored after the category and comments are set, so the link
      // keeps the time read from the attribute file.
      long iChanged=cLinkInfo.getChangeTime();
      cLinkInfo.setCategory(getCategory(cIn.readInt()));
      for(int c=cIn.readInt();c>0;c--)
      {
        // User name, text, rating and language are read in argument order, as they were written.
        cLinkInfo.addComment(getUser(readText(cIn)),readText(cIn),cIn.readFloat(),readText(cIn));
      }
      cLinkInfo.setChangeTime(iChanged);
    }
    close(cIn);
    cIn=openIn(sUSERS_REFERENCES);
    for(int i=cIn==null?0:cIn.readInt();i>0;i--)
    {
      // Each record is matched to its user by name.
      User cUser=getUser(readText(cIn));
      for(int c=cIn.readInt();c>0;c--)
      {
        cUser.setOpenedLink(getLinkInfo(readText(cIn)),cIn.readInt(),cIn.readLong());
      }
      for(int c=cIn.readInt();c>0;c--)
      {
        cUser.addFavorite(getLinkInfo(readText(cIn)),ListElementType.getEnum(cIn.readInt()));
      }
      for(int c=cIn.readInt();c>0;c--)
      {
        // The keyword text is resolved against the store's keywords, which are read before users.
        cUser.setKeyword(getKeyword(readText(cIn)),cIn.readInt());
      }
      for(int c=cIn.readInt();c>0;c--)
      {
        cUser.setCategory(getCategory(cIn.readInt()),cIn.readInt());
      }
      // Messages load before friends, so that a sender ignored later keeps the messages sent.
      for(int c=cIn.readInt();c>0;c--)
      {
        // Author name, title and text, in the order saveUsers writes them.
        cUser.addMessage(getUser(readText(cIn)),readText(cIn),readText(cIn));
      }
      for(int c=cIn.readInt();c>0;c--)
      {
        cUser.addFriend(getUser(readText(cIn)),ListElementType.getEnum(cIn.readInt()));
      }
    }
    close(cIn);
  }
  
  /**
   * Writes go to a file beside sFile; finish() puts it in sFile's place, so a save that fails half
   * way leaves the last whole one.
   */
  private static DataOutputStream openOut(String sFile) throws IOException
  {
    // Writes to sFile with ".new" appended; nothing touches sFile itself until finish.
    return(new DataOutputStream(new BufferedOutputStream(new FileOutputStream(sFile+".new"))));
  }
  
  private static void finish(DataOutputStream cOut,String sFile) throws IOException
  {
    cOut.close();
    // The stream is closed before the move so all its bytes are on disk; with ATOMIC_MOVE,
    // Files.move throws rather than copying if the file system cannot move atomically.
    Files.move(Paths.get(sFile+".new"),Paths.get(sFile),StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.ATOMIC_MOVE);
  }
  
  private static DataInputStream openIn(String sFile) throws IOException
  {
    // A missing file, or a path that is not a regular file, returns null, which load treats as
    // zero records.
    if(!new File(sFile).isFile())
    {
      return(null);
    }
    return(new DataInputStream(new BufferedInputStream(new FileInputStream(sFile))));
  }
  
  /**
   * Accepts the null that openIn returns for a missing file.
   */
  private static void close(DataInputStream cIn) throws IOException
  {
    if(cIn!=null)
    {
      cIn.close();
    }
  }
  
  /**
   * Text as its UTF-8 length and bytes, so that newlines and any other character come back
   * unchanged; null as length -1.
   */
  private static void writeText(DataOutputStream cOut,String sText) throws IOException
  {
    if(sText==null)
    {
      // -1 marks null, and readText turns it back into null.
      cOut.writeInt(-1);
      return;
    }
    // The length counts UTF-8 bytes, not characters: "é" is written as length 2 and then 2 bytes.
    byte[] abText=sText.getBytes(StandardCharsets.UTF_8);
    cOut.writeInt(abText.length);
    cOut.write(abText);
  }
  
  private static String readText(DataInputStream cIn) throws IOException
  {
    int iLength=cIn.readInt();
    // Any negative length reads back as null, matching the -1 that writeText writes.
    if(iLength<0)
    {
      return(null);
    }
    byte[] abText=new byte[iLength];
    // readFully throws an EOFException if the file ends before iLength bytes.
    cIn.readFully(abText);
    return(new String(abText,StandardCharsets.UTF_8));
  }
  
  private static void writeTexts(DataOutputStream cOut,ArrayList<String> asTexts) throws IOException
  {
    // The count comes first, so readTexts knows how many texts follow.
    cOut.writeInt(asTexts.size());
    for(int i=0;i<asTexts.size();i++)
    {
      writeText(cOut,asTexts.get(i));
    }
  }
  
  private static ArrayList<String> readTexts(DataInputStream cIn) throws IOException
  {
    ArrayList<String> asReturn=new ArrayList<String>();
    // Reads as many texts as the count says; a count of 0 or less gives an empty list.
    for(int i=cIn.readInt();i>0;i--)
    {
      asReturn.add(readText(cIn));
    }
    return(asReturn);
  }
}
