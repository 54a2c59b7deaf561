/*
 * Row holder for the text rows of MixedContentAdapter, looking up the header TextView once so that
 * binding can set its text.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;

public final class HeaderViewHolder
extends RecyclerView.ViewHolder
{
    public final TextView headerText;

    public HeaderViewHolder(View item)
    {
        super(item);
        headerText = (TextView)item.findViewById(R.id.header);
    }
}
