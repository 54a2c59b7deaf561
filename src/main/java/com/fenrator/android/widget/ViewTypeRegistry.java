/*
 * Maps nonzero byte view types to the holder class and layout that ItemAdapter uses to build rows.
 * register widens the byte to an int key, so an item's getViewType must return that same int, with
 * negatives allowed: (byte) -3 is stored under -3. The sparse array is public and shared by every
 * adapter built on the registry.
 */
package com.fenrator.android.widget;

import android.util.SparseArray;

import androidx.annotation.LayoutRes;

import app.camera.TaggedValue;

public final class ViewTypeRegistry {

    public final SparseArray viewTypes;

    public ViewTypeRegistry() {
        viewTypes = new SparseArray();
    }

    /**
     * A new registry holding this one view type; more can be registered on it.
     */
    public static <T> ViewTypeRegistry of(byte contentType,
                                          Class<? extends ViewHolder<T>> viewHolderClassName,
                                          @LayoutRes int layoutResId) {
        ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.register(contentType, viewHolderClassName, layoutResId);
        return registry;
    }

    public final <T> void register(byte contentType,
                                   Class<? extends ViewHolder<T>> viewHolderClassName,
                                   @LayoutRes int layoutResId) {
        // Rejecting 0 means an item whose view type was never set matches no entry.
        if (contentType == 0)
            throw new IllegalArgumentException("content type must be greater or less than '0'!");

        // SparseArray.put replaces any earlier entry for the same type, so the last registration
        // wins.
        viewTypes.put(contentType, new ViewTypeEntry(new TaggedValue(this, viewHolderClassName, layoutResId)));
    }

} // end ViewTypeRegistry
