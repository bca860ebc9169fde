/*
 * Shows one message as a fixed-size panel with reply and delete image buttons, an author, a title
 * and a scrolling text area, and animates it open and closed. Hovering a static image swaps in a
 * PushButton at the same spot, and leaving the button swaps the image back. Clicking the body
 * toggles bOver, asks the parent group to collapse every message, and starts scheduleResize, which
 * steps iHeight every 50 ms toward iHEIGHT_MAX or iHEIGHT_MIN. Reply goes to
 * Home.showCreateMessage, and delete goes to the parent's sendSetMessage with position -1.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ScrollPanel;

public class Message extends AbsolutePanel implements ClickHandler, MouseOverHandler, MouseOutHandler
{
	public static final int iHEIGHT_MAX = 200;		//Maximale Höhe
	public static final int iHEIGHT_MIN = 50;		//Minimale Höhe
	/**
	 * These are steps per 50 ms tick: growing from 50 to 200 takes 30 ticks, about 1.5 s, while
	 * shrinking from 200 takes 10 ticks (185, 170, … 50).
	 */
	public static final int iSIZECHANGEUP = 5;		//Wachstumsgeschwindigkeit
	public static final int iSIZECHANGEDOWN = 15;	//Schrumpfgeschwindigkeit
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_TEXT = 150;
	public static final int iSPACE_LEFT = 20;
	public static final int iSPACE_TOP = 20;
	public static final int iSPACE_RIGHT = 70;
	public static final int iHEIGHT_PREVIEW_MIN = 50;
	public static final int iWIDTH_BUTTON_SMALL = 50;
	public static final int iSIZECHANGE = 5;
	     
    private PushButton cReply;
	private PushButton cDelete;
    private Label cAuthor;
	private Label cTitle;
	private HTML cText;
	private ScrollPanel cIntern;
		
	private int iHeight;
	private int iWidth;
	/**
	 * This is whether the message should be expanded; each timer tick reads it anew, so a change
	 * takes effect on the next tick.
	 */
	private boolean bOver;
	
	/**
	 * cParent receives delete requests and collapse-all calls, and cHome receives reply requests.
	 */
	private MessageGroup cParent;
	private Home cHome;
	
	/**
	 * The up image is shown at rest; the over and down images are the faces of the PushButton
	 * swapped in while hovered.
	 */
	private Image imageReplyUp;
	private Image imageReplyUpOver;
	private Image imageReplyDownOver;
	
	private Image imageDeleteUp;
	private Image imageDeleteUpOver;
	private Image imageDeleteDownOver;

	/**
	 * This overlay covers the whole panel and is added first; it is a click target for toggling
	 * and the handle the group makes draggable.
	 */
	private Label labelEmpty;
	
	public Message(Home cHome, MessageGroup cParent, int iWidth, int iHeight, String sAuthor, String sTitle, String sText)
	{
		this.iHeight = iHeight;
	    this.iWidth = iWidth;
		this.cParent = cParent;
		this.cHome = cHome;
	    bOver = false;
	    
	    getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
	    getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
	    getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(0, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);	

		// Images are loaded from the host page's GetImage path, with the file name as the query.
		imageReplyUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BReplyUp.PNG");
		// Only the static images get mouse-over handlers and only the buttons get mouse-out
		// handlers, and together they drive the swap in onMouseOver and onMouseOut.
		imageReplyUp.addMouseOverHandler(this);
		imageReplyUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BReplyUpOver.PNG");			
		imageReplyDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BReplyDownOver.PNG");
		
		imageDeleteUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BDeleteUp.PNG");
		imageDeleteUp.addMouseOverHandler(this);
		imageDeleteUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BDeleteUpOver.PNG");			
		imageDeleteDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BDeleteDownOver.PNG");

		cReply = new PushButton(imageReplyUpOver, imageReplyDownOver);
	    cReply.addClickHandler(this);
		cReply.addMouseOutHandler(this);

		cDelete = new PushButton(imageDeleteUpOver, imageDeleteDownOver);
	    cDelete.addClickHandler(this);
		cDelete.addMouseOutHandler(this);

	    cAuthor = new Label(sAuthor);
	    cAuthor.addClickHandler(this);
		
		labelEmpty = new Label("");
		labelEmpty.addClickHandler(this);
	    // The overlay is 2 px smaller than the panel each way, so its 1 px border on both sides
	    // fits inside.
	    labelEmpty.getElement().getStyle().setWidth(iWidth * 1.0 - 2.0, Unit.PX);
	    labelEmpty.getElement().getStyle().setHeight(iHeight * 1.0 - 2.0, Unit.PX);
		labelEmpty.getElement().getStyle().setBackgroundColor("#00000000");
	    labelEmpty.getElement().getStyle().setBorderColor("#202020");
		labelEmpty.getElement().getStyle().setBorderWidth(1, Unit.PX);
		labelEmpty.getElement().getStyle().setBorderStyle(BorderStyle.SOLID);

	    cTitle = new Label(sTitle);
	    cTitle.addClickHandler(this);
		
	    cText = new HTML();
	    // setText shows the text literally, so markup in sText is not interpreted.
	    cText.setText(sText);
	    cText.addClickHandler(this);

		cIntern = new ScrollPanel();
		cIntern.getElement().getStyle().setWidth((iWidth - 10 - 10) * 1.0, Unit.PX);
		// The scroll area leaves 65 px for the margins and the header row; at a height of 200 it
		// gets 135 px.
		cIntern.getElement().getStyle().setHeight((iHeight - 10 - 5 - 20 - 30) * 1.0, Unit.PX);
		
		cReply.getElement().getStyle().setWidth(iWIDTH_BUTTON * 1.0, Unit.PX);
		cReply.getElement().getStyle().setHeight(iHEIGHT_BUTTON * 1.0, Unit.PX);
		cReply.getElement().getStyle().setFontSize(18, Unit.PX);
		cDelete.getElement().getStyle().setWidth(iWIDTH_BUTTON * 1.0, Unit.PX);
		cDelete.getElement().getStyle().setHeight(iHEIGHT_BUTTON * 1.0, Unit.PX);
		cDelete.getElement().getStyle().setFontSize(18, Unit.PX);

		cAuthor.getElement().getStyle().setHeight(26, Unit.PX);
		cAuthor.getElement().getStyle().setFontSize(26, Unit.PX);
		cAuthor.getElement().getStyle().setVerticalAlign(15.0, Unit.PX);
		cAuthor.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		cAuthor.getElement().getStyle().setColor("#000000");
		
		cTitle.getElement().getStyle().setHeight(26, Unit.PX);
		cTitle.getElement().getStyle().setFontSize(26, Unit.PX);
		cTitle.getElement().getStyle().setFontWeight(FontWeight.BOLDER);
		cTitle.getElement().getStyle().setColor("#000000");

		cText.getElement().getStyle().setFontSize(14, Unit.PX);
		cText.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		cText.getElement().getStyle().setColor("#000000");

		add(labelEmpty, 0, 0);
		add(imageReplyUp, 10, 10);
		add(imageDeleteUp, 120, 10);

		// The author starts 290 px left of the right edge; at width 540 it sits at x 250.
		add(cAuthor, iWidth - 10 - 280 + 0, 10);
		add(cTitle, 210 + 20, 10);

		cIntern.add(cText);
		add(cIntern, 10, 60);

		// This sets the same texts again that were already given to the widgets above.
		reset(sAuthor, sTitle, sText);
	}

	/**
	 * Takes the current author, title and text of another message, but uses the new size and
	 * parent.
	 */
	public Message(Home cHome, MessageGroup cParent, int iWidth, int iHeight, Message cMessage)
	{
		this(
			cHome, 
			cParent, 
			iWidth, 
			iHeight, 
			cMessage.cAuthor.getText(), 
			cMessage.cTitle.getText(), 
			cMessage.cText.getText()
		);
	}
	
	/**
	 * Replaces only the texts; sizes and layout stay as they are.
	 */
	public void reset(String sAuthor, String sTitle, String sText)
	{
		cAuthor.setText(sAuthor);
		cTitle.setText(sTitle);
		cText.setText(sText);
	}

	/**
	 * Unlike the animation, this also resizes the scroll area through setHeight, and it stores
	 * iHeight so later timer steps continue from it.
	 */
	public void setSize(int iWidth, int iHeight)
	{
		setHeight(iHeight);
		setWidth(iWidth);

	    labelEmpty.getElement().getStyle().setWidth(iWidth * 1.0 - 2.0, Unit.PX);
	    labelEmpty.getElement().getStyle().setHeight(iHeight * 1.0 - 2.0, Unit.PX);
	}
		
	public void onClick(ClickEvent cEvent)	
	{
		Object cTemp;
		
		cTemp = cEvent.getSource();
		// Sources are compared by identity; every widget tested here registered this as its click
		// handler.
		if (cTemp == cReply)
		{
			cHome.showCreateMessage(cAuthor.getText(), cTitle.getText());
		}
		else if (cTemp == cDelete)
		{
			// A new position of -1 asks the server to delete this message.
			cParent.sendSetMessage(this, -1);
		}
		else
		{
			//Elemente neu anordnen
			add(labelEmpty, 0, 0);
			// Adding existing children again moves them back to their constructor coordinates in
			// the same order.
			add(imageReplyUp, 10, 10);
			add(imageDeleteUp, 120, 10);
			add(cAuthor, iWidth - 10 - 280 + 0, 10);
			add(cTitle, 210 + 20, 10);
			
			// Clearing first leaves cText as the only child of the scroll area.
			cIntern.clear();
			cIntern.add(cText);
			add(cIntern, 10, 60);

			// A click on an expanded message collapses it, and the group's setOut collapses all
			// the others as well.
			if (bOver)
			{
				bOver = false;
				scheduleResize();
						
				cParent.setOut();
			}
			else
			{
				bOver = true;
				scheduleResize();
						
				cParent.setOut();
				
				// cParent.setOut() also cleared this message's bOver, so it is set again here; the
				// timers run after this returns, so this one grows while the rest shrink.
				bOver = true;
			}
		}
	}

	public void onMouseOver(MouseOverEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
			
		if (cTemp == imageReplyUp)
		{
			// Puts the live button at the static image's coordinates (reply at 10,10, delete at
			// 120,10); onMouseOut reverses it.
			remove(imageReplyUp);
			add(cReply, 10, 10);
		}
		else if (cTemp == imageDeleteUp)
		{
			remove(imageDeleteUp);
			add(cDelete, 120, 10);
		}
	}

	public void onMouseOut(MouseOutEvent cEvent)
	{
		Object cTemp = cEvent.getSource();
			
		if (cTemp == cReply)
		{
			remove(cReply);
			add(imageReplyUp, 10, 10);
		}
		else if (cTemp == cDelete)
		{
			remove(cDelete);
			add(imageDeleteUp, 120, 10);
		}
	}
	
	/**
	 * The group calls this to collapse the message.
	 */
	public void setOut()
	{
		bOver = false;
		scheduleResize();
	}
	
	public void setHeight(int iHeight)
	{
		// Keeps the scroll area 65 px shorter than the panel, as in the constructor.
		cIntern.getElement().getStyle().setHeight((iHeight - 10 - 5 - 20 - 30) * 1.0, Unit.PX);
		this.iHeight = iHeight;
		getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
	}
		
	public void setWidth(int iWidth)
	{
		this.iWidth = iWidth;
		getElement().getStyle().setWidth(iWidth * 1.0, Unit.PX);
		cIntern.getElement().getStyle().setWidth((iWidth - 10 - 10) * 1.0, Unit.PX);
		// The author's width equals its x offset subtracted from the width, so it ends 10 px
		// before the right edge.
		cAuthor.getElement().getStyle().setWidth(iWidth*1.0 - 10.0 - 280.0, Unit.PX);
	}
	
	public void scheduleResize()
	{
		// Each tick moves at most one step and reschedules only if it changed the height, so the
		// chain stops at either bound.
		Timer t = new Timer() 
		{
		  public void run()
		  {
		  	boolean bChanged = false;
			
		  	if (!bOver && iHeight > iHEIGHT_MIN)
	  		{
	   			// The value is clamped so a 15 px step never goes below iHEIGHT_MIN; the scroll
	   			// area keeps its size during the animation.
	   			iHeight = Math.max(iHeight - iSIZECHANGEDOWN, iHEIGHT_MIN);
				getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
				labelEmpty.getElement().getStyle().setHeight(iHeight * 1.0 - 2.0, Unit.PX);
				bChanged = true;
			}
			else if (bOver && iHeight < iHEIGHT_MAX)
			{
				// The bound is checked before adding, so starting from 50 the steps land exactly
				// on 200.
				iHeight += iSIZECHANGEUP;
				getElement().getStyle().setHeight(iHeight * 1.0, Unit.PX);
			    labelEmpty.getElement().getStyle().setHeight(iHeight * 1.0 - 2.0, Unit.PX);
				bChanged = true;
			}
					
			if (bChanged)
			   scheduleResize();
		  }
		};
    		
    	// Each step waits 50 ms before it runs.
    	t.schedule(50);	
	}
		
	/**
	 * The overlay, not the panel, is what the group's drag controller picks up.
	 */
	public Label getLabel()
	{
		return labelEmpty;
	}
}
