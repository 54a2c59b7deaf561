package app.callback;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCPersonalInfo;

import java.util.ArrayList;

import json.JsonUtils;
import kyc.PersonalIdentificationFragment;

/**
 * The Next (kind 0) and Previous (kind 1) buttons of the four-page KYC wizard. Next moves on only
 * when the current page is complete; on the last page it submits: the personal ID document is
 * uploaded first (unusedFlag marks that upload for the upload receiver), then the address
 * document, the selfie and the data follow, see ActivityKYC.uploadAddressDocument.
 */
public final class NavClickListener implements View.OnClickListener {
    /** Page titles in pager order. */
    public static final String[] SECTIONS = {"Personal Identification", "Address Verification", "Take your selfie", "Social Profile"};

    public final ActivityKYC activity;
    public final int kind;

    public NavClickListener(ActivityKYC activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            // Same steps as the back key: one page back, or leaving from the first page.
            activity.onBackPressed();
            return;
        }
        int pos = activity.pager.getCurrentItem();
        if (!activity.validateSection(SECTIONS[pos])) {
            return;
        }
        if (pos < SECTIONS.length - 1) {
            int next = pos + 1;
            activity.pager.setCurrentItem(next);
            activity.updateSection(SECTIONS[next], (next + 1) + "/" + SECTIONS.length);
            activity.previousButton.setVisibility(View.VISIBLE);
            if (next == SECTIONS.length - 1) {
                activity.nextButton.setText("Submit");
            }
            return;
        }
        submit();
    }

    private void submit() {
        if (activity.personalInfo == null) {
            activity.personalInfo = new KYCPersonalInfo();
        }
        String path = null;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f0");
        if (fragment instanceof PersonalIdentificationFragment) {
            PersonalIdentificationFragment card = (PersonalIdentificationFragment) fragment;
            activity.personalInfo.setFullname(card.fullNameInput.getText().toString().trim());
            // A document kept from an earlier submission has no new URI and is not uploaded again.
            if (card.documentUri != null) {
                path = card.documentUri.toString();
            }
        }
        activity.setLoading(true);
        if (path == null) {
            activity.uploadAddressDocument();
            return;
        }
        activity.unusedFlag = true;
        FileUpload upload = new FileUpload();
        upload.setKey(path);
        upload.setUrl(path);
        ArrayList<FileUpload> uris = new ArrayList<>();
        uris.add(upload);
        activity.uploadIntent.putExtra("fileUris", JsonUtils.toJson(uris));
        activity.uploadIntent.putExtra("bucketName", "kyc-storage-bucket");
        activity.uploadIntent.putExtra("folderName", "kyc-files/");
        activity.startService(activity.uploadIntent);
    }
}
