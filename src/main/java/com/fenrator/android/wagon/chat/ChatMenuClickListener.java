package com.fenrator.android.wagon.chat;

import android.view.View;

import androidx.appcompat.view.menu.p_2;
import androidx.appcompat.widget.x_2;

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
        int i = this.kind;
        NewChatActivity activity = this.activity;
        switch (i) {
            case 0:
                x_2 popupMenu = new x_2(activity, activity.attachButton);
                popupMenu.p(true);
                ((p_2) popupMenu.b).add("Payment request").setIcon(R.drawable.ic_wallet);
                ((p_2) popupMenu.b).add("Send money").setIcon(R.drawable.ic_payment);
                ((p_2) popupMenu.b).add("Photo").setIcon(R.drawable.ic_image);
                popupMenu.e = new ChatDelegate(0, activity, popupMenu);
                popupMenu.r();
                return;

            case 1:
                String tag = NewChatActivity.TAG;
                activity.onPrimaryAction();
                return;

            default:
                String tag2 = NewChatActivity.TAG;
                activity.onSecondaryAction();
                return;
        }
    }
}
