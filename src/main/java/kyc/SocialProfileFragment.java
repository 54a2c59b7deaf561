/*
 * Social step of the KYC flow: five text fields for profile links. onCreateView binds them from
 * the social_profile layout and, when the host ActivityKYC already holds social media data, fills
 * them through showSocialLinks.
 */
package kyc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCSocialMedia;

import app.ui.AppUtils;

public class SocialProfileFragment extends Fragment {
    /**
     * All five are null until onCreateView binds them.
     */
    public TextInputEditText facebookLink, tiktokLink, instagramLink,
            twitterLink, linkedInLink;

    /**
     * Each link is passed through AppUtils.orEmpty before setText, and the fields must already be
     * bound by onCreateView.
     */
    public final void showSocialLinks(KYCSocialMedia socialMedia) {
        facebookLink.setText(AppUtils.orEmpty(socialMedia.getFacebookLink()));
        tiktokLink.setText(AppUtils.orEmpty(socialMedia.getTiktokLink()));
        instagramLink.setText(AppUtils.orEmpty(socialMedia.getInstagramLink()));
        twitterLink.setText(AppUtils.orEmpty(socialMedia.getTwitterLink()));
        linkedInLink.setText(AppUtils.orEmpty(socialMedia.getLinkedInLink()));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.social_profile, container, false);
        facebookLink = root.findViewById(R.id.facebookLink);
        tiktokLink = root.findViewById(R.id.tiktokLink);
        instagramLink = root.findViewById(R.id.instagramLink);
        twitterLink = root.findViewById(R.id.twitterLink);
        linkedInLink = root.findViewById(R.id.linkedInLink);

        // The cast needs an ActivityKYC host; with no saved data the fields keep the layout's
        // text.
        ActivityKYC activity = (ActivityKYC) requireContext();
        KYCSocialMedia socialMedia = activity.socialMedia;
        if (socialMedia != null) {
            showSocialLinks(socialMedia);
        }
        return root;
    }
}
