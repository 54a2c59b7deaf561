/*
 * Selfie step of the KYC flow. onCreateView binds a camera preview, a capture button and add and
 * remove photo controls, hands their clicks to SelfieButtonListener by index, shows a saved
 * profile photo from the host ActivityKYC if its URL is non-empty, and requests camera permission
 * when it is not yet held. A cropped photo arrives through onActivityResult on request code 203
 * and replaces the add button with the image and the remove button.
 */
package kyc;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCProfilePhoto;

import com.theartofdev.edmodo.cropper.CropImage;

import app.ui.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.camera.core.ImageCapture;

public class TakePhotoFragment extends Fragment {

    public Button captureButton;
    public ImageView selfieImage;
    public LinearLayout addPhotoButton, removePhotoButton;
    public PreviewView previewView;
    public static final int ZERO_CODE = 0;
    public ImageCapture cameraController;
    public final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    public Uri photoUri;
    public File photoFile;

    /**
     * The prefix is "JPEG_", a 15-character yyyyMMdd_HHmmss stamp and "_", 21 characters in all,
     * above the 3 that createTempFile requires; createTempFile adds a unique part and ".jpg" and
     * creates the empty file. If getExternalFilesDir returns null, createTempFile uses the system
     * temp directory instead.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // -1 is the value of Activity.RESULT_OK.
            if (resultCode == -1) {
                // Crop successfully performed, use the result URI
                photoUri = result.getUri();
                selfieImage.setImageURI(photoUri);
                selfieImage.setVisibility(View.VISIBLE);
                addPhotoButton.setVisibility(View.GONE);
                removePhotoButton.setVisibility(View.VISIBLE);
            } else if (resultCode == 204) {
                // Crop failed, handle the error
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.take_photo, container, false);

        previewView = root.findViewById(R.id.previewView);
        captureButton = root.findViewById(R.id.captureButton);
        addPhotoButton = root.findViewById(R.id.addPhotoBtn);
        removePhotoButton = root.findViewById(R.id.removePhoto);
        selfieImage = root.findViewById(R.id.selfie);

        // The remove button starts hidden; showProfilePhoto below may show it again, so this line
        // has to come first.
        removePhotoButton.setVisibility(View.GONE);
        // The index tells SelfieButtonListener which control was clicked: 0 capture, 1 add, 2
        // remove.
        captureButton.setOnClickListener(new SelfieButtonListener(this, 0));
        addPhotoButton.setOnClickListener(new SelfieButtonListener(this, 1));
        removePhotoButton.setOnClickListener(new SelfieButtonListener(this, 2));

        ActivityKYC activity = (ActivityKYC) requireContext();
        KYCProfilePhoto photo = activity.photo;
        if (photo != null) {
            showProfilePhoto(photo);
        }

        // Stops at the first permission not granted (a result other than 0, PERMISSION_GRANTED);
        // with CAMERA as the only entry this is a single check.
        boolean permissionsGranted = true;
        String[] permissionArray = this.requiredPermissions;
        int size = permissionArray.length;
        for (int i = 0; i < size; i++) {
            String it = permissionArray[i];
            if (ContextCompat.checkSelfPermission(requireContext(), it) != 0) {
                permissionsGranted = false;
                break;
            }
        }
        if (!permissionsGranted) {
            // ActivityCompat.requestPermissions on the activity delivers the 1001 result to the
            // activity's callback, not to this fragment.
            ActivityCompat.requestPermissions(requireActivity(), requiredPermissions, 1001);
        }

        return root;
    }

    public final void showProfilePhoto(KYCProfilePhoto photo) {
        // getPhotoUrl() is used without a null check, so it must be non-null; when
        // AppUtils.isNonEmpty rejects the URL no view changes.
        boolean photoUrl = AppUtils.isNonEmpty(photo.getPhotoUrl().getUrl());
        if (photoUrl) {
            selfieImage.setVisibility(View.VISIBLE);
            addPhotoButton.setVisibility(View.GONE);
            removePhotoButton.setVisibility(View.VISIBLE);
            Glide.with(requireContext())
                    .load(photo.getPhotoUrl().getUrl())
                    .into(selfieImage);
        }
    }
}
