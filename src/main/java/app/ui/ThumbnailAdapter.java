/*
 * Thumbnail strip adapter for a ViewPager2: each row loads an image URL with Glide, and the row at
 * the selected index gets a border. On the first bind it registers one page-change callback on the
 * pager, and each row gets a ClickDispatcher holding the adapter and its holder. setSelected moves
 * the border by redrawing only the old and new rows.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.R;

import app.ui.actions.ClickDispatcher;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailAdapter
extends RecyclerView.Adapter
{
    public final List items;
    public final ViewPager2 pager;
    public final PageSelectListener listener;
    public final Context context;
    /**
     * Index of the bordered thumbnail, starting at the first row.
     */
    public int selected = 0;
    /**
     * Set on the first bind so that the pager gets only one page-change callback from this
     * adapter, however many rows bind.
     */
    private boolean pageCallbackRegistered = false;

    public ThumbnailAdapter(Context context, ArrayList imageUrls, ViewPager2 pager, PageSelectListener listener) {
        this.context = context;
        items = imageUrls;
        this.pager = pager;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.food_marketplace_thumbnails, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestBuilder<Drawable> loader = Glide.with(((ThumbnailViewHolder) holder).thumbnail.getContext()).load((String)items.get(position)).placeholder(R.drawable.place_holder_food);
        loader.into(((ThumbnailViewHolder) holder).thumbnail);
        // Rows are reused when rebound, so the border must be cleared with resource 0 on
        // unselected rows, not only added on the selected one.
        if(position == selected)
            ((ThumbnailViewHolder) holder).thumbnailContainer.setBackgroundResource(R.drawable.thumbnail_border);
        else
            ((ThumbnailViewHolder) holder).thumbnailContainer.setBackgroundResource(0);
        ViewPager2 pager2 = pager;
        if(!pageCallbackRegistered) {
            pager.PageChangeDispatcher pageCallback = new pager.PageChangeDispatcher(this, 2);
            pager2.registerOnPageChangeCallback(pageCallback);
            pageCallbackRegistered = true;
        }
        ((ThumbnailViewHolder) holder).itemView.setOnClickListener(new ClickDispatcher(5, this, holder));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setSelected(int position) {
        int previous = selected;
        selected = position;
        // Example: with selected at 1, setSelected(3) rebinds rows 1 and 3; calling setSelected(3)
        // again rebinds nothing.
        if(previous != position) {
            notifyItemChanged(previous);
            notifyItemChanged(selected);
        }

    }
}
