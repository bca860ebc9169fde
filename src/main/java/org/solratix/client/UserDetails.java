/*
 * Shows one user's profile in a fixed-size, absolutely positioned GWT panel: name, languages, a
 * friends group, a favorites group and a news strip. Add Friend and Send Message are static images
 * until hovered, when a PushButton is swapped in at the same spot and swapped back on mouse-out.
 * reset() loads a new user: it writes the name into labelName first, then sends POST requests that
 * read that label as the username. Replies to the favorites, friends and add-friend requests
 * return here as JSON and are routed by their "Type" field; news replies go straight to the news
 * panel.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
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
import com.google.gwt.user.client.ui.PushButton;

import java.util.ArrayList;

public class UserDetails extends AbsolutePanel
implements ClickHandler, RequestCallback, MouseOverHandler, MouseOutHandler
{
	//Width/height constants
	public static final int iSPACE_LEFT = 170;
	public static final int iSPACE_TOP = 40;
	public static final int iWIDTH_BUTTON = 150;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iHEIGHT_MIN = 100;
	
	/**
	 * Its text doubles as the username for every request, for the message recipient and for
	 * getUsername().
	 */
	private Label labelName;
	private Label labelLanguages;
	private FriendGroup panelFriends;
	private FavoriteGroup panelFavorites;
	private Home cHome;
	/**
	 * Kept so setGuest() and the friends reply can reuse the guest state after it is set.
	 */
	private boolean bGuest;
	/**
	 * Must be current before setGuest() runs, since it decides whether Add Friend is offered.
	 */
	private boolean bFriend;
	
	//Send Message/Add Friend buttons plus pictures
	private PushButton buttonAddFriend;
	private PushButton buttonSendMessage;
	/**
	 * Each button has four pictures: the static Up image shown when enabled, the UpOver and
	 * DownOver faces of its PushButton, and a Disabled image.
	 */
	private Image imageAddFriendUp;
	private Image imageAddFriendUpOver;
	private Image imageAddFriendDownOver;
	private Image imageAddFriendDisabled;
	private Image imageSendMessageUp;
	private Image imageSendMessageUpOver;
	private Image imageSendMessageDownOver;
	private Image imageSendMessageDisabled;
	
	private NewLinks panelNews;
	
	/**
	 * Shows placeholder text and sends no requests, so reset() must be called to show a real user.
	 */
	public UserDetails(Home cHome, int iWidth, int iHeight, boolean bGuest, boolean bFriend) 
	{
		this.cHome = cHome;
		
		//Set general styles
		getElement().getStyle().setWidth(1.*iWidth, Unit.PX);
		getElement().getStyle().setHeight(1.*iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0., Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
		
		//Set up link pictures
		imageAddFriendUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFriendUp.PNG");
		// Only the Up images get the mouse-over handler, because hovering is what swaps in the
		// clickable button.
		imageAddFriendUp.addMouseOverHandler(this);
		imageAddFriendUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFriendUpOver.PNG");
		imageAddFriendDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFriendDownOver.PNG");
		imageAddFriendDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFriendDisabled.PNG");
		imageSendMessageUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageUp.PNG");
		imageSendMessageUp.addMouseOverHandler(this);
		imageSendMessageUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageUpOver.PNG");
		imageSendMessageDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageDownOver.PNG");
		imageSendMessageDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageDisabled.PNG");
		
		labelName = new Label("User");
		labelName.getElement().getStyle().setHeight(32., Unit.PX);
		labelName.getElement().getStyle().setFontSize(32., Unit.PX);
		labelName.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelName.getElement().getStyle().setColor("#000000");
		labelName.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		
		labelLanguages = new Label("Languages");
		labelLanguages.getElement().getStyle().setHeight(14., Unit.PX);
		labelLanguages.getElement().getStyle().setFontSize(14., Unit.PX);
		labelLanguages.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelLanguages.getElement().getStyle().setColor("#000000");
		labelLanguages.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		
		//SetupButtons
		buttonAddFriend = new PushButton(imageAddFriendUpOver, imageAddFriendDownOver);
		buttonAddFriend.getElement().getStyle().setWidth(150.,Unit.PX);
		buttonAddFriend.getElement().getStyle().setHeight(30.,Unit.PX);
		buttonAddFriend.getElement().getStyle().setFontSize(18., Unit.PX);
		buttonAddFriend.addClickHandler(this);
		buttonAddFriend.addMouseOutHandler(this);
		
		buttonSendMessage = new PushButton(imageSendMessageUpOver, imageSendMessageDownOver);
		buttonSendMessage.getElement().getStyle().setWidth(150.,Unit.PX);
		buttonSendMessage.getElement().getStyle().setHeight(30.,Unit.PX);
		buttonSendMessage.getElement().getStyle().setFontSize(18., Unit.PX);
		buttonSendMessage.addClickHandler(this);
		buttonSendMessage.addMouseOutHandler(this);
		
		// Worked example with width 1000 and height 700: friends width (1000-40)/3 = 320,
		// favorites width 960*2/3 = 640, both height 700-215 = 485. Multiplying before dividing
		// keeps integer rounding to a single step.
		panelFriends = new FriendGroup(cHome, this, null, (iWidth - 10 - 10 -20)/3, iHeight- 10 - 5 -80 -100 -20, Home.iTYPE_IGNORED, false);
		panelFavorites = new FavoriteGroup(cHome, this, null, (iWidth - 10 - 10 -20)*2/3, iHeight- 10 - 5 -80 -100 -20,
													Home.iTYPE_IGNORED, false);
		
		
		panelNews = new NewLinks(cHome, iWidth - 10 - 10, 100);
		
		//Add Elements
		add(labelName, 350,10);
		add(labelLanguages, 350,50);
		add(panelFriends,10,90);
		// Favorites start 20 px right of the friends group, at x = 10+320+20 = 350 for width 1000.
		add(panelFavorites, 10 + (iWidth - 10 - 10 -20)/3 + 20, 90);
		// Both actions start disabled; setGuest() below replaces them with the correct state.
		add(imageAddFriendDisabled, 10, 10);
		add(imageSendMessageDisabled, 10, 50);
		// Pins the 100 px news strip 5 px above the bottom edge, at y = 595 for height 700. This
		// leaves 20 px below the groups, which end at 90+485 = 575.
		add(panelNews, 10, iHeight - 100 - 5);
		
		// Assigned before setGuest() because that method reads it.
		this.bFriend = bFriend;
		setGuest(bGuest);
		
	}
	
	//Resets the UserDetails to a different user
	public void reset(String sName, ArrayList<String> asLanguages, boolean bGuest, boolean bFriend)
	{
		this.bFriend = bFriend;
		
		// The friends list is cleared only here; the friends reply below appends without clearing.
		panelFriends.reset(Home.iTYPE_NORMAL);
		panelFavorites.reset(Home.iTYPE_NORMAL);
		panelNews.clearNews();
		
		labelName.setText(sName);
		
		// Joins the languages with ", ". An empty list leaves the label empty.
		labelLanguages.setText("");
		for(int i = 0; i < asLanguages.size(); i ++)
		{
			if(i == 0)
				labelLanguages.setText(asLanguages.get(i));
			else
				labelLanguages.setText(labelLanguages.getText() + ", " + asLanguages.get(i));
		}
		
		// Called after labelName is set, since each request body reads it. The replies are
		// asynchronous and may arrive in any order.
		sendGetFavorites();
		sendGetFriends();
		sendGetNews();
		// Also resets the button images, which may still show a hovered button from the previous
		// user.
		setGuest(bGuest);
	}
	
	//Sets the UserDetails to be a guest or not
	//set the pictures appropriately
	public void setGuest(boolean bGuest)
	{
		this.bGuest = bGuest;
		
		// Add Friend is enabled only for a logged-in viewer who is not already a friend. Send
		// Message needs only a logged-in viewer.
		if(!bGuest && !bFriend)
		{
			remove(imageAddFriendDisabled);
			// The button is removed too, in case a hover had swapped it in. Removing a widget that
			// is not a child of the panel does nothing.
			remove(buttonAddFriend);
			add(imageAddFriendUp, 10, 10);
		}
		else
		{
			remove(imageAddFriendUp);
			remove(buttonAddFriend);
			add(imageAddFriendDisabled, 10, 10);
		}
		
		if(bGuest)
		{
			remove(imageSendMessageUp);
			remove(buttonSendMessage);
			add(imageSendMessageDisabled, 10, 50);
		}
		else
		{
			remove(imageSendMessageDisabled);
			remove(buttonSendMessage);
			add(imageSendMessageUp,10, 50);
		}
		
		// The guest flag is passed on so the friends group can match its own controls.
		panelFriends.setGuest(bGuest);
	}
	
	public void onClick(ClickEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		
		// Clicks come only from the two PushButtons, so the same image positions always map to the
		// same action.
		if(cTemp == buttonAddFriend)
		{
			sendAddFriend();
		}
		else if(cTemp == buttonSendMessage)
		{
			// The recipient is the user whose profile is shown.
			cHome.showCreateMessage(labelName.getText());
		}
	}
	
	//Sets the button to have a highlight when hovering over it
	public void onMouseOver(MouseOverEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imageAddFriendUp)
		{
			remove(imageAddFriendUp);
			// Placed at the same coordinates as the image, so the swap looks like a highlight.
			add(buttonAddFriend, 10, 10);
		}
		else if(cTemp == imageSendMessageUp)
		{
			remove(imageSendMessageUp);
			add(buttonSendMessage, 10, 50);
		}
	}
	
	//Undoes the above when the button is unhovered
	public void onMouseOut(MouseOutEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		
		// Mouse-out handlers are on the buttons, not the images, matching the swap done in
		// onMouseOver.
		if(cTemp == buttonAddFriend)
		{
			remove(buttonAddFriend);
			add(imageAddFriendUp, 10, 10);
		}
		else if(cTemp == buttonSendMessage)
		{
			remove(buttonSendMessage);
			add(imageSendMessageUp, 10, 50);
		}
	}
	
	//Sets the panel size and resizes the contained panels
	public void setSize(int iWidth, int iHeight)
	{
		getElement().getStyle().setWidth(1.*iWidth, Unit.PX);
		getElement().getStyle().setHeight(1.*iHeight, Unit.PX);
		
		// Uses the same arithmetic as the constructor, sizes and places alike, so the layout stays
		// consistent after a resize.
		panelFriends.setSize((iWidth - 10 - 10 -20)/3, iHeight- 10 - 5 -80 -100 -20);
		panelFavorites.setSize((iWidth - 10 - 10 -20)*2/3, iHeight- 10 - 5 -80 -100 -20);
		// Adding a widget that is already a child moves it, so this repositions favorites for the
		// new width.
		add(panelFavorites, 10 + (iWidth - 10 - 10 -20)/3 + 20, 90);
		panelNews.setSize(iWidth - 10 - 10, 100);
		add(panelNews, 10, iHeight - 100 - 5);
	}
	
	//returns the username of the user for the details panel
	public String getUsername()
	{
		return labelName.getText();
	}
	
	//Send a message to the server to have this listed as a friend of
	//the currently logged in user
	public void sendAddFriend()
	{
		// The reply comes back to onResponseReceived as Type "SetFriend".
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "SetFriend");
		
	  try
	  {
	    // The body is the displayed username and then the type, on separate lines.
	    builder.sendRequest(""
    		+ labelName.getText()
    		+ "\n" 
    		+ Home.iTYPE_PRIVATE, this);
	  }
	  catch (RequestException e) 
	  {
		  Window.alert("Send Error in NavigationBar.SetFriend: \n" + e.toString());
	  }
	}
	
	//Send a message to the server to get the recent news for the user
	public void sendGetNews()
	{
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetNews");
		
	  try
	  {
	    // Uses the news panel as the callback, so its reply never reaches onResponseReceived here.
	    builder.sendRequest("User\n" + labelName.getText(), panelNews);
	  }
	  catch (RequestException e) 
	  {
		  Window.alert("Send Error in GetNews: \n" + e.toString());
	  }
	}
	
	//Send a message to the server to get
	//the users favorites
	public void sendGetFavorites()
	{
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetFavorites");
		
	  try
	  {
	    builder.sendRequest(labelName.getText(), this);
	  }
	  catch (RequestException e) 
	  {
		  Window.alert("Send Error in GetFavorites: \n" + e.toString());
	  }
	}
	
	//Send a message to the server to get
	//the user's friends
	public void sendGetFriends()
	{
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetFriends");
		
	  try
	  {
	    builder.sendRequest(labelName.getText(), this);
	  }
	  catch (RequestException e) 
	  {
		  Window.alert("Send Error in GetFriends: \n" + e.toString());
	  }
	}
	
	//This catches any errors that happen while try to do an HTTP request
	//with the server
	public void onError(Request cRequest, Throwable cException) 
	{
		Window.alert("Received Error in UserDetails: \n" + cRequest.toString() + "\n" + cException.toString());
	}
	
	//Gets the server response to handle Favorites, and Friends
	//and takes apporiate initial steps on the other cases
	public void onResponseReceived(Request cRequest, Response cResponse) 
	{
		// The reply must be a JSON object with a string "Type". isObject(), isString() and similar
		// return null when the value has another JSON type.
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		
		// Items come as indexed keys, such as FavoriteName0 and FavoriteName1, with their count in
		// "Elements".
		if(cTemp.isObject().get("Type").isString().stringValue().equals("GetFavorites"))
		{
			// Cleared before filling, so a repeated favorites reply replaces the list rather than
			// appending to it.
			panelFavorites.reset(Home.iTYPE_NORMAL);
			
			// JSON numbers parse as doubles, so counts, ratings and types are cast down.
			int iSize = (int)cTemp.isObject().get("Elements").isNumber().doubleValue();
			for(int i = 0; i < iSize; i ++)
			{
				panelFavorites.addFavorite(cTemp.isObject().get("FavoriteAddress" + i).isString().stringValue(),
						cTemp.isObject().get("FavoriteName" + i).isString().stringValue(),
						(float)cTemp.isObject().get("FavoriteRating" + i).isNumber().doubleValue(),
						cTemp.isObject().get("FavoriteActive" + i).isBoolean().booleanValue(),
						(int)cTemp.isObject().get("FavoriteType" + i).isNumber().doubleValue(), 
						(int)cTemp.isObject().get("FavoriteHighlight" + i).isNumber().doubleValue());
			}
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("GetFriends"))
		{
			int iSize = (int)cTemp.isObject().get("Elements").isNumber().doubleValue();
			for(int i = 0; i < iSize; i ++)
			{
				panelFriends.addFriend(cTemp.isObject().get("FriendName" + i).isString().stringValue(), 
						(int)cTemp.isObject().get("FriendType" + i).isNumber().doubleValue(), 
						bGuest,
						cTemp.isObject().get("FriendOn" + i).isBoolean().booleanValue());
			}
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("SetFriend"))
		{
			// Once the server confirms, Add Friend is shown disabled, even if the button is still
			// under the mouse.
			remove(buttonAddFriend);
	    	
	    	add(imageAddFriendDisabled,10, 10);
	    	
	    	// Lets the home view react to the changed friend list.
	    	cHome.changedFriend();
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
		{
			// Shows the raw reply followed by the server's error type and description.
			Window.alert("Received Error Message in UserDetails: \n" 
				+ cResponse.getText() 
				+ cTemp.isObject().get("Errortype").isString().stringValue() + "\n" 
				+ cTemp.isObject().get("Description").isString().stringValue());
		}
		else
			Window.alert("Received Unknown Message in UserDetails: \n" + cResponse.getText());
	}
}
