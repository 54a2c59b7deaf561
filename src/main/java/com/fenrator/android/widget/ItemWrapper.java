/*
 * One adapter entry; ItemAdapter stores these, never bare items, in its list.
 */
package com.fenrator.android.widget;

public final class ItemWrapper {
    public final Object item;

    public ItemWrapper(Object item) {
        this.item = item;
    }
}
