/*
 * Acts as both a page-change callback and a popup-menu callback for three different screens,
 * keeping host, menuHelper and payload as Object and casting them according to kind. Kinds 1 and 2
 * handle Reply, Delete and Copy on a chat message for two chat screens. Any other kind handles
 * Call, Chat and WhatsApp actions for an ad on GeneralHome. Menu choices are matched by the item's
 * title text, so the titles used to build the menu must match these strings exactly, and the popup
 * is dismissed before any action runs.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.models.Message;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.PageSelectListener;

/**
 * Constructor arguments must agree with kind; a host or payload of the wrong type fails with
 * ClassCastException only when a callback fires.
 */
public final  class MenuItemActionListener implements PageSelectListener, PopupMenu.OnMenuItemClickListener {
    public final Object host;
    public final Object menuHelper;
    public final Object payload;
    public final int kind;

    public MenuItemActionListener(Object host, Object menuHelper, Object payload, int kind) {
        this.kind = kind;
        this.host = host;
        this.menuHelper = menuHelper;
        this.payload = payload;
    }

    @Override
    public final void onPageSelected(int i) {
        // Page changes go to a static method on AdVendorWithItemsHolder, so this path needs host
        // to be that holder, menuHelper a List and payload an Ad, whatever kind is.
        GeneralHome.AdVendorWithItemsHolder.onPageSelected((GeneralHome.AdVendorWithItemsHolder) this.host, (List) this.menuHelper, (Ad) this.payload, i);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The click is always reported as handled, even when the title matches no action.
        boolean result = true;
        switch (this.kind) {
            case 1:
            {
                ChatActivity chatActivity = (ChatActivity) this.host;
                Message message = (Message) this.payload;
                PopupMenu helper = (PopupMenu) this.menuHelper;
                helper.dismiss();
                if (item.getTitle().toString().equals("Reply")) {
                    chatActivity.showQuotedMessage(message);
                } else if (item.getTitle().toString().equals("Delete")) {
                    // Delete for everyone is offered only when the message was not sent by the
                    // chat's own sender id, is not already deleted for everyone, and is at most 24
                    // hours old; a message 30 hours old gets only the single "Delete for me"
                    // dialog.
                    boolean canDeleteForEveryone = !message.getSenderId().equals(chatActivity.chat.getSenderId()) && !message.isDeletedForEveryOne() && DateTimes.hoursBetween(message.getDateTime(), DateTimes.nowDateTime()) <= 24;
                    if (canDeleteForEveryone) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(chatActivity);
                        alertDialogBuilder.setMessage("Delete message?");
                        // ChatMessageDeleteListener mode 1 is tied to delete-for-everyone, while
                        // modes 2 and 0 are tied to delete-for-me in the three-button and
                        // two-button dialogs.
                        alertDialogBuilder.setPositiveButton("Delete for everyone", new ChatMessageDeleteListener(chatActivity, message, 1));
                        alertDialogBuilder.setNeutralButton("Cancel", new DismissClickListener2(16));
                        alertDialogBuilder.setNegativeButton("Delete for me", new ChatMessageDeleteListener(chatActivity, message, 2));
                        alertDialogBuilder.show();
                    } else {
                        // The fallback dialog names the chat's sender and offers only a local
                        // delete or Cancel.
                        String msg = "Delete message from " + chatActivity.chat.getSender() + "?";
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(chatActivity);
                        alertDialogBuilder2.setMessage(msg);
                        alertDialogBuilder2.setPositiveButton("Delete for me", new ChatMessageDeleteListener(chatActivity, message, 0));
                        alertDialogBuilder2.setNegativeButton("Cancel", new DismissClickListener2(15));

                        alertDialogBuilder2.show();
                    }
                } else if (item.getTitle().toString().equals("Copy")) {
                    AppUtils.copyToClipboard(chatActivity, message.getMessage());
                    Toast.makeText(chatActivity, "Copied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2:
            {
                // Same flow as kind 1, but for ChatActivityy: the chat is read from its static
                // field and quoting goes through quoteMessage.
                ChatActivityy activity=(ChatActivityy)this.host;
                Message message = (Message) this.payload;
                PopupMenu helper = (PopupMenu) this.menuHelper;
                helper.dismiss();
                if (item.getTitle().toString().equals("Reply")) {
                    activity.quoteMessage(message);

                } else if (item.getTitle().toString().equals("Delete")) {
                  // Same 24-hour rule as kind 1, measured with DateTimes.hoursBetween from the
                  // message time to now.
                  boolean  canDeleteForEveryone = !message.getSenderId().equals(ChatActivityy.chat.getSenderId()) && !message.isDeletedForEveryOne() && DateTimes.hoursBetween(message.getDateTime(), DateTimes.nowDateTime()) <= 24;
                    if (canDeleteForEveryone) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setMessage("Delete message?");
                        alertDialogBuilder.setPositiveButton("Delete for everyone", new DeleteMessageDialogListener(activity, message, 1));
                        alertDialogBuilder.setNeutralButton("Cancel", new DismissClickListener2(18));
                        alertDialogBuilder.setNegativeButton("Delete for me", new DeleteMessageDialogListener(activity, message, 2));
                        alertDialogBuilder.show();
                    } else {
                        String msg = "Delete message from " + ChatActivityy.chat.getSender() + "?";
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity);
                        alertDialogBuilder2.setMessage(msg);
                        alertDialogBuilder2.setPositiveButton("Delete for me", new DeleteMessageDialogListener(activity, message, 0));
                        alertDialogBuilder2.setNegativeButton("Cancel", new DismissClickListener2(17));

                        alertDialogBuilder2.show();
                    }
                } else if (item.getTitle().toString().equals("Copy")) {
                    AppUtils.copyToClipboard(activity, message.getMessage());
                    Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
            {
                Ad ad = (Ad) this.payload;
                GeneralHome generalHome = (GeneralHome) this.host;
                PopupMenu helper = (PopupMenu) this.menuHelper;
                helper.dismiss();
                // Titles other than Call, Chat and WhatsApp fall through to the empty default
                // case.
                String activityLabel = item.getTitle().toString();
                switch (activityLabel) {
                    default:
                        break;
                    case "Call": {
                        // Each ad action first checks that its contact field is non-empty; if it
                        // is empty, a short toast is shown and nothing is launched.
                        if (AppUtils.isNonEmpty(ad.getPhone())) {
                            AppUtils.dialPhone(generalHome, ad.getPhone());
                        } else {
                            Toast.makeText(generalHome, "Call line not found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                    case "Chat": {
                        if (AppUtils.isNonEmpty(ad.getChatId())) {
                            String vendorName = ad.getVendorName();
                            // The chat title uses the vendor name and falls back to the seller
                            // when the vendor name is empty.
                            String title = !AppUtils.isNonEmpty(vendorName) ? ad.getSeller() : vendorName;
                            Intent intent = new Intent(generalHome, NewChatActivity.class);
                            // The ad's chat id becomes the other party, and the stored verified
                            // phone becomes the recipient id of the new chat.
                            intent.putExtra("senderId", ad.getChatId());
                            intent.putExtra("sender", title);
                            intent.putExtra("recipientId", PreferenceStore.getString(generalHome, "App", "verifiedPhone"));
                            generalHome.startActivity(intent);
                        } else {
                            Toast.makeText(generalHome, "Chat ID not found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                    case "WhatsApp": {
                        if (AppUtils.isNonEmpty(ad.getWhatsapp())) {
                            AppUtils.openWhatsApp( generalHome, ad.getWhatsapp());
                        } else {
                            Toast.makeText(generalHome, "WhatsApp number not found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
            }
        }

        return result;
    }

}
