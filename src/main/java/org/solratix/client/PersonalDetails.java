/*
 * Shows a user's profile page as an absolutely positioned panel: a name and language header, three
 * image buttons on the left, three tab images on the right that switch between a messages,
 * favorites and friends group, and a news strip at the bottom. reset fills the header and then
 * posts four requests. Three of them carry the shown name, and their replies, along with the
 * unregister reply, return to onResponseReceived, which dispatches on the JSON Type field. The
 * news and details replies go to other widgets. Hover effects swap one Image widget for another at
 * the same coordinates, and onMouseOver, onMouseOut and setView each remove the widget in a slot
 * before adding its replacement. iWidth is shared by all three methods and fixes the x position of
 * the tab column.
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
import com.google.gwt.user.client.ui.PushButton;

import java.util.ArrayList;

/**
* Diese Klasse stellt die Details und Gruppen zum Nutzer dar
*/
public class PersonalDetails extends AbsolutePanel implements ClickHandler,RequestCallback, MouseOverHandler,MouseOutHandler
{

    /********************************************************************************
    * ATTRIBUTES
    */

    // konstante Attribute fuer die Groesse der Darstellung

    public static final int iSPACE_LEFT = 180;     // Platz links fuer Groups
    /**
     * Room kept free for the tab column, which sits at x = iWidth - 10 - iSPACE_RIGHT. For
     * example, a width of 800 gives x = 610.
     */
    public static final int iSPACE_RIGHT = 180;    // Platz rechts fuer Buttons
    public static final int iSPACE_TOP = 40;       // Platz oben fuer Details
    public static final int iELEMENTS_MAX = 20;    // Maximale Anzahl der Elemente in den Gruppen
    public static final int iWIDTH_MIN = 400;      // Minimale Breite
    public static final int iWIDTH_SCROLL = 5;     // Breite der Klappleiste
    /**
     * Used as the bottom gap under the news strip, whose top is placed at height - 100 -
     * iHEIGHT_SCROLL.
     */
    public static final int iHEIGHT_SCROLL = 5;    // Hoehe der Klappleiste
    /**
     * Applied to all three PushButtons, so each hovered button covers a 160 x 30 area at the spot
     * of its Up image.
     */
    public static final int iWIDTH_BUTTON = 160;   // Breite der Buttons
    public static final int iHEIGHT_BUTTON = 30;   // Hoehe der Buttons
    public static final int iWIDTH_CHECKBOX = 90;  // Breite der Elemente in den Gruppen
    public static final int iHEIGHT_CHECKBOX = 30; // Hoehe der Elemente in den Gruppen
    public static final int iHEIGHT_MIN = 100;     // Minimale Hoehe

    // konstante Attribute fuer die Art der Ansicht

    public static final int iVIEW_FRIENDS = 4;         // Freunde anzeigen
    /**
     * The view codes are single bits (friends 4, favorites 2, messages 1), but setView tests them
     * with a switch on equality, so only one of these exact values selects a view and a combined
     * value such as 3 matches no case.
     */
    public static final int iVIEW_FAVORITES = 2;       // Favoriten anzeigen
    public static final int iVIEW_MESSAGES = 1;        // Nachrichten anzeigen
    
    // konstante Attribute fuer mehrfaches Klicken auf Buttons

    public static final int iMAX_UNREGISTER = 4;
    
    // Gruppen-Elemente 
    
    private Label labelName;
    private Label labelLanguages;
    /**
     * All three groups are built once in the constructor. setView attaches only the group of the
     * current view and detaches the others, while the detached groups are still refilled by
     * onResponseReceived.
     */
    private FriendGroup panelFriends;          // verpackte Bedienelemente fuer Freunde
    private FavoriteGroup panelFavorites;      // verpackte Bedienelemente fuer Favoriten
    private MessageGroup panelMessages;        // verpackte Bedienelemente fuer Nachrichten
    /**
     * Parent widget. It receives the GetDetails reply, opens the message editor and performs
     * logout after a successful unregister.
     */
    private Home cHome;   // Uebergeordnete Klasse

    // Buttons
    
    private PushButton buttonUnregister;
    /**
     * Each PushButton is in the panel only while the pointer is over its slot. At other times the
     * plain Up image of that action stands in the same place.
     */
    private PushButton buttonSendMessage;
    private PushButton buttonChangeDetails;
    /**
     * Each tab has four images: Up when unselected, Down when selected, and an Over variant of
     * each for the hovered state. Only the UpOver images have click handlers, so clicking the
     * selected tab's DownOver does nothing.
     */
    private Image imageShowFriendsUp;
    private Image imageShowFriendsUpOver;
    private Image imageShowFriendsDownOver;
    private Image imageShowFriendsDown;
    private Image imageShowFavoritesUp;
    private Image imageShowFavoritesUpOver;
    private Image imageShowFavoritesDownOver;
    private Image imageShowFavoritesDown;
    private Image imageShowMessagesUp;
    private Image imageShowMessagesUpOver;
    private Image imageShowMessagesDownOver;
    private Image imageShowMessagesDown;
    /**
     * The action slots show only their Up image in the panel. Their UpOver and DownOver images
     * serve as the normal and pressed faces of the matching PushButton.
     */
    private Image imageUnregisterUp;
    private Image imageUnregisterUpOver;
    private Image imageUnregisterDownOver;
    private Image imageSendMessageUp;
    private Image imageSendMessageUpOver;
    private Image imageSendMessageDownOver;
    private Image imageChangeDetailsUp;
    private Image imageChangeDetailsUpOver;
    private Image imageChangeDetailsDownOver;
    /**
     * News strip at the bottom of the panel. It is the callback for the GetNews request.
     */
    private NewLinks cNews;
    
    /**
     * Holds the code last passed to setView. setSize reads it to rebuild the tab column after a
     * resize.
     */
    private int iView; // Art der Anzeige fuer die Gruppen
    /**
     * Counts clicks on the unregister button since the last reset. Reaching iMAX_UNREGISTER sends
     * the request.
     */
    private int iUnregister; // Counter fuer mehrfaches Klicken auf Unregister
    /**
     * Current panel width. Every tab x position in setView and in the hover handlers is derived
     * from it.
     */
    private int iWidth;
    
    
    /********************************************************************************
    * CONSTRUCTOR
    */

    /**
    * Konstruktor fuer den Container, komponiert alle Controls
    * @param cHomeTemp uebergeordnetes Home-Widget
    * @param iWidthTemp Breite der Gruppe
    * @param iHeightTemp Hoehe der Gruppe
    * @param iViewTemp Art der Anzeige fuer die Gruppe
    */
    public PersonalDetails(Home cHomeTemp, int iWidthTemp, int iHeightTemp, int iViewTemp)
    {
        // Attribute
        
        cHome = cHomeTemp;
        iWidth = iWidthTemp;
        // The unregister counter starts at zero here, and reset sets it back to zero for each user
        // shown.
        iUnregister = 0;
        
        // Container Groesse
        
        getElement().getStyle().setWidth(iWidthTemp, Style.Unit.PX);
        getElement().getStyle().setHeight(iHeightTemp, Style.Unit.PX);
        getElement().getStyle().setBackgroundColor("#eeeeee");
        getElement().getStyle().setBorderColor("#202020");
        getElement().getStyle().setBorderWidth(0, Style.Unit.PX);
        getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

        // Images
        
        imageSendMessageUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageUp.PNG");
        // Only the Up image of an action listens for mouse over. Hovering it swaps in the
        // PushButton, whose mouse out handler later swaps the image back.
        imageSendMessageUp.addMouseOverHandler(this);
        imageSendMessageUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageUpOver.PNG");
        imageSendMessageDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBSendMessageDownOver.PNG");

        imageUnregisterUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUnregisterUp.PNG");
        imageUnregisterUp.addMouseOverHandler(this);
        imageUnregisterUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUnregisterUpOver.PNG");
        imageUnregisterDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBUnregisterDownOver.PNG");

        imageChangeDetailsUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBChangeDetailsUp.PNG");
        imageChangeDetailsUp.addMouseOverHandler(this);
        imageChangeDetailsUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBChangeDetailsUpOver.PNG");
        imageChangeDetailsDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBChangeDetailsDownOver.PNG");

        imageShowFriendsUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFriendsUp.PNG");
        // For a tab, the Up and Down images react to mouse over by switching to their Over
        // variants. Both Over variants react to mouse out by switching back, and only UpOver
        // reacts to a click, which selects the tab.
        imageShowFriendsUp.addMouseOverHandler(this);
        imageShowFriendsUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFriendsUpOver.PNG");
        imageShowFriendsUpOver.addMouseOutHandler(this);
        imageShowFriendsUpOver.addClickHandler(this);
        imageShowFriendsDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFriendsDownOver.PNG");
        imageShowFriendsDownOver.addMouseOutHandler(this);
        imageShowFriendsDown = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFriendsDown.PNG");
        imageShowFriendsDown.addMouseOverHandler(this);

        imageShowFavoritesUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFavoritesUp.PNG");
        imageShowFavoritesUp.addMouseOverHandler(this);
        imageShowFavoritesUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFavoritesUpOver.PNG");
        imageShowFavoritesUpOver.addMouseOutHandler(this);
        imageShowFavoritesUpOver.addClickHandler(this);
        imageShowFavoritesDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFavoritesDownOver.PNG");
        imageShowFavoritesDownOver.addMouseOutHandler(this);
        imageShowFavoritesDown = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowFavoritesDown.PNG");
        imageShowFavoritesDown.addMouseOverHandler(this);

        imageShowMessagesUp = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowMessagesUp.PNG");
        imageShowMessagesUp.addMouseOverHandler(this);
        imageShowMessagesUpOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowMessagesUpOver.PNG");
        imageShowMessagesUpOver.addMouseOutHandler(this);
        imageShowMessagesUpOver.addClickHandler(this);
        imageShowMessagesDownOver = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowMessagesDownOver.PNG");
        imageShowMessagesDownOver.addMouseOutHandler(this);
        imageShowMessagesDown = new Image(GWT.getHostPageBaseURL() + "GetImage?BBShowMessagesDown.PNG");
        imageShowMessagesDown.addMouseOverHandler(this);

        // Statische Texte

        labelName = new Label("User");   // Name des Nutzers
        labelName.getElement().getStyle().setHeight(32, Style.Unit.PX);
        labelName.getElement().getStyle().setFontSize(32, Style.Unit.PX);
        labelName.getElement().getStyle().setColor("#000000"); 
        labelName.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);
        labelLanguages = new Label("Languages");  // Liste der Sprachen
        labelLanguages.getElement().getStyle().setHeight(14, Style.Unit.PX);
        labelLanguages.getElement().getStyle().setFontSize(14, Style.Unit.PX);
        labelLanguages.getElement().getStyle().setColor("#000000"); 
        labelLanguages.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);

        // Buttons
        
        buttonSendMessage = new PushButton(imageSendMessageUpOver, imageSendMessageDownOver);
        // The PushButton uses UpOver as its normal face and DownOver while pressed, because it is
        // only visible while the pointer is over it.
        buttonSendMessage.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
        buttonSendMessage.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
        buttonSendMessage.addClickHandler(this);
        buttonSendMessage.addMouseOutHandler(this);
        buttonUnregister = new PushButton(imageUnregisterUpOver, imageUnregisterDownOver);
        buttonUnregister.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
        buttonUnregister.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
        buttonUnregister.addClickHandler(this);
        buttonUnregister.addMouseOutHandler(this);
        buttonChangeDetails = new PushButton(imageChangeDetailsUpOver, imageChangeDetailsDownOver);
        buttonChangeDetails.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
        buttonChangeDetails.getElement().getStyle().setHeight(iHEIGHT_BUTTON, Style.Unit.PX);
        buttonChangeDetails.addClickHandler(this);
        buttonChangeDetails.addMouseOutHandler(this);
        
        // Gruppen
        
        panelFriends = new FriendGroup(cHomeTemp, null, this, iWidth-10-10, iHeightTemp-10-5-120-100, Home.iTYPE_PRIVATE, true);
        // Group size is the panel width less 10 px per side, and the height less 10 + 5 px of
        // margins, 120 px for the header area and 100 px for the news strip. For example, 800 x
        // 600 gives groups of 780 x 365.
        panelFavorites = new FavoriteGroup(cHome, null, this, iWidth-10-10, iHeightTemp-10-5-120-100, Home.iTYPE_PRIVATE, true);
        panelMessages = new MessageGroup(cHome, iWidth-10-10, iHeightTemp-10-5-120-100);
        cNews = new NewLinks(cHomeTemp, iWidthTemp-10-10, 100);

        // Anzeige

        add(labelName, 370, 10);
        add(labelLanguages, 280, 50);
        add(imageSendMessageUp, 10, 50);
        add(imageUnregisterUp, 10, 90);
        add(imageChangeDetailsUp, 10, 10);
        // The tab images and group panel placed here are replaced later: setView at the end of the
        // constructor removes all twelve tab images and attaches the group and tabs that match
        // iViewTemp.
        add(imageShowMessagesUp, iWidth-10-iSPACE_RIGHT, 10);
        add(imageShowFavoritesDown, iWidth-10-iSPACE_RIGHT, 50);
        add(imageShowFriendsUp, iWidth-10-iSPACE_RIGHT, 90);
        // The news strip is anchored to the bottom edge at y = height - 100 - 5. For example, a
        // height of 600 gives y = 495.
        add(cNews, 10, iHeightTemp-100-iHEIGHT_SCROLL);
        remove(panelFriends);
        add(panelFavorites, 10, 130);
        remove(panelMessages);

        setView(iViewTemp);
        
    } // Konstruktor

    
    /**
    * prepares the widget for new data
    */
    public void reset(String sName, ArrayList<String> asLanguages)
    {
        // Gruppen leeren
        
        panelFriends.reset(Home.iTYPE_PRIVATE);
        // The groups and news are emptied first, so the previous user's entries disappear while
        // the new replies are still pending.
        panelFavorites.reset(Home.iTYPE_PRIVATE);
        panelMessages.reset();
        cNews.clearNews();
        
        // set user
        
        labelName.setText(sName);
        
        // Liste der Sprachen setzen
        
        // An empty list leaves the label empty.
        labelLanguages.setText("");
        // Joins the languages with ", ". For example, the list German, English gives "German,
        // English".
        for (int iIndex=0; iIndex < asLanguages.size(); iIndex++)
        {
            if (iIndex==0)
            {
                labelLanguages.setText(asLanguages.get(iIndex));
            } // if
            else
            {
                labelLanguages.setText(labelLanguages.getText()+", "+asLanguages.get(iIndex));
            } // else
        } // for
        // The name label is set above before these calls because the favorites, friends and
        // messages requests send its text as the body. All four replies arrive asynchronously and
        // fill their widgets later.
        sendGetFavorites();
        sendGetFriends();
        sendGetMessages();
        sendGetNews();
        // Shifts the language label left by 30 px per language from a base of 430. For example,
        // one language gives x = 400 and three give x = 340.
        add(labelLanguages, 370 - 30 *asLanguages.size() + 60, 50);
        // Each reset starts on the messages view, whatever view was active before.
        setView(iVIEW_MESSAGES);
        // Resetting the counter means the unregister button again needs iMAX_UNREGISTER clicks for
        // each newly shown user.
        iUnregister = 0;
    } // reset
    

    /**
    * Setzt die Ansicht wie angegeben
    * @param iViewTemp in 0x0000 Muster fuer Messages-Favorites-Friends
    */
    public void setView(int iViewTemp)
    {
        // All twelve tab images are removed first, whatever state the hover handlers left them in.
        // As a result, for a known view code each tab slot ends up with exactly one image after
        // the switch.
        remove(imageShowMessagesUp);
        remove(imageShowFavoritesUp);
        remove(imageShowFriendsUp);
        remove(imageShowMessagesDown);
        remove(imageShowFavoritesDown);
        remove(imageShowFriendsDown);
        remove(imageShowMessagesUpOver);
        remove(imageShowFavoritesUpOver);
        remove(imageShowFriendsUpOver);
        remove(imageShowMessagesDownOver);
        remove(imageShowFavoritesDownOver);
        remove(imageShowFriendsDownOver);
        // The code is stored before the switch, so getView returns it even when no case matches.
        // In that case no tab images are added and the group panels stay as they were.
        iView = iViewTemp;
        switch (iView)
        {
            // The selected tab is shown as DownOver, its hovered form. When the pointer leaves it,
            // onMouseOut turns it into Down, and hovering Down brings DownOver back.
            case iVIEW_MESSAGES:
            {
                remove(panelFriends);
                remove(panelFavorites);
                add(panelMessages, 10, 130);
                add(imageShowMessagesDownOver, iWidth-10-iSPACE_RIGHT, 10);
                add(imageShowFavoritesUp, iWidth-10-iSPACE_RIGHT, 50);
                add(imageShowFriendsUp, iWidth-10-iSPACE_RIGHT, 90);
                break;
            } // case
            case iVIEW_FAVORITES:
            {
                remove(panelFriends);
                add(panelFavorites, 10, 130);
                remove(panelMessages);
                add(imageShowMessagesUp, iWidth-10-iSPACE_RIGHT, 10);
                add(imageShowFavoritesDownOver, iWidth-10-iSPACE_RIGHT, 50);
                add(imageShowFriendsUp, iWidth-10-iSPACE_RIGHT, 90);
                break;
            } // case
            // Tabs sit 40 px apart at y = 10, 50 and 90, in the order messages, favorites,
            // friends. The hover handlers must use the same coordinates.
            case iVIEW_FRIENDS:
            {
                add(panelFriends, 10, 130);
                remove(panelFavorites);
                remove(panelMessages);
                add(imageShowMessagesUp, iWidth-10-iSPACE_RIGHT, 10);
                add(imageShowFavoritesUp, iWidth-10-iSPACE_RIGHT, 50);
                add(imageShowFriendsDownOver, iWidth-10-iSPACE_RIGHT, 90);
                break;
            } // case
        } // switch
    } // setView

    
    /**
    * Liefert die Ansicht wie angegeben
    * @return Ansicht kodiert
    */
    public int getView()
    {
        // Returns the code last passed to setView, without any check.
        return iView;
    } // getView
        
    
    /**
    * Listener fuer das Klicken
    * @param cEvent
    */
    public void onClick(ClickEvent cEvent)
    {
        // The event source is compared by identity against the stored widgets. Clicks from any
        // other widget match no branch and are ignored.
        Object cTemp = cEvent.getSource();
        if (cTemp == buttonSendMessage)
        {
            cHome.showCreateMessage();
        } // if
        else
        if (cTemp == buttonChangeDetails)
        {
            // The details reply is handled by cHome, not by this panel.
            sendGetDetails();
        } // if
        else
        if (cTemp == imageShowMessagesUpOver)
        {
            // Only the UpOver tab images carry click handlers, so these branches run only for a
            // hovered, unselected tab.
            setView(iVIEW_MESSAGES);
        } // if
        else
        if (cTemp == imageShowFavoritesUpOver)
        {
            setView(iVIEW_FAVORITES);
        } // if
        else
        if (cTemp == imageShowFriendsUpOver)
        {
            setView(iVIEW_FRIENDS);
        } // if
        else
        if (cTemp == buttonUnregister)
        {
            // Clicks one to three only count. The fourth click and each later click before the
            // next reset sends an Unregister request.
            iUnregister++;
            if (iUnregister >= iMAX_UNREGISTER)
            {
                sendUnregister();
            } // if
        } // if
    } // onClick
    
    
    /**
    * Listener fuer die Mouse
    * @param cEvent
    */
    public void onMouseOver(MouseOverEvent cEvent)
    {
        // Hovering swaps out the hovered image and puts its Over form, or for an action slot the
        // PushButton, at the same coordinates. The replacement then lies under the pointer and
        // receives the following mouse out and click events.
        Object cTemp = cEvent.getSource();
        
        if (cTemp == imageShowMessagesUp)
        {
            remove(imageShowMessagesUp);
            add(imageShowMessagesUpOver, iWidth-10-iSPACE_RIGHT, 10);
        } // if
        else
        if (cTemp == imageShowMessagesDown)
        {
            remove(imageShowMessagesDown);
            add(imageShowMessagesDownOver, iWidth-10-iSPACE_RIGHT, 10);
        } // if
        else
        if (cTemp == imageShowFavoritesUp)
        {
            remove(imageShowFavoritesUp);
            add(imageShowFavoritesUpOver, iWidth-10-iSPACE_RIGHT, 50);
        } // if
        else
        if (cTemp == imageShowFavoritesDown)
        {
            remove(imageShowFavoritesDown);
            add(imageShowFavoritesDownOver, iWidth-10-iSPACE_RIGHT, 50);
        } // if
        else
        if (cTemp == imageShowFriendsUp)
        {
            remove(imageShowFriendsUp);
            add(imageShowFriendsUpOver, iWidth-10-iSPACE_RIGHT, 90);
        } // if
        else
        if (cTemp == imageShowFriendsDown)
        {
            remove(imageShowFriendsDown);
            add(imageShowFriendsDownOver, iWidth-10-iSPACE_RIGHT, 90);
        } // if
        else
        if (cTemp == imageSendMessageUp)
        {
            remove(imageSendMessageUp);
            add(buttonSendMessage, 10, 50);
        } // if
        else
        if (cTemp == imageUnregisterUp)
        {
            remove(imageUnregisterUp);
            add(buttonUnregister, 10, 90);
        } // if
        else
        if (cTemp == imageChangeDetailsUp)
        {
            remove(imageChangeDetailsUp);
            add(buttonChangeDetails, 10, 10);
        } // if
        
    } // onMouseOver()


    /**
     * Reverses onMouseOver: each Over image or PushButton that loses the pointer is replaced by
     * its resting image at the same spot. The coordinates here must match those used in
     * onMouseOver and setView, or images would drift between slots.
     */
    public void onMouseOut(MouseOutEvent cEvent)
    {
        Object cTemp = cEvent.getSource();
        
        if (cTemp == imageShowMessagesUpOver)
        {
            remove(imageShowMessagesUpOver);
            add(imageShowMessagesUp, iWidth-10-iSPACE_RIGHT, 10);
        } // if
        else
        if (cTemp == imageShowMessagesDownOver)
        {
            remove(imageShowMessagesDownOver);
            add(imageShowMessagesDown, iWidth-10-iSPACE_RIGHT, 10);
        } // if
        else
        if (cTemp == imageShowFavoritesUpOver)
        {
            remove(imageShowFavoritesUpOver);
            add(imageShowFavoritesUp, iWidth-10-iSPACE_RIGHT, 50);
        } // if
        else
        if (cTemp == imageShowFavoritesDownOver)
        {
            remove(imageShowFavoritesDownOver);
            add(imageShowFavoritesDown, iWidth-10-iSPACE_RIGHT, 50);
        } // if
        else
        if (cTemp == imageShowFriendsUpOver)
        {
            remove(imageShowFriendsUpOver);
            add(imageShowFriendsUp, iWidth-10-iSPACE_RIGHT, 90);
        } // if
        else
        if (cTemp == imageShowFriendsDownOver)
        {
            remove(imageShowFriendsDownOver);
            add(imageShowFriendsDown, iWidth-10-iSPACE_RIGHT, 90);
        } // if
        else
        if (cTemp == buttonSendMessage)
        {
            remove(buttonSendMessage);
            add(imageSendMessageUp, 10, 50);
        } // if
        else
        if (cTemp == buttonUnregister)
        {
            remove(buttonUnregister);
            add(imageUnregisterUp, 10, 90);
        } // if
        else
        if (cTemp == buttonChangeDetails)
        {
            remove(buttonChangeDetails);
            add(imageChangeDetailsUp, 10, 10);
        } // if

    } // onMouseOut()


    /**
    * Methode zum setzen der Groesse bei sich aendernder Fenstergroesse
    */
    public void setSize(int iWidthTemp, int iHeightTemp)
    {
        // The width is stored before setView, so the tab images are placed against the new right
        // edge. The left buttons and the header labels keep their fixed positions.
        iWidth = iWidthTemp;
        getElement().getStyle().setWidth(iWidthTemp, Style.Unit.PX);
        getElement().getStyle().setHeight(iHeightTemp, Style.Unit.PX);
        setView(iView);
        // Uses the same size formula as the constructor. For example, 1000 x 700 gives groups of
        // 980 x 465 and a news strip of 980 x 100.
        cNews.setSize(iWidthTemp-10-10, 100);
        panelMessages.setSize(iWidthTemp-10-10, iHeightTemp-10-5-120-100);
        panelFavorites.setSize(iWidthTemp-10-10, iHeightTemp-10-5-120-100);
        panelFriends.setSize(iWidthTemp-10-10, iHeightTemp-10-5-120-100);
        // Adding the already attached news strip again moves it to the new bottom edge, y = height
        // - 105.
        add(cNews, 10, iHeightTemp-100-iHEIGHT_SCROLL);
        
    } // setSize()


    /**
    * Sendet ein Request zum holen der Details an den Server
    */
    public void sendGetDetails()
    {   // Baue POST request to call the servlet
        // Each request in this panel is a POST to a servlet path under the host page base URL, and
        // the body is its only parameter.
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"GetDetails");
        try
        {
            // The body is empty, and cHome is the callback for the reply.
            builder.sendRequest("", cHome);
        }
        catch (RequestException eException)
        {
            // RequestException covers only a failure to send. Failures after sending are reported
            // to the callback instead.
            Window.alert("Send Error in GetDetails: \n" +  eException.toString());
        }  // try
    } // sendGetDetails


    /**
    * Sendet ein Request zum holen der News an den Server
    */
    public void sendGetNews()
    {   // Baue POST request to call the servlet
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"GetNews");
        try
        {
            // The body is the fixed text "Personal" rather than the user name, and the reply goes
            // to cNews.
            builder.sendRequest("Personal", cNews);
        }
        catch (RequestException eException)
        {
            Window.alert("Send Error in GetNews: \n" +  eException.toString());
        }  // try
    } // sendGetNews()

    
    /**
    * Sendet ein Request zum holen der Favoriten an den Server
    */
    public void sendGetFavorites()
    {   // Baue POST request to call the servlet
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"GetFavorites");
        try
        {
            // The body is the name label text set by reset. The reply is handled in
            // onResponseReceived according to its Type field.
            builder.sendRequest(labelName.getText(), this);
        }
        catch (RequestException eException)
        {
            Window.alert("Send Error in GetFavorites: \n" +  eException.toString());
        }  // try
    } // sendGetFavorites()

    
    /**
    * Sendet ein Request fuer das loeschen des Nutzers an den Server
    */
    public void sendUnregister()
    {   // Baue POST request to call the servlet
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"Unregister");
        try
        {
            // Sent only from onClick after enough clicks. A reply whose Type is "Unregister" logs
            // out through cHome.
            builder.sendRequest(labelName.getText(), this);
        }
        catch (RequestException eException)
        {
            Window.alert("Send Error in Unregister: \n" +  eException.toString());
        }  // try
    } // sendUnregister()

    
    /**
    * Sendet ein Request zum holen der Freunde an den Server
    */
    public void sendGetFriends()
    {   // Baue POST request to call the servlet
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"GetFriends");
        try
        {
            // The body is the shown user name, as for favorites and messages.
            builder.sendRequest(labelName.getText(), this);
        }
        catch (RequestException eException)
        {
            Window.alert("Send Error in GetFriends: \n" +  eException.toString());
        }  // try
    } // sendGetFriends

    
    /**
    * Sendet ein Request zum holen der Nachrichten an den Server
    */
    public void sendGetMessages()
    {   // Baue POST request to call the servlet
        RequestBuilder builder =
         new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL()+"GetMessages");
        try
        {
            builder.sendRequest(labelName.getText(), this);
        }
        catch (RequestException eException)
        {
            Window.alert("Send Error in GetFriends: \n" +  eException.toString());
        }  // try
    } // sendGetMessages()
    
    
    /**
    * Methode zum anzeigen eines Fehlers bei der Anfrage
    * @param cRequest
    * @param cException
    */
    public void onError(Request cRequest, Throwable cException) {
        // Called for transport failures of the requests whose callback is this panel (favorites,
        // friends, messages, unregister). It only shows an alert and leaves the groups unchanged.
        Window.alert("Received Error in PersonalDetails: \n"+
        cRequest.toString()+"\n"+
        cException.toString());
    } // onError


    /**
    * Methode zum eintragen der Informationen vom Server
    * @param cRequest
    * @param cResponse
    */
    public void onResponseReceived(Request cRequest, Response cResponse) {
        // Every reply must be a JSON object with a string Type, which selects the branch below. A
        // list reply holds a count under Elements and one key per field and index: for example,
        // Elements = 2 comes with FavoriteName0 and FavoriteName1.
        JSONValue cTemp = JSONParser.parse(cResponse.getText());
        if (cTemp.isObject().get("Type").isString().stringValue().equals("GetFavorites"))
        {   // Antwort von GetFavorites
            // Each group is emptied before it is refilled, so a repeated reply replaces the
            // entries instead of appending to them.
            panelFavorites.reset(Home.iTYPE_PRIVATE);
            // JSON numbers arrive as doubles, so counts, type codes and highlight values are cast
            // to int, and ratings are narrowed to float.
            int iSize = (int) cTemp.isObject().get("Elements").isNumber().doubleValue();
            // An Elements value of zero skips the loop and leaves the group empty after the reset
            // above.
            for (int iIndex=0; iIndex<iSize; iIndex++)
            {
                panelFavorites.addFavorite(
                cTemp.isObject().get("FavoriteAddress"+iIndex).isString().stringValue(),
                cTemp.isObject().get("FavoriteName"+iIndex).isString().stringValue(),
                (float) cTemp.isObject().get("FavoriteRating"+iIndex).isNumber().doubleValue(),
                cTemp.isObject().get("FavoriteActive"+iIndex).isBoolean().booleanValue(),
                (int) cTemp.isObject().get("FavoriteType"+iIndex).isNumber().doubleValue(),
                (int) cTemp.isObject().get("FavoriteHighlight"+iIndex).isNumber().doubleValue());
            } // for
        } // if
        else
        if (cTemp.isObject().get("Type").isString().stringValue().equals("GetFriends"))
        {   // Antwort von GetFriends
            panelFriends.reset(Home.iTYPE_PRIVATE);
            int iSize = (int) cTemp.isObject().get("Elements").isNumber().doubleValue();
            for (int iIndex=0; iIndex<iSize; iIndex++)
            {
                // The third argument is passed as false for every friend added here.
                panelFriends.addFriend(
                cTemp.isObject().get("FriendName"+iIndex).isString().stringValue(),
                (int) cTemp.isObject().get("FriendType"+iIndex).isNumber().doubleValue(),
                false,
                cTemp.isObject().get("FriendOn"+iIndex).isBoolean().booleanValue());
            } // for
        } // if
        else
        if (cTemp.isObject().get("Type").isString().stringValue().equals("GetMessages"))
        {   // Antwort von GetMessages
            // The messages group is cleared and refilled in the same way, with author, title and
            // text read per index.
            panelMessages.reset();
            int iSize = (int) cTemp.isObject().get("Elements").isNumber().doubleValue();
            for (int iIndex=0; iIndex<iSize; iIndex++)
            {
                panelMessages.addMessage(
                cTemp.isObject().get("MessageAuthor"+iIndex).isString().stringValue(),
                cTemp.isObject().get("MessageTitle"+iIndex).isString().stringValue(),
                cTemp.isObject().get("MessageText"+iIndex).isString().stringValue());
            } // for
        } // if
        else
        if (cTemp.isObject().get("Type").isString().stringValue().equals("Unregister"))
        {   // Antwort von Unregister
            // A successful unregister ends the session through cHome.
            cHome.logout();
        } // if
        else
        if (cTemp.isObject().get("Type").isString().stringValue().equals("Error"))
        {   // Fehler vom Server -> Meldung anzeigen
            // The alert shows the raw reply text followed by the Errortype and Description fields.
            Window.alert("Received Error Message in PersonalDetails: \n"+cResponse.getText()+
            cTemp.isObject().get("Errortype").isString().stringValue()+"\n"+
            cTemp.isObject().get("Description").isString().stringValue());
        } // if
        else
        {
            // Any other Type is reported with the raw reply text and changes nothing on the panel.
            Window.alert("Received Unknown Message in PersonalDetails: \n"+cResponse.getText());
        } // else
    } // onResponseReceived

    
} // class PersonalDetails
