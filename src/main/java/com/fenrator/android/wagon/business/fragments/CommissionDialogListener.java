/*
 * Handles a button in a business options dialog: it dismisses that dialog, then opens an input
 * dialog whose entry BusinessUpdateCallback applies to the same business. Kind 0 asks for a
 * commission percent (update kind 3), kind 1 asks for a commission fee (update kind 5), and any
 * other kind asks for a wallet id (update kind 4).
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

import com.fenrator.android.wagon.business.model.Business;

import app.ui.AppUtils;

public final class CommissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MyBusinessFragment fragment;
    public final Business business;

    public CommissionDialogListener(MyBusinessFragment fragment, Business business, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.business = business;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Business business = this.business;
        MyBusinessFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                // The options dialog is closed before the next one opens, so only the input dialog
                // stays on screen.
                dialog.dismiss();
                AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Commission Percent", "", new BusinessUpdateCallback(fragment, business, 3));
                return;
            case 1:
                String userPhone2 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Commission Fee", "", new BusinessUpdateCallback(fragment, business, 5));
                return;
            default:
                String userPhone3 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                // The wallet id uses showAmountInputDialog without a prefill argument, unlike the
                // two commission prompts, which pass an empty prefill.
                AppUtils.showAmountInputDialog(fragment.requireActivity(), "Wallet ID", new BusinessUpdateCallback(fragment, business, 4));
                return;
        }
    }
}
