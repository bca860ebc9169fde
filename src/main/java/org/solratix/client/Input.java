/*
 * Draws a confirm and a cancel control as plain images that turn into push buttons while the mouse
 * is over them, and reports clicks to an InputInterface parent. Mouse-over removes the static
 * image and adds the matching button at the same spot; mouse-out swaps them back, so only one of
 * each pair is in the panel at a time. setError replaces the confirm control with a red message
 * and an error icon, and setValid brings the confirm image back. The confirm image is first placed
 * by setValid, so a caller must call it before confirm can be reached.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;

public class Input extends AbsolutePanel implements ClickHandler, MouseOverHandler, MouseOutHandler{
	public static final int iSPACE_TOP = 40;
	public static final int iSPACE_LEFT = 50;
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	
	private PushButton buttonConfirm;
	private PushButton buttonCancel;
	private Label labelError;
	private InputInterface cParent;
	
	private Image imageConfirmUp;
	private Image imageConfirmUpOver;
	private Image imageConfirmDownOver;
	private Image imageCancelUp;
	private Image imageCancelUpOver;
	private Image imageCancelDownOver;
	private Image imageError;
	
	/**
	 * All widgets are built once here and later only added to or removed from the panel, so the
	 * handlers can compare event sources by identity.
	 */
	public Input(InputInterface cParent, int iWidth, int iHeight){
		this.cParent = cParent;
		
		getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
		getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0, Style.Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		
		imageConfirmUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BConfirmUp.PNG");
		imageConfirmUp.addMouseOverHandler(this);
		imageConfirmUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BConfirmUpOver.PNG");
		imageConfirmDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BConfirmDownOver.PNG");
		imageCancelUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BCancelUp.PNG");
		imageCancelUp.addMouseOverHandler(this);
		imageCancelUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BCancelUpOver.PNG");
		imageCancelDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BCancelDownOver.PNG");
		
		// The buttons use the hover faces for their up and down states, since they are only shown
		// while the pointer is over them.
		buttonConfirm = new PushButton(imageConfirmUpOver, imageConfirmDownOver);
		buttonConfirm.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
		buttonConfirm.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		buttonConfirm.addClickHandler(this);
		buttonConfirm.addMouseOutHandler(this);
		buttonCancel = new PushButton(imageCancelUpOver, imageCancelDownOver);
		buttonCancel.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
		buttonCancel.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		buttonCancel.addClickHandler(this);
		buttonCancel.addMouseOutHandler(this);
		labelError = new Label("Error");
		labelError.getElement().getStyle().setFontSize(18.0, Style.Unit.PX);
		labelError.getElement().getStyle().setColor("#c03030");
		labelError.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
		imageError = new Image(GWT.getHostPageBaseURL() + "GetImage?Error.PNG");
		
		// With the constants, cancel sits at (10, 80); the confirm slot and the error icon share
		// (10, 10).
		add(imageCancelUp, iSPACE_LEFT / 5, 2 * iSPACE_TOP);
	}

	/**
	 * Drops whichever confirm control is present; the label goes right of the icon at (60, 10), so
	 * neither confirm widget can be reached until setValid runs.
	 */
	public void setError(String sError){
		remove(buttonConfirm);
		remove(imageConfirmUp);
		add(labelError, 6 * iSPACE_LEFT / 5, iSPACE_TOP / 4);
		add(imageError, iSPACE_LEFT / 5, iSPACE_TOP / 4);
		labelError.setText(sError);
	}
	/**
	 * Removes the button too, in case an error or reset arrives while the pointer hovers confirm
	 * and the button is the one in the panel.
	 */
	public void setValid(){
		remove(labelError);
		remove(imageError);
		remove(buttonConfirm);
		add(imageConfirmUp, iSPACE_LEFT / 5, iSPACE_TOP / 4);
	}
	
	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();
		// Only the static images have a mouse-over handler, so the source is one of them; the
		// button takes the image's exact position.
		if(cTemp == imageConfirmUp){
			remove(imageConfirmUp);
			add(buttonConfirm, iSPACE_LEFT / 5, iSPACE_TOP / 4);
		}else if(cTemp == imageCancelUp){
			remove(imageCancelUp);
			add(buttonCancel, iSPACE_LEFT / 5, 2 * iSPACE_TOP);
		}
	}
	
	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		Object cTemp = cEvent.getSource();
		// Only the buttons have a mouse-out handler; each swaps back to its static image at the
		// same coordinates.
		if(cTemp == buttonConfirm){
			remove(buttonConfirm);
			add(imageConfirmUp, iSPACE_LEFT / 5, iSPACE_TOP / 4);
		}else if(cTemp == buttonCancel){
			remove(buttonCancel);
			add(imageCancelUp, iSPACE_LEFT / 5, 2 * iSPACE_TOP);
		}
	}
	
	@Override
	public void onClick(ClickEvent event) {
		Object cTemp = event.getSource();
		// Clicks come only from the buttons, which exist in the panel only while hovered.
		if(cTemp == buttonConfirm){
			cParent.confirm();
		}else if(cTemp == buttonCancel){
			cParent.cancel();
		}
	}
}
