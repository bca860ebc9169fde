package org.solratix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * One test a job, through the servlets with the request bodies the client sends.
 */
public class JobsTest extends ServletTestBase
{
  private static final String sALICE="127.0.0.2";
  private static final String sBOB="127.0.0.3";
  private static final String sGUEST="127.0.0.9";

  @Test
  public void registerChecksNameAndEmail() throws Exception
  {
    assertHas(post(new Register(),sALICE,"Validation\n\na@example.org\nsecret"),"Message: \"Invalid Name\"");
    assertHas(post(new Register(),sALICE,"Validation\nal ice\na@example.org\nsecret"),"Message: \"Invalid Name\"");
    assertHas(post(new Register(),sALICE,"Validation\nalice\na@example.org\nsecret"),"Type: \"RegistrationValid\"");
    assertHas(post(new Register(),sALICE,"Registration\nalice\nalice@example.org\nsecret\n2\nEnglish\nGerman"),
        "Type: \"Registration\"","User: \"alice\"","Languages: 2","Language1: \"German\"");
    assertHas(post(new Register(),sBOB,"Validation\nalice\nb@example.org\nsecret"),"Message: \"Name already used\"");
    assertHas(post(new Register(),sBOB,"Validation\nbob\nalice@example.org\nsecret"),"Message: \"Email already used\"");
  }

  @Test
  public void loginRefusesWrongPasswordAndLogoutKeepsSettings() throws Exception
  {
    register(sALICE,"alice","English");
    assertHas(post(new Logout(),sALICE,"alice\ntrue\nfalse\ntrue\ntrue\ntrue\ntrue\n2\n0\n"),"Type: \"Logout\"","User: \"alice\"");
    assertEquals("",post(new GetDetails(),sALICE,"").trim());
    assertHas(post(new Login(),sALICE,"alice\nwrong"),"Type: \"Error\"","Errortype: \"Login\"");
    assertHas(post(new Login(),sALICE,"alice\nsecret"),"Type: \"Login\"","CheckedFriend: false","CheckedAll: true","LastView: 2");
    assertHas(post(new GetDetails(),sALICE,""),"User: \"alice\"");
    assertHas(post(new Logout(),sGUEST,"null\ntrue\ntrue\ntrue\ntrue\ntrue\ntrue\n1\n0\n"),"User: \"NONE\"");
  }

  @Test
  public void unregisterRemovesTheAccountFromOthersLists() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    post(new SetFriend(),sBOB,"alice\n0");
    assertHas(post(new Unregister(),sBOB,"alice"),"Type: \"Error\"","Errortype: \"Unregister\"");
    assertHas(post(new Unregister(),sALICE,"alice"),"Type: \"Unregister\"");
    assertHas(post(new Login(),sALICE,"alice\nsecret"),"Errortype: \"Login\"");
    assertHas(post(new GetFriends(),sBOB,"bob"),"Elements: 0");
  }

  @Test
  public void settingsAreShownAndChanged() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    assertHas(post(new GetDetails(),sALICE,""),"Type: \"GetDetails\"","Email: \"alice@example.org\"","Languages: 1");
    assertHas(post(new ChangeSettings(),sALICE,"Validation\nbob@example.org\nnew\n"),"Message: \"Email already used\"");
    assertHas(post(new ChangeSettings(),sALICE,"Validation\nnew@example.org\nnew\n"),"Type: \"DetailsValid\"");
    assertHas(post(new ChangeSettings(),sALICE,"Change\nbob@example.org\nnew\ntrue\nfalse\n1\nGerman"),"Message: \"Email already used\"");
    assertHas(post(new ChangeSettings(),sALICE,"Change\nnew@example.org\n\ntrue\nfalse\n1\nGerman"),"Message: \"Invalid Password\"");
    assertHas(post(new GetDetails(),sALICE,""),"Email: \"alice@example.org\"","Languages: 1");
    assertHas(post(new ChangeSettings(),sALICE,"Change\nnew@example.org\nnew\ntrue\nfalse\n2\nGerman\nFrench"),"Type: \"Details\"");
    assertHas(post(new GetDetails(),sALICE,""),"Email: \"new@example.org\"","ShowIgnoredFriends: true",
        "ShowIgnoredFavorites: false","Languages: 2","Language1: \"French\"");
    assertHas(post(new Login(),sALICE,"alice\nnew"),"Type: \"Login\"");
  }

  @Test
  public void categoriesAreCreatedAndBrowsed() throws Exception
  {
    assertHas(post(new CreateCategory(),sGUEST,"Validation:\n\n0"),"Message: \"Invalid Name\"");
    assertHas(post(new CreateCategory(),sGUEST,"Validation:\nWeb Tools\n0"),"Type: \"CategoryValid\"");
    assertHas(post(new CreateCategory(),sGUEST,"Creation:\nWeb Tools\n0"),"Type: \"CategoryCreate\"");
    assertHas(post(new CreateCategory(),sGUEST,"Validation:\nWeb Tools\n0"),"Message: \"Name already used\"");
    assertHas(post(new CreateCategory(),sGUEST,"Creation:\nWeb Tools\n0"),"Message: \"Name already used\"");
    assertHas(post(new CreateCategory(),sGUEST,"Creation:\nBad\"Name\n0"),"Message: \"Invalid Name\"");
    post(new CreateCategory(),sGUEST,"Creation:\nJava\n1");
    assertHas(post(new GetSelectCategory(),sGUEST,"0"),"CategoryName: \"Root\"","ParentID: -1","Children: 1",
        "ChildName0: \"Web Tools\"","ChildID0: 1");
    assertHas(post(new GetSelectCategory(),sGUEST,"2"),"CategoryName: \"Java\"","ParentName: \"Web Tools\"","ParentID: 1","Children: 0");
    assertHas(post(new GetSelectCategory(),sGUEST,"7"),"Errortype: \"CategorySelect\"");
  }

  @Test
  public void linkIsCreatedWithDescriptionsInSeveralLanguages() throws Exception
  {
    register(sALICE,"alice","English");
    assertHas(post(new CreateLinkInfo(),sALICE,"Validation:\nGWT\n0\nhttp://gwt example"),"Message: \"Invalid Address\"");
    String sReply=post(new CreateLinkInfo(),sALICE,"Creation:\nGWT\n0\nhttp://gwt.org\n2\n2\nEnglish\nGerman\n"
        +"Web toolkit:-return-:for \"Java\"\nEnglish\nWerkzeug\nGerman");
    assertHas(sReply,"Type: \"GetLinkDetails\"","Name: \"GWT\"","Changed: 0","Created: 0","CategoryName: \"Root\"","Descriptions: 1","Languages: 2",
        "DescriptionText0: \"Web toolkit:-return-:for :-quote-:Java:-quote-:\"","Favorite: true");
    assertHas(post(new CreateLinkInfo(),sALICE,"Validation:\nGWT\n0\nhttp://gwt.org"),"Message: \"Address already in DB\"");
    assertHas(post(new CreateLinkInfo(),sALICE,"Creation:\nGWT again\n0\nhttp://gwt.org\n0\n1\nEnglish"),"Message: \"Address already in DB\"");
    assertHas(post(new CreateLinkInfo(),sALICE,"Creation:\n<b>GWT</b>\n0\nhttp://gwt.net\n0\n1\nEnglish"),"Message: \"Invalid Name\"");
    assertHas(post(new CreateLinkInfo(),sGUEST,"Creation:\nGuest link\n0\nhttp://guest.org\n0\n1\nEnglish"),"Type: \"GetLinkDetails\"","Favorite: false");
    assertHas(post(new GetDescriptions(),sGUEST,"http://gwt.org"),"Descriptions: 2","DescriptionLanguage1: \"German\"",
        "DescriptionText1: \"Werkzeug\"");
  }

  @Test(timeout=10000)
  public void searchPagesByTenAndSplitsPersonalFriendsAll() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    post(new CreateCategory(),sGUEST,"Creation:\nTools\n0");
    for(int i=0;i<12;i++)
    {
      createLink(sBOB,"Tool "+i,"http://tool"+i+".org",1,"English","a gwt tool");
    }
    createLink(sBOB,"Other","http://other.org",0,"English","a gwt page");
    String sFirst=post(new GetLinkSearch(),sGUEST,"1\n0\n10\nfalse\nfalse\nfalse\n1\ngwt");
    assertHas(sFirst,"Type: \"LinkList\"","Total: 12","Start: 0","LinkInfos: 10","LinkName0: \"Tool 0\"","LinkID0: 0");
    assertHas(post(new GetLinkSearch(),sGUEST,"1\n10\n10\nfalse\nfalse\nfalse\n1\ngwt"),"Start: 10","LinkInfos: 2","LinkName1: \"Tool 11\"");
    post(new SetFavorite(),sBOB,"http://tool3.org\n0");
    post(new SetFriend(),sALICE,"bob\n0");
    post(new GetLinkDetails(),sALICE,"http://tool5.org\nfalse");
    String sUser=post(new GetLinkSearch(),sALICE,"0\n0\n10\ntrue\nfalse\nfalse\n1\ngwt");
    assertHas(sUser,"Total: 1","LinkInfosMe: 1","LinkInfosFriend: 1","LinkInfosAll: 12","LinkName0: \"Tool 5\"");
    assertHas(post(new GetLinkSearch(),sALICE,"0\n0\n10\nfalse\ntrue\nfalse\n1\ngwt"),"Total: 1","LinkName0: \"Tool 3\"");
    assertHas(post(new GetLinkSearch(),sALICE,"0\n0\n10\nfalse\nfalse\ntrue\n2\ngwt\npage"),"Total: 1","LinkName0: \"Other\"");
    assertHas(post(new GetLinkSearch(),sGUEST,"0\n0\n10\nfalse\nfalse\nfalse\n2000000000\npage"),"Total: 1");
  }

  @Test
  public void keywordsAreSuggestedWhileTyping() throws Exception
  {
    register(sALICE,"alice","English");
    post(new GetLinkSearch(),sGUEST,"0\n0\n10\nfalse\nfalse\nfalse\n1\ngwt");
    post(new GetLinkSearch(),sGUEST,"0\n0\n10\nfalse\nfalse\nfalse\n1\ngwt");
    post(new GetLinkSearch(),sALICE,"0\n0\n10\ntrue\ntrue\ntrue\n1\ngradle");
    assertHas(post(new GetKeywords(),sGUEST,"g"),"Elements: 2","Keyword0: \"gwt\"","Keyword1: \"gradle\"");
    assertHas(post(new GetKeywords(),sALICE,"G"),"Elements: 2","Keyword0: \"gradle\"","Keyword1: \"gwt\"");
    assertHas(post(new GetKeywords(),sALICE,"gw"),"Elements: 1");
  }

  @Test
  public void linkDetailsAndOpeningCountHits() throws Exception
  {
    register(sALICE,"alice","English");
    createLink(sALICE,"GWT","http://gwt.org",0,"English","toolkit");
    assertHas(post(new GetLinkDetails(),sGUEST,"http://gwt.org\ntrue"),"Type: \"GetLinkDetails\"","Address: \"http://gwt.org\"",
        "Status: true","CategoryID: 0","Favorite: false","Language0: \"English\"","Changed: 0","Created: 0");
    assertHas(post(new GetLinkSearch(),sGUEST,"0\n0\n10\nfalse\nfalse\nfalse\n0"),"LinkCreated0: 0");
    assertTrue(post(new GetLinkSearch(),sGUEST,"0\n0\n10\nfalse\nfalse\nfalse\n0").matches("(?s).*\"LinkLastChecked0\": [0-9],.*"));
    assertHas(post(new GetLinkDetails(),sALICE,"http://gwt.org\nfalse"),"Type: \"GetLinkOpened\"");
    assertHas(post(new GetLinkDetails(),sALICE,"http://gwt.org\ntrue"),"Favorite: true");
    restart();
    assertEquals(3,org.solratix.database.DataBase.getDataBase().getLinkInfo("http://gwt.org").getHits());
  }

  @Test
  public void commentIsOnePerUserAndRated() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    createLink(sALICE,"GWT","http://gwt.org",0,"English","toolkit");
    assertHas(post(new GetComment(),sBOB,"http://gwt.org"),"Text: \"\"","Rating: 1.0");
    assertHas(post(new AddComment(),sBOB,"http://gwt.org\nnice\n4.0\nEnglish"),"Type: \"AddComment\"","Rating: 4.0");
    post(new AddComment(),sBOB,"http://gwt.org\nbetter\n2.0\nEnglish");
    post(new AddComment(),sALICE,"http://gwt.org\nfine\n5.0\nEnglish");
    assertHas(post(new GetComment(),sBOB,"http://gwt.org"),"Text: \"better\"","Rating: 2.0");
    assertHas(post(new GetComments(),sALICE,"http://gwt.org"),"Elements: 2","Text0: \"better\"","User0: \"bob\"","Text1: \"fine\"");
    assertHas(post(new GetLinkDetails(),sGUEST,"http://gwt.org\ntrue"),"Rating: 3.5","Comments: 2","CommentUser1: \"alice\"");
    String sQuoted="Text: \"says \\\"hi\\\" \\u003cb\\u003e\"";
    assertHas(post(new AddComment(),sBOB,"http://gwt.org\nsays \"hi\" <b>\n2.0\nEnglish"),sQuoted);
    assertHas(post(new GetComment(),sBOB,"http://gwt.org"),sQuoted);
    assertHas(post(new GetComments(),sALICE,"http://gwt.org"),"Text0: \"says \\\"hi\\\" \\u003cb\\u003e\"");
    assertHas(post(new GetLinkDetails(),sGUEST,"http://gwt.org\ntrue"),"CommentText0: \"says \\\"hi\\\" \\u003cb\\u003e\"");
  }

  @Test
  public void favoritesAreAddedChangedAndRemoved() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    createLink(sBOB,"GWT","http://gwt.org",0,"English","toolkit");
    assertHas(post(new SetFavorite(),sALICE,"http://gwt.org\n0"),"Favorite: true","Status: 0");
    assertHas(post(new GetFavorites(),sALICE,"alice"),"Elements: 1","FavoriteName0: \"GWT\"","FavoriteType0: 0");
    post(new SetFavorite(),sALICE,"http://gwt.org\n1");
    assertHas(post(new GetFavorites(),sALICE,"alice"),"Elements: 1","FavoriteType0: 1");
    assertHas(post(new SetFavorite(),sALICE,"http://gwt.org\n-1"),"Favorite: false");
    assertHas(post(new GetFavorites(),sALICE,"alice"),"Elements: 0");
  }

  @Test
  public void friendsAreAddedChangedAndRemoved() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    assertHas(post(new SetFriend(),sALICE,"bob\n0"),"Friend: true");
    assertHas(post(new GetFriends(),sALICE,"alice"),"Elements: 1","FriendName0: \"bob\"","FriendType0: 0","FriendOn0: true");
    post(new SetFriend(),sALICE,"bob\n3");
    assertHas(post(new GetFriends(),sALICE,"alice"),"FriendType0: 3");
    assertHas(post(new SetFriend(),sALICE,"bob\n-1"),"Friend: false");
    assertHas(post(new GetFriends(),sALICE,"alice"),"Elements: 0");
  }

  @Test
  public void anotherUsersPageShowsWhatTheyShare() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English","German");
    createLink(sBOB,"Secret","http://secret.org",0,"English","mine");
    createLink(sBOB,"Open","http://open.org",0,"English","shared");
    createLink(sBOB,"Close","http://close.org",0,"English","friends");
    post(new SetFavorite(),sBOB,"http://open.org\n0");
    post(new SetFavorite(),sBOB,"http://close.org\n1");
    post(new SetFriend(),sBOB,"alice\n1");
    assertHas(post(new GetUserDetails(),sALICE,"bob"),"Name: \"bob\"","Friend: false","Languages: 2");
    assertHas(post(new GetFavorites(),sGUEST,"bob"),"Elements: 1","FavoriteName0: \"Open\"");
    String sFavorites=post(new GetFavorites(),sALICE,"bob");
    assertHas(sFavorites,"Elements: 2");
    assertFalse(sFavorites.contains("Secret"));
    assertHas(post(new GetFriends(),sALICE,"bob"),"Elements: 1","FriendName0: \"alice\"");
    assertHas(post(new GetFriends(),sGUEST,"bob"),"Elements: 0");
  }

  @Test
  public void messagesAreSentReadReorderedAndDeleted() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    assertHas(post(new SendMessage(),sALICE,"Validation:\nnobody"),"Message: \"User unknown\"");
    assertHas(post(new SendMessage(),sALICE,"Validation:\nbob"),"Type: \"MessageValid\"");
    post(new SendMessage(),sALICE,"Creation:\nbob\nFirst\nhello");
    assertHas(post(new SendMessage(),sALICE,"Creation:\nbob\nSecond\nthere\nand \"here\"\n"),"Type: \"SendMessage\"","Text: \"there\\u000aand \\\"here\\\"\"");
    assertHas(post(new GetMessages(),sBOB,"bob"),"Elements: 2","MessageAuthor0: \"alice\"","MessageTitle1: \"Second\"");
    assertHas(post(new GetMessages(),sALICE,"bob"),"Elements: 0");
    assertHas(post(new SetMessage(),sBOB,"1\n0"),"Type: \"SetMessage\"");
    assertHas(post(new GetMessages(),sBOB,"bob"),"MessageTitle0: \"Second\"","MessageText0: \"there\\u000aand \\\"here\\\"\"","MessageText1: \"hello\"");
    post(new SetMessage(),sBOB,"0\n-1");
    assertHas(post(new GetMessages(),sBOB,"bob"),"Elements: 1","MessageTitle0: \"First\"");
  }

  @Test
  public void newsArePersonalPerLinkAndPerUser() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    createLink(sBOB,"Shared","http://shared.org",0,"English","bob shares this");
    createLink(sBOB,"Sibling","http://sibling.org",0,"German","same category");
    post(new SetFavorite(),sBOB,"http://shared.org\n0");
    post(new SetFriend(),sALICE,"bob\n0");
    assertHas(post(new GetNews(),sALICE,"Personal"),"Elements: 1","Name0: \"Shared\"","NewType0: 1","Created0: 0");
    post(new SetFavorite(),sALICE,"http://sibling.org\n0");
    Thread.sleep(2);
    post(new AddComment(),sBOB,"http://sibling.org\nnew\n3.0\nGerman");
    assertHas(post(new GetNews(),sALICE,"Personal"),"Elements: 2","Name0: \"Sibling\"","NewType0: 0","Name1: \"Shared\"","NewType1: 1");
    assertHas(post(new GetNews(),sGUEST,"LinkInfo\nhttp://shared.org"),"Elements: 1","Name0: \"Sibling\"","NewType0: 0");
    assertHas(post(new GetNews(),sALICE,"LinkInfo\nhttp://shared.org"),"Elements: 0");
    assertTrue(post(new GetNews(),sGUEST,"Personal").matches("(?s).*\"LastChecked1\": [0-9],.*"));
    assertHas(post(new GetNews(),sALICE,"User\nbob"),"Elements: 1","Address0: \"http://shared.org\"");
  }

  @Test
  public void everythingIsStillThereAfterARestart() throws Exception
  {
    register(sALICE,"alice","English");
    register(sBOB,"bob","English");
    post(new CreateCategory(),sGUEST,"Creation:\nTools\n0");
    createLink(sBOB,"GWT","http://gwt.org",1,"English","toolkit");
    post(new AddComment(),sALICE,"http://gwt.org\nnice\n4.0\nEnglish");
    post(new SetFavorite(),sALICE,"http://gwt.org\n1");
    post(new SendMessage(),sBOB,"Creation:\nalice\nHi\nhello");
    post(new SetFriend(),sALICE,"bob\n3");
    post(new GetLinkSearch(),sALICE,"0\n0\n10\ntrue\ntrue\ntrue\n1\ntoolkit");
    post(new Logout(),sALICE,"alice\nfalse\ntrue\ntrue\ntrue\ntrue\ntrue\n3\n1\n");
    restart();
    assertHas(post(new Login(),sALICE,"alice\nsecret"),"CheckedMe: false","LastView: 3","LastCategory: 1");
    assertHas(post(new GetSelectCategory(),sGUEST,"0"),"ChildName0: \"Tools\"");
    assertHas(post(new GetLinkDetails(),sALICE,"http://gwt.org\ntrue"),"CategoryName: \"Tools\"","CommentText0: \"nice\"","Favorite: true");
    assertHas(post(new GetFavorites(),sALICE,"alice"),"FavoriteType0: 1");
    assertHas(post(new GetFriends(),sALICE,"alice"),"FriendName0: \"bob\"","FriendType0: 3");
    assertHas(post(new GetMessages(),sALICE,"alice"),"MessageTitle0: \"Hi\"");
    assertHas(post(new GetKeywords(),sALICE,"t"),"Keyword0: \"toolkit\"");
    assertTrue(post(new GetUserDetails(),sALICE,"bob").contains("\"Friend\": true"));
  }
}
