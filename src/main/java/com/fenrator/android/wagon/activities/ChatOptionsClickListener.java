/*
 * Handles the chat screen's button taps, with the mode fixed at construction choosing the action:
 * mode 0 opens attachments, mode 1 sends the message, and any other mode hides the quoted-message
 * preview. For mode 0, the current user id decides the route. It either shows a popup of three
 * attachment choices, whose selection goes to ChatMenuActionListener, or goes straight to the
 * image cropper, whose result returns to chatActivity under request code 203.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.ui.AppUtils;

public final class ChatOptionsClickListener implements View.OnClickListener {

    public final int mode;
    public final ChatActivity chatActivity;

    public ChatOptionsClickListener(ChatActivity chatActivity, int mode) {
        this.mode = mode;
        this.chatActivity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Only these numbers get the attachment menu; everyone else picks a photo directly
                if (chatActivity.currentUserId.equalsIgnoreCase("+15555550100") ||
                        chatActivity.currentUserId.equalsIgnoreCase("+15555550101")) {
                    // The popup is anchored to the attach button and forced to show icons, which
                    // PopupMenu leaves hidden by default.
                    PopupMenu popupMenu = new PopupMenu(chatActivity, chatActivity.attachButton);
                    popupMenu.setForceShowIcon(true);
                    popupMenu.getMenu().add("Payment request").setIcon(R.drawable.ic_wallet);
                    popupMenu.getMenu().add("Account number").setIcon(R.drawable.ic_payment);
                    popupMenu.getMenu().add("Photo").setIcon(R.drawable.ic_image);
                    popupMenu.setOnMenuItemClickListener(new ChatMenuActionListener(chatActivity, popupMenu));
                    popupMenu.show();
                } else {
                    // Guidelines are turned on before the options are packed into the extra bundle
                    // that CropImageActivity reads.
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.validate();
                    options.validate();
                    Intent intent = new Intent();
                    intent.setClass(chatActivity, CropImageActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                            AppUtils.cropImageBundle(null, options));
                    // Starting for result sends the cropped image back to chatActivity's result
                    // handling, identified by request code 203.
                    chatActivity.startActivityForResult(intent, 203);
                }
                return;
            case 1:
                chatActivity.sendMessage();
                return;
            default:
                chatActivity.hideQuotedMessage();
                return;
        }
    }
}
