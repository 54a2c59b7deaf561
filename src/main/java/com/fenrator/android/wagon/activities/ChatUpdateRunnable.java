/*
 * Runs one of two UI updates on a ChatActivity, chosen by variant: 0 shows a "Payment sent" toast,
 * and any other value reveals the quoted-reply container and switches the message input to the
 * quoted background.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.R;

import androidx.core.content.ContextCompat;

public final class ChatUpdateRunnable implements Runnable {
    public final ChatActivity activity;
    public final int variant;

    public ChatUpdateRunnable(ChatActivity chatActivity, int i) {
        this.variant = i;
        this.activity = chatActivity;
    }

    /**
     * It touches views, so it must run on the main thread.
     */
    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                ChatActivity chatActivity = this.activity;
                Toast.makeText(chatActivity, "Payment sent", Toast.LENGTH_SHORT).show();
                return;
            default:
                ChatActivity chatActivity2 = this.activity;
                chatActivity2.quotedContainer.setVisibility(View.VISIBLE);
                chatActivity2.messageInput.setBackground(ContextCompat.getDrawable(chatActivity2, R.drawable.background_input_quoted_reply));
                return;
        }
    }
}
