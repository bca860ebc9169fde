/*
 * Draws one link row with a name, an address, a rating image and a status light, and expands it
 * into a preview area on a click. Clicks on the open controls open the address in a new window,
 * and clicks on the open or details controls send link details through Home. A click anywhere else
 * toggles bOver, collapses the sibling rows through the LinkList parent and, when expanding, posts
 * the address to three endpoints whose replies go straight to the comment, description and image
 * preview widgets. scheduleResize runs a chain of 50 ms timers that change iHeight step by step.
 * Each step calls setDetails, which lays out the previews using the parent's preview settings.
 * Hovering swaps the static button images for push buttons.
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
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;

public class ListElement extends AbsolutePanel implements ClickHandler, MouseOverHandler, MouseOutHandler {

	/**
	 * Bounds for the resize timer: a growing row stops at 400, and a shrinking row stops once it
	 * is no longer above 50.
	 */
	public static final int 		iHEIGHT_MAX					=	400;
	public static final int 		iHEIGHT_MIN					= 	50;
	public static final int 		iWIDTH_BUTTON				= 	90;
	public static final int 		iHEIGHT_BUTTON				= 	30;
	public static final int			iWIDTH_TEXT					=	50;
	public static final int			iWIDTH_CHAR					=	15;
	public static final int 		iSPACE_LEFT 				= 	20;
	public static final int 		iSPACE_TOP  				= 	0;
	/**
	 * Previews sit 120 px from the top and are shown only while the row is taller than 180 px.
	 */
	public static final int			iHEIGHT_PREVIEW_SUB			=	120;
	public static final int			iHEIGHT_PREVIEW_MIN			=	180;
	/**
	 * Rows grow 5 px and shrink 15 px per 50 ms tick, so 50 to 400 takes 70 ticks, and shrinking
	 * from 400 steps 385, 370 and so on down to 40.
	 */
	public static final int 		iSIZECHANGEUP				=	5;
	public static final int 		iSIZECHANGEDOWN				=	15;

	private PushButton				buttonOpen;
	private PushButton				buttonDetails;
	private Label					labelName;
	private Label					labelAddress;
	
	private int						iHeight;
	private int						iWidth;
	
	/**
	 * True while the row should be expanded; the timer reads it on every tick, so changing it
	 * turns a running resize around.
	 */
	private boolean					bOver;
	
	private Comment					cComment;
	private ImagePreview			cImage;
	private DescriptionPreview		cDescriptions;
	
	private Home					cHome;
	private LinkList				cParent;
	
	private Image					imageOpenUp;
	private Image					imageOpenDownOver;
	private Image					imageOpenUpOver;
	private Image					imageDetailsUp;
	private Image					imageDetailsDownOver;
	private Image					imageDetailsUpOver;
	
	private Label					labelEmpty;

	private Image					imageStatusOff;
	private Image					imageStatusOn;
	private Image					imageRating;
	
	public ListElement(Home cHome,
					   LinkList cParent,
					   int iWidth,
					   int iHeight,
					   String sAddress,
					   String sName,
					   float	fRating,
					   boolean	bStatus) {
		
		this.iHeight 	= 	iHeight;
		this.iWidth		=	iWidth;
		this.cHome		=	cHome;
		this.cParent	=	cParent;
		bOver			= 	false;
		
		// Only the static images get mouse-over handlers and only the push buttons get mouse-out
		// handlers, which together form the hover swap in onMouseOver and onMouseOut.
		imageOpenUp			=	new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenUp.PNG");
		imageOpenUp.addMouseOverHandler(this);
		imageOpenUpOver		=	new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenUpOver.PNG");
		imageOpenDownOver	=	new Image(GWT.getHostPageBaseURL() + "GetImage?BOpenDownOver.PNG");
		
		imageDetailsUp			=	new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsUp.PNG");
		imageDetailsUp.addMouseOverHandler(this);
		imageDetailsUpOver		=	new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsUpOver.PNG");
		imageDetailsDownOver	=	new Image(GWT.getHostPageBaseURL() + "GetImage?BDetailsDownOver.PNG");

		getElement().getStyle().setWidth(			iWidth, 	Unit.PX);
		getElement().getStyle().setHeight(			iHeight,	Unit.PX);
		getElement().getStyle().setBackgroundColor("#eeeeee");
		getElement().getStyle().setBorderColor("#202020");
		getElement().getStyle().setBorderWidth(1.0, Unit.PX);
		getElement().getStyle().setBorderStyle(BorderStyle.SOLID);
 
		buttonOpen				=	new PushButton(imageOpenUpOver, imageOpenDownOver);
		buttonOpen.addClickHandler(this);

		buttonDetails			=	new PushButton(imageDetailsUpOver, imageDetailsDownOver);
		buttonDetails.addClickHandler(this);

		labelName				=	new Label(sName);
		labelName.getElement().getStyle().setColor("#000000");
		labelName.addClickHandler(this);
		
		labelAddress			=	new Label(sAddress);
		labelAddress.getElement().getStyle().setColor("#000000");
		labelAddress.addClickHandler(this);

		imageRating				=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		
		imageStatusOff			=	new Image(GWT.getHostPageBaseURL() + "GetImage?LightOff.PNG");
		imageStatusOn			=	new Image(GWT.getHostPageBaseURL() + "GetImage?LightOn.PNG");

		// Added first at 0,0 and sized to the whole row, so a click on the background lands on it
		// and reaches the expand/collapse branch of onClick.
		labelEmpty				=	new Label("");
		labelEmpty.addClickHandler(this);

		labelEmpty.getElement().getStyle().setWidth(		iWidth, Unit.PX);
		labelEmpty.getElement().getStyle().setHeight(		iHeight, Unit.PX);
		buttonOpen.getElement().getStyle().setWidth( 		90.0, Unit.PX);
		buttonOpen.getElement().getStyle().setHeight( 		30.0, Unit.PX);
		buttonOpen.getElement().getStyle().setFontSize(		18.0, Unit.PX);
		buttonOpen.addMouseOutHandler(this);
		buttonDetails.getElement().getStyle().setWidth( 	90.0, Unit.PX);
		buttonDetails.getElement().getStyle().setHeight( 	30.0, Unit.PX);
		buttonDetails.getElement().getStyle().setFontSize( 	18.0, Unit.PX);
		buttonDetails.addMouseOutHandler(this);
		labelName.getElement().getStyle().setHeight( 		24.0, Unit.PX);
		labelName.getElement().getStyle().setFontSize(		24.0, Unit.PX);
		labelName.getElement().getStyle().setVerticalAlign(	15.0, Unit.PX);
		labelName.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		labelAddress.getElement().getStyle().setWidth(		50.0, Unit.PX);
		labelAddress.getElement().getStyle().setHeight(		14.0, Unit.PX);
		labelAddress.getElement().getStyle().setFontSize(	14.0, Unit.PX);
		
		// Previews start at a third of the width; setDetails gives them their real size before
		// they are attached.
		cComment		=	new Comment(cHome, iWidth / 3, iHeight);
		cDescriptions	= 	new DescriptionPreview(iWidth / 3, iHeight);
		cImage			=	new ImagePreview(cHome, iWidth / 3, iHeight);
		
		add(labelEmpty, 0, 0);
		add(imageOpenUp, 10, 60);
		add(imageDetailsUp, 120, 60);
		add(labelName, 150, 10);
		add(labelAddress, 230, 60);
		add(imageRating, 40, 12);
		
		// Zeros give "Created today", highlight 0 (black) and a status age of 0 seconds.
		reset(sAddress, sName, fRating, bStatus, 0, 0, 0, 0);
		
	}
	
	public void reset(String sAddress, String sName, float fRating,
					  boolean bStatus, int iHighlight, long iLastChecked, int iRatings, long iCreated) {
	
		labelAddress.setText(sAddress);
		labelName.setText(sName);
		if (iCreated == 0) {
			
			labelName.setTitle("Created today");
			
		} else {
			
			labelName.setTitle("Created " + iCreated + " Days ago");
			
		}
		
		// The old rating image is detached before a new one replaces it, so only one stays
		// attached; ratings step by 0.5, e.g. 3.7 picks Rating35, and values below 0.5 or NaN fall
		// through to Rating00.
		remove(imageRating);
		if 		(fRating >= 5.0f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating50.PNG");
		}else if	(fRating >= 4.5f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating45.PNG");
		}	else if	(fRating >= 4.0f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating40.PNG");
		}	else if	(fRating >= 3.5f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating35.PNG");
		}	else if	(fRating >= 3.0f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating30.PNG");
		}	else if	(fRating >= 2.5f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating25.PNG");
		}	else if	(fRating >= 2.0f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating20.PNG");
		}	else if	(fRating >= 1.5f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating15.PNG");
		}	else if	(fRating >= 1.0f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating10.PNG");
		}	else if	(fRating >= 0.5f) {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating05.PNG");
		}	else {
			imageRating	=	new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
		}
		imageRating.setTitle("" + fRating + " after " + iRatings + " Ratings");
		add(imageRating, 40, 12);
		
		// The opposite light is detached first, so only the light matching bStatus stays attached
		// at 10,15.
		if (bStatus) {
			remove(imageStatusOff);
			add(imageStatusOn, 10, 15);
			imageStatusOn.setTitle("Last Statuscheck was " + iLastChecked + " Seconds ago");
		} else {
			remove(imageStatusOn);
			add(imageStatusOff, 10, 15);
			imageStatusOff.setTitle("Last Statuscheck was " + iLastChecked + " Seconds ago");
		}
		
		// Highlight 1 and 2 pick their own name colours; every other value resets the colour to
		// black.
		switch (iHighlight) {
		case	1	:
			labelName.getElement().getStyle().setColor("#608060");
			break;
		case	2	:
			labelName.getElement().getStyle().setColor("#b07030");
			break;
		default		:
			labelName.getElement().getStyle().setColor("#000000");
			break;
		}
 
	}
	
	/**
	 * The iWidth and iHeight fields take the new size too, so setDetails and the resize timer
	 * work from the size shown.
	 */
	public void setSize(int iWidth, int iHeight){
		
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		getElement().getStyle().setWidth(			iWidth,	Unit.PX);
		getElement().getStyle().setHeight(			iHeight, 			Unit.PX);
		
		labelEmpty.getElement().getStyle().setWidth(		iWidth, Unit.PX);
		labelEmpty.getElement().getStyle().setHeight(		iHeight, Unit.PX);
		
		cComment.setSize(iWidth / 3, iHeight);
		cDescriptions.setSize(iWidth / 3, iHeight);
		cImage.setSize(iWidth / 3, iHeight);
		
	}
	
	@Override
	public void onClick(ClickEvent event) {
		
		Object cTemp	=	event.getSource();
		if (cTemp	==	buttonOpen) {
			
			Window.open("http://" + labelAddress.getText(), labelName.getText(), "");
			
			cHome.sendLinkDetails(labelAddress.getText(), false);
			
		} else if (cTemp	==	buttonDetails) {
			
			// The details button and the name label pass true instead, and they open no window.
			cHome.sendLinkDetails(labelAddress.getText(), true);
						
		} else if (cTemp == labelName) {

			cHome.sendLinkDetails(labelAddress.getText(), true);
			
		} else if (cTemp == labelAddress) {

			Window.open("http://" + labelAddress.getText(), labelName.getText(), "");
			
			cHome.sendLinkDetails(labelAddress.getText(), false);
			
		} else 	if (bOver) {
			
			bOver	=	false;
			scheduleResize();
			cParent.setOut();
			
		} else {
			
			bOver	=	true;
			scheduleResize();
			cParent.setOut();

			// setOut() on the parent collapses every element, including this one
			bOver	=	true;
			// Each request posts the address text as its body, and the preview widgets act as the
			// callbacks that receive the replies.
			sendComments();
			sendDescriptions();
			sendImages();
			
			
		}

	}

	/**
	 * The push button takes the image's place at the same position; onMouseOut swaps it back when
	 * the pointer leaves.
	 */
	public void onMouseOver(MouseOverEvent cEvent) {
		
		Object cTemp	=	cEvent.getSource();
		if (cTemp		==	imageOpenUp) {
			
			remove(imageOpenUp);
			add(buttonOpen, 10, 60);
			
		} else if (cTemp	==	imageDetailsUp) {
			
			remove(imageDetailsUp);
			add(buttonDetails, 120, 60);
						
		}
		
	}

	public void onMouseOut(MouseOutEvent cEvent) {
		
		Object cTemp	=	cEvent.getSource();
		if (cTemp	==	buttonOpen) {
			
			remove(buttonOpen);
			add(imageOpenUp, 10, 60);
			
		} else if (cTemp	==	buttonDetails) {
			
			remove(buttonDetails);
			add(imageDetailsUp, 120, 60);
						
		} 
		
	}	
	
	public void setOut() {
		
		bOver	=	false;
		scheduleResize();
		
	}

	/**
	 * Preview height is iHeight minus 125, e.g. 300 gives 175; this runs on every resize tick, so
	 * previews follow the growing height and disappear once it is 180 or less.
	 */
	public void setDetails() {
		
		if (iHeight > iHEIGHT_PREVIEW_MIN) {
			
			int		iElementHeight	=	iHeight - iHEIGHT_PREVIEW_SUB - iSIZECHANGEUP;
			int		iElementWidth	=	0;
			
			if (cParent.getPreviews() == 3) {
				
				
				// With 3 previews and a width of 560: (500 / 3) - 8 = 158, placed at x 10, 188 and
				// 366.
				iElementWidth		=	(iWidth - 30 - 30) / 3 - 8;
				cComment.setSize(iElementWidth, iElementHeight);
				cDescriptions.setSize(iElementWidth, iElementHeight);
				cImage.setSize(iElementWidth, iElementHeight);
				add(cComment, 		10, 	iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
				add(cDescriptions,	30 + iElementWidth,		iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
				add(cImage,			50 + iElementWidth * 2,	iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
				
			} else if (cParent.getPreviews() == 2) {
				
				// With 2 previews and a width of 560: 260 - 15 = 245 each, at x 10 and 275; the
				// preview left out is detached, and a combination not listed leaves the layout
				// unchanged.
				iElementWidth		=	(iWidth - 20 - 20) / 2 - 15;

				if (cParent.showComments() && cParent.showImage()) {
					cComment.setSize(iElementWidth, iElementHeight);
					cImage.setSize(iElementWidth, iElementHeight);
					add(cComment, 		10, 				iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					add(cImage,			30 + iElementWidth,	iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cDescriptions);
				} else if (cParent.showComments() && cParent.showDescription()) {
					cComment.setSize(iElementWidth, iElementHeight);
					cDescriptions.setSize(iElementWidth, iElementHeight);
					add(cComment, 			10, 				iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					add(cDescriptions,		30 + iElementWidth,	iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cImage);
				} else if (cParent.showDescription() && cParent.showImage()) {
					cDescriptions.setSize(iElementWidth, iElementHeight);
					cImage.setSize(iElementWidth, iElementHeight);
					add(cDescriptions, 		10, 				iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					add(cImage,				30 + iElementWidth,	iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cComment);
				}
				
			} else if (cParent.getPreviews() == 1) {
				
				// One preview spans the width minus 50, e.g. 510 for a width of 560; the other two
				// are detached.
				iElementWidth		=	iWidth - 10 - 10 - 30;
				
				if (cParent.showComments()) {
					cComment.setSize(iElementWidth, iElementHeight);
					add(cComment, 10, iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cImage);
					remove(cDescriptions);
				} else if (cParent.showDescription()) {
					cDescriptions.setSize(iElementWidth, iElementHeight);
					add(cDescriptions, 10, iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cImage);
					remove(cComment);
				} else if (cParent.showImage()) {
					cImage.setSize(iElementWidth, iElementHeight);
					add(cImage, 10, iSPACE_TOP + iHEIGHT_PREVIEW_SUB);
					remove(cDescriptions);
					remove(cComment);
				}
				
			} else {
				
				remove(cComment);
				remove(cDescriptions);
				remove(cImage);
				
			}
		} else {
			
			remove(cComment);
			remove(cDescriptions);
			remove(cImage);
			
		}

		
	}
	
	/**
	 * Each tick moves the height one step, refreshes the background label and the previews, and
	 * schedules the next tick only if the height changed, so the chain ends at a bound.
	 */
	public void scheduleResize() {
		
		// Grows or shrinks the element step by step until it reaches its target height
		Timer	t	=	new Timer() {
			
			public void run() {
				
				boolean bChanged	=	false;
				if (!bOver && iHeight > iHEIGHT_MIN) {
					iHeight -=	iSIZECHANGEDOWN;
					getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
					labelEmpty.getElement().getStyle().setWidth(	iWidth, Unit.PX);
					labelEmpty.getElement().getStyle().setHeight(	iHeight, Unit.PX);
					setDetails();
					bChanged =	true;
				} else if (bOver && iHeight < iHEIGHT_MAX) {
					iHeight +=	iSIZECHANGEUP;
					getElement().getStyle().setHeight(	iHeight, 			Unit.PX);
					labelEmpty.getElement().getStyle().setWidth(	iWidth, Unit.PX);
					labelEmpty.getElement().getStyle().setHeight(	iHeight, Unit.PX);
					setDetails();
					bChanged =	true;
				}
						
				if (bChanged) {
					
					scheduleResize();
					
				}
					
			}
			
		};
		
		t.schedule(50);
		
	}	
	
	public void sendComments() {
		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetComments");

		try {
			
			// Only synchronous send failures reach the catch; server replies and transport errors
			// go to the preview callback.
			builder.sendRequest(labelAddress.getText(), cComment);
			
		} catch (RequestException e) {

			Window.alert("Send Error in ListElement: \n" + e.toString());
			
		}

	}
	
	public void sendDescriptions() {
		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetDescriptions");

		try {
			
			builder.sendRequest(labelAddress.getText(), cDescriptions);
			
		} catch (RequestException e) {

			Window.alert("Send Error in ListElement: \n" + e.toString());
			
		}

	}
	
	public void sendImages() {
		
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "GetImages");

		try {
			
			builder.sendRequest(labelAddress.getText(), cImage);
			
		} catch (RequestException e) {

			Window.alert("Send Error in ListElement: \n" + e.toString());
			
		}

	}
}
