/*
 * Receives Firestore results for three lookups chosen by kind. Kinds 0 and 1 search a loaded list
 * of Edible items for one whose unique id equals key, ignoring case, and pass the match to a
 * ResultCallback3. Kind 0 works on a RestaurantItem screen and kind 1 on a VendorProductItems
 * screen. Kind 2 receives one Wallet, hides a ProgressBar and offers debit, credit or reset in a
 * dialog. Which constructor ran decides what target holds, and the handlers cast context to the
 * activity type that matches kind.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.fragments.DismissOnCancelListener;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.ResultCallback3;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class ItemLookupCallback extends FirestoreDataHandler {
    /**
     * Holds a ResultCallback3 when the first constructor is used and a ProgressBar when the second
     * is used; kind decides which cast the handlers apply.
     */
    public final Object target;
    public final String key;
    public final Context context;
    public final int kind;

    /**
     * Meant for the list lookups, kind 0 or 1, since their handlers cast target to
     * ResultCallback3. Kind 2 belongs to the other constructor, which stores a ProgressBar in
     * target.
     */
    public ItemLookupCallback(BaseActivity activity, String key, ResultCallback3 callback, int kind) {
        this.kind = kind;
        context = activity;
        this.key = key;
        target = callback;
    }

    /**
     * Fixes kind to 2, the wallet lookup, and keeps the ProgressBar so both handlers can hide it.
     */
    public ItemLookupCallback(BaseActivity activity, ProgressBar progressBar, String key) {
        kind = 2;
        target = progressBar;
        context = activity;
        this.key = key;
    }

    @Override
    public final void onError(Exception e) {
        // Every branch runs the base handler first. Kinds 0 and 1 skip UI work once their screen
        // is destroyed, while kind 2 hides the progress bar and toasts without that check.
        switch (kind) {
            case 0:
                super.onError(e);
                RestaurantItem restaurantItem = (RestaurantItem) context;
                if (!restaurantItem.destroyed) {
                    restaurantItem.setLoading(false);
                    Toast.makeText(restaurantItem, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                super.onError(e);
                VendorProductItems pItems = (VendorProductItems) context;
                if (!pItems.destroyed) {
                    pItems.setLoading(false);
                    Toast.makeText(pItems, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                super.onError(e);
                ((ProgressBar) target).setVisibility(View.GONE);
                Toast.makeText(context, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onError(e);
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {

        // Loading is cleared before the search, and the first match is delivered and ends the
        // method. Items with a null id are skipped. For example, key "abc" matches uniqueId "ABC".
        // A non-empty list with no match shows nothing and never calls the callback. Only an empty
        // list gives the "No item found" toast.
        switch (kind) {
            case 0:
                RestaurantItem restaurantItem = (RestaurantItem) context;
                if (!restaurantItem.destroyed) {
                    restaurantItem.setLoading(false);
                    if (!list.isEmpty()) {
                        for (Object item : list) {
                            Edible eddyBowl = (Edible) item;
                            if ((eddyBowl.getUniqueId() != null && eddyBowl.getUniqueId().equalsIgnoreCase(key))) {
                                ((ResultCallback3) target).onSuccess(eddyBowl);
                                return;
                            }
                        }
                    } else {
                        Toast.makeText(restaurantItem, "No item found", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same search as kind 0, run against the VendorProductItems screen.
            case 1:
                VendorProductItems pItems = (VendorProductItems) context;
                if (!pItems.destroyed) {
                    pItems.setLoading(false);
                    if (!list.isEmpty()) {
                        for (Object item : list) {
                            Edible eddyBowl = (Edible) item;
                            if ((eddyBowl.getUniqueId() != null && eddyBowl.getUniqueId().equalsIgnoreCase(key))) {
                                ((ResultCallback3) target).onSuccess(eddyBowl);
                                return;
                            }
                        }
                    } else {
                        Toast.makeText(pItems, "No item found", Toast.LENGTH_SHORT).show();
                    }
                }
            default:
        }
    }

    @Override
    public final void onItemLoaded(final KeyedItem item) {
        // Only kind 2 expects a single item; every other kind ignores it.
        switch (kind) {
            case 2:
                Wallet wallet = (Wallet) item;
                ((ProgressBar) target).setVisibility(View.GONE);
                // A null item means there is no wallet for the looked-up key.
                if (wallet == null) {
                    Toast.makeText(context, "No user found", Toast.LENGTH_SHORT).show();

                } else {
                    String[] choices = {"Debit", "Credit", "Reset"};
                    String bal = "";
                    // A negative balance is shown as a minus sign before the formatted absolute
                    // value. For example, -500 becomes "Bal: -" followed by the formatted 500.
                    if (wallet.getBalance() < 0) {
                        int balance = wallet.getBalance() * -1;
                        bal = "Bal: " + "-" + NigerianFormats.formatAmount(balance);

                    } else {
                        bal = "Bal: " + NigerianFormats.formatAmount(wallet.getBalance());

                    }
                    // The title joins the key and the balance text. The chosen option goes to
                    // DialogChoiceListener with code 14 and the wallet, and cancelling is handled
                    // by DismissOnCancelListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(key + " " + bal);
                    builder.setItems(choices, new DialogChoiceListener(14, context, wallet));
                    builder.setOnCancelListener(new DismissOnCancelListener(1));
                    builder.show();
                }
                break;
            default:
        }
    }
}
