package com.fenrator.android.wagon.chat;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.u3_2;
import androidx.appcompat.widget.PopupMenu;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.t_2;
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

import v7.AlertDialogBuilder;

import async.AsyncResult;

import camera.SessionController;
import camera.SyncSessionBase;
import app.camera.UploadContext;

import capture.CaptureRequestConfig;
import capture.SurfaceHandle;

import components.ComponentCreator;
import components.ComponentKey;
import components.ComponentSpec;

import config.RequestConfig;

import cropping.CropGuidelines;
import cropping.CropOptions;

import app.format.DateTimes;

import androidx.appcompat.app.AppCompatDialog;

import extractors.KindedExtractor;

import com.google.firebase.firestore.FieldValue;

import app.firestore.FirestoreDataHandler;

import futures.AsyncTransform;
import futures.FailedFuture;
import futures.TimeoutTask;

import app.ui.AppUtils;
import app.ui.SubmitCallback;
import app.ui.TextCallback;

import imaging.CaptureNode;
import imaging.CaptureProcessor;

import app.integrity.IntegrityClient;

import json.JsonUtils;

import listings.ListingLoader;

import pipeline.PictureTaker;

import platform.VersionEntry;
import platform.VersionExtractor;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import prefs.PreferenceStore;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ChatDelegate implements PopupMenu.OnMenuItemClickListener, SubmitCallback, TextCallback, ComponentCreator, AsyncTransform {
    public final int kind;

    public final Object owner;

    public final Object payload;

    public ChatDelegate(int i, Object owner, Object payload) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public Object create(u3_2 container) {
        int i = this.kind;
        Object obj = this.payload;
        Object ownerObject = this.owner;
        switch (i) {
            case 0:
                ComponentKey firstKey = (ComponentKey) ownerObject;
                ComponentKey secondKey = (ComponentKey) obj;
                return new IntegrityClient((RequestConfig) container.a(RequestConfig.class), (Executor) container.h(firstKey), (Executor) container.h(secondKey));

            case 1:
                String str = (String) ownerObject;
                VersionExtractor extractor = (VersionExtractor) obj;
                Context context = (Context) container.a(Context.class);
                String value;
                switch (((KindedExtractor) extractor).kind) {

                    case 7:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;

                    case 8:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        value = applicationInfo2 != null ? String.valueOf(applicationInfo2.minSdkVersion) : "";
                        break;

                    case 9:
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                        } else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            value = "embedded";
                        } else {
                            value = "";
                        }
                        break;

                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        value = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                }
                return new VersionEntry(str, value);

            default:
                String sectionName = (String) ownerObject;
                ComponentSpec spec = (ComponentSpec) obj;
                try {
                    Trace.beginSection(sectionName);
                    return spec.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public AsyncResult apply(Object obj) {
        int i = this.kind;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        switch (i) {
            case 0:
                SessionController controller = (SessionController) ownerObject;
                SurfaceHandle surface = (SurfaceHandle) payloadObject;
                controller.prepare();
                surface.close();
                return controller.openSession();

            case 1:
                int state = UploadContext.DEFAULT_STATE;
                UploadContext uploadContext = (UploadContext) ownerObject;
                long millis = TimeUnit.SECONDS.toMillis(3L);
                return CallbackToFutureAdapter.getFuture(new TimeoutTask(millis, (AsyncResult) payloadObject, uploadContext.scheduler));

            case 2:
                SyncSessionBase session = (SyncSessionBase) ownerObject;
                List list = (List) payloadObject;
                List surfaces = (List) obj;
                com.bumptech.glide.c_2.j("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + surfaces);
                return surfaces.isEmpty() ? new FailedFuture(new IllegalArgumentException("Unable to open capture session without surfaces")) : surfaces.contains(null) ? new FailedFuture(new DeferrableSurface.SurfaceClosedException((SurfaceHandle) list.get(surfaces.indexOf(null)), "Surface closed")) : com.bumptech.glide.d_2.d0(surfaces);

            default:
                CaptureNode node = (CaptureNode) ownerObject;
                List configs = (List) payloadObject;
                Integer quality = (Integer) ((CaptureRequestConfig) configs.get(0)).options.getOrDefault(CaptureRequestConfig.KEY_QUALITY, 100);
                Objects.requireNonNull(quality);
                int qualityValue = quality;
                Integer rotation = (Integer) ((CaptureRequestConfig) configs.get(0)).options.getOrDefault(CaptureRequestConfig.KEY_ROTATION, 0);
                Objects.requireNonNull(rotation);
                int rotationValue = rotation;
                t_2 pipelineHolder = ((CaptureProcessor) node.reference.value).pipeline;
                return pipelineHolder != null ? ((PictureTaker) pipelineHolder.b).takePicture(qualityValue, rotationValue) : new FailedFuture(new Exception("Failed to take picture: pipeline is not ready."));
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
                if (str.equals(dispatchRequest.getDeliveryCode())) {
                    acceptedDispatchRequestsFrag.setLoading(true);
                    acceptedDispatchRequestsFrag.dispatchService.updateStatus(acceptedDispatchRequestsFrag.activity, dispatchRequest, "Completed", new AcceptedDispatchActionCallback(acceptedDispatchRequestsFrag, 1));
                    return;
                } else {
                    Toast.makeText(acceptedDispatchRequestsFrag.activity, "Wrong code entered", 0).show();
                    return;
                }

            default:
                Activity activity = (Activity) ownerObject;
                String recipientId = (String) payloadObject;
                if (AppUtils.isNonEmpty(str)) {
                    String senderId = PreferenceStore.getString(activity, "App", "verifiedPhone");
                    String messageId = String.valueOf(System.currentTimeMillis());
                    Message message = new Message();
                    HashMap hashMap = new HashMap();
                    HashMap ownRoomMap = new HashMap();
                    String nowDateTime = DateTimes.nowDateTime();
                    String pickLargerSuffix = AppUtils.pickLargerSuffix(recipientId, senderId);
                    String senderName = PreferenceStore.getString(activity, "App", "name");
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
                        hashMap.put("dateTime", nowDateTime);
                        hashMap.put("avatar", profilePic);
                        hashMap.put("sender", senderName);
                        hashMap.put("lastMessage", str);
                        hashMap.put("viewType", 3);
                        hashMap.put("senderId", senderId);
                        hashMap.put("date", FieldValue.serverTimestamp());
                        hashMap.put("recipientId", recipientId);
                        FirestoreDataHandler.setNestedDocument(message, "users", senderId, "chatRooms", recipientId, "messages", messageId);
                        FirestoreDataHandler.setNestedDocument(message, "users", recipientId, "chatRooms", senderId, "messages", messageId);
                        FirestoreDataHandler.setSubdocument(message, "chats", pickLargerSuffix, "messages", messageId);
                        FirestoreDataHandler.mergeUserMap(hashMap, recipientId, "chatRooms", senderId);
                        ownRoomMap.put("dateTime", nowDateTime);
                        ownRoomMap.put("lastMessage", str);
                        ownRoomMap.put("viewType", 2);
                        ownRoomMap.put("senderId", recipientId);
                        ownRoomMap.put("recipientId", senderId);
                        ownRoomMap.put("date", FieldValue.serverTimestamp());
                        FirestoreDataHandler.mergeUserMap(ownRoomMap, senderId, "chatRooms", recipientId);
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
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                Fragment fragment = callback.fragment;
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

            case 3: {
                OffersRequestCallback callback = (OffersRequestCallback) ownerObject;
                HashMap locations = (HashMap) payloadObject;
                Location location = (Location) locations.get(str);
                location.setSchool(true);
                Fragment fragment = callback.fragment;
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
                Fragment fragment = callback.fragment;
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
                Fragment fragment = callback.fragment;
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
                AppCompatDialog dialog = (BottomSheetDialog) ownerObject;
                TextCallback callback = (TextCallback) payloadObject;
                Gson gson = AppUtils.gson;
                dialog.dismiss();
                callback.onText(str);
                return;
            }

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
        int i = this.kind;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        switch (i) {
            case 0:
                NewChatActivity newChatActivity = (NewChatActivity) ownerObject;
                PopupMenu popupMenu = (PopupMenu) payloadObject;
                String tag = NewChatActivity.TAG;
                popupMenu.dismiss();
                if (menuItem.getTitle().toString().equals("Payment request")) {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(newChatActivity);
                    View inflate = LayoutInflater.from(newChatActivity).inflate(R.layout.two_input_dialog, null, false);
                    ((TextInputLayout) inflate.findViewById(R.id.thirdInput)).setVisibility(8);
                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                    textInputLayout.getEditText().setInputType(2);
                    TextInputLayout descriptionLayout = (TextInputLayout) inflate.findViewById(R.id.secondInput);
                    textInputLayout.setHint("Amount");
                    descriptionLayout.setHint("Description");
                    alertDialogBuilder.setView(inflate);
                    alertDialogBuilder.setTitle("Payment request");
                    alertDialogBuilder.setPositiveButton("OK", new com.fenrator.android.wagon.admin.ChatPaymentDialogListener(newChatActivity, textInputLayout, descriptionLayout, 13));
                    alertDialogBuilder.setNegativeButton(newChatActivity.getString(R.string.cancel), new DialogDismissListener(15));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else if (menuItem.getTitle().toString().equals("Send money")) {
                    ChatCallbacks chatCallbacks = new ChatCallbacks(newChatActivity, 1);
                    User user = newChatActivity.currentUser;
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
                        new MultiModeCallback(13, newChatActivity, chatCallbacks).loadDocument(User.class, "users", phone);
                    }
                } else if (menuItem.getTitle().toString().equals("Photo")) {
                    CropOptions cropOptions = new CropOptions();
                    cropOptions.guidelines = CropGuidelines.ON;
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
                if (charSequence.equalsIgnoreCase("Chat")) {
                    if (storeProductDetail.vendor == null) {
                        Toast.makeText(storeProductDetail, "Please wait...", 0).show();
                    } else if (AppUtils.isNonEmpty(storeProductDetail.vendor.getChatId())) {
                        Intent intent = new Intent(storeProductDetail, NewChatActivity.class);
                        intent.putExtra("senderId", storeProductDetail.vendor.getChatId());
                        intent.putExtra("sender", storeProductDetail.vendor.getName());
                        intent.putExtra("recipientId", PreferenceStore.getString(storeProductDetail, "App", "verifiedPhone"));
                        storeProductDetail.startActivity(intent);
                    } else {
                        Toast.makeText(storeProductDetail, "Chat ID not found", 0).show();
                    }
                } else if (charSequence.equalsIgnoreCase("Call")) {
                    if (storeProductDetail.vendor != null) {
                        if (AppUtils.isNonEmpty(storeProductDetail.vendor.getPhone())) {
                            AppUtils.dialPhone(storeProductDetail, storeProductDetail.vendor.getPhone());
                        } else {
                            Toast.makeText(storeProductDetail, "No call line number found", 0).show();
                        }
                    } else {
                        Toast.makeText(storeProductDetail, "Please wait...", 0).show();
                    }
                } else if (charSequence.equalsIgnoreCase("WhatsApp")) {
                    if (storeProductDetail.vendor != null) {
                        if (AppUtils.isNonEmpty(storeProductDetail.vendor.getWhatsapp())) {
                            AppUtils.openWhatsApp(storeProductDetail, storeProductDetail.vendor.getWhatsapp().replace("+", ""));
                        } else {
                            Toast.makeText(storeProductDetail, "No WhatsApp number found", 0).show();
                        }
                    } else {
                        Toast.makeText(storeProductDetail, "Please wait...", 0).show();
                    }
                }
                return true;
        }
    }
}
