/*
 * RecyclerView adapter that shows one image per URL string in the given list, inflating item_image
 * rows and loading each URL into its row with Glide.
 */
package app.ui;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter
extends RecyclerView.Adapter
{
    public final List images;

    public ImageListAdapter(ArrayList imageUrls) {
        images = imageUrls;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder builds only SimpleImageViewHolder rows, and
        // the list is read as strings, one URL per position.
        SimpleImageViewHolder imageHolder = (SimpleImageViewHolder)holder;
        String url = (String)images.get(position);
        Glide.with(imageHolder.itemView.getContext()).load(url).into(imageHolder.imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }
}
