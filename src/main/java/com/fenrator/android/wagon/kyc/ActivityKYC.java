/*
 * Runs a four-page account verification wizard in a pager whose pages are reached only through the
 * buttons and the back key, showing each section's title, position and review status from the
 * stored verification record. The pages are, in order, personal identification, address, selfie
 * and social profile, and the code reads them by fragment tags "f0" to "f3". Submission is a
 * chain: the address document upload, then the selfie upload, then a JSON POST of the whole
 * record. Each link either hands a file to the upload service or, if it has no file, calls the
 * next link directly. The activity also owns the upload service intent and the receiver for its
 * completion broadcast, from setup until destroy.
 */
package com.fenrator.android.wagon.kyc;

import okhttp3.OkHttpClient;

import okhttp3.RequestBody;

import okhttp3.Request;

import app.commerce.TabPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.kyc.model.KYCAddress;
import com.fenrator.android.wagon.kyc.model.KYCPersonalInfo;
import com.fenrator.android.wagon.kyc.model.KYCProfilePhoto;
import com.fenrator.android.wagon.kyc.model.KYCSocialMedia;
import com.fenrator.android.wagon.kyc.model.KYCVerification;

import app.ui.AppUtils;
import app.ui.DialogClickListener;
import app.ui.LoadCallback;


import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import kyc.AddressVerificationFragment;
import kyc.PersonalIdentificationFragment;
import kyc.SocialProfileFragment;
import kyc.TakePhotoFragment;

import app.callback.ActivityCallback;
import app.callback.NavClickListener;


import json.JsonUtils;

import app.wagon.orders.OrderApi;

import prefs.PreferenceStore;

import app.receiver.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds both the views of the wizard and the section records that are put together into one
 * verification record when it is submitted.
 */
public class ActivityKYC extends BaseActivity {
    public static final int INITIAL_INDEX = 0;
    public Button nextButton;
    public Button previousButton;
    public ViewPager2 pager;
    public TextView titleView;
    public TextView positionView;
    public TabPagerAdapter pagerAdapter;
    public TextView reasonView;
    public Button statusButton;
    public ImageButton statusIconView;
    /**
     * Comes from the "verifiedPhone" preference and is written into the submitted record as its
     * user id.
     */
    public String userId;
    /**
     * Has no null check in submitKyc, so it must be set before that method runs; the upload
     * methods create address and photo when they are missing, but nothing here creates this one.
     */
    public KYCPersonalInfo personalInfo;
    public KYCAddress address;
    public KYCProfilePhoto photo;
    public KYCSocialMedia socialMedia;
    /**
     * Is null until a stored record is set; updateSection then shows only the title and position,
     * with no status text.
     */
    public KYCVerification verification;
    public boolean unusedFlag;

    /**
     * Is captured from the status button in setup so that statuses other than the three known ones
     * can return to the layout's own text color.
     */
    public int defaultStatusColor;
    /**
     * Is built once in setup and reused for every upload; each putExtra replaces the earlier
     * "fileUris", so each start carries one file.
     */
    public Intent uploadIntent;
    /**
     * Is set to true by the selfie upload, and addressUploading by the address upload, before the
     * service starts.
     */
    public boolean photoUploading;
    public boolean addressUploading;
    /**
     * Is true between onResume and onDestroy.
     */
    public boolean resumed = false;
    public final EventReceiver uploadReceiver = new EventReceiver(this, 14);


    /**
     * Walks one page back instead of leaving, for pages 1 to 3. For example, from page 2 it shows
     * "Address Verification" with "2/4" and moves to page 1. Only on page 0 does the default back
     * action run.
     */
    @Override
    public final void onBackPressed() {

        boolean handled = false;
        int pos = pager.getCurrentItem();
            if (pos == 3) {
                updateSection("Take your selfie", "3/4");
                handled = true;
            } else if (pos == 2) {
                updateSection("Address Verification", "2/4");
                handled = true;
            } else if (pos == 1) {
                updateSection("Personal Identification", "1/4");
                handled = true;
            }
            if (handled) {
                // Puts the forward button back to "Next" whatever label it had on the later page.
                nextButton.setText("Next");
                pager.setCurrentItem(pos - 1);
                // Landing on page 0 leaves nowhere to go back to, so the previous button is hidden
                // there, as it is in setup.
                if (pos == 1) {
                    previousButton.setVisibility(View.GONE);
                }
            }

        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // The service is stopped and the receiver that setup registered is unregistered before
        // super.onDestroy().
        resumed = false;
        stopService(uploadIntent);
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public final void setupContent() {
        // Every later lookup and the submitted record are keyed by this stored phone value.
        userId  = PreferenceStore.getString(this, "App", "verifiedPhone");
        pager = findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(this, 1);
        pager.setAdapter(pagerAdapter);
        // With swiping off, the page changes only through the nav listeners and onBackPressed, so
        // the title and position labels stay in step with the page.
        pager.setUserInputEnabled(false);
        // Submit reads all four pages by tag ("f0" to "f3"), so none may be dropped as it leaves the screen.
        pager.setOffscreenPageLimit(3);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        titleView = findViewById(R.id.title);
        statusButton = findViewById(R.id.status);
        reasonView = findViewById(R.id.reason);
        positionView = findViewById(R.id.position);
        statusIconView = findViewById(R.id.statusIcon);

        titleView.setText("Personal Identification");
        nextButton.setText("Next");
        positionView.setText("1/4");
        previousButton.setVisibility(View.GONE);
        statusIconView.setVisibility(View.GONE);
        nextButton.setOnClickListener(new NavClickListener(this, 0));
        previousButton.setOnClickListener(new NavClickListener(this, 1));
        // Read before any status color is set, so it holds the layout's own color.
        defaultStatusColor = statusButton.getTextColors().getDefaultColor();
        // Loading is switched on before the stored verification document is requested for this
        // user under "kycData".
        setLoading(true);
        new ItemEventHandler(this, 24).fetchDocument(KYCVerification.class, "kycData", userId);

        // The service is not started here; it starts only when a document or selfie path exists.
        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("UPLOAD_FILES");

        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps it to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(uploadReceiver, new IntentFilter("ACTION_UPLOAD_COMPLETE"));

    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_kyc;
    }

    @Override
    public final String getScreenTitle() {
        return "Account verification";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /**
     * Reads status and reason from the section inside the stored verification record, not from
     * this activity's own section fields, which the locals here shadow. The three known statuses
     * are matched without case: "Verified" shows green text and the icon, "Rejected" shows red
     * text and the reason, and "In review" shows yellow. Any other value, the empty string
     * included, shows the record's overall status in the default color.
     */
    public final void updateSection(String section, String position) {

        String status = "";
        String reason = "";
        if (verification != null) {
            if (section.equalsIgnoreCase("Personal Identification")) {
                KYCPersonalInfo info = verification.getPersonalInfo();
                status = AppUtils.orEmpty(info.getStatus());
                reason = AppUtils.orEmpty(info.getReason());
            } else if (section.equalsIgnoreCase("Address Verification")) {
                KYCAddress address = verification.getAddress();
                status = AppUtils.orEmpty(address.getStatus());
                reason = AppUtils.orEmpty(address.getReason());
            } else if (section.equalsIgnoreCase("Take your selfie")) {
                KYCProfilePhoto photo = verification.getPhoto();
                status = AppUtils.orEmpty(photo.getStatus());
                reason = AppUtils.orEmpty(photo.getReason());
            } else if (section.equalsIgnoreCase("Social Profile")) {
                KYCSocialMedia social = verification.getSocialMedia();
                status = AppUtils.orEmpty(social.getStatus());
                reason = AppUtils.orEmpty(social.getReason());
            }
        }

        titleView.setText(section);
        positionView.setText(position);
        if (verification != null) {
            if (status.equalsIgnoreCase("Verified")) {
                statusButton.setText("Verified");
                statusButton.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
                statusIconView.setVisibility(View.VISIBLE);
                reasonView.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("Rejected")) {
                statusButton.setText("Rejected");
                statusButton.setTextColor(ContextCompat.getColor(App.appContext, R.color.redColor));
                statusIconView.setVisibility(View.GONE);
                reasonView.setVisibility(View.VISIBLE);
                reasonView.setText(reason);
            } else if (status.equalsIgnoreCase("In review")) {
                statusButton.setText("In review");
                statusButton.setTextColor(ContextCompat.getColor(App.appContext, R.color.yellow));
                statusIconView.setVisibility(View.GONE);
                reasonView.setVisibility(View.INVISIBLE);
            } else {
                statusButton.setTextColor(defaultStatusColor);
                statusButton.setText(verification.getStatus());
                statusIconView.setVisibility(View.GONE);
                reasonView.setVisibility(View.INVISIBLE);
            }
        } else {
            statusIconView.setVisibility(View.GONE);
            reasonView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the page by tag and checks only its visible inputs. It returns false without an alert
     * when the page isn't found or the section title matches none of the four.
     */
    public final boolean validateSection(String section) {
        Fragment fragment;
        if (section.equalsIgnoreCase("Personal Identification")) {
            fragment = getSupportFragmentManager().findFragmentByTag("f0");
            if (fragment instanceof PersonalIdentificationFragment) {
                PersonalIdentificationFragment card = (PersonalIdentificationFragment) fragment;
                // Needs a trimmed name of at least 3 characters, so "Al" fails and "Ali" passes,
                // and an ID image view that has been made visible.
                boolean valid = card.fullNameInput.getText().toString().trim().length() > 2 && card.uploadedIdImage.getVisibility() == View.VISIBLE;
                if (valid) {
                    return true;
                } else {
                    showAlert("This section is incomplete, please attend to every field.");
                    return false;
                }
            }
        } else if (section.equalsIgnoreCase("Address Verification")) {
            fragment = getSupportFragmentManager().findFragmentByTag("f1");
            if (fragment instanceof AddressVerificationFragment) {
                AddressVerificationFragment card = (AddressVerificationFragment) fragment;
                // Counts the document as chosen once its label no longer reads "Upload document",
                // compared without case.
                boolean valid = card.addressInput.getText().toString().trim().length() > 2 && !card.documentName.getText().toString().equalsIgnoreCase("Upload document");
                if (valid) {
                    return true;
                } else {
                    showAlert("This section is incomplete, please attend to every field.");
                    return false;
                }
            }
        } else if (section.equalsIgnoreCase("Take your selfie")) {
            fragment = getSupportFragmentManager().findFragmentByTag("f2");
            if (fragment instanceof TakePhotoFragment) {
                TakePhotoFragment card = (TakePhotoFragment) fragment;
                boolean valid = card.selfieImage.getVisibility() == View.VISIBLE;
                if (valid) {
                    return true;
                } else {
                    showAlert("Please you need to take a selfie.");
                    return false;
                }
            }
        } else if (section.equalsIgnoreCase("Social Profile")) {
            fragment = getSupportFragmentManager().findFragmentByTag("f3");
            if (fragment instanceof SocialProfileFragment) {
                SocialProfileFragment card = (SocialProfileFragment) fragment;
                // Needs any one of the five links to have at least 6 trimmed characters; all of
                // them empty or short fails.
                boolean valid = card.facebookLink.getText().toString().trim().length() > 5 || card.tiktokLink.getText().toString().trim().length() > 5 || card.instagramLink.getText().toString().trim().length() > 5 || card.twitterLink.getText().toString().trim().length() > 5 || card.linkedInLink.getText().toString().trim().length() > 5;
                if (valid) {
                    return true;
                } else {
                    showAlert("Please enter the link to at least one of your social media profiles");
                }
            }
        }

        // The invalid social case shows its alert and then falls through to this return.
        return false;
    }

    public final void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention!!!");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogClickListener(10));
        builder.show();
    }

    /**
     * First link of the submit chain. It always creates the address record if missing and copies
     * the address text into it. It starts the upload only when the page has a document URI, and
     * the document name is stored only in that case.
     */
    public final void uploadAddressDocument() {
        if (address == null) {
            address = new KYCAddress();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f1");
        String path = null;
        if (fragment instanceof AddressVerificationFragment) {
            AddressVerificationFragment card = (AddressVerificationFragment) fragment;
            if (card.documentUri != null) {
                path = card.documentUri.toString();
                address.setDocumentName(card.documentName.getText().toString().trim());
            }
            address.setFullAddress(card.addressInput.getText().toString().trim());
        }
        // With no file there is nothing to wait for, so the chain moves straight on to the selfie.
        if (path != null) {
            addressUploading = true;
            FileUpload upload = new FileUpload();
            upload.setKey(path);
            upload.setUrl(path);
            ArrayList<FileUpload> uris1 = new ArrayList<>();
            uris1.add(upload);
            // The list has one entry, with the URI string used as both key and URL.
            uploadIntent.putExtra("fileUris", JsonUtils.toJson(uris1));
            uploadIntent.putExtra("bucketName", "kyc-storage-bucket");
            uploadIntent.putExtra("folderName", "kyc-files/");
            startService(uploadIntent);
        } else {
            uploadSelfieDocument();
        }
    }

    /**
     * Second link: it creates the photo record if missing and uploads the selfie only when the
     * photo page has a URI; if not, it goes straight to submission.
     */
    public final void uploadSelfieDocument() {
        if (photo == null) {
            photo = new KYCProfilePhoto();
        }
        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("f2");
        String path = null;
        if (fragment2 instanceof TakePhotoFragment) {
            TakePhotoFragment card2 = (TakePhotoFragment) fragment2;
            if (card2.photoUri != null) {
                path = card2.photoUri.toString();
            }
        }
        // Uses the same bucket and folder extras as the address upload, and again replaces the
        // single "fileUris" entry on the shared intent.
        if (path != null) {
            photoUploading = true;
            FileUpload upload2 = new FileUpload();
            upload2.setKey(path);
            upload2.setUrl(path);
            ArrayList<FileUpload> uris2 = new ArrayList<>();
            uris2.add(upload2);
            uploadIntent.putExtra("fileUris", JsonUtils.toJson(uris2));
            uploadIntent.putExtra("bucketName", "kyc-storage-bucket");
            uploadIntent.putExtra("folderName", "kyc-files/");
            startService(uploadIntent);
        } else {
            submitKyc();
        }
    }

    /**
     * Last link: copies the five trimmed social links, marks every section and the overall record
     * "Sent" with empty reasons, attaches all four sections and the user id, then posts the
     * record.
     */
    public final void submitKyc() {
        if (socialMedia == null) {
            socialMedia = new KYCSocialMedia();
        }
        Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("f3");
        if (fragment3 instanceof SocialProfileFragment) {
            SocialProfileFragment card3 = (SocialProfileFragment) fragment3;
            socialMedia.setFacebookLink(AppUtils.orEmpty(card3.facebookLink.getText().toString().trim()));
            socialMedia.setInstagramLink(AppUtils.orEmpty(card3.instagramLink.getText().toString().trim()));
            socialMedia.setLinkedInLink(AppUtils.orEmpty(card3.linkedInLink.getText().toString().trim()));
            socialMedia.setTiktokLink(AppUtils.orEmpty(card3.tiktokLink.getText().toString().trim()));
            socialMedia.setTwitterLink(AppUtils.orEmpty(card3.twitterLink.getText().toString().trim()));
        }
        // Runs after the social record is created, and relies on address and photo having been
        // created by the earlier links of the chain.
        personalInfo.setReason("");
        personalInfo.setStatus("Sent");
        address.setReason("");
        address.setStatus("Sent");
        photo.setReason("");
        photo.setStatus("Sent");
        socialMedia.setReason("");
        socialMedia.setStatus("Sent");
        // A user with no stored record gets a new one, so the first submission also goes out.
        if (verification == null) {
            verification = new KYCVerification();
        }
        verification.setStatus("Sent");
        verification.setPersonalInfo(personalInfo);
        verification.setPhoto(photo);
        verification.setAddress(address);
        verification.setSocialMedia(socialMedia);
        verification.setUserId(userId);
        KYCVerification data = verification;
        ActivityCallback callback = new ActivityCallback(this, 0);

        // Connect and read each time out after 30 seconds; write and call timeouts keep OkHttp's
        // defaults.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        OkHttpClient client = clientBuilder.build();

        // Gson writes the map as a JSON object whose only key is "kycVerification", holding the
        // whole record.
        HashMap<String, Object> params = new HashMap<>();
        params.put("kycVerification", data);
        String json = new Gson().toJson(params);
        RequestBody body = RequestBody.create(OrderApi.parseMediaTypeOrNull("application/json"), json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://kyc-api.example/prod/kyc/submit");
        requestBuilder.post(body);

        // enqueue runs the call off the main thread; the outcome goes through LoadCallback to the
        // ActivityCallback built above, so this method returns before any reply.
        client.newCall(requestBuilder.build())
                .enqueue(new LoadCallback(this, callback));
    }

}
