/*
 * Handles two buttons on MyBusinessFragment, chosen by kind. Kind 0 puts the fragment into its
 * loading state and asks BusinessRequestCallback of kind 2 to fetch the app info document. Any
 * other kind opens the NewBusiness screen for a verified user, or shows the verification dialog
 * for an unverified one.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.models.AppInfo;

public final class BusinessClickListener implements View.OnClickListener {
    public final int kind;
    public final MyBusinessFragment fragment;

    public BusinessClickListener(MyBusinessFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                MyBusinessFragment myBusinessFragment = this.fragment;
                myBusinessFragment.showLoading(true);
                // The document is read from collection "app" with id "info" and mapped to AppInfo.
                new BusinessRequestCallback(myBusinessFragment, 2).fetchDocument(AppInfo.class, "app", "info");
                return;
            default:
                String userPhone2 = MyBusinessFragment.userPhone;
                MyBusinessFragment myBusinessFragment2 = this.fragment;
                if (!myBusinessFragment2.isUserVerified()) {
                    myBusinessFragment2.showVerifyDialog();
                    return;
                }
                // pendingRefresh is raised only when the adapter holds no businesses; if entries
                // are already listed, it is left as it was. An unverified user returns before this
                // point, so the flag is untouched.
                if (myBusinessFragment2.adapter.isEmpty()) {
                    myBusinessFragment2.pendingRefresh = true;
                }
                myBusinessFragment2.startActivity(new Intent(myBusinessFragment2.requireActivity(), NewBusiness.class));
                return;
        }
    }
}
