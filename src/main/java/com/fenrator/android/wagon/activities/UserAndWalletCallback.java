/*
 * Applies a Firestore load to the GeneralHomeWithChat screen. In mode 0 the loaded item is the
 * signed-in User, and the handler stores it, requests a push token if none is saved, and updates
 * the notifications badge. It also stamps a creation time on the user if one is missing. In any
 * other mode the item is the Wallet, and the handler stores it and shows the balance. Errors go to
 * the base handler in every mode.
 */
package com.fenrator.android.wagon.activities;

import prefs.PreferenceStore;

import com.google.android.material.badge.BadgeUtils;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.AppUtils;

public final class UserAndWalletCallback extends FirestoreDataHandler {

    /**
     * 0 treats the loaded item as a User; any other value treats it as a Wallet.
     */
    public final int mode;
    public final GeneralHomeWithChat chat;

    public UserAndWalletCallback(GeneralHomeWithChat chat, int mode) {
        super();
        this.mode = mode;
        this.chat = chat;
    }

    @Override
    public void onError(Exception e) {
        // Both branches call the base handler, so mode makes no difference to error handling.
        switch (mode) {
            default: {
                super.onError(e);
                break;
            }
            case 1: {
                super.onError(e);
                break;
            }
            
        }
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch (mode) {
            case 0: {
                User user = (User) item;
                // A null user leaves chat.user, the badge and the stored document untouched.
                if (user != null) {
                    chat.user = user;
                    String token = PreferenceStore.getString(chat, "App", "fcmToken");
                    // Request a push token only when none has been stored yet
                    if (!AppUtils.isNonEmpty(token)) {
                        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(
                                new SuccessCallbackDispatcher(chat, 1));
                    }
                    // A positive count attaches the badge showing that number. A count of 0
                    // detaches the badge only while the flag says it is shown, so detach is
                    // skipped if the badge was never marked attached.
                    if (user.getNoOfNotifications() > 0) {
                        chat.hasUnreadNotifications = true;
                        chat.notificationBadge.setNumber(user.getNoOfNotifications());
                        BadgeUtils.attachBadgeDrawable(chat.notificationBadge, chat.toolbar,
                                R.id.notifications);
                    } else if (chat.hasUnreadNotifications) {
                        chat.hasUnreadNotifications = false;
                        BadgeUtils.detachBadgeDrawable(chat.notificationBadge, chat.toolbar, R.id.notifications);
                    }
                    // A user without a creation time gets both lastActive and createAtDateTime set
                    // to one server timestamp. These are written to the users document keyed by
                    // the phone number.
                    if (user.getCreateAtDateTime() == null) { 
                        HashMap<String, Object> map = new HashMap<>();
                        FieldValue stamp = FieldValue.serverTimestamp();
                        map.put("lastActive", stamp);
                        map.put("createAtDateTime", stamp);
                        FirestoreDataHandler.mergeDocument(map, "users", chat.user.getPhoneNumber());
                    }
                }
                break;
            }
            default: {
                // Stored even when null, which replaces any earlier wallet. The balance text is
                // updated only while the screen is not paused.
                chat.wallet = (Wallet) item;
                if (chat.wallet != null && !chat.paused) {
                    chat.walletBalanceText.setText(NigerianFormats.formatAmount(chat.wallet.getBalance()));
                }
                break;
            }
           
        }
    }
}
