/*
 * Holds one user's account details, preferences and activity, and answers ranking questions over
 * them. Hit counts live in lists of small entry objects (keywords, opened links, viewed
 * categories); each is found by a linear scan and then either gains one hit or is appended. Friend
 * entries point at other User objects, so friend-based queries read those users' own lists and
 * fields: summed hits, favorite addresses and sorting by last login. Getters hand out the live
 * lists, so a caller's changes go straight into this user's state.
 */
package org.solratix.database;

import java.util.ArrayList;
import java.util.Calendar;

public class User {
	private String sName;
	private String sPassword;
	private String sEmail;
	/**
	 * Holds the list given to the constructor or setDetails as the same object, so later changes
	 * to the caller's list show up here.
	 */
	private ArrayList<String> asLanguages;
	private String sAddress;
	private ArrayList<Favorite> acFavorites;							// links user likes
	private ArrayList<Friend> acFriends;								// users other user likes
	private boolean bShowIgnoredFavorites;								// should ignored favorites be showed?
	private boolean bShowIgnoredFriends;								// should ignored friends be showed?
	private ArrayList<UserKeyword> acKeywords;							// keywords proposed by user
	private ArrayList<OpenedLink> acOpenedLinks;						// links info read by user
	private ArrayList<Message> acMessages;
	/**
	 * Milliseconds since the epoch; set to now on construction and by setAddress, and compared by
	 * sortFriends.
	 */
	private long iLastLogin;
	private Boolean bCheckedMe;											// suggested links are based on me
	private Boolean bCheckedFriend;										// suggested links are based on friends
	private Boolean bCheckedAll;										// suggested links are based on all users
	private Boolean bCheckedDescription;								// find description, comments, image and title of suggested link
	private Boolean bCheckedComments;
	private Boolean bCheckedImages;
	private int iLastView;												// user last view
	private int iLastCategory;											// user last category
	private ArrayList<ViewedCategory> acViewedCategories;  				// last view category and hits (most viewed first)
	private ArrayList<String> asImages;									// images available to user 
	
	public User(String sName, String sPassword, String sEmail, ArrayList<String> asLanguages) {
		this.sName = sName;
		this.sPassword = sPassword;
		this.sEmail = sEmail;
		this.asLanguages = asLanguages; 
		acFavorites = new ArrayList<Favorite>();
		acFriends = new ArrayList<Friend>();
		// Defaults: ignored favorites are shown and ignored friends are hidden; every suggestion
		// source and detail check starts switched on, and registration time counts as the first
		// login.
		bShowIgnoredFavorites = true;
		bShowIgnoredFriends = false;
		sAddress = "";
		acMessages = new ArrayList<Message>();
		acKeywords = new ArrayList<UserKeyword>(); 
		acOpenedLinks = new ArrayList<OpenedLink>();
		iLastLogin = Calendar.getInstance().getTimeInMillis();
		acViewedCategories = new ArrayList<ViewedCategory>();
		bCheckedMe = true;
		bCheckedFriend = true;
		bCheckedAll = true;
		bCheckedDescription = true;
		bCheckedComments = true;
		bCheckedImages = true;
		iLastView = 1;
		iLastCategory = 0;
		asImages = new ArrayList<String>();
	}

  //************************************************************************************************************************************
  //*** KEYWORD MANAGEMENT
  //************************************************************************************************************************************
	
	
	public void addKeyword(Keyword cKeyword) {
		// increase counter of keyword, sort all keywords from most viewed to less viewed
		for (int i=0; i<acKeywords.size();i++) {
			// Matching goes through isKeyword, which compares identity, so an equal but distinct
			// Keyword object becomes a separate entry.
			if (acKeywords.get(i).isKeyword(cKeyword)) {
				acKeywords.get(i).newHit();
				// Scan back from the hit entry to the nearest earlier entry with strictly more
				// hits, and place the entry just after it; at c == i the entry is compared with
				// itself, which never matches. Example: hits [5,3,3], the last entry is hit and
				// becomes 4; c=1 has 3, c=0 has 5 > 4, so it moves to index 1, giving [5,4,3].
				for (int c=i; c>=0;c--) {
					if (acKeywords.get(c).getHits() > acKeywords.get(i).getHits()) {
						acKeywords.add(c + 1, acKeywords.remove(i));
						return;
					}
				}
				// No earlier entry has more hits, so the entry moves to the front, ahead of any
				// ties.
				acKeywords.add(0, acKeywords.remove(i));
				return;
			}
		}
		// A keyword seen for the first time is appended at the end with one hit.
		acKeywords.add(new UserKeyword(cKeyword));
	}
	
	/**
	 * Unlike addKeyword, this never reorders. An existing entry gains one hit, and iHits is used
	 * only when the keyword is new, so a stored count takes effect only on a keyword's first call.
	 */
	public void setKeyword(Keyword cKeyword, int iHits) {
		// increase counter of keyword
		for (int i=0; i<acKeywords.size();i++) {
			if (acKeywords.get(i).isKeyword(cKeyword)) {
				acKeywords.get(i).newHit();
				return;
			}
		}
		acKeywords.add(new UserKeyword(cKeyword, iHits));
	}

	/**
	 * Same pattern as setKeyword: an existing entry gains one hit, and iHits and iLastViewed apply
	 * only to a newly appended entry.
	 */
	public void setOpenedLink(LinkInfo cLink, int iHits, long iLastViewed) {
		// set single link user read
		for (int i=0; i<acOpenedLinks.size(); i++) {
			if (acOpenedLinks.get(i).isLinkInfo(cLink)) {
				acOpenedLinks.get(i).newHit();
				return;
			}
		}
		acOpenedLinks.add(new OpenedLink(cLink, iHits, iLastViewed));
	}

	/**
	 * Same pattern for categories: no reordering, and iHits seeds only a new entry.
	 */
	public void setCategory(LinkCategory cCategory, int iHits) {
		// set single category user viewed
		for (int i=0; i<acViewedCategories.size(); i++) {
			if (acViewedCategories.get(i).isCategory(cCategory)) {
				acViewedCategories.get(i).newHit();
				return;
			}
		}
		acViewedCategories.add(new ViewedCategory(cCategory,iHits));
	}

	/**
	 * Returns the live list, so additions or removals by the caller change this user's keywords.
	 */
	public ArrayList<UserKeyword> getKeywords() {
		return (acKeywords);
	}

	public ArrayList<OpenedLink> getLinkInfos() {
		return(acOpenedLinks);
	}
	
	/**
	 * Only the first matching opened-link entry decides. A last view strictly later than the
	 * change time gives 1; an equal or earlier one gives 2. Example: viewed at 1000 and changed at
	 * 900 gives 1; changed at 1000 gives 2.
	 */
	public int hasLinkInfoChanged(LinkInfo cLinkInfo) {
		// compare last view of link with its last change
		// 0 not read; 1 read after last change; 2 changed since last read
		for (int i=0; i<acOpenedLinks.size(); i++) {
			if (acOpenedLinks.get(i).isLinkInfo(cLinkInfo) 
				&& acOpenedLinks.get(i).getLastView() > cLinkInfo.getChangeTime() ) {
				return 1;
			} else if (acOpenedLinks.get(i).isLinkInfo(cLinkInfo)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Only a friend entry of type IGNORED counts, so a user who is not in the friend list at all
	 * is not ignored.
	 */
	public boolean isIgnored(User cUser) {
		// is cUser ignored?
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).isUser(cUser) && acFriends.get(i).isType(ListElementType.IGNORED)) {
				return true;
			}
		}
		return false;
	}

  //************************************************************************************************************************************
  //*** LINK MANAGEMENT
  //************************************************************************************************************************************
	
	public int getLinkInfoHits(LinkInfo cLinkInfo) {
		// how many times user viewed information on cLinkInfo
		for (int i = 0; i<acOpenedLinks.size(); i++) {
			// Returns the hits of the first opened-link entry for the link, or 0 when this user
			// never opened it.
			if (acOpenedLinks.get(i).isLinkInfo(cLinkInfo)) {
				return acOpenedLinks.get(i).getHits();
			}
		}
		return 0;
	}

  //************************************************************************************************************************************
  //*** PICTURE MANAGEMENT
  //************************************************************************************************************************************
	
	public String getLinkInfoImageName(LinkInfo cLinkInfo) {
		// get name of first image available to user and linkinfo
		for (int i=0; i<asImages.size(); i++) {
			// Checks images in the order they were added and returns the first one the link
			// reports having, or null when the list is empty or none match.
			if (cLinkInfo.hasImage(asImages.get(i))) {
				return asImages.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Names are not checked for duplicates, so the same name can appear twice.
	 */
	public void addImageName(String sName) {
		asImages.add(sName);
	}

	public ArrayList<String> getImageNames() {
		return asImages;
	}
	
	
  //************************************************************************************************************************************
  //*** FRIENDS MANAGEMENT
  //************************************************************************************************************************************
	
	public int getLinkInfoFriendHits(LinkInfo cLinkInfo) {
		// get how many times my friends have viewed cLinkInfo
		int iReturn=0;
		// Sums each friend's own hits on the link and subtracts those of ignored friends, so the
		// total can be negative. Example: friends with 3 and 2 hits plus an ignored one with 4
		// give 3 + 2 - 4 = 1.
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).isType(ListElementType.IGNORED)) {
				iReturn = iReturn - acFriends.get(i).getUser().getLinkInfoHits(cLinkInfo);
			}
			else {
				iReturn = iReturn + acFriends.get(i).getUser().getLinkInfoHits(cLinkInfo);
			}
		}
		return iReturn;
	}

	/**
	 * Finds cUser by reference among the friends. The answer comes from that user's own
	 * show-ignored flag for the chosen list, not this user's: a set flag gives IGNORED and a clear
	 * flag gives FRIENDSONLY, while a user not among the friends gives PUBLIC. Example: a friend
	 * with bShowIgnoredFavorites true, asked with bFavorites true, gives IGNORED.
	 */
	public int getTypeStatus(User cUser, boolean bFavorites) {
		// status this user has in my favorite (bFavorites true) or friend (bFavorites false) list
		// friends may have ignored favorite or friend list
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).getUser() == cUser ) {
				if (bFavorites && acFriends.get(i).getUser().bShowIgnoredFavorites) {
					return ListElementType.IGNORED.getID();
				}
				else if (!bFavorites && acFriends.get(i).getUser().bShowIgnoredFriends) {
					return ListElementType.IGNORED.getID();
				}
				else {
					return ListElementType.FRIENDSONLY.getID();
				}
			}		
		}
		return ListElementType.PUBLIC.getID();
	}
	
	/**
	 * Compares by name with equals and counts friends of every type, ignored ones included.
	 */
	public boolean isFriend(String sName) {
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).getUser().sName.equals(sName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends this user's friend entries of type iType to the caller's list and returns that same
	 * list, so calls over several users can accumulate into one list. The parameter hides the
	 * field, hence this.acFriends for the source.
	 */
	public ArrayList<Friend> addFriends(ArrayList<Friend> acFriends, int iType) {
		for (int i=0;i<this.acFriends.size();i++) {
			if (this.acFriends.get(i).isType(iType)) {
				acFriends.add(this.acFriends.get(i));
			}
		}
		return acFriends;
	}

	/**
	 * Same as getFriendFavoriteAddresses, but keeps adding to acFavs so results from several users
	 * can be collected in one list; duplicate addresses are kept.
	 */
	public ArrayList<String> addFriendFavoriteAddresses(int iFriendType, int iFavoriteTypes, ArrayList<String> acFavs) {
		// get favorite links from friends
		// iFriendType is type of friends I want favorites
		// iFavoriteType is type of favorites in those friends
		// acFavs from other friends
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).isType(iFriendType)) {
				acFavs = acFriends.get(i).getUser().addFavoriteAddresses(iFavoriteTypes, acFavs);
			}
		}
		return acFavs;
	}

	/**
	 * Walks the friends of type iFriendType and lets each one append its favorite addresses of
	 * type iFavoriteTypes to a fresh list.
	 */
	public ArrayList<String> getFriendFavoriteAddresses(int iFriendType, int iFavoriteTypes) {
		// get favorite links from friends
		// iFriendType is type of friends I want favorites
		// iFavoriteType is type of favorites in those friends
		ArrayList<String> acReturn = new ArrayList<String>();
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).isType(iFriendType)) {
				acReturn = acFriends.get(i).getUser().addFavoriteAddresses(iFavoriteTypes, acReturn);
			}
		}
		return acReturn;
	}

	
	
  //************************************************************************************************************************************
  //*** FAVORITES MANAGEMENT
  //************************************************************************************************************************************

	public ArrayList<Favorite> addFavorites(ArrayList<Favorite> acFavorites, int iType) {
		// Like addFriends, fills and returns the caller's list, here with this user's favorites of
		// type iType.
		for (int i=0; i<this.acFavorites.size(); i++) {
			if (this.acFavorites.get(i).isType(iType)) {
				acFavorites.add(this.acFavorites.get(i));
			}
		}
		return acFavorites;
	}

	/**
	 * Returns a new list, whereas addFavoriteAddresses appends the same addresses to a given list.
	 */
	public ArrayList<String> getFavoriteAddresses(int iType) {
		// get addresses for all my link of type iType
		ArrayList<String> acReturn = new ArrayList<String>();
		for (int i=0; i<acFavorites.size(); i++) {
			if (acFavorites.get(i).isType(iType)) {
				acReturn.add(acFavorites.get(i).getLink().getAddress());
			}
		}
		return acReturn;
	}
	
	public ArrayList<String> addFavoriteAddresses(int iType, ArrayList<String> acFavs) {
		// add addresses for all my link of type iType
		for (int i=0; i<acFavorites.size(); i++) {
			if (acFavorites.get(i).isType(iType)) {
				acFavs.add(acFavorites.get(i).getLink().getAddress());
			}
		}
		return acFavs;
	}
	
	public int sizeFavorites() {
		return acFavorites.size();
	}
	
	public Favorite getFavorite(int iFavorite) {
		return acFavorites.get(iFavorite);
	}
	
	/**
	 * Tests by link address, so it finds a favorite of any type.
	 */
	public boolean isFavorite(String sAddress) {
		for (int i=0;i<acFavorites.size();i++) {
			if (acFavorites.get(i).getLink().isAddress(sAddress)) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Removes and returns the favorite at that position; later favorites shift down by one.
	 */
	public Favorite removeFavorite(int iFavorite) {
		return acFavorites.remove(iFavorite);
	}
	
	/**
	 * Insertion sort of acFavs into a new list by how often this user opened each link: most first
	 * when bTop is true, least first otherwise. acHits keeps each placed link's count at the same
	 * index as in acReturn. Hits come from this user's opened links even when acFavs belongs to
	 * someone else, and acFavs itself is left unchanged.
	 */
	public ArrayList<Favorite> sortFavorites(boolean bTop, ArrayList<Favorite> acFavs) {
		ArrayList<Favorite> acReturn = new ArrayList<Favorite>();
		ArrayList<Integer> acHits = new ArrayList<Integer>();			// store hits of already sorted links
		for (int i=0;i<acFavs.size();i++) {
			// a link this user never opened counts 0 hits
			int iHits = getLinkInfoHits(acFavs.get(i).getLink());
					// The x == size test runs first, so acHits.get(x) is never read past the end;
					// a link that beats no placed link is appended.
					for (int x=0;x<=acReturn.size();x++) {
						if (acReturn.size() == x) {
							acReturn.add(acFavs.get(i));
							acHits.add(iHits);
							break;
						} else if (bTop && iHits >= acHits.get(x)) {
							// The >= test puts a link before earlier ones with equal hits. Example
							// with bTop and hits A=2, B=5, C=2: [A], then [B,A], then C stops at A
							// since 2 >= 2, giving [B,C,A].
							acReturn.add(x, acFavs.get(i));
							acHits.add(x, iHits);
							break;
						} else if (!bTop && iHits <= acHits.get(x)) {
							acReturn.add(x, acFavs.get(i));
							acHits.add(x, iHits);
							break;
						}
					}
		}
		return acReturn;		
	}
	
	public ArrayList<Favorite> sortFavorites(boolean bTop) {
		// sort user favorites according to iHits
		return sortFavorites(bTop, this.acFavorites);
	}

	/**
	 * Same insertion sort as sortFavorites, keyed by each friend's last login time, most recent
	 * first when bTop is true. Reading iLastLogin of another User works because private access
	 * applies per class.
	 */
	public ArrayList<Friend> sortFriends(boolean bTop, ArrayList<Friend> acFr) {
		ArrayList<Friend> acReturn = new ArrayList<Friend>();
		for (int i=0;i<acFr.size();i++) {
			for (int x=0;x<=acReturn.size();x++) {
				if (acReturn.size() == x) {
					acReturn.add(acFr.get(i));
					break;
				} else if (bTop && acFr.get(i).getUser().iLastLogin >= acReturn.get(x).getUser().iLastLogin) {
					acReturn.add(x, acFr.get(i));
					break;
				} else if (!bTop && acFr.get(i).getUser().iLastLogin <= acReturn.get(x).getUser().iLastLogin) {
					acReturn.add(x, acFr.get(i));
					break;
				}
			}
		}
		return acReturn;		
	}
	
	public ArrayList<Friend> sortFriends(boolean bTop) {
		// sort user friends according to last login
		return sortFriends(bTop, this.acFriends);
	}

	
	
	
	
  //************************************************************************************************************************************
  //*** MESSAGE MANAGEMENT
  //************************************************************************************************************************************
	
	public ArrayList<Message> getMessages() {
		// Returns the live list, so callers see and change this user's messages directly.
		return acMessages;
	}

	/**
	 * The bounds check on iNew uses the size before removal. Example with 3 messages:
	 * moveMessage(0, 2) sees 2 < 3, removes index 0 and inserts at 2, which is now the end; any
	 * iNew of 3 or more appends.
	 */
	public void moveMessage(int iOld, int iNew) {
		// move message iOld to iNew, negative iNew removes it
		if (iNew >= 0) {
			if (iNew < acMessages.size()) {
				acMessages.add(iNew, acMessages.remove(iOld));
			}
			else {
				acMessages.add(acMessages.remove(iOld));
			}
		}
		else {
			acMessages.remove(iOld);
		}
	}
	
	/**
	 * A message from an ignored author is dropped without notice; any other author is accepted,
	 * including one not in the friend list.
	 */
	public void addMessage(User cAuthor, String sTitle, String sText) {
		// add new message unless author is ignored
		for (int i=0;i<acFriends.size();i++) {
			if (acFriends.get(i).isUser(cAuthor) && acFriends.get(i).isType(ListElementType.IGNORED)) {
				return;
			}
		}
		acMessages.add(new Message(cAuthor, sTitle, sText));
	}

	
	
  //************************************************************************************************************************************
  //*** OTHER USERS MANAGEMENT
  //************************************************************************************************************************************
	
	public int sizeFriends() {
		return acFriends.size();
	}
	
	public Friend getFriend(int iFriend) {
		return acFriends.get(iFriend);
	}
	
	/**
	 * Removes and returns the friend at that position; later friends shift down by one.
	 */
	public Friend removeFriend(int iFriend) {
		return acFriends.remove(iFriend);
	}
	
  //************************************************************************************************************************************
  //*** DETAIL MANAGEMENT
  //************************************************************************************************************************************

	public boolean isEmail(String sEmail) {
		// The stored value calls equals, so a null argument gives false.
		return (this.sEmail.equals(sEmail));
	}
	
	public boolean isPassword(String sPassword) {
		return (this.sPassword.equals(sPassword));
	}
	
	public boolean isName(String sName) {
		return (this.sName.equals(sName));
	}
	
	public boolean isAddress(String sAddress) {
		// Here the argument calls equals, so unlike isEmail and isName a null argument throws
		// NullPointerException.
		return (sAddress.equals(this.sAddress));
	}
	
	public String getName() {
		return sName;
	}

	public String getAddress() {
		return sAddress;
	}
	
	public String getEmail() {
		return sEmail;
	}
	
	public String getPassword() {
		return sPassword;
	}
	
	public ArrayList<String> getLanguages() {
		return asLanguages;
	}
	
	public int sizeLanguages() {
		return asLanguages.size();
	}
	
	public String getLanguage(int iLanguage) {
		return asLanguages.get(iLanguage);
	}
	
	/**
	 * Setting an address also stamps the last login with the current time.
	 */
	public void setAddress(String sAddress) {
		this.sAddress = sAddress;
		iLastLogin = Calendar.getInstance().getTimeInMillis();
	}
	
	public int getLastView() {
		return this.iLastView;
	}

	public int getLastCategory() {
		return this.iLastCategory;
	}

	public boolean isCheckedMe() {
		return bCheckedMe;
	}

	public boolean isCheckedFriend() {
		return bCheckedFriend;
	}

	public boolean isCheckedAll() {
		return bCheckedAll;
	}

	public boolean isCheckedDescription() {
		return bCheckedDescription;
	}

	public boolean isCheckedComments() {
		return bCheckedComments;
	}
	
	public boolean isCheckedPreview() {
		return bCheckedImages;
	}
	public void setLastLogin(long iLastLogin) {
		this.iLastLogin = iLastLogin;
	}

	/**
	 * Matches by identity through isCategory. An unknown category is appended with one hit, and
	 * only a hit on a known one starts the comparison with the entries ahead of it.
	 */
	public void addCategory(LinkCategory cCategory) {
		for (int i=0;i<acViewedCategories.size();i++) {
			if (acViewedCategories.get(i).isCategory(cCategory)) {
				acViewedCategories.get(i).newHit();
				for (int c=0;c<i;c++) {
					if (acViewedCategories.get(c).getHits()<acViewedCategories.get(i).getHits()) {
						acViewedCategories.add(c, acViewedCategories.remove(i));
					}
				}
				return;
			}
		}
		acViewedCategories.add(new ViewedCategory(cCategory));
	}
	
	/**
	 * getCategories and getViewedCategories return the same live list.
	 */
	public ArrayList<ViewedCategory> getCategories() {
		return acViewedCategories;
	}

	public ArrayList<ViewedCategory> getViewedCategories() {
		return acViewedCategories;
	}

	
  //************************************************************************************************************************************
  //*** ADDERS
  //************************************************************************************************************************************
	public void clearAddress() {
		sAddress = "";
	}

	/**
	 * Each flag is read back by its isChecked getter; bPreview is the one returned by
	 * isCheckedPreview.
	 */
	public void setChecks(boolean bMe, boolean bFriend, boolean bAll, boolean bDescription, boolean bComments, boolean bPreview) {
		this.bCheckedMe = bMe;
		this.bCheckedFriend = bFriend;
		this.bCheckedAll = bAll;
		this.bCheckedDescription = bDescription;
		this.bCheckedComments = bComments;
		this.bCheckedImages = bPreview;
	}
	
	/**
	 * No check for an existing entry is made, so the same user can be added more than once,
	 * possibly with different types.
	 */
	public void addFriend(User cUser, ListElementType eType) {
		this.acFriends.add(new Friend(cUser, eType));
	}	
	
	/**
	 * addLinkHit and viewedInfo do the same thing: one more hit on an existing entry, otherwise a
	 * new entry built from the link alone.
	 */
	public void addLinkHit(LinkInfo cLinkInfo) {
		// add one hit to user link, add link if not yet opened
		for (int i=0;i<acOpenedLinks.size();i++) {
			if (acOpenedLinks.get(i).isLinkInfo(cLinkInfo)) {
				acOpenedLinks.get(i).newHit();
				return;
			}
		}
		acOpenedLinks.add(new OpenedLink(cLinkInfo));
	}
	
	public void viewedInfo(LinkInfo cLink) {
		// add one hit to opened link
		for (int i=0;i<acOpenedLinks.size();i++) {
			if (acOpenedLinks.get(i).isLinkInfo(cLink)) {
				acOpenedLinks.get(i).newHit();
				return;
			}
		}
		acOpenedLinks.add(new OpenedLink(cLink));
	}
	
	/**
	 * The favorite is appended even for a link that is already a favorite. The opened-link entry
	 * is added only when no entry already holds this very LinkInfo object, so existing hits are
	 * left untouched.
	 */
	public void addFavorite(LinkInfo cLink, ListElementType eType) {
		// add favorite link of type eType and register it as opened link
		this.acFavorites.add(new Favorite(cLink, eType));
		for (int i=0;i<acOpenedLinks.size();i++) {
			if (acOpenedLinks.get(i).getLinkInfo() == cLink) {
				return;
			}
		}
		acOpenedLinks.add(new OpenedLink(cLink));
	}	
	
	public void setLastView(int iView) {
		this.iLastView = iView;
	}
	
	public void setLastCategory(int iCategory) {
		this.iLastCategory = iCategory;
	}
	/**
	 * Languages and both show-ignored flags are always replaced, while an empty email or password
	 * string keeps the current value.
	 */
	public void setDetails(ArrayList<String> asLanguages, boolean bShowIgnoredFavorites, boolean bShowIgnoredFriends,
			String sEmail, String sPassword) {
		this.asLanguages = asLanguages;
		this.bShowIgnoredFavorites = bShowIgnoredFavorites;
		this.bShowIgnoredFriends = bShowIgnoredFriends;
		if (!sEmail.equals("")) {
			this.sEmail = sEmail;
		}
		if (!sPassword.equals("")) {
			this.sPassword = sPassword;			
		}
	}
	public boolean getShowIgnoredFriends() {
		return bShowIgnoredFriends;
	}

	public boolean getShowIgnoredFavorites() {
		return bShowIgnoredFavorites;
	}
	
	public void setShowIgnoredFriends(boolean bShowIgnoredFriends) {
		this.bShowIgnoredFriends = bShowIgnoredFriends;
	}

	public void setShowIgnoredFavorites(boolean bShowIgnoredFavorites) {
		this.bShowIgnoredFavorites = bShowIgnoredFavorites;
	}
	
	public long getLastLogin() {
		return iLastLogin;
	}
}
