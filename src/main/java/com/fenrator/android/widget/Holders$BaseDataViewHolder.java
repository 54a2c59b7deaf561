package com.fenrator.android.widget;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public abstract class Holders$BaseDataViewHolder<DATA extends ListItem>
        extends ViewHolder<DATA> {

    /**
     * Package-private so ItemAdapter can reset it to false on every bind.
     */
    boolean isSelected;

    public Holders$BaseDataViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Always false at this level.
     */
    public boolean isSelectionModeEnabled() {
        return false;
    }

}
