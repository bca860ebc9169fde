/*
 * Displays one link's details: name, address, category, languages, a rating image and a status
 * light, with child views for descriptions, comments, images and news. Each action control is
 * shown as a static image; hovering swaps in a PushButton at the same spot, and leaving swaps the
 * image back, while guests and already-favorite links get a disabled image instead. reset refills
 * the labels for another link, empties the child views and posts GetNews. Clicks post requests
 * whose SetFavorite, GetComment and GetComments replies come back to onResponseReceived, which
 * dispatches on the JSON "Type" field.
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

/**
 * The panel is its own click, mouse and request handler, so every handler tells its sources apart
 * by comparing the event source against the fields by identity.
 */
public class LinkDetails extends AbsolutePanel implements ClickHandler,
		RequestCallback, MouseOverHandler, MouseOutHandler {
	public final static int iSPACE_LEFT = 190;
	public final static int iSPACE_TOP = 40;
	public final static int iWIDTH_MIN = 400;
	public final static int iWIDTH_BUTTON = 180;
	public final static int iHEIGHT_BUTTON = 30;
	public final static int iWIDTH_TEXT = 90;
	public final static int iHEIGHT_TEXT = 30;
	public final static int iWIDTH_TITLE = 300;
	public final static int iHEIGHT_TITLE = 50;
	public final static int iHEIGHT_MIN = 100;
	public final static int iWIDTH_IMAGE = 200;
	public final static int iHEIGHT_IMAGE = 150;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, which still fits in an int.
	 */
	public final static int iDAYMILLISECONDS = 24 * 60 * 60 * 1000;
	
	private Label labelName, labelAddress, labelCategory, labelLanguages;
	private DescriptionPreview cDescriptions;
	private Comment cComments;
	private ImagePreview cImage;
	private PushButton buttonCreateComment, buttonAddFavorite, buttonUploadImage;
	private Home cHome;
	/**
	 * When true, setGuest keeps the favorite control disabled even for a logged-in user.
	 */
	private boolean bFavorite;
	private NewLinks cNews;
	/**
	 * Each control has four images: Up sits on the panel and reacts to hovering, UpOver and
	 * DownOver are the faces of its PushButton, and Disabled replaces Up for guests or favorites.
	 */
	private Image imageCreateCommentUp, imageCreateCommentUpOver, imageCreateCommentDownOver, imageCreateCommentDisabled, 
				  imageAddFavoriteUp, imageAddFavoriteUpOver, imageAddFavoriteDownOver, imageAddFavoriteDisabled, 
				  imageUploadImageUp, imageUploadImageUpOver, imageUploadImageDownOver, imageUploadImageDisabled, 
				  imageStatusOff, imageStatusOn, imageRating;

	public LinkDetails(Home cHome, int iWidth, int iHeight, boolean bGuest, boolean bFavorite) {
		this.cHome = cHome;
		
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0.0, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
		
		//Images
		imageCreateCommentUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddCommentUp.PNG");
		// Only the Up images get a mouse-over handler; hovering one is what brings in the real
		// button.
		imageCreateCommentUp.addMouseOverHandler(this);
		imageCreateCommentUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddCommentUpOver.PNG");
		imageCreateCommentDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddCommentDownOver.PNG");
		imageCreateCommentDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddCommentDisabled.PNG");
		
		imageAddFavoriteUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFavoriteUp.PNG");
		imageAddFavoriteUp.addMouseOverHandler(this);
		imageAddFavoriteUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFavoriteUpOver.PNG");
		imageAddFavoriteDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFavoriteDownOver.PNG");
		imageAddFavoriteDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?BBAddFavoriteDisabled.PNG");
		
		imageUploadImageUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUploadImageUp.PNG");
		imageUploadImageUp.addMouseOverHandler(this);
		imageUploadImageUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUploadImageUpOver.PNG");
		imageUploadImageDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUploadImageDownOver.PNG");
		imageUploadImageDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUploadImageDisabled.PNG");
		
			//Private Labels
		//Add name
		labelName = new Label("Sample Homepage");
		labelName.getElement().getStyle().setHeight(iHEIGHT_TITLE, Unit.PX);
		labelName.getElement().getStyle().setFontSize(32.0, Unit.PX);
		labelName.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelName.getElement().getStyle().setColor("#000000");
		labelName.addClickHandler(this);
		labelName.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		
		labelAddress = new Label("www.sample-site.example");
		labelAddress.getElement().getStyle().setHeight(iHEIGHT_TEXT, Unit.PX);
		labelAddress.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelAddress.getElement().getStyle().setColor("#000000");
		labelAddress.addClickHandler(this);
		labelAddress.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		
		labelCategory = new Label("Category");
		labelCategory.getElement().getStyle().setHeight(iHEIGHT_TEXT, Unit.PX);
		labelCategory.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelCategory.getElement().getStyle().setColor("#000000");
		labelCategory.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		//rating
		imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		
		labelLanguages = new Label("Languages");
		labelLanguages.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelLanguages.getElement().getStyle().setColor("#000000");
		labelLanguages.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		imageStatusOff = new Image(GWT.getHostPageBaseURL() + "GetImage?LightOff.PNG");
		imageStatusOn = new Image(GWT.getHostPageBaseURL() + "GetImage?LightOn.PNG");
		
			//Buttons
		buttonCreateComment = new PushButton(imageCreateCommentUpOver, imageCreateCommentDownOver);
		buttonCreateComment.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonCreateComment.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		// 30 * 0.6 gives an 18 px font.
		buttonCreateComment.getElement().getStyle().setFontSize(this.iHEIGHT_BUTTON * 0.6, Unit.PX);
		buttonCreateComment.addClickHandler(this);
		// Leaving the button puts the static Up image back in its place.
		buttonCreateComment.addMouseOutHandler(this);
		
		buttonAddFavorite = new PushButton(imageAddFavoriteUpOver, imageAddFavoriteDownOver);
		buttonAddFavorite.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonAddFavorite.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonAddFavorite.getElement().getStyle().setFontSize(this.iHEIGHT_BUTTON * 0.6, Unit.PX);
		buttonAddFavorite.addClickHandler(this);
		buttonAddFavorite.addMouseOutHandler(this);
		
		buttonUploadImage = new PushButton(imageUploadImageUpOver, imageUploadImageDownOver);
		buttonUploadImage.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonUploadImage.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonUploadImage.getElement().getStyle().setFontSize(this.iHEIGHT_BUTTON * 0.6, Unit.PX);
		buttonUploadImage.addClickHandler(this);
		buttonUploadImage.addMouseOutHandler(this);
		
		//Descriptions, comments and images
		cDescriptions = new DescriptionPreview(iWidth - 10 - 10 - 190, (iHeight - 160 - 10 - 5)/2 - 100);
		// For 800 x 600 this is 780 wide and 132 high, 20 px taller than the descriptions.
		cComments = new Comment(cHome, iWidth - 10 - 10, (iHeight - 160 - 10 - 5)/2 - 100 + 20);
		cImage = new ImagePreview(cHome, 200, 150);
		
		//news
		cNews = new NewLinks(cHome, iWidth - 10 - 10, 100);
		
		add(labelName, 250, 10);
		add(labelAddress, 325, 50);
		add(labelCategory, 325, 80);
		add(labelLanguages, 325, 110);
		add(imageRating, 230, 50);
		
		//Add Description
		add(cDescriptions, 200, 210);
		// For a height of 600 the y is 210 + 425 / 2 + 20 - 100 = 342, which leaves a 20 px gap
		// below the descriptions ending at 210 + 112 = 322.
		add(cComments, 10, 210 + (iHeight - 160 + 20 - 10 - 5 - 20)/2 + 20 - 100);
		add(cImage, 10, 10);
		
		// All three controls start disabled; setGuest below swaps in the Up images where they are
		// allowed.
		add(imageAddFavoriteDisabled, 10, 210);
		add(imageCreateCommentDisabled, 10, 250);
		add(imageUploadImageDisabled, 10, 290);
		
		// For a height of 600 the news view starts at 495 and, being 100 high, ends 5 px above the
		// bottom.
		add(cNews, 10, iHeight-iHEIGHT_MIN - 5);
		
		//Init Values
		this.bFavorite = bFavorite;
		
		//disable buttons for guest users
		setGuest(bGuest);
	}
	
	/**
	 * iCreated and iChanged are day counts used only for the tooltip; asLanguages needs at least
	 * one entry, since its first element is read without a check.
	 */
	public void reset(String sName, String sAddress, String sCategory, int iCategoryID, float fRating, boolean bStatus, boolean bGuest, boolean bFavorite, ArrayList<String> asLanguages, long iCreated, long iChanged) {

		this.bFavorite = bFavorite;
		//Set new Text
		this.labelName.setText(sName);
		// The tooltip is built in two steps, the second appending to the first; iCreated 3 and
		// iChanged 0 give "Created 3 Days ago\n Last time changed today".
		if(iCreated == 0)
			labelName.setTitle("Created today");
		else
			labelName.setTitle("Created " + iCreated + " Days ago");
		if(iChanged == 0)
			labelName.setTitle(labelName.getTitle() + "\n Last time changed today");
		else
			labelName.setTitle(labelName.getTitle() + "\n Last time changed " + iChanged + " Days ago");
		this.labelAddress.setText(sAddress);
		this.labelCategory.setText(sCategory);
		
		//Set Rating
		this.remove(imageRating);
		// The first matching threshold wins, in half steps: 3.7 fails 5 through 4 but passes 3.5
		// and shows Rating35; anything from 5 up shows Rating50 and anything below 0.5, negatives
		// included, shows Rating00.
		if(fRating >= 5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating50.PNG");
		else if(fRating >= 4.5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating45.PNG");
		else if(fRating >= 4)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating40.PNG");
		else if(fRating >= 3.5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating35.PNG");
		else if(fRating >= 3)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating30.PNG");
		else if(fRating >= 2.5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating25.PNG");
		else if(fRating >= 2)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating20.PNG");
		else if(fRating >= 1.5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating15.PNG");
		else if(fRating >= 1)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating10.PNG");
		else if(fRating >= 0.5)
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating05.PNG");
		else
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		this.add(imageRating, 230, 50);
		
		// Removing the opposite light keeps only one on screen; the constructor adds neither, so
		// no light shows before the first reset.
		if(bStatus) {
			this.remove(imageStatusOff);
			this.add(imageStatusOn, 230, 20);
		}
		else {
			this.remove(imageStatusOn);
			this.add(imageStatusOff, 230, 20);
		}
		
		
		// The child views are only emptied here; the news is refilled by the request below, the
		// others through the add methods or other requests.
		cComments.clearComments();
		cComments.resetView();
		cImage.clearImages();
		
		cDescriptions.clearDescriptions();
		
		cNews.clearNews();
		
		// Languages are joined with ", ", so ["de", "en"] becomes "de, en".
		labelLanguages.setText(asLanguages.get(0));
		for(int i = 1; i < asLanguages.size(); i++)
			labelLanguages.setText(labelLanguages.getText() + ", " + asLanguages.get(i));
		
		// The request body uses the address label, so this has to follow the setText above.
		sendGetNews();
			
		//Set permissions
		setGuest(bGuest);
	}
	
	/**
	 * Disable some Button for the Guest User
	 * @param bGuest
	 */
	public void setGuest(boolean bGuest) {
		// Buttons are removed in both branches because a mouse-over may have put one on the panel
		// in place of its Up image.
		if(bGuest) {
			remove(imageCreateCommentUp);
			remove(buttonCreateComment);
			add(imageCreateCommentDisabled, 10, 250);
			remove(imageUploadImageUp);
			remove(buttonUploadImage);
			add(imageUploadImageDisabled, 10, 290);
		}
		else {
			remove(imageCreateCommentDisabled);
			remove(buttonCreateComment);
			add(imageCreateCommentUp, 10, 250);
			remove(imageUploadImageDisabled);
			remove(buttonUploadImage);
			add(imageUploadImageUp, 10, 290);
		}
		// Favoriting is blocked both for guests and for links already marked as favorite.
		if(bGuest || bFavorite) {
			remove(imageAddFavoriteUp);
			remove(buttonAddFavorite);
			add(imageAddFavoriteDisabled, 10, 210);
		}
		else {
			remove(imageAddFavoriteDisabled);
			remove(buttonAddFavorite);
			add(imageAddFavoriteUp, 10, 210);
		}
	}
	
	/**
	 * Set the Elements size
	 * @param iWidth
	 * @param iHeight
	 */
	public void setSize(int iWidth, int iHeight) {
		// Only sizes change here; positions that do not depend on the height, such as the
		// descriptions at 200, 210, stay as they are.
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		
		// With the width 800 the name and address labels get 800 - 90 - 180 = 530 px and the
		// category label 620 px.
		labelName.getElement().getStyle().setWidth(iWidth - iWIDTH_TEXT - 160 -10 -10, Unit.PX);
		labelAddress.getElement().getStyle().setWidth(iWidth - iWIDTH_TEXT - 160 -10 -10, Unit.PX);
		labelCategory.getElement().getStyle().setWidth(iWidth - 160 -10 -10, Unit.PX);
		// The sizes and places are the constructor's, so the parts keep their layout.
		cDescriptions.setSize(iWidth - 10 - 10 - 190, (iHeight - 160 - 10 - 5)/2 - 100);
		// The comments' y depends on the height, so the view is added again at its recomputed
		// place, with the same formula as the constructor.
		add(cComments, 10, 210 + (iHeight - 160 + 20 - 10 - 5 - 20)/2 + 20 - 100);
		cComments.setSize(iWidth - 10 - 10, (iHeight - 160 - 10 - 5)/2 - 100 + 20);
		// The news view stays 105 px above the bottom edge for any height.
		add(cNews, 10, iHeight-iHEIGHT_MIN - 5);
		cNews.setSize(iWidth - 10 - 10, 100);
	}
	
	/**
	 * Get the Address of Link
	 */
	public String getAddress() {
		// This text is what the GetNews, GetImages and GetComments requests send to identify the
		// link.
		return labelAddress.getText();
	}
	
	public void addComment(String sText, float fRating, String sUser, boolean bFriend, String sLanguage) {
		// Delegates directly; onResponseReceived uses this for each comment of a GetComments
		// reply.
		cComments.addComment(sText, fRating, sUser, bFriend, sLanguage);
	}
	
	public void addDescription(String sText, String Language) {
		cDescriptions.addDescription(sText, Language);
	}
	
	public void addImage(String sImage) {
		cImage.addImage(sImage);
	}

	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imageCreateCommentUp) {
			remove(imageCreateCommentUp);
			add(buttonCreateComment, 10, 250);
		}
		else if(cTemp == imageAddFavoriteUp) {
			remove(imageAddFavoriteUp);
			add(buttonAddFavorite, 10, 210);
		}
		else if(cTemp == imageUploadImageUp) {
			remove(imageUploadImageUp);
			add(buttonUploadImage, 10, 290);
		}
		
	}

	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		// The reverse swap of onMouseOver, so a control shows its button only while hovered.
		Object cTemp = cEvent.getSource();
		
		if(cTemp == buttonCreateComment) {
			remove(buttonCreateComment);
			add(imageCreateCommentUp, 10, 250);
		}
		else if(cTemp == buttonAddFavorite) {
			remove(buttonAddFavorite);
			add(imageAddFavoriteUp, 10, 210);
		}
		else if(cTemp == buttonUploadImage) {
			remove(buttonUploadImage);
			add(imageUploadImageUp, 10, 290);
		}
	}

	@Override
	public void onClick(ClickEvent cEvent) {
		Object cTemp = cEvent.getSource();
		
		if(cTemp == labelName) {
			Window.open("http://" + this.labelAddress.getText(), this.labelName.getText(), "");
		}
		else if(cTemp == labelAddress) {
			Window.open("http://" + this.labelAddress.getText(), this.labelName.getText(), "");
		}
		else if(cTemp == buttonAddFavorite) {
			// The favorite button is only reachable when setGuest showed its Up image, that is for
			// a non-guest, non-favorite link.
			sendAddFavorite();
		}
		else if(cTemp == buttonUploadImage) {
			cHome.showAddImage(labelAddress.getText());
		}
		else if(cTemp == buttonCreateComment) {
			// The comment dialog is not opened here; it opens when the GetComment reply arrives in
			// onResponseReceived.
			sendGetComment();
		}
	}

	/**
	 * Request the news for this link
	 */
	public void sendGetNews() {
		// All requests post plain text to servlets under the host page's base URL.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetNews");

		try {
			// The reply goes to the news view, not to this panel, so onResponseReceived never sees
			// a GetNews type.
			builder.sendRequest("LinkInfo\n" + labelAddress.getText(), cNews);
		}
		catch(RequestException e) {
			Window.alert("Send Error in GetNews: \n" + e.toString());
		}
	}
	
	/**
	 * Mark the current link as favorite
	 */
	public void sendAddFavorite() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "SetFavorite");

		try {
			// Unlike the other requests, this body uses Home's address rather than the label,
			// followed by a newline and the literal 2.
			builder.sendRequest("" + cHome.getAddress() + "\n" + 2, this);
		}
		catch(RequestException e) {
			Window.alert("Send Error in LinkDetails.SetFavorite: \n" + e.toString());
		}
	}
	
	/**
	 * Request the user's comment and open the comment dialog
	 */
	public void sendGetComment() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetComment");

		try {
			// The body is only Home's address; the reply carries the user's existing comment.
			builder.sendRequest("" + cHome.getAddress(), this);
		}
		catch(RequestException e) {
			Window.alert("Send Error in LinkDetails.GetComment: \n" + e.toString());
		}
	}
	
	/**
	 * Sending GetImages, the response goes to the image preview
	 */
	public void sendImages() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetImages");

		try {
			// The image preview handles this reply itself.
			builder.sendRequest(labelAddress.getText(), cImage);
		}
		catch(RequestException e) {
			Window.alert("Send Error in ListElement: \n" + e.toString());
		}
	}
	
	/**
	 * Sending Call to Get all Comments from a new Link
	 */
	public void sendGetComments() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetComments");

		try {
			// The reply comes back here with the type GetComments.
			builder.sendRequest(labelAddress.getText(), this);
		}
		catch(RequestException e) {
			Window.alert("Send Error in LinkDetails.GetComment: \n" + e.toString());
		}
	}
	
	/**
	 * Overwritten to Catch Errors in Sending Requests
	 */
	public void onError(Request cRequest, Throwable cException) {
		// Covers transport failures only; error replies from the server arrive through
		// onResponseReceived with the type Error.
		Window.alert("Received Error in LinKDetails: \n" + cRequest.toString() + "\n" + cException.toString());
	}
	
	/**
	 * Binding of the received Response Text
	 */
	public void onResponseReceived(Request cRequest, Response cResponse) {
		// The reply must be a JSON object with a string "Type"; otherwise isObject or get returns
		// null and the chain below fails.
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		
		// Once favorited, the control becomes the disabled image and Home is told, but bFavorite
		// here is not changed.
		if(cTemp.isObject().get("Type").isString().stringValue().equals("SetFavorite")) {
			remove(buttonAddFavorite);
			add(imageAddFavoriteDisabled, 10, 210);
			cHome.changedFavorite();
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("GetComment")) {
			// Opens the comment dialog prefilled with the stored link, text and rating, offering
			// the user's languages as an array.
			cHome.showAddComment(cTemp.isObject().get("Link").isString().stringValue(), cTemp.isObject().get("Text").isString().stringValue(),
							 (float)cTemp.isObject().get("Rating").isNumber().doubleValue(), cHome.getUserLanguages().toArray(new String[0]));
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("GetComments")) {
			// The list is emptied first so that repeated replies do not duplicate comments.
			this.cComments.clearComments();
			// JSON numbers arrive as doubles and are truncated to an int count.
			int iComments = (int)cTemp.isObject().get("Elements").isNumber().doubleValue();
			
			for(int i = 0; i < iComments; i++) {
				// Fields carry an index suffix, so "Elements": 2 reads Text0, Rating0, User0,
				// Friend0, Language0 and then the same keys ending in 1.
				addComment(cTemp.isObject().get("Text" + i).isString().stringValue(),
					   (float)cTemp.isObject().get("Rating" + i).isNumber().doubleValue(),
					   cTemp.isObject().get("User" + i).isString().stringValue(), 
					   cTemp.isObject().get("Friend" + i).isBoolean().booleanValue(),
					   cTemp.isObject().get("Language" + i).isString().stringValue());
			}
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
			Window.alert("Received Error Message in DescriptionPreview: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
		else
			Window.alert("Received Unknown Message in LinkDetails: \n" + cResponse.getText());
	}
}
