/*
 * Bridges keyboard and text-submit events from the chat screen into NewChatActivity, with kind
 * choosing the behaviour. A kind 1 instance opens an amount dialog whose answer goes to a kind 2
 * instance. That instance parses the amount and starts the wallet lookup that TransferCallback
 * continues.
 */
package com.fenrator.android.wagon.chat;

import com.fenrator.android.wagon.models.Wallet;

import app.ui.AppUtils;
import app.ui.KeyboardListener;
import app.ui.SubmitCallback;

import prefs.PreferenceStore;

public final class ChatCallbacks implements KeyboardListener, SubmitCallback {
    public final int kind;

    public final NewChatActivity activity;

    public ChatCallbacks(NewChatActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
        NewChatActivity activity = this.activity;
        // When the keyboard appears and no update is pending, the list jumps to position 0. Hiding
        // the keyboard does nothing.
        if (z) {
            if (!activity.pendingUpdate) {
                activity.messageList.scrollToPosition(0);
                return;
            }
            return;
        }
        String tag = NewChatActivity.TAG;
    }

    @Override
    public final void onSubmit(String str) {
        int i = this.kind;
        NewChatActivity activity = this.activity;
        switch (i) {
            case 1:
                // Kind 1 ignores its own input and only chains to the amount dialog.
                AppUtils.showPrefilledAmountDialog(activity, "Amount", activity.currentUser.getPhoneNumber(), new ChatCallbacks(activity, 2));
                return;

            default:
                String tag = NewChatActivity.TAG;
                // The text must parse as an int; "500" gives 500. Empty input returns without
                // fetching.
                if (AppUtils.isNonEmpty(str)) {
                    int amount = Integer.parseInt(str);
                    String otherUserId = activity.otherUserId;
                    String phone = PreferenceStore.getString(activity, "App", "verifiedPhone");
                    new TransferCallback(activity, amount, otherUserId, 0).fetchDocument(Wallet.class, "wallets", phone);
                    return;
                }
                return;
        }
    }
}
