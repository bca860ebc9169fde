/*
 * Renders one link entry as a fixed-layout bordered panel with a bold name, the address, a rating
 * picture, a status light and two image buttons, all placed at absolute pixel positions. The
 * constructor builds and positions the widgets, then calls reset to fill in the data, and reset
 * can be called again to show other values in the same panel. The panel is its own click,
 * mouse-over and mouse-out handler. Hovering an idle image swaps in a PushButton, and clicks open
 * the address in a browser window, report it to Home through sendLinkDetails, or both.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;

public class NewElement extends AbsolutePanel implements ClickHandler, MouseOverHandler, MouseOutHandler
{
	// External Sizes
	public static final int iHEIGHT_MIN = 20;

	public static final int iSIZE_BORDER = 1;

	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;

	public static final int iWIDTH_TEXT = 50;

	public static final int iWIDTH_CHAR = 15;

	public static final int iSPACE_LEFT = 20;

	public static final int iSPACE_TOP = 20;

	/**
	 * Derived from the button height: 30 + 110 gives 140 and 30 + 150 gives 180 pixels.
	 */
	public static final int iHEIGHT_PREVIEW_SUB = iHEIGHT_BUTTON + 110;
	public static final int iHEIGHT_PREVIEW_MIN = iHEIGHT_BUTTON + 150;

	public static final int iSIZECHANGEUP = 5;
	/**
	 * Three times the upward step, so 15.
	 */
	public static final int iSIZECHANGEDOWN = iSIZECHANGEUP * 3;

	// Sub Elements
	private PushButton buttonOpen;
	private PushButton buttonDetails;

	private Label labelName;
	private Label labelAddress;

	/**
	 * Receives the sendLinkDetails calls made when the buttons or labels are clicked.
	 */
	private Home cHome;

	/**
	 * The Up images sit in the panel while idle; each UpOver and DownOver pair becomes the up and
	 * down faces of a PushButton that replaces the Up image while the pointer is over it.
	 */
	private Image imageOpenUp;
	private Image imageOpenDownOver;
	private Image imageOpenUpOver;
	private Image imageDetailsUp;
	private Image imageDetailsDownOver;
	private Image imageDetailsUpOver;

	/**
	 * Only one of the two lights is in the panel at a time; reset chooses which.
	 */
	private Image imageStatusOff;
	private Image imageStatusOn;
	/**
	 * Replaced by a new Image on every reset rather than updated in place.
	 */
	private Image imageRating;

	/**
	 * Sizes the panel to iWidth by iHeight, builds every widget and places the static parts, then
	 * fills in values through reset with highlight 0, so the name starts black.
	 */
	public NewElement(Home cHome, int iWidth, int iHeight, String sAddress, String sName, float fRating, boolean bStatus,
			long iLastChecked, int iRatings, long iCreated)
	{
		this.cHome = cHome;

		imageOpenUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenUp.PNG");
		// Only the idle image gets a mouse-over handler here; onMouseOver uses it to swap in
		// buttonOpen.
		imageOpenUp.addMouseOverHandler(this);
		imageOpenUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenUpOver.PNG");
		imageOpenDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenDownOver.PNG");
		imageDetailsUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsUp.PNG");
		imageDetailsUp.addMouseOverHandler(this);
		imageDetailsUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsUpOver.PNG");
		imageDetailsDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsDownOver.PNG");

		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(iSIZE_BORDER, Unit.PX);
		getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

		// The button's up face is the hover image, since the button is only shown while the
		// pointer is over it.
		buttonOpen = new PushButton(imageOpenUpOver, imageOpenDownOver);
		buttonOpen.addClickHandler(this);
		buttonOpen.addMouseOverHandler(this);

		buttonDetails = new PushButton(imageDetailsUpOver, imageDetailsDownOver);
		buttonDetails.addClickHandler(this);
		buttonDetails.addMouseOverHandler(this);

		labelName = new Label(sName);
		labelName.getElement().getStyle().setColor("#000000");
		labelName.addClickHandler(this);
		labelName.addMouseOverHandler(this);

		labelAddress = new Label(sAddress);
		labelAddress.getElement().getStyle().setColor("#000000");
		labelAddress.addClickHandler(this);
		labelAddress.addMouseOverHandler(this);

		imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		imageStatusOff = new Image(GWT.getHostPageBaseURL() + "GetImage?LightOff.PNG");
		imageStatusOn = new Image(GWT.getHostPageBaseURL() + "GetImage?LightOn.PNG");

		buttonOpen.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonOpen.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonOpen.getElement().getStyle().setFontSize(18, Unit.PX);
		// Mouse-out on the button is what puts the idle image back, so this handler must stay
		// registered.
		buttonOpen.addMouseOutHandler(this);

		buttonDetails.getElement().getStyle().setWidth(iWIDTH_BUTTON, Unit.PX);
		buttonDetails.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Unit.PX);
		buttonDetails.getElement().getStyle().setFontSize(18, Unit.PX);
		buttonDetails.addMouseOutHandler(this);

		labelName.getElement().getStyle().setHeight(24, Unit.PX);
		labelName.getElement().getStyle().setFontSize(24, Unit.PX);
		labelName.getElement().getStyle().setVerticalAlign(15, Unit.PX);
		labelName.getElement().getStyle().setFontWeight(FontWeight.BOLD);

		labelAddress.getElement().getStyle().setWidth(iWIDTH_TEXT, Unit.PX);
		labelAddress.getElement().getStyle().setHeight(14, Unit.PX);
		labelAddress.getElement().getStyle().setFontSize(14, Unit.PX);

		// Both buttons start as their idle images; the PushButtons are added only on hover, at
		// these same coordinates.
		add(imageOpenUp, 10, 50);
		add(imageDetailsUp, 120, 50);

		add(labelName, 150, 10);
		add(labelAddress, 230, 50);
		// Placeholder rating image; reset removes it and adds the real one at the same spot.
		add(imageRating, 40, 12);

		reset(sAddress, sName, fRating, bStatus, 0, iLastChecked, iRatings, iCreated);

	}

	/**
	 * Refreshes all shown values in place. iLastChecked, iCreated and iRatings only feed tooltip
	 * text, and iHighlight picks the name colour.
	 */
	public void reset(String sAddress, String sName, float fRating, boolean bStatus, int iHighlight, long iLastChecked,
			int iRatings, long iCreated)
	{
		// Setting Local Values
		labelAddress.setText(sAddress);

		labelName.setText(sName);
		// iCreated is a day count: 0 gives "Created today" and 3 gives "Created 3 Days ago".
		if (iCreated == 0)
		{
			labelName.setTitle("Created today");
		}
		else
		{
			labelName.setTitle("Created " + iCreated + " Days ago");
		}

		// The old rating image is taken out before a new one is built, so only one rating picture
		// is in the panel.
		remove(imageRating);
		// Ratings are rounded down to a half step. 3.7 fails every check down to 3.5 and gets
		// Rating35, and anything 5 or above gets Rating50. Values below 0.5, negatives included,
		// fall through to Rating00.
		if (fRating >= 5)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating50.PNG");
		}
		else if (fRating >= 4.5f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating45.PNG");
		}
		else if (fRating >= 4f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating40.PNG");
		}
		else if (fRating >= 3.5f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating35.PNG");
		}
		else if (fRating >= 3f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating30.PNG");
		}
		else if (fRating >= 2.5f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating25.PNG");
		}
		else if (fRating >= 2f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating20.PNG");
		}
		else if (fRating >= 1.5f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating15.PNG");
		}
		else if (fRating >= 1f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating10.PNG");
		}
		else if (fRating >= 0.5f)
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating05.PNG");
		}
		else
		{
			imageRating = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		}
		// The tooltip shows the exact value, for example "3.7 after 12 Ratings".
		imageRating.setTitle("" + fRating + " after " + iRatings + " Ratings");
		add(imageRating, 40, 12);

		// The other light is removed first so that switching status between resets does not leave
		// both lights shown.
		if (bStatus)
		{
			remove(imageStatusOff);
			add(imageStatusOn, 10, 15);

			imageStatusOn.setTitle("Last Statuscheck was " + iLastChecked + " Seconds ago");
		}
		else
		{
			remove(imageStatusOn);
			add(imageStatusOff, 10, 15);

			imageStatusOff.setTitle("Last Statuscheck was " + iLastChecked + " Seconds ago");
		}

		// Any value other than 1 or 2, including the 0 the constructor passes, leaves the name
		// black.
		switch (iHighlight)
		{
		case 1:
			// Green
			labelName.getElement().getStyle().setColor("#608060");
			break;
		case 2:
			// Orange
			labelName.getElement().getStyle().setColor("#b07030");
			break;
		default:
			// Black for default
			labelName.getElement().getStyle().setColor("#000000");
		}
	}

	/**
	 * Resizes only the outer panel; child positions are fixed pixel offsets and do not move.
	 */
	public void setSize(int iWidth, int iHeight)
	{
		getElement().getStyle().setWidth(iWidth, Unit.PX);
		getElement().getStyle().setHeight(iHeight, Unit.PX);
	}

	// Mouse Click on Button Events
	@Override
	public void onClick(ClickEvent event)
	{
		// Dispatches on the widget that fired. The open button and the address label open the
		// address and report false, while the details button and the name label only report true.
		Object cTemp = event.getSource();

		if (cTemp == buttonOpen)
		{
			Window.open("http://" + labelAddress.getText(), labelName.getText(), "");
			cHome.sendLinkDetails(labelAddress.getText(), false);
		}
		else if (cTemp == buttonDetails)
		{
			cHome.sendLinkDetails(labelAddress.getText(), true);

		}
		else if (cTemp == labelName)
		{
			cHome.sendLinkDetails(labelAddress.getText(), true);

		}
		else if (cTemp == labelAddress)
		{
			Window.open("http://" + labelAddress.getText(), labelName.getText(), "");
			cHome.sendLinkDetails(labelAddress.getText(), false);
		}

	}

	// Mouse Over Button Events
	@Override
	public void onMouseOver(MouseOverEvent cEvent)
	{
		// Mouse-over also arrives from the buttons and labels, but only the two idle images
		// trigger a swap; other sources do nothing.
		Object cTemp = cEvent.getSource();

		if (cTemp == imageOpenUp)
		{
			remove(imageOpenUp);
			// The button goes at the removed image's position so it appears in its place.
			add(buttonOpen, 10, 50);
		}
		else if (cTemp == imageDetailsUp)
		{
			remove(imageDetailsUp);
			add(buttonDetails, 120, 50);
		}

	}

	// Mouse Out Button Events
	@Override
	public void onMouseOut(MouseOutEvent cEvent)
	{
		// Reverses onMouseOver: the button is removed and its idle image is re-added at the same
		// coordinates.
		Object cTemp = cEvent.getSource();

		if (cTemp == buttonOpen)
		{
			remove(buttonOpen);
			add(imageOpenUp, 10, 50);
		}
		else if (cTemp == buttonDetails)
		{
			remove(buttonDetails);
			add(imageDetailsUp, 120, 50);
		}
	}
}
