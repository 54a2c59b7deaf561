/*
 * One listener class is shared by three unrelated screens, and the callback that fires decides
 * what its two untyped fields mean. An index click is forwarded to a marketplace ad holder. A
 * keyboard visibility change toggles a food detail footer and button. A popup menu click in a chat
 * is dispatched on the item's title. Each method casts owner and extra to the types its path
 * expects, so an instance must only be registered for the callback that matches the objects it was
 * built with.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.ui.IndexClickListener;
import app.ui.KeyboardListener;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.ads.model.Ad;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.ui.AppUtils;

public final class ChatMenuActionListener
implements IndexClickListener,
androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener,
KeyboardListener {

    /**
     * Its type depends on the callback in use: the marketplace item holder, NewFoodDetail or
     * ChatActivity.
     */
    public final Object owner;

    /**
     * Paired with owner: the Ad, the Button or the PopupMenu being handled.
     */
    public final Object extra;

    public ChatMenuActionListener(Object obj, Object obj2) {
        this.owner = obj;
        this.extra = obj2;
    }

    @Override
    public final void onItemClick(int i) {
        GeneralHome.AdMarketPlaceItemHolder.forwardItemClick((GeneralHome.AdMarketPlaceItemHolder) this.owner, (Ad) this.extra, i);
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
        NewFoodDetail foodDetail = (NewFoodDetail) this.owner;
        View button = (Button) this.extra;
        // While the keyboard is shown, both the button and the footer are hidden.
        if (z) {
            button.setVisibility(View.GONE);
            foodDetail.footer.setVisibility(View.GONE);
            return;
        }
        // When the keyboard closes in party mode, the button comes back but the footer stays
        // hidden. Otherwise updateCartSummary decides how the footer looks.
        if (foodDetail.getAppData().partyMode) {
            foodDetail.footer.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            return;
        }
        foodDetail.updateCartSummary();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ChatActivity chatActivity = (ChatActivity) this.owner;
        androidx.appcompat.widget.PopupMenu popup = (androidx.appcompat.widget.PopupMenu) this.extra;
        boolean bl = ChatActivity.isResumed;
        // The popup is dismissed before any branch runs, so it closes even when the title matches
        // none of them.
        popup.dismiss();
        // The branches compare the visible title text, so renaming a menu item's title disables
        // its action.
        if (menuItem.getTitle().toString().equals("Payment request")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(chatActivity);
            // Reuses the three-field dialog layout. The first two fields become amount and
            // description, the third is hidden, and DialogOptionListener in mode 1 receives both
            // fields for the OK button.
            View view = LayoutInflater.from(chatActivity).inflate(R.layout.two_input_dialog, null, false);
            TextInputLayout amount = (TextInputLayout) view.findViewById(R.id.amount);
            TextInputLayout secondInput = (TextInputLayout) view.findViewById(R.id.secondInput);
            amount.setHint("Amount");
            secondInput.setHint("Description");
            ((TextInputLayout) view.findViewById(R.id.thirdInput)).setVisibility(View.GONE);
            alertDialogBuilder.setView(view);
            alertDialogBuilder.setTitle("Payment request");
            alertDialogBuilder.setPositiveButton("OK", new DialogOptionListener(chatActivity, amount, secondInput, 1));
            alertDialogBuilder.setNegativeButton(chatActivity.getString(R.string.cancel), new DismissClickListener2(14));
            // Not cancelable, so the dialog closes only through its OK or Cancel button.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else if (menuItem.getTitle().toString().equals("Account number")) {
            // Sends two separate chat messages, name first and then number.
            chatActivity.sendMessageText("Sample Eatery Co");
            chatActivity.sendMessageText("0000000000");
        } else if (menuItem.getTitle().toString().equals("Photo")) {
            // Builds crop options with guidelines on and launches CropImageActivity for a result.
            // The activity receives that result under request code 203 and must match on it.
            CropImageOptions cropOptions = new CropImageOptions();
            cropOptions.guidelines = CropImageView.Guidelines.ON;
            cropOptions.validate();
            cropOptions.validate();
            Intent intent = new Intent();
            intent.setClass(chatActivity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
            chatActivity.startActivityForResult(intent, 203);
        }
        // Always reports the click as handled, even for titles it does not recognise.
        return true;
    }
}
