/*
 * Checks one notification end to end. It stores the notification unseen under the user's
 * notifications subcollection and opens the screen with that phone as the verified phone. It then
 * reads the first row's message and the stored document's seen flag.
 */
package com.fenrator.android.wagon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

/** A notification saved under users/<phone>/notifications shows in the list and is marked seen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Test
    public void savedNotificationIsListedAndMarkedSeen() {
        String phone = "+2348031117001";
        // The screen finds the user's notifications through the verified phone in the "App" store.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", phone);
        Map<String, Object> note = new HashMap<>();
        note.put("title", "Order delivered");
        note.put("message", "Your order has been delivered");
        note.put("date", app.format.DateTimes.nowDateTime());
        // Starts unseen, so the flag can only be true if opening the screen wrote it.
        note.put("seen", false);
        FirebaseFirestore.getInstance().collection("users").document(phone)
                .collection("notifications").document("n1").set(note);
        // Lets the write finish before the screen runs its query.
        shadowOf(Looper.getMainLooper()).idle();

        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates row views only in a layout pass. Measuring and laying it out at
        // 1080 by 1920 lets findViewByPosition return the first row instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Your order has been delivered", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // Read with Source.DEFAULT, which uses the server copy when reachable and falls back to
        // the cache otherwise.
        DocumentSnapshot saved = FirebaseFirestore.getInstance().collection("users").document(phone)
                .collection("notifications").document("n1").get(Source.DEFAULT).getResult();
        assertTrue(saved.toObject(com.fenrator.android.wagon.models.Notification.class).isSeen());
    }
}
