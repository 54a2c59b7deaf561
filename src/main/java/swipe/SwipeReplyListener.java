package swipe;

/**
 * A chat list that offers swipe-to-reply: it tells the row types apart and takes the reply.
 */
public interface SwipeReplyListener {
    /** The view type of the row at position. */
    int getItemViewType(int position);

    /** The row at position was swiped to quote it in a reply. */
    void onSwipeReply(int position);
}
