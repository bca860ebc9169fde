/*
 * Shows a modal popup of fixed size that pages through preview images one at a time, each
 * stretched to fill the popup and fetched from the host page's GetImage address with the given
 * name as query. Next, previous and close controls are drawn as plain images. Hovering an enabled
 * one swaps it for a push button at the same spot, and leaving the button swaps the image back, so
 * only enabled controls can be clicked. A click moves the active index, then resetImage and
 * resetButtons redraw the preview and arrows. Previews must be added after show, because show
 * calls reset, which empties the list.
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
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;

import java.util.ArrayList;

public class Gallery
extends PopupPanel
implements ClickHandler,
           MouseOverHandler,
           MouseOutHandler
    {
    /**
     * Every control is placed at this width and height, so the arrow and close positions are
     * derived from these and the popup size.
     */
    public static final int iWIDTH_BUTTON=90;
    
    public static final int iHEIGHT_BUTTON=30;
    
    
    private Image imagePlusUp;
    private Image imagePlusUpOver;
    private Image imagePlusDownOver;
    private Image imagePlusDisabled;
    private Image imageMinusUp;
    private Image imageMinusUpOver;
    private Image imageMinusDownOver;
    private Image imageMinusDisabled;
    private Image imageCloseUp;
    private Image imageCloseUpOver;
    private Image imageCloseDownOver;
    private ArrayList<Image> aimagePreviews;
    private PushButton buttonNext;
    private PushButton buttonPrev;
    private PushButton buttonClose;
    private AbsolutePanel panelIntern;
    /**
     * Index into aimagePreviews of the shown preview; -1 until the first image is added.
     */
    private int iActive;
    /**
     * Size of the popup, of the inner panel and of each stretched preview.
     */
    private int iWidth;
    private int iHeight;
    
    
    
    
    public Gallery(int iW,
                   int iH)
        {
        // Not hidden by outside clicks and modal, so the close button is the only control here
        // that dismisses it.
        super(false,true);
        
        iWidth=iW;
        iHeight=iH;
        iActive=-1;
        aimagePreviews=new ArrayList<Image>();
        
        getElement().getStyle().setWidth(iWidth,Unit.PX);
        getElement().getStyle().setHeight(iHeight,Unit.PX);
        
        getElement().getStyle().setBackgroundColor("#eeeeee");
        getElement().getStyle().setBorderColor("#202020");
        getElement().getStyle().setBorderWidth(3.0,Unit.PX);
        getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

        // Only the three "Up" images get mouse-over handlers. The disabled images have none, so a
        // disabled arrow never turns into a clickable button.
        imagePlusUp=new Image(GWT.getHostPageBaseURL()+"GetImage?BRightUp.PNG");
        imagePlusUp.addMouseOverHandler(this);
        imagePlusUpOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BRightUpOver.PNG");
        imagePlusDownOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BRightDownOver.PNG");
        imagePlusDisabled=new Image(GWT.getHostPageBaseURL()+"GetImage?BRightDisabled.PNG");
        imageMinusUp=new Image(GWT.getHostPageBaseURL()+"GetImage?BLeftUp.PNG");
        imageMinusUp.addMouseOverHandler(this);
        imageMinusUpOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BLeftUpOver.PNG");
        imageMinusDownOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BLeftDownOver.PNG");
        imageMinusDisabled=new Image(GWT.getHostPageBaseURL()+"GetImage?BLeftDisabled.PNG");
        imageCloseUp=new Image(GWT.getHostPageBaseURL()+"GetImage?BCloseUp.PNG");
        imageCloseUp.addMouseOverHandler(this);
        imageCloseUpOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BCloseUpOver.PNG");
        imageCloseDownOver=new Image(GWT.getHostPageBaseURL()+"GetImage?BCloseDownOver.PNG");
        
        // The hover image is the button's normal face and the DownOver image its pressed face.
        buttonNext=new PushButton(imagePlusUpOver,imagePlusDownOver);
        buttonNext.getElement().getStyle().setWidth(iWIDTH_BUTTON,Unit.PX);
        buttonNext.getElement().getStyle().setHeight(iHEIGHT_BUTTON,Unit.PX);
        buttonNext.getElement().getStyle().setFontSize(14.0,Unit.PX);
        // Mouse-out on the button, paired with mouse-over on its image, toggles between the image
        // and the button.
        buttonNext.addClickHandler(this);        
        buttonNext.addMouseOutHandler(this);
        
        buttonPrev=new PushButton(imageMinusUpOver,imageMinusDownOver);
        buttonPrev.getElement().getStyle().setWidth(iWIDTH_BUTTON,Unit.PX);
        buttonPrev.getElement().getStyle().setHeight(iHEIGHT_BUTTON,Unit.PX);
        buttonPrev.getElement().getStyle().setFontSize(14.0,Unit.PX);
        buttonPrev.addClickHandler(this);
        buttonPrev.addMouseOutHandler(this);

        buttonClose=new PushButton(imageCloseUpOver,imageCloseDownOver);
        buttonClose.getElement().getStyle().setWidth(iWIDTH_BUTTON,Unit.PX);
        buttonClose.getElement().getStyle().setHeight(iHEIGHT_BUTTON,Unit.PX);
        buttonClose.getElement().getStyle().setFontSize(14.0,Unit.PX);
        buttonClose.addClickHandler(this);
        buttonClose.addMouseOutHandler(this);

        
        panelIntern=new AbsolutePanel();
        panelIntern.getElement().getStyle().setWidth(iWidth,Unit.PX);
        panelIntern.getElement().getStyle().setHeight(iHeight,Unit.PX);
        add(panelIntern);
        
        reset();
        }
    
    
    
    
    public void reset()
        {
        // Only the shown preview is in the panel, so it is the only one taken out before the list
        // is cleared. The bounds check skips this when no preview exists.
        if (iActive>=0 &&
            aimagePreviews.size()>iActive)
            {
            panelIntern.remove(aimagePreviews.get(iActive));
            }
        aimagePreviews.clear();
        
        // With a 600 by 400 popup, the next arrow sits at 500,365, the previous arrow at 10,365
        // and the close image at 500,10.
        panelIntern.add(imagePlusDisabled,iWidth-10-iWIDTH_BUTTON,iHeight-5-iHEIGHT_BUTTON);
        panelIntern.add(imageMinusDisabled,10,iHeight-5-iHEIGHT_BUTTON);
        panelIntern.add(imageCloseUp,iWidth-10-iWIDTH_BUTTON,10);
        }
    
    
    
    
    public void addImage(String sImage)
        {
        Image cImage=new Image(GWT.getHostPageBaseURL()+"GetImage?"+sImage);
        aimagePreviews.add(cImage);
        
        // Only the first image is shown at once. Later ones just enable the next arrow through
        // resetButtons.
        if (aimagePreviews.size()==1)
            {
            iActive=0;
            resetImage();
            }
        
        resetButtons();
        }
    
    
    
    
    /**
     * Needs iActive to be a valid index. Adding the close image again moves it after the preview
     * in the panel, so it is drawn on top of the stretched preview.
     */
    public void resetImage()
        {
        aimagePreviews.get(iActive).getElement().getStyle().setWidth(iWidth,Unit.PX);
        aimagePreviews.get(iActive).getElement().getStyle().setHeight(iHeight,Unit.PX);
        panelIntern.add(aimagePreviews.get(iActive),0,0);
        panelIntern.add(imageCloseUp,iWidth-10-iWIDTH_BUTTON,10);
        }
    
    
    
    
    /**
     * Starts with both arrows disabled, then enables each arrow that has a neighbour. With three
     * previews and iActive 0, size 3 exceeds 1, so next is enabled while previous stays disabled.
     * At iActive 2, 3 is not above 3, so next is disabled.
     */
    public void resetButtons()
        {
        // Removing the buttons too drops a hovered button, so it cannot stay clickable after the
        // index reaches an end of the list.
        panelIntern.remove(buttonNext);
        panelIntern.remove(buttonPrev);
        panelIntern.remove(imagePlusUp);
        panelIntern.remove(imageMinusUp);

        panelIntern.add(imagePlusDisabled,iWidth-10-iWIDTH_BUTTON,iHeight-5-iHEIGHT_BUTTON);
        panelIntern.add(imageMinusDisabled,10,iHeight-5-iHEIGHT_BUTTON);
        
        if (aimagePreviews.size()>iActive+1)
            {
            panelIntern.remove(imagePlusDisabled);
            panelIntern.add(imagePlusUp,iWidth-10-iWIDTH_BUTTON,iHeight-5-iHEIGHT_BUTTON);
            }

        if (iActive>0)
            {
            panelIntern.remove(imageMinusDisabled);
            panelIntern.add(imageMinusUp,10,iHeight-5-iHEIGHT_BUTTON);
            }
        }
    
    
    
    
    public void onClick(ClickEvent cEvent)
        {
        Object cTemp;
        
        
        cTemp=cEvent.getSource();
        if (cTemp==buttonClose)
            hide();
        else
            if (cTemp==buttonNext)
                {
                if (iActive<(aimagePreviews.size()-1))
                    {
                    // The current preview is removed before the index moves, because resetImage
                    // only adds the new one.
                    panelIntern.remove(aimagePreviews.get(iActive));
                    iActive++;
                    }
                }
            else
                if (cTemp==buttonPrev)
                    if (iActive>0)
                        {
                        panelIntern.remove(aimagePreviews.get(iActive));
                        iActive--;
                        }
                    
        
        // Runs for every click source, including close and clicks at either end of the list, so
        // the active preview is always added back, when there is one.
        if (iActive>=0 && iActive<aimagePreviews.size())
            resetImage();
        resetButtons();
        }
    
    
    
    
    public void onMouseOver(MouseOverEvent cEvent)
        {
        Object cTemp;
        
        
        cTemp=cEvent.getSource();
        // Each enabled image is replaced by its button at the same coordinates. The pointer then
        // ends up over the button, and its later mouse-out restores the image.
        if (cTemp==imagePlusUp)
            {
            panelIntern.remove(imagePlusUp);
            panelIntern.add(buttonNext,iWidth-10-iWIDTH_BUTTON,iHeight-5-iHEIGHT_BUTTON);
            }
        else
            if (cTemp==imageMinusUp)
                {
                panelIntern.remove(imageMinusUp);
                panelIntern.add(buttonPrev,10,iHeight-5-iHEIGHT_BUTTON);
                }
        else
            if (cTemp==imageCloseUp)
                {
                panelIntern.remove(imageCloseUp);
                panelIntern.add(buttonClose,iWidth-10-iWIDTH_BUTTON,10);
                }
        }
    
    
    
    
    public void onMouseOut(MouseOutEvent cEvent)
        {
        Object cTemp;
        
        
        cTemp=cEvent.getSource();
        if (cTemp==buttonNext)
            {
            panelIntern.remove(buttonNext);
            panelIntern.add(imagePlusUp,iWidth-10-iWIDTH_BUTTON,iHeight-5-iHEIGHT_BUTTON);
            }
        else
            if (cTemp==buttonPrev)
                {
                panelIntern.remove(buttonPrev);
                panelIntern.add(imageMinusUp,10,iHeight-5-iHEIGHT_BUTTON);
                }
        else
            if (cTemp==buttonClose)
                {
                panelIntern.remove(buttonClose);
                panelIntern.add(imageCloseUp,iWidth-10-iWIDTH_BUTTON,10);
                }
        }
    
    
    
    
    /**
     * reset runs after showing, so previews added before show are dropped and the popup opens with
     * both arrows disabled.
     */
    @Override
    public void show()
        {
        super.show();
        reset();
        }
    }
