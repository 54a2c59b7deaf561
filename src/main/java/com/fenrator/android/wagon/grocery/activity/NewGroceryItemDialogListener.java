/*
 * Handles the buttons of dialogs shown by the new-grocery-item screen. It reaches that activity
 * through the TaggedCallback's target, which is cast to NewGroceryItem. Tag 1 resets the form so
 * another item can be entered, and tag 0 and every other tag close the dialog and finish the
 * screen.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.DialogInterface;
import android.view.View;

import com.fenrator.android.wagon.activities.TaggedCallback;

public final class NewGroceryItemDialogListener implements DialogInterface.OnClickListener {
    public final TaggedCallback target;

    public NewGroceryItemDialogListener(TaggedCallback target, int tag) {
        super();
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int tag = this.tag;
        TaggedCallback target = this.target;
        switch (tag) {
            case 0:
                // The dialog is dismissed before finish, so it is not left open over a finishing
                // activity.
                dialog.dismiss();
                ((NewGroceryItem) target.target).finish();
                break;
            case 1:
                dialog.dismiss();
                NewGroceryItem activity = (NewGroceryItem) target.target;
                // Clearing editingItem and itemKey detaches the form from the item just handled,
                // before every input is emptied.
                activity.editingItem = null;
                activity.itemKey = null;
                activity.descriptionInput.setText("");
                activity.priceInput.setText("");
                activity.quantityInput.setText("");
                activity.nameInput.setText("");
                activity.itemIdInput.setText("");
                activity.deliveryEtaInput.setText("");
                activity.discountPriceInput.setText("");
                activity.weightInput.setText("");
                activity.categoryInput.setText("");
                // The photo and the uploaded files are cleared together, and the containers are
                // swapped back, so the add-photo area shows again.
                activity.photo = null;
                activity.uploadedFiles.clear();
                activity.selectedPhotoContainer.setVisibility(View.GONE);
                activity.addPhotoContainer.setVisibility(View.VISIBLE);
                break;
            default:
                dialog.dismiss();
                ((NewGroceryItem) target.target).finish();
                break;
        }
    }

    public final int tag;
}
