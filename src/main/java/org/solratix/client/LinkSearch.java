/*
 * Builds the link search panel. It holds a text box with keyword suggestions, three source toggles
 * and three detail toggles. It also holds a category picker, a page range list with previous and
 * next arrows, and the result list below them. Every toggle and arrow is drawn as swapped images:
 * mouse-over replaces an idle image with its hover twin or with a push button, mouse-out restores
 * it, and a click on a hover image flips its checkbox. Queries are posted to GetLinkSearch as
 * newline-separated text with LinkList as the callback, while keystrokes trigger delayed
 * GetKeywords posts answered into Keywords. Paging depends on setRange storing the offset and
 * total and enabling the arrows, and reset rebuilds the layout for guests or members and reruns
 * the query from the first result.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * Registers itself as the handler for all its widgets, so each handler method tells sources apart
 * by comparing the event source with the field references. The same instance is also the callback
 * SelectCategory reports category changes to.
 */
public class LinkSearch extends AbsolutePanel implements ClickHandler,
		KeyPressHandler, BlurHandler, FocusHandler, SelectCategoryInterface,
		ChangeHandler, MouseOverHandler, MouseOutHandler {

	public static final int iSPACE_LEFT = 110;
	public static final int iHALFSPACE_LEFT = 80;
	public static final int iSPACE_TOP = 40;
	public static final int iEXPAND_LEFT = iSPACE_LEFT + 25;
	public static final int iEXPAND_TOP = 0;
	public static final int iCHECK_LEFT = 4;
	public static final int iCHECK_TOP = 3;

	public static final int iELEMENTS_MAX = 20;

	public static final int iWIDTH_MIN = 400;

	public static final int iWIDTH_SCROLL = 5;
	public static final int iHEIGHT_SCROLL = 5;

	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_CHECKBOX = 100;
	public static final int iHEIGHT_CHECKBOX = 30;
	public static final int iWIDTH_RANGE = 160;
	public static final int iHEIGHT_RANGE = 50;
	/**
	 * Width shared by SelectCategory and the Details and Lists header labels.
	 */
	public static final int iSELECTCATEGORY_WIDTH = 380;
	public static final int iSELECTCATEGORY_HEIGHT = 110;

	public static final int iWIDTH_KEYWORDS = 100;
	public static final int iHEIGHT_KEYWORDS = 100;

	public static final int iCHECKIMAGE_LEFT = 2;
	public static final int iCHECKIMAGE_TOP = 2;

	/**
	 * Holds the query text or, while empty and unfocused, the grey placeholder " Search ", which
	 * sendQueryLinks treats as no keywords.
	 */
	private TextBox cTextSearch;
	private PushButton cSearch;
	/**
	 * Each check option has four images: Up for unchecked, Down for checked, and an Over variant
	 * of each shown while the pointer is on it. At most one of the four is in the panel at a time.
	 */
	private Image imageCheckMeUp;
	private Image imageCheckMeUpOver;
	private Image imageCheckMeDownOver;
	private Image imageCheckMeDown;

	private Image imageCheckFriendUp;
	private Image imageCheckFriendUpOver;
	private Image imageCheckFriendDownOver;
	private Image imageCheckFriendDown;

	private Image imageCheckAllUp;
	private Image imageCheckAllUpOver;
	private Image imageCheckAllDownOver;
	private Image imageCheckAllDown;

	private Image imageCheckDescriptionUp;
	private Image imageCheckDescriptionUpOver;
	private Image imageCheckDescriptionDownOver;
	private Image imageCheckDescriptionDown;

	private Image imageCheckCommentsUp;
	private Image imageCheckCommentsUpOver;
	private Image imageCheckCommentsDownOver;
	private Image imageCheckCommentsDown;

	private Image imageCheckPreviewUp;
	private Image imageCheckPreviewUpOver;
	private Image imageCheckPreviewDownOver;
	private Image imageCheckPreviewDown;

	/**
	 * Search, plus, minus and expand each have an idle image carrying the mouse-over handler, and
	 * their UpOver and DownOver images become the faces of a PushButton that replaces it on hover.
	 * Plus and minus also have a Disabled image with no handlers, so while it is shown no button
	 * can appear and no click arrives.
	 */
	private Image imageSearchUp;
	private Image imageSearchUpOver;
	private Image imageSearchDownOver;
	private Image imagePlusUp;
	private Image imagePlusUpOver;
	private Image imagePlusDownOver;
	private Image imagePlusDisabled;
	private Image imageMinusUp;
	private Image imageMinusUpOver;
	private Image imageMinusDownOver;
	private Image imageMinusDisabled;
	private Image imageExpandUp;
	private Image imageExpandUpOver;
	private Image imageExpandDownOver;
	/**
	 * The checkboxes hold the option values read by the getters and sent with queries. Their
	 * images are placed 4 px right of and 3 px below each checkbox's corner.
	 */
	private CheckBox cCheckMe;
	private CheckBox cCheckFriend;
	private CheckBox cCheckAll;
	private SelectCategory cSelectCategory;
	private CheckBox cCheckDescription;
	private CheckBox cCheckComments;
	private CheckBox cCheckPreview;
	private PushButton buttonPlus;
	private PushButton buttonMinus;
	private PushButton cExpand;
	private ListBox cRange;
	private Label labelDetails;
	private Label labelLists;
	private LinkList cLinkList;
	private Home cHome;
	private Keywords cKeywords;
	/**
	 * Page size: every query asks for 10 links, and the range list and arrows step by 10.
	 */
	public static final int iRANGE = 10;
	/**
	 * Zero-based offset of the first shown link. It is set by setRange and reset to 0 by reset,
	 * Search and Enter.
	 */
	private int iStart;
	/**
	 * Total number of matching links from the last setRange, 0 after reset; the next-page click
	 * compares against it.
	 */
	private int iTotalRange;

	/**
	 * Builds every widget and wires its handlers, places them, then calls reset, which sends the
	 * first query from offset 0. Home decides the guest layout through isGuest.
	 */
	public LinkSearch(Home cHome, int iWidth, int iHeight) {
		this.cHome = cHome;

		// The panel size is set in pixels here and changed later only through setSize.
		this.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
		this.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
		this.getElement().getStyle().setBackgroundColor("#eeeeee");
		this.getElement().getStyle().setBorderColor("#202020");
		this.getElement().getStyle().setBorderWidth(0, Style.Unit.PX);
		this.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

		cTextSearch = new TextBox();
		cTextSearch.getElement().getStyle()
				.setWidth(270, Style.Unit.PX);
		cTextSearch.getElement().getStyle()
				.setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cTextSearch.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cTextSearch.getElement().getStyle().setColor("#888888");

		// Placeholder text. onFocus clears it and onBlur restores it, and both compare against
		// this exact string including its spaces.
		cTextSearch.setText(" Search ");
		cTextSearch.setTextAlignment(TextBox.ALIGN_CENTER);

		// Caps the query at 20 characters, counting the spaces that separate keywords.
		cTextSearch.setMaxLength(20);
		// Key presses drive keyword suggestions and Enter submits; focus and blur manage the
		// placeholder.
		cTextSearch.addKeyPressHandler(this);
		cTextSearch.addFocusHandler(this);
		cTextSearch.addBlurHandler(this);
		cTextSearch.getElement().getStyle().setBackgroundColor("#ffffff");
		cTextSearch.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cTextSearch.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);

		// Images are fetched from the GetImage endpoint under the page's base URL, with the file
		// name as the query string.
		imageSearchUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BSearchUp.PNG");
		// Only the idle image listens for mouse-over; the PushButton that replaces it listens for
		// mouse-out and clicks.
		imageSearchUp.addMouseOverHandler(this);
		imageSearchUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BSearchUpOver.PNG");
		imageSearchDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BSearchDownOver.PNG");

		imagePlusUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BRightUp.PNG");
		imagePlusUp.addMouseOverHandler(this);
		imagePlusUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BRightUpOver.PNG");
		imagePlusDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BRightDownOver.PNG");
		imagePlusDisabled = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BRightDisabled.PNG");

		imageMinusUp = new Image(
				GWT.getHostPageBaseURL() + "GetImage?BLeftUp.PNG");
		imageMinusUp.addMouseOverHandler(this);
		imageMinusUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BLeftUpOver.PNG");
		imageMinusDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BLeftDownOver.PNG");
		imageMinusDisabled = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?BLeftDisabled.PNG");

		imageExpandUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?MBExpandUp.PNG");
		imageExpandUp.addMouseOverHandler(this);
		imageExpandUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?MBExpandUpOver.PNG");
		imageExpandDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?MBExpandDownOver.PNG");

		// The button uses the hover images as its up and down faces, so it already looks hovered
		// the moment it replaces the idle image.
		cExpand = new PushButton(imageExpandUpOver, imageExpandDownOver);
		cExpand.addClickHandler(this);
		cExpand.addMouseOutHandler(this);

		cSearch = new PushButton(imageSearchUpOver, imageSearchDownOver);
		cSearch.getElement().getStyle()
				.setFontSize(18, Style.Unit.PX);
		cSearch.addClickHandler(this);
		cSearch.addMouseOutHandler(this);

		imageCheckMeUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		// Idle images take mouse-over, while the Over images take click and mouse-out, so a click
		// is only seen on an image already swapped to its hover state.
		imageCheckMeUp.addMouseOverHandler(this);

		imageCheckMeUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckMeUpOver.addClickHandler(this);
		imageCheckMeUpOver.addMouseOutHandler(this);

		imageCheckMeDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckMeDownOver.addClickHandler(this);
		imageCheckMeDownOver.addMouseOutHandler(this);

		imageCheckMeDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckMeDown.addMouseOverHandler(this);

		cCheckMe = new CheckBox("Personal");
		cCheckMe.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckMe.getElement().getStyle()
				.setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckMe.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		// All six options start checked, and the constructor's reset call reads these values to
		// choose the Down images.
		cCheckMe.setValue(true);
		cCheckMe.addClickHandler(this);
		cCheckMe.getElement().getStyle().setColor("#111111");
		cCheckMe.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckMe.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		cCheckMe.setTitle("Show your Favorites in Results?");

		imageCheckFriendUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		imageCheckFriendUp.addMouseOverHandler(this);

		imageCheckFriendUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckFriendUpOver.addClickHandler(this);
		imageCheckFriendUpOver.addMouseOutHandler(this);

		imageCheckFriendDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckFriendDownOver.addClickHandler(this);
		imageCheckFriendDownOver.addMouseOutHandler(this);

		imageCheckFriendDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckFriendDown.addMouseOverHandler(this);

		cCheckFriend = new CheckBox("Friends");
		cCheckFriend.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckFriend.getElement().getStyle()
				.setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckFriend.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cCheckFriend.setValue(true);
		cCheckFriend.addClickHandler(this);
		cCheckFriend.getElement().getStyle().setColor("#111111");
		cCheckFriend.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckFriend.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		cCheckFriend.setTitle("Show your Friends Favorites in Results?");

		imageCheckAllUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		imageCheckAllUp.addMouseOverHandler(this);

		imageCheckAllUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckAllUpOver.addClickHandler(this);
		imageCheckAllUpOver.addMouseOutHandler(this);

		imageCheckAllDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckAllDownOver.addClickHandler(this);
		imageCheckAllDownOver.addMouseOutHandler(this);

		imageCheckAllDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckAllDown.addMouseOverHandler(this);

		cCheckAll = new CheckBox("Other");
		cCheckAll.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckAll.getElement().getStyle().setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckAll.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cCheckAll.setValue(true);
		cCheckAll.addClickHandler(this);
		cCheckAll.getElement().getStyle().setColor("#111111");
		cCheckAll.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckAll.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		cCheckAll
				.setTitle("Show all Links which aren't your and your Friends Favorites in Results?");

		imageCheckDescriptionUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		imageCheckDescriptionUp.addMouseOverHandler(this);

		imageCheckDescriptionUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckDescriptionUpOver.addClickHandler(this);
		imageCheckDescriptionUpOver.addMouseOutHandler(this);

		imageCheckDescriptionDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckDescriptionDownOver.addClickHandler(this);
		imageCheckDescriptionDownOver.addMouseOutHandler(this);

		imageCheckDescriptionDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckDescriptionDown.addMouseOverHandler(this);

		cCheckDescription = new CheckBox("Description");
		cCheckDescription.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckDescription.getElement().getStyle().setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckDescription.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cCheckDescription.setValue(true);
		cCheckDescription.addClickHandler(this);
		cCheckDescription.getElement().getStyle().setColor("#111111");
		cCheckDescription.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckDescription.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);

		imageCheckCommentsUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		imageCheckCommentsUp.addMouseOverHandler(this);

		imageCheckCommentsUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckCommentsUpOver.addClickHandler(this);
		imageCheckCommentsUpOver.addMouseOutHandler(this);

		imageCheckCommentsDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckCommentsDownOver.addClickHandler(this);
		imageCheckCommentsDownOver.addMouseOutHandler(this);

		imageCheckCommentsDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckCommentsDown.addMouseOverHandler(this);

		cCheckComments = new CheckBox("Comments");
		cCheckComments.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckComments.getElement().getStyle().setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckComments.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cCheckComments.setValue(true);
		cCheckComments.addClickHandler(this);
		cCheckComments.getElement().getStyle().setColor("#111111");
		cCheckComments.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckComments.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);

		imageCheckPreviewUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUp.PNG");
		imageCheckPreviewUp.addMouseOverHandler(this);

		imageCheckPreviewUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckUpOver.PNG");
		imageCheckPreviewUpOver.addClickHandler(this);
		imageCheckPreviewUpOver.addMouseOutHandler(this);

		imageCheckPreviewDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDownOver.PNG");
		imageCheckPreviewDownOver.addClickHandler(this);
		imageCheckPreviewDownOver.addMouseOutHandler(this);

		imageCheckPreviewDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?CheckDown.PNG");
		imageCheckPreviewDown.addMouseOverHandler(this);

		cCheckPreview = new CheckBox("Images");
		cCheckPreview.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Style.Unit.PX);
		cCheckPreview.getElement().getStyle().setHeight(iHEIGHT_CHECKBOX, Style.Unit.PX);
		cCheckPreview.getElement().getStyle().setFontSize(14, Style.Unit.PX);
		cCheckPreview.setValue(true);
		cCheckPreview.addClickHandler(this);
		cCheckPreview.getElement().getStyle().setColor("#111111");
		cCheckPreview.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cCheckPreview.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);

		buttonPlus = new PushButton(imagePlusUpOver, imagePlusDownOver);
		buttonPlus.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
		buttonPlus.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
		buttonPlus.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		buttonPlus.addClickHandler(this);
		buttonPlus.addMouseOutHandler(this);

		buttonMinus = new PushButton(imageMinusUpOver, imageMinusDownOver);
		buttonMinus.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
		buttonMinus.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
		buttonMinus.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		buttonMinus.addClickHandler(this);
		buttonMinus.addMouseOutHandler(this);

		// Filled by setListBox with one item per page of 10; onChange turns the selected item's
		// value into a start offset.
		cRange = new ListBox();
		cRange.getElement().getStyle().setWidth(iWIDTH_RANGE, Style.Unit.PX);
		cRange.getElement().getStyle().setHeight(30, Style.Unit.PX);
		cRange.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		cRange.setVisibleItemCount(1);
		cRange.addChangeHandler(this);
		cRange.getElement().getStyle().setBackgroundColor("#ffffff");
		cRange.getElement().getStyle().setColor("#111111");
		cRange.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		cRange.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		cRange.getElement().getStyle().setBorderColor("#202020");

		labelDetails = new Label("Details");
		labelDetails.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		labelDetails.setHorizontalAlignment(Label.ALIGN_LEFT);
		labelDetails.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelDetails.getElement().getStyle().setColor("#d0d0d0");
		labelDetails.getElement().getStyle().setBorderColor("#d0d0d0");
		labelDetails.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		labelDetails.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		labelDetails.getElement().getStyle()
				.setWidth(iSELECTCATEGORY_WIDTH, Style.Unit.PX);
		labelDetails.getElement().getStyle()
				.setHeight(iHEIGHT_BUTTON, Style.Unit.PX);

		labelLists = new Label("Lists");
		labelLists.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		labelLists.setHorizontalAlignment(Label.ALIGN_LEFT);
		labelLists.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelLists.getElement().getStyle().setColor("#d0d0d0");
		labelLists.getElement().getStyle().setBorderColor("#d0d0d0");
		labelLists.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		labelLists.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		labelLists.getElement().getStyle()
				.setWidth(iSELECTCATEGORY_WIDTH, Style.Unit.PX);
		labelLists.getElement().getStyle()
				.setHeight(iHEIGHT_BUTTON, Style.Unit.PX);

		// Passes this panel as the SelectCategoryInterface, so a category change calls back into
		// changedCategory.
		cSelectCategory = new SelectCategory(this, iSELECTCATEGORY_WIDTH,
				iSELECTCATEGORY_HEIGHT);

		// The list takes the full width less a 10 px margin on each side and sits below the 170 px
		// of controls; with width 800 it is 780 px wide.
		cLinkList = new LinkList(cHome, this, iWidth - 10 - 10,
				iHeight - 10 - 5 - 160);

		// Placement
		this.add(cTextSearch, 10, 10);
		this.add(imageSearchUp, 300, 10);

		this.add(cCheckMe, 10, 50);
		this.add(cCheckFriend, 120, 50);
		this.add(cCheckAll, 230, 50);

		this.add(imageCheckMeUp, 16, 55);
		this.add(imageCheckFriendUp, 126, 55);
		this.add(imageCheckAllUp, 236, 55);

		this.add(cCheckDescription, 10, 90);
		this.add(cCheckComments, 120, 90);
		this.add(cCheckPreview, 230, 90);

		// labelDetails stays at this spot in both layouts, because reset never removes it.
		this.add(labelDetails, 14, 45);

		this.add(imageCheckDescriptionUp, 16, 95);
		this.add(imageCheckCommentsUp, 126, 95);
		this.add(imageCheckPreviewUp, 236, 95);

		this.add(cSelectCategory, 400, 10);

		this.add(cLinkList, 10, 170);

		// Both arrows start disabled; setRange swaps in the active images once a result total is
		// known.
		this.add(imagePlusDisabled, 300, 130);
		this.add(imageMinusDisabled, 10, 130);
		this.add(cRange, 120, 130);

		this.add(imageExpandUp, 255, 90);

		// keywords
		cKeywords = new Keywords(this, 270, iHEIGHT_KEYWORDS);
		// The suggestion box is created hidden. sendGetKeywords positions it, and it is hidden
		// again by Enter or by leaving an empty box.
		cKeywords.hide();

		// The placements above are replaced here, because reset removes and re-adds these widgets
		// according to the guest state. Each check image shows its checkbox's value.
		this.reset(getCheckMe(), getCheckFriend(), getCheckAll(), getCheckDescription(), getCheckComments(), getCheckPreview());

	}

	/**
	 * Value sent as the personal flag in every query, even in the guest layout where the box is
	 * not shown.
	 */
	public boolean getCheckMe() {
		return cCheckMe.getValue();
	}

	/**
	 * Sets the value and shows the matching idle image at the member-layout spot (94, 93),
	 * removing the other three images first. No query is sent. Removing a widget that is not in
	 * the panel just returns false in GWT, so the removes need no checks.
	 */
	public void setCheckMe(boolean bValue) {
		cCheckMe.setValue(bValue);
		this.remove(imageCheckMeUpOver);
		this.remove(imageCheckMeDownOver);
		if (bValue) {
			this.remove(imageCheckMeUp);
			this.add(imageCheckMeDown, 94, 93);
		} else {
			this.remove(imageCheckMeDown);
			this.add(imageCheckMeUp, 94, 93);
		}
	}

	public boolean getCheckFriend() {
		return cCheckFriend.getValue();
	}

	/**
	 * Same swap for the friends option at (204, 93), without a query.
	 */
	public void setCheckFriend(boolean bValue) {
		cCheckFriend.setValue(bValue);
		this.remove(imageCheckFriendUpOver);
		this.remove(imageCheckFriendDownOver);
		if (bValue) {
			this.remove(imageCheckFriendUp);
			this.add(imageCheckFriendDown, 204, 93);
		} else {
			this.remove(imageCheckFriendDown);
			this.add(imageCheckFriendUp, 204, 93);
		}
	}

	public boolean getCheckAll() {
		return cCheckAll.getValue();
	}

	/**
	 * Same swap for the other-links option at (314, 93), without a query.
	 */
	public void setCheckAll(boolean bValue) {
		cCheckAll.setValue(bValue);
		this.remove(imageCheckAllUpOver);
		this.remove(imageCheckAllDownOver);
		if (bValue) {
			this.remove(imageCheckAllUp);
			this.add(imageCheckAllDown, 314, 93);
		} else {
			this.remove(imageCheckAllDown);
			this.add(imageCheckAllUp, 314, 93);
		}
	}

	public boolean getCheckDescription() {
		return cCheckDescription.getValue();
	}

	/**
	 * Detail images sit at y 53 in both layouts, so this spot matches what reset uses for guests
	 * as well.
	 */
	public void setCheckDescription(boolean bValue) {
		cCheckDescription.setValue(bValue);
		this.remove(imageCheckDescriptionUpOver);
		this.remove(imageCheckDescriptionDownOver);
		if (bValue) {
			this.remove(imageCheckDescriptionUp);
			this.add(imageCheckDescriptionDown, 94, 53);
		} else {
			this.remove(imageCheckDescriptionDown);
			this.add(imageCheckDescriptionUp, 94, 53);
		}
	}

	public boolean getCheckComments() {
		return cCheckComments.getValue();
	}

	public void setCheckComments(boolean bValue) {
		cCheckComments.setValue(bValue);
		this.remove(imageCheckCommentsUpOver);
		this.remove(imageCheckCommentsDownOver);
		if (bValue) {
			this.remove(imageCheckCommentsUp);
			this.add(imageCheckCommentsDown, 204, 53);
		} else {
			this.remove(imageCheckCommentsDown);
			this.add(imageCheckCommentsUp, 204, 53);
		}
	}

	public boolean getCheckPreview() {
		return cCheckPreview.getValue();
	}

	public void setCheckPreview(boolean bValue) {
		cCheckPreview.setValue(bValue);
		this.remove(imageCheckPreviewUpOver);
		this.remove(imageCheckPreviewDownOver);
		if (bValue) {
			this.remove(imageCheckPreviewUp);
			this.add(imageCheckPreviewDown, 314, 53);
		} else {
			this.remove(imageCheckPreviewDown);
			this.add(imageCheckPreviewUp, 314, 53);
		}
	}

	/**
	 * Category id as reported by SelectCategory; it is sent as the first value of each query.
	 */
	public int getCategory() {
		return cSelectCategory.getCategory();
	}

	/**
	 * Hands the id to SelectCategory as text; 7 becomes "7".
	 */
	public void setCategory(int iCategory) {
		cSelectCategory.sendCategory("" + iCategory);
	}

	/**
	 * Resizes the panel and the result list by the constructor's margins, while the controls keep
	 * their fixed positions.
	 */
	public void setSize(int iWidth, int iHeight) {
		this.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
		this.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
		// The list gets the constructor's height: with a height of 600, 600 - 175 = 425.
		cLinkList.setSize(iWidth - 10 - 10,
				iHeight - 10 - 5 - 160);
	}

	/**
	 * Returns paging to the start and takes every arrow, hover button and check image out of the
	 * panel. It then re-adds the controls for the guest or member layout, with images chosen by
	 * the six flags, and finally queries from offset 0. The flags only pick images; the query
	 * reads the checkbox values themselves.
	 */
	public void reset(boolean bMe, boolean bFriend, boolean bAll,
			boolean bDescription, boolean bComments, boolean bPreview) {
		// Zeroing the total keeps the next-page click from paging until setRange supplies a new
		// total.
		iStart = 0;
		iTotalRange = 0;

		// Hover buttons and active arrows are dropped, so none is left at a row from the old
		// layout.
		this.remove(buttonPlus);
		this.remove(buttonMinus);
		this.remove(imagePlusUp);
		this.remove(imageMinusUp);
		this.remove(imageExpandUp);

		this.remove(imageCheckMeUp);
		this.remove(imageCheckFriendUp);
		this.remove(imageCheckAllUp);

		this.remove(imageCheckMeUpOver);
		this.remove(imageCheckFriendUpOver);
		this.remove(imageCheckAllUpOver);

		this.remove(imageCheckMeDown);
		this.remove(imageCheckFriendDown);
		this.remove(imageCheckAllDown);

		this.remove(imageCheckMeDownOver);
		this.remove(imageCheckFriendDownOver);
		this.remove(imageCheckAllDownOver);

		this.remove(imageCheckDescriptionUp);
		this.remove(imageCheckCommentsUp);
		this.remove(imageCheckPreviewUp);

		this.remove(imageCheckDescriptionUpOver);
		this.remove(imageCheckCommentsUpOver);
		this.remove(imageCheckPreviewUpOver);

		this.remove(imageCheckDescriptionDown);
		this.remove(imageCheckCommentsDown);
		this.remove(imageCheckPreviewDown);

		this.remove(imageCheckDescriptionDownOver);
		this.remove(imageCheckCommentsDownOver);
		this.remove(imageCheckPreviewDownOver);

		// The Lists header is shown to members only, above the ownership row.
		this.remove(labelLists);

		// Guests lose the three ownership boxes. The detail row stays at y 50, and the arrows,
		// range list and expand image move up to y 90.
		if (cHome.isGuest()) {
			this.remove(cCheckMe);
			this.remove(cCheckFriend);
			this.remove(cCheckAll);

			// Adding a widget already in a GWT AbsolutePanel moves it, so these calls also
			// relocate the constructor's placements.
			this.add(cCheckDescription, 90, 50);
			this.add(cCheckComments, 200, 50);
			this.add(cCheckPreview, 310, 50);

			if (bDescription) {
				this.add(imageCheckDescriptionDown, 94, 53);
			} else {
				this.add(imageCheckDescriptionUp, 94, 53);
			}

			if (bComments) {
				this.add(imageCheckCommentsDown, 204, 53);
			} else {
				this.add(imageCheckCommentsUp, 204, 53);

			}
			if (bPreview) {
				this.add(imageCheckPreviewDown, 314, 53);
			} else {
				this.add(imageCheckPreviewUp, 314, 53);
			}

			// The arrows come back in their disabled form, and setRange enables them.
			this.add(imagePlusDisabled, 300, 90);
			this.add(imageMinusDisabled, 10, 90);
			this.add(cRange, 120, 90);

			this.add(cSelectCategory, 400, 10);
			this.add(cLinkList, 10, 170);
			this.add(imageExpandUp, 255, 90);
		} else {
			// Members get the ownership row at y 90 below the detail row, and the paging row at y
			// 130.
			this.add(cCheckMe, 90, 90);
			this.add(cCheckFriend, 200, 90);
			this.add(cCheckAll, 310, 90);
			this.add(cCheckDescription, 90, 50);
			this.add(cCheckComments, 200, 50);
			this.add(cCheckPreview, 310, 50);
			this.add(labelLists, 14, 85);
			if (bMe) {
				this.add(imageCheckMeDown, 94, 93);
			} else {
				this.add(imageCheckMeUp, 94, 93);
			}
			if (bFriend) {
				this.add(imageCheckFriendDown, 204, 93);
			} else {
				this.add(imageCheckFriendUp, 204, 93);
			}
			if (bAll) {
				this.add(imageCheckAllDown, 314, 93);
			} else {
				this.add(imageCheckAllUp, 314, 93);
			}
			if (bDescription) {
				this.add(imageCheckDescriptionDown, 94, 53);
			} else {
				this.add(imageCheckDescriptionUp, 94, 53);
			}
			if (bComments) {
				this.add(imageCheckCommentsDown, 204, 53);
			} else {
				this.add(imageCheckCommentsUp, 204, 53);
			}
			if (bPreview) {
				this.add(imageCheckPreviewDown, 314, 53);
			} else {
				this.add(imageCheckPreviewUp, 314, 53);
			}

			this.add(imagePlusDisabled, 300, 130);
			this.add(imageMinusDisabled, 10, 130);
			this.add(cRange, 120, 130);

			this.add(cSelectCategory, 400, 10);
			this.add(cLinkList, 10, 170);
			this.add(imageExpandUp, 255, 130);
		}

		// The query reads the text box, so a placeholder becomes no keywords, and it uses the
		// offset zeroed above.
		this.sendQueryLinks(iStart, iRANGE, cTextSearch.getText(),
				cSelectCategory.getCategory(), cCheckMe.getValue(),
				cCheckFriend.getValue(), cCheckAll.getValue());
	}

	/**
	 * Counts the checked detail options from 0 to 3; with comments and images checked and
	 * description cleared it returns 2.
	 */
	public int getPreviews() {
		int iReturn = 0;
		if (cCheckComments.getValue()) {
			iReturn++;
		}
		if (cCheckDescription.getValue()) {
			iReturn++;
		}
		if (cCheckPreview.getValue()) {
			iReturn++;
		}
		return iReturn;
	}

	/**
	 * Detail flags are read live from the checkboxes.
	 */
	public boolean showComments() {
		return cCheckComments.getValue();

	}

	public boolean showDescription() {
		return cCheckDescription.getValue();
	}

	public boolean showImage() {
		return cCheckPreview.getValue();
	}

	/**
	 * Replaces the text without touching its colour or sending a query; text equal to the
	 * placeholder is treated as empty when queried.
	 */
	public void setSearch(String sText) {
		this.cTextSearch.setText(sText);

	}

	/**
	 * Clears the placeholder and darkens the text only while the box still shows it, so typed text
	 * survives refocusing.
	 */
	@Override
	public void onFocus(FocusEvent cEvent) {
		Object cTemp = cEvent.getSource();

		if (cTemp == cTextSearch && cTextSearch.getText().equals(" Search ")) {
			cTextSearch.setText("");
			cTextSearch.getElement().getStyle().setColor("#000000");
		}
	}

	/**
	 * An empty box gets the placeholder and grey colour back and the suggestions are hidden; a box
	 * with text keeps both.
	 */
	@Override
	public void onBlur(BlurEvent cEvent) {
		Object cTemp = cEvent.getSource();

		if (cTemp == cTextSearch && cTextSearch.getText().equals("")) {
			cKeywords.hide();
			cTextSearch.setText(" Search ");
			cTextSearch.getElement().getStyle().setColor("#888888");
		}

	}

	/**
	 * Swaps an idle image for its hover form at the same spot. For search, expand and the arrows
	 * the hover form is a PushButton whose row follows the guest layout; for checks it is the Over
	 * image of the same checked state.
	 */
	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();

		if (cTemp == imageSearchUp) {
			this.remove(imageSearchUp);
			// The search row does not move between layouts, so the button always sits at (300,
			// 10).
			this.add(cSearch, 300, 10);
		} else if (cTemp == imageExpandUp) {
			this.remove(imageExpandUp);
			// Expand moves with the paging row: y 90 for guests, y 130 for members.
			if (cHome.isGuest()) {
				this.add(cExpand, 255, 90);
			} else {
				this.add(cExpand, 255, 130);
			}
		} else if (cTemp == imagePlusUp) {
			this.remove(imagePlusUp);
			if (cHome.isGuest()) {
				this.add(buttonPlus, 300, 90);
			} else {
				this.add(buttonPlus, 300, 130);
			}
		} else if (cTemp == imageMinusUp) {
			this.remove(imageMinusUp);
			if (cHome.isGuest()) {
				this.add(buttonMinus, 10, 90);
			} else {
				this.add(buttonMinus, 10, 130);
			}

		} else if (cTemp == imageCheckMeUp) {
			this.remove(imageCheckMeUp);
			this.add(imageCheckMeUpOver, 94, 93);
		} else if (cTemp == imageCheckFriendUp) {
			this.remove(imageCheckFriendUp);
			this.add(imageCheckFriendUpOver, 204, 93);
		} else if (cTemp == imageCheckAllUp) {
			this.remove(imageCheckAllUp);
			this.add(imageCheckAllUpOver, 314, 93);
		} else if (cTemp == imageCheckDescriptionUp) {
			this.remove(imageCheckDescriptionUp);
			this.add(imageCheckDescriptionUpOver, 94, 53);
		} else if (cTemp == imageCheckCommentsUp) {
			this.remove(imageCheckCommentsUp);
			this.add(imageCheckCommentsUpOver, 204, 53);
		} else if (cTemp == imageCheckPreviewUp) {
			this.remove(imageCheckPreviewUp);
			this.add(imageCheckPreviewUpOver, 314, 53);

			// Down
		} else if (cTemp == imageCheckMeDown) {
			this.remove(imageCheckMeDown);
			this.add(imageCheckMeDownOver, 94, 93);
		} else if (cTemp == imageCheckFriendDown) {
			this.remove(imageCheckFriendDown);
			this.add(imageCheckFriendDownOver, 204, 93);
		} else if (cTemp == imageCheckAllDown) {
			this.remove(imageCheckAllDown);
			this.add(imageCheckAllDownOver, 314, 93);
		} else if (cTemp == imageCheckDescriptionDown) {
			this.remove(imageCheckDescriptionDown);
			this.add(imageCheckDescriptionDownOver, 94, 53);
		} else if (cTemp == imageCheckCommentsDown) {
			this.remove(imageCheckCommentsDown);
			this.add(imageCheckCommentsDownOver, 204, 53);
		} else if (cTemp == imageCheckPreviewDown) {
			this.remove(imageCheckPreviewDown);
			this.add(imageCheckPreviewDownOver, 314, 53);
		}

	}

	/**
	 * Reverses onMouseOver: the button or Over image leaves and its idle image returns to the same
	 * coordinates.
	 */
	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		Object cTemp = cEvent.getSource();

		if (cTemp == cSearch) {
			this.remove(cSearch);
			this.add(imageSearchUp, 300, 10);
		} else if (cTemp == cExpand) {
			this.remove(cExpand);
			if (cHome.isGuest()) {
				this.add(imageExpandUp, 255, 90);
			} else {
				this.add(imageExpandUp, 255, 130);
			}
		} else if (cTemp == buttonPlus) {
			this.remove(buttonPlus);
			if (cHome.isGuest()) {
				this.add(imagePlusUp, 300, 90);
			} else {

				this.add(imagePlusUp, 300, 130);
			}
		} else if (cTemp == buttonMinus) {
			this.remove(buttonMinus);
			if (cHome.isGuest()) {
				this.add(imageMinusUp, 10, 90);
			} else {

				this.add(imageMinusUp, 10, 130);
			}
		} else if (cTemp == imageCheckMeUpOver) {
			this.remove(imageCheckMeUpOver);
			this.add(imageCheckMeUp, 94, 93);
		} else if (cTemp == imageCheckFriendUpOver) {
			this.remove(imageCheckFriendUpOver);
			this.add(imageCheckFriendUp, 204, 93);
		} else if (cTemp == imageCheckAllUpOver) {
			this.remove(imageCheckAllUpOver);
			this.add(imageCheckAllUp, 314, 93);
		} else if (cTemp == imageCheckDescriptionUpOver) {
			this.remove(imageCheckDescriptionUpOver);
			this.add(imageCheckDescriptionUp, 94, 53);
		} else if (cTemp == imageCheckCommentsUpOver) {
			this.remove(imageCheckCommentsUpOver);
			this.add(imageCheckCommentsUp, 204, 53);
		} else if (cTemp == imageCheckPreviewUpOver) {
			this.remove(imageCheckPreviewUpOver);
			this.add(imageCheckPreviewUp, 314, 53);

			// Down
		} else if (cTemp == imageCheckMeDownOver) {
			this.remove(imageCheckMeDownOver);
			this.add(imageCheckMeDown, 94, 93);
		} else if (cTemp == imageCheckFriendDownOver) {
			this.remove(imageCheckFriendDownOver);
			this.add(imageCheckFriendDown, 204, 93);
		} else if (cTemp == imageCheckAllDownOver) {
			this.remove(imageCheckAllDownOver);
			this.add(imageCheckAllDown, 314, 93);
		} else if (cTemp == imageCheckDescriptionDownOver) {
			this.remove(imageCheckDescriptionDownOver);
			this.add(imageCheckDescriptionDown, 94, 53);
		} else if (cTemp == imageCheckCommentsDownOver) {
			this.remove(imageCheckCommentsDownOver);
			this.add(imageCheckCommentsDown, 204, 53);
		} else if (cTemp == imageCheckPreviewDownOver) {
			this.remove(imageCheckPreviewDownOver);
			this.add(imageCheckPreviewDown, 314, 53);
		}

	}

	/**
	 * Printable keys accepted by Home.isKeyAllowed, and Tab, schedule a suggestion lookup, and
	 * Enter runs the search from offset 0. Any other key, including accepted keys pressed with
	 * Alt, Control or Meta, is blocked with preventDefault.
	 */
	@Override
	public void onKeyPress(KeyPressEvent cEvent) {
		if (!cEvent.isAltKeyDown() && !cEvent.isControlKeyDown()
				&& !cEvent.isMetaKeyDown()
				&& Home.isKeyAllowed(cEvent.getCharCode(),
                        Home.acSearchSpecialChars)) {
			scheduleGetKeywords();
		} else if (cEvent.getCharCode() == '\t') {
			scheduleGetKeywords();
		}
		else if (cEvent.getCharCode() == '\n' || cEvent.getCharCode() == '\r') {
			// Enter starts over at the first page and closes the suggestions before querying;
			// preventDefault stops the key from acting further in the browser.
			iStart = 0;
			cKeywords.hide();
			sendQueryLinks(iStart, iRANGE, cTextSearch.getText(),
					cSelectCategory.getCategory(), cCheckMe.getValue(),
					cCheckFriend.getValue(), cCheckAll.getValue());
			cEvent.preventDefault();
		} else {
			// Blocking the event keeps characters outside the accepted set out of the box.
			cEvent.preventDefault();
		}

	}

	/**
	 * Item values are 1-based first positions, so subtracting one gives the offset: the item
	 * "11-20 /25" has value "11" and asks for offset 10. The field iStart is left as it is and
	 * only moves when setRange is called.
	 */
	@Override
	public void onChange(ChangeEvent cEvent) {

		int iBegin = Integer.parseInt(cRange.getValue(cRange.getSelectedIndex())) - 1;
		sendQueryLinks(iBegin, iRANGE, cTextSearch.getText(),
				cSelectCategory.getCategory(), cCheckMe.getValue(),
				cCheckFriend.getValue(), cCheckAll.getValue());

	}

	/**
	 * Search restarts at offset 0, expand focuses the range list, the detail checkboxes refresh
	 * the list's details, and the arrows page by 10 within bounds. Every other source, including
	 * the three ownership checkboxes and the Over check images, falls to the last branch, which
	 * flips the image and value where one matches and re-queries at the current offset.
	 */
	@Override
	public void onClick(ClickEvent cEvent) {
		Object cTemp = cEvent.getSource();

		if (cTemp == cSearch) {
			iStart = 0;
			sendQueryLinks(iStart, iRANGE, cTextSearch.getText(),
					cSelectCategory.getCategory(), cCheckMe.getValue(),
					cCheckFriend.getValue(), cCheckAll.getValue());
		} else if (cTemp == cExpand) {
			cRange.setFocus(true);
		} else if (cTemp == cCheckComments || cTemp == cCheckDescription
				|| cTemp == cCheckPreview) {
			// Only the list's details are refreshed; this branch sends no query.
			cLinkList.setDetails();
		} else if (cTemp == buttonPlus) {
			// Next page only if one exists: at offset 10 of 25, 20 < 25 sends offset 20, while at
			// offset 20, 30 < 25 fails.
			if (iStart + iRANGE < iTotalRange) {
				sendQueryLinks(iStart + iRANGE, iRANGE, cTextSearch.getText(),
						cSelectCategory.getCategory(), cCheckMe.getValue(),
						cCheckFriend.getValue(), cCheckAll.getValue());
			}
		} else if (cTemp == buttonMinus) {
			// Previous page only from a positive offset; at offset 10 this asks for offset 0.
			if (iStart > 0) {
				sendQueryLinks(iStart - iRANGE, iRANGE, cTextSearch.getText(),
						cSelectCategory.getCategory(), cCheckMe.getValue(),
						cCheckFriend.getValue(), cCheckAll.getValue());
			}

		} else {
			// The pointer is still on the image, so a click on an unchecked hover image shows the
			// checked hover image and sets the value to true.
			if (cTemp == imageCheckMeUpOver) {
				this.remove(imageCheckMeUpOver);
				this.add(imageCheckMeDownOver, 94, 93);
				cCheckMe.setValue(true);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckFriendUpOver) {
				this.remove(imageCheckFriendUpOver);
				this.add(imageCheckFriendDownOver, 204, 93);
				cCheckFriend.setValue(true);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckAllUpOver) {
				this.remove(imageCheckAllUpOver);
				this.add(imageCheckAllDownOver, 314, 93);
				cCheckAll.setValue(true);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckDescriptionUpOver) {
				this.remove(imageCheckDescriptionUpOver);
				this.add(imageCheckDescriptionDownOver, 94, 53);
				cCheckDescription.setValue(true);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckCommentsUpOver) {
				this.remove(imageCheckCommentsUpOver);
				this.add(imageCheckCommentsDownOver, 204, 53);
				cCheckComments.setValue(true);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckPreviewUpOver) {
				this.remove(imageCheckPreviewUpOver);
				this.add(imageCheckPreviewDownOver, 314, 53);
				cCheckPreview.setValue(true);
				cLinkList.resetDetails();

				// Down
			} else if (cTemp == imageCheckMeDownOver) {
				// A click on a checked hover image turns it into the unchecked hover image and
				// clears the value.
				this.remove(imageCheckMeDownOver);
				this.add(imageCheckMeUpOver, 94, 93);
				cCheckMe.setValue(false);
			} else if (cTemp == imageCheckFriendDownOver) {
				this.remove(imageCheckFriendDownOver);
				this.add(imageCheckFriendUpOver, 204, 93);
				cCheckFriend.setValue(false);
			} else if (cTemp == imageCheckAllDownOver) {
				this.remove(imageCheckAllDownOver);
				this.add(imageCheckAllUpOver, 314, 93);
				cCheckAll.setValue(false);
			} else if (cTemp == imageCheckDescriptionDownOver) {
				this.remove(imageCheckDescriptionDownOver);
				this.add(imageCheckDescriptionUpOver, 94, 53);
				cCheckDescription.setValue(false);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckCommentsDownOver) {
				this.remove(imageCheckCommentsDownOver);
				this.add(imageCheckCommentsUpOver, 204, 53);
				cCheckComments.setValue(false);
				cLinkList.resetDetails();
			} else if (cTemp == imageCheckPreviewDownOver) {
				this.remove(imageCheckPreviewDownOver);
				this.add(imageCheckPreviewUpOver, 314, 53);
				cCheckPreview.setValue(false);
				cLinkList.resetDetails();

			}
			// Re-queries at the current page so the changed flags take effect.
			sendQueryLinks(iStart, iRANGE, cTextSearch.getText(),
					cSelectCategory.getCategory(), cCheckMe.getValue(),
					cCheckFriend.getValue(), cCheckAll.getValue());
		}

	}

	/**
	 * Ignores iID and reads the category back from SelectCategory, then queries at the current
	 * offset.
	 */
	@Override
	public void changedCategory(int iID) {
		sendQueryLinks(iStart, iRANGE, cTextSearch.getText(),
				cSelectCategory.getCategory(), cCheckMe.getValue(),
				cCheckFriend.getValue(), cCheckAll.getValue());

	}

	/**
	 * Posts the raw text box contents to GetKeywords with Keywords as the response callback. It
	 * then places the box 10 px right of and 90 px below the panel's top-left corner in page
	 * coordinates. A send failure is shown in an alert.
	 */
	public void sendGetKeywords() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				GWT.getHostPageBaseURL() + "GetKeywords");
		try {
			builder.sendRequest(cTextSearch.getText(), cKeywords);
		} catch (RequestException e) {
			Window.alert("Send Error in AddComment: \n" + e.toString());
		}
		cKeywords.setPosition(
				this.getElement().getAbsoluteLeft() + 10,
				this.getElement().getAbsoluteTop() + 80 + 10);

	}

	/**
	 * Each call starts its own 200 ms timer and none cancels an earlier one, so three quick keys
	 * send three requests. The delay lets the pressed key reach the text box before its text is
	 * read.
	 */
	public void scheduleGetKeywords() {
		Timer t = new Timer() {
			@Override
			public void run() {
				sendGetKeywords();
			}
		};
		t.schedule(200);
	}

	/**
	 * Splits the text at spaces into keywords and posts them, one value per line, to GetLinkSearch
	 * along with the paging and filter values; LinkList handles the answer. For category 3, offset
	 * 0 and "red car" with all flags true, the body is 3, 0, 10, true, true, true, 2, red, car on
	 * separate lines.
	 */
	public void sendQueryLinks(int iStart, int iLength, String sSearchField,
			int iCategory, boolean bMe, boolean bFriend, boolean bAll) {
		ArrayList<String> asKeywords = new ArrayList<String>();

		// The placeholder counts as no text, giving a keyword count of 0.
		if (sSearchField.equals(" Search ")) {
			sSearchField = "";
		}
		// Each space ends a keyword, so two spaces in a row add an empty keyword and a leading
		// space adds one at the front.
		while (sSearchField.contains(" ")) {
			asKeywords.add(sSearchField.substring(0, sSearchField.indexOf(" ")));
			sSearchField = sSearchField.substring(sSearchField.indexOf(" ") + 1);
		}
		// A trailing space leaves nothing here, so no empty last keyword is added.
		if (sSearchField.length() > 0) {
			asKeywords.add(sSearchField);
		}

		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				GWT.getHostPageBaseURL() + "GetLinkSearch");
		// The parameter iStart is sent, not the field; callers pass the offset they want.
		String sTemp = "" + iCategory + "\n" + iStart + "\n" + iLength + "\n"
				+ bMe + "\n" + bFriend + "\n" + bAll + "\n" + asKeywords.size();
		for (int i = 0; i < asKeywords.size(); i++) {
			sTemp += "\n" + asKeywords.get(i);
		}
		try {
			builder.sendRequest(sTemp, cLinkList);
		} catch (RequestException e) {
			Window.alert("Send Error: \n" + e.toString());
		}
	}

	/**
	 * Rebuilds the range list with one item per 10 results, labelled first-last /total and valued
	 * by the 1-based first position, then selects the item whose value is iStart + 1. For a total
	 * of 25 the items are 1-10, 11-20 and 21-25, valued 1, 11 and 21, and with iStart 10 the
	 * second one is selected. A total of 0 leaves the list empty.
	 */
	public void setListBox(int iStart, int iTotalRange) {
		cRange.clear();
		for (int i = 1; i <= iTotalRange; i += iRANGE) {
			// When a further position lies past this page (i + 10 <= total) the item shows a full
			// 10; otherwise it ends at the total, which for a total of 20 also gives 11-20.
			if (i + iRANGE <= iTotalRange) {
				cRange.addItem("" + (i) + "-" + (i + iRANGE - 1) + " /"
						+ iTotalRange, "" + (i));
			} else {
				cRange.addItem("" + (i) + "-" + iTotalRange + " /"
						+ iTotalRange, "" + (i));
			}
		}
		// An offset that is not a multiple of 10 matches no item, so nothing here changes the
		// selection.
		for (int i = 0; i < cRange.getItemCount(); i++) {
			if (cRange.getValue(i).equals("" + (iStart + 1))) {
				cRange.setSelectedIndex(i);
			}
		}

	}

	/**
	 * Stores the offset and total for paging, rebuilds the range list, and shows the arrows. Both
	 * start active, then plus is disabled for an empty result or the last page and minus for the
	 * first page. With offset 20 of 25, 31 > 25 disables plus and 20 >= 10 leaves minus active.
	 */
	public void setRange(int iStart, int iTotalRange) {
		this.iStart = iStart;
		this.iTotalRange = iTotalRange;

		// Any hover button is removed too, so the arrows are rebuilt from a known state.
		this.remove(imagePlusDisabled);
		this.remove(buttonPlus);

		if (cHome.isGuest()) {
			this.add(imagePlusUp, 300, 90);
		} else {

			this.add(imagePlusUp, 300, 130);
		}

		this.remove(imageMinusDisabled);
		this.remove(buttonMinus);
		if (cHome.isGuest()) {
			this.add(imageMinusUp, 10, 90);
		} else {
			this.add(imageMinusUp, 10, 130);
		}
		this.setListBox(iStart, iTotalRange);

		// An empty result disables both arrows.
		if (iTotalRange == 0) {
			this.remove(imagePlusUp);
			if (cHome.isGuest()) {
				this.add(imagePlusDisabled, 300, 90);
			} else {

				this.add(imagePlusDisabled, 300, 130);
			}

			this.remove(imageMinusUp);
			if (cHome.isGuest()) {
				this.add(imageMinusDisabled, 10, 90);
			} else {
				this.add(imageMinusDisabled, 10, 130);
			}
		} else if (iStart + 1 + iRANGE > iTotalRange) {
			// Last page: offset 10 of 20 gives 21 > 20, so plus is disabled, while offset 10 of 21
			// leaves it active.
			this.remove(imagePlusUp);
			if (cHome.isGuest()) {
				this.add(imagePlusDisabled, 300, 90);
			} else {

				this.add(imagePlusDisabled, 300, 130);
			}
		}
		// Any offset below 10 is the first page, so minus is disabled.
		if (iStart < iRANGE) {
			this.remove(imageMinusUp);
			if (cHome.isGuest()) {
				this.add(imageMinusDisabled, 10, 90);
			} else {

				this.add(imageMinusDisabled, 10, 130);
			}
		}

	}

	/**
	 * Writes each source's count into the tooltips of its checkbox and all four of its images, so
	 * the count shows whichever image is displayed. This replaces the checkbox tooltips set in the
	 * constructor; for iMe 12 the tooltip reads Contains 12 Elements.
	 */
	public void setParts(int iMe, int iFriend, int iOther) {
		this.cCheckMe.setTitle("Contains " + iMe + " Elements");
		this.imageCheckMeDown.setTitle("Contains " + iMe + " Elements");
		this.imageCheckMeUp.setTitle("Contains " + iMe + " Elements");
		this.imageCheckMeDownOver.setTitle("Contains " + iMe + " Elements");
		this.imageCheckMeUpOver.setTitle("Contains " + iMe + " Elements");

		this.cCheckFriend.setTitle("Contains " + iFriend + " Elements");
		this.imageCheckFriendDown.setTitle("Contains " + iFriend + " Elements");
		this.imageCheckFriendUp.setTitle("Contains " + iFriend + " Elements");
		this.imageCheckFriendDownOver
				.setTitle("Contains " + iFriend + " Elements");
		this.imageCheckFriendUpOver.setTitle("Contains " + iFriend
				+ " Elements");

		this.cCheckAll.setTitle("Contains " + iOther + " Elements");
		this.imageCheckAllDown.setTitle("Contains " + iOther + " Elements");
		this.imageCheckAllUp.setTitle("Contains " + iOther + " Elements");
		this.imageCheckAllDownOver.setTitle("Contains " + iOther + " Elements");
		this.imageCheckAllUpOver.setTitle("Contains " + iOther + " Elements");

	}
}
