/*
 * Builds one fixed-size row of a friends list as an absolutely positioned panel: a large bold name
 * on the left, then a Details control and a Contact control, over a bordered overlay label
 * covering the row. Both controls start as static images that turn into PushButtons while hovered
 * and back when the pointer leaves. For a guest, setGuest puts a disabled contact image in the
 * Contact slot, which has no hover handler, so the message button cannot appear. Clicks go to
 * Home: the message button asks to create a message to the name, and Details or the name request
 * that user's details.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Unit;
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

//------------------------------------------------------------------------
public class FriendElement extends AbsolutePanel implements
    ClickHandler, MouseOverHandler, MouseOutHandler
{
	/**
	 * Pixel layout: margin iSPACE_LEFT/2 = 10 for x and y, with the name at x=10, Details at
	 * 10+90+20 = 120 and Contact at 10+180+40 = 230.
	 */
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_BUTTON_SMALL = 50;
    public static final int iSPACE_LEFT = 20;
	public static final int iSPACE_RIGHT = 70;
	
	/**
	 * Present in the panel only while the pointer is over the enabled contact image.
	 */
	private PushButton buttonMessage;
	private PushButton buttonDetails;
	
	private Label labelName;
	
	private Image imageDetailsUp;
	private Image imageDetailsUpOver;
	private Image imageDetailsDownOver;
	
	private Image imageContactUp;
	private Image imageContactUpOver;
	private Image imageContactDownOver;
	/**
	 * Shown in the Contact slot instead of imageContactUp when the row is a guest.
	 */
	private Image imageContactDisabled;

	private Label labelEmpty;
	
private Home cHome;
private FriendGroup cParent;

//------------------------------------------------------------------------
public FriendElement( Home cHomeVar, FriendGroup cParentVar, int iWidth, int iHeight,
  String sName, boolean bGuest, boolean bOn )
{	
	cHome = cHomeVar;
	cParent = cParentVar;
	
	// Outer box at the caller's size with no border; the overlay draws the border.
	getElement().getStyle().setWidth( iWidth, Unit.PX );
	getElement().getStyle().setHeight( iHeight, Unit.PX );
	getElement().getStyle().setBackgroundColor( "#eeeeee" );
	getElement().getStyle().setBorderColor( "#202020" );
	getElement().getStyle().setBorderWidth( 0, Unit.PX );
	getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );

	imageDetailsUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsUp.PNG" );
	imageDetailsUp.addMouseOverHandler( this );
	
	imageDetailsUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsUpOver.PNG" );
	imageDetailsDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsDownOver.PNG" );

	imageContactUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BContactUp.PNG" );
	imageContactUp.addMouseOverHandler( this );
	
	imageContactUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BContactUpOver.PNG" );
	imageContactDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BContactDownOver.PNG" );
	
	imageContactDisabled = new Image( GWT.getHostPageBaseURL() + "GetImage?BContactDisabled.PNG" );
	
	// The button's faces are the Over images, since it replaces the Up image only while hovered.
	buttonMessage = new PushButton( imageContactUpOver, imageContactDownOver );
	buttonMessage.addClickHandler( this );
	buttonMessage.addMouseOutHandler( this );
	
	buttonDetails = new PushButton( imageDetailsUpOver, imageDetailsDownOver );
	buttonDetails.addClickHandler( this );
	buttonDetails.addMouseOutHandler( this );
	
	labelName = new Label( sName );
	labelName.getElement().getStyle().setColor( "#000000" );
	labelName.addClickHandler( this );

	buttonMessage.getElement().getStyle().setWidth( 90, Unit.PX );
	buttonMessage.getElement().getStyle().setHeight( 30, Unit.PX );
	buttonMessage.getElement().getStyle().setFontSize( 18, Unit.PX );

	buttonDetails.getElement().getStyle().setWidth( 90, Unit.PX );
	buttonDetails.getElement().getStyle().setHeight( 30, Unit.PX );
	buttonDetails.getElement().getStyle().setFontSize( 18, Unit.PX );

	// Unlike the favorites row, the name gets no width, so its width follows its text.
	labelName.getElement().getStyle().setHeight( 24, Unit.PX );
	labelName.getElement().getStyle().setFontSize( 24, Unit.PX );
	labelName.getElement().getStyle().setVerticalAlign( 15, Unit.PX );
	labelName.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);

	labelEmpty = new Label( "" );
	// With a 1px border on each side, iWidth - 2 makes the overlay's outer box match the panel
	// under default content-box sizing.
	labelEmpty.getElement().getStyle().setWidth( iWidth - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setHeight( iHeight - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setBackgroundColor( "#00000000" );
	labelEmpty.getElement().getStyle().setBorderColor( "#202020" );
	labelEmpty.getElement().getStyle().setBorderWidth( 1, Unit.PX );
	labelEmpty.getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );
	labelEmpty.addClickHandler( this );

	// The overlay is added first to stay at the back. All controls share y = iSPACE_LEFT/2 = 10.
	add( labelEmpty, 0, 0 );
	add( imageContactUp, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_LEFT/2 );
	add( labelName, iSPACE_LEFT/2, iSPACE_LEFT/2 );
	
	// reset runs before setGuest, and setGuest relies on imageContactUp already being a child so a
	// guest can have it removed.
	reset( sName, bOn );
	
	setGuest( bGuest );
}

//------------------------------------------------------------------------
public void reset( String sName, boolean bOn )
{
	// The name text is always replaced, but the colour is set only when bOn is true; with false,
	// any earlier colour stays.
	labelName.setText( sName );

	if( bOn )
	{
		labelName.getElement().getStyle().setColor( "#000000" );
	}
}

//------------------------------------------------------------------------
public void setGuest( boolean bGuest )
{
	// Both the image and the button are removed, because either may fill the Contact slot
	// depending on hover. Removing a widget that is not a child does nothing.
	if( bGuest )
	{
		remove( imageContactUp );
		remove( buttonMessage );

		add( imageContactDisabled, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
	}
	else
	{
		// Also runs from the constructor for non-guests, where the disabled image and button are
		// not yet children, so only the add has an effect.
		remove( imageContactDisabled );
		remove( buttonMessage );

		add( imageContactUp, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
	}
}

//------------------------------------------------------------------------
public Label getLabel()
{
	// Returns the overlay, not the name label.
	return labelEmpty;
}

//------------------------------------------------------------------------
public void onMouseOver( MouseOverEvent cEvent )
{
    // Only imageContactUp carries a mouse-over handler, so the disabled guest image never reaches
    // this method.
    Object cTemp = cEvent.getSource();
    
    if( cTemp == imageContactUp )
    {
    	remove( imageContactUp );
    	add( buttonMessage, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
	}
    else if( cTemp == imageDetailsUp )
    {
    	remove( imageDetailsUp );
    	add( buttonDetails, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_LEFT/2 );
	}
}

//------------------------------------------------------------------------
public void onMouseOut( MouseOutEvent cEvent )
{
    // Puts the enabled contact image back even if setGuest(true) ran while the button was shown.
    Object cTemp = cEvent.getSource();
    
    if( cTemp == buttonMessage )
    {
    	remove( buttonMessage );
    	add( imageContactUp, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
	}
    else if( cTemp == buttonDetails )
    {
    	remove( buttonDetails );
    	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_LEFT/2 );
	}
}

//------------------------------------------------------------------------
public void setSize( int iWidth, int iHeight )
{
	// Only the panel and overlay change; child coordinates stay as placed.
	getElement().getStyle().setWidth( iWidth, Unit.PX );
	getElement().getStyle().setHeight( iHeight, Unit.PX );

	labelEmpty.getElement().getStyle().setWidth( iWidth - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setHeight( iHeight - 2, Unit.PX );
}

//------------------------------------------------------------------------
public void setWidth( int iWidth )
{
	getElement().getStyle().setWidth( iWidth, Unit.PX );

	labelEmpty.getElement().getStyle().setWidth( iWidth-2, Unit.PX );
}

//------------------------------------------------------------------------
public void onClick( ClickEvent cEvent )
{
    // The branch is chosen by comparing the event source against the widgets by identity.
    Object cTemp = cEvent.getSource();
     
    if( cTemp == buttonMessage )
    {
    	// Passes the displayed name as the recipient.
    	cHome.showCreateMessage( labelName.getText() );
    }
    else if( cTemp == buttonDetails )
	{
    	cHome.sendUserDetails( labelName.getText() );
	}
    else if( cTemp == labelName )
   	{	
       	cHome.sendUserDetails( labelName.getText() );
   	}
    else if( cTemp == labelEmpty )
    {
    	// Re-adding detaches and appends each widget again, restoring the stacking order with the
    	// overlay at the back.
    	// A guest keeps the disabled contact image, so the message button stays out of reach.
    	add( labelEmpty, 0, 0 );
    	add( imageContactDisabled.getParent() == this ? imageContactDisabled : imageContactUp, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_LEFT/2 );
    	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_LEFT/2 );
    	add( labelName, iSPACE_LEFT/2, iSPACE_LEFT/2 );
    }
}

//------------------------------------------------------------------------
public String getName()
{
	// Reads the label, so it reflects the latest reset or constructor value.
	return( labelName.getText() );
}

}//FriendElement
