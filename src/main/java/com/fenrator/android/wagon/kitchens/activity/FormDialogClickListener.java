/*
 * Handles a dialog button press for the NewKitchenItem screen, reached through the target of the
 * TaggedCallback it is given. Mode 1 resets the screen for another entry and any other mode closes
 * it; both dismiss the dialog first.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.content.DialogInterface;
import android.view.View;

import com.fenrator.android.wagon.activities.TaggedCallback;

public final class FormDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TaggedCallback host;

    public FormDialogClickListener(TaggedCallback host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1: {
                // Clears the form so that another item can be entered.
                dialog.dismiss();
                // host.target must be a NewKitchenItem, or this cast throws.
                NewKitchenItem activity = (NewKitchenItem) host.target;
                activity.vendorItem = null;
                activity.itemKey = null;
                activity.descriptionInput.setText("");
                activity.priceInput.setText("");
                activity.quantityInput.setText("");
                activity.nameInput.setText("");
                activity.itemIdInput.setText("");
                activity.etaInput.setText("");
                activity.positionLayout.getEditText().setText("");
                // Because photo and selectedFiles are both emptied and the containers swapped
                // back, the photo check in NewKitchenClickListener mode 2 asks for a new photo.
                activity.photo = null;
                activity.selectedFiles.clear();
                activity.selectedPhotoContainer.setVisibility(View.GONE);
                activity.addPhotoContainer.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                dialog.dismiss();
                ((NewKitchenItem) host.target).finish();
            }
        }

    }
}
