/*
 * Shows and edits the signed-in user's profile, keyed everywhere by the verified phone number held
 * in the "App" preferences. setupContent binds the views, turns on loading, fetches the user
 * document and wires each change button to a ProfileClickListener mode. It also registers a
 * receiver for upload-complete broadcasts, which onDestroy unregisters. Each resume clears the KYC
 * state and fetches the KYC record again. A cropped avatar is previewed at once and sent to
 * UploadService, while showEditDialog and changePin serve the edit flows.
 */
package com.fenrator.android.wagon.activities;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.kyc.model.KYCVerification;
import com.fenrator.android.wagon.models.User;

import prefs.PreferenceStore;
import app.firestore.FirestoreDataHandler;
import androidx.appcompat.app.AlertDialog;
import app.receiver.EventReceiver;
import com.theartofdev.edmodo.cropper.CropImage;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public TextView fullNameText, emailText, contactNoText, kycErrorText;
    public TextView whatsAppText, usernameText, phoneText;
    public ImageView profilePic;
    public LinearLayout verifyContainer;
    public ImageButton changeFullNameButton, changeUsernameButton;
    public User currentUser;
    public boolean resumed = false, kycChecked = false;
    public Intent uploadIntent;

    /**
     * Registered in setupContent and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that was never registered.
     */
    public final EventReceiver uploadReceiver = new EventReceiver(this, 7);

    /**
     * Limits a PIN field to four characters with a numeric, masked keyboard and sets its hint.
     * Being static, it needs no activity instance.
     */
    public static void setupPinField(TextInputLayout pinLayout, String label) {
        EditText pinInput = pinLayout.getEditText();

        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(4)};
        pinInput.setFilters(filters);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        pinLayout.setHint(label);
    }

    @Override
    public final void setupContent() {
        verifyContainer = findViewById(R.id.verifyCon);
        kycErrorText = findViewById(R.id.kycError);
        fullNameText = findViewById(R.id.fullName);
        usernameText = findViewById(R.id.username);
        emailText = findViewById(R.id.email);
        phoneText = findViewById(R.id.phone_number);
        contactNoText = findViewById(R.id.contactNo);
        whatsAppText = findViewById(R.id.whatsAppNumber);

        ImageButton changeEmailButton = findViewById(R.id.changeEmail);
        changeFullNameButton = findViewById(R.id.changeFullName);
        ImageButton changeAvatarButton = findViewById(R.id.changeAvatar);
        changeUsernameButton = findViewById(R.id.changeUsername);
        ImageButton changeContactButton = findViewById(R.id.changeContactNo);
        ImageButton changeWhatsAppButton = findViewById(R.id.changeWhatsAppNo);
        Button deleteButton = findViewById(R.id.deleteAccount);
        Button verifyButton = findViewById(R.id.verifyAccount);
        verifyButton.setOnClickListener(new ProfileClickListener(this, 0));
        profilePic = findViewById(R.id.profilePic);

        Button changePinButton = findViewById(R.id.resetPin);

        String verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        // Mode 1 of ProfileLoadCallback is used for the User document and mode 0, in onResume, for
        // the KYC record. Both are looked up by the verified phone.
        setLoading(true);
        new ProfileLoadCallback(this, 1).fetchDocument(
                User.class, "users", verifiedPhone);

        changeEmailButton.setOnClickListener(new ProfileClickListener(this, 1));

        changeFullNameButton.setOnClickListener(new ProfileClickListener(this, 2));

        changeUsernameButton.setOnClickListener(new ProfileClickListener(this, 3));

        changeContactButton.setOnClickListener(new ProfileClickListener(this, 4));

        changeWhatsAppButton.setOnClickListener(new ProfileClickListener(this, 5));

        changeAvatarButton.setOnClickListener(new ProfileClickListener(this, 6));

        changePinButton.setOnClickListener(new ProfileClickListener(this, 7));

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // send it broadcasts. Older versions register it without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(
                    uploadReceiver,
                    new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));
        }
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public final String getScreenTitle() {
        return "Profile";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 203 is the one read as a CropImage result. Nothing is done for other codes
        // or for a crop that did not return RESULT_OK.
        if (requestCode == 203) {
            super.onActivityResult(requestCode, resultCode, data);
            CropImage.ActivityResult r = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri selectedFileUri = r.getUri();
                // Show the picked image in the profile picture view
                Glide.with(App.appContext).load(selectedFileUri)
                        .centerCrop().apply(new RequestOptions().circleCrop()).into(profilePic);
                // Loading is switched on while the upload runs. The service receives a one-item
                // list of FileUpload serialized to JSON, whose url is the local crop URI string,
                // plus the bucket and folder to upload into.
                setLoading(true);
                ArrayList<FileUpload> uploads = new ArrayList<>();
                FileUpload upload = new FileUpload();
                upload.setUrl(selectedFileUri.toString());
                uploads.add(upload);
                // The intent is created once and kept so onDestroy can stop the same service.
                // Later crops reuse it and overwrite its extras.
                if (uploadIntent == null) uploadIntent = new Intent(this, UploadService.class);
                uploadIntent.setAction("UPLOAD_FILES");
                uploadIntent.putExtra("fileUris", JsonUtils.toJson(uploads));
                uploadIntent.putExtra("bucketName", "example-bucket");
                uploadIntent.putExtra("folderName", "profilephoto/");
                startService(uploadIntent);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered first so no upload broadcast reaches the activity as it is
        // destroyed. Then any upload service this screen started is stopped.
        unregisterReceiver(uploadReceiver);
        if (uploadIntent != null) stopService(uploadIntent);
        resumed = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // kycChecked and the KYC error are reset before the KYC record is fetched again, so each
        // return to the screen starts from an unchecked state.
        resumed = true;
        kycChecked = false;

        kycErrorText.setVisibility(View.GONE);

        new ProfileLoadCallback(this, 0).fetchDocument(
                KYCVerification.class, "kycData", PreferenceStore.getString(this, "App", "verifiedPhone"));
    }

    /**
     * Refuses to open while the progress bar is visible, so no edit starts while a load or upload
     * is shown. The SAVE listener is attached only after show(), because AlertDialog creates its
     * buttons then. Setting it on the button itself bypasses the builder's auto-dismiss, so
     * DialogClickListener2, which is handed the dialog, decides when to close it.
     */
    public final void showEditDialog(String fieldName, String currentValue, ProfileFieldListener listener) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        // The shared input dialog layout uses the id amount for its text field.
        TextInputLayout dialogInput = dialogView.findViewById(R.id.amount);
        dialogInput.getEditText().setText(currentValue);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(fieldName);
        dialogBuilder.setPositiveButton("SAVE", new DismissClickListener(24));
        dialogBuilder.setNegativeButton("CANCEL", new DismissClickListener(25));
        final AlertDialog updateDialog = dialogBuilder.create();
        updateDialog.show();
        updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(this, dialogInput,
                fieldName, updateDialog, listener));
    }

    /**
     * Writes only the pin field into the user's document with a merge, so other fields are kept,
     * and then mirrors the new PIN on currentUser. currentUser must already be loaded, or this
     * throws.
     */
    public final void changePin(String pin) {
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("pin", pin);
        FirestoreDataHandler.mergeDocument(updates, "users", PreferenceStore.getString(this, "App", "verifiedPhone"));
        currentUser.setPin(pin);
        Toast.makeText(this, "PIN changed successfully", Toast.LENGTH_SHORT).show();
    }
}
