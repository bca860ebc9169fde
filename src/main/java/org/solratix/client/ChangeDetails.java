/*
 * A modal popup form for editing account details: an email address, a password typed twice, two
 * show/hide flags and a multi-select list of languages. Widgets sit at fixed pixel positions in
 * one absolute panel, and focus, blur and mouse handlers swap widgets in and out at the same
 * coordinates to draw placeholders and image checkboxes. Key presses schedule a local validate,
 * which posts a Validation request once the email and both passwords pass. confirm posts a Change
 * request carrying every field. Both replies come back to onResponseReceived, which reports
 * validity to the Input panel or hides the popup, and callers open the form with show, which
 * refills the fields through reset before validating.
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
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

public class ChangeDetails extends PopupPanel implements KeyPressHandler, BlurHandler, FocusHandler, InputInterface,
		RequestCallback, ClickHandler, MouseOverHandler, MouseOutHandler {

	/**
	 * Pixel offset of each checkbox image from the top-left corner of its CheckBox, so the image
	 * covers the widget's own box.
	 */
	public static final int iCHECK_SPACE = 2;
	public static final int iSPACE_TOP = 40;
	public static final int iSPACE_LEFT = 100;
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_TEXTBOX = 200;
	public static final int iHEIGHT_TEXTBOX = 30;
	public static final int iWIDTH_INPUT = 140;
	public static final int iHEIGHT_INPUT = 120;
	public static final int iHEIGHT_TITLE = 30;
	/**
	 * Maximum character count for the email and password boxes, applied through setMaxLength.
	 */
	public static final int iELEMENTS_TEXTBOX = 30;
	public static final int iVISIBLE_LINES = 3;
	public static final int iVISIBLEITEMCOUNT = 3;

	/**
	 * Every widget is placed here by absolute x/y, so a swap is a remove followed by an add at the
	 * same coordinates as the original placement; a changed layout number must be changed in every
	 * handler that repeats it.
	 */
	private AbsolutePanel panelIntern;

	private TextBox textboxEmail;
	/**
	 * Each password box has a plain TextBox twin showing the placeholder; only one of each pair
	 * sits in the panel at a time, swapped by onFocus, onBlur and reset.
	 */
	private TextBox textboxPasswordFake;
	private TextBox textboxPasswordFake2;
	private PasswordTextBox textboxPassword;
	private PasswordTextBox textboxPassword2;
	private ListBox listboxLanguages;
	private Label labelTitle;
	private Input panelInput;
	private CheckBox checkboxShowIgnoredUsers;
	private CheckBox checkboxShowBlockedLinks;

	private Label labelEmail;
	private Label labelPassword;
	private Label labelLanguages;

	/**
	 * Four images per flag draw one checkbox: Up and Down are the unchecked and checked looks, and
	 * the Over variants are their hover looks. Only one of the four is in the panel at a time.
	 */
	private Image imageCheckIgnoredUsersUp;
	private Image imageCheckIgnoredUsersUpOver;
	private Image imageCheckIgnoredUsersDownOver;
	private Image imageCheckIgnoredUsersDown;
	private Image imageCheckBlockedLinksUp;
	private Image imageCheckBlockedLinksUpOver;
	private Image imageCheckBlockedLinksDownOver;
	private Image imageCheckBlockedLinksDown;

	/**
	 * Kept because the mouse handlers and reset recompute the right-hand column position from it.
	 */
	private int iWidth;

	/**
	 * iWidth and iHeight size both the popup and the inner panel; iWidth also decides where the
	 * right-hand column (checkboxes and Input panel) starts.
	 */
	public ChangeDetails(int iWidth, int iHeight) {
		// In GWT's PopupPanel this means no auto-hide and modal, so the form closes only through
		// hide().
		super(false, true);

		this.iWidth = iWidth;

		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(3.0, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

		panelIntern = new AbsolutePanel();
		panelIntern.getElement().getStyle().setWidth(iWidth, Unit.PX);
		panelIntern.getElement().getStyle().setHeight(iHeight, Unit.PX);

		textboxEmail = new TextBox();
		textboxEmail.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxEmail.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxEmail.getElement().getStyle().setFontSize(16.0, Unit.PX);
		textboxEmail.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxEmail.setMaxLength(iELEMENTS_TEXTBOX);
		textboxEmail.getElement().getStyle().setColor("#888888");
		textboxEmail.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxEmail.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		textboxEmail.setText(" Email ");
		textboxEmail.addFocusHandler(this);
		textboxEmail.addBlurHandler(this);
		// The email box is the only one of the visible boxes that gets a key handler besides the
		// two real password boxes, so onKeyPress sees only these three sources.
		textboxEmail.addKeyPressHandler(this);

		textboxPassword = new PasswordTextBox();
		textboxPassword.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxPassword.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxPassword.getElement().getStyle().setFontSize(16.0, Unit.PX);
		textboxPassword.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxPassword.setMaxLength(iELEMENTS_TEXTBOX);
		textboxPassword.getElement().getStyle().setColor("#000000");
		textboxPassword.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxPassword.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		textboxPassword.addFocusHandler(this);
		textboxPassword.addBlurHandler(this);
		textboxPassword.addKeyPressHandler(this);

		// Plain text box showing a placeholder until the real password box takes its place on focus
		textboxPasswordFake = new TextBox();
		textboxPasswordFake.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxPasswordFake.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxPasswordFake.getElement().getStyle().setFontSize(16.0, Unit.PX);
		textboxPasswordFake.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxPasswordFake.setMaxLength(iELEMENTS_TEXTBOX);
		textboxPasswordFake.getElement().getStyle().setColor("#888888");
		textboxPasswordFake.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxPasswordFake.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		textboxPasswordFake.setText(" Password ");
		textboxPasswordFake.addFocusHandler(this);
		textboxPasswordFake.addBlurHandler(this);

		textboxPassword2 = new PasswordTextBox();
		textboxPassword2.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxPassword2.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxPassword2.getElement().getStyle().setFontSize(16.0, Unit.PX);
		textboxPassword2.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxPassword2.setMaxLength(iELEMENTS_TEXTBOX);
		textboxPassword2.getElement().getStyle().setColor("#000000");
		textboxPassword2.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxPassword2.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		textboxPassword2.addFocusHandler(this);
		textboxPassword2.addBlurHandler(this);
		textboxPassword2.addKeyPressHandler(this);

		textboxPasswordFake2 = new TextBox();
		textboxPasswordFake2.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		textboxPasswordFake2.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxPasswordFake2.getElement().getStyle().setFontSize(16.0, Unit.PX);
		textboxPasswordFake2.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxPasswordFake2.setMaxLength(iELEMENTS_TEXTBOX);
		textboxPasswordFake2.getElement().getStyle().setColor("#888888");
		textboxPasswordFake2.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxPasswordFake2.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		textboxPasswordFake2.setText(" Password ");
		textboxPasswordFake2.addFocusHandler(this);
		textboxPasswordFake2.addBlurHandler(this);

		// Multi-select list; the visible count equals the number of languages so every entry shows
		// without scrolling.
		listboxLanguages = new ListBox(true);
		listboxLanguages.getElement().getStyle().setWidth(iWIDTH_TEXTBOX, Unit.PX);
		listboxLanguages.getElement().getStyle().setFontSize(16.0, Unit.PX);
		listboxLanguages.setVisibleItemCount(Home.asLanguages.length);
		listboxLanguages.getElement().getStyle().setColor("#000000");
		listboxLanguages.getElement().getStyle().setBackgroundColor("#ffffff");
		listboxLanguages.getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		for (int i = 0; i < Home.asLanguages.length; i++) {
			listboxLanguages.addItem(Home.asLanguages[i]);
		}
		// The first language is selected only until reset applies the caller's selection.
		listboxLanguages.setItemSelected(0, true);
		listboxLanguages.addFocusHandler(this);
		listboxLanguages.addBlurHandler(this);

		checkboxShowIgnoredUsers = new CheckBox("Show Ignored Users");
		checkboxShowIgnoredUsers.getElement().getStyle().setWidth(iWIDTH_INPUT, Unit.PX);
		checkboxShowIgnoredUsers.getElement().getStyle().setHeight(iHEIGHT_TITLE, Unit.PX);
		checkboxShowIgnoredUsers.getElement().getStyle().setFontSize(14.0, Unit.PX);
		checkboxShowIgnoredUsers.getElement().getStyle().setColor("#000000");

		checkboxShowBlockedLinks = new CheckBox("Show Blocked Links");
		checkboxShowBlockedLinks.getElement().getStyle().setWidth(iWIDTH_INPUT, Unit.PX);
		checkboxShowBlockedLinks.getElement().getStyle().setHeight(iHEIGHT_TITLE, Unit.PX);
		checkboxShowBlockedLinks.getElement().getStyle().setFontSize(14.0, Unit.PX);
		checkboxShowBlockedLinks.getElement().getStyle().setColor("#000000");

		labelTitle = new Label("Change Details");
		labelTitle.getElement().getStyle().setFontSize(26.0, Unit.PX);
		labelTitle.getElement().getStyle().setColor("#000000");
		labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		panelInput = new Input(this, iWIDTH_INPUT, iHEIGHT_INPUT);
		// The panel starts with an error message set before any validation has run.
		panelInput.setError("Invalid Email");

		labelEmail = new Label("Email");
		labelEmail.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelEmail.getElement().getStyle().setColor("#000000");
		labelEmail.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelPassword = new Label("Password");
		labelPassword.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelPassword.getElement().getStyle().setColor("#000000");
		labelPassword.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		labelLanguages = new Label("Languages");
		labelLanguages.getElement().getStyle().setFontSize(14.0, Unit.PX);
		labelLanguages.getElement().getStyle().setColor("#000000");
		labelLanguages.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);

		// Each flag row gets its own Image instances of the same files because one widget can be
		// in only one place in the panel.
		imageCheckIgnoredUsersUp = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckUp.PNG");
		imageCheckIgnoredUsersUp.addMouseOverHandler(this);
		imageCheckIgnoredUsersUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckUpOver.PNG");
		imageCheckIgnoredUsersUpOver.addClickHandler(this);
		imageCheckIgnoredUsersUpOver.addMouseOutHandler(this);
		imageCheckIgnoredUsersDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckDownOver.PNG");
		imageCheckIgnoredUsersDownOver.addClickHandler(this);
		imageCheckIgnoredUsersDownOver.addMouseOutHandler(this);
		imageCheckIgnoredUsersDown = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckDown.PNG");
		imageCheckIgnoredUsersDown.addMouseOverHandler(this);
		imageCheckBlockedLinksUp = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckUp.PNG");
		imageCheckBlockedLinksUp.addMouseOverHandler(this);
		imageCheckBlockedLinksUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckUpOver.PNG");
		imageCheckBlockedLinksUpOver.addClickHandler(this);
		imageCheckBlockedLinksUpOver.addMouseOutHandler(this);
		imageCheckBlockedLinksDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckDownOver.PNG");
		imageCheckBlockedLinksDownOver.addClickHandler(this);
		imageCheckBlockedLinksDownOver.addMouseOutHandler(this);
		imageCheckBlockedLinksDown = new Image(GWT.getHostPageBaseURL() + "GetImage?CheckDown.PNG");
		imageCheckBlockedLinksDown.addMouseOverHandler(this);

		// Left column rows, from the constants: email at y 90, first password at 130, second
		// password at 170, languages at 210; inputs at x 110, labels at x 10.
		panelIntern.add(labelTitle, 10, 10);

		panelIntern.add(labelEmail, 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20);
		panelIntern.add(textboxEmail, iSPACE_LEFT + 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20);
		panelIntern.add(labelPassword, 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);

		panelIntern.add(textboxPasswordFake, iSPACE_LEFT + 10,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);
		panelIntern.add(textboxPasswordFake2, iSPACE_LEFT + 10,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX);

		panelIntern.add(labelLanguages, 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX
				+ iHEIGHT_TEXTBOX + 10);
		panelIntern.add(listboxLanguages, iSPACE_LEFT + 10,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iHEIGHT_TEXTBOX + 10);
		// The Input panel goes in the right column at the languages row height; with iWidth 400
		// its left edge is 400 - 10 - 140 = 250.
		panelIntern.add(panelInput, iWidth - 10 - iWIDTH_INPUT, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX
				+ 20 + iHEIGHT_TEXTBOX + iHEIGHT_TEXTBOX + 10);

		// The checkboxes share the password rows: ignored users at y 130, blocked links at y 170.
		panelIntern.add(checkboxShowIgnoredUsers, iWidth - 10 - iWIDTH_INPUT,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);
		panelIntern.add(checkboxShowBlockedLinks, iWidth - 10 - iWIDTH_INPUT,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX);

		// Only the unchecked images are placed at first; with iWidth 400 they land at x 252 and y
		// 132 and 172.
		panelIntern.add(imageCheckIgnoredUsersUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		panelIntern.add(imageCheckBlockedLinksUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);

		add(panelIntern);
	}

	@Override
	public void onKeyPress(KeyPressEvent cEvent) {
		Object cTemp = cEvent.getSource();
		// Passwords and email use different allowed-character sets from Home.
		if (((cTemp == textboxPassword) || (cTemp == textboxPassword2))
				&& (!cEvent.isAltKeyDown() && !cEvent.isControlKeyDown() && !cEvent.isMetaKeyDown() && (Home
						.isKeyAllowed(cEvent.getCharCode(), Home.acLoginSpecialChars)))) {
			scheduleValidation();
		} else if ((cTemp == textboxEmail)
				&& (!cEvent.isAltKeyDown() && !cEvent.isControlKeyDown() && !cEvent.isMetaKeyDown() && (Home
						.isKeyAllowed(cEvent.getCharCode(), Home.acEmailSpecialChars)))) {
			scheduleValidation();
		} else if (cEvent.getCharCode() == '\t') {
			scheduleValidation();
		} else if ((cEvent.getCharCode() == '\n') || (cEvent.getCharCode() == '\r')) {
			// While a password box is empty its placeholder stands in its place and takes the focus.
			if (cTemp == textboxEmail) {
				(textboxPassword.isAttached() ? textboxPassword : textboxPasswordFake).setFocus(true);
			} else if (cTemp == textboxPassword) {
				(textboxPassword2.isAttached() ? textboxPassword2 : textboxPasswordFake2).setFocus(true);
			} else if (cTemp == textboxPassword2) {
				// Enter on the second password moves on to the language list, ending the chain
				// email, password, repeat, languages.
				listboxLanguages.setFocus(true);
			}
			scheduleValidation();
			// Stops the Enter key from reaching the browser after focus has been moved.
			cEvent.preventDefault();
		} else {
			cEvent.preventDefault();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which sets the Input panel's error text.
	 * An email that is still the " Email " placeholder passes the first check; any other email
	 * must be non-empty and contain an @, so "ab" fails with Invalid Email while "a@b" passes.
	 * Only when every check passes is the server asked to validate.
	 */
	public void validate() {
		if (!textboxEmail.getText().equals(" Email ")
				&& (textboxEmail.getText().equals("") || !textboxEmail.getText().contains("@"))) {
			panelInput.setError("Invalid Email");
			return;
		} else if (textboxPassword.getText().equals("")) {
			panelInput.setError("Invalid Password");
			return;
		} else if (textboxPassword2.getText().equals("")) {
			panelInput.setError("Invalid Password");
			return;
		} else if (!textboxPassword.getText().equals("") && !textboxPassword2.getText().equals("")
				&& !textboxPassword2.getText().equals(textboxPassword.getText())) {
			panelInput.setError("Invalid Repetition");
			return;
		}
		// The server's verdict arrives later in onResponseReceived, which calls setValid or
		// setInvalid.
		sendDetailsValidation();
	}

	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if (cTemp == imageCheckIgnoredUsersUp) {
			panelIntern.remove(imageCheckIgnoredUsersUp);
			panelIntern.add(imageCheckIgnoredUsersUpOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		} else if (cTemp == imageCheckBlockedLinksUp) {
			panelIntern.remove(imageCheckBlockedLinksUp);
			panelIntern.add(imageCheckBlockedLinksUpOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		} else if (cTemp == imageCheckIgnoredUsersDown) {
			panelIntern.remove(imageCheckIgnoredUsersDown);
			panelIntern.add(imageCheckIgnoredUsersDownOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		} else if (cTemp == imageCheckBlockedLinksDown) {
			panelIntern.remove(imageCheckBlockedLinksDown);
			panelIntern.add(imageCheckBlockedLinksDownOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		}
	}

	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if (cTemp == imageCheckIgnoredUsersUpOver) {
			panelIntern.remove(imageCheckIgnoredUsersUpOver);
			panelIntern.add(imageCheckIgnoredUsersUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		} else if (cTemp == imageCheckBlockedLinksUpOver) {
			panelIntern.remove(imageCheckBlockedLinksUpOver);
			panelIntern.add(imageCheckBlockedLinksUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		} else if (cTemp == imageCheckIgnoredUsersDownOver) {
			panelIntern.remove(imageCheckIgnoredUsersDownOver);
			panelIntern.add(imageCheckIgnoredUsersDown, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		} else if (cTemp == imageCheckBlockedLinksDownOver) {
			panelIntern.remove(imageCheckBlockedLinksDownOver);
			panelIntern.add(imageCheckBlockedLinksDown, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		}
	}

	@Override
	public void onClick(ClickEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if (cTemp == imageCheckIgnoredUsersUpOver) {
			checkboxShowIgnoredUsers.setText("Show Blocked Users");
			panelIntern.remove(imageCheckIgnoredUsersUpOver);
			panelIntern.add(imageCheckIgnoredUsersDownOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
			checkboxShowIgnoredUsers.setValue(true);
		} else if (cTemp == imageCheckBlockedLinksUpOver) {
			checkboxShowBlockedLinks.setText("Show Blocked Links");
			panelIntern.remove(imageCheckBlockedLinksUpOver);
			panelIntern.add(imageCheckBlockedLinksDownOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
			checkboxShowBlockedLinks.setValue(true);
		} else if (cTemp == imageCheckIgnoredUsersDownOver) {
			checkboxShowIgnoredUsers.setText("Hide Blocked Users");
			panelIntern.remove(imageCheckIgnoredUsersDownOver);
			panelIntern.add(imageCheckIgnoredUsersUpOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
			checkboxShowIgnoredUsers.setValue(false);
		} else if (cTemp == imageCheckBlockedLinksDownOver) {
			checkboxShowBlockedLinks.setText("Hide Blocked Links");
			panelIntern.remove(imageCheckBlockedLinksDownOver);
			panelIntern.add(imageCheckBlockedLinksUpOver, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
			checkboxShowBlockedLinks.setValue(false);
		}
	}

	@Override
	public void confirm() {
		ArrayList<String> asLanguages = new ArrayList<String>();
		for (int i = 0; i < listboxLanguages.getItemCount(); i++) {
			if (listboxLanguages.isItemSelected(i)) {
				asLanguages.add(listboxLanguages.getItemText(i));
			}
		}
		// The server's reply arrives in onResponseReceived, where a Details reply hides the popup.
		sendChangeDetails();
	}

	@Override
	public void cancel() {
		// Closes without sending; field contents stay until the next show, which calls reset.
		hide();
	}

	/**
	 * Posts a newline-separated body, for example "Validation\na@b\nsecret\n", to the
	 * ChangeSettings endpoint with this object as the callback. A RequestException thrown while
	 * sending is shown in an alert and no reply follows.
	 */
	public void sendDetailsValidation() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "ChangeSettings");
		try {
			builder.sendRequest("Validation" + "\n" + textboxEmail.getText() + "\n" + textboxPassword.getText() + "\n",
					this);
		} catch (RequestException e) {
			Window.alert("Send Error in ChangeSettings: \n" + e.toString());
		}
	}

	/**
	 * Builds a newline-separated body: the word Change, email, password, the ignored-users flag,
	 * the blocked-links flag, the language count, then one language per line. With both flags off
	 * and English and German selected it reads
	 * "Change\na@b\nsecret\nfalse\nfalse\n2\nEnglish\nGerman".
	 */
	public void sendChangeDetails() {
		ArrayList<String> asLanguages = new ArrayList<String>();
		for (int i = 0; i < listboxLanguages.getItemCount(); i++) {
			if (listboxLanguages.isItemSelected(i)) {
				asLanguages.add(listboxLanguages.getItemText(i));
			}
		}
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "ChangeSettings");
		String sText = "Change" + "\n" + textboxEmail.getText() + "\n" + textboxPassword.getText() + "\n"
				+ checkboxShowIgnoredUsers.getValue() + "\n" + checkboxShowBlockedLinks.getValue() + "\n"
				+ asLanguages.size();
		for (int i = 0; i < asLanguages.size(); i++) {
			sText += "\n" + asLanguages.get(i);
		}
		try {
			builder.sendRequest(sText, this);
		} catch (RequestException e) {
			Window.alert("Send Error in ChangeSettings: \n" + e.toString());
		}
	}

	/**
	 * Called from onResponseReceived on a DetailsValid reply.
	 */
	public void setValid() {
		panelInput.setValid();
	}

	public void setInvalid(String sMessage) {
		panelInput.setError(sMessage);
	}

	/**
	 * bShowIgnoredFavorites drives the blocked-links checkbox and bShowIgnoredFriends the
	 * ignored-users checkbox. The email is shown in black as real text, not as the grey
	 * placeholder.
	 */
	public void reset(String sEmail, boolean bShowIgnoredFavorites, boolean bShowIgnoredFriends,
			ArrayList<String> asLanguages) {
		textboxEmail.setText(sEmail);
		textboxEmail.getElement().getStyle().setColor("#000000");
		// The real password boxes are emptied and replaced by their placeholders, so reopening
		// shows both placeholders again and sends no password typed before.
		textboxPassword.setText("");
		textboxPassword2.setText("");
		panelIntern.remove(textboxPassword);
		panelIntern.add(textboxPasswordFake,
				iSPACE_LEFT + 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);
		panelIntern.remove(textboxPassword2);
		panelIntern.add(textboxPasswordFake2, iSPACE_LEFT + 10,
				iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX);
		// All eight images are taken off because any one of the four per row may be showing,
		// whichever hover or click state was left; then exactly one per row is added back to match
		// the flag.
		panelIntern.remove(imageCheckIgnoredUsersUp);
		panelIntern.remove(imageCheckIgnoredUsersUpOver);
		panelIntern.remove(imageCheckIgnoredUsersDown);
		panelIntern.remove(imageCheckIgnoredUsersDownOver);
		panelIntern.remove(imageCheckBlockedLinksUp);
		panelIntern.remove(imageCheckBlockedLinksUpOver);
		panelIntern.remove(imageCheckBlockedLinksDown);
		panelIntern.remove(imageCheckBlockedLinksDownOver);
		checkboxShowBlockedLinks.setValue(bShowIgnoredFavorites);
		// A true flag shows the checked Down image; false shows the unchecked Up image.
		if (bShowIgnoredFavorites) {
			checkboxShowBlockedLinks.setText("Show Blocked Links");
			panelIntern.add(imageCheckBlockedLinksDown, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		} else {
			checkboxShowBlockedLinks.setText("Hide Blocked Links");
			panelIntern.add(imageCheckBlockedLinksUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + iCHECK_SPACE);
		}
		checkboxShowIgnoredUsers.setValue(bShowIgnoredFriends);
		if (bShowIgnoredFriends) {
			checkboxShowIgnoredUsers.setText("Show Blocked Users");
			panelIntern.add(imageCheckIgnoredUsersDown, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		} else {
			checkboxShowIgnoredUsers.setText("Hide Blocked Users");
			panelIntern.add(imageCheckIgnoredUsersUp, iWidth - 10 - iWIDTH_INPUT + iCHECK_SPACE, iSPACE_TOP
					+ iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10 + iCHECK_SPACE);
		}
		// Clears every selection first, so the list ends up holding only the caller's languages.
		for (int c = 0; c < listboxLanguages.getItemCount(); c++) {
			listboxLanguages.setItemSelected(c, false);
		}
		// Each requested name selects the first item whose text matches exactly; names not in the
		// list are ignored and repeated names select the same item again.
		for (int i = 0; i < asLanguages.size(); i++) {
			for (int c = 0; c < listboxLanguages.getItemCount(); c++) {
				if (listboxLanguages.getItemText(c).equals(asLanguages.get(i))) {
					listboxLanguages.setItemSelected(c, true);
					break;
				}
			}
		}
	}

	/**
	 * Opens the popup and refills it. Because reset empties both password boxes, the following
	 * validate always stops at a local check with Invalid Email or Invalid Password and sends no
	 * request.
	 */
	public void show(String sEmail, boolean bShowIgnoredFavorites, boolean bShowIgnoredFriends,
			ArrayList<String> asLanguages) {
		super.show();
		reset(sEmail, bShowIgnoredFavorites, bShowIgnoredFriends, asLanguages);
		validate();
	}

	@Override
	public void onFocus(FocusEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if (cTemp == textboxEmail) {
			// The placeholder is recognised by exact text, so an email typed as " Email " behaves
			// like the placeholder here and in validate.
			if (textboxEmail.getText().equals(" Email ")) {
				textboxEmail.setText("");
				textboxEmail.getElement().getStyle().setColor("#000000");
			}
		} else if (cTemp == textboxPasswordFake) {
			panelIntern.remove(textboxPasswordFake);
			panelIntern.add(
					textboxPassword,
					iSPACE_LEFT + 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);
			textboxPassword.setFocus(true);
		} else if (cTemp == textboxPasswordFake2) {
			panelIntern.remove(textboxPasswordFake2);
			panelIntern.add(
					textboxPassword2,
					iSPACE_LEFT + 10,
					iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX);
			textboxPassword2.setFocus(true);
		}
	}

	@Override
	public void onBlur(BlurEvent cEvent) {
		Object cTemp = cEvent.getSource();
		if ((cTemp == textboxEmail) && (textboxEmail.getText().equals(""))) {
			textboxEmail.setText(" Email ");
			textboxEmail.getElement().getStyle().setColor("#888888");
		} else if ((cTemp == textboxPassword) && (textboxPassword.getText().equals(""))) {
			panelIntern.remove(textboxPassword);
			panelIntern.add(
					textboxPasswordFake,
					iSPACE_LEFT + 10, iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 10);
		} else if ((cTemp == textboxPassword2) && (textboxPassword2.getText().equals(""))) {
			panelIntern.remove(textboxPassword2);
			panelIntern.add(
					textboxPasswordFake2,
					iSPACE_LEFT + 10,
					iSPACE_TOP + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX + 20 + iHEIGHT_TEXTBOX);
		}
	}

	/**
	 * Each call starts its own timer, so quick typing can queue several validations, and each one
	 * that passes the local checks sends its own request.
	 */
	public void scheduleValidation() {
		// Delay so the key press has reached the text box before it is read
		Timer t = new Timer() {
			@Override
			public void run() {
				validate();
			}
		};
		// 50 milliseconds after the key event.
		t.schedule(50);
	}

	@Override
	public void onError(Request cRequest, Throwable cException) {
		Window.alert("Received Error in ChangeDetails: \n" + cRequest.toString() + "\n" + cException.toString());
	}

	@Override
	public void onResponseReceived(Request cRequest, Response cResponse) {
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if (cTemp.isObject().get("Type").isString().stringValue().equals("DetailsInvalid")) {
			setInvalid(cTemp.isObject().get("Message").isString().stringValue());
		} else if (cTemp.isObject().get("Type").isString().stringValue().equals("DetailsValid")) {
			setValid();
		} else if (cTemp.isObject().get("Type").isString().stringValue().equals("Details")) {
			hide();
		} else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
			Window.alert("Received Error Message in ChangeDetails: \n" + cResponse.getText()
					+ cTemp.isObject().get("Errortype").isString().stringValue() + "\n"
					+ cTemp.isObject().get("Description").isString().stringValue());
		} else {
			Window.alert("Received Unknown Message in ChangeDetails: \n" + cResponse.getText());
		}
	}
}
