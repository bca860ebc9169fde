package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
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
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Modal dialog for writing a message. The recipient is checked by the server, and the result is
 * shown in panelInput.
 */
public class SendMessage extends PopupPanel implements KeyPressHandler, BlurHandler, FocusHandler, InputInterface, SelectCategoryInterface, RequestCallback
{

	public static final int iSPACE_TOP = 40;
	/**
	 * Indent of the text boxes, leaving room for their labels: 40*2 = 80 pixels.
	 */
	public static final int iSPACE_LEFT = iSPACE_TOP*2;
	public static final int iVISIBLE_LINES = 3; // Number of visible lines of the text area
	/**
	 * Maximum lengths: recipient 20 characters, title 50.
	 */
	public static final int iELEMENTS_MAX = 20;
	public static final int iELEMENTS_TITLE_MAX = 50;
	public static final int iWIDTH_TEXTBOX = 180;
	public static final int iHEIGHT_TEXTBOX = 30;
	public static final int iWIDTH_INPUT = 180;
	public static final int iHEIGHT_INPUT = 120;
	
	private AbsolutePanel panelIntern;
	
	private TextBox textboxRecipient;
	private TextBox textboxTitle;
	private TextArea textareaText;
	
	private Input panelInput;
	private Label labelTitle;
	private Label labelRecipient;
	private Label labelMessageTitle;
	
	/**
	 * Constructor. Sets all settings.
	 * @param	iWidth	Width of the Modal Dialog.
	 * @param	iHeight	Height of the Modal Dialog.
	 */
	public SendMessage(int iWidth, int iHeight)
	{
		// Not auto-hiding and modal, so clicking outside does not close the dialog.
		super(false, true);
		
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(3, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
		
		// A PopupPanel holds a single widget, so all layout lives in this inner absolute panel.
		panelIntern = new AbsolutePanel();
		panelIntern.getElement().getStyle().setWidth(iWidth, Unit.PX);
		panelIntern.getElement().getStyle().setHeight(iHeight, Unit.PX);

		textboxRecipient = new TextBox();
		// Width iWidth-20-80. For iWidth 400 the box is 300 wide, starts at x = 90 and ends at
		// 390, leaving 10 pixels.
		textboxRecipient.getElement().getStyle().setWidth(iWidth-10-10-iSPACE_LEFT, Unit.PX);
		textboxRecipient.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxRecipient.getElement().getStyle().setFontSize(14, Unit.PX);
		textboxRecipient.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxRecipient.setMaxLength(iELEMENTS_MAX);
		textboxRecipient.getElement().getStyle().setColor("#888888");
		textboxRecipient.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxRecipient.getElement().getStyle().setBorderWidth(1, Unit.PX);
		textboxRecipient.getElement().getStyle().setBorderColor("#202020");
		// Hint text, grey. validate, onFocus, onBlur and show compare against exactly " Recipient
		// " with its spaces, so all must match.
		textboxRecipient.setText(" Recipient ");
		textboxRecipient.addFocusHandler(this);
		textboxRecipient.addBlurHandler(this);
		textboxRecipient.addKeyPressHandler(this);
		
		textboxTitle = new TextBox();
		textboxTitle.getElement().getStyle().setWidth(iWidth-10-10-iSPACE_LEFT, Unit.PX);
		textboxTitle.getElement().getStyle().setHeight(iHEIGHT_TEXTBOX, Unit.PX);
		textboxTitle.getElement().getStyle().setFontSize(14, Unit.PX);
		textboxTitle.setTextAlignment(TextBox.ALIGN_CENTER);
		textboxTitle.getElement().getStyle().setColor("#888888");
		textboxTitle.setText(" Title ");
		textboxTitle.setMaxLength(iELEMENTS_TITLE_MAX);
		textboxTitle.getElement().getStyle().setBackgroundColor("#ffffff");
		textboxTitle.getElement().getStyle().setBorderWidth(1, Unit.PX);
		textboxTitle.getElement().getStyle().setBorderColor("#202020");
		textboxTitle.addFocusHandler(this);
		textboxTitle.addBlurHandler(this);
		
		textareaText = new TextArea();
		textareaText.getElement().getStyle().setWidth(iWidth-10-10, Unit.PX);
		// Height iHeight-305. For iHeight 500 it is 195, starting at y = 10+3*40 = 130.
		textareaText.getElement().getStyle().setHeight(iHeight-10-5-280-10, Unit.PX);
		textareaText.getElement().getStyle().setFontSize(14, Unit.PX);
		textareaText.setTextAlignment(TextBox.ALIGN_CENTER);
		textareaText.getElement().getStyle().setColor("#000000");
		textareaText.getElement().getStyle().setBackgroundColor("#ffffff");
		textareaText.getElement().getStyle().setBorderWidth(1, Unit.PX);
		textareaText.getElement().getStyle().setBorderColor("#202020");
		textareaText.setVisibleLines(iVISIBLE_LINES);
		
		labelTitle = new Label("Send Message");
		labelTitle.getElement().getStyle().setFontSize(26, Unit.PX);
		labelTitle.getElement().getStyle().setColor("#000000");
		labelTitle.getElement().getStyle().setFontWeight(FontWeight.BOLDER);

		labelRecipient = new Label("Resipient");
		labelRecipient.getElement().getStyle().setFontSize(14, Unit.PX);
		labelRecipient.getElement().getStyle().setColor("#000000");
		labelRecipient.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		
		labelMessageTitle = new Label("Title");
		labelMessageTitle.getElement().getStyle().setFontSize(14, Unit.PX);
		labelMessageTitle.getElement().getStyle().setColor("#000000");
		labelMessageTitle.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		
		// Placed at the bottom: y = iHeight-5-120.
		panelInput = new Input(this, iWidth-10-10, iHEIGHT_INPUT);
		// Starts in the error state until a validation reply arrives.
		panelInput.setError("Invalid Name");
		
		panelIntern.add(labelTitle, 10, 10);
		panelIntern.add(labelRecipient, 10, 10+iSPACE_TOP);
		panelIntern.add(labelMessageTitle, 10, 10+iSPACE_TOP+iSPACE_TOP);
		panelIntern.add(textboxRecipient, 10+iSPACE_LEFT, 10+iSPACE_TOP);
		panelIntern.add(textboxTitle, 10+iSPACE_LEFT, 10+iSPACE_TOP+iSPACE_TOP);
		panelIntern.add(panelInput, 10, iHeight-5-iHEIGHT_INPUT);
		panelIntern.add(textareaText, 10, 10+iSPACE_TOP+iSPACE_TOP+iSPACE_TOP);
		
		add(panelIntern);
	}
	
	/**
	 * This method can be used to resize the Modal Dialog.
	 * @param	iWidth	New Width of the Modal Dialog.
	 * @param	iHeight	New Height of the Modal Dialog.
	 */
	public void setSize(int iWidth, int iHeight)
	{
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
	}

	/**
	 * Implementation of the KeyPressHandler-Interface.
	 * Clickable elements: textboxRecipient.
	 * Typing text in this box results in a scheduled validation.
	 * Otherwise the character is blocked.
	 */
	public void onKeyPress(KeyPressEvent event)
	{
		Object cTemp = event.getSource();
		// Only textboxRecipient registers this handler here. Allowed characters pass through and
		// trigger a validation; combinations with Alt, Ctrl or Meta fall to the later branches.
		if(cTemp == textboxRecipient && !event.isAltKeyDown() && !event.isControlKeyDown() && !event.isMetaKeyDown() && Home.isKeyAllowed(event.getCharCode(), Home.acLoginSpecialChars))
		{
			// Key press fires before the character is inserted, so validation is delayed to read
			// the updated text.
			scheduleValidation();
		}
		else if(event.getCharCode()=='\t')
		{
			scheduleValidation();
		}
		else if(event.getCharCode()=='\n' || event.getCharCode()=='\r')
		{
			if(cTemp == textboxRecipient)
			{
				textboxTitle.setFocus(true);
			}
			else if(cTemp == textboxTitle)
			{
				textareaText.setFocus(true);
			}
			
			scheduleValidation();
			
			// Enter only moves focus and is not inserted into the box.
			event.preventDefault();
		}
		else
		{
			// Any other character is blocked in the recipient box.
			event.preventDefault();
		}
	}

	/**
	 * This method should be called if every single filed is validated.
	 * Sends a request to the server and will receive a response.
	 */
	public void validate()
	{
		// The hint text and an empty box are rejected locally without a request.
		if(!textboxRecipient.getText().equals(" Recipient ") && !textboxRecipient.getText().equals(""))
		{
			sendMessageValidation();
		}
		else
		{
			panelInput.setError("Invalid Recipient");
		}
	}

	public void confirm()
	{
		// The dialog hides right away without waiting for the reply. A SendMessage reply also
		// calls hide().
		sendMessageCreation();
		
		hide();
	}

	public void cancel()
	{
		hide();
	}
	
	/**
	 * Superclass's show()-method + resets the Dialog.
	 */
	public void show()
	{
		// Fields are reset after showing, then validate() sets panelInput. With the hint still in
		// place this gives "Invalid Recipient".
		super.show();
		
		textboxRecipient.setText(" Recipient ");
		textboxRecipient.getElement().getStyle().setColor("#888888");
		textboxTitle.setText(" Title ");
		textboxTitle.getElement().getStyle().setColor("#888888");
		textareaText.setText("");
		
		validate();
	}
	
	/**
	 * Superclass's show()-method + resets the Dialog with special values.
	 * @param	sRecipient	User to which a message is sent.
	 */
	public void show(String sRecipient)
	{
		super.show();
		
		textboxRecipient.setText(sRecipient);
		textboxRecipient.getElement().getStyle().setColor("#000000");
		textboxTitle.setText(" Title ");
		textboxTitle.getElement().getStyle().setColor("#888888");
		textareaText.setText("");
		
		validate();
	}
	
	/**
	 * Superclass's show()-method + resets the Dialog with special values.
	 * @param	sRecipient	User to which a message is sent.
	 * @param	sTitle		Title of the answered message.
	 */
	public void show(String sRecipient, String sTitle)
	{
		super.show();
		
		textboxRecipient.setText(sRecipient);
		textboxRecipient.getElement().getStyle().setColor("#000000");
		// Reply title is the answered title prefixed with "Re: ".
		textboxTitle.setText("Re: "+sTitle);
		textboxTitle.getElement().getStyle().setColor("#000000");
		textareaText.setText("");
		
		validate();
	}
	
	/**
	 * This method sends a request, validating the entered data.
	 * The server must answer with one of the following: MessageValid,
	 * MessageInvalid or Error.
	 */
	public void sendMessageValidation()
	{
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"SendMessage");
		try
		{
			// Body is the line "Validation:" followed by the recipient.
			builder.sendRequest("Validation:\n"+textboxRecipient.getText(), this);
		}
		catch(RequestException e)
		{
			Window.alert("Send Error in CreateLinkInfo: \n"+e.toString());
		}
	}
	
	/**
	 * This method sends a request, completing the Message.
	 * The server must answer with one of the following: SendMessage,
	 * MessageInvalid or Error.
	 */
	public void sendMessageCreation()
	{
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"SendMessage");
		try
		{
			// One value per line: header, recipient, title, then text. The text goes last because
			// it may itself contain newlines.
			builder.sendRequest(	"Creation:\n"+
									textboxRecipient.getText()+"\n"+
									textboxTitle.getText()+"\n"+
									textareaText.getText()+"\n"
									, this);
		}
		catch(RequestException e)
		{
			Window.alert("Send Error in CreateLinkInfo: \n"+e.toString());
		}
	}
	
	/**
	 * Implementation of the FocusHandler-Interface.
	 * Clickable elements: textboxRecipient and textboxTitle.
	 * This methods set the boxes ready for user-Input,
	 * removing the hint-text.
	 */
	public void onFocus(FocusEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		if(cTemp == textboxRecipient)
		{
			// Clears only the exact hint, so typed text is kept on refocus.
			if(textboxRecipient.getText().equals(" Recipient "))
			{
				textboxRecipient.setText("");
				textboxRecipient.getElement().getStyle().setColor("#000000");
			}
		}
		else if(cTemp == textboxTitle)
		{
			if(textboxTitle.getText().equals(" Title "))
			{
				textboxTitle.setText("");
				textboxTitle.getElement().getStyle().setColor("#000000");
			}
		}
	}
	
	/**
	 * Implementation of the BlurHandler-Interface.
	 * Clickable elements: textboxRecipient and textboxTitle.
	 * This methods add the hint-text to the boxes
	 * if there is no other text.
	 */
	public void onBlur(BlurEvent event)
	{
		Object cTemp = event.getSource();
		if(cTemp == textboxRecipient)
		{
			// Restores the hint only if the box was left empty.
			if(textboxRecipient.getText().equals(""))
			{
				textboxRecipient.setText(" Recipient ");
				textboxRecipient.getElement().getStyle().setColor("#888888");
			}
		}
		else if(cTemp == textboxTitle)
		{
			if(textboxTitle.getText().equals(""))
			{
				textboxTitle.setText(" Title ");
				textboxTitle.getElement().getStyle().setColor("#888888");
			}
		}
	}
	
	/**
	 * Implementation of the SelectCategoryInterface.
	 * Update the validation.
	 */
	public void changedCategory(int iID)
	{
		// Category changes trigger the same delayed validation as typing.
		scheduleValidation();
	}
	
	/**
	 * Sets the panelInput valid,
	 * removing an error message.
	 */
	public void setValid()
	{
		panelInput.setValid();
	}
	
	/**
	 * Sets the panelInput invalid,
	 * adding an error message.
	 */
	public void setInvalid(String sMessage)
	{
		panelInput.setError(sMessage);
	}
	
	/**
	 * This method is used to encapsulate the validation in a schedule for the browser.
	 * It introduces a small delay, after which the real validation is called.
	 */
	public void scheduleValidation()
	{
		// Each call starts its own timer. Several quick keystrokes send several validation
		// requests.
		Timer t = new Timer() {
			public void run()
			{
				validate();
			}
		};
		// Delay in milliseconds.
		t.schedule(50);
	}
	
	/**
	 * Implementation of the RequestCallback-Interface.
	 * Called upon error. Will display the error as a Javascript-Alert window.
	 */
	public void onError(Request request, Throwable exception)
	{
		Window.alert("Received Error in CreateMessage: \n"+exception.toString());
	}

	/**
	 * Implementation of the RequestCallback-Interface.
	 * Parses and sorts the responses.
	 * For Type "MessageInvalid" calls setInvalid, for Type "MessageValid"
	 * calls setValid, for type "SendMessage" will hide this window.
	 * For Type "Error" displays an alert window showing the content of the Error.
	 * For unknown types displays an error message.
	 */
	public void onResponseReceived(Request cRequest, Response cResponse)
	{
		// Type selects the branch. Each branch reads only its own fields, which must be present as
		// strings.
		if (cResponse.getStatusCode() != Response.SC_OK) {
			Window.alert("Received Error in SendMessage: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
			return;
		}
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if(cTemp.isObject().get("Type").isString().stringValue().equals("MessageInvalid"))
		{
			setInvalid(cTemp.isObject().get("Message").isString().stringValue());
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("MessageValid"))
		{
			setValid();
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("SendMessage"))
		{
			hide();
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
		{
			Window.alert("Received Error Message in CreateMessage: \n"+cResponse.getText()+cTemp.isObject().get("Errortype").isString().stringValue()+"\n"+cTemp.isObject().get("Description").isString().stringValue());
		}
		else
		{
			Window.alert("Received Unknown Message in CreateMessage: \n"+cResponse.getText());
		}
	}

}
