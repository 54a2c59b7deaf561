/*
 * Row holder for ImageListAdapter that finds the imageView once so that each bind can load a URL
 * into it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

public final class SimpleImageViewHolder
extends RecyclerView.ViewHolder
{
    public final ImageView imageView;

    public SimpleImageViewHolder(View item)
    {
        super(item);
        imageView = (ImageView)item.findViewById(R.id.imageView);
    }
}
