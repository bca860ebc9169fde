/*
 * Builds a panel with a "Friends" title above a scrollable tree of five category nodes (public,
 * friends, private, ignored, removed), and lists friend entries as FriendElement children under
 * them. Each category header is one of four images, chosen by whether the node is expanded and
 * whether the mouse is over it. The mouse, click, open and close handlers swap these images and
 * register or unregister the matching drop controller with the shared dragController. When
 * bMoveable is set, friend labels can be dragged onto a header, and dropped turns the receiving
 * controller into a Home type and posts the name and type to SetFriend. A SetFriend reply makes
 * UserDetails or PersonalDetails fetch the friend list again.
 */
package org.solratix.client;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

/**
 * One object serves as panel, HTTP callback and handler for every image and tree event, so each
 * handler tells its sources apart by identity comparison against the fields below.
 */
public class FriendGroup extends AbsolutePanel implements RequestCallback, MouseOverHandler, MouseOutHandler, ClickHandler, OpenHandler<TreeItem>, CloseHandler<TreeItem>
	{

	// Constants
	public static final int iSPACE_TOP = 40;
	/**
	 * Subtracted from the panel width to get the width handed to each FriendElement, both in the
	 * constructor and in setSize.
	 */
	public static final int iWIDTH_TREE = 70;
	/**
	 * Scrollbar allowance, subtracted from both the friend width and the inner scroll panel width.
	 */
	public static final int iWIDTH_SCROLL = 20;
	/**
	 * Fixed height passed to every FriendElement created by addFriend.
	 */
	public static final int iHEIGHT_FRIEND = 50;

	// Objects
	private Tree treeFriends;
	/**
	 * The five category nodes; friends are added only as their children, and reset decides which
	 * of them are visible.
	 */
	private TreeItem itemPublic;
	private TreeItem itemFriends;
	private TreeItem itemPrivate;
	private TreeItem itemIgnored;
	private TreeItem itemRemoved;
	/**
	 * These five controllers wrap the collapsed ("Up") header images and map to a Home type in
	 * dropped; they are the ones registered at construction, because every node starts collapsed.
	 */
	private DropController contrPublic;
	private DropController contrFriends;
	private DropController contrPrivate;
	private DropController contrIgnored;
	private DropController contrRemoved;
	/**
	 * Counterparts that wrap the expanded ("Down") header images; onOpen registers them in place
	 * of the collapsed ones, and dropped maps each to the same type as its collapsed twin.
	 */
	private DropController contrPublicDown;
	private DropController contrFriendsDown;
	private DropController contrPrivateDown;
	private DropController contrIgnoredDown;
	private DropController contrRemovedDown;
	private Home cHome;
	private int iWidthFriend;
	/**
	 * When false, labels are never made draggable and addFriend files normal, friend and private
	 * entries all under the public node.
	 */
	private boolean bMoveable;
	/**
	 * Every FriendElement added since the last clearTree, kept so setSize and setGuest can reach
	 * all of them and dropped can map a dragged label back to a name.
	 */
	private ArrayList<FriendElement> cTempFriends; 
	/**
	 * With the panel itself as boundary and false as the second argument, gwt-dnd keeps drags
	 * inside this panel and does not accept drops on the panel itself, only on registered drop
	 * controllers.
	 */
	private PickupDragController dragController;
	/**
	 * At most one of these two needs to be set; onResponseReceived tries cUserDetails first and
	 * falls back to cPersonalDetails.
	 */
	private UserDetails cUserDetails;
	private PersonalDetails cPersonalDetails;
	private ScrollPanel panelIntern;
	/**
	 * Each category has four header images: Up (collapsed), UpOver (collapsed and hovered), Down
	 * (expanded) and DownOver (expanded and hovered). Only the plain images get mouse-over
	 * handlers, and only the Over images get mouse-out and click handlers, so hovering is what
	 * makes a header clickable.
	 */
	private Image imagePublicUp;
	private Image imagePublicUpOver;
	private Image imagePublicDown;
	private Image imagePublicDownOver;
	private Image imageFriendsUp;
	private Image imageFriendsUpOver;
	private Image imageFriendsDown;
	private Image imageFriendsDownOver;
	private Image imagePrivateUp;
	private Image imagePrivateUpOver;
	private Image imagePrivateDown;
	private Image imagePrivateDownOver;
	private Image imageIgnoredUp;
	private Image imageIgnoredUpOver;
	private Image imageIgnoredDown;
	private Image imageIgnoredDownOver;
	private Image imageDeleteUp;
	private Image imageDeleteUpOver;
	private Image imageDeleteDown;
	private Image imageDeleteDownOver;
	private Label labelTitle;
	
	
	/*----------------------------------------------- Constructor -------------------------------------------------*/
	public FriendGroup(Home cHome, UserDetails cUserDetails, PersonalDetails cPersonalDetails, int iWidth, int iHeight, int iStatus, boolean bMoveable)
		{
		this.cHome = cHome;
		this.bMoveable = bMoveable;
		this.cUserDetails = cUserDetails;
		this.cPersonalDetails = cPersonalDetails;
		// Example: iWidth 400 gives 400 - 70 - 10 - 20 = 300 pixels for each friend entry.
		iWidthFriend = iWidth - iWIDTH_TREE - 10 - iWIDTH_SCROLL;
	
		// The outer panel is 20 pixels narrower and 15 shorter than requested; with 400 by 600 it
		// becomes 380 by 585.
		getElement().getStyle().setWidth(iWidth - 10 - 10, Style.Unit.PX);	
		getElement().getStyle().setHeight(iHeight - 10 - 5, Style.Unit.PX);	
		getElement().getStyle().setBackgroundColor("#eeeeee");	
		getElement().getStyle().setBorderColor("#202020");	
		getElement().getStyle().setBorderWidth(0, Style.Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

		imagePublicUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPublicUp.PNG");
		imagePublicUp.addMouseOverHandler(this);
		imagePublicUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPublicUpOver.PNG");
		imagePublicUpOver.addMouseOutHandler(this);
		imagePublicUpOver.addClickHandler(this);
		imagePublicDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPublicDownOver.PNG");
		imagePublicDownOver.addMouseOutHandler(this);
		imagePublicDownOver.addClickHandler(this);
		imagePublicDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPublicDown.PNG");
		imagePublicDown.addMouseOverHandler(this);
		imageFriendsUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NListFriendsOnlyUp.PNG");
		imageFriendsUp.addMouseOverHandler(this);
		imageFriendsUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListFriendsOnlyUpOver.PNG");
		imageFriendsUpOver.addMouseOutHandler(this);
		imageFriendsUpOver.addClickHandler(this);
		imageFriendsDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListFriendsOnlyDownOver.PNG");
		imageFriendsDownOver.addMouseOutHandler(this);
		imageFriendsDownOver.addClickHandler(this);
		imageFriendsDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NListFriendsOnlyDown.PNG");
		imageFriendsDown.addMouseOverHandler(this);
		imagePrivateUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPrivateUp.PNG");
		imagePrivateUp.addMouseOverHandler(this);
		imagePrivateUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPrivateUpOver.PNG");
		imagePrivateUpOver.addMouseOutHandler(this);
		imagePrivateUpOver.addClickHandler(this);
		imagePrivateDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPrivateDownOver.PNG");
		imagePrivateDownOver.addMouseOutHandler(this);
		imagePrivateDownOver.addClickHandler(this);
		imagePrivateDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NListPrivateDown.PNG");
		imagePrivateDown.addMouseOverHandler(this);
		imageIgnoredUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NListIgnoredUp.PNG");
		imageIgnoredUp.addMouseOverHandler(this);
		imageIgnoredUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListIgnoredUpOver.PNG");
		imageIgnoredUpOver.addMouseOutHandler(this);
		imageIgnoredUpOver.addClickHandler(this);
		imageIgnoredDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListIgnoredDownOver.PNG");
		imageIgnoredDownOver.addMouseOutHandler(this);
		imageIgnoredDownOver.addClickHandler(this);
		imageIgnoredDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NListIgnoredDown.PNG");
		imageIgnoredDown.addMouseOverHandler(this);
		imageDeleteUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NListRemoveUp.PNG");
		imageDeleteUp.addMouseOverHandler(this);
		imageDeleteUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListRemoveUpOver.PNG");
		imageDeleteUpOver.addMouseOutHandler(this);
		imageDeleteUpOver.addClickHandler(this);
		imageDeleteDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NListRemoveDownOver.PNG");
		imageDeleteDownOver.addMouseOutHandler(this);
		imageDeleteDownOver.addClickHandler(this);
		imageDeleteDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NListRemoveDown.PNG");
		imageDeleteDown.addMouseOverHandler(this);
		
		// The tree items are created with the collapsed image, matching the collapsed controllers
		// registered next.
		dragController = new PickupDragController(this, false);
		itemPublic = new TreeItem(imagePublicUp);
		itemFriends = new TreeItem(imageFriendsUp);
		itemPrivate = new TreeItem(imagePrivateUp);
		itemIgnored = new TreeItem(imageIgnoredUp);
		itemRemoved = new TreeItem(imageDeleteUp);
		contrPublic = new DropController(imagePublicUp, null, this, null);
		dragController.registerDropController(contrPublic);
		contrFriends = new DropController(imageFriendsUp, null, this, null);
		dragController.registerDropController(contrFriends);
		contrPrivate = new DropController(imagePrivateUp, null, this, null);
		dragController.registerDropController(contrPrivate);
		contrIgnored = new DropController(imageIgnoredUp, null, this, null);
		dragController.registerDropController(contrIgnored);
		contrRemoved = new DropController(imageDeleteUp, null, this, null);
		dragController.registerDropController(contrRemoved);
		// The expanded controllers are built now but left unregistered until their node is opened.
		contrPublicDown = new DropController(imagePublicDown, null, this, null);
		contrFriendsDown = new DropController(imageFriendsDown, null, this, null);
		contrPrivateDown = new DropController(imagePrivateDown, null, this, null);
		contrIgnoredDown = new DropController(imageIgnoredDown, null, this, null);
		contrRemovedDown = new DropController(imageDeleteDown, null, this, null);
		
		treeFriends = new Tree();
		treeFriends.addItem(itemPublic);
		treeFriends.addItem(itemFriends);
		treeFriends.addItem(itemPrivate);
		treeFriends.addItem(itemIgnored);
		treeFriends.addItem(itemRemoved);
		// Opening and closing a node through the tree's own toggle reaches onOpen and onClose,
		// which keep header image and registered controller in step.
		treeFriends.addOpenHandler(this);
		treeFriends.addCloseHandler(this);
		
		panelIntern = new ScrollPanel();
		// With 400 by 600, the scroll area is 400 - 42 = 358 pixels wide and 600 - 15 - 40 - 40 =
		// 505 high, placed 50 pixels from the top below the title.
		panelIntern.getElement().getStyle().setWidth(iWidth - iWIDTH_SCROLL - 10 - 10 - 2, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setHeight(iHeight - 10 - 5 - iSPACE_TOP - 40, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setBackgroundColor("#eeeeee");	
		panelIntern.getElement().getStyle().setBorderColor("#202020");	
		panelIntern.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		panelIntern.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		panelIntern.getElement().getStyle().setPaddingTop(10, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setPaddingLeft(10, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setPaddingBottom(5, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setPaddingRight(10, Style.Unit.PX);
		panelIntern.add(treeFriends);
		add(panelIntern, 0, 50);
		
		labelTitle = new Label("Friends");
		labelTitle.getElement().getStyle().setHeight(32, Style.Unit.PX);
		labelTitle.getElement().getStyle().setFontSize(32, Style.Unit.PX);
		labelTitle.getElement().getStyle().setVerticalAlign(15, Style.Unit.PX);
		labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelTitle.getElement().getStyle().setColor("#000000");
		add(labelTitle, 10, 10);
		
		// The list is created before reset runs, since reset calls clearTree, which clears this
		// list.
		cTempFriends = new ArrayList<FriendElement>();
		
		// Sets which category nodes are visible for the given status, after creating an empty
		// tree.
		reset(iStatus);
		}


	/*------------------------------------------ reset ------------------------------------------*/
	public void reset(int iStatus)
		{
		// Removes all friend entries first, then hides every node so the switch below only needs
		// to turn nodes on.
		clearTree();
		itemPublic.setVisible(false);
		itemFriends.setVisible(false);
		itemPrivate.setVisible(false);
		itemIgnored.setVisible(false);
		itemRemoved.setVisible(false);
		
		// The cases fall through on purpose, so each status shows its own nodes plus all of those
		// below it: private shows all five, friend shows friends, public and ignored, normal shows
		// public and ignored, ignored shows only ignored, and any other value leaves every node
		// hidden.
		switch(iStatus)
			{
			case Home.iTYPE_PRIVATE:
				itemPrivate.setVisible(true);
				itemRemoved.setVisible(true);
				// Fallthrough
			case Home.iTYPE_FRIEND:
				itemFriends.setVisible(true);
				// Fallthrough
			case Home.iTYPE_NORMAL:
				itemPublic.setVisible(true);
				// Fallthrough
			case Home.iTYPE_IGNORED:
				itemIgnored.setVisible(true);
				break;
			default:
			}
		}

	
	/*------------------------------------------ clearTree ------------------------------------------*/
	public void clearTree()
		{
		// Drops the tracked elements together with the tree children, so later resizes, guest
		// changes and drop lookups no longer see the old entries.
		cTempFriends.clear();
		itemPublic.removeItems();
		itemFriends.removeItems();
		itemPrivate.removeItems();
		itemIgnored.removeItems();
		itemRemoved.removeItems();
		}
	
	
	/*------------------------------------------ onOpen ------------------------------------------*/
	public void onOpen(OpenEvent<TreeItem> cEvent)
		{
		// Fired when a node expands: the header switches to its expanded image and the collapsed
		// controller is replaced by the expanded one, so a drop on the new image still resolves to
		// the same category.
		Object cTemp =  cEvent.getTarget();
		
		if(cTemp == itemPublic)
			{
			itemPublic.setWidget(imagePublicDown);
			dragController.unregisterDropController(contrPublic);
			dragController.registerDropController(contrPublicDown);
			}
		
		else if(cTemp == itemFriends)
			{
			itemFriends.setWidget(imageFriendsDown);
			dragController.unregisterDropController(contrFriends);
			dragController.registerDropController(contrFriendsDown);
			}
			
		else if(cTemp == itemPrivate)
			{
			itemPrivate.setWidget(imagePrivateDown);
			dragController.unregisterDropController(contrPrivate);
			dragController.registerDropController(contrPrivateDown);
			}
			
		else if(cTemp == itemIgnored)
			{
			itemIgnored.setWidget(imageIgnoredDown);
			dragController.unregisterDropController(contrIgnored);
			dragController.registerDropController(contrIgnoredDown);
			}

		else if(cTemp == itemRemoved)
			{
			itemRemoved.setWidget(imageDeleteDown);
			dragController.unregisterDropController(contrRemoved);
			dragController.registerDropController(contrRemovedDown);
			}
		}
	
	
	/*------------------------------------------ onClose ------------------------------------------*/
	public void onClose(CloseEvent<TreeItem> cEvent)
		{
		// Mirror of onOpen: on collapse, the collapsed image and its controller come back and the
		// expanded controller is unregistered.
		Object cTemp =  cEvent.getTarget();
		
		if(cTemp == itemPublic)
			{
			itemPublic.setWidget(imagePublicUp);
			dragController.registerDropController(contrPublic);
			dragController.unregisterDropController(contrPublicDown);
			}
		
		else if(cTemp == itemFriends)
			{
			itemFriends.setWidget(imageFriendsUp);
			dragController.registerDropController(contrFriends);
			dragController.unregisterDropController(contrFriendsDown);
			}
			
		else if(cTemp == itemPrivate)
			{
			itemPrivate.setWidget(imagePrivateUp);
			dragController.registerDropController(contrPrivate);
			dragController.unregisterDropController(contrPrivateDown);
			}
			
		else if(cTemp == itemIgnored)
			{
			itemIgnored.setWidget(imageIgnoredUp);
			dragController.registerDropController(contrIgnored);
			dragController.unregisterDropController(contrIgnoredDown);
			}

		else if(cTemp == itemRemoved)
			{
			itemRemoved.setWidget(imageDeleteUp);
			dragController.registerDropController(contrRemoved);
			dragController.unregisterDropController(contrRemovedDown);
			}
		}
	
	
	/*------------------------------------------- onClick ---------------------------------------------*/
	public void onClick(ClickEvent cEvent)
		{
		// Clicks arrive only from the hovered images. setState is called with fireEvents false, so
		// onOpen and onClose do not run; the header is set straight to the hovered image of the
		// new state, and the drop controller is left unregistered until onMouseOut registers the
		// one for that state.
		Object cTemp =  cEvent.getSource();
		
		if(cTemp == imagePublicUpOver)
			{
			// Example: clicking the hovered collapsed public header opens the node and shows the
			// hovered expanded image; leaving it then shows imagePublicDown and registers
			// contrPublicDown.
			itemPublic.setState(true, false);
			itemPublic.setWidget(imagePublicDownOver);
			}
		
		else if(cTemp == imagePublicDownOver)
			{
			itemPublic.setState(false, false);
			itemPublic.setWidget(imagePublicUpOver);
			}
		
		else if(cTemp == imageFriendsUpOver)
			{
			itemFriends.setState(true, false);
			itemFriends.setWidget(imageFriendsDownOver);
			}
		
		else if(cTemp == imageFriendsDownOver)
			{
			itemFriends.setState(false, false);
			itemFriends.setWidget(imageFriendsUpOver);
			}
		
		else if(cTemp == imagePrivateUpOver)
			{
			itemPrivate.setState(true, false);
			itemPrivate.setWidget(imagePrivateDownOver);
			}
		
		else if(cTemp == imagePrivateDownOver)
			{
			itemPrivate.setState(false, false);
			itemPrivate.setWidget(imagePrivateUpOver);
			}
		
		else if(cTemp == imageIgnoredUpOver)
			{
			itemIgnored.setState(true, false);
			itemIgnored.setWidget(imageIgnoredDownOver);
			}
		
		else if(cTemp == imageIgnoredDownOver)
			{
			itemIgnored.setState(false, false);
			itemIgnored.setWidget(imageIgnoredUpOver);
			}

		else if(cTemp == imageDeleteUpOver)
			{
			itemRemoved.setState(true, false);
			itemRemoved.setWidget(imageDeleteDownOver);
			}
		
		else if(cTemp == imageDeleteDownOver)
			{
			itemRemoved.setState(false, false);
			itemRemoved.setWidget(imageDeleteUpOver);
			}
		}

	
	/*------------------------------------------- onMouseOver ---------------------------------------------*/
	public void onMouseOver(MouseOverEvent cEvent)
		{
		// Entering a plain header image replaces it with its hovered image and unregisters that
		// header's controller, which was bound to the image now taken out of the tree.
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imagePublicUp)
			{
			itemPublic.setWidget(imagePublicUpOver);
			dragController.unregisterDropController(contrPublic);
			}
		
		else if(cTemp == imagePublicDown)
			{
			itemPublic.setWidget(imagePublicDownOver);
			dragController.unregisterDropController(contrPublicDown);
			}

		else if(cTemp == imageFriendsUp)
			{
			itemFriends.setWidget(imageFriendsUpOver);
			dragController.unregisterDropController(contrFriends);
			}
		
		else if(cTemp == imageFriendsDown)
			{
			itemFriends.setWidget(imageFriendsDownOver);
			dragController.unregisterDropController(contrFriendsDown);
			}
		
		else if(cTemp == imagePrivateUp)
			{
			itemPrivate.setWidget(imagePrivateUpOver);
			dragController.unregisterDropController(contrPrivate);
			}
		
		else if(cTemp == imagePrivateDown)
			{
			itemPrivate.setWidget(imagePrivateDownOver);
			dragController.unregisterDropController(contrPrivateDown);
			}
		
		else if(cTemp == imageIgnoredUp)
			{
			itemIgnored.setWidget(imageIgnoredUpOver);
			dragController.unregisterDropController(contrIgnored);
			}
		
		else if(cTemp == imageIgnoredDown)
			{
			itemIgnored.setWidget(imageIgnoredDownOver);
			dragController.unregisterDropController(contrIgnoredDown);
			}

		else if(cTemp == imageDeleteUp)
			{
			itemRemoved.setWidget(imageDeleteUpOver);
			dragController.unregisterDropController(contrRemoved);
			}
		
		else if(cTemp == imageDeleteDown)
			{
			itemRemoved.setWidget(imageDeleteDownOver);
			dragController.unregisterDropController(contrRemovedDown);
			}
		}

	
	/*----------------------------------------- onMouseOut ------------------------------------------*/
	public void onMouseOut(MouseOutEvent cEvent)
		{
		// Leaving a hovered image restores the plain image of the same state and re-registers the
		// controller that wraps it, undoing onMouseOver, or after a click, registering the
		// controller for the newly entered state.
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imagePublicUpOver)
			{
			itemPublic.setWidget(imagePublicUp);
			dragController.registerDropController(contrPublic);
			}
		
		else if(cTemp == imagePublicDownOver)
			{
			itemPublic.setWidget(imagePublicDown);
			dragController.registerDropController(contrPublicDown);
			}

		else if(cTemp == imageFriendsUpOver)
			{
			itemFriends.setWidget(imageFriendsUp);
			dragController.registerDropController(contrFriends);
			}
		
		else if(cTemp == imageFriendsDownOver)
			{
			itemFriends.setWidget(imageFriendsDown);
			dragController.registerDropController(contrFriendsDown);
			}
		
		else if(cTemp == imagePrivateUpOver)
			{
			itemPrivate.setWidget(imagePrivateUp);
			dragController.registerDropController(contrPrivate);
			}
		
		else if(cTemp == imagePrivateDownOver)
			{
			itemPrivate.setWidget(imagePrivateDown);
			dragController.registerDropController(contrPrivateDown);
			}
		
		else if(cTemp == imageIgnoredUpOver)
			{
			itemIgnored.setWidget(imageIgnoredUp);
			dragController.registerDropController(contrIgnored);
			}
		
		else if(cTemp == imageIgnoredDownOver)
			{
			itemIgnored.setWidget(imageIgnoredDown);
			dragController.registerDropController(contrIgnoredDown);
			}

		else if(cTemp == imageDeleteUpOver)
			{
			itemRemoved.setWidget(imageDeleteUp);
			dragController.registerDropController(contrRemoved);
			}
		
		else if(cTemp == imageDeleteDownOver)
			{
			itemRemoved.setWidget(imageDeleteDown);
			dragController.registerDropController(contrRemovedDown);
			}
		}

	
	/*------------------------------------------ setSize ------------------------------------------*/
	public void setSize(int iWidth, int iHeight)
		{
		// Applies the same sizing rules as the constructor to the outer and inner panels, then
		// resizes every tracked entry.
		getElement().getStyle().setWidth(iWidth - 10 - 10, Style.Unit.PX);	
		getElement().getStyle().setHeight(iHeight - 10 - 5, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setWidth(iWidth - iWIDTH_SCROLL - 10 - 10 - 2, Style.Unit.PX);	
		panelIntern.getElement().getStyle().setHeight(iHeight - 10 - 5 - iSPACE_TOP - 40, Style.Unit.PX);
		
		// Example: iWidth 400 gives 400 - 70 - 10 - 10 - 2 = 308 pixels per entry here.
		iWidthFriend = iWidth - iWIDTH_TREE - 10 - 10 - 2;
		for(int i=0;i<cTempFriends.size();i++)
			cTempFriends.get(i).setWidth(iWidthFriend);
		}

	
	/*-------------------------------------------- addFriend -------------------------------------------*/
	public void addFriend(String sName, int iType, boolean bGuest, boolean bOn)
		{
		// Each entry is tracked before it is filed, so it is resized and reachable by dropped even
		// if its type matches no case below.
		FriendElement cTemp = new FriendElement(cHome, this, iWidthFriend, iHEIGHT_FRIEND, sName, bGuest, bOn);
		cTempFriends.add(cTemp);
		
		// Only the entry's label is made draggable, and dropped compares the dragged widget with
		// getLabel() to find the name.
		if(bMoveable)
			dragController.makeDraggable(cTemp.getLabel());		
		// In movable mode each type has its own node. A type that matches no case leaves the
		// element tracked, and draggable, but not shown in the tree.
		if(bMoveable)
			switch(iType)
				{
				case Home.iTYPE_DELETED:
					itemRemoved.addItem(cTemp);
					break;
				case Home.iTYPE_NORMAL:
					itemPublic.addItem(cTemp);
					break;
				case Home.iTYPE_FRIEND:
					itemFriends.addItem(cTemp);
					break;
				case Home.iTYPE_PRIVATE:
					itemPrivate.addItem(cTemp);
					break;
				case Home.iTYPE_IGNORED:
					itemIgnored.addItem(cTemp);
					break;
				}
		else
			switch(iType)
				{
				case Home.iTYPE_DELETED:
					itemRemoved.addItem(cTemp);
					break;
				case Home.iTYPE_NORMAL:
				case Home.iTYPE_FRIEND:
				case Home.iTYPE_PRIVATE:
					itemPublic.addItem(cTemp);
					break;
				case Home.iTYPE_IGNORED:
					itemIgnored.addItem(cTemp);
					break;
				}
		}
	
	
	/*-------------------------------------------- setGuest -------------------------------------------*/
	public void setGuest(boolean bGuest)
		{
		// Passes the guest flag on to every tracked entry.
		for(int i=0;i<cTempFriends.size();i++)
			cTempFriends.get(i).setGuest(bGuest);
		}
	
	
	/*-------------------------------------------- sendSetFriend -------------------------------------------*/
	public void sendSetFriend(String sName, int iStatus)
		{
		// Posts to the SetFriend endpoint under the host page base URL; the answer arrives
		// asynchronously in onResponseReceived or onError.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "SetFriend");
		
		try
			{
			// The body is the name and the numeric status separated by a newline; a null name is
			// sent as the text null by Java string concatenation.
			builder.sendRequest("" + sName + "\n" + iStatus, this);
			} 
		catch (RequestException e)
			{
			// Only failures raised while sending end up here; transport errors after sending go to
			// onError.
			Window.alert("Send Error in FriendGroup.SetFriend: \n" + e.toString());
			}
		}

	
	/*------------------------- onError ------------------------*/
	public void onError(Request cRequest, Throwable cException)
		{
		// Called by the GWT request machinery when the request itself fails; the error is only
		// shown to the user and no state is changed.
		Window.alert("Received Error in FriendGroup: \n" + cRequest.toString() + "\n" + cException.toString());
		}

	
	/*------------------------- onResponseReceived ------------------------*/
	public void onResponseReceived(Request cRequest, Response cResponse)
		{
		// The reply must be a JSON object with a string Type field; the branches below read it
		// with no null checks.
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		
		// A SetFriend reply refreshes the friend list through whichever details object was
		// supplied, which is how a drop becomes visible in the tree.
		if(cTemp.isObject().get("Type").isString().stringValue().equals("SetFriend"))
			{
			if(cUserDetails != null)
				cUserDetails.sendGetFriends();
			else if(cPersonalDetails != null)
				cPersonalDetails.sendGetFriends();
			}

		else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
			{
			// An Error reply is expected to carry string Errortype and Description fields, which
			// are shown with the raw reply text.
			Window.alert("Received Error Message in FriendGroup: \n" + cResponse.getText() 
						+ cTemp.isObject().get("Errortype").isString().stringValue() + "\n"
						+ cTemp.isObject().get("Description").isString().stringValue());
			}
		else
			{
			Window.alert("Received Unknown Message in FriendGroup: \n" + cResponse.getText());
			}
		}

	
	/*------------------------------------------------ dropped -----------------------------------------------*/
	public void dropped(DropController cController, Widget cWidget)
		{
		// Defaults used when the dragged widget matches no tracked label or the controller matches
		// none of the ten fields: the name stays empty and the type stays 0.
		String sName = "";
		int iType = 0;
		
		// Searches by reference for the element whose label is the dragged widget; the first match
		// wins.
		for(int i=0;i<cTempFriends.size();i++)
			if(cTempFriends.get(i).getLabel() == cWidget)
				{
				sName = cTempFriends.get(i).getName();
				break;
				}
		
		// The collapsed and expanded controllers of a category give the same type, so a drop means
		// the same whether the node is open or closed.
		if(cController == contrPublic)
			iType = Home.iTYPE_NORMAL;
		else if(cController == contrFriends)
			iType = Home.iTYPE_FRIEND;
		else if(cController == contrPrivate)
			iType = Home.iTYPE_PRIVATE;
		else if(cController == contrIgnored)
			iType = Home.iTYPE_IGNORED;
		else if(cController == contrRemoved)
			iType = Home.iTYPE_DELETED;
		else if(cController == contrPublicDown)
			iType = Home.iTYPE_NORMAL;
		else if(cController == contrFriendsDown)
			iType = Home.iTYPE_FRIEND;
		else if(cController == contrPrivateDown)
			iType = Home.iTYPE_PRIVATE;
		else if(cController == contrIgnoredDown)
			iType = Home.iTYPE_IGNORED;
		else if(cController == contrRemovedDown)
			iType = Home.iTYPE_DELETED;
		
		// A request is sent even when no name or type was found.
		sendSetFriend(sName, iType);
		}
	}
