/*
 * A Runnable that closes the given NewFoodDetail screen when run; every mode value leads to the
 * same finish call.
 */
package com.fenrator.android.wagon.activities;

import android.app.Activity;

public final class NewFoodDetailFinisher implements Runnable {
    public final NewFoodDetail detail;
    public final int mode;

    public NewFoodDetailFinisher(NewFoodDetail detail, int mode) {
        this.mode = mode;
        this.detail = detail;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Activity detail = this.detail;

        switch (mode) {
            case 0:
                detail.finish();
                return;
            default:
                detail.finish();
        }
    }
}
