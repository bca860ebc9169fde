package org.solratix.client;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.drop.SimpleDropController;
import com.google.gwt.user.client.ui.Widget;

/**
 * Controller to capture drop events and forward them to the group.
 */
public class DropController extends SimpleDropController {

  /**
   * The group to notify when drops occur.
   */
  private FavoriteGroup cFavorite;
  private FriendGroup cFriend;
  private MessageGroup cMessages;

  /**
   * Constructor.
   * 
   * @param dropTarget the panel to register as the drop target
   * @param cFavorite the favorite group to notify, or null
   * @param cFriend the friend group to notify, or null
   * @param cMessages the message group to notify, or null
   */
  public DropController(Widget dropTarget, FavoriteGroup cFavorite , FriendGroup cFriend , MessageGroup cMessages ) {
    super(dropTarget);
    this.cFavorite = cFavorite;
    this.cFriend    = cFriend;
    this.cMessages  = cMessages;
  }

  /**
   * Only the first group that is not null receives the drop, checked in the order favorite,
   * friend, messages. With all three null the drop is ignored.
   */
  @Override
  public void onDrop(DragContext context) {
    // Forward to the first group that is set
    if (cFavorite != null)   cFavorite.dropped(this, context.draggable);
    else if (cFriend != null) cFriend.dropped(this, context.draggable);
    else if (cMessages != null) cMessages.dropped(this, context.draggable);
  }
}
