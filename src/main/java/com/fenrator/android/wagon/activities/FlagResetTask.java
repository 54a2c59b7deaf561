package com.fenrator.android.wagon.activities;

import app.firestore.FirestoreDataHandler;
import push.PushSender;
import app.ui.AppUtils;

/**
 * Clears a flag both when the push starts and when it stops, so the flag ends false either way.
 */
public final class FlagResetTask extends PushSender {

    public final int intValue;
    public final FirestoreDataHandler handler;

    public FlagResetTask(final FirestoreDataHandler handler, int n) {

        super(0);
        intValue = n;
        this.handler = handler;
    }

    @Override
    public void onStart() {

        switch (intValue) {

            case 0:

                // Mode 0 requires handler to be a MultiModeCallback whose target is a
                // GeneralHomeWithChat, or the cast throws.
                GeneralHomeWithChat home = (GeneralHomeWithChat)((MultiModeCallback)handler).target;
                home.balanceRefreshed = false;
                break;

            case 1:

                AppUtils.userFetchInProgress = false;
                break;

            default:

                AppUtils.userFetchInProgress = false;
                break;
        }

    }


    @Override
    public void onStop() {

        switch (intValue) {

            case 0:

                GeneralHomeWithChat home = (GeneralHomeWithChat)((MultiModeCallback)handler).target;
                home.balanceRefreshed = false;
                break;

            case 1:

                AppUtils.userFetchInProgress = false;
                break;

            default:

                AppUtils.userFetchInProgress = false;
                break;
        }

    }

}
