/*
 * Shows news links one at a time as a rotating banner. Each entry is a NewElement kept in
 * panelsList, and only the one at index iActive is attached to the panel at 0,0. A Timer advances
 * iActive every 5000 ms while the list is non-empty. The panel is also the callback for an HTTP
 * request. A "GetNews" JSON reply clears the list and rebuilds it through addElement, which starts
 * the rotation when the first element arrives.
 */
package org.solratix.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;

import java.util.ArrayList;

public class NewLinks extends AbsolutePanel implements RequestCallback
{

	// External Sizes
	public static final int iWIDTH_SCROLLBAR = 20;

	public static final int iHEIGHT_ELEMENT = 90;

	// Saved Variables
	private ArrayList<NewElement> panelsList;
	/**
	 * Kept so that elements added later get the current width.
	 */
	private int iWidth;
	private Home cHome;
	/**
	 * Index of the element currently attached, or -1 when none is.
	 */
	private int iActive;

	private Timer cTimer;

	public NewLinks(Home cHome, int iWidth, int iHeight)
	{
		this.iWidth = iWidth;
		this.cHome = cHome;

		// Setting correct graphic size
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);

		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
		// Setting Base Values

		panelsList = new ArrayList<NewElement>();
		iActive = -1;

		cTimer = new Timer()
		{
			@Override
			public void run()
			{
				// With an empty list the timer is not rescheduled, so rotation stops until
				// addElement adds a first element again. The index wraps: with 3 elements and
				// iActive 2, (2 + 1) % 3 gives 0.
				if (panelsList.size() > 0)
				{
					// Shows the next element
					setActive((iActive + 1) % panelsList.size());
					// Reschedules itself, so a single schedule call keeps the rotation going.
					cTimer.schedule(5000);
				}
			}

		};
	}

	public void setSize(int iWidth, int iHeight)
	{
		this.iWidth = iWidth;

		// Setting correct graphic size
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);

		// Setting all children
		for (int i = 0; i < panelsList.size(); i++)
		{
			// Children get the new width less the scrollbar, so 400 gives 380, and a fixed height
			// of 90.
			panelsList.get(i).setSize(iWidth - iWIDTH_SCROLLBAR, iHEIGHT_ELEMENT);
		}
	}

	public void clearNews()
	{
		// Detaches the shown element and drops all entries. A pending timer run then finds the
		// list empty and stops, unless elements are added first.
		clear();
		panelsList.clear();
		iActive = -1;
	}

	public void setActive(int iElement)
	{
		// Re-selecting the shown element is skipped, which also avoids removing and re-adding it.
		if (iActive == iElement)
		{
			return;
		}

		if (iActive >= 0 && panelsList.size() > iActive)
		{
			remove(panelsList.get(iActive));
		}

		// An out-of-range index is not shown and leaves iActive unchanged.
		if (iElement >= 0 && panelsList.size() > iElement)
		{
			add(panelsList.get(iElement), 0, 0);

			iActive = iElement;
		}
	}

	public void addElement(String sAddress, String sName, float fRating, boolean bStatus, long iLastChecked,
			int iRatings, long iCreated)
	{
		panelsList.add(new NewElement(cHome, iWidth - iWIDTH_SCROLLBAR, iHEIGHT_ELEMENT, sAddress, sName, fRating,
				bStatus, iLastChecked, iRatings, iCreated));

		// Only the first element starts the display and the timer; later ones wait for the
		// rotation to reach them.
		if (panelsList.size() == 1)
		{
			setActive(0);
			cTimer.schedule(5000);
		}
	}

	@Override
	public void onError(Request cRequest, Throwable cException)
	{
		Window.alert("Received Error in NewLinks: \n" + cRequest.toString() + "\n" + cException.toString());
	}

	@Override
	public void onResponseReceived(Request cRequest, Response cResponse)
	{
		JSONValue cTemp = JSONParser.parse(cResponse.getText());

		// The reply is one flat JSON object. "Elements" holds the count, and each field of entry i
		// sits under its name with i appended, such as "Address0" and "Name0".
		if (cTemp.isObject().get("Type").isString().stringValue().equals("GetNews"))
		{
			clearNews();

			// JSON numbers arrive as doubles and are cast down; Created is cast to int before
			// being widened to the long parameter.
			int iSize = (int) cTemp.isObject().get("Elements").isNumber().doubleValue();
			for (int i = 0; i < iSize; i++)
			{
				addElement(cTemp.isObject().get("Address" + i).isString().stringValue(), cTemp.isObject()
						.get("Name" + i).isString().stringValue(),
						(float) cTemp.isObject().get("Rating" + i).isNumber().doubleValue(), cTemp.isObject()
								.get("Status" + i).isBoolean().booleanValue(), (long) cTemp.isObject()
								.get("LastChecked" + i).isNumber().doubleValue(), (int) cTemp.isObject()
								.get("Ratings" + i).isNumber().doubleValue(),
						(int) cTemp.isObject().get("Created" + i).isNumber().doubleValue());
			}
		}
		else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
		{

			// Error replies carry "Errortype" and "Description" strings, which are shown after the
			// raw reply text.
			Window.alert("Received Error Message in NewLinks: \n" + cResponse.getText()
					+ cTemp.isObject().get("Errortype").isString().stringValue() + "\n"
					+ cTemp.isObject().get("Description").isString().stringValue());
		}
		else
		{
			Window.alert("Received Unknown Message in NewLinks: \n" + cResponse.getText());
		}
	}

}
