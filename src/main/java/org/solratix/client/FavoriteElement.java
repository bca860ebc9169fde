/*
 * Builds one fixed-size row of a favorites list as an absolutely positioned panel: an Open and a
 * Details control on the left, a bold name with a small address under it to their right, and a
 * bordered overlay label behind them that covers the whole row. Each control starts as a static
 * image. Hovering swaps the image for a PushButton at the same spot, and leaving swaps it back.
 * The one instance handles clicks, mouse-over and mouse-out, and tells widgets apart by event
 * source. Clicks open the address in a browser window or report it to Home through
 * sendLinkDetails. reset and the size setters let a caller reuse a row.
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
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;

//------------------------------------------------------------------------
public class FavoriteElement extends AbsolutePanel implements
    ClickHandler, MouseOverHandler, MouseOutHandler
{
	/**
	 * Layout constants in pixels. With iSPACE_LEFT/2 = 10 as the margin, Open sits at x=10,
	 * Details at 10+90+20 = 120, and name and address at 10+180+40 = 230.
	 */
	public static final int iWIDTH_BUTTON = 90;
	public static final int iHEIGHT_BUTTON = 30;
	public static final int iWIDTH_BUTTON_SMALL = 50;
	public static final int iWIDTH_TEXT = 50;
    public static final int iSPACE_LEFT = 20;
    public static final int iSPACE_TOP = 20;
	public static final int iSPACE_RIGHT = 70;
	
	/**
	 * Each button is a child of the panel only while the pointer is over its control; otherwise
	 * its Up image holds the slot.
	 */
	private PushButton buttonOpen;
	private PushButton buttonDetails;
	
	private Label labelName;
	private Label labelAddress;
	
	private Image imageOpenUp;
	private Image imageOpenDownOver;
	private Image imageOpenUpOver;
	
	private Image imageDetailsUp;
	private Image imageDetailsDownOver;
	private Image imageDetailsUpOver;

	/**
	 * Full-size bordered label added first, so every other widget stacks above it. It supplies the
	 * row's visible border, since the panel's own border width is 0.
	 */
	private Label labelEmpty;
	
/**
 * Receives every link report triggered from this row.
 */
private Home cHome;
private FavoriteGroup cParent;

//------------------------------------------------------------------------
public FavoriteElement( Home cHomeVar, FavoriteGroup cParentVar, int iWidth, int iHeight, String sAddress, String sName,
  float fRating, boolean bStatus, int iHighlight )
{
	cHome = cHomeVar;
	cParent = cParentVar;
	
	// Outer size comes straight from the caller; setSize and setWidth later change it together
	// with the overlay.
	getElement().getStyle().setWidth( iWidth, Unit.PX );
	getElement().getStyle().setHeight( iHeight, Unit.PX );
	getElement().getStyle().setBackgroundColor( "#eeeeee" );
	getElement().getStyle().setBorderColor( "#202020" );
	getElement().getStyle().setBorderWidth( 0, Unit.PX );
	getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );

	imageOpenUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BOpenUp.PNG" );
	// Only the Up images listen for mouse-over and only the buttons listen for mouse-out, so the
	// pair forms a two-state toggle per slot.
	imageOpenUp.addMouseOverHandler( this );
	
	imageOpenUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BOpenUpOver.PNG" );
	imageOpenDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BOpenDownOver.PNG" );

	imageDetailsUp = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsUp.PNG" );
	imageDetailsUp.addMouseOverHandler( this );
	
	imageDetailsUpOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsUpOver.PNG" );
	imageDetailsDownOver = new Image( GWT.getHostPageBaseURL() + "GetImage?BDetailsDownOver.PNG" );
	
	// The button's resting face is the Over image, because the button exists only while the
	// pointer is already over it.
	buttonOpen = new PushButton( imageOpenUpOver, imageOpenDownOver );
	buttonOpen.addClickHandler( this );
	buttonOpen.addMouseOutHandler( this );
	
	buttonDetails = new PushButton( imageDetailsUpOver, imageDetailsDownOver );
	buttonDetails.addClickHandler( this );
	buttonDetails.addMouseOutHandler( this );
	
	labelName = new Label( sName );
	labelName.getElement().getStyle().setColor( "#000000" );
	labelName.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
	labelName.addClickHandler( this );
	
	labelAddress = new Label( sAddress );
	labelAddress.getElement().getStyle().setColor( "#000000" );
	labelAddress.addClickHandler( this );

	// The literals 90 and 30 equal iWIDTH_BUTTON and iHEIGHT_BUTTON, so each button fills exactly
	// the slot of the image it replaces.
	buttonOpen.getElement().getStyle().setWidth( 90, Unit.PX );
	buttonOpen.getElement().getStyle().setHeight( 30, Unit.PX );
	buttonOpen.getElement().getStyle().setFontSize( 18, Unit.PX );

	buttonDetails.getElement().getStyle().setWidth( 90, Unit.PX );
	buttonDetails.getElement().getStyle().setHeight( 30, Unit.PX );
	buttonDetails.getElement().getStyle().setFontSize( 18, Unit.PX );

	// The width subtracts both button slots and their spacing. For a 600px row, 600 - 90*2 - 20*2
	// gives 380px.
	labelName.getElement().getStyle().setWidth( iWidth - iWIDTH_BUTTON*2 - iSPACE_LEFT*2, Unit.PX );
	labelName.getElement().getStyle().setHeight( 18, Unit.PX );
	labelName.getElement().getStyle().setFontSize( 18, Unit.PX );
	labelName.getElement().getStyle().setVerticalAlign( 15, Unit.PX );

	labelAddress.getElement().getStyle().setWidth( iWIDTH_BUTTON_SMALL, Unit.PX );
	labelAddress.getElement().getStyle().setHeight( 10, Unit.PX );
	labelAddress.getElement().getStyle().setFontSize( 10, Unit.PX );

	labelEmpty = new Label( "" );
	// The 2px reduction offsets the 1px border on each side, so that under default content-box
	// sizing the overlay's outer box equals the panel size.
	labelEmpty.getElement().getStyle().setWidth( iWidth - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setHeight( iHeight - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setBackgroundColor( "#00000000" );
	labelEmpty.getElement().getStyle().setBorderColor( "#202020" );
	labelEmpty.getElement().getStyle().setBorderWidth( 1, Unit.PX );
	labelEmpty.getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );
	labelEmpty.addClickHandler( this );

	// Insertion order sets stacking. The overlay goes first so it stays at the back, and the
	// address is placed 20px below the name (y = 10+20 = 30).
	add( labelEmpty, 0, 0 );
	add( imageOpenUp, iSPACE_LEFT/2, iSPACE_TOP/2 );
	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_TOP/2 );
	add( labelName, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_TOP/2 );
	add( labelAddress, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_TOP/2+20 );
	
	// reset writes the texts and the highlight colour; of its inputs it reads only the address,
	// name and highlight.
	reset( sAddress, sName, fRating, bStatus, iHighlight );
}

//------------------------------------------------------------------------
public void reset( String sAddress, String sName, float fRating, boolean bStatus, int iHighlight )
{
	// The row can be reused for another entry, since both texts are overwritten and the colour is
	// set again.
	labelAddress.setText( sAddress );
	
	labelName.setText( sName );
	
	// 1 and 2 pick two distinct name colours. Any other value, including 0, resets the colour to
	// black, which clears a highlight left from an earlier call.
	switch( iHighlight )
	{
	case 1:
		labelName.getElement().getStyle().setColor( "#608060" );
		break;
	case 2:
		labelName.getElement().getStyle().setColor( "#b07030" );
		break;
	default:
		labelName.getElement().getStyle().setColor( "#000000" );
		break;
	}
}

//------------------------------------------------------------------------
public void setSize( int iWidth, int iHeight )
{
	// Only the panel and the overlay are resized; child positions and the name label's width keep
	// the values set in the constructor.
	getElement().getStyle().setWidth( iWidth, Unit.PX );
	getElement().getStyle().setHeight( iHeight, Unit.PX );

	labelEmpty.getElement().getStyle().setWidth( iWidth - 2, Unit.PX );
	labelEmpty.getElement().getStyle().setHeight( iHeight - 2, Unit.PX );
}

//------------------------------------------------------------------------
public void setWidth( int iWidth )
{
	getElement().getStyle().setWidth( iWidth, Unit.PX );

	// Keeps the overlay 2px narrower than the panel, matching the constructor's border offset.
	labelEmpty.getElement().getStyle().setWidth( iWidth-2, Unit.PX );
}

//------------------------------------------------------------------------
public Label getLabel()
{
	// Returns the overlay, not a text label.
	return labelEmpty;
}

//------------------------------------------------------------------------
public void onClick( ClickEvent cEvent )
{
    // Handlers are shared, so the branch is chosen by comparing the source against the widgets by
    // identity.
    Object cTemp = cEvent.getSource();
     
    if( cTemp == buttonOpen || cTemp == labelAddress )
    {
    	Window.open( "http://" + labelAddress.getText(), labelName.getText(), "" );

    	// After opening, the address is reported with false. The Details and name branches report
    	// it with true.
    	cHome.sendLinkDetails( labelAddress.getText(), false );
    }
    else if( cTemp == buttonDetails )
	{
    	cHome.sendLinkDetails( labelAddress.getText(), true );
	}
    else if( cTemp == labelName )
   	{
       	cHome.sendLinkDetails( labelAddress.getText(), true );
   	}
    else if( cTemp == labelEmpty )
    {
    	// Re-adding detaches and appends each widget again, rebuilding the stacking order with the
    	// overlay at the back and the controls in their Up-image state.
    	add( labelEmpty, 0, 0 );
    	add( imageOpenUp, iSPACE_LEFT/2, iSPACE_TOP/2 );
    	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_TOP/2 );
    	add( labelName, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_TOP/2 );
    	add( labelAddress, iSPACE_LEFT/2+iWIDTH_BUTTON*2+iSPACE_LEFT*2, iSPACE_TOP/2+20 );
    }
}

//------------------------------------------------------------------------
public void onMouseOver( MouseOverEvent cEvent )
{
    // Replaces the hovered Up image with its button at the same coordinates, so the button appears
    // where the image was.
    Object cTemp = cEvent.getSource();
    
    if( cTemp == imageOpenUp )
    {
    	remove( imageOpenUp );
    	add( buttonOpen, iSPACE_LEFT/2, iSPACE_TOP/2 );
	}
    else if( cTemp == imageDetailsUp )
    {
    	remove( imageDetailsUp );
    	add( buttonDetails, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_TOP/2 );
	}
}

//------------------------------------------------------------------------
public void onMouseOut( MouseOutEvent cEvent )
{
    // Reverses onMouseOver for whichever button the pointer left, putting the Up image back in
    // that slot.
    Object cTemp = cEvent.getSource();
    
    if( cTemp == buttonOpen )
    {
    	remove( buttonOpen );
    	add( imageOpenUp, iSPACE_LEFT/2, iSPACE_TOP/2 );
	}
    else if( cTemp == buttonDetails )
    {
    	remove( buttonDetails );
    	add( imageDetailsUp, iSPACE_LEFT/2+iWIDTH_BUTTON+iSPACE_LEFT, iSPACE_TOP/2 );
	}
}

//------------------------------------------------------------------------
public String getAddress()
{
	// Reads the label, so the result reflects the latest reset or constructor value.
	return( labelAddress.getText() );
}

}//FavoriteElement
