/*
 * Sets the static ChatActivity.isResumed flag to true each time it runs.
 */
package com.fenrator.android.wagon.activities;

public final class ChatEnableRunnable implements Runnable {
    @Override
    public final void run() {
        ChatActivity.isResumed = true;
    }
}
