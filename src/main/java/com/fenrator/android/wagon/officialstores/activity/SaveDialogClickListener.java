/*
 * Handles the buttons of the dialog shown after an item is saved. Mode 1 resets the store form so
 * another item can be entered and keeps the activity open, while mode 0 and every other mode
 * dismiss the dialog and finish the activity. All form state lives on the store activity, reached
 * through the callback's store field.
 */
package com.fenrator.android.wagon.officialstores.activity;

import android.content.DialogInterface;
import android.view.View;

public final class SaveDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SaveItemCallback callback;

    public SaveDialogClickListener(SaveItemCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                callback.store.finish();
                break;
            case 1:
                // Reset the form so another item can be entered
                dialog.dismiss();
                // The held item and its key are cleared along with every text field, so nothing
                // from the saved item stays on the form.
                callback.store.vendorItem = null;
                callback.store.itemKey = null;
                callback.store.descriptionInput.setText("");
                callback.store.priceInput.setText("");
                callback.store.quantityInput.setText("");
                callback.store.nameInput.setText("");
                callback.store.itemIdInput.setText("");
                callback.store.deliveryEtaInput.setText("");
                callback.store.discountPriceInput.setText("");
                callback.store.weightInput.setText("");
                callback.store.categoryInput.setText("");
                // The upload and photo lists and both adapters are emptied together, so the photo
                // count really starts from zero.
                callback.store.uploads.clear();
                callback.store.photos.clear();
                callback.store.selectedTags.clear();
                callback.store.tagAdapter.clear();
                callback.store.photoAdapter.clear();
                // The label, the hidden photo list and the shown add-image card put the screen
                // back to its no-photo state.
                callback.store.photoCountText.setText("Photos: 0/10");
                callback.store.photosListView.setVisibility(View.GONE);
                callback.store.addImageCard.setVisibility(View.VISIBLE);
                break;
            default:
                dialog.dismiss();
                callback.store.finish();
                break;
        }
    }
}
