/*
 * Shows a bordered preview box holding the first of a list of image file names, loaded from the
 * server's GetImage endpoint and sized to a 4:3 area. A JSON GetImages reply, handled as a request
 * callback, replaces the list through clearImages and addImage. Clicking the displayed image opens
 * the Home's gallery and hands it every stored name in order. setSize reshapes both the panel and
 * any current image, and addImage sizes new images with the dimensions setSize last stored.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;

import java.util.ArrayList;

public class ImagePreview extends AbsolutePanel implements RequestCallback, ClickHandler {
	public static final int iMARGIN_TOP = 0;
	public static final int iMARGIN_BOTTOM = 0;
	public static final int iMARGIN_LEFT = 0;
	public static final int iMARGIN_RIGHT = 0;
	public static final int iSPACE_LEFT = 110;
	public static final int iSPACE_TOP = 40;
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
	public static final int iWIDTH_SCROLLBAR = 40;
	public static final int iHEIGHT_ELEMENT = 50;
	
	/**
	 * Widget for the first stored name only; null before the first addImage and again after
	 * clearImages.
	 */
	private Image cImage;
	/**
	 * Every name received, in arrival order; the whole list goes to the gallery on click, not just
	 * the shown one.
	 */
	private ArrayList<String> asImageFiles;
	private Home cHome;
	/**
	 * Inner size left after setSize takes 2 pixels off the 4:3 size; addImage sizes a new image
	 * from these.
	 */
	private int iWidth;
	private int iHeight;
	
	public ImagePreview(Home cHome, int iWidth, int iHeight){
		this.cHome = cHome;
	
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		getElement().getStyle().setMarginTop(0.0, Style.Unit.PX);
		getElement().getStyle().setMarginLeft(0.0, Style.Unit.PX);
		getElement().getStyle().setMarginBottom(0.0, Style.Unit.PX);
		getElement().getStyle().setMarginRight(0.0, Style.Unit.PX);
		
		// The list does not exist yet, but cImage is still null, so setSize only styles the panel
		// here.
		setSize(iWidth, iHeight);
		asImageFiles = new ArrayList<String>();
	}
	
	public void setSize(int iWidth, int iHeight){
		// shrink one side so the preview keeps a 4:3 aspect ratio
		if(iHeight * 4 > iWidth * 3){
			iHeight = iWidth * 3 / 4;
		} else if(iHeight * 4 < iWidth * 3){
			iWidth = iHeight * 4 / 3;
		}
		// These fields keep the reduced size, so an image added later is sized to 798x598 for an
		// 800x600 area.
		this.iWidth = iWidth - 2;
		this.iHeight = iHeight - 2;
		
		// With all margins zero this is just the 4:3 size minus 2, matching the 1px border on each
		// side.
		getElement().getStyle().setWidth(iWidth - iMARGIN_LEFT - iMARGIN_RIGHT - 2, Style.Unit.PX);
		getElement().getStyle().setHeight(iHeight - iMARGIN_TOP - iMARGIN_BOTTOM - 2, Style.Unit.PX);
		if(cImage != null){
			cImage.setPixelSize(iWidth - 2, iHeight - 2);
			cImage.getElement().getStyle().setWidth(iWidth - 2 , Style.Unit.PX);
			cImage.getElement().getStyle().setHeight(iHeight - 2, Style.Unit.PX);
		}
	}
	
	public void addImage(String sImage){
		asImageFiles.add(sImage);
		// Only the first name builds a widget; later ones are only stored. After clearImages the
		// next addImage sees size 1 again and builds a fresh image.
		if(asImageFiles.size() == 1){
			// The file name is sent as the raw query string of GetImage under the host page base
			// URL.
			cImage = new Image(GWT.getHostPageBaseURL() + "GetImage?" + asImageFiles.get(0));
			cImage.addClickHandler(this);
			cImage.setPixelSize(iWidth, iHeight);
			cImage.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
			cImage.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
			add(cImage);
		}
	}
	
	@Override
	public void onClick(ClickEvent cEvent) {
		cHome.showGallery();
		// showGallery runs first, so the names are added to the gallery after it is shown.
		for(int i = 0; i < asImageFiles.size(); i++){
			cHome.getGallery().addImage(asImageFiles.get(i));
		}
	}
	
	public void clearImages(){
		asImageFiles.clear();
		if(cImage != null){
			remove(cImage);
			cImage = null;
		}
	}
	
	@Override
	public void onError(Request cRequest, Throwable cException) {
		Window.alert("Received Error in ImagePreview: \n" + cRequest.toString() + "\n" + cException.toString());
	}
	
	@Override
	public void onResponseReceived(Request cRequest, Response cResponse) {
		// The status code is not checked; a GetImages reply holds a count under Images and names
		// under keys Image0 up to Image(count-1).
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if(cTemp.isObject().get("Type").isString().stringValue().equals("GetImages")){
			// Clearing first makes the reply replace the old list, so the first name in it becomes
			// the shown image.
			clearImages();
			int iImages = (int)cTemp.isObject().get("Images").isNumber().doubleValue();
			for(int i = 0; i < iImages; i++){
				addImage(cTemp.isObject().get("Image" + i).isString().stringValue());
			}
		} else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error")){
			Window.alert("Received Error Message in ImagePreview: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
		} else {
			Window.alert("Received Unknown Message in ImagePreview: \n" + cResponse.getText());
		}
	}
}
