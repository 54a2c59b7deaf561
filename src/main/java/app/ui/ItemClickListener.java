/*
 * Click handler for one image row that forwards its fixed position to the adapter's listener,
 * which it casts to IndexClickListener.
 */
package app.ui;

import android.view.View;

public final class ItemClickListener
implements View.OnClickListener
{
    public final MixedContentAdapter adapter;
    public final int position;

    public ItemClickListener(MixedContentAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        ((IndexClickListener) adapter.listener).onItemClick(position);
    }
}
