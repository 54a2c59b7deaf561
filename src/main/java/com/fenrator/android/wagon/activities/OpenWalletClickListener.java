/*
 * A click listener that calls openWallet on the GeneralHomeWithChat it was built with, whichever
 * view was clicked.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

/**
 * Every mode opens the wallet; mode only tells the listener instances apart.
 */
public final class OpenWalletClickListener implements View.OnClickListener {
    public final GeneralHomeWithChat home;
    public final int mode;

    /**
     * home must be non-null, because onClick calls it with no check.
     */
    public OpenWalletClickListener(GeneralHomeWithChat home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        GeneralHomeWithChat home = this.home;

        // Case 0 and the default make the same call, so every int mode, negative ones included,
        // ends in openWallet.
        switch (mode) {
            case 0:
                home.openWallet();
                return;
            default:
                home.openWallet();
        }
    }
}
