/*
 * Shows a list of user comments one page at a time, a page being iMAX_COMMENTS entries, with up
 * and down controls in a column on the left to move through them. A JSON reply of type GetComments
 * replaces the list. Each entry becomes a panel with the user's name, a rating picture chosen in
 * steps of 0.5, the language and the sanitized text. Its name label is kept so that a click can
 * ask the Home object for that user's details. iActive marks the first shown entry; addComment,
 * setSize and the paging and hover handlers all end in resetView, which rebuilds what is on screen
 * from iActive, the list and the hover flags bUp and bDown.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;

public class Comment extends AbsolutePanel 
	implements ClickHandler, RequestCallback, MouseOverHandler, MouseOutHandler{

	public static final int iBUTTON_TOP = 30;
	/**
	 * Left offset of a comment's header contents, leaving a column for the up and down controls,
	 * which sit at x 10 and are 90 px wide.
	 */
	public static final int iSPACE_LEFT = 90;
	public static final int iSPACE_RIGHT = 150;
	public static final int iSPACE_TOP = 5;
	
	public static final int iELEMENTS_MAX = 20;
	
	public static final int iWIDTH_MIN = 400;
  
	public static final int iWIDTH_SCROLL = 5;
	public static final int iHEIGHT_SCROLL = 5;
  
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
  
	public static final int iWIDTH_CHECKBOX = 90;
	public static final int iHEIGHT_CHECKBOX = 30;
  
	public static final int iSELECTCATEGORY_WIDTH = 380;
	public static final int iSELECTCATEGORY_HEIGHT = 110;
  
	public static final int iWIDTH_TEXTBOX = 160;
	public static final int iHEIGHT_TEXTBOX = 40;
	
	/**
	 * Page size: resetView shows entries iActive through iActive+iMAX_COMMENTS-1 and keeps the
	 * down control live while more entries follow.
	 */
	public static final int iMAX_COMMENTS = 1;
	
	public static final int iWIDTH_SCROLLBAR = 20;
	public static final int iHEIGHT_ELEMENT = 50;
	
	public static final int iPADDING_TOP_ELEMENT = 10;
	public static final int iPADDING_BOTTOM_ELEMENT = 5;
	public static final int iPADDING_LEFT_ELEMENT = 10;
	public static final int iPADDING_RIGHT_ELEMENT = 10;
	
	public static final int iWIDTH_INTERN = -40;
  
	public static final int iHEIGHT_USER = 40;
	public static final int iHEIGHT_RATING = 28;
	  
	private int iWidth;
	private int iHeight;
	
	private Home 	 cHome;
	
	private ArrayList<Label> alabelUsers;
	
	private Image imageUpUp;
	private Image imageUpUpOver;
	private Image imageUpDownOver;
	private Image imageUpDisabled;
	
	private Image imageDownUp;
	private Image imageDownUpOver;
	private Image imageDownDownOver;
	private Image imageDownDisabled;
	
	private PushButton buttonUp;
	private PushButton buttonDown;
	
	private Image imageRating;
	
	/**
	 * Hover flags: true while the pointer is on the up or down control, so resetView places the
	 * push button instead of the plain picture.
	 */
	private boolean bUp;
	private boolean bDown;
	
	/**
	 * Parallel to alabelUsers: index i in both lists belongs to the same comment.
	 */
	private ArrayList<VerticalPanel> apanelComments;
	/**
	 * Index of the first comment shown, or -1 before any comment has been added.
	 */
	private int                      iActive;
	
	public Comment(Home cHome, int iWidth, int iHeight){
		
		this.cHome = cHome;
	
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		
		imageUpUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BUpUp.PNG");
		imageUpUp.addMouseOverHandler(this);
		imageUpUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BUpUpOver.PNG");
		imageUpDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BUpDownOver.PNG");
		imageUpDisabled = new Image( GWT.getHostPageBaseURL() + "GetImage?BUpDisabled.PNG");
		
		imageDownUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BDownUp.PNG");
		imageDownUp.addMouseOverHandler(this);
		imageDownUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDownUpOver.PNG");
		imageDownDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDownDownOver.PNG");
		imageDownDisabled = new Image( GWT.getHostPageBaseURL() + "GetImage?BDownDisabled.PNG");
		
		buttonUp = new PushButton(imageUpUpOver, imageUpDownOver);
		buttonUp.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonUp.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonUp.getElement().getStyle().setFontSize(18, Unit.PX);
		buttonUp.addClickHandler(this);
		buttonUp.addMouseOutHandler(this);
		
		buttonDown = new PushButton(imageDownUpOver, imageDownDownOver);
		buttonDown.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonDown.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonDown.getElement().getStyle().setFontSize(18, Unit.PX);
		buttonDown.addClickHandler(this);
		buttonDown.addMouseOutHandler(this);
		
		iActive = -1;
		alabelUsers = new ArrayList<Label>();
		apanelComments = new ArrayList<VerticalPanel>();
		
		bUp = false;
		bDown = false;
		
		// Runs before setSize has stored a size; with no comments yet, iActive -1 makes both
		// checks fail, so only the two disabled pictures are placed.
		resetView();
		
		setSize(iWidth, iHeight);
	}
	
	/**
	 * Sizes use the current iWidth, so a later setSize does not resize panels already built. When
	 * the list was empty, the first comment added makes iActive 0, which also restarts the paging
	 * after clearComments.
	 */
	void addComment(String sText, float fRating, String sUser, boolean bFriend, String sLanguage){
		
		// Elements in comment
		VerticalPanel panelTemp = new VerticalPanel();
		panelTemp.getElement().getStyle().setWidth(iWidth-40, Unit.PX);
		panelTemp.getElement().getStyle().setBackgroundColor("#eeeeee");
		panelTemp.getElement().getStyle().setBorderColor("#202020");
		panelTemp.getElement().getStyle().setBorderWidth(0, Unit.PX);
		panelTemp.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		panelTemp.getElement().getStyle().setPaddingTop(iPADDING_TOP_ELEMENT, Unit.PX);
		panelTemp.getElement().getStyle().setPaddingLeft(5, Unit.PX);
		panelTemp.getElement().getStyle().setPaddingBottom(10, Unit.PX);
		panelTemp.getElement().getStyle().setPaddingRight(iPADDING_RIGHT_ELEMENT, Unit.PX);
		
		AbsolutePanel panelTemp2 = new AbsolutePanel();
		panelTemp2.getElement().getStyle().setHeight(52, Unit.PX);
		panelTemp2.getElement().getStyle().setWidth( iWidth-40, Unit.PX );
		panelTemp2.getElement().getStyle().setBackgroundColor("#eeeeee");
		
		Label labelUser = new Label(sUser);
		labelUser.getElement().getStyle().setHeight( iHEIGHT_USER, Unit.PX );
		labelUser.getElement().getStyle().setFontSize(26, Unit.PX);
		if(bFriend){
			labelUser.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		}
		labelUser.getElement().getStyle().setColor("#0000f0");
		labelUser.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelUser.addClickHandler(this);
		
		Label labelEmpty = new Label(" ");
		labelEmpty.getElement().getStyle().setHeight( iHEIGHT_RATING, Unit.PX );
		labelEmpty.getElement().getStyle().setFontSize(14, Unit.PX);
		labelEmpty.getElement().getStyle().setColor("#000000");
		
		// The rating is rounded down to a step of 0.5 to pick the picture: 3.7 gives Rating35 and
		// 4.99 gives Rating45. Values of 5 and above give Rating50, and anything below 0.5,
		// including negative values and NaN, gives Rating00.
		if(fRating >= 5.0f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating50.PNG");
		}
		else if(fRating >= 4.5f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating45.PNG");
		}
		else if(fRating >= 4.0f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating40.PNG");
		}
		else if(fRating >= 3.5f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating35.PNG");
		}
		else if(fRating >= 3.0f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating30.PNG");
		}
		else if(fRating >= 2.5f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating25.PNG");
		}
		else if(fRating >= 2.0f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating20.PNG");
		}
		else if(fRating >= 1.5f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating15.PNG");
		}
		else if(fRating >= 1.0f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating10.PNG");
		}
		else if(fRating >= 0.5f){
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating05.PNG");
		}
		else{
			imageRating = new Image( GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		}
		
		// The sanitizer keeps only a small set of simple tags and escapes all other markup before
		// the text is set as HTML.
		HTML textComment = new HTML(SimpleHtmlSanitizer.sanitizeHtml(sText));
		textComment.getElement().getStyle().setWidth( iWidth-40, Unit.PX );
		textComment.getElement().getStyle().setFontSize(14, Unit.PX);
		textComment.getElement().getStyle().setColor("#000000");
		
		Label labelLanguage = new Label(sLanguage);
		labelLanguage.getElement().getStyle().setFontSize(11, Unit.PX);
		labelLanguage.getElement().getStyle().setColor("#aaaaaa");
		
		// With the constants, the name sits at x 100, y 10, the rating picture at x 250, y 15, and
		// the language at x 100, y 38 inside the 52 px high header.
		panelTemp2.add(labelUser, iSPACE_LEFT+iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT );
		panelTemp2.add(imageRating, iSPACE_LEFT+iSPACE_RIGHT+iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT+5 );
		panelTemp2.add(labelLanguage, iSPACE_LEFT+iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT+28 );
		
		panelTemp.add(panelTemp2);
		panelTemp.add(labelEmpty);
		panelTemp.add(textComment );
		
		// Registered so onClick can map a click on this label back to the user's name.
		alabelUsers.add(labelUser);
		apanelComments.add(panelTemp);
		if(apanelComments.size() == 1){
			iActive = 0;
		}
		resetView();
	}
	
	public void resetView(){
		
		// The page shown before is taken out first, so a taller earlier comment does not stay
		// visible around the new one.
		for(int i = 0; i < apanelComments.size(); i++){
			// Removing a panel that is not currently shown has no effect, so every panel can be
			// passed here.
			remove(apanelComments.get(i));
		}
		if(iActive >= 0){
			// Only indices that exist are added, so the last page may hold fewer entries; with 3
			// comments and iActive 1, entry 1 is shown.
			for(int i = iActive; i< iActive+iMAX_COMMENTS; i++){
				if(i < apanelComments.size()){
					add(apanelComments.get(i), iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT);
				}
			}
		}
		
		// Up is live only when entries come before the shown page; while bUp is set, the push
		// button is placed on the same spot instead of the plain picture.
		if(iActive > 0){
			if(bUp){
				add(buttonUp, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT);
			}
			else{
				add(imageUpUp, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT);
			}
		}
		else{
			add(imageUpDisabled, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT);
		}
		
		// Down is live while entries remain after the page. With 3 comments, iActive 1 gives 1+1 <
		// 3, so it is live; iActive 2 gives 3 < 3, so the disabled picture is placed. It sits one
		// button height (30 px) below the up control.
		if(iActive+iMAX_COMMENTS < apanelComments.size()){
			if(bDown){
				add(buttonDown, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT+iHEIGHT_BUTTON);
			}
			else{
				add(imageDownUp, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT+iHEIGHT_BUTTON);
			}
		}
		else{
			add(imageDownDisabled, iPADDING_LEFT_ELEMENT, iPADDING_TOP_ELEMENT+iHEIGHT_BUTTON);
		}
	}
	
	/**
	 * Empties both lists but leaves iActive unchanged and does not call resetView;
	 * onResponseReceived follows it with addComment calls, and the first of those sets iActive
	 * back to 0 and redraws.
	 */
	public void clearComments(){
		
		for(int i = 0; i < apanelComments.size(); i++){
			remove(apanelComments.get(i));
		}
		apanelComments.clear();
		alabelUsers.clear();
		
		// Reduced by 2 to make room for the 1 px border on each side under content-box sizing, so
		// a width of 400 gives 398 px of content plus 2 px of border.
		getElement().getStyle().setWidth(iWidth - 2, Unit.PX);
		getElement().getStyle().setHeight(iHeight - 2, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(1, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
	}
	
	/**
	 * Stores the size used by comment panels built later and redraws the current page.
	 */
	public void setSize(int iWidth, int iHeight){
		
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		resetView();
	}
	
	// Implementation of RequestCallback
	public void onError(Request cRequest, Throwable cException){
		
		Window.alert("Received Error in AddComment: \n" + cRequest.toString() + "\n" + cException.toString());
	}
	 
	/**
	 * The reply must be a JSON object whose Type field selects the branch. For GetComments,
	 * Elements gives the count n, and each comment i in 0 to n-1 is read from keys with the index
	 * appended, such as Text0, Rating0, User0, Friend0 and Language0 for the first.
	 */
	public void onResponseReceived(Request cRequest, Response cResponse){
		
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		
		if((cTemp.isObject().get("Type")).isString().stringValue().equals("GetComments")){
			
			clearComments();
			
			// Read as a JSON number and truncated to int; a count of 0 leaves the list empty after
			// clearComments.
			int iComments = (int)(cTemp.isObject().get("Elements")).isNumber().doubleValue();
			for(int i = 0; i < iComments; i++){
				// Each addComment call redraws through resetView, so the page is up to date after
				// the last one.
				addComment(	cTemp.isObject().get("Text"+i).isString().stringValue(),
							(float)cTemp.isObject().get("Rating"+i).isNumber().doubleValue(),
							cTemp.isObject().get("User"+i).isString().stringValue(),
							(cTemp.isObject().get("Friend"+i)).isBoolean().booleanValue(),
							cTemp.isObject().get("Language"+i).isString().stringValue());
			}
		}
		else if((cTemp.isObject().get("Type")).isString().stringValue().equals("Error")){
			
			// Error replies carry Errortype and Description strings, shown after the raw reply
			// text.
			Window.alert(	"Received Error Message in Comment: \n" + 
							cResponse.getText() + 
							cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + 
							cTemp.isObject().get("Description").isString().stringValue()
			);
		}
		else{
			
			Window.alert("Received Unknown Message in Comment: \n" + cResponse.getText());
		}
		
	}
	
	public void onClick(ClickEvent cEvent){
		
		Object cTemp = cEvent.getSource();
		
		// Paging moves iActive by one and clamps it to the range 0 to size-1, so pressing up at 0
		// keeps it at 0.
		if(cTemp == buttonUp){
			iActive--;
			if(iActive < 0){
				iActive = 0;
			}
			resetView();
		}
		else if(cTemp == buttonDown){
			iActive++;
			if(iActive > apanelComments.size()-1){
				iActive = apanelComments.size()-1;
			}
			resetView();
		}
		else{
			
			// Any other click source is matched against the user labels, and a match sends that
			// label's text, the user name, to Home.
			for(int i = 0; i< alabelUsers.size(); i++){
				// User click
				if(cTemp == alabelUsers.get(i)){
					
					cHome.sendUserDetails(alabelUsers.get(i).getText());
				}
			}
		}
	}
	
	/**
	 * Only imageUpUp and imageDownUp register this handler; entering one sets its flag, so
	 * resetView places the matching push button, whose mouse-out handler below clears the flag
	 * again.
	 */
	public void onMouseOver(MouseOverEvent cEvent){
		
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imageUpUp){
			bUp = true;
		}
		else if(cTemp == imageDownUp){
			bDown = true;
		}
		resetView();
	}
	
	public void onMouseOut(MouseOutEvent cEvent){

		Object cTemp = cEvent.getSource();
		
		if(cTemp == buttonUp){
			bUp = false;
		}
		else if(cTemp == buttonDown){
			bDown = false;
		}
		resetView();
	}
	
}
