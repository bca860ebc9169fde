/*
 * Shows a popup list of keyword suggestions and passes the one clicked back to a LinkSearch. A
 * JSON GetKeywords reply, handled as a request callback, clears the list, shows or hides the popup
 * depending on the count, and adds one grey label per keyword stacked 40 pixels apart, growing the
 * popup as it goes. The position must be set through setPosition before a reply arrives, because
 * the reply applies it when it shows the popup. Hovering darkens a label and leaving restores the
 * grey; clicking one sets the search text, empties the list and hides the popup.
 */
package org.solratix.client;

import com.google.gwt.dom.client.Style;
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
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

import java.util.ArrayList;

public class Keywords extends PopupPanel implements RequestCallback, ClickHandler, MouseOverHandler, MouseOutHandler {
	public static final int iSIZE_BORDER = 1;
	public static final int iSPACE_TOP = 40;
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	
	/**
	 * Labels are placed here, not directly in the popup, so they can be positioned absolutely.
	 */
	private AbsolutePanel panelIntern;
	/**
	 * Labels in on-screen order; the handlers find the clicked or hovered one by identity in this
	 * list.
	 */
	private ArrayList<Label> abuttonKeywords;
	/**
	 * Stored position, only applied when a reply shows the popup.
	 */
	private int iLeft;
	private int iTop;
	private int iWidth;
	private LinkSearch cParent;
	
	public Keywords(LinkSearch cParent, int iWidth, int iHeight){
		// Auto-hide is on and modal off, so a click outside closes the popup without blocking the
		// page.
		super(true, false);
		this.iWidth = iWidth;
		this.cParent = cParent;
		getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
		getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
		getElement().getStyle().setBackgroundColor("#ffffff");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		panelIntern = new AbsolutePanel();
		panelIntern.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
		panelIntern.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
		add(panelIntern);
		abuttonKeywords = new ArrayList<Label>();
	}
	
	public void clearKeywords(){
		panelIntern.clear();
		abuttonKeywords.clear();
	}
	
	public void addKeyword(String sKeyword){
		abuttonKeywords.add(new Label(sKeyword));
		// Heights follow the count: with three keywords the popup is 120px tall, the inner panel
		// 135px, and the third label sits at top 90.
		getElement().getStyle().setHeight(iSPACE_TOP * abuttonKeywords.size(), Style.Unit.PX);
		panelIntern.getElement().getStyle().setHeight(15.0 + iSPACE_TOP * abuttonKeywords.size(), Style.Unit.PX);
		// Leaves 10 pixels on each side, matching the left offset of 10 used when the label is
		// placed.
		abuttonKeywords.get(abuttonKeywords.size() - 1).getElement().getStyle().setWidth(iWidth - 10 - 10, Style.Unit.PX);
		abuttonKeywords.get(abuttonKeywords.size() - 1).getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
		abuttonKeywords.get(abuttonKeywords.size() - 1).getElement().getStyle().setFontSize(18.0, Style.Unit.PX);
		abuttonKeywords.get(abuttonKeywords.size() - 1).addClickHandler(this);
		abuttonKeywords.get(abuttonKeywords.size() - 1).addMouseOverHandler(this);
		abuttonKeywords.get(abuttonKeywords.size() - 1).addMouseOutHandler(this);
		abuttonKeywords.get(abuttonKeywords.size() - 1).getElement().getStyle().setColor("#888888");
		abuttonKeywords.get(abuttonKeywords.size() - 1).getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		panelIntern.add(abuttonKeywords.get(abuttonKeywords.size() - 1), 10, 10 + iSPACE_TOP * (abuttonKeywords.size() - 1));
	}
	
	@Override
	public void onMouseOver(MouseOverEvent cEvent) {
		Object cTemp = cEvent.getSource();
		// Scans all labels, since the handler is shared; a source not in the list changes nothing.
		for(int i = 0; i < abuttonKeywords.size(); i++){
			if(abuttonKeywords.get(i) == cTemp){
				abuttonKeywords.get(i).getElement().getStyle().setColor("#000000");
			}
		}
	}
	
	@Override
	public void onMouseOut(MouseOutEvent cEvent) {
		Object cTemp = cEvent.getSource();
		for(int i = 0; i < abuttonKeywords.size(); i++){
			if(abuttonKeywords.get(i) == cTemp){
				abuttonKeywords.get(i).getElement().getStyle().setColor("#888888");
			}
		}
	}
	
	/**
	 * Only stores the values; the style is not touched until the next GetKeywords reply with at
	 * least one keyword.
	 */
	public void setPosition(int iLeft, int iTop){
		this.iLeft = iLeft;
		this.iTop = iTop;
	}
	
	@Override
	public void onClick(ClickEvent cEvent) {
		Object cTemp = cEvent.getSource();
		for(int i = 0; i < abuttonKeywords.size(); i++){
			// setSearch reads the text before clearKeywords empties the list and panel.
			if(abuttonKeywords.get(i) == cTemp){
				cParent.setSearch(abuttonKeywords.get(i).getText());
				clearKeywords();
				hide();
			}
		}
	}
	
	public void onError(Request cRequest, Throwable cException) {
		Window.alert("Received Error in Keywords: \n" + cRequest.toString() + "\n" + cException.toString());
	}
	
	@Override
	public void onResponseReceived(Request cRequest, Response cResponse) {
		// A non-200 status alerts and stops before parsing, so the list and visibility stay as
		// they were.
		if (cResponse.getStatusCode() != Response.SC_OK) {
			Window.alert("Received Error in Keywords: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
			return;
		}
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if(cTemp.isObject().get("Type").isString().stringValue().equals("GetKeywords")){
			clearKeywords();
			int iSize = (int)cTemp.isObject().get("Elements").isNumber().doubleValue();
			// show comes before setting left and top, so the stored position overrides wherever
			// show places the popup; an empty reply hides it instead.
			if(iSize > 0){
				show();
				getElement().getStyle().setLeft(iLeft, Style.Unit.PX);
				getElement().getStyle().setTop(iTop, Style.Unit.PX);
			} else{
				hide();
			}
			// Keys run Keyword0 up to Keyword(count-1), each added below the previous one.
			for(int i = 0; i < iSize; i++){
				addKeyword(cTemp.isObject().get("Keyword" + i).isString().stringValue());
			}
		} else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error")){
			Window.alert("Received Error Message in Keywords: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
		} else {
			Window.alert("Received Unknown Message in Keywords: \n" + cResponse.getText());
		}
	}

}
