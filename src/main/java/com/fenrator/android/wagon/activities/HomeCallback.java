/*
 * Handles Firestore results for the home screen, and what each one does depends on the mode given
 * at construction. Mode 0 gets a vendor and checks whether this device's verified phone still
 * handles it. If it does, the vendor's chats open; if not, the vendor is removed from the cached
 * assigned list and its local chats are deleted. Every other mode passes a User to handleUser,
 * which switches on the mode again. There, mode 1 shows the referral count, mode 2 syncs the user
 * into the screen, the preferences, the messaging token and the notification badge, and any other
 * mode only caches the user as JSON.
 */
package com.fenrator.android.wagon.activities;

import com.google.android.material.badge.BadgeUtils;

import android.content.Intent;
import android.database.SQLException;
import android.view.MenuItem;

import storage.DataStore;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import json.JsonUtils;
import prefs.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.chat.NewChats;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import java.util.ArrayList;

public final class HomeCallback extends FirestoreDataHandler {
    public final int mode;
    public final GeneralHome home;

    public HomeCallback(GeneralHome home, int mode) {
        super();
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onError(Exception exception) {
        super.onError(exception);
    }

    /**
     * Mode 0 casts the item to a Restaurant, every other mode to a User.
     */
    @Override
    public final void onItemLoaded(KeyedItem item) {
        ArrayList<Restaurant> vendors;
        ArrayList<Restaurant> vendorList;
        int i = this.mode;
        GeneralHome home = this.home;
        switch (i) {
            case 0:
                Restaurant vendor = (Restaurant) item;
                home.setLoading(false);
                // A vendor with no handler id just clears the loading state.
                if (vendor.getHandlerId() != null) {
                    // Assigned vendors are cached as a JSON list under "assignedVendors" in the
                    // "App" preferences.
                    String vnd = PreferenceStore.getString(home, "App", "assignedVendors");
                    if (AppUtils.isNonEmpty(vnd)) {
                        vendorList = JsonUtils.fromJsonList(Restaurant.class, vnd);
                        // An empty cached list means this user handles no vendors, so the handler
                        // flag is cleared.
                        if (vendorList.isEmpty()) {
                            PreferenceStore.putBoolean(App.appContext, "App", "isVendorHandler", false);
                            return;
                        } else
                            vendors = vendorList;
                    } else
                        vendors = null;
                    // Nothing cached at all also clears the handler flag.
                    if (vendors == null) {
                        PreferenceStore.putBoolean(App.appContext, "App", "isVendorHandler", false);
                    } else if (vendor.getHandlerId().equalsIgnoreCase(home.verifiedPhone)) {
                        home.startActivity(new Intent(home, NewChats.class)
                                .putExtra("userId", vendor.getVendorWalletId())
                                .putExtra("subtitle", vendor.getName()));
                    } else {
                        // No longer this vendor's handler: drop it and its chats
                        vendors.remove(vendor);
                        // Chats are stored locally by recipient, keyed by the vendor's wallet id.
                        String userId = vendor.getVendorWalletId();
                        String[] senderCriteria = {userId};

                        String query = DataStore.buildWhereClause(new String[]{"recipientId"});

                        try {
                            // A failed delete is only printed, and the preference update below
                            // still runs.
                            DataStore.database.delete("chats", query, senderCriteria);
                        } catch (SQLException sqe) {
                            sqe.printStackTrace();
                        }
                        // Writes back the reduced list; once it is empty, the handler flag is
                        // cleared as well.
                        PreferenceStore.putString(home, "App", "assignedVendors", JsonUtils.toJson(vendors));
                        if (vendors.isEmpty())
                            PreferenceStore.putBoolean(App.appContext, "App", "isVendorHandler", false);
                    }
                }
                return;
            case 1:
                // Modes 1, 2 and any other mode all go through handleUser, which applies its own
                // per-mode logic.
                handleUser((User) item);
                return;
            case 2:
                handleUser((User) item);
                return;
            default:
                handleUser((User) item);
                return;
        }
    }

    /**
     * Mode 1 shows referrals, mode 2 performs the full sync, and any other mode only caches the
     * user; a null user does nothing except in mode 2.
     */
    public final void handleUser(User user) {
        int i = this.mode;
        GeneralHome home = this.home;
        switch (i) {
            case 1:
                if (user != null) {
                    String string = "Number of referrals: " + user.getReferrals();
                    String str = GeneralHome.defaultTag;
                    home.showAlert("Referrals", string);
                    return;
                }
                return;
            case 2:
                if (user != null) {
                    // Stored on the screen first, because the username and contact checks below
                    // read it back from there.
                    home.currentUser = user;
                    // The verify and unverify menu items are shown only for users who may verify
                    // others; the null checks skip items that have not been assigned yet.
                    if (user.isCanVerifyUsers()) {
                        MenuItem menuItem = home.verifyUserItem;
                        if (menuItem != null) {
                            menuItem.setVisible(true);
                        }
                        MenuItem menuItem2 = home.unVerifyUserItem;
                        if (menuItem2 != null) {
                            menuItem2.setVisible(true);
                        }
                    }

                    // The whole user is cached as JSON under "user"; the picture, name and public
                    // contact are written only when they are non-empty, so blanks never overwrite
                    // earlier values.
                    String value = JsonUtils.toJson(user);
                    PreferenceStore.putString(home, "App", "user", value);

                    if (AppUtils.isNonEmpty(user.getProfilePicUrl()))
                        PreferenceStore.putString(home, "App", "profilePic", user.getProfilePicUrl());

                    if (AppUtils.isNonEmpty(home.currentUser.getUsername()))
                        PreferenceStore.putString(home, "App", "name", home.currentUser.getUsername());
                    if (AppUtils.isNonEmpty(home.currentUser.getContactNumber()))
                        PreferenceStore.putString(home, "App", "publicContact", home.currentUser.getContactNumber());
                    // A new token is requested if none is stored locally, if the user's token
                    // differs from the local one, or if the user has none; for example, local "a"
                    // with remote "b" refreshes, while "a" with "a" does not.
                    String fcmToken =  PreferenceStore.getString(home, "App", "fcmToken");
                    // Refresh the messaging token when it is missing or differs from the stored one
                    if (!AppUtils.isNonEmpty(fcmToken)
                            || (AppUtils.isNonEmpty(user.getFcmToken())
                            && !user.getFcmToken().equals(fcmToken))
                            || !AppUtils.isNonEmpty(user.getFcmToken())) {
                        FirebaseMessaging instance;
                        synchronized (FirebaseMessaging.class) {
                            instance = FirebaseMessaging.getInstance();
                        }
                        // The token arrives later, through this dispatcher on the home screen.
                        instance.getToken().addOnSuccessListener(new SuccessCallbackDispatcher(home, 0));
                    }
                    // A positive count attaches the badge with that number; at zero, the badge is
                    // detached only if badgeShown says it was attached.
                    int noOfNotifications = user.getNoOfNotifications();
                    if (noOfNotifications > 0) {
                        home.badgeShown = true;
                        home.notificationBadge.setNumber(noOfNotifications);
                        BadgeUtils.attachBadgeDrawable(home.notificationBadge, home.toolbar, R.id.notifications);
                    } else if (home.badgeShown ) {
                        home.badgeShown = false;
                        BadgeUtils.detachBadgeDrawable(home.notificationBadge, home.toolbar, R.id.notifications);
                    }
                    return;
                }
                // With no user document, the wallet stored under the verified phone is fetched
                // instead, through a mode 2 UserCallback.
                new UserCallback(home, home.verifiedPhone, 2).fetchDocument(Wallet.class, "wallets", home.verifiedPhone);
                return;
            default:
                // Other modes cache the user only when it exists.
                if (user != null) {
                    String value = JsonUtils.toJson(user);
                    PreferenceStore.putString(home, "App", "user", value);
                }
                return;
        }
    }
}
