package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.fenrator.android.wagon.R;

/**
 * Posts the app's notifications on the "CHANNEL_ID" channel, the one MessagingService builds its own
 * notifications on. From API 33 nothing is posted without the POST_NOTIFICATIONS grant.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "CHANNEL_ID";
    /** Id of the plain notifications, so a new one replaces the previous one. */
    public static final int NOTIFICATION_ID = 123;

    private NotificationHelper() {
    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent) {
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** A notification showing body under title that opens intent. */
    public static void showNotification(Context context, Intent intent, String body, String title, String ticker) {
        NotificationCompat.Builder builder = newBuilder(context, intent, NOTIFICATION_ID)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_transparent));
        post(context, NOTIFICATION_ID, builder);
    }

    /**
     * A chat notification listing lines (the newest messages) under title, with text as ticker and
     * collapsed text. decorationRes is either a colour (the accent) or a drawable (the large icon).
     * The same id replaces the earlier notification of the same sender.
     */
    public static void showInboxNotification(Context context, Intent intent, String title, String text, String[] lines,
                                             String summary, int id, int decorationRes) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(title).setSummaryText(summary);
        for (String line : lines) {
            style.addLine(line);
        }
        NotificationCompat.Builder builder = newBuilder(context, intent, id)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(style);
        if ("color".equals(context.getResources().getResourceTypeName(decorationRes))) {
            builder.setColor(ContextCompat.getColor(context, decorationRes));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), decorationRes));
        }
        post(context, id, builder);
    }

    private static NotificationCompat.Builder newBuilder(Context context, Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Wagon notifications",
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(createPendingIntent(context, requestCode, intent));
    }

    private static void post(Context context, int id, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
