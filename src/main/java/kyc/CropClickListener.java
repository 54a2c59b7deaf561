/*
 * Click handler used by PersonalIdentificationFragment for its ID photo controls: index 0 starts
 * the image cropper, and any other index hides the shown photo and brings back the add button.
 */
package kyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.ui.AppUtils;

// Click handler for the ID photo: 0 launches the cropper, 1 removes the photo
public final class CropClickListener implements
        View.OnClickListener {
    public final int index;
    public final PersonalIdentificationFragment owner;

    public CropClickListener(PersonalIdentificationFragment owner, int initData) {
        this.index = initData;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                int DEFAULT_VALUE = PersonalIdentificationFragment.DEFAULT_VALUE;
                PersonalIdentificationFragment owner = this.owner;
                Intent intent = null;
                owner.getClass();
                // Guidelines stay on while cropping, and validate() checks the options before they
                // are bundled into the intent.
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                FragmentActivity activity = owner.requireActivity();
                options.validate();
                Intent intent2 = new Intent();
                Class clz = CropImageActivity.class;
                // An explicit class target opens CropImageActivity directly rather than resolving
                // an action.
                intent2.setClass(activity, clz);
                Bundle output = AppUtils.cropImageBundle(intent, options);
                intent2.putExtra("CROP_IMAGE_EXTRA_BUNDLE", output);
                // Started from the fragment rather than the activity, so the result with code 203
                // reaches PersonalIdentificationFragment.onActivityResult.
                owner.startActivityForResult(intent2, 203);
                return;
            default:
                this.owner.uploadedIdImage.setVisibility(View.GONE);
                // INVISIBLE keeps the remove button's space in the layout, unlike GONE used for
                // the image above.
                this.owner.removePhotoButton.setVisibility(View.INVISIBLE);
                this.owner.addPhotoButton.setVisibility(View.VISIBLE);
        }
    }
}
