/*
 * Runs small UI steps for the chat screen chosen by kind: 0 confirms a sent payment with a toast,
 * 1 clears pendingFlag, and any other kind shows the quoted-message preview.
 */
package com.fenrator.android.wagon.chat;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaymentActivity;

public final class ChatUiRunnable implements Runnable {
    public final int kind;

    public final NewChatActivity activity;

    public ChatUiRunnable(NewChatActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        NewChatActivity activity = this.activity;
        switch (i) {
            case 0:
                String tag = NewChatActivity.TAG;
                int requestCode = PaymentActivity.resultCode;
                Toast.makeText(activity, "Payment sent", Toast.LENGTH_SHORT).show();
                return;

            case 1:
                activity.pendingFlag = false;
                return;

            default:
                // Shows the quote container and swaps the input's background to the quoted-reply
                // drawable. Both views must already be bound on the activity when this runs.
                activity.quotedMessageContainer.setVisibility(View.VISIBLE);
                activity.messageInput.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.background_input_quoted_reply));
                return;
        }
    }
}
