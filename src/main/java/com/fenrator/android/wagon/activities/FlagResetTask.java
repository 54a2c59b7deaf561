/*
 * Push completion callback that resets a shared flag once the push ends. The constructor's integer
 * chooses which flag, and onSuccess and onFailure run identical switches. Value 0 clears
 * balanceRefreshed on the GeneralHomeWithChat screen reached through the handler. Any other value
 * clears the app-wide AppUtils.userFetchInProgress, so a new fetch can start whether or not the
 * push got through.
 */
package com.fenrator.android.wagon.activities;

import app.firestore.FirestoreDataHandler;
import push.PushSender;
import app.ui.AppUtils;

/**
 * Clears a flag whether the push succeeds or fails, so the flag ends false either way.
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
    public void onSuccess() {

        switch (intValue) {

            case 0:

                // Value 0 requires handler to be a MultiModeCallback whose target is a
                // GeneralHomeWithChat. Otherwise the casts throw ClassCastException, and a null
                // handler throws NullPointerException.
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
    public void onFailure() {

        switch (intValue) {

            case 0:

                // Same cast chain as in onSuccess, so a handler that passes there also passes
                // here.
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
