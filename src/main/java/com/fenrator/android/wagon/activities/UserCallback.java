/*
 * Receives Firestore load results for GeneralHome, and kind decides how a loaded item is handled.
 * Kinds 0 and 1 treat the item as a User and pass it to saveUser. Any other kind treats it as a
 * Wallet and, when none exists, creates a wallet and a new user keyed by the phone value. Errors
 * go to the base handler for every kind.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

public final class UserCallback extends FirestoreDataHandler {
    public final int kind;
    /**
     * Phone number or device id, used as the document key for the wallets, users and referralCodes
     * writes.
     */
    public final String phone;
    public final GeneralHome home;

    public UserCallback(GeneralHome owner, String type, int val) {
        kind = val;
        home = owner;
        phone = type;
    }

    @Override
    public final void onError(Exception cause) {
        switch (kind) {
            case 0:
                super.onError(cause);
                break;
            case 1:
                super.onError(cause);
                break;
            default:
                super.onError(cause);
                break;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        switch (kind) {
            case 0:
                saveUser((User) item);
                break;
            case 1:
                saveUser((User) item);
                break;
            default:
                Wallet wallet = (Wallet) item;
                // No wallet yet: create the wallet and a fresh user record
                if (wallet == null) {
                    Wallet wallet1 = new Wallet();
                    wallet1.setPhoneOrDeviceId(phone);
                    wallet1.setDeviceId(AppUtils.getDeviceId(home));
                    // The new user is kept on home.currentUser and also written to users under the
                    // phone number.
                    home.currentUser = new User();
                    home.currentUser.setDevice(AppUtils.getDeviceName());
                    home.currentUser.setPhoneNumber(phone);
                    home.currentUser.setNoOfNotifications(0);
                    home.currentUser.setNoOfPendingDelivery(0);
                    FirestoreDataHandler.setDocument(home.currentUser, "users", home.currentUser.getPhoneNumber());
                    FirestoreDataHandler.setDocument(wallet1, "wallets", phone);
                }
                break;
        }
    }

    /**
     * For kind 0 with a non-null user, fetches this device's document from devices through an
     * ItemEventHandler of kind 3; from onItemLoaded, kind 1 reaches the default branch, which
     * writes the user under referralCodes keyed by phone.
     */
    public final void saveUser(User user) {
        switch (kind) {
            case 0:
                if (user != null) {
                    new ItemEventHandler(this, 3).fetchDocument(User.class, "devices", AppUtils.getDeviceId(home));
                }
                break;
            default:
                FirestoreDataHandler.setDocument(user, "referralCodes", phone);
                break;
        }
    }
}
