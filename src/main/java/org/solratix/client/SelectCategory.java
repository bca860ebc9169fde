package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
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
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PushButton;

import java.util.ArrayList;

/**
 * This class shows a part of the category hierarchy.
 * It displays the parent categorie, the shown gategory itself and
 * all its children.
 * Only one child can be selected at a time.
 */
public class SelectCategory extends AbsolutePanel implements ClickHandler, ChangeHandler, RequestCallback, MouseOverHandler, MouseOutHandler
{
	
	/**
	 * Horizontal offset of the expand control from the panel's right edge. With iWidth 300 it sits
	 * at x = 10+300-10-10-27 = 263.
	 */
	public static final int iEXPAND_LEFT = 25+2;
	public static final int iEXPAND_TOP = 60;
	public static final int iSPACE_TOP = 30;
	
	public static final int iWIDTH_BUTTON = 90; // Width of every button
	public static final int iHEIGHT_BUTTON = 30; // Height of every button
	
	/**
	 * A visible count of 1 makes the ListBox render as a drop-down rather than an open list.
	 */
	public static final int iVISIBLEITEMCOUNT = 1; // The number of elements visible without scrolling
	
	private Label labelParent; // Name of the parent
	private Label labelCategory; // Name of the category itself
	private ListBox listboxChildren; // A list containing the children, including the select one
	/**
	 * -1 means there is no parent; onClick then ignores clicks on labelParent.
	 */
	private int iParentID; // ID of the parent
	private int iCategoryID; // ID of this category
	private Image imageExpandUp;
	private Image imageExpandUpOver;
	private Image imageExpandDownOver;
	private Label labelTitle;
	private PushButton cExpand;
	private int iWidth;
	
	private SelectCategoryInterface cParent;
	
	/**
	 * Constructor. Sets all basic settings and sends a request
	 * for the Root.
	 * @param	cParent	Receiver of the category changes.
	 */
	public SelectCategory(SelectCategoryInterface cParent, int iWidth, int iHeight)
	{
		super();
		this.cParent = cParent;
		this.iWidth = iWidth;
		
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#d0d0d0");
		getElement().getStyle().setBorderWidth(1, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
		
		labelTitle = new Label("Category");
		labelTitle.getElement().getStyle().setFontSize(24, Unit.PX);
		labelTitle.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelTitle.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		labelTitle.getElement().getStyle().setColor("#d0d0d0");
		
		labelParent = new Label("");
		// The child widgets sit at x = 10, so a width of iWidth-20 leaves a 10-pixel margin on
		// each side.
		labelParent.getElement().getStyle().setWidth(iWidth-10-10, Unit.PX);
		labelParent.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		labelParent.getElement().getStyle().setFontSize(20, Unit.PX);
		labelParent.getElement().getStyle().setColor("#111111");
		labelParent.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelParent.addClickHandler(this);
		labelParent.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		labelParent.setTitle("Click on this Name to select this Category");
		
		// Shown only until the first response arrives and reset() replaces it.
		labelCategory = new Label("Root");
		labelCategory.getElement().getStyle().setWidth(iWidth-10-10, Unit.PX);
		labelCategory.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		labelCategory.getElement().getStyle().setFontSize(18, Unit.PX);
		labelCategory.setHorizontalAlignment(Label.ALIGN_CENTER);
		labelCategory.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		labelCategory.getElement().getStyle().setColor("#111111");
		
		listboxChildren = new ListBox(false);
		listboxChildren.getElement().getStyle().setWidth(iWidth-10-10, Unit.PX);
		listboxChildren.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		listboxChildren.getElement().getStyle().setFontSize(14, Unit.PX);
		listboxChildren.setVisibleItemCount(iVISIBLEITEMCOUNT);
		// Index 0 is a placeholder with an empty value. onChange never sends index 0, so this
		// value never reaches the server.
		listboxChildren.addItem("-Select Child-", "");
		listboxChildren.addChangeHandler(this);
		listboxChildren.getElement().getStyle().setBackgroundColor("#ffffff");
		listboxChildren.getElement().getStyle().setColor("#111111");
		listboxChildren.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		listboxChildren.getElement().getStyle().setBorderWidth(1, Unit.PX);
		listboxChildren.getElement().getStyle().setBorderColor("#202020");
		listboxChildren.setTitle("Select one Element to change to that Category");
		
		imageExpandUp = new Image(GWT.getHostPageBaseURL() + "GetImage?MBExpandUp.PNG");
		// Only the plain image listens for hover. cExpand is swapped in on mouse-over and swapped
		// back on mouse-out.
		imageExpandUp.addMouseOverHandler(this);
		imageExpandUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?MBExpandUpOver.PNG");
		imageExpandDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?MBExpandDownOver.PNG");
		// First image is the button's up face, second its pressed face.
		cExpand = new PushButton(imageExpandUpOver, imageExpandDownOver);
		cExpand.addClickHandler(this);
		cExpand.addMouseOutHandler(this);
		
		add(labelTitle, 10, 10);
		// Placed at the same spot as labelTitle. The title is the only text there while the parent
		// name is empty, as at the root.
		add(labelParent, 10, 10);
		add(labelCategory, 10, 40);
		add(listboxChildren, 10, 70);
		// Must use the same coordinates as onMouseOver and onMouseOut, so swapping image and
		// button does not move the control.
		add(imageExpandUp, 10+iWidth-10-10-iEXPAND_LEFT, 60+10);
		
		// Category 0 is the root requested below. The fields hold these values until the response
		// arrives.
		iParentID = -1;
		iCategoryID = 0;
		
		// Asynchronous: reset() and cParent.changedCategory run only when the response is
		// received.
		sendCategory(""+iCategoryID);
		
	}
	
	/**
	 * This method manually resets the class to a given new category.
	 * It does not send a request.
	 * @param	iCategory	The ID of the Category-Element itself.
	 * @param	sCategory	name of the category element itself. All other values
	 * 						except iParent depend on this.
	 * @param	iParent		ID of the parent of the category.
	 * @param	sParent		name of the parent of the category.
	 * @param	aiChildren	An array of Children-IDs. Each child has one ID.
	 * 						The ID of one child can be found in the same position
	 * 						in asChildren.
	 * @param	asChildren	An string array of Children-names. Each child has one name.
	 * 						The name of one child can be found in the same position
	 * 						in aiChildren.
	 */
	public void reset(int iCategory, String sCategory, int iParent, String sParent, ArrayList<Integer> aiChildren, ArrayList<String> asChildren)
	{
		// Hover hint only when there is a parent name to click.
		if(sParent.equals(""))
		{
			labelParent.setTitle("");
		}
		else
		{
			labelParent.setTitle("Click on this Name to select this Category");
		}
		labelParent.setText(sParent);
		iParentID = iParent;
		labelCategory.setText(sCategory);
		iCategoryID = iCategory;
		
		// clear() also removes the placeholder, so it is re-added to keep index 0 reserved. The
		// selection returns to the placeholder.
		listboxChildren.clear();
		listboxChildren.addItem("-Select Child-", "");
		// Children are matched by index. aiChildren must hold at least as many entries as
		// asChildren.
		for(int i=0; i<asChildren.size(); i++)
		{
			// The child ID is stored as the item's value string. onChange sends it back unchanged
			// as the request body.
			listboxChildren.addItem(asChildren.get(i), ""+aiChildren.get(i));
		}
		
		// Called after the fields are updated, so getCategory() already returns the new ID inside
		// the callback.
		cParent.changedCategory(iCategoryID);
	}
	
	/**
	 * This method sends a request for a category to the server.
	 * The server must answer with a CategorySelect-Response.
	 * @param	sID		The ID of this category as String
	 */
	public void sendCategory(String sID)
	{
		// The request body is just the ID as text, e.g. "0" for the root. The reply comes back
		// through onResponseReceived or onError.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"SelectCategory");
		try
		{
			builder.sendRequest(sID, this);
		}
		catch(RequestException e)
		{
			Window.alert("Send Error in SelectCategory: \n"+e.toString());
		}
	}

	/**
	 * Implementation of the ClickHandler-Interface.
	 * Clickable elements: labelParent and cExpand.
	 * Clicking on labelParent will move one step up in
	 * the category-hierarchy by sending a request.
	 * Clicking on cExpand sets the focus on listboxChildren.
	 */
	public void onClick(ClickEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		if(cTemp == cExpand)
		{
			listboxChildren.setFocus(true);
		}
		else if(iParentID!=-1)
		{
			sendCategory(""+iParentID);
		}
	}
	
	/**
	 * Implementation of the MouseOverHandler-Interface.
	 * Clickable elements: imageExpandUp.
	 * Hovering over imageExpandUp will replace it with
	 * cExpand, which sets the focus on the listboxChildren
	 * when clicked.
	 */
	public void onMouseOver(MouseOverEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		if(cTemp == imageExpandUp)
		{
			remove(imageExpandUp);
			add(cExpand, 10+iWidth-10-10-iEXPAND_LEFT, 60+10);
		}
		
	}
	
	/**
	 * Implementation of the MouseOutHandler-Interface.
	 * Clickable elements: cExpand.
	 * Hovering out (not over ) of this element will replace
	 * cExpand with imageExpandUp, which is a standard image.
	 */
	public void onMouseOut(MouseOutEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
		if(cTemp == cExpand)
		{
			remove(cExpand);
			add(imageExpandUp, 10+iWidth-10-10-iEXPAND_LEFT, 60+10);
		}
	}
	
	/**
	 * Implementation of the ChangeHandler-Interface.
	 * Clickable elements: listboxChildren.
	 * Changing the selection in this list will change
	 * the Category to the selected item.
	 */
	public void onChange(ChangeEvent cEvent)
	{
		// Index 0 is the placeholder, so choosing it requests nothing.
		if(listboxChildren.getSelectedIndex()!=0)
		{
			sendCategory(listboxChildren.getValue(listboxChildren.getSelectedIndex()));
		}
	}
	
	/**
	 * Getter-Method for the current selected CategoryID.
	 */
	public int getCategory()
	{
		return iCategoryID;
	}
	
	/**
	 * Implementation of the RequestCallback-Interface.
	 * Called up if a Request fails to send.
	 * Alerts the Error.
	 */
	public void onError(Request cRequest, Throwable cException)
	{
		Window.alert("Received Error in SelectCategory: \n"+cRequest.toString()+"\n"+cException.toString());
	}

	/**
	 * Implementation of the RequestCallback-Interface.
	 * Called up if a Response is received.
	 * Tries to parse the JSON and deals with the information.
	 * The JSON must contain a valid "Type"-Sting describing
	 * its type. If the type is CategorySelect, the category
	 * will be set and displayed. If the Type is Error, the
	 * Message is displayed and no category change is done.
	 * For Unknown Types, a Warning is displayed.
	 */
	public void onResponseReceived(Request cRequest, Response cResponse)
	{
		// Every field read below must exist with the JSON type asked for. isObject, isString and
		// isNumber return null otherwise, and the chained call throws.
		if (cResponse.getStatusCode() != Response.SC_OK) {
			Window.alert("Received Error in SelectCategory: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
			return;
		}
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		if(cTemp.isObject().get("Type").isString().stringValue().equals("CategorySelect"))
		{
			// JSON numbers arrive as doubles; the cast truncates toward zero.
			int iCategory = (int)cTemp.isObject().get("CategoryID").isNumber().doubleValue();
			String sCategory = cTemp.isObject().get("CategoryName").isString().stringValue();
			int iParent = (int)cTemp.isObject().get("ParentID").isNumber().doubleValue();
			String sParent = cTemp.isObject().get("ParentName").isString().stringValue();
			// Children gives the count N; names and IDs are keyed by suffix. For N = 2 the keys
			// are ChildName0, ChildID0, ChildName1, ChildID1.
			int iChildren = (int)cTemp.isObject().get("Children").isNumber().doubleValue();
			ArrayList<Integer> aiChildren = new ArrayList<Integer>();
			ArrayList<String> asChildren = new ArrayList<String>();
			for(int i=0; i<iChildren; i++)
			{
				
				asChildren.add(cTemp.isObject().get("ChildName"+i).isString().stringValue());
				aiChildren.add((int)cTemp.isObject().get("ChildID"+i).isNumber().doubleValue());
			}
			reset(iCategory, sCategory, iParent, sParent, aiChildren, asChildren);
		}
		else if(cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
		{
			// A CategorySelect error carries its text in the "ID" field, read as a string. Other
			// errors show the raw text, Errortype and Description.
			if(cTemp.isObject().get("Errortype").isString().stringValue().equals("CategorySelect"))
			{
				Window.alert("Category Selection failed!\n"+cTemp.isObject().get("ID").isString().stringValue());
			}
			else
			{
				Window.alert("Received Error Message in SelectCategory: \n"+cResponse.getText()+cTemp.isObject().get("Errortype").isString().stringValue()+"\n"+cTemp.isObject().get("Description").isString().stringValue());
			}
		}
		else
		{
			Window.alert("Received Unknown Message in SelectCategory: \n"+cResponse.getText());
		}
		
	}

}
