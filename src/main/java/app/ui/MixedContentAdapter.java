package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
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
    public final Object context;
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
            l_2 loader = (l_2) b_2.e((Context) context).n(url).j(R.drawable.image_placeholder);
            loader.E(imageHolder.imageView);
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
