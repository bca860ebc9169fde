/*
 * Exercises DataBase directly, without the servlets: small helpers register users and add links,
 * then each test builds a few users, links and categories and checks visibility, search, paging,
 * keyword suggestions, news, removal and persistence. The expected ID lists assume that IDs are
 * handed out from zero in creation order, and that each test starts with only root category 0 and
 * no links or users. The persistence tests save through the save methods and call restart() from
 * ServletTestBase. They then fetch every object again through DataBase.getDataBase() before
 * checking it.
 */
package org.solratix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.solratix.server.ServletTestBase;

/**
 * The rules the jobs rest on: what others may see, the search filters, paging, suggestions and
 * the save and load round trip.
 */
public class DataBaseTest extends ServletTestBase
{
  /**
   * Shared by both save-and-restart tests, so users are always written to the same attribute and
   * reference files.
   */
  private static final String sUSERS_A="..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat";
  private static final String sUSERS_R="..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat";

  /**
   * Copies the items into an ArrayList because the DataBase methods take ArrayList; list() with no
   * items gives the empty keyword list that matches everything.
   */
  private static ArrayList<String> list(String... asItems)
  {
    return(new ArrayList<String>(Arrays.asList(asItems)));
  }

  /**
   * Every user gets the password "pw" and an address built from the name; the stored User is
   * returned so the tests can change its settings.
   */
  private static User user(String sName,String... asLanguages)
  {
    DataBase.getDataBase().registerUser(sName,"pw",sName+"@example.org",list(asLanguages));
    return(DataBase.getDataBase().getUser(sName));
  }

  /**
   * The address doubles as the name, and sLanguage is both the description's language and the
   * link's only language; links get IDs 0, 1, 2 in call order.
   */
  private static LinkInfo link(String sAddress,LinkCategory cCategory,String sLanguage,String sText)
  {
    ArrayList<Description> acDescriptions=new ArrayList<Description>();
    acDescriptions.add(new Description(sText,sLanguage));
    DataBase.getDataBase().addLink(sAddress,sAddress,acDescriptions,cCategory,list(sLanguage));
    return(DataBase.getDataBase().getLinkInfo(sAddress));
  }

  /**
   * Keeps list order, so the assertions check both which favorites are visible and in what order.
   */
  private static ArrayList<String> names(ArrayList<Favorite> acFavorites)
  {
    ArrayList<String> asReturn=new ArrayList<String>();
    for(int i=0;i<acFavorites.size();i++)
    {
      asReturn.add(acFavorites.get(i).getLink().getName());
    }
    return(asReturn);
  }

  /**
   * Type IDs 0 to 3 are set in the order public, friends, private, ignored, and each link is named
   * after its type so the visible lists read directly.
   */
  @Test
  public void favoritesAndFriendsAreShownByType()
  {
    DataBase cData=DataBase.getDataBase();
    User cOwner=user("owner","English");
    User cFriend=user("friend","English");
    User cStranger=user("stranger","English");
    String[] asTypes=new String[] {"public","friends","private","ignored"};
    for(int i=0;i<asTypes.length;i++)
    {
      link(asTypes[i],cData.getCategory(0),"English","x");
      cData.setFavorite(cOwner,asTypes[i],i);
    }
    cData.setFriend(cOwner,"friend",ListElementType.FRIENDSONLY.getID());
    assertEquals(list("public"),names(cData.getUserFavorites(cStranger,cOwner)));
    assertEquals(list("public"),names(cData.getUserFavorites(null,cOwner)));
    // Once marked FRIENDSONLY, friend sees the friends-only and ignored favorites but never the
    // private one; a null viewer gets the same as a stranger.
    assertEquals(list("public","friends","ignored"),names(cData.getUserFavorites(cFriend,cOwner)));
    // The flag is the viewer's own setting, not the owner's, and it hides the ignored favorite.
    cFriend.setShowIgnoredFavorites(false);
    assertEquals(list("public","friends"),names(cData.getUserFavorites(cFriend,cOwner)));

    // Putting stranger on the owner's list as ignored does not widen what stranger sees.
    cData.setFriend(cOwner,"stranger",ListElementType.IGNORED.getID());
    assertEquals(list("public"),names(cData.getUserFavorites(cStranger,cOwner)));
    // A null viewer sees no friends at all. The friend first sees one entry, the FRIENDSONLY one.
    // Its own ShowIgnoredFriends flag then adds the ignored stranger, giving 2.
    assertEquals(0,cData.getUserFriends(null,cOwner).size());
    assertEquals(1,cData.getUserFriends(cFriend,cOwner).size());
    cFriend.setShowIgnoredFriends(true);
    assertEquals(2,cData.getUserFriends(cFriend,cOwner).size());
  }

  @Test
  public void setFavoriteAndSetFriendAddChangeAndRemoveOnlyTheirEntry()
  {
    DataBase cData=DataBase.getDataBase();
    User cUser=user("alice","English");
    user("bob","English");
    link("a",cData.getCategory(0),"English","x");
    link("b",cData.getCategory(0),"English","x");
    cData.setFavorite(cUser,"a",ListElementType.PUBLIC.getID());
    cData.setFavorite(cUser,"b",ListElementType.PRIVATE.getID());
    // Setting an existing favorite again changes its type in place, and an unknown address adds
    // nothing, so the count stays 2 with "a" still first.
    cData.setFavorite(cUser,"a",ListElementType.IGNORED.getID());
    cData.setFavorite(cUser,"unknown",ListElementType.PUBLIC.getID());
    assertEquals(2,cUser.sizeFavorites());
    assertTrue(cUser.getFavorite(0).isType(ListElementType.IGNORED));
    // DELETED removes only that entry and leaves "a".
    cData.setFavorite(cUser,"b",ListElementType.DELETED.getID());
    assertEquals(1,cUser.sizeFavorites());
    assertTrue(cUser.isFavorite("a"));
    cData.setFriend(cUser,"bob",ListElementType.PUBLIC.getID());
    // An unknown user name is skipped, and DELETED then removes bob, leaving 0 friends.
    cData.setFriend(cUser,"nobody",ListElementType.PUBLIC.getID());
    cData.setFriend(cUser,"bob",ListElementType.DELETED.getID());
    assertEquals(0,cUser.sizeFriends());
  }

  @Test
  public void searchKeepsTheCategorySubtreeAndNeedsEveryKeyword()
  {
    DataBase cData=DataBase.getDataBase();
    // The tree is 0 root, 1 Web under root, 2 Java under Web and 3 Other under root; links r, w, j
    // and o get IDs 0 to 3 in those categories.
    cData.addCategory(0,"Web");
    cData.addCategory(1,"Java");
    cData.addCategory(0,"Other");
    link("r",cData.getCategory(0),"English","gwt java");
    link("w",cData.getCategory(1),"English","gwt java");
    link("j",cData.getCategory(2),"English","gwt Java");
    link("o",cData.getCategory(3),"English","gwt java");
    // Searching under Web returns Web and its descendant Java (1, 2), but neither root nor Other.
    assertEquals(Arrays.asList(1,2),cData.getAllLinkInfos(list("gwt"),cData.getCategory(1)));
    // An empty keyword list matches every link in the subtree.
    assertEquals(Arrays.asList(2),cData.getAllLinkInfos(list(),cData.getCategory(2)));
    // Every keyword must appear. Link 2's text differs only by the capital J in "Java", and it
    // drops out, so the test pins a case-sensitive match.
    assertEquals(Arrays.asList(0,1,3),cData.getAllLinkInfos(list("gwt","java"),cData.getCategory(0)));
    // One absent keyword empties the whole result.
    assertEquals(Arrays.asList(),cData.getAllLinkInfos(list("gwt","python"),cData.getCategory(0)));
  }

  @Test
  public void eachSearchSourceIsItsOwn()
  {
    DataBase cData=DataBase.getDataBase();
    LinkCategory cRoot=cData.getCategory(0);
    User cUser=user("alice","English");
    User cBob=user("bob","English");
    User cEve=user("eve","English");
    // IDs are english 0, german 1, opened 2, bobs 3, bobsprivate 4, eves 5; only link 0 is in
    // alice's language.
    link("english",cRoot,"English","x");
    link("german",cRoot,"German","x");
    link("opened",cRoot,"German","x");
    link("bobs",cRoot,"German","x");
    link("bobsprivate",cRoot,"German","x");
    link("eves",cRoot,"German","x");
    cUser.addLinkHit(cData.getLinkInfo("opened"));
    cData.setFavorite(cUser,"german",ListElementType.PRIVATE.getID());
    cData.setFavorite(cBob,"bobs",ListElementType.FRIENDSONLY.getID());
    cData.setFavorite(cBob,"bobsprivate",ListElementType.PRIVATE.getID());
    cData.setFavorite(cEve,"eves",ListElementType.PUBLIC.getID());
    cData.setFriend(cUser,"bob",ListElementType.PUBLIC.getID());
    cData.setFriend(cUser,"eve",ListElementType.IGNORED.getID());
    // The personal source gives alice's private favorite (1) and the link she opened (2).
    assertEquals(Arrays.asList(1,2),cData.getAllLinkInfos(list(),cRoot,cUser,true,false,false));
    // The friends source gives bob's FRIENDSONLY favorite (3). It leaves out his private one (4)
    // and the public favorite of eve (5), whom alice ignores.
    assertEquals(Arrays.asList(3),cData.getAllLinkInfos(list(),cRoot,cUser,false,true,false));
    // The all source returns only link 0, the single English link.
    assertEquals(Arrays.asList(0),cData.getAllLinkInfos(list(),cRoot,cUser,false,false,true));
  }

  @Test
  public void pagesAreCutAtTheEnd()
  {
    ArrayList<Integer> aiIDs=new ArrayList<Integer>(Arrays.asList(0,1,2,3,4,5,6,7,8,9,10,11));
    // The arguments are start, count and IDs; a page at 10 returns just the last two, and a start
    // past the end gives an empty list rather than an error.
    assertEquals(Arrays.asList(0,1,2,3,4,5,6,7,8,9),DataBase.getLinkInfos(0,10,aiIDs));
    assertEquals(Arrays.asList(10,11),DataBase.getLinkInfos(10,10,aiIDs));
    assertEquals(Arrays.asList(),DataBase.getLinkInfos(20,10,aiIDs));
  }

  @Test
  public void keywordsCountOncePerSearchAndSuggestTheUsersFirst()
  {
    DataBase cData=DataBase.getDataBase();
    User cUser=user("alice","English");
    for(int i=0;i<3;i++)
    {
      // Each search repeats "java" inside a single request.
      cData.getAllLinkInfos(list("java","java"),null);
    }
    cData.getAllLinkInfos(list("javascript"),null,cUser,true,false,false);
    cData.getAllLinkInfos(list("javascript"),null,cUser,false,true,false);
    cData.getAllLinkInfos(list("javascript"),null,cUser,false,false,true);
    // Prefix matching ignores case, as "Ja" and "ja" both match. Without a user, java comes first;
    // with alice, her own keyword javascript leads.
    assertEquals(list("java","javascript"),cData.getKeywords(null,"Ja"));
    assertEquals(list("javascript","java"),cData.getKeywords(cUser,"ja"));
    // Three javascript searches by alice, one per source, leave her keyword at 1 hit.
    assertEquals(1,cUser.getKeywords().get(0).getHits());
    // A prefix nobody searched gives an empty list, not null.
    assertEquals(list(),cData.getKeywords(cUser,"py"));
  }

  @Test
  public void childCategoriesTheUserViewedMostComeFirst()
  {
    DataBase cData=DataBase.getDataBase();
    User cUser=user("alice","English");
    // IDs 1 to 3 are A, B and C under root, and 4 is A1 under A.
    cData.addCategory(0,"A");
    cData.addCategory(0,"B");
    cData.addCategory(0,"C");
    cData.addCategory(1,"A1");
    cUser.addCategory(cData.getCategory(4));
    cUser.addCategory(cData.getCategory(3));
    assertEquals(Arrays.asList(1,2,3),cData.getChildCategories(0,null));
    // Alice viewed A1 and C, but only C is a direct child of root, so C moves to the front for
    // her; a null user gets creation order.
    assertEquals(Arrays.asList(3,1,2),cData.getChildCategories(0,cUser));
    // hasChildCategory looks only at the direct children of the given ID.
    assertTrue(cData.hasChildCategory(1,"A1"));
    assertFalse(cData.hasChildCategory(0,"A1"));
    assertNull(cData.getCategory(9));
  }

  @Test
  public void personalNewsGroupsHoldEachLinkOnce() throws Exception
  {
    DataBase cData=DataBase.getDataBase();
    cData.addCategory(0,"Web");
    // Links changed 0, shared 1 and unseen 2 are all in Web, which alice views.
    LinkCategory cWeb=cData.getCategory(1);
    User cUser=user("alice","English");
    User cBob=user("bob","English");
    LinkInfo cChanged=link("changed",cWeb,"English","x");
    link("shared",cWeb,"English","x");
    link("unseen",cWeb,"English","x");
    cData.setFavorite(cUser,"changed",ListElementType.PUBLIC.getID());
    cData.setFavorite(cBob,"shared",ListElementType.PUBLIC.getID());
    cData.setFavorite(cBob,"changed",ListElementType.PUBLIC.getID());
    cData.setFriend(cUser,"bob",ListElementType.PUBLIC.getID());
    cUser.addCategory(cWeb);
    // Sleeping 2 ms keeps the comment's timestamp apart from the times recorded during setup.
    Thread.sleep(2);
    cChanged.addComment(cBob,"new",3.0f,"English");
    ArrayList<ArrayList<Integer>> aaiNews=cData.getPersonalNews(cUser);
    // Alice gets each link once, in its own group. Link 0 is her commented favorite and appears
    // once, although bob also favors it. Link 1 is friend bob's favorite, and link 2 is another
    // link in her viewed category.
    assertEquals(Arrays.asList(Arrays.asList(0),Arrays.asList(1),Arrays.asList(2)),aaiNews);
    for(int i=0;i<3;i++)
    {
      cData.getLinkInfo(i).setCreationTime(1000L*i);
    }
    // Without a user there is one group, newest first: creation times 0, 1000 and 2000 give 2, 1,
    // 0.
    assertEquals(Arrays.asList(Arrays.asList(2,1,0)),cData.getPersonalNews(null));
  }

  @Test
  public void removedUserLeavesEveryList()
  {
    DataBase cData=DataBase.getDataBase();
    User cAlice=user("alice","English");
    User cBob=user("bob","English");
    LinkInfo cLink=link("a",cData.getCategory(0),"English","x");
    cLink.addComment(cBob,"hi",2.0f,"English");
    cAlice.addMessage(cBob,"t","m");
    cData.setFriend(cAlice,"bob",ListElementType.PUBLIC.getID());
    // Bob is commenter, message author and friend, and removeUser clears all three.
    cData.removeUser("bob");
    assertFalse(cData.hasUser("bob"));
    assertEquals(0,cAlice.sizeFriends());
    assertEquals(0,cAlice.getMessages().size());
    assertEquals(0,cLink.sizeComments());
  }

  @Test
  public void checkStringAllowsLettersDigitsAndTheGivenSet()
  {
    // Null and empty both fail before any character is looked at.
    assertFalse(DataBase.checkString(null,DataBase.acNameSpecialChars));
    assertFalse(DataBase.checkString("",DataBase.acNameSpecialChars));
    // The name set allows "-", "_" and "." but not a space or "@".
    assertTrue(DataBase.checkString("al-ice_2.x",DataBase.acNameSpecialChars));
    assertFalse(DataBase.checkString("al ice",DataBase.acNameSpecialChars));
    assertTrue(DataBase.checkString("Web Tools",DataBase.acPageSpecialChars));
    assertFalse(DataBase.checkString("a@b.org",DataBase.acNameSpecialChars));
    assertTrue(DataBase.checkString("a@b.org",DataBase.acEmailSpecialChars));
    assertTrue(DataBase.checkString("http://a.org/x",DataBase.acAddressSpecialChars));
    // "?" is outside the address set, while ":" and "/" are inside it.
    assertFalse(DataBase.checkString("http://a.org/?x",DataBase.acAddressSpecialChars));
    // A non-ASCII letter fails, so only ASCII letters count.
    assertFalse(DataBase.checkString("Stra\u00dfe",DataBase.acPageSpecialChars));
    // randomString yields at least one character, all ASCII letters or digits.
    assertTrue(DataBase.randomString().matches("[A-Za-z0-9]+"));
  }

  @Test
  public void rootCategoryIsThereBeforeUsersAreLoaded() throws Exception
  {
    User cUser=user("alice","English");
    cUser.addCategory(DataBase.getDataBase().getCategory(0));
    // Only users are saved, so after restart() alice's viewed category 0 must resolve to the root
    // that is already loaded.
    DataBase.getDataBase().saveUsers(sUSERS_A,sUSERS_R);
    restart();
    cUser=DataBase.getDataBase().getUser("alice");
    assertEquals(DataBase.getDataBase().getCategory(0),cUser.getViewedCategories().get(0).getCategory());
    // Root has no children, so her view history adds nothing.
    assertEquals(Arrays.asList(),DataBase.getDataBase().getChildCategories(0,cUser));
  }

  @Test
  public void saveAndLoadKeepTextAndReferences() throws Exception
  {
    DataBase cData=DataBase.getDataBase();
    // Holds a newline, quotes, a tab, a backslash and non-ASCII characters including a surrogate
    // pair, which must all survive saving and loading unchanged.
    String sText="line one\nline \"two\"\t\\ \u00e9\u4e2d\ud83d\ude00";
    cData.addCategory(0,"Web");
    cData.addCategory(1,sText);
    User cAlice=user("alice","English","German");
    User cBob=user("bob","English");
    LinkInfo cLink=link("http://a.org",cData.getCategory(2),"German",sText);
    cLink.addComment(cAlice,sText,4.5f,"German");
    cLink.addImage("PIC.PNG");
    cLink.setActive(false);
    cLink.setHits(7);
    cLink.setCreationTime(1000L);
    cLink.setChangeTime(2000L);
    cAlice.addImageName("PIC.PNG");
    // She opened the link 5 times at 1500, between its creation at 1000 and its change at 2000;
    // after reloading, hasLinkInfoChanged reports 2 for this order.
    cAlice.setOpenedLink(cLink,5,1500L);
    cData.setFavorite(cAlice,"http://a.org",ListElementType.FRIENDSONLY.getID());
    cAlice.addMessage(cBob,sText,sText);
    cData.setFriend(cAlice,"bob",ListElementType.IGNORED.getID());
    cData.getAllLinkInfos(list("web"),null,cAlice,true,false,false);
    // The same category added twice makes one viewed entry with 2 hits.
    cAlice.addCategory(cData.getCategory(2));
    cAlice.addCategory(cData.getCategory(2));
    // The flags alternate, so a swap of positions in the saved form shows up in isCheckedMe or
    // isCheckedPreview.
    cAlice.setChecks(false,true,false,true,false,true);
    cAlice.setLastLogin(3000L);
    // Categories, links and users each write an attribute file and a reference file; keywords
    // write one file.
    cData.saveCategories("..\\applications\\Solratix_0.6\\Solratix\\Categories-Attributes.dat","..\\applications\\Solratix_0.6\\Solratix\\Categories-References.dat");
    cData.saveKeywords("..\\applications\\Solratix_0.6\\Solratix\\Keywords-Attributes.dat");
    cData.saveLinkInfos("..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-Attributes.dat","..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-References.dat");
    cData.saveUsers(sUSERS_A,sUSERS_R);
    restart();

    // Fetched again after restart(), so the checks read the loaded objects, not those built above.
    cData=DataBase.getDataBase();
    assertEquals(sText,cData.getCategory(2).getName());
    assertEquals("Web",cData.getCategory(2).getParent().getName());
    assertTrue(cData.getCategory(2).isAncestor(cData.getCategory(0)));
    cLink=cData.getLinkInfo(0);
    cAlice=cData.getUser("alice");
    assertEquals("http://a.org",cLink.getAddress());
    assertEquals(sText,cLink.getDescription(0,null).getText());
    assertEquals(cData.getCategory(2),cLink.getCategory());
    assertEquals(sText,cLink.getComment(cAlice).getText());
    // A delta of zero demands the rating back exactly.
    assertEquals(4.5f,cLink.getComment(cAlice).getRating(),0.0f);
    assertFalse(cLink.isActive());
    assertEquals(7,cLink.getHits());
    assertEquals(1000L,cLink.getCreationTime());
    assertEquals(2000L,cLink.getChangeTime());
    assertEquals("PIC.PNG",cAlice.getLinkInfoImageName(cLink));
    assertEquals(list("English","German"),cAlice.getLanguages());
    assertEquals(5,cAlice.getLinkInfoHits(cLink));
    assertEquals(2,cAlice.hasLinkInfoChanged(cLink));
    assertTrue(cAlice.getFavorite(0).isType(ListElementType.FRIENDSONLY));
    assertEquals(sText,cAlice.getMessages().get(0).getText());
    assertEquals(cData.getUser("bob"),cAlice.getMessages().get(0).getAuthor());
    assertTrue(cAlice.isIgnored(cData.getUser("bob")));
    assertEquals("web",cAlice.getKeywords().get(0).getKeyword().getKeyword());
    assertEquals(2,cAlice.getViewedCategories().get(0).getHits());
    assertFalse(cAlice.isCheckedMe());
    assertTrue(cAlice.isCheckedPreview());
    assertEquals(3000L,cAlice.getLastLogin());
  }
}
