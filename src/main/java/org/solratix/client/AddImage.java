/*
 * A modal popup that lets the user pick an image file and upload it, together with an address
 * string, as a multipart POST to the AddImage path under the host page's base URL. show(String)
 * opens it, puts the address into a hidden form field and installs a fresh file field named
 * Upload. confirm() submits the form. When the server answers, the submit-complete handler hides
 * the popup and, half a second later, calls sendImages on the LinkDetails given at construction.
 * Hovering the file-select picture swaps it for a push button, and leaving the button swaps it
 * back.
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
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.TextBox;

public class AddImage extends PopupPanel 
	implements InputInterface, ClickHandler, MouseOverHandler, MouseOutHandler
{

	public static final int iEXPAND_LEFT = 146;
	public static final int iEXPAND_TOP = 40;
	public static final int iSPACE_TOP = 40;
	public static final int iSPACE_LEFT = 80;
	
	public static final int iWIDTH_INPUT = 340;
	public static final int iHEIGHT_INPUT = 120;
	public static final int iHEIGHT_BUTTON = 30;
	
	/**
	 * Form that carries the upload; its only child is panelIntern2, which places every control at
	 * absolute pixel positions.
	 */
	private FormPanel	panelIntern;
	private AbsolutePanel 	panelIntern2;
	
	private FileUpload	uploadImage;
	private Label		labelTitle;
	private TextBox		textboxAddress;
	
	/**
	 * Built with this popup as its InputInterface, so confirm and cancel below are the methods it
	 * is handed.
	 */
	private Input panelInput;
	private Image imageFileUp;
	private Image imageFileUpOver;
	private Image imageFileDownOver;
	/**
	 * Shown in place of imageFileUp while the pointer is on that spot; it uses the over and
	 * pressed-over pictures, so the plain picture and this button act together as one hover-aware
	 * control.
	 */
	private PushButton	cFile;
	
	/**
	 * Popup width, kept so show(String) can size each new file field to it less 10 px of margin on
	 * each side.
	 */
	private int        iWidth;
	/**
	 * Receives the sendImages call once an upload has been answered.
	 */
	private LinkDetails cParent;
	
	public AddImage(LinkDetails cParent, int iWidth, int iHeight){
		
		// autoHide false and modal true: clicks outside neither close the popup nor reach other
		// widgets, so it closes only through the hide() calls in cancel and the submit handler.
		super(false, true);
		
		this.iWidth = iWidth;
		this.cParent = cParent;
		
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(3, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
			
		panelIntern = new FormPanel();
		panelIntern.getElement().getStyle().setWidth(iWidth, Unit.PX);
		panelIntern.getElement().getStyle().setHeight(iHeight, Unit.PX);
		// Multipart encoding is required for the browser to send a file input's contents with the
		// POST.
		panelIntern.setAction(GWT.getHostPageBaseURL() + "AddImage");
		panelIntern.setEncoding("multipart/form-data");
		panelIntern.setMethod("post");
		
		panelIntern2 = new AbsolutePanel();
		panelIntern.setWidget(panelIntern2);
		panelIntern2.getElement().getStyle().setWidth(iWidth, Unit.PX);
		panelIntern2.getElement().getStyle().setHeight(iHeight, Unit.PX);
		
		panelInput = new Input(this, iWIDTH_INPUT, iHEIGHT_INPUT);
		panelInput.setValid();
		
		labelTitle = new Label("Add Image");
		labelTitle.getElement().getStyle().setFontSize(26, Unit.PX);
		labelTitle.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelTitle.getElement().getStyle().setColor("#000000");
		labelTitle.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
			
		textboxAddress = new TextBox();
		textboxAddress.setName("Address");
		// Disabled fields are left out of a form submission, so the address is sent only while
		// confirm briefly enables it.
		textboxAddress.setEnabled(false);
		textboxAddress.setVisible(false);
			
		// Placeholder without a name, which the browser leaves out of the form data; show(String)
		// replaces it with a field named Upload, so show must run before confirm for a file to be
		// sent.
		uploadImage = new FileUpload();
		
		imageFileUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBFileSelectUp.PNG");
		imageFileUp.addMouseOverHandler(this);
		imageFileUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBFileSelectUpOver.PNG");
		imageFileDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBFileSelectDownOver.PNG");
		cFile = new PushButton(imageFileUpOver, imageFileDownOver);
		cFile.addClickHandler(this);
		cFile.addMouseOutHandler(this);
		
		// The hidden address box and the title share the same spot; the file field placed below is
		// replaced at 10,50 when show runs.
		panelIntern2.add(textboxAddress, 		10, 10);
		panelIntern2.add(labelTitle,			10, 10);
		panelIntern2.add(uploadImage, 			10,   90);
		panelIntern2.add(panelInput,			90, 130);
		panelIntern2.add(imageFileUp,			156,   50);
	
		add(panelIntern);
		
		// The popup hides once the upload is answered: hiding it earlier takes the form's frame
		// out of the page and the browser drops the upload. The images are then fetched again.
		panelIntern.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent cEvent) {
				hide();
				scheduleSendImages();
			}
		});
	}
	
	public void show(String sAddress){
		
		show();
		
		// Swapping in a new FileUpload on each showing drops any file picked during an earlier
		// showing.
		panelIntern2.remove(uploadImage);
		
		textboxAddress.setText(sAddress);
		
		uploadImage = new FileUpload();
		uploadImage.setName("Upload");
		uploadImage.getElement().getStyle().setBackgroundColor("#ffffff");
		uploadImage.getElement().getStyle().setBorderColor("#202020");
		uploadImage.getElement().getStyle().setBorderWidth(1, Unit.PX);
		uploadImage.getElement().getStyle().setColor("#000000");
		// A 400 px popup, for example, gives a 380 px field, leaving 10 px on each side.
		uploadImage.getElement().getStyle().setWidth(iWidth-10-10, Unit.PX );
		uploadImage.getElement().getStyle().setHeight(30, Unit.PX);
		
		panelIntern2.add(uploadImage, 10, 50);
		// Adding the picture again puts it after the new file field in the panel, at the same spot
		// as in the constructor.
		panelIntern2.add(imageFileUp,			156,   50);
	}
	
	// Implementation of InputInterface
	public void confirm(){
		
		// The form data is collected when submit() runs, so disabling the box again right
		// afterwards does not drop the address from this request.
		textboxAddress.setEnabled(true);
		textboxAddress.setVisible(true);
		panelIntern.submit();
		textboxAddress.setEnabled(false);
		textboxAddress.setVisible(false);
	}
	
	public void cancel(){
		
		hide();
	}
	
	public void onClick(ClickEvent cEvent){
		
		Object cTemp = cEvent.getSource();
		
		if(cTemp == cFile){
			// Clicking the hover button re-enables the file field.
			uploadImage.setEnabled(true);
		}
	}
	
	public void onMouseOver(MouseOverEvent cEvent){
		
		Object cTemp = cEvent.getSource();
		
		if(cTemp == imageFileUp){
			// Swaps the plain picture for the button at the same coordinates; onMouseOut swaps it
			// back when the pointer leaves the button.
			panelIntern2.remove(imageFileUp);
			panelIntern2.add(cFile, 156,   50);
		}
	}
	
	public void onMouseOut(MouseOutEvent cEvent){
		
		Object cTemp = cEvent.getSource();
		
		if(cTemp == cFile){
			panelIntern2.remove(cFile);
			panelIntern2.add(imageFileUp, 156,   50);
		}
	}
	
	/**
	 * Called from the submit-complete handler; the Timer fires once, so each completed upload
	 * leads to exactly one sendImages call on the parent.
	 */
	public void scheduleSendImages(){

		Timer t = new Timer() {
		      public void run() {
		    	  cParent.sendImages();
		      }
		    };
		   
		// Schedule the timer to run once in 0.5 seconds.
		t.schedule(500);
	}
}
