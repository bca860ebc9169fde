/*
 * Shows a modal popup where the user writes a comment, picks a rating from 0 to 5 in half steps by
 * dragging across a rating image, chooses a language, and posts the result. show() displays the
 * popup and calls reset() to load the link address, text, rating and language list. While the
 * mouse button is held on a rating image, the mouse handlers turn the pointer's x position into
 * fRating and swap in the matching image. confirm() sends the POST, asks cParent to reload its
 * comments without waiting for the reply, and hides the popup. onResponseReceived parses the JSON
 * reply and, on success, asks cHome to reload the details of the returned link.
 */
package org.solratix.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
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
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;

/**
 * One instance serves as the popup, the confirm and cancel target for its Input panel, the mouse
 * handler for all eleven rating images and the callback for its own HTTP request, so all of them
 * share the fields below.
 */
public class AddComment extends PopupPanel implements InputInterface, RequestCallback, MouseDownHandler, MouseMoveHandler, MouseUpHandler {
  /**
   * Vertical gap used for the title offset, the text area's top and the spacing between the rating
   * and language rows.
   */
  public static final int iSPACE_TOP = 40;
  /**
   * Also part of the drag arithmetic in onMouseMove, where 10 + iSPACE_LEFT equals the 90 px left
   * position of the rating image.
   */
  public static final int iSPACE_LEFT = 80;
  public static final int iWIDTH_BUTTON = 90;
  public static final int iHEIGHT_BUTTON = 30;
  public static final int iWIDTH_INPUT = 140;
  public static final int iHEIGHT_INPUT = 120;
  public static final int iVISIBLE_LINES = 3;
  /**
   * A visible item count of 1 makes the ListBox render as a drop-down rather than a list.
   */
  public static final int iVISIBLEITEMCOUNT = 1;

  private AbsolutePanel panelIntern;
  private TextArea textareaComment;
  private Label labelTitle;
  private Input panelInput;
  private Home cHome;
  private ListBox listboxLanguages;
  private Label labelRating;
  private Label labelLanguage;
  private Image imageRating50;
  private Image imageRating45;
  private Image imageRating40;
  private Image imageRating35;
  private Image imageRating30;
  private Image imageRating25;
  private Image imageRating20;
  private Image imageRating15;
  private Image imageRating10;
  private Image imageRating05;
  private Image imageRating00;
  /**
   * Address of the link being commented on, set by reset() and sent as the first line of the POST
   * body.
   */
  private String sAddress;
  private int iHeight;
  /**
   * Current rating, set either by reset() as passed in or by dragging, where it is always a
   * multiple of 0.5 between 0 and 5.
   */
  private float fRating;
  /**
   * Horizontal page offset of the popup, supplied by setLeft(), which lets client mouse
   * coordinates be turned into positions on the rating image.
   */
  private int iLeft;
  /**
   * True from a mouse-down on a rating image until a mouse-up on one, and onMouseMove does nothing
   * while it is false.
   */
  private boolean bDown;
  private LinkDetails cParent;

  public AddComment(Home cHome, LinkDetails cParent, int iWidth, int iHeight) {
    // GWT's PopupPanel(autoHide, modal) keeps the popup open on outside clicks and makes it modal.
    super(false, true);

    this.cHome = cHome;
    this.iHeight = iHeight;
    iLeft = 0;
    bDown = false;
    this.cParent = cParent;

    /* set panel properties */
    getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
    getElement().getStyle().setHeight(iHeight, Style.Unit.PX);
    getElement().getStyle().setBackgroundColor("#eeeeee");
    getElement().getStyle().setBorderColor("#202020");
    getElement().getStyle().setBorderWidth(3.0, Style.Unit.PX);
    getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);

    /* init components */
    panelIntern = new AbsolutePanel();
    panelIntern.getElement().getStyle().setWidth(iWidth, Style.Unit.PX);
    panelIntern.getElement().getStyle().setHeight(iHeight, Style.Unit.PX);

    textareaComment = new TextArea();
    textareaComment.getElement().getStyle().setWidth(iWidth - 10.0 - 10.0, Style.Unit.PX);
    // Fills the space above the rating and input rows, e.g. iHeight 400 gives 400 - 10 - 5 - 120 -
    // 40 - 10 = 215 px, and iWidth 500 gives a width of 480 px.
    textareaComment.getElement().getStyle().setHeight(iHeight - 10.0 - 5.0 - iHEIGHT_INPUT - iSPACE_TOP - 10.0, Style.Unit.PX);
    textareaComment.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    textareaComment.setTextAlignment(TextBox.ALIGN_CENTER);
    textareaComment.getElement().getStyle().setBackgroundColor("#ffffff");
    textareaComment.getElement().getStyle().setColor("#000000");
    textareaComment.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);

    // Each of the eleven images shows one rating step, fetched by name from the GetImage servlet,
    // and all of them register this object for down, move and up events because whichever one is
    // visible must react to the drag.
    imageRating50 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating50.PNG");
    imageRating50.getElement().getStyle().setBorderColor("#202020");
    imageRating50.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating50.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating50.addMouseDownHandler(this);
    imageRating50.addMouseMoveHandler(this);
    imageRating50.addMouseUpHandler(this);

    imageRating45 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating45.PNG");
    imageRating45.getElement().getStyle().setBorderColor("#202020");
    imageRating45.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating45.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating45.addMouseDownHandler(this);
    imageRating45.addMouseMoveHandler(this);
    imageRating45.addMouseUpHandler(this);

    imageRating40 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating40.PNG");
    imageRating40.getElement().getStyle().setBorderColor("#202020");
    imageRating40.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating40.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating40.addMouseDownHandler(this);
    imageRating40.addMouseMoveHandler(this);
    imageRating40.addMouseUpHandler(this);

    imageRating35 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating35.PNG");
    imageRating35.getElement().getStyle().setBorderColor("#202020");
    imageRating35.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating35.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating35.addMouseDownHandler(this);
    imageRating35.addMouseMoveHandler(this);
    imageRating35.addMouseUpHandler(this);

    imageRating30 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating30.PNG");
    imageRating30.getElement().getStyle().setBorderColor("#202020");
    imageRating30.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating30.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating30.addMouseDownHandler(this);
    imageRating30.addMouseMoveHandler(this);
    imageRating30.addMouseUpHandler(this);

    imageRating25 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating25.PNG");
    imageRating25.getElement().getStyle().setBorderColor("#202020");
    imageRating25.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating25.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating25.addMouseDownHandler(this);
    imageRating25.addMouseMoveHandler(this);
    imageRating25.addMouseUpHandler(this);

    imageRating20 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating20.PNG");
    imageRating20.getElement().getStyle().setBorderColor("#202020");
    imageRating20.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating20.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating20.addMouseDownHandler(this);
    imageRating20.addMouseMoveHandler(this);
    imageRating20.addMouseUpHandler(this);

    imageRating15 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating15.PNG");
    imageRating15.getElement().getStyle().setBorderColor("#202020");
    imageRating15.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating15.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating15.addMouseDownHandler(this);
    imageRating15.addMouseMoveHandler(this);
    imageRating15.addMouseUpHandler(this);

    imageRating10 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating10.PNG");
    imageRating10.getElement().getStyle().setBorderColor("#202020");
    imageRating10.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating10.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating10.addMouseDownHandler(this);
    imageRating10.addMouseMoveHandler(this);
    imageRating10.addMouseUpHandler(this);

    imageRating05 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating05.PNG");
    imageRating05.getElement().getStyle().setBorderColor("#202020");
    imageRating05.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating05.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating05.addMouseDownHandler(this);
    imageRating05.addMouseMoveHandler(this);
    imageRating05.addMouseUpHandler(this);

    imageRating00 = new Image(GWT.getHostPageBaseURL() + "GetImage?Rating00.PNG");
    imageRating00.getElement().getStyle().setBorderColor("#202020");
    imageRating00.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    imageRating00.getElement().getStyle().setBorderStyle(Style.BorderStyle.SOLID);
    imageRating00.addMouseDownHandler(this);
    imageRating00.addMouseMoveHandler(this);
    imageRating00.addMouseUpHandler(this);

    // The Input panel receives this object as its InputInterface, whose confirm() and cancel() are
    // implemented below, and sits in the lower right corner.
    panelInput = new Input(this, iWIDTH_INPUT, iHEIGHT_INPUT);
    panelInput.setValid();
    labelTitle = new Label("Create Comment");
    labelTitle.getElement().getStyle().setFontSize(26.0, Style.Unit.PX);
    labelTitle.getElement().getStyle().setColor("#000000");

    listboxLanguages = new ListBox(false);
    listboxLanguages.getElement().getStyle().setWidth(iWIDTH_BUTTON, Style.Unit.PX);
    listboxLanguages.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    listboxLanguages.setVisibleItemCount(Home.asLanguages.length);
    listboxLanguages.getElement().getStyle().setColor("#000000");
    listboxLanguages.getElement().getStyle().setBorderColor("#202020");
    listboxLanguages.getElement().getStyle().setBorderWidth(1.0, Style.Unit.PX);
    listboxLanguages.getElement().getStyle().setBackgroundColor("#ffffff");
    listboxLanguages.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
    // This second call is the one that takes effect, leaving the list box as a one-line drop-down.
    listboxLanguages.setVisibleItemCount(iVISIBLEITEMCOUNT);

    labelRating = new Label("Rating");
    labelRating.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    labelRating.getElement().getStyle().setColor("#000000");
    labelRating.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);

    labelLanguage = new Label("Language");
    labelLanguage.getElement().getStyle().setFontSize(14.0, Style.Unit.PX);
    labelLanguage.getElement().getStyle().setColor("#000000");
    labelLanguage.getElement().getStyle().setFontWeight(Style.FontWeight.BOLDER);

    // Fills the list with the default languages and selects the first, although reset() at the end
    // of the constructor clears and refills it.
    for (int i = 0; i < Home.asLanguages.length; i++) {
      listboxLanguages.addItem(Home.asLanguages[i]);
    }
    listboxLanguages.setItemSelected(0, true);

    // The rating row sits at iHeight - 5 - iHEIGHT_INPUT and the language row iSPACE_TOP below it,
    // e.g. y = 275 and y = 315 for iHeight 400, with labels at x = 10 and controls at x = 90.
    panelIntern.add(labelTitle, iSPACE_LEFT / 8, iSPACE_TOP / 4);
    panelIntern.add(textareaComment, iSPACE_LEFT / 8, iSPACE_TOP + 10);
    panelIntern.add(imageRating00, 90, iHeight - 5 - iHEIGHT_INPUT);
    panelIntern.add(listboxLanguages, 90, iHeight - 5 - iHEIGHT_INPUT + iSPACE_TOP);
    panelIntern.add(labelRating, iSPACE_LEFT / 8, iHeight - 5 - iHEIGHT_INPUT);
    panelIntern.add(labelLanguage, iSPACE_LEFT / 8, iHeight - 5 - iHEIGHT_INPUT + iSPACE_TOP);
    // Right-aligned 10 px from the edge: for iWidth 500 the Input panel starts at x = 350.
    panelIntern.add(panelInput, iWidth - iWIDTH_INPUT - 10, iHeight - 5 - iHEIGHT_INPUT);

    add(panelIntern);

    fRating = 0.0F;
    // Calling reset() with a rating of 1.0 makes imageRating10 the image first shown, replacing
    // the imageRating00 added above and the 0.0 just assigned.
    reset("", "", 1.0F, Home.asLanguages);
  }

  /**
   * Loads new content into the popup and picks the rating image whose half step is the largest one
   * not above fRating, e.g. 3.7 falls in the band below 4.0 and shows imageRating35, while the
   * stored and later posted rating stays 3.7. Values below 0.5, negatives included, show
   * imageRating00, and values of 5 or more show imageRating50.
   */
  public void reset(String sAddress, String sText, float fRating, String[] asLanguages) {
    this.sAddress = sAddress;
    this.fRating = fRating;

    textareaComment.setText(sText);
    listboxLanguages.clear();
    for (int i = 0; i < asLanguages.length; i++) {
      listboxLanguages.addItem(asLanguages[i]);
    }

    // All eleven images are removed first because any of them may currently be in the panel; GWT's
    // remove just returns false for a widget that is not a child, so the result holds exactly one
    // rating image.
    panelIntern.remove(imageRating50);
    panelIntern.remove(imageRating45);
    panelIntern.remove(imageRating40);
    panelIntern.remove(imageRating35);
    panelIntern.remove(imageRating30);
    panelIntern.remove(imageRating25);
    panelIntern.remove(imageRating20);
    panelIntern.remove(imageRating15);
    panelIntern.remove(imageRating10);
    panelIntern.remove(imageRating05);
    panelIntern.remove(imageRating00);
    if (fRating < 0.5F)
      panelIntern.add(imageRating00, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 1.0F)
      panelIntern.add(imageRating05, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 1.5F)
      panelIntern.add(imageRating10, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 2.0F)
      panelIntern.add(imageRating15, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 2.5F)
      panelIntern.add(imageRating20, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 3.0F)
      panelIntern.add(imageRating25, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 3.5F)
      panelIntern.add(imageRating30, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 4.0F)
      panelIntern.add(imageRating35, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 4.5F)
      panelIntern.add(imageRating40, 90, iHeight - 5 - iHEIGHT_INPUT);
    else if (fRating < 5.0F)
      panelIntern.add(imageRating45, 90, iHeight - 5 - iHEIGHT_INPUT);
    else
      panelIntern.add(imageRating50, 90, iHeight - 5 - iHEIGHT_INPUT);
  }

  /**
   * Must hold the popup's left position on the page for drags to map onto the right rating step,
   * and with the default of 0 the offsets in onMouseMove are taken from the page edge.
   */
  public void setLeft(int iLeft) {
    this.iLeft = iLeft;
  }

  @Override
  public void onMouseMove(MouseMoveEvent cEvent) {
    if (!bDown)
      return;

    // Client X is relative to the browser viewport, hence the subtraction of iLeft and the image's
    // 90 px offset inside the panel below.
    int x = cEvent.getNativeEvent().getClientX();

    panelIntern.remove(imageRating00);
    panelIntern.remove(imageRating05);
    panelIntern.remove(imageRating10);
    panelIntern.remove(imageRating15);
    panelIntern.remove(imageRating20);
    panelIntern.remove(imageRating25);
    panelIntern.remove(imageRating30);
    panelIntern.remove(imageRating35);
    panelIntern.remove(imageRating40);
    panelIntern.remove(imageRating45);
    panelIntern.remove(imageRating50);
    // The offset inside the image is split into 9 px bands beginning at 5 px, e.g. iLeft 200 and x
    // 330 give 330 - 10 - 80 - 200 = 40, which is below 41 and yields 2.0. Offsets below 5,
    // negatives included, give 0, and offsets of 86 or more give 5.0.
    if (x - 10 - iSPACE_LEFT - iLeft < 5) {
      fRating = 0.0F;
      panelIntern.add(imageRating00, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 14) {
      fRating = 0.5F;
      panelIntern.add(imageRating05, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 23) {
      fRating = 1.0F;
      panelIntern.add(imageRating10, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 32) {
      fRating = 1.5F;
      panelIntern.add(imageRating15, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 41) {
      fRating = 2.0F;
      panelIntern.add(imageRating20, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 50) {
      fRating = 2.5F;
      panelIntern.add(imageRating25, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 59) {
      fRating = 3.0F;
      panelIntern.add(imageRating30, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 68) {
      fRating = 3.5F;
      panelIntern.add(imageRating35, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 77) {
      fRating = 4.0F;
      panelIntern.add(imageRating40, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else if (x - 10 - iSPACE_LEFT - iLeft < 86) {
      fRating = 4.5F;
      panelIntern.add(imageRating45, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
    else {
      fRating = 5.0F;
      panelIntern.add(imageRating50, 90, iHeight - 5 - iHEIGHT_INPUT);
    }
  }

  @Override
  public void onMouseUp(MouseUpEvent cEvent) {
    // Only releases over the visible rating image reach this handler, since it is registered on
    // the images alone.
    bDown = false;
  }

  @Override
  public void onMouseDown(MouseDownEvent cEvent) {
    bDown = true;
    // Stops the browser from starting its native image drag, which would otherwise take over the
    // following mouse-move events.
    cEvent.preventDefault();
  }

  public void show(String sAddress, String sText, float fRating, String[] asLanguages) {
    // The popup is shown before reset() puts the new content into it.
    super.show();
    reset(sAddress, sText, fRating, asLanguages);
  }

  @Override
  public void confirm() {
    // The comment reload is requested right after the POST is sent, without waiting for its reply,
    // and onResponseReceived later triggers a separate reload through cHome.
    sendNewComment();
    cParent.sendGetComments();
    hide();
  }

  @Override
  public void cancel() {
    hide();
  }

  public void sendNewComment() {
    // Posts to the AddComment endpoint under the host page's base URL, and the reply comes back
    // asynchronously in onError or onResponseReceived.
    RequestBuilder cBuilder = new RequestBuilder(RequestBuilder.POST, GWT.getHostPageBaseURL() + "AddComment");

    try {
      // The body has four newline-separated parts: address, comment text, rating as Java prints a
      // float (e.g. "2.5"), and the selected language's text.
      cBuilder.sendRequest(sAddress + "\n" + textareaComment.getText() + "\n" + fRating + "\n" + listboxLanguages.getItemText(listboxLanguages.getSelectedIndex()), this);
    }
    catch(RequestException cEx) {
      // RequestException means the request could not be sent at all, so neither callback will run.
      Window.alert("Send Error in AddComment: \n" + cEx.toString());
    }
  }

  @Override
  public void onError(Request cRequest, Throwable cException) {
    // Called for transport failures such as a timeout or a dropped connection, not for HTTP error
    // statuses.
    Window.alert("Received Error in AddComment: \n" + cRequest.toString() + "\n" + cException.toString());
  }

  @Override
  public void onResponseReceived(Request cRequest, Response cResponse) {
    // Any status other than 200 stops processing after an alert, so the body is parsed only for
    // successful replies.
    if (cResponse.getStatusCode() != Response.SC_OK) {
      Window.alert("Received Error in AddComment: \n" + cResponse.getStatusCode() + " " + cResponse.getStatusText());
      return;
    }
    // The reply is expected to be a JSON object with a string "Type" field that selects one of the
    // branches below.
    JSONValue cTemp = JSONParser.parse(cResponse.getText());

    if (cTemp.isObject().get("Type").isString().stringValue().equals("AddComment")) {
      // On success the reply names the link, whose details are then reloaded through cHome.
      cHome.sendLinkDetails(cTemp.isObject().get("Link").isString().stringValue(), true);
    }
    else if (cTemp.isObject().get("Type").isString().stringValue().equals("Error")) {
      // For an error reply the alert shows the raw reply text followed by its "Errortype" and
      // "Description" fields.
      Window.alert("Received Error Message in AddComment: \n" + cResponse.getText() +cTemp.isObject().get("Errortype").isString().stringValue() + "\n" + cTemp.isObject().get("Description").isString().stringValue());
    }
    else {
      // Any other "Type" value is reported together with the raw reply text.
      Window.alert("Received Unknown Message in AddComment: \n" + cRequest.toString() + "\n" + cResponse.getText());
    }
  }
}
