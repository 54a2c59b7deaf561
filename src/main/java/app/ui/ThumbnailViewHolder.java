/*
 * Row holder for ThumbnailAdapter that finds the thumbnail image and its LinearLayout container
 * once; the adapter loads into the image and sets the border on the container.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

public final class ThumbnailViewHolder
extends RecyclerView.ViewHolder
{
    public final LinearLayout thumbnailContainer;
    public final ImageView thumbnail;

    public ThumbnailViewHolder(View item)
    {
        super(item);
        thumbnail = (ImageView)item.findViewById(R.id.thumbnail);
        thumbnailContainer = (LinearLayout)item.findViewById(R.id.thumbnailCon);
    }
}
