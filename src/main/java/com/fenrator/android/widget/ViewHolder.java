/*
 * Base for ItemAdapter holders. Subclasses need a constructor taking one View, which the adapter
 * finds and calls by reflection, and onBind fills the row from its item after the adapter has set
 * its listeners.
 */
package com.fenrator.android.widget;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

@Keep
public abstract class ViewHolder<DATA>
        extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onBind(@NonNull DATA dt);
}
