/*
 * Builds a registration form on an absolute panel and drives it through local checks, server
 * checks and the final sign-up request. Each accepted key press in a text box schedules validate.
 * validate reports the first local problem through cInput or, if the fields pass, posts a
 * validation request to the host page's Register endpoint. Both that request and the full
 * registration sent by confirm use this object as callback, so onResponseReceived tells their
 * replies apart by the JSON Type field. Grey placeholder text and placeholder password boxes are
 * swapped in and out by the focus and blur handlers, and reset restores them.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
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
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;

/**
 * Acts as its own key, focus, blur and HTTP callback handler, so each handler branches on the
 * event source or reply type rather than using separate listener objects.
 */
public class Register extends AbsolutePanel implements KeyPressHandler, BlurHandler, FocusHandler, InputInterface, RequestCallback {

  public final static int iSPACE_LEFT                                   = 110;
  public final static int iSPACE_TOP                                    = 40;

  /**
   * Maximum number of characters accepted by each text and password box on the form.
   */
  public final static int iELEMENTS_MAX                                 = 30;
  public final static int iWIDTH_MIN                                    = 400;

  public final static int iWIDTH_TEXTBOX                                = 400;
  /**
   * Used with a 10px gap as the per-language step that places the Input widget below the language
   * list.
   */
  public final static int iHEIGHT_TEXTBOX                               = 30;
  /**
   * Height passed to the Input widget when the constructor creates it.
   */
  public final static int iHEIGHT_INPUT                                 = 200;


  private TextBox textName;
  private TextBox textEmail;
  /**
   * Grey placeholder boxes that take the place of textPassword and textPassword2 while those are
   * empty and unfocused; each pair takes turns at the same position.
   */
  private TextBox textFakePassword;
  private TextBox textFakePassword2;
  private PasswordTextBox textPassword;
  private PasswordTextBox textPassword2;
  private ListBox listboxLanguages;
  private Label labelTitle;
  /**
   * Status widget that receives error text or the valid state from validate and from server
   * replies; it is created with this panel passed in.
   */
  private Input cInput;
  private Home cHome;
  private Label labelName;
  private Label labelEmail;
  private Label labelPassword;
  private Label labelLanguages;
  private Label labelHider;


  /**
   * Only the placeholder password boxes are added here, so textPassword and textPassword2 start
   * detached until their placeholders gain focus.
   */
  public Register (Home _cHome, int _iWidth, int _iHeight) {
    super();
    this.cHome = _cHome;
    
    this.getElement().getStyle().setWidth(_iWidth, Style.Unit.PX);
    this.getElement().getStyle().setHeight(_iHeight, Style.Unit.PX);
    this.getElement().getStyle().setBackgroundColor("#eeeeee");
    this.getElement().getStyle().setBorderColor("#202020");
    this.getElement().getStyle().setBorderWidth(0.0, Style.Unit.PX);
    this.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    
    this.textName = new TextBox();
    this.textName.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textName.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textName.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textName.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textName.setMaxLength(Register.iELEMENTS_MAX);
    this.textName.getElement().getStyle().setColor("#888888");
    this.textName.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textName.setText(" Name ");
    this.textName.addFocusHandler(this);
    this.textName.addBlurHandler(this);
    this.textName.addKeyPressHandler(this);
    this.textName.getElement().getStyle().setBorderColor("#202020");
    this.textName.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textName.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    this.textEmail = new TextBox();
    this.textEmail.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textEmail.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textEmail.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textEmail.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textEmail.setMaxLength(Register.iELEMENTS_MAX);
    this.textEmail.getElement().getStyle().setColor("#888888");
    this.textEmail.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textEmail.setText(" Email ");
    this.textEmail.addFocusHandler(this);
    this.textEmail.addBlurHandler(this);
    this.textEmail.addKeyPressHandler(this);
    this.textEmail.getElement().getStyle().setBorderColor("#202020");
    this.textEmail.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textEmail.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    
    this.labelTitle = new Label("Registration");
    this.labelTitle.getElement().getStyle().setFontSize(32.0, Style.Unit.PX);
    this.labelTitle.getElement().getStyle().setColor("#000000");
    this.labelTitle.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
    
    this.labelName = new Label("Username");
    this.labelName.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.labelName.getElement().getStyle().setColor("#000000");
    this.labelName.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
    
    this.labelEmail = new Label("Email");
    this.labelEmail.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.labelEmail.getElement().getStyle().setColor("#000000");
    this.labelEmail.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
    
    this.labelPassword = new Label("Password");
    this.labelPassword.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.labelPassword.getElement().getStyle().setColor("#000000");
    this.labelPassword.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
    
    this.labelLanguages = new Label("Languages");
    this.labelLanguages.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.labelLanguages.getElement().getStyle().setColor("#000000");
    this.labelLanguages.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
    
    this.textPassword = new PasswordTextBox();
    this.textPassword.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textPassword.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textPassword.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textPassword.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textPassword.setMaxLength(Register.iELEMENTS_MAX);
    this.textPassword.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textPassword.addFocusHandler(this);
    this.textPassword.addBlurHandler(this);
    this.textPassword.addKeyPressHandler(this);
    this.textPassword.getElement().getStyle().setColor("#000000");
    this.textPassword.getElement().getStyle().setBorderColor("#202020");
    this.textPassword.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textPassword.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    // Placeholder box shown instead of the password box while it is empty
    this.textFakePassword = new TextBox();
    this.textFakePassword.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textFakePassword.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textFakePassword.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textFakePassword.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textFakePassword.setMaxLength(Register.iELEMENTS_MAX);
    this.textFakePassword.getElement().getStyle().setColor("#888888");
    this.textFakePassword.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textFakePassword.setText(" Password ");
    this.textFakePassword.addFocusHandler(this);
    this.textFakePassword.addBlurHandler(this);
    this.textFakePassword.getElement().getStyle().setBorderColor("#202020");
    this.textFakePassword.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textFakePassword.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    this.textPassword2 = new PasswordTextBox();
    this.textPassword2.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textPassword2.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textPassword2.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textPassword2.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textPassword2.setMaxLength(Register.iELEMENTS_MAX);
    this.textPassword2.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textPassword2.addFocusHandler(this);
    this.textPassword2.addBlurHandler(this);
    this.textPassword2.addKeyPressHandler(this);
    this.textPassword2.getElement().getStyle().setColor("#000000");
    this.textPassword2.getElement().getStyle().setBorderColor("#202020");
    this.textPassword2.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textPassword2.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    this.textFakePassword2 = new TextBox();
    this.textFakePassword2.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.textFakePassword2.getElement().getStyle().setHeight(30.0, Style.Unit.PX);
    this.textFakePassword2.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.textFakePassword2.setTextAlignment(TextBox.ALIGN_CENTER);
    this.textFakePassword2.setMaxLength(Register.iELEMENTS_MAX);
    this.textFakePassword2.getElement().getStyle().setColor("#888888");
    this.textFakePassword2.getElement().getStyle().setBackgroundColor("#ffffff");
    this.textFakePassword2.setText(" Password ");
    this.textFakePassword2.addFocusHandler(this);
    this.textFakePassword2.addBlurHandler(this);
    this.textFakePassword2.getElement().getStyle().setBorderColor("#202020");
    this.textFakePassword2.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.textFakePassword2.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    // Multi-select list whose visible row count equals the number of languages; its items come
    // from Home.asLanguages and the first one starts selected.
    this.listboxLanguages = new ListBox(true);
    this.listboxLanguages.getElement().getStyle().setWidth(270.0, Style.Unit.PX);
    this.listboxLanguages.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    this.listboxLanguages.setVisibleItemCount(Home.asLanguages.length);
    this.listboxLanguages.getElement().getStyle().setColor("#000000");
    this.listboxLanguages.getElement().getStyle().setBorderColor("#202020");
    this.listboxLanguages.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    this.listboxLanguages.getElement().getStyle().setBackgroundColor("#ffffff");
    this.listboxLanguages.getElement().getStyle().setFontWeight(FontWeight.BOLD);

    // White block laid over the right edge of the language list
    this.labelHider = new Label("");
    this.labelHider.getElement().getStyle().setWidth(21.0, Style.Unit.PX);
    // The height grows by 18px per language; with 3 languages it is 3 * 18 - 3 = 51px.
    this.labelHider.getElement().getStyle().setHeight(Home.asLanguages.length * 18 - 3, Style.Unit.PX);
    this.labelHider.getElement().getStyle().setFontSize(12.0, Style.Unit.PX);
    this.labelHider.getElement().getStyle().setBackgroundColor("#ffffff");

    
    for (int i = 0; i < Home.asLanguages.length; ++i) {
      this.listboxLanguages.addItem(Home.asLanguages[i]);
    }
    this.listboxLanguages.setItemSelected(0, true);
    
    // The form starts out showing Invalid Name before anything is typed.
    this.cInput = new Input(this, 160, Register.iHEIGHT_INPUT);
    this.cInput.setError("Invalid Name");
    
    this.add(this.labelTitle, 10, 10);
    this.add(this.labelName, 10, 210);
    this.add(this.textName, 120, 210);
    this.add(this.labelEmail, 10, 250);
    this.add(this.textEmail, 120, 250);
    this.add(this.labelPassword, 10, 290);
    this.add(this.textFakePassword, 120, 290);
    this.add(this.textFakePassword2, 120, 330);
    this.add(this.labelLanguages, 10, 370);
    this.add(this.listboxLanguages, 120, 370);
    // The 21px block spans x 368 to 389, the rightmost pixels of the 270px list that runs from 120
    // to 390, and starts one pixel below the list's top.
    this.add(this.labelHider, 120 + 248, 371);
    // The Input widget's top moves down 40px per language; with 3 languages it sits at 290 + 40 *
    // 3 = 410.
    this.add(this.cInput, 120, 290 + (10 + Register.iHEIGHT_TEXTBOX) * Home.asLanguages.length);
  }
  
  
  /**
   * Filters typed characters per box. A key accepted by Home.isKeyAllowed with no Alt, Control or
   * Meta held triggers a delayed validation. Tab passes through, Enter moves focus to the next
   * field, and every other key is cancelled.
   */
  public void onKeyPress(KeyPressEvent cEvent) {
    Object cTemp = cEvent.getSource();

    // The name and both password boxes share the login character set. The placeholder password
    // boxes have no key handler, so they never reach this method.
    if ((cTemp == textName || cTemp == textPassword || cTemp == textPassword2) && !cEvent.isAltKeyDown() && !cEvent.isControlKeyDown() && !cEvent.isMetaKeyDown() && Home.isKeyAllowed(cEvent.getCharCode(), Home.acLoginSpecialChars)) {
      this.scheduleValidation();
    }
    else if (cTemp == textEmail && !cEvent.isAltKeyDown() && !cEvent.isControlKeyDown() && !cEvent.isMetaKeyDown() && Home.isKeyAllowed(cEvent.getCharCode(), Home.acEmailSpecialChars)) {
      this.scheduleValidation();
    }
    else if (cEvent.getCharCode() == '\t') {
      // tab keeps its default behaviour
    }
    else if (cEvent.getCharCode() == '\n' || cEvent.getCharCode() == '\r' ) {
      
      if (cTemp == textName) {
        textEmail.setFocus(true);
      }
      // While a password box is empty its placeholder stands in its place and takes the focus.
      else if (cTemp == textEmail) {
        (textPassword.isAttached() ? textPassword : textFakePassword).setFocus(true);
      }
      else if (cTemp == textPassword) {
        (textPassword2.isAttached() ? textPassword2 : textFakePassword2).setFocus(true);
      }
      else if (cTemp == textPassword2) {
        listboxLanguages.setFocus(true);
      }
      // Cancelling Enter keeps the key from inserting anything or running its default action once
      // focus has moved.
      cEvent.preventDefault();
    }
    else {
      // This branch cancels a character rejected by isKeyAllowed and also an allowed character
      // typed with Alt, Control or Meta held.
      cEvent.preventDefault();
    }
 }

 /**
  * Checks run in a fixed order and only the first failure is reported. For example, name "ann"
  * with email "annmail" stops at the missing @ and shows Invalid Email without looking at the
  * passwords. Only when every check passes is the server asked, and its reply sets the final state
  * later.
  */
 public void validate() {
   // The grey placeholder text counts as an empty name.
   if (this.textName.getText().equals(" Name ") || this.textName.getText().equals("")) {
     this.cInput.setError("Invalid Name");
   }
   else if (this.textEmail.getText().equals(" Email ") || this.textEmail.getText().equals("") || !this.textEmail.getText().contains("@")) {
     this.cInput.setError("Invalid Email");
   }
   else if (this.textPassword.getText().equals("")) {
     this.cInput.setError("Invalid Password");
   }
   else if (this.textPassword2.getText().equals("")) {
     this.cInput.setError("Invalid Password");
   }
   else if (!this.textPassword2.getText().equals(this.textPassword.getText())) {
     this.cInput.setError("Invalid Repetition");
   }
   else {
     this.sendRegistrationValidation();
   }

 }
 
 
 /**
  * setValid and setInvalid are the hooks that onResponseReceived uses to pass server verdicts on
  * to cInput.
  */
 public void setValid() {
   this.cInput.setValid();
 }


 public void setInvalid(String _sMessage) {
   this.cInput.setError(_sMessage);
 }


 /**
  * Resizes only the panel; children sit at fixed pixel offsets and do not move.
  */
 public void setSize(int _iWidth, int _iHeight) {
   this.getElement().getStyle().setWidth(_iWidth, Style.Unit.PX);
   this.getElement().getStyle().setHeight(_iHeight, Style.Unit.PX);
 }
 
 
 /**
  * Sends the full registration without rerunning validate, so the field contents go out as they
  * stand.
  */
 @Override
 public void confirm() {
   this.sendRegistration();
 }


 @Override
 public void cancel() {
 }


 /**
  * Returns the fields to their initial look: placeholder text in grey, and the placeholder
  * password boxes back in place of the cleared real ones. The language selection and cInput state
  * are left unchanged.
  */
 public void reset() {
   this.textName.setText(" Name ");
   this.textName.getElement().getStyle().setColor("#888888");
   this.textEmail.setText(" Email ");
   this.textEmail.getElement().getStyle().setColor("#888888");
   this.textPassword.setText("");
   this.textPassword2.setText("");
   this.remove(this.textPassword);
   this.add(this.textFakePassword, 120, 290);
   this.remove(this.textPassword2);
   this.add(this.textFakePassword2, 120, 330);
 }


 /**
  * A placeholder is cleared only while the text is still exactly the placeholder, so typed text
  * survives refocusing.
  */
 public void onFocus(FocusEvent cEvent) {
   Object cTemp = cEvent.getSource();
   
   if (cTemp == this.textName) {
     if (this.textName.getText().equals(" Name ")) {
       this.textName.setText("");
       this.textName.getElement().getStyle().setColor("#000000");
     }
   }
   else if (cTemp == this.textEmail) {
     if (this.textEmail.getText().equals(" Email ")) {
       this.textEmail.setText("");
       this.textEmail.getElement().getStyle().setColor("#000000");
     }
   }
   else if (cTemp == this.textFakePassword) {
     // Swapping the real box in and moving focus to it means typing always goes into the
     // PasswordTextBox, never into the visible-text placeholder.
     this.remove(this.textFakePassword);
     this.add(this.textPassword, 120, 290);
     this.textPassword.setFocus(true);
   }
   else if (cTemp == this.textFakePassword2) {
     this.remove(this.textFakePassword2);
     this.add(this.textPassword2, 120, 330);
     this.textPassword2.setFocus(true);
   }
   else {
   }
 }


 @Override
 public void onBlur(BlurEvent event) {
   Object cTemp = event.getSource();
   
   // Mirrors onFocus: an empty box gets its placeholder back, and a box with text keeps it.
   if (cTemp == this.textName && this.textName.getText().equals("")) {
     this.textName.setText(" Name ");
     this.textName.getElement().getStyle().setColor("#888888");
   }
   else if (cTemp == this.textEmail && this.textEmail.getText().equals("")) {
     this.textEmail.setText(" Email ");
     this.textEmail.getElement().getStyle().setColor("#888888");
   }
   else if (cTemp == this.textPassword && this.textPassword.getText().equals("")) {
       // The real box is detached again, which is why onKeyPress checks isAttached before choosing
       // a focus target.
       this.remove(this.textPassword);
       this.add(this.textFakePassword, 120, 290);
    }
   else if (cTemp == this.textPassword2 && this.textPassword2.getText().equals("")) {
       this.remove(this.textPassword2);
       this.add(this.textFakePassword2, 120, 330);
    }
   else {
   }
 }


  /**
   * Key presses fire before the character lands in the box, so the 50ms delay lets validate read
   * the updated text. Each accepted key press starts its own timer, so quick typing runs validate,
   * and possibly the server check, once per key.
   */
  public void scheduleValidation() {
    Timer t = new Timer() {
      public void run() {
        validate();
      }
    };
    t.schedule(50);
  }
  
  
  /**
   * The body is four newline-separated lines: the word Validation, then the name, the email and
   * the first password. The repeated password is only checked locally in validate.
   */
  public void sendRegistrationValidation() {
    RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "Register");
    try {
      builder.sendRequest("Validation\n" +
                          this.textName.getText() + "\n" +
                          this.textEmail.getText() + "\n" +
                          this.textPassword.getText(), this);
    }
    catch (RequestException e) {
      // A failure to send is shown as an alert, and the form state stays as it was.
      Window.alert("Send Error: \n" + e.toString());
    }
  }
  
  
  /**
   * Collects every selected language in list order, so several can be sent at once because the
   * list allows multiple selection.
   */
  public void sendRegistration() {
    ArrayList<String> asLanguages = new ArrayList<String>();
    for (int i = 0; i < this.listboxLanguages.getItemCount(); ++i) {
      if (this.listboxLanguages.isItemSelected(i)) {
        asLanguages.add(this.listboxLanguages.getItemText(i));
      }
    }

    RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "Register");
    // The body lists the word Registration, name, email and password, then the number of selected
    // languages, then one language per line. With two languages selected, it ends with 2 followed
    // by their two names.
    String sText = "Registration\n" +
        this.textName.getText() + "\n" +
        this.textEmail.getText() + "\n" +
        this.textPassword.getText() + "\n" + 
        asLanguages.size();
    for (int i = 0; i < asLanguages.size(); ++i) {
      sText += "\n" + asLanguages.get(i);
    }
    try {
      builder.sendRequest(sText, this);
    }
    catch (RequestException e) {
      Window.alert("Send Error: \n" + e.toString());
    }
  }



  @Override
  public void onError(Request request, Throwable exception) {
    Window.alert("Received Error in Register: \n" + exception.toString());
  }


  /**
   * Both requests land here, so the reply's Type string decides the action. The reply is read as a
   * JSON object with a string Type. Registration replies also carry a numeric Languages count and
   * keys Language0 up to one less than that count; a count of 2 reads Language0 and Language1.
   */
  @Override
  public void onResponseReceived(Request cRequest, Response cResponse) {
    JSONValue cTemp = JSONParser.parse(cResponse.getText());
    if (cTemp.isObject().get("Type").isString().stringValue().equals("RegistrationInvalid")) {
      this.setInvalid(cTemp.isObject().get("Message").isString().stringValue());
    }
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("RegistrationValid")) {
      this.setValid();
    }
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("Registration")) {
      ArrayList<String> asLanguages = new ArrayList<String>();
      // The count arrives as a JSON number and is cast to int, which truncates any fraction.
      int iSize = (int)cTemp.isObject().get("Languages").isNumber().doubleValue();
      for (int i = 0; i < iSize; ++i) {
        asLanguages.add(cTemp.isObject().get("Language" + i).isString().stringValue());
      }
      // A successful registration hands the user name and the language list to cHome.login and
      // leaves this panel's fields untouched.
      cHome.login(cTemp.isObject().get("User").isString().stringValue(), asLanguages);
    }
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
      Window.alert("Received Error Message in Register: \n" + cResponse.getText() +
                   cTemp.isObject().get("Errortype").isString().stringValue() + "\n" +
                   cTemp.isObject().get("Description").isString().stringValue());
    }
    else {
      // Any other Type is shown in an alert along with the raw reply text.
      Window.alert("Received Unknown Message in Register: \n" + cResponse.getText());
    }
  }
}
