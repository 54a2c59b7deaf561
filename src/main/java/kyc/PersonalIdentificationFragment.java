/*
 * ID step of the KYC flow: collects a full name and a cropped photo of an identity document.
 * onCreateView binds the views, attaches CropClickListener to the add and remove buttons and, if
 * the host ActivityKYC already holds personal info, fills the name and loads the saved document
 * image through Glide. A new photo comes back from the cropper on request code 203, where
 * onActivityResult stores its URI in documentUri and swaps the add button for the image and the
 * remove button.
 */
package kyc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCPersonalInfo;

import com.theartofdev.edmodo.cropper.CropImage;

import touch.ContentTouchListener;

public class PersonalIdentificationFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;
    public ImageView uploadedIdImage;
    public TextInputEditText fullNameInput;
    public LinearLayout removePhotoButton, addPhotoButton;
    public Uri documentUri;

    /**
     * Needs the views bound by onCreateView and a non-null supporting document URL object; the
     * image and remove button are shown before Glide finishes loading.
     */
    public final void showPersonalInfo(KYCPersonalInfo personalInfo) {
        fullNameInput.setText(personalInfo.getFullname());
        uploadedIdImage.setVisibility(View.VISIBLE);
        removePhotoButton.setVisibility(View.VISIBLE);
        addPhotoButton.setVisibility(View.GONE);
        Glide.with(requireContext())
                .load(personalInfo.getSupportingDocumentUrl().getUrl())
                .into(uploadedIdImage);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored entirely, including the call to super.
        if (requestCode == 203) {
            super.onActivityResult(requestCode, resultCode, data);
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped image URI is kept in documentUri and shown directly.
            if (resultCode == Activity.RESULT_OK) {
                addPhotoButton.setVisibility(View.GONE);
                uploadedIdImage.setVisibility(View.VISIBLE);
                documentUri = result.getUri();
                uploadedIdImage.setImageURI(documentUri);
                removePhotoButton.setVisibility(View.VISIBLE);
            }
            // On the cropper's error code the error is only logged and the views stay as they were.
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Throwable error = result.getError();
                error.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kyc_personal_identification, container, false);

        fullNameInput = root.findViewById(R.id.fullName);

        addPhotoButton = root.findViewById(R.id.addPhotoBtn);
        removePhotoButton = root.findViewById(R.id.removePhoto);
        uploadedIdImage = root.findViewById(R.id.uploadedId);
        // Index 0 opens the cropper and 1 removes the photo, as handled in
        // CropClickListener.onClick.
        addPhotoButton.setOnClickListener(new CropClickListener(this, 0));
        removePhotoButton.setOnClickListener(new CropClickListener(this, 1));

        LinearLayout contentBackground = root.findViewById(R.id.content);
        contentBackground.setOnTouchListener(new ContentTouchListener(this, 7));
        // The host must be ActivityKYC; saved personal info is shown only after every view above
        // is bound, since showPersonalInfo writes to all of them.
        ActivityKYC activity = (ActivityKYC) requireContext();
        KYCPersonalInfo personalInfo = activity.personalInfo;
        if (personalInfo != null) {
            showPersonalInfo(personalInfo);
        }
        return root;
    }

}
