/*
 * Shows one description at a time in a scrolling panel, with a row of language buttons above it
 * that switch between the available texts. Each language has four images in four parallel lists
 * (up, up with hover, down, down with hover), and asDescriptions holds its text at the same index.
 * One image per language is placed on panelIntern at x = 10 + 60 × index. Mouse over and mouse out
 * swap a slot between its plain and hover images. Clicking a hovered up image selects that
 * language: every slot goes back to up, the clicked one shows down-hover, and its text is
 * displayed. A "GetDescriptions" server reply clears the list and rebuilds it entry by entry
 * through addDescription.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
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
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.ArrayList;

/**
 * The RequestCallback implemented here turns each JSON reply into a full rebuild of the buttons
 * and texts.
 */
public class DescriptionPreview
extends ScrollPanel
implements RequestCallback, ClickHandler, MouseOverHandler, MouseOutHandler {
    
    /*-------------------------------------------------------------------------*/
    // Constants
    public final static int iSPACE_LEFT =  60;
    /**
     * Leaves a band above the framed text for the button row at y 10; the frame starts at y 40.
     */
    public final static int iSPACE_TOP  =  30;
    /**
     * Horizontal step between language buttons, so slot 2 sits at 10 + 60 × 2 = 130 px.
     */
    public final static int iWIDTH_BUTTON  =  60;
    public final static int iHEIGHT_BUTTON =  20;
    
    /*-------------------------------------------------------------------------*/
    // Description
    private HTML textDescription;
    
    // Languages
    private ArrayList<Image> aimageLanguagesUp;
    /**
     * These four lists and asDescriptions are kept the same length, with index i meaning the same
     * language in every one.
     */
    private ArrayList<Image> aimageLanguagesUpOver;
    private ArrayList<Image> aimageLanguagesDown;
    private ArrayList<Image> aimageLanguagesDownOver;
    
    // Descriptions
    private ArrayList<String> asDescriptions;
    
    // Internal Panel
    private AbsolutePanel panelIntern;
    
    // Border
    private AbsolutePanel panelBorder;
    
    /*-------------------------------------------------------------------------*/
    // Constructor
    public DescriptionPreview(  int iWidth, int iHeight    ) {
        // Style (Border, Background)
        this.getElement().getStyle().setBackgroundColor("#eeeeee");
        // The outer border is 0 px wide, so the visible frame is panelBorder.
        this.getElement().getStyle().setBorderColor( "#202020" );
        this.getElement().getStyle().setBorderWidth( 0.0, Style.Unit.PX );
        this.getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );
        
        // Internal Panel
        panelIntern = new AbsolutePanel();
        // panelIntern takes the full size, and the button slots and frame are placed in it at
        // absolute pixel positions.
        panelIntern.getElement().getStyle().setWidth( iWidth, Style.Unit.PX );
        panelIntern.getElement().getStyle().setHeight( iHeight, Style.Unit.PX );
        
        // Border
        panelBorder = new AbsolutePanel();
        // These sizes last only until the setSize call at the end of the constructor, which
        // replaces them with width - 20 and height - 50.
        panelBorder.getElement().getStyle().setWidth( iWidth - 4, Style.Unit.PX );
        panelBorder.getElement().getStyle().setHeight( iHeight - 3 - iSPACE_TOP, Style.Unit.PX );
        panelBorder.getElement().getStyle().setBorderColor( "#202020" );
        panelBorder.getElement().getStyle().setBorderWidth( 1.0, Style.Unit.PX );
        panelBorder.getElement().getStyle().setBorderStyle( Style.BorderStyle.SOLID );
        
        // Description
        textDescription = new HTML();
        // Size and colour of the description text shown inside the frame.
        textDescription.getElement().getStyle().setFontSize( 14.0, Style.Unit.PX );
        textDescription.getElement().getStyle().setColor("#000000");
        
        // Add Description
        panelIntern.add(panelBorder, iSPACE_LEFT - 50, iSPACE_TOP + 10);
        // Text starts one pixel inside the frame at (11, 41), just past the frame's 1 px border at
        // (10, 40).
        panelIntern.add(textDescription, iSPACE_LEFT - 49, iSPACE_TOP + 11);
        
        // Initialise Languages
        aimageLanguagesUp       = new ArrayList<Image>();
        // The lists start empty, so the clearDescriptions call below has no images to remove.
        aimageLanguagesUpOver   = new ArrayList<Image>();
        aimageLanguagesDown     = new ArrayList<Image>();
        aimageLanguagesDownOver = new ArrayList<Image>();
        asDescriptions          = new ArrayList<String>();
        
        // Add Panel
        add(panelIntern);
        
        // Clear
        clearDescriptions();
        
        // Set Size
        setSize(iWidth, iHeight);
    }
    
    /*-------------------------------------------------------------------------*/
    // Main Work
    
    public void clearDescriptions() {
        // Remove Text
        textDescription.setText("");
        
        // Remove Images
        for (int i = 0; i < aimageLanguagesUp.size(); i++) {
            // Any one of a slot's four images may be the one on the panel, so all four are
            // removed; removing an image that is not on the panel has no effect.
            panelIntern.remove( aimageLanguagesUp.get(i) );
            panelIntern.remove( aimageLanguagesUpOver.get(i) );
            panelIntern.remove( aimageLanguagesDown.get(i) );
            panelIntern.remove( aimageLanguagesDownOver.get(i) );
        }
        
        // Clear Arrays
        aimageLanguagesUp.clear();
        // The image lists are emptied only after the loop, because the loop reads them by index.
        aimageLanguagesUpOver.clear();
        aimageLanguagesDown.clear();
        aimageLanguagesDownOver.clear();
        // Emptying the list also makes the next addDescription treat its entry as the first and
        // show it.
        asDescriptions.clear();
    }
    
    
    /**
     * Appends one language slot; with sLanguage "EN" the plain image URL ends in
     * "GetImage?TSENUp.PNG". Plain images get mouse-over, the up-hover image gets click and
     * mouse-out, and the down-hover image gets only mouse-out, so clicking the language already
     * selected does nothing.
     */
    public void addDescription(String sText, String sLanguage) {
        // Add Images
        aimageLanguagesUp.add( new Image( GWT.getHostPageBaseURL() + "GetImage?TS" + sLanguage + "Up.PNG" ) );  aimageLanguagesUp.get( aimageLanguagesUp.size() - 1 ).addMouseOverHandler(this);
        // Only this variant can be clicked, so a language is selected by hovering its up image and
        // then clicking.
        aimageLanguagesUpOver.add( new Image( GWT.getHostPageBaseURL() + "GetImage?TS" + sLanguage + "UpOver.PNG" ) );  aimageLanguagesUpOver.get( aimageLanguagesUpOver.size() - 1 ).addClickHandler(this);  aimageLanguagesUpOver.get( aimageLanguagesUpOver.size() - 1).addMouseOutHandler(this);
        aimageLanguagesDown.add( new Image( GWT.getHostPageBaseURL() + "GetImage?TS" + sLanguage + "Down.PNG" ) );  aimageLanguagesDown.get( aimageLanguagesDown.size() - 1 ).addMouseOverHandler(this);
        // No click handler here: hovering and clicking the selected language leaves the view
        // unchanged.
        aimageLanguagesDownOver.add( new Image( GWT.getHostPageBaseURL() + "GetImage?TS" + sLanguage + "DownOver.PNG" ) );  aimageLanguagesDownOver.get( aimageLanguagesDownOver.size() - 1 ).addMouseOutHandler(this);
        
        // Add Description To Array
        asDescriptions.add(sText);
        
        // Draw
        panelIntern.add(aimageLanguagesUp.get( aimageLanguagesUp.size() - 1 ), 10 + iWIDTH_BUTTON * (aimageLanguagesUp.size() - 1 ), 10 );
        
        // First Description -> Update View
        if ( asDescriptions.size() == 1 ) {
            // The first entry is shown as selected: its up image is swapped for the down image at
            // slot 0 and its text is displayed.
            panelIntern.remove( aimageLanguagesUp.get( aimageLanguagesUp.size() - 1 ));
            panelIntern.add(aimageLanguagesDown.get( aimageLanguagesDown.size() - 1 ), 10 + iWIDTH_BUTTON * (aimageLanguagesDown.size() - 1 ), 10 );
            // The text goes into the panel as HTML; the reply handler sanitizes server text before
            // passing it here.
            textDescription.setHTML( asDescriptions.get( asDescriptions.size() - 1 ) );
        }
    }
    
    /**
     * Sets the outer size, the inner size and the frame; the frame is 20 px narrower and 50 px
     * shorter, so 300 × 200 gives a 280 × 150 frame.
     */
    public void setSize(int iWidth, int iHeight) {
        // This
        getElement().getStyle().setWidth( iWidth, Style.Unit.PX );
        getElement().getStyle().setHeight( iHeight, Style.Unit.PX );
        
        // Internal Panel
        panelIntern.getElement().getStyle().setWidth( iWidth, Style.Unit.PX );
        panelIntern.getElement().getStyle().setHeight( iHeight, Style.Unit.PX );
        
        // Border
        panelBorder.getElement().getStyle().setWidth( iWidth - 20, Style.Unit.PX );
        panelBorder.getElement().getStyle().setHeight( iHeight - 20 - 30, Style.Unit.PX );
    }
    
    
    /*-------------------------------------------------------------------------*/
    // Handling
    
    @Override
    public void onClick(ClickEvent cEvent) {
        // Only up-hover images have a click handler, so the source is always one of those.
        Object cTemp = cEvent.getSource();
        
        // Search For The Image
        for (int i = 0; i < aimageLanguagesUpOver.size(); i++) {
            if (cTemp == aimageLanguagesUpOver.get(i)) {
                // Update Pictures
                for (int c = 0; c < aimageLanguagesDown.size(); c++) {
                    // Every slot is reset to its up image; the clicked slot's up image is then
                    // removed again below.
                    panelIntern.remove( aimageLanguagesDown.get( c ) );
                    panelIntern.add(aimageLanguagesUp.get( c ), 10 + iWIDTH_BUTTON * c, 10 );
                }
                // Leaves the clicked slot showing down-hover, because the pointer is still over
                // it; the next mouse-out turns it into plain down.
                panelIntern.remove( aimageLanguagesUpOver.get( i ) );
                panelIntern.remove( aimageLanguagesUp.get( i ) );
                panelIntern.add(aimageLanguagesDownOver.get( i ), 10 + iWIDTH_BUTTON * i, 10 );
                
                // Update Description
                textDescription.setHTML( asDescriptions.get( i ) );
            }
        }
    }

    @Override
    public void onMouseOver(MouseOverEvent cEvent) {
        Object cTemp = cEvent.getSource();
        
        // Up Images
        for (int i = 0; i < aimageLanguagesUp.size(); i++) {
            // A plain up image is replaced by its hover image in the same slot position.
            if (cTemp == aimageLanguagesUp.get(i)) {
                panelIntern.remove( aimageLanguagesUp.get( i ) );
                panelIntern.add(aimageLanguagesUpOver.get( i ), 10 + iWIDTH_BUTTON * i, 10 );
            }
        }
        
        // Down Images
        for (int i = 0; i < aimageLanguagesDown.size(); i++) {
            // The selected language also gets its hover look, but that hover image is not
            // clickable.
            if (cTemp == aimageLanguagesDown.get(i)) {
                panelIntern.remove( aimageLanguagesDown.get( i ) );
                panelIntern.add(aimageLanguagesDownOver.get( i ), 10 + iWIDTH_BUTTON * i, 10 );
            }
        }
    }

    @Override
    public void onMouseOut(MouseOutEvent cEvent) {
        Object cTemp = cEvent.getSource();
        
        // Up Over Images
        for (int i = 0; i < aimageLanguagesUpOver.size(); i++) {
            // Leaving an up-hover image puts the plain up image back in the same slot.
            if (cTemp == aimageLanguagesUpOver.get(i)) {
                panelIntern.remove( aimageLanguagesUpOver.get( i ) );
                panelIntern.add(aimageLanguagesUp.get( i ), 10 + iWIDTH_BUTTON * i, 10 );
            }
        }

        // Down Over Images
        for (int i = 0; i < aimageLanguagesDownOver.size(); i++) {
            // Leaving the selected language restores its plain down image.
            if (cTemp == aimageLanguagesDownOver.get(i)) {
                panelIntern.remove( aimageLanguagesDownOver.get( i ) );
                panelIntern.add(aimageLanguagesDown.get( i ), 10 + iWIDTH_BUTTON * i, 10 );
            }
        }   
    }
    
    /*-------------------------------------------------------------------------*/
    // Interaction With The Server
    
    public void onError(Request cRequest, Throwable cException) {
        // A transport failure is reported with the request and the exception, and the current
        // descriptions stay as they are.
        Window.alert("Received Error in DescriptionPreview: \n" + cRequest.toString() + "\n" + cException.toString());
    }
    
    /**
     * A GetDescriptions reply holds a count "Descriptions" and keys DescriptionText0 and
     * DescriptionLanguage0 up to count minus one. Clearing first makes the reply replace the list,
     * and the emptied list makes entry 0 the chosen one.
     */
    public void onResponseReceived(Request cRequest, Response cResponse) {
        // Non-200 replies are reported and leave the shown descriptions untouched.
        if (cResponse.getStatusCode() != Response.SC_OK) {
            Window.alert("Received Error in DescriptionPreview: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
            return;
        }
        // Parse Into JSON Object
        JSONValue cTemp = JSONParser.parse(cResponse.getText());
        
        // Get Descriptions
        if (cTemp.isObject().get("Type").isString().stringValue().equals("GetDescriptions")) {
            // Clear
            clearDescriptions();
        
            // Amount
            int iDescriptions = (int)cTemp.isObject().get("Descriptions").isNumber().doubleValue();
            
            // Loop
            for (int i = 0; i < iDescriptions; i++) {
                // Sanitizing comes before the marker replacement, so the "<br/>" and "&quot;"
                // added afterwards are not escaped; for example "a:-return-:b" becomes "a<br/>b".
                addDescription( SimpleHtmlSanitizer.sanitizeHtml( cTemp.isObject().get("DescriptionText" + i).isString().stringValue() ).asString().replaceAll(":-return-:", "<br/>").replaceAll(":-quote-:", "&quot;"),
                               cTemp.isObject().get("DescriptionLanguage" + i).isString().stringValue() );
            }
            
        // Error
        } else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
            // Shows the raw reply followed by the server's Errortype and Description.
            Window.alert("Received Error Message in DescriptionPreview: \n" + cResponse.getText() + cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
            
        // Invalid Message
        } else {
            // Any other Type is reported with the raw reply, and the list is not cleared.
            Window.alert("Received Unknown Message in DescriptionPreview: \n" + cResponse.getText());
        }
    }
}
