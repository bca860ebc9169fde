/*
 * Shows a modal popup where the user enters a new category name and picks a parent category,
 * checks the name with the server while it is typed, and then asks the server to create the
 * category. Key, focus and blur handlers on the name box manage a grey " Name " placeholder and
 * call validate, mostly through a 50 ms timer. validate posts a "Validation" request to the
 * CreateCategory servlet, and the reply marks panelInput valid or invalid. confirm posts a
 * "Creation" request with the same name and category and hides the popup. A "CategoryCreate" reply
 * tells the parent CreateLinkInfo that categories changed. show resets the box and the category
 * every time the popup opens.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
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
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Both request kinds register this object as their callback, so validation and creation replies
 * arrive at the same onResponseReceived and are told apart only by the reply's "Type" field.
 */
public class CreateCategory
extends PopupPanel
implements KeyPressHandler, KeyUpHandler, BlurHandler, FocusHandler, InputInterface, SelectCategoryInterface, RequestCallback {

    /*-------------------------------------------------------------------------*/
    // Constants

    // Space
    public final static int iSPACE_TOP         = 40;
    /**
     * Taken off the name box width together with 20 px of margins, so a 400 px popup gives a 300
     * px box.
     */
    public final static int iSPACE_LEFT        = 80;
    public final static int iELEMENTS_MAX      = 20;
    public final static int iWIDTH_MIN         = 400;
    
    // Textbox
    public final static int iWIDTH_TEXTBOX     = 180;
    /**
     * The same value becomes the box's maximum length through iELEMENTS_TEXTBOX, so changing the
     * height also changes the 30-character name limit.
     */
    public final static int iHEIGHT_TEXTBOX     = 30;
    public final static int iELEMENTS_TEXTBOX  = iHEIGHT_TEXTBOX;
    
    // Category Select
    public final static int iSELECTCATEGORY_WIDTH  = 380;
    /**
     * The selector is placed at (10, 130) inside panelIntern, so this height has to fit above the
     * input panel at y 250.
     */
    public final static int iSELECTCATEGORY_HEIGHT = 110;
    
    // Input
    public final static int iWIDTH_INPUT         = 180;
    /**
     * Height of panelInput, which sits at (90, 250) and shows either the error text or the valid
     * state.
     */
    public final static int iHEIGHT_INPUT        = 120;
    
    
    /*-------------------------------------------------------------------------*/
    // Internal Panel
    private AbsolutePanel panelIntern;
    
    // Categoryname
    private TextBox       textboxName;
    
    private Label     labelTitle;
    private Label     labelName;
    /**
     * Holds the current validity state that server replies and local checks write to.
     */
    private Input panelInput;
    
    // Categoryselection
    private SelectCategory panelCategorySelect;
    
    // Parent
    private CreateLinkInfo cParent;

    /*-------------------------------------------------------------------------*/
    // Constructor
     public CreateCategory( CreateLinkInfo cParent,
                           int iWidth, int iHeight ) {
        // Super
        super( false, true );
        
        // Parent
        this.cParent = cParent;
        
        // Size
        this.getElement().getStyle().setWidth( iWidth, Style.Unit.PX );
        // The popup gets a fixed pixel size, and panelIntern is sized the same so that its
        // absolute positions are measured from the popup's corner.
        this.getElement().getStyle().setHeight( iHeight, Style.Unit.PX );
        
        // Style (Border, Background)
        this.getElement().getStyle().setBackgroundColor("#eeeeee");
        this.getElement().getStyle().setBorderColor( "#202020" );
        this.getElement().getStyle().setBorderWidth( 3.0, Style.Unit.PX );
        this.getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );
        
        // Internal Panel
        panelIntern = new AbsolutePanel();
        panelIntern.getElement().getStyle().setWidth( iWidth, Style.Unit.PX );
        panelIntern.getElement().getStyle().setHeight( iHeight, Style.Unit.PX );
        
        // Textbox
        textboxName = new TextBox();
        // Width is the popup width less two 10 px margins and iSPACE_LEFT, for example 400 - 10 -
        // 10 - 80 = 300 px.
        textboxName.getElement().getStyle().setWidth( iWidth - 10 - 10 - iSPACE_LEFT, Style.Unit.PX );
        textboxName.getElement().getStyle().setHeight( iHEIGHT_TEXTBOX, Style.Unit.PX );
        textboxName.getElement().getStyle().setFontSize( 16.0, Style.Unit.PX );
        textboxName.setTextAlignment( TextBox.ALIGN_CENTER );
        // Limits the name to iELEMENTS_TEXTBOX, which is 30 characters.
        textboxName.setMaxLength( iELEMENTS_TEXTBOX );
        textboxName.getElement().getStyle().setColor("#888888");
        textboxName.getElement().getStyle().setBackgroundColor("#ffffff");
        textboxName.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
        textboxName.getElement().getStyle().setBorderColor("#202020");
        // Initial grey text; show overwrites it with " Name ", which is the placeholder the focus,
        // blur and validate code compare against.
        textboxName.setText( " Email " );
        // All four handlers are this object, and each one checks that the event source is
        // textboxName.
        textboxName.addFocusHandler(this);
        textboxName.addBlurHandler(this);
        textboxName.addKeyPressHandler(this);
        textboxName.addKeyUpHandler(this);
        
        // Title
        labelTitle = new Label("Create Categoty");
        labelTitle.getElement().getStyle().setFontSize(26, Style.Unit.PX);
        labelTitle.getElement().getStyle().setColor("#000000");
        labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
        
        // Input
        panelInput = new Input(this, iWidth - 10 - 10 - 160, iHEIGHT_INPUT);
        // The dialog starts in the error state until a "CategoryValid" reply arrives.
        panelInput.setError("Invalid Name");
        labelName = new Label("Name");
        labelName.getElement().getStyle().setFontSize(14, Style.Unit.PX);
        labelName.getElement().getStyle().setColor("#000000");
        labelName.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
        
        // Category Select
        panelCategorySelect = new SelectCategory(this, iSELECTCATEGORY_WIDTH, iSELECTCATEGORY_HEIGHT);
        
        // Add The Elements
        panelIntern.add(labelTitle, 10, 10);
        // Name label and box share y 90, with the box 80 px to the right of the label.
        panelIntern.add(labelName, 10, 90);
        panelIntern.add(textboxName, 90, 90);
        panelIntern.add(panelCategorySelect, 10, 130);
        panelIntern.add(panelInput, 90, 250);
        
        // Add The Panel To The Dialog
        this.add( panelIntern );
    }
    
    /*-------------------------------------------------------------------------*/
    // Handler
 
    @Override
    public void onKeyPress(KeyPressEvent cEvent) {
        // Grab The Sender
        Object cTemp = cEvent.getSource();
        
        // Validate
        if (cTemp == textboxName && !cEvent.isAltKeyDown() && !cEvent.isControlKeyDown() && !cEvent.isMetaKeyDown() && Home.isKeyAllowed( cEvent.getCharCode(), Home.acPageSpecialChars ) ) {
            // The character is allowed through, and validation runs after the delay so that it
            // reads the text with the new character already inserted.
            scheduleValidation();
            
        // Arrange Validation
        } else if (cEvent.getCharCode() == '\t') {
            // Tab is not blocked, so focus can still leave the box, and the name is checked again.
            scheduleValidation();
            
        // Confirm
        } else if (cEvent.getCharCode() == '\n' || cEvent.getCharCode() == '\r') {
            // Enter validates at once and is suppressed, so it does not reach the box or the page.
            validate();
            cEvent.preventDefault();
            
        // Block Other Keys
        } else {
            // Anything else is dropped, including presses with Alt, Ctrl or Meta held unless they
            // are Tab or Enter.
            cEvent.preventDefault();
        }
    }
    
    /**
     * Deleting, cutting and pasting change the text without a key press, so they are checked
     * when the key comes up.
     */
    @Override
    public void onKeyUp(KeyUpEvent cEvent) {
        // This fires for any key released while Ctrl or Meta is held, not only for cut and paste.
        if (cEvent.getNativeKeyCode() == KeyCodes.KEY_BACKSPACE || cEvent.getNativeKeyCode() == KeyCodes.KEY_DELETE
                || cEvent.isControlKeyDown() || cEvent.isMetaKeyDown()) {
            scheduleValidation();
        }
    }
    
    /**
     * The placeholder or an empty box is rejected locally without a request; any other text goes
     * to the server, and the result only arrives later in onResponseReceived.
     */
    public void validate() {
        if (!textboxName.getText().equals(" Name ") && !textboxName.getText().equals("")) {
            sendCategoryValidation();
        } else {
            panelInput.setError("Invalid Name");
        }
    }
    
    /**
     * Hides at once without waiting for the creation reply; that reply still reaches
     * onResponseReceived.
     */
    @Override
    public void confirm() {
        // The server receives the name and category as they are at this moment, whether or not the
        // last validation reply said they were valid.
        sendCategoryCreation();
        hide();
    }

    @Override
    public void cancel() {
        // Closes without sending anything, so no category is created.
        hide();
    }
    
    /**
     * Runs every time the popup opens, so earlier text and error state from a previous use are
     * cleared.
     */
    @Override
    public void show() {
        // Show
        super.show();
        
        // Invalid
        textboxName.setText(" Name ");
        textboxName.getElement().getStyle().setColor("#888888");
        // Together with the placeholder this guarantees the validate call below takes the local
        // error branch and sends no request.
        panelInput.setError("Invalid Name");
        
        // Set Default Category
        panelCategorySelect.sendCategory("0");
        
        // Validate
        validate();
    }

    @Override
    public void onFocus(FocusEvent cEvent) {
        Object cTemp = cEvent.getSource();
        
        // Name
        if (cTemp == textboxName) {
            // Clears only the placeholder, so text the user typed stays when focus returns.
            if (textboxName.getText().equals(" Name ")) {
                textboxName.setText("");
                textboxName.getElement().getStyle().setColor("#000000");
            }
        }
    }

    @Override
    public void onBlur(BlurEvent event) {
        Object cTemp = event.getSource();
        
        // Name
        if (cTemp == textboxName) {
            // Restores the grey placeholder only when the box was left empty.
            if (textboxName.getText().equals("")) {
                textboxName.setText(" Name ");
                textboxName.getElement().getStyle().setColor("#888888");
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    // Main Work
    
    @Override
    public void changedCategory(int iID) {
        // The validation request includes the selected category, so a change of parent makes the
        // name get checked again.
        validate();
    }
    
    /**
     * Forwards to panelInput, which holds the state that the reply handler and validate write.
     */
    public void setValid() {
        // Input
        panelInput.setValid();
    }
    
    /**
     * Displays the server's message in place of the local "Invalid Name" text.
     */
    public void setInvalid(String sMessage) {
        // Input
        panelInput.setError(sMessage);
    }
    
    /**
     * Each call starts its own timer and nothing cancels the earlier ones, so three quick
     * keystrokes lead to three validations and three requests.
     */
    public void scheduleValidation() {
        // Timer
        Timer t = new Timer()  { @Override public void run() { validate(); } };
        // A 50 ms delay lets the browser finish changing the text before validate reads it.
        t.schedule(50);
    }

    /*-------------------------------------------------------------------------*/
    // Interaction With The Server


    public void sendCategoryValidation() {
        // Create The Builder
        RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "CreateCategory" );
        
        // Send Request
        try { builder.sendRequest("Validation:\n" + textboxName.getText() + "\n" + panelCategorySelect.getCategory(), this); }
        catch (RequestException e) { Window.alert("Send Error: \n" + e.toString()); }
    }
    
    /**
     * The body is three lines: "Creation:", the name as typed (placeholder spaces included), and
     * the value of getCategory; for example "Creation:\nBooks\n" followed by the category.
     */
    public void sendCategoryCreation() {
        // Create The Builder
        RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "CreateCategory" );
        
        // Send Request
        try { builder.sendRequest("Creation:\n" + textboxName.getText() + "\n" + panelCategorySelect.getCategory(), this); }
        catch (RequestException e) { Window.alert("Send Error: \n" + e.toString()); }
    }
    
    /**
     * Called for transport failures where no HTTP reply came back; the dialog state is left as it
     * was.
     */
    public void onError(Request request, Throwable exception) {
        Window.alert("Received Error in CreateCategory: \n" + exception.toString());
    }
    
    /**
     * A reply with an error status is shown as such. Otherwise it must be a JSON object with a
     * string Type, and Message, Errortype and Description must be strings where read.
     */
    public void onResponseReceived(Request cRequest, Response cResponse) {
        // A non-200 status stops here, so the JSON handling below only ever sees successful
        // replies.
        if (cResponse.getStatusCode() != Response.SC_OK) {
            Window.alert("Received Error in CreateCategory: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
            return;
        }
        
        // Parse Into JSON Object
        JSONValue cTemp = JSONParser.parse(cResponse.getText());
        
        // Category Invalid
        if (cTemp.isObject().get("Type").isString().stringValue().equals("CategoryInvalid")) {
            // The server's explanation replaces the error text shown in panelInput.
            setInvalid( cTemp.isObject().get("Message").isString().stringValue() );
            
        // Category Valid
        } else if (cTemp.isObject().get("Type").isString().stringValue().equals("CategoryValid")) {
            // Only this reply marks the name as acceptable.
            setValid();
            
        // Category Create
        } else if (cTemp.isObject().get("Type").isString().stringValue().equals("CategoryCreate")) {
            // Send New Parent (cause 0) & Hide
            cParent.changedCategory(0);
            // The popup is usually hidden already by confirm, so hiding again just keeps it
            // closed.
            hide();
            
            // Error
        } else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
            // Shows the raw reply followed by the server's Errortype and Description.
            Window.alert("Received Error Message in CreateCategory: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
            
            // Invalid Message
        } else {
            // Any other Type value is reported with the raw reply text, and the state is left
            // unchanged.
            Window.alert("Received Unknown Message in CreateCategory: \n" + cResponse.getText());
        }
    }
}
