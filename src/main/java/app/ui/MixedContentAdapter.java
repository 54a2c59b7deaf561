/*
 * RecyclerView adapter with two layouts, chosen once by the constructor: image rows loaded from
 * URL strings with Glide, or text rows that can be filtered by a query. When a listener is set,
 * image rows call it as an IndexClickListener with their position; each text row gets a
 * ClickDispatcher carrying the row text. For text rows the constructor keeps a copy of the
 * starting list in context, and filter rebuilds items from that copy.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.chat.ChatDelegate;

import app.ui.actions.ClickDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 shows image rows, mode 1 shows text header rows.
 */
public final class MixedContentAdapter
extends RecyclerView.Adapter
{
    public final int mode;
    public final List items;
    /**
     * Holds the Context in image mode but, in text mode, a copy of the starting rows that filter
     * reads from.
     */
    public final Object context;
    /**
     * In image mode this is an IndexClickListener or null; in text mode it is the ChatDelegate.
     */
    public Object listener;

    public MixedContentAdapter(Context context, ArrayList imageUrls) {
        super();
        mode = 0;
        items = imageUrls;
        this.context = context;
    }

    public MixedContentAdapter(ArrayList imageUrls, Context context, IndexClickListener listener) {
        super();
        mode = 0;
        items = imageUrls;
        this.context = context;
        this.listener = listener;
    }

    public MixedContentAdapter(List items, ChatDelegate listener) {
        super();
        mode = 1;
        this.items = items;
        this.listener = listener;
        // items keeps the caller's list itself, so filter changes that list in place; this copy
        // keeps every original row for later queries.
        context = new ArrayList(items);
    }

    @Override
    public final int getItemCount() {
        int i = mode;
        List list = items;
        switch (i) {
            case 0: {
                return list.size();
            }
            default: {
                return list.size();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = mode;
        List list = items;
        switch(i) {
            case 0: {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            String url = (String) list.get(position);
            RequestBuilder<Drawable> loader = Glide.with((Context) context).load(url).placeholder(R.drawable.image_placeholder);
            loader.into(imageHolder.imageView);
            // Without a listener no click handler is set, so taps on the image do nothing.
            if(listener != null) {
                imageHolder.imageView.setOnClickListener(new ItemClickListener(this, position));
            }
        }
        break;

        default: {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        String text = (String) list.get(position);
        headerHolder.headerText.setText(text);
        headerHolder.itemView.setOnClickListener(new ClickDispatcher(4, this, text));}
        break;

    }
    }

    /**
     * Text rows only: shows the rows of the full list (kept when the adapter was made) that
     * contain the query, ignoring case; an empty query shows them all again.
     */
    public final void filter(String query) {
        String needle = query.trim().toLowerCase();
        items.clear();
        for (Object row : (List) context) {
            // Example: rows "Apples" and "Pears" with query " AP " give the needle "ap", which
            // keeps only "Apples"; a blank query keeps both.
            if (needle.isEmpty() || String.valueOf(row).toLowerCase().contains(needle)) {
                items.add(row);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int i = mode;
        switch (i) {
            case 0: {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_row, parent, false));
            }
            default: {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_row, parent, false));
            }
        }
    }
}
