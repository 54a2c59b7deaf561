package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import app.format.DateTimes;

import com.fenrator.android.wagon.models.Chat;

/**
 * Send button for ChatActivityy; taps are refused while the progress bar is visible.
 */
public final class ChatSendClickListener implements View.OnClickListener {
    public final ChatActivityy activity;

    public ChatSendClickListener(ChatActivityy chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        Chat chat2 = ChatActivityy.chat;
        ChatActivityy chatActivity = this.activity;
        if (chatActivity.progressBar.getVisibility() == 0) {
            Toast.makeText(chatActivity, "Please wait...", 0).show();
            return;
        }
        String trim = chatActivity.messageInput.getText().toString().trim();
        // The input is cleared before the empty check, so whitespace-only text is discarded and
        // nothing is sent.
        chatActivity.messageInput.setText("");
        if (trim.isEmpty()) {
            return;
        }
        DateTimes.nowMillis();
        throw null;
    }
}
