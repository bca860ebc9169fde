package org.solratix.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;

/**
 * This class is the main class and controls the communication.
 */
public class Home implements EntryPoint, ResizeHandler, RequestCallback {
    // *** Colors ***
    public static final String sCOLOR_BACKGROUND	= "#eeeeee"; // background
    public static final String sCOLOR_BACKGROUNDTEXT	= "#d0d0d0"; // background for links and buttons
    public static final String sCOLOR_BORDER		= "#202020"; // borders
    public static final String sCOLOR_INACTIVE	= "#888888"; // inactive text
    public static final String sCOLOR_ACTIVE		= "#000000"; // active text
    public static final String sCOLOR_TEXTBACKGROUND	= "#ffffff"; // text background
    public static final String sCOLOR_ELEMENT		= "#111111"; // navigation cells, tabs, buttons
    public static final String sCOLOR_SELECTIONBACKGROUND	= "#ffffff"; // background for links in result set
    public static final String sCOLOR_TEXT		= "#000000"; // text
    public static final String sCOLOR_SELECT		= "#0000f0"; // links selected, non-visited
    public static final String sCOLOR_LANGUAGE		= "#aaaaaa"; // languages and addresses
    public static final String sCOLOR_ERROR		= "#c03030"; // errors
    public static final String sCOLOR_VISITED		= "#b07030"; // links visited
    public static final String sCOLOR_CHANGED		= "#608060"; // links recently updated
    /**
     * Eight hex digits: the last pair is alpha, and 00 makes the color fully transparent.
     */
    public static final String sCOLOR_EMPTY		= "#00000000"; // whitespace used to emulate space
    public static final String sCOLOR_ON		= "#000000"; // toggles activated

    // *** Sizes in px ***
    public static final int iSIZE_BORDER		= 1; // borders
    public static final int iSIZE_COMMENTBORDER		= 1; // comments in link details, not at editing
    public static final int iSIZE_THICKBORDER		= 3; // highlighted buttons
    public static final int iSIZE_TEXTBORDER		= 1; // text fields, popups, non-highlighted buttons
    public static final int iSIZE_NOBORDER		= 0; // no border
    public static final int iSIZE_EMPTYBORDER		= 1; // border to simulate space
    public static final int iPADDING_TOP		= 10; // padding to element above
    public static final int iPADDING_BOTTOM		= 5; // padding to element below
    public static final int iPADDING_LEFT		= 10; // padding to element on the left
    public static final int iPADDING_RIGHT		= 10; // padding to element on the right
    public static final int iFONTSIZE_TEXT		= 14; // normal text size
    public static final int iFONTSIZE_TITLE		= 26; // normal title size
    public static final int iFONTSIZE_BUTTON		= 18; // normal button size
    public static final int iFONTSIZE_TITLE_BIG		= 32; // huge title size
    public static final int iFONTSIZE_TEXTBOX		= 16; // text to be entered size
    public static final int iFONTSIZE_LANGUAGE		= 11; // language and address font
    public static final int iFONTSIZE_TEXT_SMALL	= 10; // very small text size
    public static final int iFONTSIZE_TITLE_SMALL	= 18; // very small title size
    public static final int iFONTSIZE_TITLE_LARGE	= 24; // large title size
    public static final int iFONTSIZE_BUTTON_SMALL	= 14; // small button size
    public static final int iFONTSIZE_PARENT		= 20; // parent link in link details
    public static final int iFONTSIZE_TITLE_LIST	= 24; // text in lists
    public static final int iWIDTH_MIN			= 1024; // minimum width
    public static final int iHEIGHT_MIN			= 768; // minimum height
    /**
     * Subtracted from the client width and height so the main panel stays 5 px smaller than the
     * window in each direction.
     */
    public static final int iWIDTH_SCROLL		= 5; // safety size for width in case there are scroll bars
    public static final int iHEIGHT_SCROLL		= 5; // safety size for height in case there are scroll bars
    public static final int iWIDTH_BAR			= 200; // navigation bar
    public static final int iWIDTH_POPUP		= 400; // popups
    public static final int iHEIGHT_POPUP		= 400; // popups
    public static final int iWIDTH_POPUP_BIG		= 600; // large popups
    public static final int iHEIGHT_POPUP_BIG		= 500; // large popups
    public static final int iWIDTH_POPUP_HUGE		= 700; // huge popups
    public static final int iHEIGHT_POPUP_HUGE		= 600; // huge popups
    public static final int iWIDTH_POPUP_SMALL		= 300; // small popups
    public static final int iHEIGHT_POPUP_SMALL	= 300; // small popups
    public static final int iWIDTH_POPUP_GALLERY	= 600; // gallery popup
    public static final int iHEIGHT_POPUP_GALLERY	= 450; // gallery popup

    // *** States ***
    public static final int iSTATUS_SEARCH		= 0; // search state
    /**
     * States are only compared for equality in setStatus. The gaps between the values carry no
     * meaning in this class.
     */
    public static final int iSTATUS_PRIVATE		= 2; // private details
    public static final int iSTATUS_LINK		= 4; // link details
    public static final int iSTATUS_USER		= 6; // user details
    public static final int iSTATUS_REGISTER		= 10; // register

    // *** Category Types ***
    public static final int iTYPE_NORMAL		= 0; // not specific
    public static final int iTYPE_FRIEND		= 1; // friend specific
    public static final int iTYPE_PRIVATE		= 2; // private details
    public static final int iTYPE_IGNORED		= 3; // ignored
    public static final int iTYPE_DELETED		= -1; // removed

    // *** Special chars ***
    public static final char[] acPageSpecialChars	= new char[] {' ', '-', '_', '.', ',', '+',}; // categories and tags
    public static final char[] acLoginSpecialChars	= new char[] {'-', '_', '.', ',', '+',}; // login
    public static final char[] acEmailSpecialChars	= new char[] {'-', '_', '.', ',', '+', '@',}; // email address
    public static final char[] acSearchSpecialChars	= new char[] {'-', '_', '.', ',', '+', '@', ' ',}; // search text
    public static final char[] acAddressSpecialChars	= new char[] {'-', '_', '.', ',', '+', '@', '/', ':',}; // address of links

    // *** Languages ***
    public static final String [] asLanguages 	= {
	"English",
	"German",
	"Spanish",
	"French",
	"Russian",
    };

    private AbsolutePanel	panelMain; // main window

    private NavigationBar	cNavigationBar; // navigation bar

    private LinkSearch		cLinkSearch; // search, main state
    private Register		cRegister; // new user registration
    private LinkDetails		cLinkDetails; // link details
    private AddComment		cAddComment; // edit comment popup
    private ChangeDetails	cChangeDetails; // edit details
    private UserDetails		cUserDetails; // user details
    private PersonalDetails	cPersonalDetails; // favorites, friends, messages, categories
    private CreateLinkInfo	cCreateLinkInfo; // create link popup
    private CreateCategory	cCreateCategory;
    private SendMessage		cCreateMessage;
    private AddImage		cAddImage; // add image to link popup
    private Gallery		cGallery; // show image gallery popup

    /**
     * This initializer runs before the constructor body, which then clamps the value. Example: a
     * client area 1280 px wide gives 1275.
     */
    private int			iWidth = Window.getClientWidth() - iWIDTH_SCROLL;
    private int			iHeight;
    private int			iStatus; // current status
    private boolean		bGuest; // current user or guest
    private String		sUserName; // current user name
    private ArrayList<String>	asUserLanguages;

    /**
     * Create all components and setup the scene.
     */
    public Home() {
	// Below the minimum the main panel stays 1024 x 768 and is larger than the window instead of
	// shrinking the layout. Example: 900 - 5 = 895 becomes 1024.
	if (iWidth < iWIDTH_MIN) {
	    iWidth = iWIDTH_MIN;
	}

	iHeight = Window.getClientHeight() - iHEIGHT_SCROLL;

	if (iHeight < iHEIGHT_MIN) {
	    iHeight = iHEIGHT_MIN;
	}

	panelMain = new AbsolutePanel();
	panelMain.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
	panelMain.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
	panelMain.getElement().getStyle().setBackgroundColor(sCOLOR_BACKGROUND);
	panelMain.getElement().getStyle().setBorderColor(sCOLOR_BORDER);
	panelMain.getElement().getStyle().setBorderWidth(iSIZE_BORDER, Style.Unit.PX);
	panelMain.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

	cNavigationBar = new NavigationBar(this, iWIDTH_BAR, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	// Content width = window width minus the 200 px bar, 10 px padding on each side and a further
	// 20 px: at the minimum 1024 this gives 784. Height at the minimum is 768 - 10 - 5 = 753.
	cLinkSearch = new LinkSearch(this, iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cRegister = new Register(this, iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cLinkDetails = new LinkDetails(this, iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM, true, false);
	cUserDetails = new UserDetails(this, iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM, true, false);
	cPersonalDetails = new PersonalDetails(this, iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM, 1);
	cAddComment = new AddComment(this, cLinkDetails, iWIDTH_POPUP, iHEIGHT_POPUP);
	// Popups are created hidden. The show methods display them and place them using iWidth and
	// iHeight as they are at that moment.
	cAddComment.hide();
	cChangeDetails = new ChangeDetails(iWIDTH_POPUP_BIG, iHEIGHT_POPUP);
	cChangeDetails.hide();
	cCreateLinkInfo = new CreateLinkInfo(this, iWIDTH_POPUP_HUGE, iHEIGHT_POPUP_BIG);
	cCreateLinkInfo.hide();
	cCreateCategory = new CreateCategory(cCreateLinkInfo, iWIDTH_POPUP, iHEIGHT_POPUP);
	cCreateCategory.hide();
	cCreateMessage = new SendMessage(iWIDTH_POPUP, iHEIGHT_POPUP_BIG);
	cCreateMessage.hide();
	cAddImage = new AddImage(cLinkDetails, iWIDTH_POPUP_SMALL, iHEIGHT_POPUP_SMALL);
	cAddImage.hide();
	cGallery = new Gallery(iWIDTH_POPUP_GALLERY, iHEIGHT_POPUP_GALLERY);

	cGallery.hide();

	// setup events
	Window.addResizeHandler(this);
    }

    /**
     * Adds all components to root panel, so they can be displayed and
     * set defaults.
     */
    @Override
    public void onModuleLoad() {
	// remove default margins
	RootPanel.get().getElement().getStyle().setMarginTop(0.0, Style.Unit.PX);
	RootPanel.get().getElement().getStyle().setMarginLeft(0.0, Style.Unit.PX);
	RootPanel.get().getElement().getStyle().setMarginBottom(0.0, Style.Unit.PX);
	RootPanel.get().getElement().getStyle().setMarginRight(0.0, Style.Unit.PX);

	// add main panel
	RootPanel.get().add(panelMain);

	// add navigation bar
	panelMain.add(cNavigationBar, iPADDING_LEFT, iPADDING_TOP);

	// set defaults
	setGuest(true);
	// Starts as a guest in the search view before the navigation bar sends anything.
	setStatus(iSTATUS_SEARCH);
	cNavigationBar.sendLogout();
    }

    /**
     * Sets visible size when window size changes.
     * There must be at least a preset size
     *
     * @param cEvent Change event
     */
    public void onResize(ResizeEvent cEvent) {

	// Same clamp as the constructor. Keep the two in step so panels are sized the same way at
	// start and after resizing.
	iWidth = Window.getClientWidth() - iWIDTH_SCROLL;

	if (iWidth < iWIDTH_MIN) {
	    iWidth = iWIDTH_MIN;
	}

	iHeight = Window.getClientHeight() - iHEIGHT_SCROLL;

	if (iHeight < iHEIGHT_MIN) {
	    iHeight = iHEIGHT_MIN;
	}

	panelMain.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
	panelMain.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);

	// Only the main-area panels are resized; popups keep the position they got when they were
	// shown.
	cNavigationBar.setSize(iWIDTH_BAR, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cLinkSearch.setSize(iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cRegister.setSize(iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cLinkDetails.setSize(iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cUserDetails.setSize(iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
	cPersonalDetails.setSize(iWidth - iWIDTH_BAR - iPADDING_LEFT - iPADDING_RIGHT - 20, iHeight - iPADDING_TOP - iPADDING_BOTTOM);
    }

    /**
     * Returns user languages.
     *
     * @return User Languages
     */
    public ArrayList<String> getUserLanguages() {
	return asUserLanguages;
    }

    /**
     * Sets user languages.
     *
     * @param asUserLanguages New User Languages
     */
    public void setUserLanguages(ArrayList<String> asUserLanguages) {
	this.asUserLanguages = asUserLanguages;
    }

    /**
     * Sets the current status. Decides which component is visible.
     *
     * @param iStatus new status (search, private, user, link, register).
     */
    public void setStatus(int iStatus) {
	this.iStatus = iStatus;

	// Runs on every state change. sUserName is null until the first login or logout sets it, and
	// onModuleLoad reaches here before either.
	cNavigationBar.reset(sUserName);

	// A status value not handled below only updates iStatus and leaves the visible panel
	// unchanged.
	switch (this.iStatus) {
	case iSTATUS_SEARCH:
	    // Passing the current checkbox values back into reset keeps the user's search options
	    // across state changes. Logout sets three of them to true first so they take effect here.
	    cLinkSearch.reset(cLinkSearch.getCheckMe(), cLinkSearch.getCheckFriend(), cLinkSearch.getCheckAll(), cLinkSearch.getCheckDescription(), cLinkSearch.getCheckComments(), cLinkSearch.getCheckPreview());

	    // x = 200 + 10 + 10 + 10 = 230. At the minimum width the content panel is 784 px wide, so
	    // it ends at 1014, inside the 1024 px main panel. Adding a widget that is already attached
	    // moves it, and removing a widget that is not a child does nothing, so each branch can
	    // remove the other four unconditionally.
	    panelMain.add(cLinkSearch, iWIDTH_BAR + iPADDING_LEFT + iPADDING_RIGHT + 10, iPADDING_TOP);
	    panelMain.remove(cRegister);
	    panelMain.remove(cLinkDetails);
	    panelMain.remove(cUserDetails);
	    panelMain.remove(cPersonalDetails);
	    break;
	case iSTATUS_PRIVATE:
	    panelMain.remove(cLinkSearch);
	    panelMain.remove(cRegister);
	    panelMain.remove(cLinkDetails);
	    panelMain.remove(cUserDetails);
	    panelMain.add(cPersonalDetails, iWIDTH_BAR + iPADDING_LEFT + iPADDING_RIGHT + 10, iPADDING_TOP);
	    break;
	case iSTATUS_LINK:
	    panelMain.remove(cLinkSearch);
	    panelMain.remove(cRegister);
	    panelMain.add(cLinkDetails, iWIDTH_BAR + iPADDING_LEFT + iPADDING_RIGHT + 10, iPADDING_TOP);
	    panelMain.remove(cUserDetails);
	    panelMain.remove(cPersonalDetails);
	    break;
	case iSTATUS_USER:
	    panelMain.remove(cLinkSearch);
	    panelMain.remove(cRegister);
	    panelMain.remove(cLinkDetails);
	    panelMain.add(cUserDetails, iWIDTH_BAR + iPADDING_LEFT + iPADDING_RIGHT + 10, iPADDING_TOP);
	    panelMain.remove(cPersonalDetails);
	    break;
	case iSTATUS_REGISTER:
	    cRegister.reset();
	    panelMain.remove(cLinkSearch);
	    panelMain.add(cRegister, iWIDTH_BAR + iPADDING_LEFT + iPADDING_RIGHT + 10, iPADDING_TOP);
	    panelMain.remove(cLinkDetails);
	    panelMain.remove(cUserDetails);
	    panelMain.remove(cPersonalDetails);
	    break;
	}
    }

    /**
     * Returns the private details.
     *
     * @return Returns private details
     */
    public PersonalDetails getPersonalDetails() {
	return cPersonalDetails;
    }

    /**
     * Returns the link search.
     *
     * @return Returns link search.
     */
    public LinkSearch getLinkSearch() {
	return cLinkSearch;
    }

    /**
     * Returns current status.
     *
     * @return Current status.
     */
    public int getStatus() {
	return iStatus;
    }

    /**
     * Sets guest user.
     *
     * @param bGuest Guest or not.
     */
    public void setGuest(boolean bGuest) {
	this.bGuest = bGuest;
	cUserDetails.setGuest(this.bGuest);
	cLinkDetails.setGuest(this.bGuest);
    }

    /**
     * Returns guest user.
     *
     * @return Guest or not.
     */
    public boolean isGuest() {
	return bGuest;
    }

    /**
     * Login and create private details.
     *
     * @param sUserName User name
     * @param asLanguages User languages
     */
    public void login(String sUserName, ArrayList<String> asLanguages) {
	// The name is stored before setStatus so the navigation bar is reset with the new name.
	this.sUserName = sUserName;

	setGuest(false);
	setStatus(iSTATUS_PRIVATE);

	cPersonalDetails.reset(sUserName, asLanguages);

	// The caller's list is stored as is, not copied, so getUserLanguages hands out that same
	// object.
	asUserLanguages = asLanguages;
    }

    /**
     * Logout user an reset screen.
     */
    public void logout() {
	// Empty rather than null, so getName returns "" after logout; before the first login or logout
	// it returns null.
	sUserName = "";

	setGuest(true);
	// Set before setStatus, whose search branch passes these values back into the search reset.
	cLinkSearch.setCheckDescription(true);
	cLinkSearch.setCheckComments(true);
	cLinkSearch.setCheckPreview(true);

	// reset
	setStatus(iSTATUS_SEARCH);
    }

    /**
     * Returns the current user name.
     *
     * @return User name, empty after logout
     */
    public String getName() {
	return sUserName;
    }

    /**
     * Returns address of link currently shown in details.
     *
     * @return Address
     */
    public String getAddress() {
	return cLinkDetails.getAddress();
    }

    /**
     * Opens popup to add comment.
     *
     * @param sAddress Address of link
     * @param sText default text
     * @param fRating default rating
     * @param asLanguages default languages
     */
    public void showAddComment(String sAddress, String sText, float fRating, String[] asLanguages) {
	cAddComment.show(sAddress, sText, fRating, asLanguages);

	// Centred in the main panel: at 1024 x 768, a 400 x 400 popup goes to left (1024 - 400) / 2 =
	// 312 and top (768 - 400) / 2 = 184. Integer division drops an odd pixel.
	cAddComment.setLeft((iWidth - iWIDTH_POPUP)/2);

	cAddComment.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP)/2, Style.Unit.PX);
	cAddComment.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens the image popup.
     *
     * @param sAddress Address of link
     */
    public void showAddImage(String sAddress) {
	cAddImage.show(sAddress);

	cAddImage.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP_SMALL)/2, Style.Unit.PX);
	cAddImage.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP_SMALL)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to create link.
     */
    public void showCreateLinkInfo() {
	cCreateLinkInfo.show();

	cCreateLinkInfo.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP_BIG)/2, Style.Unit.PX);
	cCreateLinkInfo.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP_BIG)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to create categories.
     */
    public void showCreateCategory() {
	cCreateCategory.show();

	cCreateCategory.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP)/2, Style.Unit.PX);
	cCreateCategory.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to create message.
     */
    public void showCreateMessage() {
	cCreateMessage.show();

	cCreateMessage.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP)/2, Style.Unit.PX);
	cCreateMessage.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to create message with recipient already set.
     *
     * @param sRecipient Recipient to set
     */
    public void showCreateMessage(String sRecipient) {
	cCreateMessage.show(sRecipient);

	cCreateMessage.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP)/2, Style.Unit.PX);
	cCreateMessage.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to create message with recipient and title already init.
     *
     * @param sRecipient Recipient to set
     * @param sTitle Title to set
     */
    public void showCreateMessage(String sRecipient, String sTitle) {
	cCreateMessage.show(sRecipient, sTitle);

	cCreateMessage.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP)/2, Style.Unit.PX);
	cCreateMessage.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to change details.
     *
     * @param sEmail Default email address
     * @param bShowIgnoredFavorites Default setting
     * @param bShowIgnoredFriends Default setting
     * @param asLanguages Default setting
     */
    public void showChangeDetails(String sEmail, boolean bShowIgnoredFavorites, boolean bShowIgnoredFriends, ArrayList<String> asLanguages) {
	cChangeDetails.show(sEmail, bShowIgnoredFavorites, bShowIgnoredFriends, asLanguages);

	cChangeDetails.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP_BIG)/2, Style.Unit.PX);
	cChangeDetails.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP)/2, Style.Unit.PX);
    }

    /**
     * Opens popup to show the image gallery.
     */
    public void showGallery() {
	cGallery.show();

	cGallery.getElement().getStyle().setLeft((iWidth - iWIDTH_POPUP_GALLERY)/2, Style.Unit.PX);
	cGallery.getElement().getStyle().setTop((iHeight - iHEIGHT_POPUP_GALLERY)/2, Style.Unit.PX);
    }

    /**
     * Returns gallery
     *
     * @return Gallery
     */
    public Gallery getGallery() {
	return cGallery;
    }

    /**
     * Reload favorites after being changed.
     */
    public void changedFavorite() {
	cPersonalDetails.sendGetFavorites();
    }

    /**
     * Reload friends after being changed.
     */
    public void changedFriend() {
	cPersonalDetails.sendGetFriends();
    }

    /**
     * Convenience method to decide whether a key of the standard
     * characters in ASCII, digits, a backspace or other defined keys
     * is allowed.
     *
     * @param cKey Key pressed
     * @param acSpecialChars Array with allowed special chars
     * @return Whether allowed
     */
    public static boolean isKeyAllowed(char cKey, char[] acSpecialChars) {
	// Only ASCII letters and digits pass without a lookup. Accented or other non-ASCII letters are
	// rejected unless they are in acSpecialChars. Backspace passes because its key code is
	// compared with the char's code.
	if ((cKey >= 'a' && cKey <= 'z')
	 || (cKey >= 'A' && cKey <= 'Z')
	 || (cKey >= '0' && cKey <= '9')
	 || (cKey == KeyCodes.KEY_BACKSPACE)) {
	    return true;
	} else {
	    // An empty array allows only letters, digits and backspace. acSpecialChars is read only
	    // when the key is none of those.
	    for (int i=0; i<acSpecialChars.length; i++) {
		if (acSpecialChars[i] == cKey) {
		    return true;
		}
	    }
	}

	return false;
    }

    /**
     * Send request for details of a link.
     *
     * @param sAddress Address of link
     * @param bReturn Last element. Decides if status resets to search
     */
    public void sendLinkDetails(String sAddress, boolean bReturn) {
	RequestBuilder cBuilder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetLinkDetails");

	try {
	    // The body is the address, a newline, then "true" or "false". sAddress must not contain a
	    // newline, since the newline separates it from the flag. The reply arrives in
	    // onResponseReceived of this class, since this is the callback.
	    cBuilder.sendRequest(sAddress + "\n" + bReturn, this);
	} catch (RequestException e) {
	    // RequestException covers only a failure to send. Server replies, including error replies,
	    // go to onResponseReceived; failures after sending go to onError.
	    Window.alert("Send Error in GetLinkDetails: \n" + e.toString());
	}
    }

    /**
     * Send request to get user details.
     *
     * @param sName User name to get details for
     */
    public void sendUserDetails(String sName) {
	RequestBuilder cBuilder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetUserDetails");

	try {
	    // The body is the bare user name, with no separator or flag.
	    cBuilder.sendRequest(sName, this);
	} catch (RequestException e) {
	    Window.alert("Send Error in GetUserDetails: \n" + e.toString());
	}
    }

    /**
     * Returns link details.
     *
     * @return Link details.
     */
    public LinkDetails getLink() {
	return cLinkDetails;
    }

    /**
     * Callback called when a request fails.
     *
     * @param cRequest Request
     * @param cException Error that occurred
     */
    public void onError(Request cRequest, Throwable cException) {
	Window.alert("Received Error in Home: \n" + cException.toString());
    }

    /**
     * Handles responses with details of links and users.
     *
     * @param cRequest Request that caused response
     * @param cResponse Returned response
     */
    public void onResponseReceived(Request cRequest, Response cResponse) {
	// Every key read below must exist with the expected JSON type. A missing key makes get return
	// null, and a wrong type makes isString, isNumber or isBoolean return null, so either one ends
	// the handler with a NullPointerException. The HTTP status code is never checked.
	JSONValue cTemp = JSONParser.parse(cResponse.getText());

	if (cTemp.isObject().get("Type").isString().stringValue().equals("GetLinkDetails")) {
	    // show link detail
	    ArrayList<String> asLinkLanguages = new ArrayList<String>();

	    // Lists arrive as a count plus indexed keys: "Languages": 2 means "Language0" and
	    // "Language1" are read. JSON numbers come as doubles and are truncated to int here.
	    int iLanguages = (int) cTemp.isObject().get("Languages").isNumber().doubleValue();

	    for (int i=0; i<iLanguages; i++) {
		asLinkLanguages.add(cTemp.isObject().get("Language"+i).isString().stringValue());
	    }

	    setStatus(iSTATUS_LINK);
	    // Switches to the link view, then fills it: reset gets this link's fields before any
	    // comment, image or description is added. Changed and Created pass through a double first,
	    // so integers above 2^53 lose precision before the cast to long.
	    cLinkDetails.reset(cTemp.isObject().get("Name").isString().stringValue(), cTemp.isObject().get("Address").isString().stringValue(), cTemp.isObject().get("CategoryName").isString().stringValue(),
	     (int)cTemp.isObject().get("CategoryID").isNumber().doubleValue(), (float)cTemp.isObject().get("Rating").isNumber().doubleValue(), cTemp.isObject().get("Status").isBoolean().booleanValue(),
	     bGuest, cTemp.isObject().get("Favorite").isBoolean().booleanValue(), asLinkLanguages,
	     (long)cTemp.isObject().get("Created").isNumber().doubleValue(), (long)cTemp.isObject().get("Changed").isNumber().doubleValue()
	    );

	    int iComments = (int) cTemp.isObject().get("Comments").isNumber().doubleValue();

	    for (int i=0; i<iComments; i++) {
		// comments
		cLinkDetails.addComment(cTemp.isObject().get("CommentText"+i).isString().stringValue(), (float)cTemp.isObject().get("CommentRating"+i).isNumber().doubleValue(), cTemp.isObject().get("CommentUser"+i).isString().stringValue(), cTemp.isObject().get("CommentFriend"+i).isBoolean().booleanValue(), cTemp.isObject().get("CommentLanguage"+i).isString().stringValue());
	    }

	    int iImages = (int) cTemp.isObject().get("Images").isNumber().doubleValue();

	    for (int i=0; i<iImages; i++) {
		// images
		cLinkDetails.addImage(cTemp.isObject().get("Image"+i).isString().stringValue());
	    }

	    int iDescriptions = (int) cTemp.isObject().get("Descriptions").isNumber().doubleValue();

	    for (int i=0; i<iDescriptions; i++) {
		// descriptions
		// The text is shown as HTML, so it is sanitized first, as DescriptionPreview does.
		cLinkDetails.addDescription(SimpleHtmlSanitizer.sanitizeHtml(cTemp.isObject().get("DescriptionText"+i).isString().stringValue()).asString().replaceAll(":-return-:", "<br/>").replaceAll(":-quote-:", "\""), cTemp.isObject().get("DescriptionLanguage"+i).isString().stringValue());
	    }
	} else {
	    // GetLinkOpened needs no action. This branch keeps it from being reported as an unknown
	    // message.
	    if (cTemp.isObject().get("Type").isString().stringValue().equals("GetLinkOpened")) {
		// no need to reply
	    } else {
		if (cTemp.isObject().get("Type").isString().stringValue().equals("GetUserDetails")) {
		    // Details for the logged-in user's own name open the private view instead of the user
		    // view. While sUserName is null, equals is false and the user view is shown.
		    if (cTemp.isObject().get("Name").isString().stringValue().equals(sUserName)) {
			setStatus(iSTATUS_PRIVATE);
		    } else {
			setStatus(iSTATUS_USER);

			ArrayList<String> asLangs = new ArrayList<String>();

			int iSize = (int) cTemp.isObject().get("Languages").isNumber().doubleValue();

			for (int i=0; i<iSize; i++) {
			    asLangs.add(cTemp.isObject().get("Language"+i).isString().stringValue());
			}

			cUserDetails.reset(cTemp.isObject().get("Name").isString().stringValue(), asLangs, bGuest, cTemp.isObject().get("Friend").isBoolean().booleanValue());
		    }
		} else {
		    // GetDetails opens the change-details popup, filled with the values from the reply.
		    if (cTemp.isObject().get("Type").isString().stringValue().equals("GetDetails")) {
			ArrayList<String> asLangs = new ArrayList<String>();

			int iSize = (int) cTemp.isObject().get("Languages").isNumber().doubleValue();

			for (int i=0; i<iSize; i++) {
			    asLangs.add(cTemp.isObject().get("Language"+i).isString().stringValue());
			}
			showChangeDetails(cTemp.isObject().get("Email").isString().stringValue(), cTemp.isObject().get("ShowIgnoredFavorites").isBoolean().booleanValue(), cTemp.isObject().get("ShowIgnoredFriends").isBoolean().booleanValue(), asLangs);
		    } else {
			if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
			    // Error replies show the raw response text followed by the Errortype and
			    // Description fields. Any other type falls through to the unknown-message alert.
			    Window.alert("Received Error Message in Home: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
			} else {
			    Window.alert("Received Unknown Message in Home: \n" + cResponse.getText());
			}
		    }
		}
	    }
	}
    }
}
