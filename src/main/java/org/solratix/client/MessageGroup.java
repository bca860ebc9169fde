/*
 * Holds a scrollable vertical list of Message panels and keeps panelsList in the same order as the
 * inner panel's children, so list indices act as positions exchanged with the server. Moves and
 * deletes are not applied at once: sendSetMessage POSTs the old and new index to SetMessage, and
 * onResponseReceived applies the change named in the JSON reply. Messages are made draggable by
 * their overlay label, and dropped turns the drop height into a target index. setOut collapses
 * every message.
 */
package org.solratix.client;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

public class MessageGroup extends AbsolutePanel implements RequestCallback
{
	/**
	 * Messages get the group width minus 60; for example, a 600 px group gives 540 px messages and
	 * a 560 px inner panel.
	 */
	public static final int iWIDTH_SCROLLBAR = 40;
	public static final int iHEIGHT_ELEMENT = 50;
	
	private ScrollPanel panelScroll;
	private VerticalPanel panelIntern;
	/**
	 * This list mirrors panelIntern's children in order; every index sent to or read from the
	 * server refers to it.
	 */
	private ArrayList<Message> panelsList;
	private PickupDragController dragController;
	private DropController cDropController;
	private int iWidth;
	private Home cHome;

	public MessageGroup(Home cHome, int iWidth, int iHeight)
	{
		this.iWidth = iWidth;
		this.cHome = cHome;
		
	    getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
	    getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);

		panelIntern = new VerticalPanel();
		panelIntern.getElement().getStyle().setWidth(iWidth * 1.0 - iWIDTH_SCROLLBAR, Unit.PX);
		panelIntern.getElement().getStyle().setBackgroundColor("#eeeeee");
		panelIntern.getElement().getStyle().setPaddingTop(10, Unit.PX);
		panelIntern.getElement().getStyle().setPaddingLeft(5, Unit.PX);
		panelIntern.getElement().getStyle().setPaddingBottom(10, Unit.PX);
		panelIntern.getElement().getStyle().setPaddingRight(10, Unit.PX);

		panelScroll = new ScrollPanel();		
		panelScroll.getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
		panelScroll.getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
	    panelScroll.getElement().getStyle().setBackgroundColor("#eeeeee");
		panelScroll.getElement().getStyle().setBorderColor("#202020");
		panelScroll.getElement().getStyle().setBorderWidth(0, Unit.PX);
		panelScroll.getElement().getStyle().setBorderStyle(BorderStyle.SOLID);	
		
		// Dragging is bounded by this group, and drops onto the group panel itself are refused, so
		// only registered drop controllers accept them.
		dragController = new PickupDragController(this, false);
		panelsList = new ArrayList<Message>();
		
		panelScroll.add(panelIntern);
		add(panelScroll);

		// The drop target covers the inner list and holds a reference to this group.
		cDropController = new DropController(panelIntern, null, null, this);
		dragController.registerDropController(cDropController);
	}

	public void setSize(int iWidth, int iHeight)
	{
		this.iWidth = iWidth;
	    getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
	    getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);

		panelScroll.getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
		panelScroll.getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
		
		panelIntern.getElement().getStyle().setWidth(iWidth * 1.0 - iWIDTH_SCROLLBAR, Unit.PX);
		
		for (int i = 0; i < panelsList.size(); i++)
		{
			// Each message is resized to the current width and to the collapsed height
			// iHEIGHT_ELEMENT.
			panelsList.get(i).setSize(iWidth - 10 - 10 - iWIDTH_SCROLLBAR, MessageGroup.iHEIGHT_ELEMENT);
		}
	}
	
	public void reset()
	{
		// Both are cleared so the list and the panel stay matched.
		panelsList.clear();
		panelIntern.clear();
	}
	
	public void setOut()
	{
		for (int i = 0; i < panelsList.size(); i++)
		{
			panelsList.get(i).setOut();
		}
	}
	
	public void addMessage(String sAuthor, String sTitle, String sText)
	{
		panelsList.add(
			new Message(
				cHome,
				this, 
				iWidth - 10 - 10 - iWIDTH_SCROLLBAR, 
				iHEIGHT_ELEMENT, 
				sAuthor, 
				sTitle, 
				sText
			)
		);
		
		// Only the overlay label is made draggable, not the message panel.
		dragController.makeDraggable(panelsList.get(panelsList.size() - 1).getLabel());
		panelIntern.add(panelsList.get(panelsList.size() - 1));
	}

	public int getMessagePosition(Message cMessage)
	{
		int i;
		for (i = 0; i < panelsList.size(); i++)
		{
			if (panelsList.get(i) == cMessage)
			{
				return i;
			}
		}
		// Returns -1 when the message is not in the list.
		return -1;
	}

	public void sendSetMessage(Message cMessage, int iNewPosition)
	{
		int i;
		// This stays 0 when cMessage is not found, so the request then names position 0.
		int iOldPosition = 0;
		
		for (i = 0; i < panelsList.size(); i++)
		{
			if (panelsList.get(i) == cMessage)
			{
				iOldPosition = i;
				break;
			}
		}
		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "SetMessage");
		try
		{
			// The body is two lines, old index then new index; for example, "2\n0" moves the third
			// message to the top and "2\n-1" deletes it.
			builder.sendRequest("" + iOldPosition + "\n" + iNewPosition, this);
		}
		catch (RequestException e)
		{
			Window.alert("Send Error in MessageList.SetMessage: \n"+e.toString());	
		}
	}
	
	@Override
	public void onError(Request cRequest, Throwable cException)
	{
		Window.alert("Received Error in MessageList: \n"+cRequest.toString()+"\n"+cException.toString());
	}
	
	@Override
	public void onResponseReceived(Request cRequest, Response cResponse)
	{
		JSONValue cTemp;
		// Expects a JSON object with a Type string; SetMessage carries Old and New numbers, and
		// Error carries Errortype and Description.
		cTemp = JSONParser.parse(cResponse.getText());
		
		if (cTemp.isObject().get("Type").isString().stringValue().equals("SetMessage"))
		{
			// A negative New means delete: the entry at Old is removed from the list, and the same
			// widget is removed from the panel.
			if (cTemp.isObject().get("New").isNumber().doubleValue() < 0)
			{
				panelIntern.remove(panelsList.remove((int)cTemp.isObject().get("Old").isNumber().doubleValue()));
			}
			else
			{
				// The moved message is rebuilt from the old one's texts at the current width and
				// collapsed height, and its label is made draggable again.
				Message cOld = panelsList.get((int)cTemp.isObject().get("Old").isNumber().doubleValue());
				Message cNew = 
					new Message(
						cHome, 
						this, 
						iWidth - 10 - 10 - iWIDTH_SCROLLBAR, 
						iHEIGHT_ELEMENT, 
						cOld
					);
				
				dragController.makeDraggable(cNew.getLabel());
				
				// The removal comes first, so New indexes the shortened list; with four messages,
				// Old 3 and New 0 puts the last message first.
				panelsList.remove((int)cTemp.isObject().get("Old").isNumber().doubleValue());
				panelsList.add(
					(int)cTemp.isObject().get("New").isNumber().doubleValue(), 
					cNew
				);
	
				// The panel is rebuilt from the list so its children follow the new order.
				panelIntern.clear();
				int i;
				for (i = 0; i < panelsList.size(); i++)
				{
					panelIntern.add(panelsList.get(i));
				}
			}
		}
		else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
		{
			Window.alert("Received Error Message in MessageList: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
		}
		else
		{
			Window.alert("Received Unknown Message in MessageList: \n" + cResponse.getText());
		}
	}

	public void dropped(DropController cController, Widget cWidget)
	{
		int i;
		int x = 0;
		int y = cWidget.getAbsoluteTop();
		
		for (i = 0; i < panelsList.size(); i++)
		{
			if (panelsList.get(i).getLabel() == cWidget)
			{
				x = i;
				break;
			}
		}
		
		// Scans from the last message down to index 1 for the first one whose top lies above the
		// drop point, and uses it as the target; with tops 100, 150, 200 and y 170, index 2 fails
		// and index 1 matches. If none matches, position 0 is sent.
		for (i = panelsList.size() - 1; i > 0; i--)
		{
			if (y > panelsList.get(i).getAbsoluteTop())
			{
				sendSetMessage(panelsList.get(x),i);
				return;
			}
		}
		
		sendSetMessage(panelsList.get(x),0);
	}
}
