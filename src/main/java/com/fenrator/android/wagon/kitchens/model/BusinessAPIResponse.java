/*
 * Holds one page of results from the business search: a list of items of type T, together with the
 * lastQueryKey and currentIndex that belong to that page.
 */
package com.fenrator.android.wagon.kitchens.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BusinessAPIResponse <T> {
    /**
     * items stays null until setItems is called. The setter keeps the list it is given and does
     * not copy it.
     */
    private List <T> items;
    private String lastQueryKey;
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List <T> getItems () {
        return items;
    }

    public String getLastQueryKey() {
        return lastQueryKey;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setItems (List <T> items) {
        this.items = items;
    }

    public void setLastQueryKey(String lastQueryKey) {
        this.lastQueryKey = lastQueryKey;
    }
}
