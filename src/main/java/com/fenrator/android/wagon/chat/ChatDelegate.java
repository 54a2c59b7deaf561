/*
 * Multiplexes several unrelated UI callbacks through one class: kind picks the branch, and owner
 * and payload carry the objects that branch casts them to, so each constructor call must pass the
 * types its kind expects. As a component factory it wraps creation in a trace section. As a submit
 * callback it either checks a delivery code or sends a chat message through Firestore. As a text
 * callback it resolves a chosen display name to a location or item, and as a menu listener it
 * serves the chat attach menu and a store product's contact menu.
 */
package com.fenrator.android.wagon.chat;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.business.activity.DialogDismissListener;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchActionCallback;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.fragments.OffersRequestCallback;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.officialstores.activity.SaveItemCallback;
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import androidx.appcompat.app.AlertDialog;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.format.DateTimes;

import androidx.appcompat.app.AppCompatDialog;

import com.google.firebase.firestore.FieldValue;

import app.firestore.FirestoreDataHandler;

import app.ui.AppUtils;
import app.ui.SubmitCallback;
import app.ui.TextCallback;

import json.JsonUtils;

import listings.ListingLoader;

import prefs.PreferenceStore;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

public final class ChatDelegate implements PopupMenu.OnMenuItemClickListener, SubmitCallback, TextCallback, ComponentFactory {
    /**
     * Selects the branch in every callback method, and the same value means different things in
     * each: 0 in onMenuItemClick is the chat attach menu, while create treats every kind alike.
     */
    public final int kind;

    /**
     * Cast per branch, for example the sending Activity in the default onSubmit branch, where
     * payload is the recipient id String.
     */
    public final Object owner;

    public final Object payload;

    public ChatDelegate(int i, Object owner, Object payload) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public Object create(ComponentContainer container) {
        int i = this.kind;
        Object obj = this.payload;
        Object ownerObject = this.owner;
        // There is only a default branch, so for any kind owner must be the trace section name and
        // payload the wrapped Component.
        switch (i) {
            default:
                String sectionName = (String) ownerObject;
                Component spec = (Component) obj;
                // The finally ends the trace section even when the wrapped factory throws, so
                // begin and end calls stay paired on this thread.
                try {
                    Trace.beginSection(sectionName);
                    return spec.getFactory().create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public void onSubmit(String str) {
        int i = this.kind;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        switch (i) {
            case 1:
                AcceptedDispatchRequestsFrag acceptedDispatchRequestsFrag = (AcceptedDispatchRequestsFrag) ownerObject;
                DispatchRequest dispatchRequest = (DispatchRequest) payloadObject;
                int requestCode = AcceptedDispatchRequestsFrag.REQUEST_CODE;
                // Exact, case-sensitive comparison of the typed code with the request's delivery
                // code. Only a match marks the request Completed, and setLoading(true) comes first
                // so progress shows until AcceptedDispatchActionCallback kind 1 handles the
                // result.
                if (str.equals(dispatchRequest.getDeliveryCode())) {
                    acceptedDispatchRequestsFrag.setLoading(true);
                    acceptedDispatchRequestsFrag.dispatchService.updateStatus(acceptedDispatchRequestsFrag.activity, dispatchRequest, "Completed", new AcceptedDispatchActionCallback(acceptedDispatchRequestsFrag, 1));
                    return;
                } else {
                    Toast.makeText(acceptedDispatchRequestsFrag.activity, "Wrong code entered", Toast.LENGTH_SHORT).show();
                    return;
                }

            default:
                Activity activity = (Activity) ownerObject;
                String recipientId = (String) payloadObject;
                // Blank input sends nothing. Otherwise one Message is written to three places
                // under the same id. Then both users' chat room summaries are merged, and a push
                // notification goes to the recipient.
                if (AppUtils.isNonEmpty(str)) {
                    String senderId = PreferenceStore.getString(activity, "App", "verifiedPhone");
                    // The send time in milliseconds, as text, keys the message in all three
                    // stores.
                    String messageId = String.valueOf(System.currentTimeMillis());
                    Message message = new Message();
                    HashMap hashMap = new HashMap();
                    HashMap ownRoomMap = new HashMap();
                    String nowDateTime = DateTimes.nowDateTime();
                    // Shared room id derived from both user ids, used only for the common chats
                    // collection.
                    String pickLargerSuffix = AppUtils.pickLargerSuffix(recipientId, senderId);
                    String senderName = PreferenceStore.getString(activity, "App", "name");
                    // Falls back to the verified phone when no display name is stored, so the
                    // sender field is filled unless both preferences are empty.
                    if (!AppUtils.isNonEmpty(senderName)) {
                        senderName = PreferenceStore.getString(activity, "App", "verifiedPhone");
                    }
                    String profilePic = AppUtils.getProfilePic(activity);
                    if (!str.isEmpty()) {
                        message.setSeen(false);
                        message.setMessage(str);
                        message.setDateTime(DateTimes.nowDateTime());
                        message.setSenderId(senderId);
                        message.setRecipientId(recipientId);
                        message.setSender(senderName);
                        message.setViewType(3);
                        message.setSellerId(recipientId);
                        // Summary for the recipient's room. It carries the sender's avatar and
                        // viewType 3, and date is a server timestamp, so ordering rooms by it does
                        // not depend on the device clock.
                        hashMap.put("dateTime", nowDateTime);
                        hashMap.put("avatar", profilePic);
                        hashMap.put("sender", senderName);
                        hashMap.put("lastMessage", str);
                        hashMap.put("viewType", 3);
                        hashMap.put("senderId", senderId);
                        hashMap.put("date", FieldValue.serverTimestamp());
                        hashMap.put("recipientId", recipientId);
                        // Each side keeps its own copy of the thread under
                        // users/<id>/chatRooms/<other id>/messages, so the message is written once
                        // per user plus once in the shared chat.
                        FirestoreDataHandler.setNestedDocument(message, "users", senderId, "chatRooms", recipientId, "messages", messageId);
                        FirestoreDataHandler.setNestedDocument(message, "users", recipientId, "chatRooms", senderId, "messages", messageId);
                        FirestoreDataHandler.setSubdocument(message, "chats", pickLargerSuffix, "messages", messageId);
                        // Merging rather than overwriting keeps any other fields already stored on
                        // the room document.
                        FirestoreDataHandler.mergeUserMap(hashMap, recipientId, "chatRooms", senderId);
                        // The sender's own summary swaps the two ids and uses viewType 2 without
                        // an avatar, so from this room's view the other party is the senderId.
                        ownRoomMap.put("dateTime", nowDateTime);
                        ownRoomMap.put("lastMessage", str);
                        ownRoomMap.put("viewType", 2);
                        ownRoomMap.put("senderId", recipientId);
                        ownRoomMap.put("recipientId", senderId);
                        ownRoomMap.put("date", FieldValue.serverTimestamp());
                        FirestoreDataHandler.mergeUserMap(ownRoomMap, senderId, "chatRooms", recipientId);
                        // Notifies the recipient with the sender's name and id. The last two
                        // arguments are passed empty.
                        AppUtils.sendPushNotification(senderName, senderId, recipientId, "", "");
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onText(String str) {
        int i = this.kind;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        switch (i) {
            case 2: {
                // str must be a key of the location map. The chosen location is saved as JSON
                // under the App preference key location, and its fields are also copied into
                // extras with fromCity set.
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                Fragment fragment = callback.offers;
                Context context = fragment.requireContext();
                Gson gson = AppUtils.gson;
                PreferenceStore.putString(context, "App", "location", JsonUtils.toJson(location));
                fragment.startActivity(new Intent(fragment.requireContext(), Marketplace.class).putExtra("fromCity", true)
                        .putExtra("name", location.getName()).putExtra("state", location.getState())
                        .putExtra("longitude", location.getLongitude()).putExtra("street", location.getStreet())
                        .putExtra("locality", location.getLocality()).putExtra("lga", location.getLga())
                        .putExtra("city", location.getCity()).putExtra("country", location.getCountry())
                        .putExtra("latitude", location.getLatitude()));
                return;
            }

            // Unlike branch 2, this branch marks the chosen location as a school before saving it
            // and launches with fromSchool instead of fromCity.
            case 3: {
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                location.setSchool(true);
                Fragment fragment = callback.offers;
                Context context = fragment.requireContext();
                Gson gson = AppUtils.gson;
                PreferenceStore.putString(context, "App", "location", JsonUtils.toJson(location));
                fragment.startActivity(new Intent(fragment.requireContext(), Marketplace.class).putExtra("fromSchool", true)
                        .putExtra("name", location.getName()).putExtra("state", location.getState())
                        .putExtra("longitude", location.getLongitude()).putExtra("street", location.getStreet())
                        .putExtra("locality", location.getLocality()).putExtra("lga", location.getLga())
                        .putExtra("city", location.getCity()).putExtra("country", location.getCountry())
                        .putExtra("latitude", location.getLatitude()));
                return;
            }

            case 4: {
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                location.setSchool(true);
                Fragment fragment = callback.offers;
                Context context = fragment.requireContext();
                Gson gson = AppUtils.gson;
                PreferenceStore.putString(context, "App", "location", JsonUtils.toJson(location));
                fragment.startActivity(new Intent(fragment.requireContext(), Marketplace.class).putExtra("fromSchool", true)
                        .putExtra("name", location.getName()).putExtra("state", location.getState())
                        .putExtra("longitude", location.getLongitude()).putExtra("street", location.getStreet())
                        .putExtra("locality", location.getLocality()).putExtra("lga", location.getLga())
                        .putExtra("city", location.getCity()).putExtra("country", location.getCountry())
                        .putExtra("latitude", location.getLatitude()));
                return;
            }

            case 5: {
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                location.setSchool(true);
                Fragment fragment = callback.offers;
                Context context = fragment.requireContext();
                Gson gson = AppUtils.gson;
                PreferenceStore.putString(context, "App", "location", JsonUtils.toJson(location));
                fragment.startActivity(new Intent(fragment.requireContext(), Marketplace.class).putExtra("fromSchool", true)
                        .putExtra("name", location.getName()).putExtra("state", location.getState())
                        .putExtra("longitude", location.getLongitude()).putExtra("street", location.getStreet())
                        .putExtra("locality", location.getLocality()).putExtra("lga", location.getLga())
                        .putExtra("city", location.getCity()).putExtra("country", location.getCountry())
                        .putExtra("latitude", location.getLatitude()));
                return;
            }

            case 6: {
                // Dismisses the bottom sheet first, then forwards the chosen text unchanged to the
                // wrapped callback, so the next step runs with the sheet closed.
                AppCompatDialog dialog = (BottomSheetDialog) ownerObject;
                TextCallback callback = (TextCallback) payloadObject;
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                callback.onText(str);
                return;
            }

            // Maps the chosen display text to its AnyItem and loads that item's subcategories by
            // key. Progress is shown before the load starts, and the result goes to a new
            // SaveItemCallback of kind 0 on the same store screen.
            default: {
                SaveItemCallback saveItemCallback = (SaveItemCallback) ownerObject;
                Map items = (Map) payloadObject;
                String key = ((AnyItem) items.get(str)).getKey();
                int flag = NewOfficialStoreItem.DEFAULT_FLAG;
                NewOfficialStoreItem newOfficialStoreItem = saveItemCallback.store;
                newOfficialStoreItem.showProgress(true);
                ListingLoader.loadSubcategories(new SaveItemCallback(newOfficialStoreItem, 0), key);
                return;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        // Returns true in both branches, so the click always counts as handled.
        switch (this.kind) {
            case 0:
                NewChatActivity newChatActivity = (NewChatActivity) ownerObject;
                PopupMenu popupMenu = (PopupMenu) payloadObject;
                String tag = NewChatActivity.TAG;
                // The popup is dismissed before acting. Titles are matched exactly and must equal
                // the strings ChatMenuClickListener adds.
                popupMenu.dismiss();
                if (menuItem.getTitle().toString().equals("Payment request")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newChatActivity);
                    // Reuses a three-field dialog: the third input is hidden, and the amount field
                    // gets input type 2, the Android number class, so the keyboard offers digits.
                    View inflate = LayoutInflater.from(newChatActivity).inflate(R.layout.two_input_dialog, null, false);
                    ((TextInputLayout) inflate.findViewById(R.id.thirdInput)).setVisibility(View.GONE);
                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                    textInputLayout.getEditText().setInputType(2);
                    TextInputLayout descriptionLayout = (TextInputLayout) inflate.findViewById(R.id.secondInput);
                    textInputLayout.setHint("Amount");
                    descriptionLayout.setHint("Description");
                    alertDialogBuilder.setView(inflate);
                    alertDialogBuilder.setTitle("Payment request");
                    alertDialogBuilder.setPositiveButton("OK", new com.fenrator.android.wagon.admin.ChatPaymentDialogListener(newChatActivity, textInputLayout, descriptionLayout, 13));
                    alertDialogBuilder.setNegativeButton(newChatActivity.getString(R.string.cancel), new DialogDismissListener(15));
                    // Not cancelable, so the dialog closes only through OK or Cancel.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else if (menuItem.getTitle().toString().equals("Send money")) {
                    ChatCallbacks chatCallbacks = new ChatCallbacks(newChatActivity, 1);
                    User user = newChatActivity.currentUser;
                    // With the user loaded, a stored PIN gates the flow, and the PIN dialog
                    // receives the kind 1 callback. With no PIN, onSubmit("") opens the amount
                    // dialog at once. Without a loaded user, the user document for the verified
                    // phone is fetched first, with progress shown, and MultiModeCallback kind 13
                    // receives the callback.
                    if (user != null) {
                        if (AppUtils.isNonEmpty(user.getPin())) {
                            newChatActivity.showPinDialog(newChatActivity.currentUser.getPin(), chatCallbacks);
                        } else {
                            chatCallbacks.onSubmit("");
                        }
                    } else {
                        Gson gson = AppUtils.gson;
                        String phone = PreferenceStore.getString(newChatActivity, "App", "verifiedPhone");
                        newChatActivity.showProgress(true);
                        new MultiModeCallback(13, newChatActivity, chatCallbacks).fetchDocument(User.class, "users", phone);
                    }
                } else if (menuItem.getTitle().toString().equals("Photo")) {
                    // Opens the crop screen with guidelines on. Its result returns to the chat
                    // screen's onActivityResult under request code 203.
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = CropImageView.Guidelines.ON;
                    cropOptions.validate();
                    cropOptions.validate();
                    Intent intent = new Intent();
                    intent.setClass(newChatActivity, CropImageActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                            AppUtils.cropImageBundle(null, cropOptions));
                    newChatActivity.startActivityForResult(intent, 203);
                }
                return true;

            default:
                StoreProductDetail storeProductDetail = (StoreProductDetail) ownerObject;
                PopupMenu storePopupMenu = (PopupMenu) payloadObject;
                int startPosition = StoreProductDetail.START_POSITION;
                storePopupMenu.dismiss();
                String charSequence = menuItem.getTitle().toString();
                // Titles are matched ignoring case. For each option, a null vendor means vendor
                // data is not yet set, so a Please wait toast shows instead of acting.
                if (charSequence.equalsIgnoreCase("Chat")) {
                    if (storeProductDetail.vendor == null) {
                        Toast.makeText(storeProductDetail, "Please wait...", Toast.LENGTH_SHORT).show();
                    } else if (AppUtils.isNonEmpty(storeProductDetail.vendor.getChatId())) {
                        Intent intent = new Intent(storeProductDetail, NewChatActivity.class);
                        intent.putExtra("senderId", storeProductDetail.vendor.getChatId());
                        intent.putExtra("sender", storeProductDetail.vendor.getName());
                        intent.putExtra("recipientId", PreferenceStore.getString(storeProductDetail, "App", "verifiedPhone"));
                        storeProductDetail.startActivity(intent);
                    } else {
                        Toast.makeText(storeProductDetail, "Chat ID not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (charSequence.equalsIgnoreCase("Call")) {
                    if (storeProductDetail.vendor != null) {
                        if (AppUtils.isNonEmpty(storeProductDetail.vendor.getPhone())) {
                            AppUtils.dialPhone(storeProductDetail, storeProductDetail.vendor.getPhone());
                        } else {
                            Toast.makeText(storeProductDetail, "No call line number found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(storeProductDetail, "Please wait...", Toast.LENGTH_SHORT).show();
                    }
                } else if (charSequence.equalsIgnoreCase("WhatsApp")) {
                    if (storeProductDetail.vendor != null) {
                        if (AppUtils.isNonEmpty(storeProductDetail.vendor.getWhatsapp())) {
                            // The plus sign is stripped before opening WhatsApp, so +15550100
                            // becomes 15550100.
                            AppUtils.openWhatsApp(storeProductDetail, storeProductDetail.vendor.getWhatsapp().replace("+", ""));
                        } else {
                            Toast.makeText(storeProductDetail, "No WhatsApp number found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(storeProductDetail, "Please wait...", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
        }
    }
}
