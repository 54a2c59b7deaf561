/*
 * Base holder for the list screens. The package-private isSelected flag is read through
 * isSelected(), and selection mode stays off unless a subclass overrides it.
 */
package com.fenrator.android.widget;

import android.view.View;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Base view holders shared by the list screens.
 */
public final class Holders {

    private Holders() {
    }

    @Keep
    public abstract static class BaseDataViewHolder<DATA extends ListItem>
            extends ViewHolder<DATA> {

        boolean isSelected;

        public BaseDataViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Always false here.
         */
        public boolean isSelectionModeEnabled() {
            return false;
        }

    }
}
