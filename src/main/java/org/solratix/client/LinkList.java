/*
 * Shows a scrollable column of link rows filled from a JSON server reply, as the RequestCallback
 * for link searches. The constructor builds ten ListElement rows once and keeps them in panelsList
 * for reuse. onResponseReceived detaches every row through clear(), re-attaches the first n rows
 * through setActive with the reply's values, then reports the range and counts to the LinkSearch
 * parent. The rows call back into getPreviews and the show methods, which only forward the
 * parent's preview settings.
 */
package org.solratix.client;

import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class LinkList extends ScrollPanel implements RequestCallback {

	/**
	 * Subtracted from the outer width for the inner panel and every row, e.g. an outer width of
	 * 600 gives rows 560 wide.
	 */
	public final static int 	iWIDTH_SCROLLBAR 	= 40;
	public final static int 	iHEIGHT_ELEMENT		= 50;
	public static final int 	iMAXLISTELEMENTS	= 10;
	
	
	private VerticalPanel 		panelIntern;
	private ListElement[]	    panelsList;
	
	private LinkSearch 			cParent;
	
	private int					iWidth;
	
	public LinkList(Home cHome, LinkSearch cParent, int iWidth, int iHeight) {
		
		this.cParent	=	cParent;
		this.iWidth		=	iWidth;
		
		getElement().getStyle().setWidth(	iWidth,	Unit.PX);
		getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0.0, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
		
		panelIntern = new VerticalPanel();
		
		panelIntern.getElement().getStyle().setWidth(	iWidth - iWIDTH_SCROLLBAR,	Unit.PX);
		panelIntern.getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
		panelIntern.getElement().getStyle().setPaddingTop(10.0,	Unit.PX);
		panelIntern.getElement().getStyle().setPaddingLeft(5.0,	Unit.PX);
		panelIntern.getElement().getStyle().setPaddingBottom(10.0,	Unit.PX);
		panelIntern.getElement().getStyle().setPaddingRight(10.0,	Unit.PX);

		// Rows are created once with their index as a placeholder name; later replies reuse these
		// widgets instead of building new ones.
		panelsList	=	new ListElement[iMAXLISTELEMENTS];
		
		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelsList[i] = new ListElement(cHome, this, iWidth - iWIDTH_SCROLLBAR, 50, "", "" + i, 1.0f, true);
			panelIntern.add(panelsList[i]);
		}
		
		add(panelIntern);
		
	}
	
	/**
	 * Rows are reset to the 50 px height, so any row that had grown is shown collapsed at the new
	 * width.
	 */
	public void setSize(int iWidth, int iHeight) {
		
		this.iWidth	=	iWidth;
		
		getElement().getStyle().setWidth(	iWidth,	Unit.PX);
		getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
		panelIntern.getElement().getStyle().setWidth(	iWidth - iWIDTH_SCROLLBAR,	Unit.PX);
		panelIntern.getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
		
		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelsList[i].setSize(iWidth - iWIDTH_SCROLLBAR, 50);
		}
		
	}
		
	public void setDetails() {
		
		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelsList[i].setDetails();
		}
		
	}
	
	public int getPreviews() {
		
		return cParent.getPreviews();
		
	}
	
	public boolean showComments() {
		
		return cParent.showComments();
		
	}
	
	public boolean showDescription() {
		
		return cParent.showDescription();
		
	}
	
	public boolean showImage() {
		
		return cParent.showImage();
		
	}
	
	/**
	 * Detaching every row from panelIntern leaves the list empty until setActive re-attaches rows;
	 * setOut also clears each row's expanded state and starts its shrink timer.
	 */
	@Override
	public void clear() {

		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelIntern.remove(panelsList[i]);
			panelsList[i].setSize(iWidth - iWIDTH_SCROLLBAR, 50);
			panelsList[i].setOut();
		}
		
	}
	
	public void resetDetails() {
		
		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelsList[i].setDetails();
		}
		
	}
	
	public void setOut() {
		
		for (int i = 0; i < iMAXLISTELEMENTS; ++i) {
			panelsList[i].setOut();
		}
		
	}
	
	/**
	 * iElement must lie in 0..9 or the array access throws; re-added rows go to the end of
	 * panelIntern, so the display order follows the call order.
	 */
	public void setActive(int	iElement,
						  String sName,
						  String sAddress,
						  float	 fRating,
						  boolean bActive,
						  int	 iHighlight,
						  long	 iLastChecked,
						  int	 iRatings,
						  long	 iCreated) {
		
		panelIntern.add(panelsList[iElement]);
		panelsList[iElement].reset(sAddress, sName, fRating, bActive, iHighlight, iLastChecked, iRatings, iCreated);
		
	}
	
	/**
	 * Called for transport failures, not for error replies, which arrive in onResponseReceived.
	 */
	public void onError(Request cRequest, Throwable cException) {
		
		Window.alert("Received Error in LinkList: \n" + cRequest.toString() + "\n" + cException.toString());
		
	}

	@Override
	public void onResponseReceived(Request cRequest, Response cResponse) {
		
		JSONValue cTemp = JSONParser.parse(cResponse.getText());
		
		// The "Type" string picks the branch: "LinkList" fills rows, "Error" reports a server
		// error, anything else is shown raw.
		if (cTemp.isObject().get("Type").isString().stringValue().equals("LinkList")) {
			
			clear();
			
			// JSON numbers arrive as doubles, and the casts truncate them.
			int	iTotal		=	(int)cTemp.isObject().get("Total").isNumber().doubleValue();
			int iStart		=	(int)cTemp.isObject().get("Start").isNumber().doubleValue();
			// "LinkInfos" holds the row count, and each row's fields carry its index as a suffix,
			// e.g. LinkName0 and LinkAddress0 for the first row.
			int	iSize		=	(int)cTemp.isObject().get("LinkInfos").isNumber().doubleValue();
			for (int i = 0; i < iSize; ++i) {
				
				setActive(	i,
							cTemp.isObject().get("LinkName" + i).isString().stringValue(),
							cTemp.isObject().get("LinkAddress" + i).isString().stringValue(),
							(float)cTemp.isObject().get("LinkRating" + i).isNumber().doubleValue(),
							cTemp.isObject().get("LinkActive" + i).isBoolean().booleanValue(),
							(int)cTemp.isObject().get("LinkHighlight" + i).isNumber().doubleValue(),
							(long)cTemp.isObject().get("LinkLastChecked" + i).isNumber().doubleValue(),
							(int)cTemp.isObject().get("LinkRatings" + i).isNumber().doubleValue(),
							(int)cTemp.isObject().get("LinkCreated" + i).isNumber().doubleValue());
				
			}
			
			// Runs only after all rows are filled, so the parent receives the start, the total and
			// the counts from LinkInfosMe, LinkInfosFriend and LinkInfosAll together.
			cParent.setRange(iStart, iTotal);
			cParent.setParts((int)cTemp.isObject().get("LinkInfosMe").isNumber().doubleValue(),
							 (int)cTemp.isObject().get("LinkInfosFriend").isNumber().doubleValue(),
							 (int)cTemp.isObject().get("LinkInfosAll").isNumber().doubleValue());
		} else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
			
			// An error of type "LinkList" gets a short alert, and any other type shows the raw
			// reply, the type and its description.
			if (cTemp.isObject().get("Errortype").isString().stringValue().equals("LinkList")) {
				
				Window.alert("Search Links failed in LinkList!\n");
				
			} else {
			
				Window.alert("Received Error Message in LinkList: \n" + cResponse.getText() +
						 	 cTemp.isObject().get("Errortype").isString().stringValue() +
						 	 "\n" + cTemp.isObject().get("Description").isString().stringValue());
			
			}
		} else {
			
			Window.alert("Received Unknown Message in LinkList: \n" + cResponse.getText());
			
		}

	}
	
}
