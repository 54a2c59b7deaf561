/*
 * Drives a two-step category filter for `AnyworkRequestsFrag`. Kind 0 takes a chosen category,
 * looks up its subcategory list and opens a searchable sheet whose pick returns to a kind 1
 * instance. Any other kind stores the pick as `fragment.filter` and reloads the requests.
 */
package com.fenrator.android.wagon.anywork.fragment;

import app.ui.AppUtils;
import app.ui.TextCallback;

import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest;

import java.util.List;

public final class CategorySelectionCallback implements TextCallback {
    public final AnyworkRequestsFrag fragment;
    public final int kind;
    public CategorySelectionCallback(AnyworkRequestsFrag fragment, int kind){
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onText(String result) {

        switch (kind) {
            case 0:{

                List<String> items = NewAnyworkRequest.CATEGORIES.get(result);
                AppUtils.showSearchableBottomSheet(items, fragment.activity, "Sub categories", "", new CategorySelectionCallback(fragment, 1));
                break;
            }

            default: {
                fragment.filter = result;
                fragment.loadRequests();
            }
        }
    }
}
