/*
 * Handles dialog buttons for the new-item screen, reaching the NewPharmacyItem through the owner's
 * target. Action 1 dismisses the dialog and blanks the whole form so a fresh item can be entered.
 * Any other action dismisses the dialog and closes the screen.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.content.DialogInterface;
import android.view.View;

import app.callback.ActivityCallback;

/**
 * Handles dialog button clicks for the NewPharmacyItem screen
 */
public final class NewPharmacyItemDialogListener implements DialogInterface.OnClickListener {
   public final ActivityCallback owner;
   public final int action;

   public NewPharmacyItemDialogListener(final ActivityCallback owner, final int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (action) {
         case 1:
            dialog.dismiss();

            //clear everything
            NewPharmacyItem callback = (NewPharmacyItem) owner.target;
            // Clearing vendorItem and itemKey detaches the form from the item just handled. The
            // photo state is reset the same way as the remove-photo button, so the photo check
            // applies again on the next submit.
            callback.vendorItem = null;
            callback.itemKey = null;
            callback.descriptionField.setText("");
            callback.priceField.setText("");
            callback.quantityField.setText("");
            callback.nameField.setText("");
            callback.itemIdField.setText("");
            callback.deliveryEtaField.setText("");
            callback.priceLayout.getEditText().setText("");
            callback.weightLayout.getEditText().setText("");
            callback.categoryField.setText("");
            callback.photo = null;
            callback.uploadedFiles.clear();
            callback.selectedPhotoContainer.setVisibility(View.GONE);
            callback.addPhotoContainer.setVisibility(View.VISIBLE);
            break;
         default:
            dialog.dismiss();
            ((NewPharmacyItem) owner.target).finish();
            break;
      }
   }
}
