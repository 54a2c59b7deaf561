/*
 * Receives the results of store requests for the new-item screen, with mode choosing how a
 * response is read. In modes 0 and 1 a success is a category list shown in a searchable sheet:
 * mode 0 lists plain category names and mode 1 lists main categories. In any other mode a success
 * is a finished save: the callback sets a flag in the ServiceLocator and lets the user finish or
 * start a new item. onError shows a retry toast and onResult shows a connection dialog; each acts
 * only while store.isResumed, so results that arrive when the screen is not resumed are dropped,
 * loading state included.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.chat.ChatDelegate;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.models.AnyItem;

import locator.ServiceLocator;

import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SaveItemCallback implements ResultCallback3, SuccessListener {
    public final NewOfficialStoreItem store;
    public final int mode;

    public SaveItemCallback(NewOfficialStoreItem store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public void onError(String message) {
        switch (mode) {
            case 0:
                // Both branches behave the same; the resumed check skips all UI work once the
                // activity is paused or gone.
                if (store.isResumed) {
                    store.setLoading(false);
                    Toast.makeText(
                            store,
                            "An error has occurred, please try again.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (store.isResumed) {
                    store.setLoading(false);
                    Toast.makeText(
                            store,
                            "An error has occurred, please try again.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {
        switch (mode) {
            case 0:
                // The response is an ArrayList of AnyItem; showCategories casts its element type
                // again.
                showCategories((ArrayList) response);
                break;
            case 1:
                showCategories((ArrayList) response);
                break;
            default:
                APIPostResult result = (APIPostResult) response;
                if (store.isResumed) {
                    store.setLoading(false);

                    // Stores a "Yes" flag under the key "itemAdded" in the shared ServiceLocator.
                    ServiceLocator.instance.put("Yes", "itemAdded");

                    final AlertDialog.Builder dialog = new AlertDialog.Builder(store);
                    dialog.setTitle("Successful");
                    dialog.setMessage("Your item has been saved successfully");
                    // All three buttons share this callback's store: OK (mode 0) and CANCEL (mode
                    // 2) finish it, and NEW ITEM (mode 1) clears the form.
                    dialog.setPositiveButton("OK", new SaveDialogClickListener(this, 0));
                    dialog.setNegativeButton("NEW ITEM", new SaveDialogClickListener(this, 1));
                    dialog.setNeutralButton("CANCEL", new SaveDialogClickListener(this, 2));
                    // Not cancelable, so back presses and outside taps do nothing and the user
                    // must pick a button.
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onResult(Serializable serializable) {
        APIPostResult result = (APIPostResult) serializable;
        if (store.isResumed) {
            // Treated as a failed post: loading stops and a dialog asks the user to check the
            // connection.
            store.setLoading(false);

            final AlertDialog.Builder dialog = new AlertDialog.Builder(store);
            dialog.setMessage("An error has occurred, please check your internet connection and try again");
            dialog.setPositiveButton("OK", new DismissDialogListener(1));
            dialog.show();
        }
    }

    // Lets the user pick from the loaded categories; mode 0 lists categories, other modes main categories
    public void showCategories(ArrayList categories) {
        switch (mode) {
            case 0:
                if (store.isResumed) {
                    store.setLoading(false);

                    // Names are collected in list order, so the sheet shows categories in the
                    // order they arrived.
                    final ArrayList<String> categoryNames = new ArrayList<>();
                    for (Iterator<AnyItem> iterator = ((ArrayList<AnyItem>) categories).iterator(); iterator.hasNext(); ) {
                        AnyItem category = iterator.next();
                        categoryNames.add(category.getName());
                    }

                    AppUtils.showSearchableBottomSheet(
                            categoryNames,
                            store,
                            "Select a category",
                            "Search",
                            new CallbackAdapter(this, 2));
                }
                break;
            default:
                if (store.isResumed) {
                    store.setLoading(false);

                    final ArrayList<String> categoryNames = new ArrayList<>();
                    // Maps each name to its item so a picked name can be turned back into its
                    // AnyItem; when two items share a name, the list shows both but the map keeps
                    // only the later one.
                    final HashMap<String, AnyItem> items = new HashMap<>();

                    for (Iterator<AnyItem> iterator = ((ArrayList<AnyItem>) categories).iterator(); iterator.hasNext(); ) {
                        AnyItem item = iterator.next();
                        categoryNames.add(item.getName());
                        items.put(item.getName(), item);
                    }

                    AppUtils.showSearchableBottomSheet(
                            categoryNames,
                            store,
                            "Main Categories",
                            "Search",
                            new ChatDelegate(8, this, items));
                }
                break;
        }
    }
}
