/*
 * Handles clicks on the chat screen's buttons, chosen by kind: 0 opens the attach popup, 1 sends
 * the typed message, and any other kind hides the quoted-message preview.
 */
package com.fenrator.android.wagon.chat;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.R;

public final class ChatMenuClickListener implements View.OnClickListener {
    public final int kind;

    public final NewChatActivity activity;

    public ChatMenuClickListener(NewChatActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NewChatActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Anchored on the attach button. The three titles must match the exact strings
                // ChatDelegate kind 0 compares, or picking an item does nothing. The popup is
                // passed to that delegate so it can dismiss it.
                PopupMenu popupMenu = new PopupMenu(activity, activity.attachButton);
                popupMenu.setForceShowIcon(true);
                popupMenu.getMenu().add("Payment request").setIcon(R.drawable.ic_wallet);
                popupMenu.getMenu().add("Send money").setIcon(R.drawable.ic_payment);
                popupMenu.getMenu().add("Photo").setIcon(R.drawable.ic_image);
                popupMenu.setOnMenuItemClickListener(new ChatDelegate(0, activity, popupMenu));
                popupMenu.show();
                return;

            case 1:
                String tag = NewChatActivity.TAG;
                activity.onSendClicked();
                return;

            default:
                String tag2 = NewChatActivity.TAG;
                activity.hideQuotedMessage();
                return;
        }
    }
}
