/*
 * Static helpers shared by the app's screens: they open other apps through intents, build alert
 * dialogs and bottom sheets, do price, percentage and code arithmetic, read values saved in the
 * preference store, write Firestore documents for notifications, wallets, restaurants and
 * receipts, and post JSON to a backend over OkHttp. Network calls are enqueued, so they return at
 * once, and their results reach the caller only through the callback object passed to enqueue. Two
 * static flags hold state across calls: notifySending lets only one push request start at a time,
 * and userFetchInProgress stops repeated user fetches. Dialogs that must check their input create
 * and show the dialog first, and only then replace the positive button's click listener.
 */
package app.ui;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.EditItemListener;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.ChatDelegate;
import com.fenrator.android.wagon.fragments.DialogDismissListener;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Notification;
import com.fenrator.android.wagon.models.NotifyRequest;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.PaymentReceipt;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.review.model.Review;

import prefs.PreferenceStore;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import com.fenrator.android.wagon.admin.AmountDialogClickListener;
import com.fenrator.android.wagon.business.activity.ItemLookupCallback;
import com.fenrator.android.wagon.models.Wallet;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.actions.ClickDispatcher2;
import app.callbacks2.SwitchCallback;
import app.wagon.orders.OrderApi;
import androidx.core.content.ContextCompat;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import json.JsonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Holds no instance state and every member is static, so callers use AppUtils.member directly and
 * never create an instance of the abstract class.
 */
public abstract class AppUtils {

    /**
     * One shared Gson serves both map parsers; Gson instances are thread-safe, so concurrent
     * callers can use it.
     */
    public static final Gson gson = new Gson();
    /**
     * Read and set by refreshStaleMessageUser: it is set to true before a user fetch starts, and
     * any call made while it is true returns without fetching.
     */
    public static boolean userFetchInProgress = false;
    /**
     * True from when either push sender starts a request; while true, both push senders return at
     * once and the notification is dropped; the sender with a handler reports it as failed.
     */
    public static volatile boolean notifySending = false;

    /**
     * Opens the dialer with the number filled in rather than placing the call. The resolveActivity
     * check keeps startActivity from throwing ActivityNotFoundException on a device with no
     * dialer; in that case a toast is shown instead.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No dialer app available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a mailto: link with no subject or body. When no app can handle it, the message only
     * goes to standard output, so the user sees no feedback.
     */
    public static void sendEmail(BaseActivity context, String recipient) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + recipient));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            System.out.println("No email app installed.");
        }
    }

    /**
     * Uri.parse does not check the string, so a url that no installed app accepts ends up in the
     * else branch and is only printed.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            System.out.println("Invalid URL or no app to handle it.");
        }
    }

    // Prefers regular WhatsApp, falls back to WhatsApp Business
    public static void openWhatsApp(Context context, String phoneNumber) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // wa.me links take digits only, so after normalizePhone the plus sign and spaces are
        // removed; for example, "+234 800 000 0000" becomes "2348000000000".
        String number = NigerianFormats.normalizePhone(phoneNumber).replace("+", "").replace(" ", "");
        // The two flags start out opposite: businessInstalled is cleared only when its lookup
        // throws, and whatsAppInstalled is set only when its lookup succeeds. getPackageInfo
        // throws NameNotFoundException for a package that is not installed.
        boolean businessInstalled = true;
        boolean whatsAppInstalled = false;
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            whatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // regular WhatsApp not installed
        }
        try {
            packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            businessInstalled = false;
        }
        // When both apps are installed, the regular one is used. setPackage pins the intent to the
        // chosen app, so the https link is not offered to a browser.
        if (whatsAppInstalled) {
            intent.setData(Uri.parse("https://wa.me/" + number));
            intent.setPackage("com.whatsapp");
        } else {
            if (!businessInstalled) {
                Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setData(Uri.parse("https://wa.me/" + number));
            intent.setPackage("com.whatsapp.w4b");
        }
        // Checked again because the pinned package may still have no activity that accepts the
        // link.
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "An error occurred while trying to open WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are kept. NIGHT_NO and NIGHT_UNDEFINED both give false.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String formatTimestamp(long timestamp) {
        // The timestamp is in seconds, so it is multiplied by 1000 to get milliseconds in long
        // arithmetic. For example, 86400 formats as "1970-01-02T00:00:00"; the text carries no
        // zone suffix even though it is in UTC.
        java.util.Date date = new java.util.Date(timestamp * 1000);

        // A new SimpleDateFormat is made on every call because instances are not thread-safe and
        // must not be shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(date);
    }

    /**
     * Asynchronous; the result reaches listener through the callback, not a return value: onSuccess
     * gets the Lagos "datetime" text, onResult a failure.
     */
    public static void fetchLagosTime(Activity activity,
                                      SuccessListener listener) {

        // A new default client is made on every call, so no connection pool or timeout settings
        // are shared with the other senders.
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://worldtimeapi.org/api/timezone/Africa/Lagos");

        // enqueue returns at once. The response is handled by the SwitchCallback on an OkHttp
        // worker thread, never by this method.
        client.newCall(requestBuilder.build()).enqueue(new SwitchCallback(14, activity, listener));

    }

    public static void saveAndSendNotification(Activity context, ProgressBar progressBar,
                                               String fcmToken, String title, String body, String userId) {
        // A null progressBar simply skips the spinner.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        Notification notification = new Notification();
        notification.setMessage(body);
        notification.setDate(DateTimes.nowDateTime());
        notification.setTitle(title);
        // The notification record is written to users/<userId>/notifications before the push is
        // attempted and does not depend on it, so the record is kept even when the push is dropped
        // or fails.
        FirestoreDataHandler.saveObject(notification, "users", userId, "notifications");
        // Passes 1 for the noOfNotifications field of the user document, using the same field
        // update that creditWallet uses to add to a balance.
        FirestoreDataHandler.setLongField("users", userId, 1, "noOfNotifications");

        // The FailureHandler receives the progress bar and activity, so it can report the outcome
        // once the request finishes.
        sendPushNotificationWithCallback(context, fcmToken, userId, title, body, new FailureHandler(progressBar, context, 1));
    }


    public static void sendPushNotificationWithCallback(Activity context, String fcmToken, String userId,
                                                        String title, String body, final FailureHandler failureHandler) {
        // The check and the set both happen under the class lock, so two threads cannot both see
        // false and both send; volatile alone would not make this check-then-set atomic.
        synchronized (AppUtils.class) {
            if (notifySending) {
                // The failure is posted to the UI thread, so the handler runs there whichever
                // thread called this method.
                context.runOnUiThread(failureHandler::showFailure);
                return;
            }
            notifySending = true;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        // This call passes null as the second argument with userId third, while
        // sendPushNotification passes userId second and messageId last.
        NotifyRequest notifyRequest = new NotifyRequest(fcmToken, null, userId, title, body);
        Gson gson = new Gson();
        String json = gson.toJson(notifyRequest);
        RequestBody body1 = RequestBody.create(
                OrderApi.parseMediaTypeOrNull("application/json"),
                json
        );
        Request.Builder builder1 = new Request.Builder();
        builder1.url("https://backend.example/prod/notify/background");
        builder1.post(body1);
        // The SwitchCallback carries the FailureHandler, so the response, good or bad, is reported
        // through it.
        client.newCall(builder1.build()).enqueue(new SwitchCallback(13, context, failureHandler));

    }

    /**
     * Fire-and-forget: the caller gets no result. When another send is already in progress, it
     * returns silently and the notification is lost.
     */
    public static void sendPushNotification(String fcmToken, String userId,
                                            String title, String body, String messageId) {
        synchronized (AppUtils.class) {
            if (notifySending)
                return;
            notifySending = true;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        NotifyRequest notifyRequest = new NotifyRequest(fcmToken, userId, title, body, messageId);
        Gson gson = new Gson();
        String json = gson.toJson(notifyRequest);
        RequestBody body1 = RequestBody.create(
                OrderApi.parseMediaTypeOrNull("application/json"),
                json
        );
        Request.Builder builder1 = new Request.Builder();
        builder1.url("https://backend.example/prod/notify/background");

        builder1.post(body1);
        // The response goes to an OrderApi instance used as the OkHttp callback; nothing is passed
        // back to the caller.
        client.newCall(builder1.build()).enqueue(new OrderApi(2));

    }

    /**
     * Returns without sending when no admin token is stored. Otherwise it sends through
     * SilentPushSender with "0" as the last argument.
     */
    public static void sendAdminNotification(Context context, String title, String message) {

        String fcmToken = PreferenceStore.getString(context, "app", "adminFcmToken");

        if (!isNonEmpty(fcmToken)) return;

        SilentPushSender noOpTask = new SilentPushSender();
        noOpTask.sendPushNotification(fcmToken, title, message, "0");

    }

    /**
     * Posts the transaction as JSON to the transfer endpoint with 30-second connect and read
     * timeouts. The outcome reaches successListener through ActivityCallback, not through a return
     * value.
     */
    public static void sendTransaction(FragmentActivity context, Transaction transaction, final SuccessListener successListener) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Gson gson = new Gson();
        String json = gson.toJson(transaction);
        RequestBody body = RequestBody.create(
                OrderApi.parseMediaTypeOrNull("application/json"),
                json
        );
        Request.Builder builder1 = new Request.Builder();
        builder1.url("https://backend.example/prod/transaction/transfer");
        builder1.post(body);
        client.newCall(builder1.build()).enqueue(new ActivityCallback(context, successListener));

    }

    public static void setOnlineStatus(Context context, boolean onlineStatus) {
        Map<String, Object> updates = new HashMap<>();
        updates.put("online", onlineStatus);
        // A merge changes only the "online" field and keeps the rest of the user document. The
        // document id is the verified phone number from preferences.
        FirestoreDataHandler.mergeDocument(updates, "users", PreferenceStore.getString(context, "App", "verifiedPhone"));
    }

    public static String discountPercentage(int regularPrice, int discountedPrice) {
        // Checked explicitly so that a zero price throws an exception with a message instead of an
        // ArithmeticException from the integer division.
        if (regularPrice == 0) {
            throw new IllegalArgumentException("Original price cannot be zero.");
        }

        // Integer arithmetic truncates. For example, 1500 and 1000 give 500 * 100 / 1500 = 33, so
        // "33%". A discounted price above the regular price gives a negative percentage.
        return (regularPrice - discountedPrice) * 100 / regularPrice + "%";
    }

    public static void loadImageResource(Context context, int imageResource, ImageView imageView) {
        Glide.with(context).load(imageResource).into(imageView);
    }

    public static void loadImageFromUrl(Context context, String imageUrl, ImageView imageView) {
        // Null or empty URLs are skipped, so the ImageView keeps whatever image it already shows.
        if (isNonEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(imageView);
        }
    }

    public static void loadImageFromUrlSafe(Context context, String url, ImageView imageView) {
        // Behaves the same as loadImageFromUrl: Glide is called only for a non-empty url.
        if (isNonEmpty(url)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static String generateCode() {
        Random random = new SecureRandom();
        // The prefix is 100000 or 200000 and the suffix is 0 to 99999, so the code is always six
        // digits, from 100000 to 299999; for example, prefix 200000 and suffix 4521 give "204521".
        int prefix = (random.nextInt(2) + 1) * 100000;
        int suffix = random.nextInt(100000);
        return String.valueOf(prefix + suffix);
    }

    public static int percentageOf(double amount, double percentage) {
        if (percentage < 0 || percentage > 100) {
            throw new IllegalArgumentException("Percentage must be between 0 and 100");
        }
        // Dividing by 10 before rounding and multiplying by 10 afterwards rounds the result to the
        // nearest 10. For example, 15% of 1234 is 185.1, which becomes 18.51, then 19, then 190.
        // Only percentage is range-checked; amount is not.
        double scaled = (percentage / 100) * amount / 10;
        long rounded = Math.round(scaled);
        return (int) (rounded * 10);

    }

    public static void showSearchableBottomSheet(List objectList, Activity activity, String heading, String hint, TextCallback callback) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        // The view is inflated with no parent, so the bottom sheet's own container supplies the
        // layout parameters once setContentView attaches it.
        View bottomSheetDialogView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);

        final TextInputLayout textInputLayout = bottomSheetDialogView.findViewById(R.id.search_field);
        // The TextInputLayout with id search_field is hidden. Typing is handled by the separate
        // searchEditText view below.
        textInputLayout.setVisibility(View.GONE);

        RecyclerView recyclerView = bottomSheetDialogView.findViewById(R.id.recyclerView);
        // A vertical list that is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        // The adapter takes the raw list as given. Its delegate receives the dialog and the
        // callback, so it can act on both when a row is chosen.
        MixedContentAdapter mixedContentAdapter = new MixedContentAdapter(objectList, new ChatDelegate(6, bottomSheetDialog, callback));
        recyclerView.setAdapter(mixedContentAdapter);
        TextView textView = bottomSheetDialogView.findViewById(R.id.title);
        textView.setText(heading);
        final EditText textInputEditText = bottomSheetDialogView.findViewById(R.id.searchEditText);
        textInputEditText.setHint(hint);
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke. Clearing the field passes "", which the
                // adapter receives like any other query.
                mixedContentAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bottomSheetDialog.show();
    }

    public static void styleButtonSelected(MaterialButton button) {
        // Sets a drawable background and a text style; styleButtonOutlined reverses this with a
        // transparent background and the outlined style.
        button.setBackgroundResource(R.drawable.rounded_button_background_selected);  // Pass the resource ID here
        button.setTextAppearance(R.style.ButtonStyle);
    }

    public static void styleButtonOutlined(MaterialButton button) {
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextAppearance(R.style.OutlinedButtonStyle);
    }

    public static HashMap parseStringMap(String json) {
        // The type token fixes the generic map type Gson builds. The result is returned as a raw
        // HashMap, so callers cast its entries themselves.
        Type type = new EdibleMapTypeToken().getType();
        return gson.fromJson(json, type);
    }

    public static HashMap parseNestedMap(String json) {
        Type type = new StringListMapTypeToken().getType();
        return gson.fromJson(json, type);
    }

    public static Edible toEdible(String edibleString) {
        // JsonUtils does the deserializing; toAnywork, toMessage, toChat and toDispatch follow the
        // same pattern for their types.
        return JsonUtils.fromJson(Edible.class, edibleString);
    }

    public static Anywork toAnywork(String anyworkString) {
        return JsonUtils.fromJson(Anywork.class, anyworkString);
    }

    public static String removeWhitespace(String string) {
        // Removes all whitespace, including inside the text; for example, " 12 34\n" becomes
        // "1234".
        return string.replaceAll("\\s+", "");
    }

    public static String joinAvailableDays(Edible edible) {
        // A null list gives "", and an empty list also gives "" because the loop does not run.
        if (edible.getDaysAvailable() == null) {
            return "";
        }
        int size = edible.getDaysAvailable().size();
        if (size == 1) {
            return edible.getDaysAvailable().get(0);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // A separator is added after every day except the last; for example, ["Monday",
            // "Friday"] gives "Monday, Friday".
            for (int i = 0; i < size; i++) {

                stringBuilder.append(edible.getDaysAvailable().get(i));
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Writes only the Firestore record: no push is sent and no counter is changed, unlike
     * saveAndSendNotification.
     */
    public static void saveNotification(String title, String body, String userId) {
        Notification notification = new Notification();
        notification.setMessage(body);
        notification.setDate(DateTimes.nowDateTime());
        notification.setTitle(title);

        FirestoreDataHandler.saveObject(notification, "users", userId, "notifications");

    }

    public static String currentDayName() {
        final Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // The English locale makes the day names match stored values such as "Monday" whatever the
        // device language. The device's default time zone decides which day it is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
        return simpleDateFormat.format(d.getTime());
    }

    public static int deductTwoPercent(double amount) {
        // For example, 1000 gives 980, and 155 gives 155 - 3.1 = 151.9, which rounds to 152.
        double percentage = 0.02 * amount;
        return (int) Math.round(amount - percentage);
    }

    public static boolean isAvailableToday(Edible edible) {
        if (edible.getDaysAvailable() == null) {
            return false;
        }
        // An exact, case-sensitive match against the English name of today.
        return edible.getDaysAvailable().contains(currentDayName());
    }

    // Checks whether dateTime lies between the opening and closing times of its own day
    public static boolean isWithinHours(String dateTime, String closingTime, String openingTime) {
        // Both bounds are built on the calendar date of dateTime itself, written as
        // "<date>T<time>", and the opening and closing times are appended unchanged.
        String closing = DateTimes.toIsoDate(dateTime) + "T" + closingTime;
        // The result is true only when isBefore2 holds both for opening against dateTime and for
        // dateTime against closing.
        return DateTimes.isBefore2(DateTimes.toIsoDate(dateTime) + "T" + openingTime, dateTime)
                && DateTimes.isBefore2(dateTime, closing);
    }

    public static void setButtonIcon(MaterialButton button, String terminalStatus) {

        // Uses the application context, not the button's, to load drawables and colours.
        Context context = App.appContext;
        Drawable icon = null;
        // Red is the tint for every status except "125", which uses card_background.
        int color = R.color.redColor;

        // A switch on a null String throws NullPointerException, so terminalStatus must not be
        // null.
        switch (terminalStatus) {
            case "123":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_location_on);
                break;
            case "125":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
                color = R.color.card_background;
                break;
            case "126":
                icon = ContextCompat.getDrawable(context, R.drawable.verified_user_outline);
                break;
            case "127":
                // Leaves icon null, so the tint step is skipped and the button ends up with no
                // icon even when its label is "More".
                icon = null; // No icon for this case
                break;
            default:
                icon = ContextCompat.getDrawable(context, R.drawable.list); // Default icon
                break;
        }

        if (icon != null) {
            icon.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        }


        String buttonText = button.getText().toString().trim();
        // The status only picks the icon: the icon is shown only when the trimmed label is exactly
        // "More". Any other label clears all four compound drawables.
        if (buttonText.equals("More")) {

            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    public static void showAlertDialog(Context context, String title, String message) {

        // The title is set only when it is non-empty; otherwise the dialog shows the message alone
        // with a single OK button.
        if (isNonEmpty(title)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setPositiveButton("OK", new DialogDismissListener(26));
            alertDialogBuilder.show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("OK", new DialogDismissListener(27));
            alertDialogBuilder.show();
        }

    }

    public static void showAmountInputDialog(Activity context, String title, final SubmitCallback listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.input_dialog, null, false);
        final TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.amount);
        // Clears the field, so the dialog always opens with no amount.
        textInputLayout.getEditText().setText("");

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton("SAVE", new DialogClickListener(0));
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogClickListener(1));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // getButton returns null until the dialog is shown, so the listener can only be replaced
        // after show().
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's listener stops the dialog from dismissing itself automatically,
        // so InputSubmitListener decides when to close it after checking the input.
        positiveButton.setOnClickListener(new InputSubmitListener(textInputLayout, alertDialog, listener, 1));

    }

    public static void showReviewDialog(Activity context, Review review, final ResultCallback3 listener) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        //inflate the bottom sheet view
        View reviewView = context.getLayoutInflater().inflate(R.layout.add_review, null);
        bottomSheetDialog.setContentView(reviewView);

        final TextInputEditText editText = reviewView.findViewById(R.id.reviewText);
        // The dialog already holds reviewView after setContentView, so looking the rating bar up
        // through the dialog finds the same view hierarchy.
        final RatingBar ratingBar = bottomSheetDialog.findViewById(R.id.ratingBar);

        ImageButton cancelBtn = bottomSheetDialog.findViewById(R.id.cancel);
        Button actionBtn = reviewView.findViewById(R.id.actionBtn);
        cancelBtn.setOnClickListener(new ClickDispatcher2(bottomSheetDialog, 28));
        // With an existing review, the form opens filled with its text and rating; with null, it
        // opens blank.
        if (review != null) {
            editText.setText(review.getReviewText());
            ratingBar.setRating(review.getRating());
        }
        // The listener receives the text field, rating bar, dialog, callback and activity, so it
        // can read the input and close the sheet itself.
        actionBtn.setOnClickListener(new DialogClickListener2(editText, ratingBar, bottomSheetDialog, listener, context, 7));
        bottomSheetDialog.show();

    }

    public static boolean isUserVerified(FragmentActivity context) {
        boolean verified = false;
        String userString = PreferenceStore.getString(context, "App", "user");
        // With no stored user, the result stays false.
        if (isNonEmpty(userString)) {
            User user = JsonUtils.fromJson(User.class, userString);
            verified = user.isAccountVerified();
        }
        return verified;
    }

    public static void showConfirmDialog(Context context, String title, String message, ResultCallback3 listener) {

        // Same structure as showAlertDialog: the title is optional, and YES sends the result to
        // the listener through DialogConfirmListener.
        if (isNonEmpty(title)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(24));
            alertDialogBuilder.setPositiveButton("YES", new DialogConfirmListener(listener, 0));
            alertDialogBuilder.show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(25));
            alertDialogBuilder.setPositiveButton("YES", new DialogConfirmListener(listener, 1));
            alertDialogBuilder.show();
        }

    }

    public static void setPinInput(TextInputLayout fourDigitInputLayout) {
        // setFilters replaces any filters already on the field with a single 4-character limit.
        // The numeric password input type shows a number pad and masks the digits.
        fourDigitInputLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        fourDigitInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        fourDigitInputLayout.setHint("PIN");
    }

    public static void showVerifyAccountDialog(FragmentActivity context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("You need to verify your account to respond to requests");
        alertDialogBuilder.setTitle("Attention!!!");
        alertDialogBuilder.setPositiveButton("VERIFY NOW", new ConfirmDialogListener(context, 4));
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(23));
        // With cancelable set to false, neither the back button nor a tap outside closes the
        // dialog; the user must choose one of the two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }

    public static Location getLocation(Context context) {
        Location location = null;
        String locationString = PreferenceStore.getString(context, "App", "location");
        // With no stored location, the method returns null, so callers must check for it.
        if (AppUtils.isNonEmpty(locationString)) {
            location = JsonUtils.fromJson(Location.class, locationString);
        }
        return location;
    }


    public static void showPrefilledAmountDialog(Activity context, String title, String amount, final SubmitCallback listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.input_dialog, null, false);
        final TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.amount);
        textInputLayout.getEditText().setText(amount);
        // TYPE_CLASS_NUMBER alone allows only digits, with no sign or decimal point.
        textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(title);
        // The OK listener set here is replaced after show(), just as in showAmountInputDialog.
        alertDialogBuilder.setPositiveButton("OK", new DialogDismissListener(28));
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(29));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new InputSubmitListener(textInputLayout, alertDialog, listener, 0));
    }

    public static void setClosedById(String key, boolean close) {
        // Firestore's update fails when the document does not exist, unlike a set or a merge.
        // setRestaurantClosed writes the same field using the restaurant's key.
        FirestoreDataHandler.getDocumentRef("restaurants", "Benin").collection("eateries").document(key).update("closed", close);
    }

    public static void setRestaurantClosed(boolean close, Restaurant restaurant) {
        String key = restaurant.getKey();
        FirestoreDataHandler.getDocumentRef("restaurants", "Benin").collection("eateries").document(key).update("closed", close);
    }

    public static String getPublicContactOrPhone(FragmentActivity context) {

        String publicContact = PreferenceStore.getString(context, "App", "publicContact");
        // A stored public contact wins; otherwise the verified phone is returned, and that may
        // itself be null.
        if (isNonEmpty(publicContact))
            return publicContact;
        else
            return PreferenceStore.getString(context, "App", "verifiedPhone");
    }

    public static Message toMessage(String messageString) {
        return JsonUtils.fromJson(Message.class, messageString);
    }

    public static Chat toChat(String chatString) {
        return JsonUtils.fromJson(Chat.class, chatString);
    }

    public static Dispatch toDispatch(String dispatchString) {
        return JsonUtils.fromJson(Dispatch.class, dispatchString);
    }

    public static void refreshStaleMessageUser(
            String userId,
            Message latestMessage,
            Message targetState
    ) {

        long minutes = 0;

        // compute staleness
        if (latestMessage != null) {
            // The number of minutes from the latest message's time until now.
            minutes = DateTimes.minutesBetween(latestMessage.getDateTime(), DateTimes.nowDateTime());
        }

        // Stale means there is no latest message or it is more than 2 minutes old; for example, 3
        // minutes triggers a fetch, while exactly 2 does not.
        boolean isStale = latestMessage == null || minutes > 2;

        // The flag check keeps a second fetch from starting while one is already under way.
        if (!isStale || userFetchInProgress) return;

        userFetchInProgress = true;
        // The handler receives targetState, so the fetched User can be applied to that message
        // state when the document arrives.
        ItemEventHandler handler = new ItemEventHandler(targetState, 21);
        handler.fetchDocument(User.class, "users", userId);
    }

    public static boolean isOrderCancellable(Order order) {
        // The checks run in order: either cancelled flag rules cancelling out, an unpaid order can
        // always be cancelled, and only after that does the status matter.
        if (order.isCanceled())
            return false;
        else if (order.isCancelled())
            return false;
        else if (order.isNotPaid())
            return true;
        else if (isNonEmpty(order.getStatus()))
            return !order.getStatus().equalsIgnoreCase("Processing") && !order.getStatus().equalsIgnoreCase("Processed") &&
                    !order.getStatus().equalsIgnoreCase("Prepared") && !order.getStatus().equalsIgnoreCase("En Route") &&
                    !order.getStatus().equalsIgnoreCase("Delivered");
        return true;
    }

    public static String generateDigits(int length) {
        if (length <= 0) {
            throw new IllegalArgumentException("Number of digits must be positive.");
        }
        Random random = new SecureRandom();
        StringBuilder string = new StringBuilder(length);
        // The first digit is 1 to 9, so there is no leading zero and the number keeps its full
        // length; for example, length 4 gives a value from 1000 to 9999.
        string.append(random.nextInt(9) + 1);
        for (int i = 1; i < length; i++) {
            string.append(random.nextInt(10));
        }
        return string.toString();
    }

    public static String orEmpty(String input) {
        // Maps null to "" and returns everything else unchanged.
        return isNonEmpty(input) ? input : "";
    }

    public static void sendNotification(BaseActivity context, final ProgressBar progressBar, final String fcmToken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.notification_input_dialog, null, false);
        TextInputLayout bodyField = (TextInputLayout) view.findViewById(R.id.body);
        // Turns the body field into a five-line box that starts at the left edge and wraps instead
        // of scrolling sideways; openChat sets up its field the same way.
        bodyField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        bodyField.getEditText().setSingleLine(false);
        bodyField.setHint("Message");
        bodyField.getEditText().setLines(5);
        bodyField.getEditText().setMaxLines(5);
        bodyField.getEditText().setGravity(Gravity.START);
        bodyField.getEditText().setHorizontalScrollBarEnabled(false);

        final TextInputLayout titleField = (TextInputLayout) view.findViewById(R.id.title);

        if (AppUtils.isNonEmpty("")) {
            titleField.getEditText().setText("");
        }

        builder.setView(view);
        builder.setTitle("Send notification");
        // SEND hands the progress bar, both fields, the token, the activity and the sender label
        // "Customer service" to EditItemListener, which reads the input when it is clicked.
        builder.setPositiveButton("SEND", new EditItemListener(progressBar, bodyField, titleField, fcmToken, context, "Customer service", 3));
        builder.setNegativeButton("CANCEL", new DialogClickListener(2));
        // Not cancelable, so the draft is closed only through SEND or CANCEL.
        builder.setCancelable(false);
        builder.show();
    }

    public static void openChat(BaseActivity context, String chatId) {

        // The delegate is built before the dialog so that it already holds the chatId when SEND
        // passes it the body field.
        final ChatDelegate listener = new ChatDelegate(7, context, chatId);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.notification_input_dialog, null, false);

        TextInputLayout titleField = (TextInputLayout) view.findViewById(R.id.title);
        // Only the message body is used here, so the title field is hidden.
        titleField.setVisibility(View.GONE);

        final TextInputLayout bodyField = (TextInputLayout) view.findViewById(R.id.body);
        bodyField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        bodyField.getEditText().setSingleLine(false);
        bodyField.setHint("Message");
        bodyField.getEditText().setLines(5);
        bodyField.getEditText().setMaxLines(5);
        bodyField.getEditText().setGravity(Gravity.START);
        bodyField.getEditText().setHorizontalScrollBarEnabled(false);


        builder.setView(view);
        builder.setTitle("Send message");
        builder.setPositiveButton("SEND", new DialogChoiceListener(15, bodyField, listener));
        builder.setNegativeButton("CANCEL", new DialogClickListener(3));
        builder.setCancelable(false);
        builder.show();
    }

    public static boolean hasDiscount(VendorItem vendorItem) {
        // A discount counts only when it is positive and below the regular price, so 0 or a price
        // at or above the regular one means no discount.
        return vendorItem.getDiscountPrice() > 0 && vendorItem.getDiscountPrice() < vendorItem.getPrice();
    }

    public static int effectivePrice(VendorItem vendorItem) {
        // For example, price 2000 with discount 1500 gives 1500, while a discount of 0 or 2500
        // gives 2000.
        return hasDiscount(vendorItem) ? vendorItem.getDiscountPrice() : vendorItem.getPrice();
    }

    public static int statusTextColor(String status) {

        // A null status throws NullPointerException. Matching is case-sensitive, so "en route" or
        // "En Route" gets the default grey.
        return switch (status) {
            case "Pending", "Sent" -> Color.parseColor("#FFA500");
            case "Completed", "Delivered" -> Color.parseColor("#008000");
            case "Cancelled", "Canceled" -> Color.parseColor("#FF0000");
            case "Processing" -> Color.parseColor("#800080");
            case "Accepted", "Shipped", "En route" -> Color.parseColor("#0000FF");
            default -> Color.GRAY;
        };
    }

    public static int statusBackgroundColor(String status) {

        return switch (status) {
            // Alpha 51 out of 255 is about 20% opacity, using the same hue as the text colour for
            // each status, so text and background pair up.
            case "Pending", "Sent" -> Color.argb(51, 255, 165, 0);
            case "Completed", "Delivered" -> Color.argb(51, 0, 128, 0);
            case "Cancelled", "Canceled" -> Color.argb(51, 255, 0, 0);
            case "Processing" -> Color.argb(51, 128, 0, 128);
            case "Accepted", "Shipped", "En route" -> Color.argb(51, 0, 0, 255);
            default -> Color.argb(51, 128, 128, 128);
        };
    }

    public static boolean isNonEmpty(String input) {
        // Whitespace counts as content, so " " is non-empty here; isBlank trims first.
        return input != null && !input.isEmpty();
    }

    /**
     * The int that the text spells, or null for text that is not a whole number in int range.
     */
    public static Integer parseIntOrNull(String text) {
        try {
            // Integer.valueOf(null) throws NumberFormatException, so null input also returns null.
            // Text is not trimmed: " 7" and "2147483648" both give null.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The trimmed text of the layout's EditText; the layout must hold one.
     */
    public static String getInputText(TextInputLayout layout) {
        // Trims the text, so "  42 " is returned as "42".
        return layout.getEditText().getText().toString().trim();
    }

    /**
     * True when the field holds nothing but whitespace.
     */
    public static boolean isBlank(EditText field) {
        return field.getText().toString().trim().isEmpty();
    }

    /**
     * Marks the list as not fixed in size and returns a new vertical LinearLayoutManager for it;
     * the caller attaches it.
     */
    public static LinearLayoutManager verticalLayoutManager(RecyclerView list) {
        list.setHasFixedSize(false);
        // Built from the list's own context; setOrientation to vertical matches the default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    /**
     * The bundle CropImageActivity reads from its "CROP_IMAGE_EXTRA_BUNDLE" extra: the image
     * source (may be null) and the crop options.
     */
    public static Bundle cropImageBundle(Parcelable source, Parcelable options) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        return bundle;
    }

    public static String pickLargerSuffix(String one, String two) {
        // Keeps only the last 7 characters of each string, so shorter input throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        String oneSuf = one.substring(one.length() - 7);
        String twoSuf = two.substring(two.length() - 7);
        // The larger suffix always comes first; for example, suffixes "0000123" and "0000456" give
        // "00004560000123" whichever order they are passed in. Equal suffixes give the same string
        // either way.
        if (Integer.parseInt(oneSuf) > Integer.parseInt(twoSuf))
            return oneSuf + twoSuf;
        return twoSuf + oneSuf;
    }

    public static String getProfilePic(Context context) {
        String profilePic = PreferenceStore.getString(context, "App", "profilePic");
        // Maps a missing picture to "" so callers never receive null.
        return !isNonEmpty(profilePic) ? "" : profilePic;
    }

    public static String getUserNameOrDefault(Context context) {
        String name = PreferenceStore.getString(context, "App", "name");
        // Falls back to "Wagon user" when no name is stored.
        return !isNonEmpty(name) ? "Wagon user" : name;
    }

    public static String getVerifiedPhone(Context context) {
        return PreferenceStore.getString(context, "App", "verifiedPhone");
    }

    public static Restaurant findRestaurantByWalletId(Context context, String walletId) {
        String assignedVendors = PreferenceStore.getString(context, "App", "assignedVendors");
        if (isNonEmpty(assignedVendors)) {
            // The stored list is parsed again on every call. The first restaurant whose wallet id
            // matches is returned, and null is returned when none matches or nothing is stored.
            List<Restaurant> restaurants = JsonUtils.fromJsonList(Restaurant.class, assignedVendors);
            for (Restaurant restaurant : restaurants)
                if (restaurant.getVendorWalletId().equals(walletId))
                    return restaurant;
        }
        return null;
    }

    public static void saveEdibleRecord(Edible edible) {
        // Deletes, rather than saves, the item's documents. The case-insensitive "Wagon stores"
        // check picks the grocery path; every other restaurant uses the restaurant path.
        if (edible.getRestaurant().equalsIgnoreCase("Wagon stores")) {
            FirestoreDataHandler.deleteNestedDocument(
                    "grocery",
                    "Benin",
                    "items",
                    edible.getRestaurantKey(),
                    "groceries",
                    edible.getKey());
        } else {
            // An item shown in discover also has a copy under items/Benin/foodItems, which is
            // deleted first.
            if (edible.isInDiscover()) {

                FirestoreDataHandler.deleteSubdocument("items",
                        "Benin",
                        "foodItems",
                        edible.getKey());

            }
            FirestoreDataHandler.deleteNestedDocument(
                    "restaurants",
                    "Benin",
                    "eateries",
                    edible.getRestaurantKey(),
                    "foodItems",
                    edible.getKey());
        }

    }

    public static void recordPaymentReceipt(String userId, String referenceNumber, String receiptUrl) {

        PaymentReceipt paymentReceipt = new PaymentReceipt();
        paymentReceipt.setDate(DateTimes.nowDateTime());
        paymentReceipt.setReceiptUrl(receiptUrl);
        paymentReceipt.setUserId(userId);
        paymentReceipt.setReferenceNumber(referenceNumber);

        // The same receipt is written twice in two separate calls, once under
        // bankTransfers/<userId> and once under users/<userId>.
        FirestoreDataHandler.saveObject(paymentReceipt,
                "bankTransfers",
                userId,
                "paymentReceipts");

        FirestoreDataHandler.saveObject(paymentReceipt,
                "users",
                userId,
                "paymentReceipts");
    }

    /** Loads wallets/<walletId>: the Wallet goes to callback.onSuccess, a failure's message to onError. */
    public static void loadWallet(final ResultCallback3 callback, String walletId) {
        // Each call creates a new anonymous handler, so each callback belongs to just this one
        // lookup.
        new FirestoreDataHandler() {
            @Override
            public void onItemLoaded(KeyedItem item) {
                callback.onSuccess(item);
            }

            @Override
            public void onError(Exception e) {
                // The base handler runs first, then the caller receives only the exception's
                // message.
                super.onError(e);
                callback.onError(e.getMessage());
            }
        }.fetchDocument(Wallet.class, "wallets", walletId);
    }

    /** Writes the whole wallet to wallets/<key>. */
    public static void saveWallet(Wallet wallet) {
        // The whole document is overwritten, so the wallet's key must be set and every field
        // filled.
        FirestoreDataHandler.setDocument(wallet, "wallets", wallet.getKey());
    }

    /** Adds amount (negative to debit) to the balance of wallets/<walletId>. */
    public static void creditWallet(int amount, String walletId) {
        // Goes through the same field update as the notification counter.
        FirestoreDataHandler.setLongField("wallets", walletId, amount, "balance");
    }

    /** "Get wallet": loads the wallet with the progress bar shown; ItemLookupCallback then offers Debit, Credit and Reset. */
    public static void lookUpWallet(BaseActivity activity, ProgressBar progressBar, String walletId) {
        // progressBar must not be null here, unlike in saveAndSendNotification.
        progressBar.setVisibility(View.VISIBLE);
        new ItemLookupCallback(activity, progressBar, walletId).fetchDocument(Wallet.class, "wallets", walletId);
    }

    /** Asks for an amount and credits (or debits) wallets/<walletId> with it. */
    public static void showWalletAmountDialog(Activity activity, String walletId, boolean credit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout amountLayout = view.findViewById(R.id.amount);
        builder.setView(view);
        builder.setTitle("Amount");
        // Null listeners still create the buttons. The positive one is replaced after show() so
        // that it does not dismiss the dialog by itself.
        builder.setPositiveButton("CONTINUE", null);
        builder.setNegativeButton("CANCEL", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new AmountDialogClickListener(amountLayout, credit, walletId, dialog, 1));
    }

    /** Asks for an amount and adds it to (deposit) or takes it from the loaded wallet, then saves it. */
    public static void showWalletAdjustDialog(Context context, Wallet wallet, boolean deposit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout amountLayout = view.findViewById(R.id.amount);
        builder.setView(view);
        builder.setTitle(deposit ? "Credit" : "Debit");
        builder.setPositiveButton("CONTINUE", null);
        builder.setNegativeButton("CANCEL", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new AmountConfirmListener(amountLayout, deposit, wallet, context, dialog));
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the system service is unavailable, the method reports no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard, with "text" as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Maker and model, e.g. "samsung SM-A105F". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        // The value comes from the system's secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The installed app's version code, or 0 when it cannot be read. */
    public static int getAppVersionCode(Context context) {
        try {
            // Flags 0 requests only the basic package info, which is enough to read versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Hex SHA-256 of the PIN salted with the user's phone number; this is what the user document stores. */
    public static String hashPin(String pin, String phoneNumber) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The phone number comes first, then the PIN, encoded as UTF-8, so the same PIN gives
            // a different hash for each phone. The SHA-256 result is 32 bytes, which is 64 hex
            // characters.
            byte[] hash = digest.digest((phoneNumber + pin).getBytes(StandardCharsets.UTF_8));
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the exception is wrapped as unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    /** Hex PBKDF2 hash of a one-time code, as kept in the "auth" preferences. */
    public static String hashOtp(String code) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // A fixed salt means the same code always produces the same hash, so it can be compared
        // with the stored value. The settings are 10000 iterations and a 256-bit key, giving 32
        // bytes and 64 hex characters.
        PBEKeySpec spec = new PBEKeySpec(code.toCharArray(), "wagon-otp".getBytes(StandardCharsets.UTF_8), 10000, 256);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return toHex(hash);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x writes each byte as two lowercase hex digits, using its unsigned value, so a
            // byte of -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
