/*
 * An ItemTouchHelper callback that allows only right swipes, never drags, on rows whose view type
 * the listener does not mark as excluded. When a swipe completes, onSwiped rebinds the row through
 * its adapter so it returns to place, then passes the position to the listener. While a row is
 * swiped right, onChildDraw paints the reply icon centred vertically in the row, following the
 * swipe up to a cap.
 */
package swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

import java.util.List;

/**
 * Swipe-to-reply for a chat list: a message row swiped to the right shows the reply icon, the row
 * springs back and the listener gets onSwipeReply. Rows whose type is in excludedTypes (date
 * headers, deleted messages) do not swipe.
 */
public class SwipeReplyCallback extends ItemTouchHelper.Callback {
    private final Context context;
    private final SwipeReplyListener listener;
    private final List<Integer> excludedTypes;

    public SwipeReplyCallback(Context context, SwipeReplyListener listener, List<Integer> excludedTypes) {
        this.context = context;
        this.listener = listener;
        this.excludedTypes = excludedTypes;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        // NO_POSITION means the row is being removed or not yet laid out; returning 0 disables
        // every movement for it.
        if (position == RecyclerView.NO_POSITION || excludedTypes.contains(listener.getItemViewType(position))) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Dragging is never enabled, so there is no reorder to apply.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        // A row already gone from the adapter has no position to reply to.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The row is put back in place; the swipe only starts the reply.
        RecyclerView.Adapter<?> adapter = viewHolder.getBindingAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        listener.onSwipeReply(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The base class translates the row by dX; the icon is then drawn on the same canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_reply);
        // Nothing is drawn for idle or drag states, for a leftward or zero offset, or when the
        // drawable is missing.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX <= 0 || icon == null) {
            return;
        }
        View row = viewHolder.itemView;
        int size = icon.getIntrinsicHeight();
        int top = row.getTop() + (row.getHeight() - size) / 2;
        // The icon centre follows half the swipe, capped at one icon size: with size 48, dX 60
        // gives min(60, 96) / 2 - 24 = 6 px from the row's left, and from dX 96 on it stays at 24.
        int left = row.getLeft() + Math.min((int) dX, size * 2) / 2 - size / 2;
        icon.setBounds(left, top, left + size, top + size);
        icon.draw(c);
    }
}
