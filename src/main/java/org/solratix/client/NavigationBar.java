package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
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
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * This class shows the NavigationBar of the application
 * It lets you select the functionality, and login and logout
 */
public class NavigationBar extends AbsolutePanel implements ClickHandler, KeyPressHandler, BlurHandler, FocusHandler, RequestCallback, MouseOverHandler, MouseOutHandler {
  /**
   * Each page button is a set of Image widgets that share one position. Only one of them should be
   * attached at a time. Hover, click and reset swap them by removing the siblings and adding the
   * wanted one.
   */
  public static final int iSPACE_TOP = 40;
  public static final int iSPACE_LOGO = 120;
  /**
   * Half of this value, 10 px, is the left x of every control. Each full-width control is iWidth
   * minus 20 px, leaving a 10 px margin on both sides; for example, iWidth 200 gives 180 px
   * controls starting at x 10.
   */
  public static final int iELEMENTS_MAX = 20;
  /**
   * The standard button height
   */
  public static final int iHEIGHT_BUTTON = 30;

  /**
   * The label containing the username after login
   */
  private Label labelName;
  /**
   * The real login button containing the text "LOGIN"
   */
  private PushButton buttonLogin;
  /**
   * The real logout button containing the text "LOGOUT"
   */
  private PushButton buttonLogout;
  /**
   * The real create link info button containing the text "CREATE NEW LINK"
   */
  private PushButton buttonCreateLinkInfo;
  /**
   * The real Name TextBox containing the username at login
   */
  private TextBox textName;
  /**
   * The real Password PasswordTextBox containing the password at login
   */
  private PasswordTextBox textPassword;
  /**
   * The fake Password TextBox shown instead of the PasswordTextBox until it gets focus
   */
  private TextBox textFakePassword;
  /**
   * The button image containing the text "LOGIN" and not active
   */
  private Image imageLoginUp;
  /**
   * The button image containing the text "LOGIN" and active
   */
  private Image imageLoginUpOver;
  /**
   * The button image containing the text "LOGIN" and the mouse is over
   */
  private Image imageLoginDownOver;
  /**
   * The button image containing the text "LOGOUT" and not active
   */
  private Image imageLogoutUp;
  /**
   * The button image containing the text "LOGOUT" and active
   */
  private Image imageLogoutUpOver;
  /**
   * The button image containing the text "LOGOUT" and the mouse is over
   */
  private Image imageLogoutDownOver;
  /**
   * The button image containing the text "CREATE NEW LINK" and not active
   */
  private Image imageCreateUp;
  /**
   * The button image containing the text "CREATE NEW LINK" and active
   */
  private Image imageCreateUpOver;
  /**
   * The button image containing the text "CREATE NEW LINK" and the mouse is over
   */
  private Image imageCreateDownOver;
  /**
   * The button image containing the text "SEARCH LINKS" and not active
   */
  private Image imageBrowseUp;
  /**
   * The button image containing the text "SEARCH LINKS" and active
   */
  private Image imageBrowseUpOver;
  /**
   * The button image containing the text "SEARCH LINKS" and not active, but this page is shown
   */
  private Image imageBrowseDown;
  /**
   * The button image containing the text "SEARCH LINKS" and the page is shown, and the mouse is over
   */
  private Image imageBrowseDownOver;
  /**
   * The button image containing the text "SEARCH LINKS" and disabled
   */
  private Image imageBrowseDisabled;
  /**
   * The button image containing the text "PERSONAL DATA" and not active
   */
  private Image imagePersonalUp;
  /**
   * The button image containing the text "PERSONAL DATA" and active
   */
  private Image imagePersonalUpOver;
  /**
   * The button image containing the text "PERSONAL DATA" and not active, but this page is shown
   */
  private Image imagePersonalDown;
  /**
   * The button image containing the text "PERSONAL DATA" and the page is shown, and the mouse is over
   */
  private Image imagePersonalDownOver;
  /**
   * The button image containing the text "PERSONAL DATA" and disabled
   */
  private Image imagePersonalDisabled;
  /**
   * The button image containing the text "LINK INFO" and not active, but this page is shown
   */
  private Image imageLinkDown;
  /**
   * The button image containing the text "LINK INFO" and the page is shown, and the mouse is over
   */
  private Image imageLinkDownOver;
  /**
   * The button image containing the text "LINK INFO" and disabled
   */
  private Image imageLinkDisabled;
  /**
   * The button image containing the text "USER DETAILS" and not active, but this page is shown
   */
  private Image imageUserDown;
  /**
   * The button image containing the text "USER DETAILS" and the page is shown, and the mouse is over
   */
  private Image imageUserDownOver;
  /**
   * The button image containing the text "USER DETAILS" and disabled
   */
  private Image imageUserDisabled;
  /**
   * The button image containing the text "REGISTER" and not active
   */
  private Image imageRegisterUp;
  /**
   * The button image containing the text "REGISTER" and active
   */
  private Image imageRegisterUpOver;
  /**
   * The button image containing the text "REGISTER" and not active, but this page is shown
   */
  private Image imageRegisterDown;
  /**
   * The button image containing the text "REGISTER" and the page is shown, and the mouse is over
   */
  private Image imageRegisterDownOver;
  /**
   * The button image containing the text "REGISTER" and disabled
   */
  private Image imageRegisterDisabled;
  /**
   * The image showing the logo
   */
  private Image imageLogo;

  /**
   * The link to the HOME application to control and change all the sub pages
   */
  private Home cHome;

  /**
   * The constructor for the NavigationBar class which initializes all elements
   * @param cHome The link to the HOME application to control and change all the sub pages
   * @param iWidth The width of the display area
   * @param iHeight The height of the display area
   */
  public NavigationBar(Home cHome, int iWidth, int iHeight) {
    //Set the link to HOME
    this.cHome = cHome;

    //Set the size
    getElement().getStyle().setWidth(iWidth, Unit.PX);
    getElement().getStyle().setHeight(iHeight, Unit.PX);
    
    //Set the color
    getElement().getStyle().setBackgroundColor("#eeeeee");
    getElement().getStyle().setBorderColor("#202020");
    getElement().getStyle().setBorderWidth(0, Unit.PX);
    getElement().getStyle().setBorderStyle(BorderStyle.SOLID);

    //*****************************************************************************************************
    //Create the Images
    imageLogo = new Image(GWT.getHostPageBaseURL() + "GetImage?Logo3.PNG");

    //Create the Login Button
    imageLoginUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NLoginUp.PNG");
    // Only the idle image listens for mouse-over. Hovering swaps in the PushButton, which carries
    // the click and mouse-out handlers.
    imageLoginUp.addMouseOverHandler(this);
    imageLoginUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NLoginUpOver.PNG");
    imageLoginDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NLoginDownOver.PNG");

    //Create the Logout Button
    imageLogoutUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NLogoutUp.PNG");
    imageLogoutUp.addMouseOverHandler(this);
    imageLogoutUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NLogoutUpOver.PNG");
    imageLogoutDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NLogoutDownOver.PNG");

    //Create the Create Button
    imageCreateUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NCreateNewLinkUp.PNG");
    imageCreateUp.addMouseOverHandler(this);
    imageCreateUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NCreateNewLinkUpOver.PNG");
    imageCreateDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NCreateNewLinkDownOver.PNG");

    //Create the Browse Buttons
    imageBrowseUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NSearchLinksUp.PNG");
    imageBrowseUp.addMouseOverHandler(this);
    imageBrowseUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NSearchLinksUpOver.PNG");
    // Click handlers sit only on the hover images, because the idle image is replaced by its hover
    // image before a click can land.
    imageBrowseUpOver.addClickHandler(this);
    imageBrowseUpOver.addMouseOutHandler(this);
    imageBrowseDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NSearchLinksDownOver.PNG");
    // The selected-and-hovered image has no click handler, so clicking the page that is already
    // shown does nothing.
    imageBrowseDownOver.addMouseOutHandler(this);
    imageBrowseDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NSearchLinksDown.PNG");
    imageBrowseDown.addMouseOverHandler(this);
    imageBrowseDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?NSearchLinksDisabled.PNG");

    //Create the Personal Buttons
    imagePersonalUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NPersonalDataUp.PNG");
    imagePersonalUp.addMouseOverHandler(this);
    imagePersonalUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NPersonalDataUpOver.PNG");
    imagePersonalUpOver.addClickHandler(this);
    imagePersonalUpOver.addMouseOutHandler(this);
    imagePersonalDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NPersonalDataDownOver.PNG");
    imagePersonalDownOver.addMouseOutHandler(this);
    imagePersonalDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NPersonalDataDown.PNG");
    imagePersonalDown.addMouseOverHandler(this);
    imagePersonalDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?NPersonalDataDisabled.PNG");

    //Create the three User Buttons
    imageUserDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NUserDetailsDownOver.PNG");
    imageUserDownOver.addMouseOutHandler(this);
    imageUserDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NUserDetailsDown.PNG");
    imageUserDown.addMouseOverHandler(this);
    imageUserDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?NUserDetailsDisabled.PNG");

    //Create the three Link Buttons
    imageLinkDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NLinkInfoDownOver.PNG");
    imageLinkDownOver.addMouseOutHandler(this);
    imageLinkDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NLinkInfoDown.PNG");
    imageLinkDown.addMouseOverHandler(this);
    imageLinkDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?NLinkInfoDisabled.PNG");

    //Create the Register Buttons
    imageRegisterUp = new Image(GWT.getHostPageBaseURL() + "GetImage?NRegisterUp.PNG");
    imageRegisterUp.addMouseOverHandler(this);
    imageRegisterUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NRegisterUpOver.PNG");
    imageRegisterUpOver.addClickHandler(this);
    imageRegisterUpOver.addMouseOutHandler(this);
    imageRegisterDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?NRegisterDownOver.PNG");
    imageRegisterDownOver.addMouseOutHandler(this);
    imageRegisterDown = new Image(GWT.getHostPageBaseURL() + "GetImage?NRegisterDown.PNG");
    imageRegisterDown.addMouseOverHandler(this);
    imageRegisterDisabled = new Image(GWT.getHostPageBaseURL() + "GetImage?NRegisterDisabled.PNG");

    //*****************************************************************************************************
    //Create the Buttons and Labels
    //Create the Pushbutton for the Login functionality
    buttonLogin = new PushButton(imageLoginUpOver, imageLoginDownOver);
    buttonLogin.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    buttonLogin.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    buttonLogin.getElement().getStyle().setFontSize(18, Unit.PX);
    buttonLogin.addClickHandler(this);
    buttonLogin.addMouseOutHandler(this);

    //Create the Pushbutton for the Logout functionality
    buttonLogout = new PushButton(imageLogoutUpOver, imageLogoutDownOver);
    buttonLogout.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    buttonLogout.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    buttonLogout.getElement().getStyle().setFontSize(18, Unit.PX);
    buttonLogout.addClickHandler(this);
    buttonLogout.addMouseOutHandler(this);

    //Create the Pushbutton for the Create Link Info functionality
    buttonCreateLinkInfo = new PushButton(imageCreateUpOver, imageCreateDownOver);
    buttonCreateLinkInfo.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    buttonCreateLinkInfo.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    buttonCreateLinkInfo.getElement().getStyle().setFontSize(18, Unit.PX);
    buttonCreateLinkInfo.addClickHandler(this);
    buttonCreateLinkInfo.addMouseOutHandler(this);

    //Create the Label for the Username
    labelName = new Label("");
    labelName.getElement().getStyle().setWidth(iWidth - (iELEMENTS_MAX / 2) - (iELEMENTS_MAX / 2), Unit.PX);
    labelName.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    labelName.getElement().getStyle().setFontSize(26, Unit.PX);
    labelName.getElement().getStyle().setFontWeight(FontWeight.BOLD);
    labelName.getElement().getStyle().setColor("#000000");

    //Create the TextBox for the Username
    textName = new TextBox();
    textName.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    textName.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    textName.getElement().getStyle().setFontSize(14, Unit.PX);
    textName.getElement().getStyle().setColor("#888888");
    // The placeholder is padded with a space on each side; every comparison with it must use the
    // same padded string.
    textName.setText(" Name ");
    textName.setTextAlignment(TextBox.ALIGN_CENTER);
    // Name and password are both capped at 20 characters.
    textName.setMaxLength(20);
    textName.addKeyPressHandler(this);
    textName.addFocusHandler(this);
    textName.addBlurHandler(this);
    textName.getElement().getStyle().setBackgroundColor("#ffffff");
    textName.getElement().getStyle().setFontWeight(FontWeight.BOLD);
    textName.getElement().getStyle().setBorderWidth(1, Unit.PX);
    textName.getElement().getStyle().setBorderColor("#202020");

    //Create the fake TextBox for the Password
    textFakePassword = new TextBox();
    textFakePassword.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    textFakePassword.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    textFakePassword.getElement().getStyle().setFontSize(14, Unit.PX);
    textFakePassword.getElement().getStyle().setColor("#888888");
    // A plain TextBox shows the readable " Password " placeholder, which a PasswordTextBox would
    // mask. It needs no key-press handler because focusing it swaps in the real box at once.
    textFakePassword.setText(" Password ");
    textFakePassword.setTextAlignment(TextBox.ALIGN_CENTER);
    textFakePassword.addFocusHandler(this);
    textFakePassword.addBlurHandler(this);
    textFakePassword.getElement().getStyle().setBackgroundColor("#ffffff");
    textFakePassword.getElement().getStyle().setFontWeight(FontWeight.BOLD);
    textFakePassword.getElement().getStyle().setBorderWidth(1, Unit.PX);
    textFakePassword.getElement().getStyle().setBorderColor("#202020");

    //Create the real PasswordTextBox for the Password
    textPassword = new PasswordTextBox();
    textPassword.getElement().getStyle().setWidth(iWidth - iELEMENTS_MAX / 2 - iELEMENTS_MAX / 2, Unit.PX);
    textPassword.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
    textPassword.getElement().getStyle().setFontSize(14, Unit.PX);
    textPassword.getElement().getStyle().setColor("#000000");
    textPassword.setTextAlignment(TextBox.ALIGN_CENTER);
    textPassword.setMaxLength(20);
    textPassword.addKeyPressHandler(this);
    textPassword.addFocusHandler(this);
    textPassword.addBlurHandler(this);
    textPassword.getElement().getStyle().setBackgroundColor("#ffffff");
    textPassword.getElement().getStyle().setFontWeight(FontWeight.BOLD);
    textPassword.getElement().getStyle().setBorderWidth(1, Unit.PX);
    textPassword.getElement().getStyle().setBorderColor("#202020");

    //Now execute
    setSize(iWidth, iHeight);
    // reset builds the initial layout, so cHome must already answer isGuest and getStatus while
    // this constructor runs.
    reset("");
  }

  /**
   * Changes the size of the NavigationBar
   * @param iWidth The new width
   * @param iHeight The new height
   */
  public void setSize(int iWidth, int iHeight) {
    // Only the panel's own size changes here. The controls keep the widths computed from iWidth in
    // the constructor.
    getElement().getStyle().setWidth(iWidth, Unit.PX);
    getElement().getStyle().setHeight(iHeight, Unit.PX);
  }

  /**
   * Set the UserName and recreates the navigationBar correctly
   * @param sUserName The name of the User
   */
  public void reset(String sUserName) {
    //Set the username
    labelName.setText(sUserName);

    //Set the Logo
    add(imageLogo, 25, 10);

    //******************************************************************************
    //User is not logged in
    if (cHome.isGuest()) {
      //Remove Username and Logout
      remove(labelName);
      remove(buttonLogout);
      // Both the logout PushButton and its idle image are removed, since either may be attached
      // depending on where the pointer was.
      remove(imageLogoutUp);

      //Remove the real password TextBox
      remove(textPassword);

      //Remove the Create Link Info button
      remove(buttonCreateLinkInfo);
      remove(imageCreateUp);

      //Add Username, Password, and Login
      add(textName, iELEMENTS_MAX / 2, 130);
      add(textFakePassword, iELEMENTS_MAX / 2, 170);
      // The login control goes back to its idle image even if the pointer was over the PushButton
      // when the state changed.
      remove(buttonLogin);
      add(imageLoginUp, iELEMENTS_MAX / 2, 210);
      // Grey text plus the padded " Name " string marks the placeholder. onFocus, onBlur and both
      // login checks compare against this exact string, spaces included.
      textName.getElement().getStyle().setColor("#888888");
      textName.setText(" Name ");
      // The real password box is detached above, so its text is cleared here to start the next
      // login empty.
      textPassword.setText("");

      //****************************************************************************
      //Set the correct page
      switch (cHome.getStatus()) {

        // Guest status codes handled here are 0 search links, 4 link info, 6 user details and 10
        // register. There is no case for 2, so any status not listed leaves the page buttons
        // exactly as they were.
        case Home.iSTATUS_SEARCH:
          // AbsolutePanel.remove returns false for a widget that is not attached. Each case can
          // therefore clear every sibling state without tracking which one is currently shown.
          remove(imageRegisterDown);
          remove(imageRegisterUpOver);
          remove(imageRegisterDisabled);
          remove(imageRegisterDownOver);
          // Rows are 40 px apart, a 30 px button plus a 10 px gap: register at 250, browse at 290,
          // personal at 330, link info at 370 and user details at 410. Login and logout share 210,
          // and create link sits at 450.
          add(imageRegisterUp, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseUp);
          remove(imageBrowseUpOver);
          remove(imageBrowseDisabled);
          remove(imageBrowseDownOver);
          add(imageBrowseDown, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalUp);
          remove(imagePersonalUpOver);
          remove(imagePersonalDown);
          remove(imagePersonalDownOver);
          add(imagePersonalDisabled, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_LINK:
          remove(imageRegisterDown);
          remove(imageRegisterUpOver);
          remove(imageRegisterDisabled);
          remove(imageRegisterDownOver);
          add(imageRegisterUp, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalUp);
          remove(imagePersonalUpOver);
          remove(imagePersonalDown);
          remove(imagePersonalDownOver);
          add(imagePersonalDisabled, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDisabled);
          remove(imageLinkDownOver);
          add(imageLinkDown, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_USER:
          remove(imageRegisterDown);
          remove(imageRegisterUpOver);
          remove(imageRegisterDisabled);
          remove(imageRegisterDownOver);
          add(imageRegisterUp, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalUp);
          remove(imagePersonalUpOver);
          remove(imagePersonalDown);
          remove(imagePersonalDownOver);
          add(imagePersonalDisabled, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDisabled);
          remove(imageUserDownOver);
          add(imageUserDown, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_REGISTER:
          remove(imageRegisterUp);
          remove(imageRegisterUpOver);
          remove(imageRegisterDisabled);
          remove(imageRegisterDownOver);
          add(imageRegisterDown, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalUp);
          remove(imagePersonalUpOver);
          remove(imagePersonalDown);
          remove(imagePersonalDownOver);
          add(imagePersonalDisabled, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;
      }
    } else {
      // Add Username and remove Login, Name, and Password
      add(labelName, iELEMENTS_MAX / 2, 150);
      remove(buttonLogout);
      remove(buttonCreateLinkInfo);
      add(imageLogoutUp, iELEMENTS_MAX / 2, 210);
      add(imageCreateUp, iELEMENTS_MAX / 2, 450);
      remove(textName);
      remove(textFakePassword);
      remove(textPassword);
      remove(buttonLogin);
      remove(imageLoginUp);
      textName.getElement().getStyle().setColor("#888888");
      textName.setText(" Name ");
      textPassword.setText("");

      labelName.setText(sUserName);
      //****************************************************************************
      //Set the correct page
      switch (cHome.getStatus()) {

        // Logged-in status codes handled here are 0 search links, 2 personal data, 4 link info and
        // 6 user details. Every case shows register disabled. There is no case for 10, so that
        // status leaves the page buttons untouched.
        case Home.iSTATUS_SEARCH:
          remove(imageRegisterUp);
          remove(imageRegisterUpOver);
          remove(imageRegisterDown);
          remove(imageRegisterDownOver);
          add(imageRegisterDisabled, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseUp);
          remove(imageBrowseUpOver);
          remove(imageBrowseDisabled);
          remove(imageBrowseDownOver);
          add(imageBrowseDown, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalDisabled);
          remove(imagePersonalUpOver);
          remove(imagePersonalDown);
          remove(imagePersonalDownOver);
          add(imagePersonalUp, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_PRIVATE:
          remove(imageRegisterUp);
          remove(imageRegisterUpOver);
          remove(imageRegisterDown);
          remove(imageRegisterDownOver);
          add(imageRegisterDisabled, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalUp);
          remove(imagePersonalUpOver);
          remove(imagePersonalDisabled);
          remove(imagePersonalDownOver);
          add(imagePersonalDown, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_LINK:
          remove(imageRegisterUp);
          remove(imageRegisterUpOver);
          remove(imageRegisterDown);
          remove(imageRegisterDownOver);
          add(imageRegisterDisabled, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalDown);
          remove(imagePersonalUpOver);
          remove(imagePersonalDisabled);
          remove(imagePersonalDownOver);
          add(imagePersonalUp, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDisabled);
          remove(imageLinkDownOver);
          add(imageLinkDown, iELEMENTS_MAX / 2, 370);
          remove(imageUserDown);
          remove(imageUserDownOver);
          add(imageUserDisabled, iELEMENTS_MAX / 2, 410);
          break;

        case Home.iSTATUS_USER:
          remove(imageRegisterUp);
          remove(imageRegisterUpOver);
          remove(imageRegisterDown);
          remove(imageRegisterDownOver);
          add(imageRegisterDisabled, iELEMENTS_MAX / 2, 250);
          remove(imageBrowseDisabled);
          remove(imageBrowseUpOver);
          remove(imageBrowseDown);
          remove(imageBrowseDownOver);
          add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
          remove(imagePersonalDown);
          remove(imagePersonalUpOver);
          remove(imagePersonalDisabled);
          remove(imagePersonalDownOver);
          add(imagePersonalUp, iELEMENTS_MAX / 2, 330);
          remove(imageLinkDown);
          remove(imageLinkDownOver);
          add(imageLinkDisabled, iELEMENTS_MAX / 2, 370);
          remove(imageUserDisabled);
          remove(imageUserDownOver);
          add(imageUserDown, iELEMENTS_MAX / 2, 410);
          break;
      }
    }
  }

  /**
   * Get the mouse click events of buttons and manage these.
   * @param cEvent The event showing which button was clicked
   */
  public void onClick(ClickEvent cEvent) {
    Object cTemp = cEvent.getSource();

    //Execute Browse
    if (cTemp == imageBrowseUpOver) {
      remove(imageBrowseDisabled);
      remove(imageBrowseUpOver);
      remove(imageBrowseDown);
      remove(imageBrowseUp);
      // The pointer is still over the button, so the selected-and-hovered image is shown before
      // the page switches.
      add(imageBrowseDownOver, iELEMENTS_MAX / 2, 290);

      // setStatus takes the same codes that reset switches on.
      cHome.setStatus(Home.iSTATUS_SEARCH);
    }
    //Execute Personal
    else if (cTemp == imagePersonalUpOver) {
      remove(imagePersonalDisabled);
      remove(imagePersonalUpOver);
      remove(imagePersonalDown);
      remove(imagePersonalUp);
      add(imagePersonalDownOver, iELEMENTS_MAX / 2, 330);

      cHome.setStatus(Home.iSTATUS_PRIVATE);
    }
    //Execute Logout
    else if (cTemp == buttonLogout) {
      sendLogout();
    }
    //Execute Login
    else if (cTemp == buttonLogin) {
      // " Name " is the placeholder text, so login is sent only with a real name and a non-empty
      // password.
      if (!textName.getText().equals(" Name ") && !textName.getText().equals("") && !textPassword.getText().equals(""))
        sendLogin();
    }
    //Execute Register
    else if (cTemp == imageRegisterUpOver) {
      remove(imageRegisterDisabled);
      remove(imageRegisterUpOver);
      remove(imageRegisterDown);
      remove(imageRegisterUp);
      add(imageRegisterDownOver, iELEMENTS_MAX / 2, 250);

      cHome.setStatus(Home.iSTATUS_REGISTER);
    }

    //Create Link Info
    else if (cTemp == buttonCreateLinkInfo) {
      cHome.showCreateLinkInfo();
    }
  }

  /**
   * Get the focus events of the TextBoxes and manage these.
   * @param cEvent The event showing which TextBox got Focus
   */
  public void onFocus(FocusEvent cEvent) {
    Object cTemp = cEvent.getSource();

    //Set Focus for Name TextBox
    if (cTemp == textName) {
      // Only the placeholder is cleared, so text the user typed survives a later focus.
      if (textName.getText().equals(" Name ")) {
        textName.setText("");
        textName.getElement().getStyle().setColor("#000000");
      }
    }
    //Replace the fake Password TextBox by the real PasswordTextBox
    else if (cTemp == textFakePassword) {
      // The fake box is swapped for the real one at the same position, and focus is handed over.
      // Without setFocus the user would have to click a second time.
      remove(textFakePassword);
      add(textPassword, iELEMENTS_MAX / 2, 170);
      textPassword.setFocus(true);
    }
  }

  /**
   * Get the blur events of the TextBoxes and manage these.
   * @param cEvent The event showing which TextBox got Blur
   */
  public void onBlur(BlurEvent cEvent) {
    Object cTemp = cEvent.getSource();

    //Blur Name TextBox
    if ((cTemp == textName) && (textName.getText().equals(""))) {
      textName.setText(" Name ");
      textName.getElement().getStyle().setColor("#888888");
    }
    //Blur the PasswordTextBox and exchange by TextBox
    else if ((cTemp == textPassword) && (textPassword.getText().equals(""))) {
      remove(textPassword);
      add(textFakePassword, iELEMENTS_MAX / 2, 170);
    }
  }

  /**
   * Get the mouse over events of buttons change the button to the "mouse is over" button
   * @param cEvent The event showing which button was mouseover
   */
  public void onMouseOver(MouseOverEvent cEvent) {
    Object cTemp = cEvent.getSource();

    //Execute Search Links
    if (cTemp == imageBrowseUp) {
      remove(imageBrowseDisabled);
      remove(imageBrowseDownOver);
      remove(imageBrowseDown);
      remove(imageBrowseUp);
      add(imageBrowseUpOver, iELEMENTS_MAX / 2, 290);
    }
    //Execute Search Links
    else if (cTemp == imageBrowseDown) {
      remove(imageBrowseDisabled);
      remove(imageBrowseUpOver);
      remove(imageBrowseDown);
      remove(imageBrowseUp);
      add(imageBrowseDownOver, iELEMENTS_MAX / 2, 290);
    }

    //Execute Personal
    else if (cTemp == imagePersonalUp) {
      remove(imagePersonalDisabled);
      remove(imagePersonalDownOver);
      remove(imagePersonalDown);
      remove(imagePersonalUp);
      add(imagePersonalUpOver, iELEMENTS_MAX / 2, 330);
    } else if (cTemp == imagePersonalDown) {
      remove(imagePersonalDisabled);
      remove(imagePersonalUpOver);
      remove(imagePersonalDown);
      remove(imagePersonalUp);
      add(imagePersonalDownOver, iELEMENTS_MAX / 2, 330);
    }
    //Execute Register
    else if (cTemp == imageRegisterUp) {
      remove(imageRegisterDisabled);
      remove(imageRegisterDownOver);
      remove(imageRegisterDown);
      remove(imageRegisterUp);
      add(imageRegisterUpOver, iELEMENTS_MAX / 2, 250);
    } else if (cTemp == imageRegisterDown) {
      remove(imageRegisterDisabled);
      remove(imageRegisterUpOver);
      remove(imageRegisterDown);
      remove(imageRegisterUp);
      add(imageRegisterDownOver, iELEMENTS_MAX / 2, 250);
    }
    //Execute Link Info
    else if (cTemp == imageLinkDown) {
      // Link info and user details have no hover image for the unselected state, so only the
      // selected image reacts to the pointer.
      remove(imageLinkDisabled);
      remove(imageLinkDown);
      add(imageLinkDownOver, iELEMENTS_MAX / 2, 370);
    }
    //Execute User Details
    else if (cTemp == imageUserDown) {
      remove(imageUserDisabled);
      remove(imageUserDown);
      add(imageUserDownOver, iELEMENTS_MAX / 2, 410);
    }
    //Execute Login
    else if (cTemp == imageLoginUp) {
      // The idle image and the PushButton share one spot. Hovering shows the button, and the
      // button's mouse-out brings the image back.
      remove(imageLoginUp);
      add(buttonLogin, iELEMENTS_MAX / 2, 210);
    }
    //Execute Logout
    else if (cTemp == imageLogoutUp) {
      remove(imageLogoutUp);
      add(buttonLogout, iELEMENTS_MAX / 2, 210);
    }
    //Execute Create Link Info
    else if (cTemp == imageCreateUp) {
      remove(imageCreateUp);
      add(buttonCreateLinkInfo, iELEMENTS_MAX / 2, 450);
    }
  }

  /**
   * Get the mouse out events of buttons change the button to the active button
   * @param cEvent The event showing which button was mouseout
   */
  public void onMouseOut(MouseOutEvent cEvent) {
    Object cTemp = cEvent.getSource();

    //Execute Browse Links
    if (cTemp == imageBrowseUpOver) {
      remove(imageBrowseDisabled);
      remove(imageBrowseDownOver);
      remove(imageBrowseDown);
      remove(imageBrowseUpOver);
      add(imageBrowseUp, iELEMENTS_MAX / 2, 290);
    } else if (cTemp == imageBrowseDownOver) {
      remove(imageBrowseDisabled);
      remove(imageBrowseUpOver);
      remove(imageBrowseDownOver);
      remove(imageBrowseUp);
      add(imageBrowseDown, iELEMENTS_MAX / 2, 290);
    }

    //Execute Personal
    else if (cTemp == imagePersonalUpOver) {
      remove(imagePersonalDisabled);
      remove(imagePersonalDownOver);
      remove(imagePersonalDown);
      remove(imagePersonalUpOver);
      add(imagePersonalUp, iELEMENTS_MAX / 2, 330);
    }
    //Execute Personal
    else if (cTemp == imagePersonalDownOver) {
      remove(imagePersonalDisabled);
      remove(imagePersonalUpOver);
      remove(imagePersonalDownOver);
      remove(imagePersonalUp);
      add(imagePersonalDown, iELEMENTS_MAX / 2, 330);
    }
    //Execute Register
    else if (cTemp == imageRegisterUpOver) {
      remove(imageRegisterDisabled);
      remove(imageRegisterDownOver);
      remove(imageRegisterDown);
      remove(imageRegisterUpOver);
      add(imageRegisterUp, iELEMENTS_MAX / 2, 250);
    } else if (cTemp == imageRegisterDownOver) {
      remove(imageRegisterDisabled);
      remove(imageRegisterUpOver);
      remove(imageRegisterDownOver);
      remove(imageRegisterUp);
      add(imageRegisterDown, iELEMENTS_MAX / 2, 250);
    }
    //Execute Link Info
    else if (cTemp == imageLinkDownOver) {
      remove(imageLinkDisabled);
      remove(imageLinkDownOver);
      add(imageLinkDown, iELEMENTS_MAX / 2, 370);
    }
    //Execute User Details
    else if (cTemp == imageUserDownOver) {
      remove(imageUserDisabled);
      remove(imageUserDownOver);
      add(imageUserDown, iELEMENTS_MAX / 2, 410);
    }
    //Execute Login
    else if (cTemp == buttonLogin) {
      remove(buttonLogin);
      add(imageLoginUp, iELEMENTS_MAX / 2, 210);
    }
    //Execute Logout
    else if (cTemp == buttonLogout) {
      remove(buttonLogout);
      add(imageLogoutUp, iELEMENTS_MAX / 2, 210);
    }
    //Execute Create Link Info
    else if (cTemp == buttonCreateLinkInfo) {
      remove(buttonCreateLinkInfo);
      add(imageCreateUp, iELEMENTS_MAX / 2, 450);
    }
  }

  /**
   * Get the key press events of the TextBoxes and manage these, and only allow permitted keys.
   * Enter sends the login request.
   * @param cEvent The event showing which key was pressed
   */
  public void onKeyPress(KeyPressEvent cEvent) {
    //Block modifier combinations and keys that are not allowed, except tab
    if (
    		(cEvent.isAltKeyDown() || cEvent.isControlKeyDown() || cEvent.isMetaKeyDown() || !Home.isKeyAllowed(cEvent.getCharCode(), Home.acLoginSpecialChars))
    		
    		&& (cEvent.getCharCode() != '\t')
    ) {
      // Enter and carriage return reach this check only when a modifier is held or
      // Home.isKeyAllowed rejects them. They then submit the login under the same conditions as
      // the login button.
      if ((cEvent.getCharCode() == '\n') || (cEvent.getCharCode() == '\r')) {
        if (!textName.getText().equals(" Name ") && !textName.getText().equals("") && !textPassword.getText().equals(""))
          sendLogin();
      }

      // Every key that fails the filter, except tab, is swallowed and never reaches the text box.
      // Tab passes so focus can still move between the fields.
      cEvent.preventDefault();
    }
  }

  /**
   * This method sends the login request to the server
   */
  public void sendLogin() {
    //Create the Request
    RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "Login");

    //Send Login Request
    try {
      // The body is two lines: the name, a newline, then the password, with no trailing newline.
      builder.sendRequest("" + textName.getText() + "\n" + textPassword.getText(), this);
    } catch (RequestException e) {
      // Only failures to send land here. Transport failures arrive in onError, and server-side
      // errors arrive as an Error message in the body.
      Window.alert("Send Error in NavigationBar.Login: \n" + e.toString());
    }
  }

  /**
   * This method sends the logout request to the server together with the user name and the current settings
   */
  public void sendLogout() {
    //Create the Request
    RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "Logout");

    //Logout
    try {
      // The body is nine newline-terminated lines in fixed order: user name, the six search check
      // flags, the personal view, then the category. A login response returns the same settings by
      // JSON key.
      builder.sendRequest(""
      									+ cHome.getName() + "\n"
      									+ cHome.getLinkSearch().getCheckMe() + "\n"
      									+ cHome.getLinkSearch().getCheckFriend() + "\n"
      									+ cHome.getLinkSearch().getCheckAll() + "\n"
      									+ cHome.getLinkSearch().getCheckDescription() + "\n"
      									+ cHome.getLinkSearch().getCheckComments() + "\n"
      									+ cHome.getLinkSearch().getCheckPreview() + "\n"
      									+ cHome.getPersonalDetails().getView() + "\n"
      									+ cHome.getLinkSearch().getCategory() + "\n",
      									this);
    } catch (RequestException e) {
      Window.alert("Send Error in NavigationBar.Logout: \n" + e.toString());
    }
  }

  /**
   * Handles all errors thrown from the Login or Logout servlet
   * @param cRequest Which request produced this error.
   * @param cException The description of the error
   */
  public void onError(Request cRequest, Throwable cException) {
    // RequestBuilder calls this for transport failures of both the login and the logout request.
    Window.alert("Received Error in NavigationBar: \n" + cRequest.toString() + "\n" + cException.toString());
  }

  /**
   * Handles the success response thrown from the Login or Logout servlet
   * @param cRequest Which request produced this message.
   * @param cResponse The description of the result from the server
   */
  public void onResponseReceived(Request cRequest, Response cResponse) {
    // A reply with an error status is shown as such. Otherwise the Type field alone picks the branch.
    // Every key read below must be present with the expected JSON type, because isObject,
    // isString, isNumber and isBoolean return null otherwise.
    if (cResponse.getStatusCode() != Response.SC_OK) {
      Window.alert("Received Error in NavigationBar: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
      return;
    }
    JSONValue cTemp = JSONParser.parse(cResponse.getText());

    //Login successful
    if (cTemp.isObject().get("Type").isString().stringValue().equals("Login")) {
      ArrayList<String> asLanguages = new ArrayList<String>();
      // Languages holds a count, and the names follow as Language0 up to Language(count - 1). For
      // a count of 2, the keys Language0 and Language1 are read.
      int iSize = (int) cTemp.isObject().get("Languages").isNumber().doubleValue();

      //Get the languages
      for (int i = 0; i < iSize; i++) {
        asLanguages.add(cTemp.isObject().get("Language" + i).isString().stringValue());
      }
      // cHome.login runs before the saved search and view settings below are applied.
      cHome.login(cTemp.isObject().get("User").isString().stringValue(), asLanguages);

      //Get the UserSettings
      cHome.getLinkSearch().setCheckMe(cTemp.isObject().get("CheckedMe").isBoolean().booleanValue());
      cHome.getLinkSearch().setCheckFriend(cTemp.isObject().get("CheckedFriend").isBoolean().booleanValue());
      cHome.getLinkSearch().setCheckAll(cTemp.isObject().get("CheckedAll").isBoolean().booleanValue());
      cHome.getLinkSearch().setCheckDescription(cTemp.isObject().get("CheckedDescription").isBoolean().booleanValue());
      cHome.getLinkSearch().setCheckComments(cTemp.isObject().get("CheckedComments").isBoolean().booleanValue());
      cHome.getLinkSearch().setCheckPreview(cTemp.isObject().get("CheckedPreview").isBoolean().booleanValue());
      
      
      // JSON numbers arrive as doubles and are cast to int, which drops any fraction.
      cHome.getPersonalDetails().setView((int) cTemp.isObject().get("LastView").isNumber().doubleValue());
      cHome.getLinkSearch().setCategory((int) cTemp.isObject().get("LastCategory").isNumber().doubleValue());
    }
    //Logout successful
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("Logout")) {
      cHome.logout();
    }
    //Error message received in NavigationBar 
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
      // Errortype picks the message. For an unrecognised type the raw body is shown with Errortype
      // and Description, which must then be present.
      if (cTemp.isObject().get("Errortype").isString().stringValue().equals("Login"))
        Window.alert("Login failed!");
      else if (cTemp.isObject().get("Errortype").isString().stringValue().equals("Logout")) {
        // A Logout error must carry a User field, which is appended to the message.
        Window.alert("Logout failed!\n" + cTemp.isObject().get("User").isString().stringValue());
      } else
        Window.alert("Received Error Message in NavigationBar: \n" + cResponse.getText()
            + cTemp.isObject().get("Errortype").isString().stringValue() + "\n"
            + cTemp.isObject().get("Description").isString().stringValue());
    }
    //Unknown error message received
    else {
      // Any other Type value is shown to the user as the raw response text.
      Window.alert("Received Unknown Message in NavigationBar: \n" + cResponse.getText());
    }
  }
}
