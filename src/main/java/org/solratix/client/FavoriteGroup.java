/*
 * Shows a favorites panel in which entries are grouped under up to five collapsible tree nodes:
 * public, friends, private, ignored and removed. Entries can be dragged onto a node to change
 * their category on the server. Each node shows one of four images, and the open, close, hover and
 * click handlers swap that image and register or unregister the node's matching drop controller
 * with one shared PickupDragController. dropped turns a drop into an address and a category and
 * posts them through sendSetFavorite. The JSON reply makes whichever details object is set fetch
 * the favorites again.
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
 * The class is itself the request callback and every event handler, so each handler tells its
 * source apart by comparing object identity against the fields.
 */
public class FavoriteGroup extends AbsolutePanel implements RequestCallback,
		MouseOverHandler, MouseOutHandler, ClickHandler, OpenHandler<TreeItem>,
		CloseHandler<TreeItem> {

	/**
	 * Together with 22 px of margins, this is subtracted from the panel width to give each entry's
	 * width.
	 */
	public static final int iWIDTH_TREE = 70;
	public static final int iWIDTH_SCROLL = 20;
	/**
	 * Row height passed to every FavoriteElement that addFavorite creates.
	 */
	public static final int iHEIGHT_FAVORITE = 50;
	public static final int iSPACE_TOP = 40;

	private Tree treeFavorites;

	/**
	 * The five top-level nodes, one per category; their children are the FavoriteElement widgets
	 * added by addFavorite.
	 */
	private TreeItem itemPublic;
	private TreeItem itemFriends;
	private TreeItem itemPrivate;
	private TreeItem itemIgnored;
	private TreeItem itemRemoved;

	/**
	 * Drop targets on the closed (Up) images. For each category, at most one of the Up and Down
	 * controllers is registered at a time, and neither is registered while the mouse is over its
	 * node.
	 */
	private DropController contrPublic;
	private DropController contrFriends;
	private DropController contrPrivate;
	private DropController contrIgnored;
	private DropController contrRemoved;
	/**
	 * Drop targets on the open (Down) images, registered only while the node is open and not
	 * hovered.
	 */
	private DropController contrPublicDown;
	private DropController contrFriendsDown;
	private DropController contrPrivateDown;
	private DropController contrIgnoredDown;
	private DropController contrRemovedDown;
	/**
	 * Entry width, computed in the constructor and in setSize, and passed to each new
	 * FavoriteElement.
	 */
	private int iWidthFavorite;

	private Home cHome;
	/**
	 * When false, no entry is made draggable and addFavorite files normal, friend and private
	 * entries all under the public node.
	 */
	private boolean bMoveable;

	// Drag and drop controller
	private PickupDragController dragController;

	/**
	 * Every entry added since the last clearTree, in insertion order; dropped searches it for the
	 * dragged label and setSize resizes each one.
	 */
	private ArrayList<FavoriteElement> apanelElements;

	/**
	 * onResponseReceived uses whichever of these two is non-null to reload the favorites, trying
	 * cUserDetails first.
	 */
	private UserDetails cUserDetails;
	private PersonalDetails cPersonalDetails;
	private ScrollPanel panelIntern;

	/**
	 * Each category has four states: Up (closed), UpOver (closed and hovered), Down (open) and
	 * DownOver (open and hovered).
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

	/**
	 * Creates a new instance of the FavoriteGroup Class.
	 * 
	 * @param cHome
	 * @param iWidth
	 * @param iHeight
	 * @param iStatus
	 */
	public FavoriteGroup(Home cHome, UserDetails cUserDetails,
			PersonalDetails cPersonalDetails, int iWidth, int iHeight,
			int iStatus, boolean bMoveable) {

		this.cHome = cHome;
		this.bMoveable = bMoveable;
		this.cUserDetails = cUserDetails;
		this.cPersonalDetails = cPersonalDetails;

		// For example, iWidth 400 gives entries 400 - 70 - 22 = 308 px, while the panel itself
		// becomes 380 px wide.
		iWidthFavorite = iWidth - iWIDTH_TREE - 10 - 10 - 2;

		this.getElement().getStyle()
				.setWidth(iWidth - 10 - 10, Style.Unit.PX);
		this.getElement().getStyle()
				.setHeight(iHeight - 10 - 5, Style.Unit.PX);
		this.getElement().getStyle().setBackgroundColor("#eeeeee");
		this.getElement().getStyle().setBorderColor("#202020");
		this.getElement().getStyle().setBorderWidth(0, Style.Unit.PX);
		this.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

		// Plain images only get mouse-over handlers, and the Over images get mouse-out and click
		// handlers, so a click can only reach an image the mouse is currently over.
		this.imagePublicUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPublicUp.PNG");
		this.imagePublicUp.addMouseOverHandler(this);
		this.imagePublicUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPublicUpOver.PNG");
		this.imagePublicUpOver.addMouseOutHandler(this);
		this.imagePublicUpOver.addClickHandler(this);
		this.imagePublicDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPublicDownOver.PNG");
		this.imagePublicDownOver.addMouseOutHandler(this);
		this.imagePublicDownOver.addClickHandler(this);
		this.imagePublicDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPublicDown.PNG");
		this.imagePublicDown.addMouseOverHandler(this);

		this.imageFriendsUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListFriendsOnlyUp.PNG");
		this.imageFriendsUp.addMouseOverHandler(this);
		this.imageFriendsUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListFriendsOnlyUpOver.PNG");
		this.imageFriendsUpOver.addMouseOutHandler(this);
		this.imageFriendsUpOver.addClickHandler(this);
		this.imageFriendsDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListFriendsOnlyDownOver.PNG");
		this.imageFriendsDownOver.addMouseOutHandler(this);
		this.imageFriendsDownOver.addClickHandler(this);
		this.imageFriendsDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListFriendsOnlyDown.PNG");
		this.imageFriendsDown.addMouseOverHandler(this);

		this.imagePrivateUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPrivateUp.PNG");
		this.imagePrivateUp.addMouseOverHandler(this);
		this.imagePrivateUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPrivateUpOver.PNG");
		this.imagePrivateUpOver.addMouseOutHandler(this);
		this.imagePrivateUpOver.addClickHandler(this);
		this.imagePrivateDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPrivateDownOver.PNG");
		this.imagePrivateDownOver.addMouseOutHandler(this);
		this.imagePrivateDownOver.addClickHandler(this);
		this.imagePrivateDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListPrivateDown.PNG");
		this.imagePrivateDown.addMouseOverHandler(this);

		this.imageIgnoredUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListIgnoredUp.PNG");
		this.imageIgnoredUp.addMouseOverHandler(this);
		this.imageIgnoredUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListIgnoredUpOver.PNG");
		this.imageIgnoredUpOver.addMouseOutHandler(this);
		this.imageIgnoredUpOver.addClickHandler(this);
		this.imageIgnoredDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListIgnoredDownOver.PNG");
		this.imageIgnoredDownOver.addMouseOutHandler(this);
		this.imageIgnoredDownOver.addClickHandler(this);
		this.imageIgnoredDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListIgnoredDown.PNG");
		this.imageIgnoredDown.addMouseOverHandler(this);

		this.imageDeleteUp = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListRemoveUp.PNG");
		this.imageDeleteUp.addMouseOverHandler(this);
		this.imageDeleteUpOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListRemoveUpOver.PNG");
		this.imageDeleteUpOver.addMouseOutHandler(this);
		this.imageDeleteUpOver.addClickHandler(this);
		this.imageDeleteDownOver = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListRemoveDownOver.PNG");
		this.imageDeleteDownOver.addMouseOutHandler(this);
		this.imageDeleteDownOver.addClickHandler(this);
		this.imageDeleteDown = new Image(GWT.getHostPageBaseURL()
				+ "GetImage?NListRemoveDown.PNG");
		this.imageDeleteDown.addMouseOverHandler(this);

		// Initialize the DragController.
		dragController = new PickupDragController(this, false);

		// Every node starts with its closed image, which matches the Up controllers registered
		// just below.
		itemPublic = new TreeItem(imagePublicUp);
		itemFriends = new TreeItem(imageFriendsUp);
		itemPrivate = new TreeItem(imagePrivateUp);
		itemIgnored = new TreeItem(imageIgnoredUp);
		itemRemoved = new TreeItem(imageDeleteUp);

		// Only the Up controllers are registered here; the Down ones wait until onOpen swaps them
		// in.
		contrPublic = new DropController(imagePublicUp, this, null, null);
		dragController.registerDropController(contrPublic);
		contrFriends = new DropController(imageFriendsUp, this, null, null);
		dragController.registerDropController(contrFriends);
		contrPrivate = new DropController(imagePrivateUp, this, null, null);
		dragController.registerDropController(contrPrivate);
		contrIgnored = new DropController(imageIgnoredUp, this, null, null);
		dragController.registerDropController(contrIgnored);
		contrRemoved = new DropController(imageDeleteUp, this, null, null);
		dragController.registerDropController(contrRemoved);

		contrPublicDown = new DropController(imagePublicDown, this, null, null);
		contrFriendsDown = new DropController(imageFriendsDown, this, null, null);
		contrPrivateDown = new DropController(imagePrivateDown, this, null, null);
		contrIgnoredDown = new DropController(imageIgnoredDown, this, null, null);
		contrRemovedDown = new DropController(imageDeleteDown, this, null, null);

		treeFavorites = new Tree();
		treeFavorites.addItem(itemPublic);
		treeFavorites.addItem(itemFriends);
		treeFavorites.addItem(itemPrivate);
		treeFavorites.addItem(itemIgnored);
		treeFavorites.addItem(itemRemoved);

		treeFavorites.addOpenHandler(this);
		treeFavorites.addCloseHandler(this);

		panelIntern = new ScrollPanel();
		// For example, iWidth 400 gives 400 - 20 - 22 = 358 px, and iHeight 500 gives 500 - 97 =
		// 403 px.
		panelIntern.getElement().getStyle()
				.setWidth(iWidth - iWIDTH_SCROLL - 10 - 10 - 2,
						Style.Unit.PX);
		panelIntern.getElement().getStyle()
				.setHeight(iHeight - 10 - 5 - 80 - 2,
						Style.Unit.PX);
		panelIntern.getElement().getStyle().setBackgroundColor("#eeeeee");
		panelIntern.getElement().getStyle().setBorderColor("#202020");
		panelIntern.getElement().getStyle().setBorderWidth(1, Style.Unit.PX);
		panelIntern.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		panelIntern.getElement().getStyle().setPaddingTop(10, Style.Unit.PX);
		panelIntern.getElement().getStyle().setPaddingLeft(10, Style.Unit.PX);
		panelIntern.getElement().getStyle().setPaddingBottom(5, Style.Unit.PX);
		panelIntern.getElement().getStyle().setPaddingRight(10, Style.Unit.PX);

		// The tree lives inside the scroll panel, so a long list of entries scrolls inside the
		// fixed-size group.
		panelIntern.add(treeFavorites);

		// Placed 50 px down so it sits below the title label, which is added at (10, 10).
		this.add(panelIntern, 0, 50);

		labelTitle = new Label("Favorites");
		labelTitle.getElement().getStyle().setHeight(32, Style.Unit.PX);
		labelTitle.getElement().getStyle().setFontSize(32, Style.Unit.PX);
		labelTitle.getElement().getStyle().setVerticalAlign(15, Style.Unit.PX);
		labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelTitle.getElement().getStyle().setColor("#000000");
		this.add(labelTitle, 10, 10);

		// The list must exist before reset runs, because reset calls clearTree, which clears it.
		apanelElements = new ArrayList<FavoriteElement>();

		this.reset(iStatus);
	}

	/**
	 * Public method to reset the whole Container.
	 */
	public void reset(int iStatus) {
		// Existing entries go first, so a reset always starts from empty nodes.
		this.clearTree();

		itemPublic.setVisible(false);
		itemFriends.setVisible(false);
		itemPrivate.setVisible(false);
		itemIgnored.setVisible(false);
		itemRemoved.setVisible(false);

		// The cases fall through, so each status shows its own nodes plus every node of the cases
		// below it. PRIVATE shows all five nodes, FRIEND shows friends, public and ignored, NORMAL
		// shows public and ignored, IGNORED shows only ignored, and any other value shows none.
		switch (iStatus) {
		case Home.iTYPE_PRIVATE:
			itemPrivate.setVisible(true);
			itemRemoved.setVisible(true);
		case Home.iTYPE_FRIEND:
			itemFriends.setVisible(true);
		case Home.iTYPE_NORMAL:
			itemPublic.setVisible(true);
		case Home.iTYPE_IGNORED:
			itemIgnored.setVisible(true);
			break;
		}

		// Asks every node to open, hidden ones included; this call form fires open events, so
		// onOpen may swap images and controllers.
		itemPublic.setState(true);
		itemFriends.setState(true);
		itemPrivate.setState(true);
		itemIgnored.setState(true);
		itemRemoved.setState(true);
	}

	public void clearTree() {

		// Emptying the list as well keeps dropped and setSize from reaching entries that are no
		// longer in the tree.
		apanelElements.clear();

		itemPublic.removeItems();
		itemFriends.removeItems();
		itemPrivate.removeItems();
		itemIgnored.removeItems();
		itemRemoved.removeItems();
	}

	/**
	 * Public method to access and change the dimension of the Container.
	 */
	public void setSize(int iWidth, int iHeight) {

		// Uses the same margins as the constructor; for example, setSize(400, 500) makes the panel
		// 380 by 485 px.
		this.getElement().getStyle()
				.setWidth(iWidth - 10 - 10, Style.Unit.PX);
		this.getElement().getStyle()
				.setHeight(iHeight - 10 - 5, Style.Unit.PX);

		panelIntern.getElement().getStyle()
				.setWidth(iWidth - iWIDTH_SCROLL - 10 - 10 - 2,
						Style.Unit.PX);
		panelIntern.getElement().getStyle()
				.setHeight(iHeight - 10 - 5 - 80, Style.Unit.PX);

		// The new entry width is stored first, so the loop below and any later addFavorite both
		// use it.
		iWidthFavorite = iWidth - iWIDTH_TREE - 10 - 10 - 2;

		// Entries that already exist are resized in place; they are not rebuilt.
		for (int i = 0; i < apanelElements.size(); i++) {
			apanelElements.get(i).setWidth(iWidthFavorite);
		}
	}

	/**
	 * Public event handler.
	 * 
	 * @param cEvent
	 */
	public void onOpen(OpenEvent<TreeItem> cEvent) {

		// Reached when the tree's own toggle opens a node. The node switches to its open image and
		// moves drop handling from the Up controller to the Down one.
		Object cTemp = cEvent.getTarget();
		if (cTemp == itemPublic) {
			itemPublic.setWidget(imagePublicDown);
			dragController.unregisterDropController(contrPublic);
			dragController.registerDropController(contrPublicDown);
		} else if (cTemp == itemFriends) {
			itemFriends.setWidget(imageFriendsDown);
			dragController.unregisterDropController(contrFriends);
			dragController.registerDropController(contrFriendsDown);
		} else if (cTemp == itemPrivate) {
			itemPrivate.setWidget(imagePrivateDown);
			dragController.unregisterDropController(contrPrivate);
			dragController.registerDropController(contrPrivateDown);
		} else if (cTemp == itemIgnored) {
			itemIgnored.setWidget(imageIgnoredDown);
			dragController.unregisterDropController(contrIgnored);
			dragController.registerDropController(contrIgnoredDown);
		} else if (cTemp == itemRemoved) {
			itemRemoved.setWidget(imageDeleteDown);
			dragController.unregisterDropController(contrRemoved);
			dragController.registerDropController(contrRemovedDown);
		}

	}

	/**
	 * Public event handler.
	 * 
	 * @param cEvent
	 */
	public void onClose(CloseEvent<TreeItem> cEvent) {

		// The reverse of onOpen: the closed image returns, the Up controller is registered, and
		// the Down controller is removed.
		Object cTemp = cEvent.getTarget();
		if (cTemp == itemPublic) {
			itemPublic.setWidget(imagePublicUp);
			dragController.registerDropController(contrPublic);
			dragController.unregisterDropController(contrPublicDown);
		} else if (cTemp == itemFriends) {
			itemFriends.setWidget(imageFriendsUp);
			dragController.registerDropController(contrFriends);
			dragController.unregisterDropController(contrFriendsDown);
		} else if (cTemp == itemPrivate) {
			itemPrivate.setWidget(imagePrivateUp);
			dragController.registerDropController(contrPrivate);
			dragController.unregisterDropController(contrPrivateDown);
		} else if (cTemp == itemIgnored) {
			itemIgnored.setWidget(imageIgnoredUp);
			dragController.registerDropController(contrIgnored);
			dragController.unregisterDropController(contrIgnoredDown);
		} else if (cTemp == itemRemoved) {
			itemRemoved.setWidget(imageDeleteUp);
			dragController.registerDropController(contrRemoved);
			dragController.unregisterDropController(contrRemovedDown);
		}

	}

	/**
	 * Public Click Event Handler.
	 * 
	 * @param cEvent
	 */
	public void onClick(ClickEvent cEvent) {

		// setState is called with events off, so onOpen and onClose do not run while the mouse is
		// over the image. The mouse-out handler later registers the controller that matches the
		// new state; for example, clicking PublicUpOver shows PublicDownOver, and leaving it shows
		// PublicDown and registers contrPublicDown.
		Object cTemp = cEvent.getSource();
		if (cTemp == imagePublicUpOver) {
			itemPublic.setState(true, false);
			itemPublic.setWidget(imagePublicDownOver);
		} else if (cTemp == imagePublicDownOver) {
			itemPublic.setState(false, false);
			itemPublic.setWidget(imagePublicUpOver);
		} else if (cTemp == imageFriendsUpOver) {
			itemFriends.setState(true, false);
			itemFriends.setWidget(imageFriendsDownOver);
		} else if (cTemp == imageFriendsDownOver) {
			itemFriends.setState(false, false);
			itemFriends.setWidget(imageFriendsUpOver);
		} else if (cTemp == imagePrivateUpOver) {
			itemPrivate.setState(true, false);
			itemPrivate.setWidget(imagePrivateDownOver);
		} else if (cTemp == imagePrivateDownOver) {
			itemPrivate.setState(false, false);
			itemPrivate.setWidget(imagePrivateUpOver);
		} else if (cTemp == imageIgnoredUpOver) {
			itemIgnored.setState(true, false);
			itemIgnored.setWidget(imageIgnoredDownOver);
		} else if (cTemp == imageIgnoredDownOver) {
			itemIgnored.setState(false, false);
			itemIgnored.setWidget(imageIgnoredUpOver);
		} else if (cTemp == imageDeleteUpOver) {
			itemRemoved.setState(true, false);
			itemRemoved.setWidget(imageDeleteDownOver);
		} else if (cTemp == imageDeleteDownOver) {
			itemRemoved.setState(false, false);
			itemRemoved.setWidget(imageDeleteUpOver);
		}

	}

	/**
	 * Public Mouse Over handler.
	 * 
	 * @param cEvent
	 */
	public void onMouseOver(MouseOverEvent cEvent) {

		// Hovering swaps in the Over image and unregisters that node's drop controller, so a
		// hovered node accepts no drop until the mouse leaves.
		Object cTemp = cEvent.getSource();
		if (cTemp == imagePublicUp) {
			itemPublic.setWidget(imagePublicUpOver);
			dragController.unregisterDropController(contrPublic);
		} else if (cTemp == imagePublicDown) {
			itemPublic.setWidget(imagePublicDownOver);
			dragController.unregisterDropController(contrPublicDown);
		} else if (cTemp == imageFriendsUp) {
			itemFriends.setWidget(imageFriendsUpOver);
			dragController.unregisterDropController(contrFriends);
		} else if (cTemp == imageFriendsDown) {
			itemFriends.setWidget(imageFriendsDownOver);
			dragController.unregisterDropController(contrFriendsDown);
		} else if (cTemp == imagePrivateUp) {
			itemPrivate.setWidget(imagePrivateUpOver);
			dragController.unregisterDropController(contrPrivate);
		} else if (cTemp == imagePrivateDown) {
			itemPrivate.setWidget(imagePrivateDownOver);
			dragController.unregisterDropController(contrPrivateDown);
		} else if (cTemp == imageIgnoredUp) {
			itemIgnored.setWidget(imageIgnoredUpOver);
			dragController.unregisterDropController(contrIgnored);
		} else if (cTemp == imageIgnoredDown) {
			itemIgnored.setWidget(imageIgnoredDownOver);
			dragController.unregisterDropController(contrIgnoredDown);
		} else if (cTemp == imageDeleteUp) {
			itemRemoved.setWidget(imageDeleteUpOver);
			dragController.unregisterDropController(contrRemoved);
		} else if (cTemp == imageDeleteDown) {
			itemRemoved.setWidget(imageDeleteDownOver);
			dragController.unregisterDropController(contrRemovedDown);
		}

	}

	/**
	 * Public Mouse Out Handler.
	 * 
	 * @param cEvent
	 */
	public void onMouseOut(MouseOutEvent cEvent) {

		// Leaving an Over image restores the plain image for the same open state and registers the
		// matching controller again, undoing onMouseOver.
		Object cTemp = cEvent.getSource();
		if (cTemp == imagePublicUpOver) {
			itemPublic.setWidget(imagePublicUp);
			dragController.registerDropController(contrPublic);
		} else if (cTemp == imagePublicDownOver) {
			itemPublic.setWidget(imagePublicDown);
			dragController.registerDropController(contrPublicDown);
		} else if (cTemp == imageFriendsUpOver) {
			itemFriends.setWidget(imageFriendsUp);
			dragController.registerDropController(contrFriends);
		} else if (cTemp == imageFriendsDownOver) {
			itemFriends.setWidget(imageFriendsDown);
			dragController.registerDropController(contrFriendsDown);
		} else if (cTemp == imagePrivateUpOver) {
			itemPrivate.setWidget(imagePrivateUp);
			dragController.registerDropController(contrPrivate);
		} else if (cTemp == imagePrivateDownOver) {
			itemPrivate.setWidget(imagePrivateDown);
			dragController.registerDropController(contrPrivateDown);
		} else if (cTemp == imageIgnoredUpOver) {
			itemIgnored.setWidget(imageIgnoredUp);
			dragController.registerDropController(contrIgnored);
		} else if (cTemp == imageIgnoredDownOver) {
			itemIgnored.setWidget(imageIgnoredDown);
			dragController.registerDropController(contrIgnoredDown);
		} else if (cTemp == imageDeleteUpOver) {
			itemRemoved.setWidget(imageDeleteUp);
			dragController.registerDropController(contrRemoved);
		} else if (cTemp == imageDeleteDownOver) {
			itemRemoved.setWidget(imageDeleteDown);
			dragController.registerDropController(contrRemovedDown);
		}

	}

	public void addFavorite(String sURL, String sName, float fRating,
			boolean bStatus, int iType, int iHighlight) {

		// The entry is created with the current width and is tracked in the list even if iType
		// matches no case below, in which case it is never attached to the tree.
		FavoriteElement cTemp = new FavoriteElement(cHome, this, iWidthFavorite,
				iHEIGHT_FAVORITE, sURL, sName, fRating, bStatus, iHighlight);
		apanelElements.add(cTemp);

		// Only the entry's label is made draggable, which is why dropped searches by label.
		if (bMoveable) {
			dragController.makeDraggable(cTemp.getLabel());
		}

		if (bMoveable) {
			switch (iType) {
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
			case Home.iTYPE_DELETED:
				itemRemoved.addItem(cTemp);
				break;
			}
		} else {
			// Without moving, normal, friend and private entries all share the public node, and
			// nothing is draggable.
			switch (iType) {
			case Home.iTYPE_NORMAL:
			case Home.iTYPE_FRIEND:
			case Home.iTYPE_PRIVATE:
				itemPublic.addItem(cTemp);
				break;
			case Home.iTYPE_IGNORED:
				itemIgnored.addItem(cTemp);
				break;
			case Home.iTYPE_DELETED:
				itemRemoved.addItem(cTemp);
				break;
			}
		}

	}

	/**
	 * Public method to send a request to the server for changing the status
	 * of a favorite.
	 * 
	 * @param sAddress
	 */
	public void sendSetFavorite(String sAddress, int iStatus) {
		// Posts to SetFavorite next to the host page; the reply comes back to onResponseReceived
		// or onError on this object.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				GWT.getHostPageBaseURL() + "SetFavorite");
		try {
			// The body is the address, a newline, then the status as a decimal number; for
			// example, address "a" with status 2 sends "a\n2".
			builder.sendRequest(sAddress + "\n" + iStatus, this);
		} catch (RequestException cThrow) {
			Window.alert("Send Error in FriendGroup.SetFavorite: \n" + cThrow.toString());
		}
	}

	/**
	 * Public Error Handler.
	 */
	public void onError(Request cRequest, Throwable cException) {
		// Couldn't connect to server
		Window.alert("Received Error in FavoriteGroup: \n" + cRequest.toString()
				+ "\n" + cException.toString());
	}

	/**
	 * Public Method to receive the Response.
	 */
	public void onResponseReceived(Request cRequest, Response cResponse) {

		// The reply must be a JSON object with a string "Type" field, which selects the branch
		// below.
		JSONValue cTemp = JSONParser.parse(cResponse.getText());

		if (cTemp.isObject().get("Type").isString().stringValue()
				.equals("SetFavorite")) {

			// A successful change reloads the favorites through cUserDetails if it is set,
			// otherwise through cPersonalDetails; if both are null, nothing is reloaded.
			if (cUserDetails != null) {

				cUserDetails.sendGetFavorites();

			} else if (cPersonalDetails != null) {

				cPersonalDetails.sendGetFavorites();
			}

		} else if (cTemp.isObject().get("Type").isString().stringValue()
				.equals("Error")) {
			// The alert shows the raw reply text, then the Errortype and Description fields.
			Window.alert("Received Error Message in FavoriteGroup: \n"
					+ cResponse.getText()
					+ cTemp.isObject().get("Errortype").isString()
							.stringValue() + "\n"
					+ cTemp.isObject().get("Description").isString()
							.stringValue());
		} else {
			Window.alert("Received Unknown Message in FavoriteGroup: \n"
					+ cResponse.getText());
		}

	}

	/**
	 * Public Method on drop event.
	 */
	public void dropped(DropController cController, Widget cWidget) {

		// These keep their initial values if no entry owns the widget or the controller matches
		// none of the ten fields.
		String sAddress = "";
		int iType = 0;

		// Entries are matched by identity of their label, and the first match ends the search.
		for (int i = 0; i < apanelElements.size(); i++) {
			if (apanelElements.get(i).getLabel() == cWidget) {
				sAddress = apanelElements.get(i).getAddress();
				break;
			}
		}

		// The Up and Down controllers of a category map to the same type, so an entry dropped on a
		// node gets that category whether the node is open or closed.
		if (cController == contrPublic) {
			iType = Home.iTYPE_NORMAL;
		} else if (cController == contrFriends) {
			iType = Home.iTYPE_FRIEND;
		} else if (cController == contrPrivate) {
			iType = Home.iTYPE_PRIVATE;
		} else if (cController == contrIgnored) {
			iType = Home.iTYPE_IGNORED;
		} else if (cController == contrRemoved) {
			iType = Home.iTYPE_DELETED;
		} else if (cController == contrPublicDown) {
			iType = Home.iTYPE_NORMAL;
		} else if (cController == contrFriendsDown) {
			iType = Home.iTYPE_FRIEND;
		} else if (cController == contrPrivateDown) {
			iType = Home.iTYPE_PRIVATE;
		} else if (cController == contrIgnoredDown) {
			iType = Home.iTYPE_IGNORED;
		} else if (cController == contrRemovedDown) {
			iType = Home.iTYPE_DELETED;
		}

		// The drop only sends the request; the displayed tree changes only after the reply
		// triggers a reload.
		sendSetFavorite(sAddress, iType);
	}

}
