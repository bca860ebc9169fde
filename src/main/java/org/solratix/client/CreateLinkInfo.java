/*
 * A modal popup form for creating a link, with name and address boxes that show grey placeholder
 * text, a multi-select language list, one description area per language switched by tab images, a
 * category selector and an Input panel that shows the validation state. Each edit schedules a
 * validation 50 ms later. validate rejects placeholder or empty fields locally and otherwise POSTs
 * a "Validation" body to the CreateLinkInfo servlet. confirm POSTs a "Creation" body and hides the
 * popup. Every server reply comes back through onResponseReceived, which branches on the JSON
 * "Type" field to update the Input panel or fill cHome's link view.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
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
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * One instance handles the events of all its own widgets, so every handler method works out which
 * widget fired by comparing event.getSource() by identity with the fields.
 */
public class CreateLinkInfo extends PopupPanel implements KeyPressHandler, BlurHandler, FocusHandler, ClickHandler, InputInterface, SelectCategoryInterface, RequestCallback, MouseOverHandler, MouseOutHandler {
	/**
	 * Layout values in pixels. Tab i of the description strip sits at (iSPACE_LEFT+10+60*i,
	 * iSPACE_TOP+250); for example, tab 2 is at (330, 290), and the description area is at (210,
	 * 320).
	 */
	public static final int iSPACE_LEFT = 200;
	public static final int iSPACE_RIGHT = 60;
	public static final int iSPACE_TOP = 40;
	public static final int iELEMENTS_MAX = 50;
	public static final int iWIDTH_BUTTON = 220;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_BUTTON_SMALL = 90;
	public static final int iWIDTH_CHECKBOX = 180;
	public static final int iWIDTH_TEXTBOX = 180;
	public static final int iHEIGHT_TEXTBOX = 30;
	public static final int iSELECTCATEGORY_WIDTH = 270;
	public static final int iSELECTCATEGORY_HEIGHT = 110;
	public static final int iVISIBLEITEMCOUNT = 3;
	public static final int iVISIBLE_LINES = 3;
	public static final int iWIDTH_INPUT = 180;
	public static final int iHEIGHT_INPUT = 120;
	private AbsolutePanel panelIntern;
	private TextBox textboxName;
	private TextBox textboxAddress;
	private PushButton buttonCreateCategory;
	private Label labelTitle;
	private Input panelInput;
	private SelectCategory panelCategorySelect;
	private ListBox listboxLanguages;
	private Label labelName;
	private Label labelAddress;
	private Label labelLanguages;
	/**
	 * Index i matches Home.asLanguages[i]. All areas are built, but the tab handlers and show()
	 * add only one of them to panelIntern at a time.
	 */
	private ArrayList<TextArea> atextareaDescription;
	/**
	 * The four lists hold the tab states for each language: Up (not selected), UpOver (not
	 * selected, hovered), Down (selected) and DownOver (selected, hovered). Hovering, clicking and
	 * show() swap them at the same coordinates by index, so all four lists must stay aligned with
	 * Home.asLanguages.
	 */
	private ArrayList<Image> aimageLanguagesUp;
	private ArrayList<Image> aimageLanguagesUpOver;
	private ArrayList<Image> aimageLanguagesDown;
	private ArrayList<Image> aimageLanguagesDownOver;
	/**
	 * At rest only imageCreateCategoryUp is on the panel. Hovering replaces it with
	 * buttonCreateCategory, whose faces are the UpOver and DownOver images.
	 */
	private Image imageCreateCategoryUp;
	private Image imageCreateCategoryUpOver;
	private Image imageCreateCategoryDownOver;
	private Home cHome;
	/**
	 * Width given to the constructor, used to right-align the category button on every swap. With
	 * 800 it sits at x = 800-10-220-10 = 560. setSize does not change it.
	 */
	private int iWidth;
	/**
	 * White strip placed over the rightmost 21 px of the language list, which spans x 110 to 290.
	 * Its height is 18 px per language minus 3.
	 */
	private Label labelHider;
	
	/**
	 * Builds every widget, registers this object as their handler and places them in panelIntern
	 * at fixed coordinates computed from iWidth and iHeight.
	 */
	public CreateLinkInfo(Home cHome, int iWidth, int iHeight){
		// PopupPanel(autoHide, modal): the popup does not close on outside clicks, and it blocks
		// events to other widgets.
		super(false, true);
		this.cHome = cHome;
		this.iWidth = iWidth;
		aimageLanguagesUp = new ArrayList<Image>();
		aimageLanguagesUpOver = new ArrayList<Image>();
		aimageLanguagesDown = new ArrayList<Image>();
		aimageLanguagesDownOver = new ArrayList<Image>();
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(3, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		// Images are fetched from the GetImage servlet relative to the host page, so they resolve
		// wherever the app is deployed.
		imageCreateCategoryUp = new Image(GWT.getHostPageBaseURL()+"GetImage?BBCreateCategoryUp.PNG");
		// Only the resting image listens for mouse-over. That swap is what puts the clickable
		// button on the panel.
		imageCreateCategoryUp.addMouseOverHandler(this);
		imageCreateCategoryUpOver = new Image(GWT.getHostPageBaseURL()+"GetImage?BBCreateCategoryUpOver.PNG");
		imageCreateCategoryDownOver = new Image(GWT.getHostPageBaseURL()+"GetImage?BBCreateCategoryDownOver.PNG");
		panelIntern = new AbsolutePanel();
		panelIntern.getElement().getStyle().setWidth(iWidth, Unit.PX);
		panelIntern.getElement().getStyle().setHeight(iHeight, Unit.PX);
		textboxName = new TextBox();
		textboxName.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxName.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxName.getElement().getStyle().setFontSize(14, Unit.PX);
		textboxName.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxName.setMaxLength(50);
		textboxName.getElement().getStyle().setColor("#888888");
		// The padded placeholder text is compared literally in validate, onFocus and onBlur, and
		// reset in show. Any change here must be made in all of them.
		textboxName.setText(" Name ");
		textboxName.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxName.getElement().getStyle().setBorderWidth(1, Unit.PX);
		textboxName.getElement().getStyle().setBorderColor("#202020");
		textboxName.addFocusHandler(this);
		textboxName.addBlurHandler(this);
		textboxName.addKeyPressHandler(this);
		textboxAddress = new TextBox();
		textboxAddress.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxAddress.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxAddress.getElement().getStyle().setFontSize(14, Unit.PX);
		textboxAddress.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxAddress.setMaxLength(50);
		textboxAddress.getElement().getStyle().setColor("#888888");
		textboxAddress.setText(" Address ");
		textboxAddress.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxAddress.getElement().getStyle().setBorderWidth(1, Unit.PX);
		textboxAddress.getElement().getStyle().setBorderColor("#202020");
		textboxAddress.addFocusHandler(this);
		textboxAddress.addBlurHandler(this);
		textboxAddress.addKeyPressHandler(this);
		labelTitle = new Label("Create Link");
		labelTitle.getElement().getStyle().setFontSize(26, Unit.PX);
		labelTitle.getElement().getStyle().setColor("#000000");
		labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		panelInput = new Input(this, iWIDTH_INPUT, iHEIGHT_INPUT);
		// The form starts out in the error state until the first validation succeeds.
		panelInput.setError("Invalid Name");
		buttonCreateCategory = new PushButton(imageCreateCategoryUpOver, imageCreateCategoryDownOver);
		buttonCreateCategory.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonCreateCategory.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonCreateCategory.getElement().getStyle().setFontSize(18, Unit.PX);
		buttonCreateCategory.addClickHandler(this);
		buttonCreateCategory.addMouseOutHandler(this);
		// The list is multi-select. Its visible item count equals the number of languages, so
		// every entry shows at once, and the first entry is preselected.
		listboxLanguages = new ListBox(true);
		listboxLanguages.getElement().getStyle().setWidth(iWIDTH_CHECKBOX, Unit.PX);
		listboxLanguages.getElement().getStyle().setFontSize(14, Unit.PX);
		listboxLanguages.setVisibleItemCount(Home.asLanguages.length);
		for(int i=0; i<Home.asLanguages.length; i++){
			listboxLanguages.addItem(Home.asLanguages[i]);
		}
		listboxLanguages.getElement().getStyle().setBackgroundColor("#ffffff");
		listboxLanguages.getElement().getStyle().setBorderWidth(1, Unit.PX);
		listboxLanguages.getElement().getStyle().setBorderColor("#202020");
		listboxLanguages.getElement().getStyle().setColor("#000000");
		listboxLanguages.setItemSelected(0, true);
		listboxLanguages.addFocusHandler(this);
		listboxLanguages.addBlurHandler(this);
		// Passing this as the callback makes the selector report choices through changedCategory.
		panelCategorySelect = new SelectCategory(this, iSELECTCATEGORY_WIDTH, iSELECTCATEGORY_HEIGHT);
		labelName = new Label("Name");
		labelName.getElement().getStyle().setFontSize(14, Unit.PX);
		labelName.getElement().getStyle().setColor("#000000");
		labelName.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelAddress = new Label("Address");
		labelAddress.getElement().getStyle().setFontSize(14, Unit.PX);
		labelAddress.getElement().getStyle().setColor("#000000");
		labelAddress.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelLanguages = new Label("Languages");
		labelLanguages.getElement().getStyle().setFontSize(14, Unit.PX);
		labelLanguages.getElement().getStyle().setColor("#000000");
		labelLanguages.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		atextareaDescription = new ArrayList<TextArea>();
		// one description area and one tab image set per language; only the first tab starts selected
		for(int i=0; i<Home.asLanguages.length; i++){
			atextareaDescription.add(new TextArea());
			// The width grows with the number of languages: 90 px each plus 20, so four languages
			// give 380 px.
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setWidth(iWIDTH_BUTTON_SMALL*Home.asLanguages.length+20, Unit.PX);
			// The area fills the space above the bottom margin. For iHeight 600 it is 600-335 =
			// 265 px high.
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setHeight(iHeight - 10 - 5 - 320, Unit.PX);
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setFontSize(14, Unit.PX);
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setBackgroundColor("#ffffff");
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setBorderWidth(1, Unit.PX);
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setBorderColor("#202020");
			atextareaDescription.get(atextareaDescription.size()-1).setTextAlignment(TextBox.ALIGN_CENTER);
			atextareaDescription.get(atextareaDescription.size()-1).setVisibleLines(iVISIBLE_LINES);
			atextareaDescription.get(atextareaDescription.size()-1).getElement().getStyle().setColor("#000000");
			aimageLanguagesUp.add(new Image(GWT.getHostPageBaseURL()+"GetImage?TS"+Home.asLanguages[i]+"Up.PNG"));
			// Handlers are split by state: Up and Down react to mouse-over, UpOver and DownOver to
			// mouse-out, and only UpOver to clicks. Clicking the already selected tab therefore
			// does nothing.
			aimageLanguagesUp.get(atextareaDescription.size()-1).addMouseOverHandler(this);
			aimageLanguagesUpOver.add(new Image(GWT.getHostPageBaseURL()+"GetImage?TS"+Home.asLanguages[i]+"UpOver.PNG"));
			aimageLanguagesUpOver.get(atextareaDescription.size()-1).addClickHandler(this);
			aimageLanguagesUpOver.get(atextareaDescription.size()-1).addMouseOutHandler(this);
			aimageLanguagesDown.add(new Image(GWT.getHostPageBaseURL()+"GetImage?TS"+Home.asLanguages[i]+"Down.PNG"));
			aimageLanguagesDown.get(atextareaDescription.size()-1).addMouseOverHandler(this);
			aimageLanguagesDownOver.add(new Image(GWT.getHostPageBaseURL()+"GetImage?TS"+Home.asLanguages[i]+"DownOver.PNG"));
			aimageLanguagesDownOver.get(atextareaDescription.size()-1).addMouseOutHandler(this);
			// The first language tab starts selected, matching the description area added below.
			if(i==0){
				panelIntern.add(aimageLanguagesDown.get(aimageLanguagesDown.size()-1), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
			}else{
				panelIntern.add(aimageLanguagesUp.get(aimageLanguagesUp.size()-1), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);			
			}
		}
		labelHider = new Label("");
		labelHider.getElement().getStyle().setWidth(21, Unit.PX);
		labelHider.getElement().getStyle().setHeight(Home.asLanguages.length*18 - 3, Unit.PX);
		labelHider.getElement().getStyle().setFontSize(12, Unit.PX);
		labelHider.getElement().getStyle().setBackgroundColor("#ffffff");
		panelIntern.add(labelTitle, 10, 10);
		panelIntern.add(labelName, 10, 90);
		panelIntern.add(textboxName, 110, 90);
		panelIntern.add(labelAddress, 10, 130);
		panelIntern.add(textboxAddress, 110, 130);
		panelIntern.add(labelLanguages, 10, 170);
		panelIntern.add(listboxLanguages, 110, 170);
		panelIntern.add(labelHider, 268, 171);
		// The Input panel is anchored to the bottom-left corner: y = iHeight-15-120, for example
		// 465 when iHeight is 600.
		panelIntern.add(panelInput, 10, iHeight - 10 - 5 - iHEIGHT_INPUT);
		panelIntern.add(atextareaDescription.get(0), iSPACE_LEFT+10, iSPACE_TOP+280);
		// The category selector is right-aligned 290 px from the right edge, below the
		// create-category button at y 90.
		panelIntern.add(panelCategorySelect, iWidth-10-iSELECTCATEGORY_WIDTH-10, 130);
		panelIntern.add(imageCreateCategoryUp, iWidth-10-iWIDTH_BUTTON-10, 90);
		add(panelIntern);
	}
	
	/**
	 * Only the outer popup element is resized; panelIntern and every child keep their constructor
	 * sizes and positions.
	 */
	public void setSize(int iWidth, int iHeight){
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
	}
	
	@Override
	public void onKeyPress(KeyPressEvent event) {
		Object cTemp = event.getSource();
		// A key is let through when no Alt, Ctrl or Meta modifier is held and Home.isKeyAllowed
		// accepts it against that box's own special-character set. Tab only schedules validation.
		// Enter moves focus from name to address and is suppressed. Every other key, including
		// modified shortcuts, is blocked by preventDefault. Validation is delayed because keypress
		// fires before the character reaches the box's value.
		if((cTemp == textboxName) && !event.isAltKeyDown() && !event.isControlKeyDown() && !event.isMetaKeyDown() && Home.isKeyAllowed(event.getCharCode(), Home.acPageSpecialChars)){
			scheduleValidation();
		}else if((cTemp == textboxAddress) && !event.isAltKeyDown() && !event.isControlKeyDown() && !event.isMetaKeyDown() && Home.isKeyAllowed(event.getCharCode(), Home.acAddressSpecialChars)){
			scheduleValidation();
		}else if(event.getCharCode() == '\t'){
			scheduleValidation();
		}else if(event.getCharCode() == '\n' || event.getCharCode() == '\r'){
			if(cTemp == textboxName){
				textboxAddress.setFocus(true);
			}
			scheduleValidation();
			event.preventDefault();
		}else{
			event.preventDefault();
		}
	}

	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if(cTemp == imageCreateCategoryUp){
			panelIntern.remove(imageCreateCategoryUp);
			panelIntern.add(buttonCreateCategory, iWidth-10-iWIDTH_BUTTON-10, 90);
		}else{
			for(int i=0; i<aimageLanguagesUp.size(); i++){
				if(cTemp == aimageLanguagesUp.get(i)){
					panelIntern.remove(aimageLanguagesUp.get(i));
					panelIntern.add(aimageLanguagesUpOver.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
				}
			}
			for(int i=0; i<aimageLanguagesDown.size(); i++){
				if(cTemp == aimageLanguagesDown.get(i)){
					panelIntern.remove(aimageLanguagesDown.get(i));
					panelIntern.add(aimageLanguagesDownOver.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
				}
			}
		}
	}
	
	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if(cTemp == buttonCreateCategory){
			panelIntern.remove(buttonCreateCategory);
			panelIntern.add(imageCreateCategoryUp, iWidth-10-iWIDTH_BUTTON-10, 90);
		}else{
			for(int i=0; i<aimageLanguagesUpOver.size(); i++){
				if(cTemp == aimageLanguagesUpOver.get(i)){
					panelIntern.remove(aimageLanguagesUpOver.get(i));
					panelIntern.add(aimageLanguagesUp.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
				}
			}
			for(int i=0; i<aimageLanguagesDownOver.size(); i++){
				if(cTemp == aimageLanguagesDownOver.get(i)){
					panelIntern.remove(aimageLanguagesDownOver.get(i));
					panelIntern.add(aimageLanguagesDown.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
				}
			}
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure, so a missing name is reported before
	 * a missing address. Only when both pass is a server request made, and its answer arrives
	 * later as LinkValid or LinkInvalid in onResponseReceived.
	 */
	public void validate(){
		if(textboxName.getText().equals(" Name ") || textboxName.getText().equals("")){
			panelInput.setError("Invalid Name");
		}else if(textboxAddress.getText().equals(" Address ") || textboxAddress.getText().equals("")){
			panelInput.setError("Invalid Address");
		}else{
			sendLinkValidation();
		}
	}

	@Override
	public void confirm() {
		ArrayList<String> asLanguages = new ArrayList<String>();
		for(int i=0; i<listboxLanguages.getItemCount(); i++){
			if(listboxLanguages.isItemSelected(i)){
				asLanguages.add(listboxLanguages.getItemText(i));
			}
		}
		sendLinkCreation();
		hide();
	}

	@Override
	public void cancel() {
		hide();
	}
	
	@Override
	public void show(){
		super.show();
		textboxName.setText(" Name ");
		textboxName.getElement().getStyle().setColor("#888888");
		textboxAddress.setText(" Address ");
		textboxAddress.getElement().getStyle().setColor("#888888");
		panelCategorySelect.sendCategory("0");
		for(int i=0; i<Home.asLanguages.length; i++){
			atextareaDescription.get(i).setText("");
			// All four states are removed because any one of them may be on the panel. Removing a
			// widget that is not a child of the panel does nothing in GWT.
			panelIntern.remove(atextareaDescription.get(i));
			panelIntern.remove(aimageLanguagesUp.get(i));
			panelIntern.remove(aimageLanguagesUpOver.get(i));
			panelIntern.remove(aimageLanguagesDown.get(i));
			panelIntern.remove(aimageLanguagesDownOver.get(i));
			if(i==0){
				panelIntern.add(aimageLanguagesDown.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
			}else{
				panelIntern.add(aimageLanguagesUp.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);			
			}
		}
		panelIntern.add(atextareaDescription.get(0), iSPACE_LEFT+10, iSPACE_TOP+280);
		validate();
	}
	
	/**
	 * The body is newline-separated: "Validation:", name, category id, address. The text boxes are
	 * single-line, so each field stays on one body line.
	 */
	public void sendLinkValidation(){
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"CreateLinkInfo");
		try {
			builder.sendRequest("Validation:\n"+textboxName.getText()+"\n"+panelCategorySelect.getCategory()+"\n"+textboxAddress.getText(), this);
		} catch (RequestException e) {
			Window.alert("Send Error in CreateLinkInfo: \n"+e.toString());
		}
	}
	
	/**
	 * Builds a line-based body: "Creation:", name, category id, address, D (the count of non-empty
	 * descriptions), L (the count of selected languages), the L language names, then D pairs of
	 * description text and language. For example, with one selected language and one description
	 * "x\ny" for tab 1, the tail is "...\n1\n1\n<selected>\nx:-return-:y\n<language 1>".
	 */
	public void sendLinkCreation(){
		ArrayList<String> asLanguages = new ArrayList<String>();
		for(int i=0; i<listboxLanguages.getItemCount(); i++){
			if(listboxLanguages.isItemSelected(i)){
				asLanguages.add(listboxLanguages.getItemText(i));
			}
		}
		// This first pass counts descriptions because D must appear in the body before the pairs
		// themselves.
		int iDescriptions = 0;
		for(int i=0; i<Home.asLanguages.length; i++){
			if(atextareaDescription.get(i).getText().length() > 0){
				iDescriptions++;
			}
		}
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"CreateLinkInfo");
		String sText = "Creation:\n"+textboxName.getText()+"\n"+panelCategorySelect.getCategory()+"\n"+textboxAddress.getText()+"\n"+iDescriptions+"\n"+asLanguages.size();
		for(int i=0; i<asLanguages.size(); i++){
			sText = sText + "\n" +asLanguages.get(i);
		}
		iDescriptions = asLanguages.size();
		iDescriptions = 0;
		for(int i=0; i<Home.asLanguages.length; i++){
			if(atextareaDescription.get(i).getText().length() > 0){
				iDescriptions++;
				// Newlines become ":-return-:" so each description fits on one body line.
				// onResponseReceived turns the same token back into newlines when link details
				// arrive.
				sText = sText + "\n" + atextareaDescription.get(i).getText().replaceAll("\n", ":-return-:");
				sText = sText + "\n" + Home.asLanguages[i];
			}
		}
		try {
			builder.sendRequest(sText, this);
		} catch (RequestException e) {
			Window.alert("Send Error in CreateLinkInfo: \n"+e.toString());
		}
	}

	@Override
	public void onFocus(FocusEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if(cTemp == textboxName){
			if(textboxName.getText().equals(" Name ")){
				textboxName.setText("");
				textboxName.getElement().getStyle().setColor("#000000");
			}
		}else if(cTemp == textboxAddress){
			if(textboxAddress.getText().equals(" Address ")){
				textboxAddress.setText("");
				textboxAddress.getElement().getStyle().setColor("#000000");
			}
		}
	}

	@Override
	public void onBlur(BlurEvent event) {
		Object cTemp = event.getSource();
		if(cTemp == textboxName){
			if(textboxName.getText().equals("")){
				textboxName.setText(" Name ");
				textboxName.getElement().getStyle().setColor("#888888");
			}
		}else if(cTemp == textboxAddress){
			if(textboxAddress.getText().equals("")){
				textboxAddress.setText(" Address ");
				textboxAddress.getElement().getStyle().setColor("#888888");
			}
		}
	}

	@Override
	public void changedCategory(int iID) {
		if(panelCategorySelect.getCategory() != iID){
			panelCategorySelect.sendCategory(""+panelCategorySelect.getCategory());
		}
		scheduleValidation();
	}
	
	/**
	 * Only buttonCreateCategory and the UpOver tab images have click handlers. A tab click first
	 * takes every description area and Down image off the panel and puts every tab in Up. The
	 * clicked tab is then shown as DownOver, since the pointer is still over it, and its
	 * description area is placed at the shared description spot.
	 */
	public void onClick(ClickEvent event) {
		Object cTemp = event.getSource();
		if(cTemp == buttonCreateCategory){
			cHome.showCreateCategory();
		}else{
			for(int i=0; i<Home.asLanguages.length; i++){
				if(cTemp == aimageLanguagesUpOver.get(i)){
					for(int c=0; c<Home.asLanguages.length; c++){
						panelIntern.remove(atextareaDescription.get(c));
						panelIntern.remove(aimageLanguagesDown.get(c));
						panelIntern.add(aimageLanguagesUp.get(c), iSPACE_LEFT+10+60*c, iSPACE_TOP+250);
					}
					panelIntern.remove(aimageLanguagesUpOver.get(i));
					panelIntern.remove(aimageLanguagesUp.get(i));
					panelIntern.add(aimageLanguagesDownOver.get(i), iSPACE_LEFT+10+60*i, iSPACE_TOP+250);
					panelIntern.add(atextareaDescription.get(i), iSPACE_LEFT+10, iSPACE_TOP+280);
				}
			}
		}
	}

	/**
	 * Called from onResponseReceived on a LinkValid reply.
	 */
	public void setValid() {
		panelInput.setValid();
	}

	/**
	 * Called from onResponseReceived with the server's LinkInvalid message.
	 */
	public void setInvalid(String sMessage) {
		panelInput.setError(sMessage);
	}
	
	/**
	 * Each call creates its own timer, so fast typing queues one validation per key, and each one
	 * that passes the local checks sends its own request.
	 */
	public void scheduleValidation(){
		Timer t = new Timer() {
	          @Override
	          public void run() {
	        	  validate();
	          }
	        };
	        t.schedule(50);
	}

	@Override
	public void onError(Request request, Throwable exception) {
		Window.alert("Received Error in CreateLinkInfo: \n"+exception.toString());
	}

	@Override
	public void onResponseReceived(Request cRequest, Response cResponse) {
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if(cTemp.isObject().get("Type").isString().stringValue().equals("LinkInvalid")){
			setInvalid(cTemp.isObject().get("Message").isString().stringValue());
		}else if(cTemp.isObject().get("Type").isString().stringValue().equals("LinkValid")){
			setValid();
		}else if(cTemp.isObject().get("Type").isString().stringValue().equals("GetLinkDetails")){
			ArrayList<String> asLanguages = new ArrayList<String>();
			// Counts arrive as JSON numbers, which are doubles, and are cast to int. Languages are
			// read from keys "Language0" up to "Language" plus count-1.
			int iLanguages = (int)cTemp.isObject().get("Languages").isNumber().doubleValue();
			for(int i=0; i<iLanguages; i++){
				asLanguages.add(cTemp.isObject().get("Language"+i).isString().stringValue());
			}
			// The guest flag comes from cHome, not from the reply; every other argument comes from
			// the reply. Created and Changed are cast to long from the JSON double.
			cHome.getLink().reset(cTemp.isObject().get("Name").isString().stringValue(),
					              cTemp.isObject().get("Address").isString().stringValue(),
					              cTemp.isObject().get("CategoryName").isString().stringValue(),
					              (int)cTemp.isObject().get("CategoryID").isNumber().doubleValue(),
					              (float)cTemp.isObject().get("Rating").isNumber().doubleValue(),
					              cTemp.isObject().get("Status").isBoolean().booleanValue(),
					              cHome.isGuest(),
					              cTemp.isObject().get("Favorite").isBoolean().booleanValue(),
					              asLanguages,
					              (long)cTemp.isObject().get("Created").isNumber().doubleValue(),
					              (long)cTemp.isObject().get("Changed").isNumber().doubleValue());
			// Each comment i is read from five keys sharing the suffix i, such as "CommentText0"
			// and "CommentRating0".
			int iComments = (int) cTemp.isObject().get("Comments").isNumber().doubleValue();
			for(int i=0; i<iComments; i++){
				cHome.getLink().addComment(cTemp.isObject().get("CommentText" + i).isString().stringValue(),
										   (float)cTemp.isObject().get("CommentRating" + i).isNumber().doubleValue(),
										   cTemp.isObject().get("CommentUser" + i).isString().stringValue(),
										   cTemp.isObject().get("CommentFriend" + i).isBoolean().booleanValue(),
										   cTemp.isObject().get("CommentLanguage" + i).isString().stringValue());
			}
			int iDescriptions = (int)cTemp.isObject().get("Descriptions").isNumber().doubleValue();
			for(int i=0; i<iDescriptions; i++){
				// Descriptions arrive with ":-quote-:" and ":-return-:" tokens, which are turned
				// back into a double quote and a newline. Quotes are decoded first. The text is shown
				// as HTML, so it is sanitized before that, as DescriptionPreview does.
				cHome.getLink().addDescription(SimpleHtmlSanitizer.sanitizeHtml(cTemp.isObject().get("DescriptionText"+i).isString().stringValue()).asString().replaceAll(":-quote-:", "\"").replaceAll(":-return-:", "\n"),
											   cTemp.isObject().get("DescriptionLanguage"+i).isString().stringValue());
			}
			// Image entries are strings under "Image0", "Image1", and so on, passed on to the link
			// view in order.
			int iImages = (int)cTemp.isObject().get("Images").isNumber().doubleValue();
			for(int i=0; i<iImages; i++){
				cHome.getLink().addImage(cTemp.isObject().get("Image"+i).isString().stringValue());
			}
			// The link view is filled before Home switches to the link status and is told that the
			// favorite state changed.
			cHome.setStatus(Home.iSTATUS_LINK);
			cHome.changedFavorite();
		}else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error")){
			// The alert shows the raw reply text, followed by the Errortype and Description
			// fields.
			Window.alert("Received Error Message in CreateLinkInfo: \n"+cResponse.getText()+cTemp.isObject().get("Errortype").isString().stringValue()+"\n"+cTemp.isObject().get("Description").isString().stringValue());
		}else{
			// Any other "Type" value is reported with the raw reply text.
			Window.alert("Received Unknown Message in CreateLinkInfo: \n"+cResponse.getText());
		}
	}
}
