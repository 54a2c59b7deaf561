/*
 * Row holder for the image rows of MixedContentAdapter, finding the item_image ImageView once so
 * that binding can load into it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageViewHolder(View item) {
        super(item);
        this.imageView = (ImageView) item.findViewById(R.id.item_image);
    }
}
