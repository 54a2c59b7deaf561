/*
 * Sends the typed text to the seller of the displayed product and updates both users' chat lists
 * in Firestore. On click it refuses while loading and ignores empty input. It then builds a
 * Message that quotes the product (title, last photo, item and seller IDs) and writes it to three
 * message paths under one time-based ID. After that it merges a chat-room summary map for each
 * side and triggers a push notification. Finally it posts a UiRunnable for the activity two
 * seconds later.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Photo;

import prefs.PreferenceStore;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.ui.AppUtils;
import app.ui.UiRunnable;
import com.google.firebase.firestore.FieldValue;

import java.util.HashMap;

//Send message to seller
public final class SendMessageListener implements View.OnClickListener
{
    public final ProductDetail activity;

    public final TextInputLayout messageInput;

public SendMessageListener( ProductDetail instance, TextInputLayout input )
{
    this.activity     = instance;
    this.messageInput = input;
}

@Override
public final void onClick( View ignored)
{
    int noValue = ProductDetail.NO_VALUE;

    ProductDetail instance = this.activity;

    if ( instance.progressBar.getVisibility() == View.VISIBLE )
    {
        Toast.makeText( instance, "Please wait...", Toast.LENGTH_SHORT ).show();
        return;
    }

    EditText input  = this.messageInput.getEditText();
    String   text   = input.getText().toString();

    // Empty input returns silently, with no toast.
    if ( !AppUtils.isNonEmpty( text ) )
    {
        return;
    }

    String   sellerId   = instance.sellerId;
    String   itemId     = instance.itemId;

    if ( instance.progressBar.getVisibility() == View.VISIBLE )
    {
        Toast.makeText( instance, "Please wait...", Toast.LENGTH_SHORT ).show();
        return;
    }

    String avatar   = AppUtils.getProfilePic( instance );
    // The current time in milliseconds becomes the message ID used at all three paths. Two sends
    // in the same millisecond would share it.
    String msgID    = String.valueOf( System.currentTimeMillis() );

    //Send message
    Message     msg       = new Message();
    HashMap<String, Object> m1 = new HashMap<>();
    HashMap<String, Object> m2 = new HashMap<>();
    String      date      = DateTimes.nowDateTime();
    // The key of the shared "chats" document is derived from both participants' IDs through
    // AppUtils.pickLargerSuffix.
    String      k         = AppUtils.pickLargerSuffix( sellerId, instance.currentUserPhone );
    String      sender    = AppUtils.getUserNameOrDefault( instance );

    if ( !text.isEmpty() )
    {
        msg.setSeen( false );
        msg.setMessage( text );
        msg.setDateTime( DateTimes.nowDateTime() );
        msg.setSenderId( instance.currentUserPhone );
        msg.setRecipientId( sellerId );
        msg.setSender( sender );
        // View type 10 marks the text message itself; the quoted product below uses 15.
        msg.setViewType( 10 );

        // The last entry of photos supplies the quoted image. An empty list throws
        // IndexOutOfBoundsException here.
        Photo photo        = (Photo) instance.photos.get(instance.photos.size() - 1);

        String img         = photo.getUrl();

        String name        = PreferenceStore.getString( instance, "App", "name" );

        // When no name is stored, the quoted sender name falls back to the verified phone number.
        if ( !AppUtils.isNonEmpty( name ) )
        {
            name = PreferenceStore.getString( instance, "App", "verifiedPhone" );
        }

        String title                = instance.titleView.getText().toString().trim();
        // key2 comes from a separate clock read, so it may differ slightly from msgID.
        String key2                 = String.valueOf( System.currentTimeMillis() );
        Message quotedMessage       = new Message();

        quotedMessage.setSeen( false );
        quotedMessage.setMessage( title );
        quotedMessage.setDateTime( DateTimes.nowDateTime() );
        quotedMessage.setSenderId( instance.currentUserPhone );
        quotedMessage.setRecipientId( sellerId );
        quotedMessage.setSender( name );
        quotedMessage.setViewType( 15 );
        quotedMessage.setImageUrl( img );
        quotedMessage.setKey( key2 );
        quotedMessage.setItemId( itemId );
        quotedMessage.setSellerId( sellerId );

        msg.setQuotedMessage( quotedMessage );

        msg.setItemId( itemId );
        msg.setSellerId( sellerId );
        // m1 is merged into the seller's chatRooms entry for the current user. Its viewType is 3,
        // and it carries avatar and sender. "date" gets the server timestamp, while "dateTime"
        // keeps the local string.
        m1.put( "dateTime", date );
        m1.put( "avatar", avatar );
        m1.put( "sender", sender );
        m1.put( "lastMessage", text );
        m1.put( "viewType", 3 );
        m1.put( "senderId", instance.currentUserPhone );
        m1.put( "date", FieldValue.serverTimestamp() );
        m1.put( "recipientId", sellerId );

        // The same msg and ID are written under the current user's room with the seller and then
        // mirrored under the seller's room with the current user, so each side reads it from its
        // own tree.
        FirestoreDataHandler.setNestedDocument(msg
            , "users"
            , instance.currentUserPhone
            , "chatRooms"
            , sellerId
            , "messages"
            , msgID );
        FirestoreDataHandler.setNestedDocument(msg
            , "users"
            , sellerId
            , "chatRooms"
            , instance.currentUserPhone
            , "messages"
            , msgID );

        // A third copy goes into the shared chat document keyed by k.
        FirestoreDataHandler.setSubdocument(msg , "chats" , k , "messages" , msgID);
        FirestoreDataHandler.mergeUserMap(m1, sellerId,
                "chatRooms",
                instance.currentUserPhone);

        // m2 is the current user's own room entry. It has viewType 2, senderId and recipientId
        // swapped, and no avatar or sender fields.
        m2.put("dateTime", date);
        m2.put("lastMessage", text);
        m2.put("viewType", 2);
        m2.put("senderId", sellerId);
        m2.put("recipientId", instance.currentUserPhone);
        m2.put("date", FieldValue.serverTimestamp());
        FirestoreDataHandler.mergeUserMap(m2,
                instance.currentUserPhone,
                "chatRooms",
                sellerId);

        String pushNotificationID = "";
        String pushNotificationToken    = "";

        AppUtils.sendPushNotification(
                sender
                , instance.currentUserPhone
                , sellerId
                , pushNotificationID
                , pushNotificationToken
                );

        // Handler() binds to the calling thread's looper, here the UI thread handling the click.
        // UiRunnable action 3 runs after 2000 ms.
        Handler handler = new Handler();
        Runnable runnable = new UiRunnable(  instance , 3);
        handler.postDelayed( runnable , 2000L);
    }
}
}
