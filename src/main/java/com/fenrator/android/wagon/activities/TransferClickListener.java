/*
 * Handles the buttons on the BankTransfer screen. Ids 0 and 1 both open the image cropper with
 * guidelines and wait for its result under request code 203. Any other id copies an account number
 * to the clipboard and confirms with a toast. The cropped image is returned to the activity's
 * onActivityResult with that request code.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

public final class TransferClickListener implements View.OnClickListener {
    public final int id;
    public final BankTransfer transferActivity;

    public TransferClickListener(BankTransfer bankTransfer, int i) {
        this.id = i;
        this.transferActivity = bankTransfer;
    }

    @Override
    public final void onClick(View view) {
        // Guidelines.ON keeps the crop grid drawn at all times, not only while the user is
        // touching the image.
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
        int id = this.id;
        Activity bankTransfer = this.transferActivity;
        switch (id) {
            case 0: {
                int total = BankTransfer.defaultTotal;
                bankTransfer.getClass();
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = guidelines;
                // validate checks the option values and throws on an invalid combination, so bad
                // options fail here before the cropper is launched.
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(bankTransfer, CropImageActivity.class);
                // The cropper reads its options from this exact extra key. With a null source
                // image, it starts by asking the user to pick one.
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, cropOptions));
                // Both crop cases use 203, so the activity cannot tell from the request code alone
                // which button started the crop.
                bankTransfer.startActivityForResult(intent, 203);
                return;
            }

            // Identical to case 0, so two different buttons launch the same crop flow.
            case 1: {
                int total = BankTransfer.defaultTotal;
                bankTransfer.getClass();
                CropImageOptions cropOptions = new CropImageOptions();
                cropOptions.guidelines = guidelines;
                cropOptions.validate();
                cropOptions.validate();
                Intent intent = new Intent();
                intent.setClass(bankTransfer, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, cropOptions));
                bankTransfer.startActivityForResult(intent, 203);
                return;
            }

            // Every id other than 0 and 1 reaches this copy action.
            default: {
                int total = BankTransfer.defaultTotal;
                bankTransfer.getClass();
                // Copies the fixed account number string and confirms with a short toast.
                AppUtils.copyToClipboard(bankTransfer, "0123456789");
                Toast.makeText(bankTransfer, "Account number copied", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
