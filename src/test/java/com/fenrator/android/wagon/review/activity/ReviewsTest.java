/*
 * Checks the review screens against Firestore data that each test writes first: ProductReviews
 * lists a store's reviews from users/{owner}/business/{store}/reviews, and UserReviews lists a
 * user's own reviews from users/{user}/reviews. Each test chooses the acting user through
 * verifiedPhone, writes the data, builds the screen, and idles the main looper so Firestore
 * callbacks fill the list before its rows are laid out and read. The like and add tests also start
 * the server through ServerStandIn, and the last test only follows the home menu to UserReviews.
 */
package com.fenrator.android.wagon.review.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/** A store's reviews and the user's own reviews, listed from Firestore. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    /**
     * Builds one review whose key is a fixed reviewer phone with rating 4 and the current time;
     * openStoreReviews uses that same key as the document id, so each store holds at most one
     * review from this reviewer.
     */
    private static Map<String, Object> review(String store, String text) {
        Map<String, Object> review = new HashMap<>();
        review.put("key", "+2348031117999");
        review.put("itemName", store);
        review.put("userName", "Ada");
        review.put("rating", 4);
        review.put("reviewText", text);
        review.put("timestamp", app.format.DateTimes.nowDateTime());
        return review;
    }

    /** A review with that text is stored for the owner's store, whose reviews screen then opens. */
    private static ProductReviews openStoreReviews(String owner, String storeId, String storeName, String text,
                                                   boolean canInteract) {
        // Writes the review under the store's reviews subcollection with the reviewer key as its
        // id, then idles so the write settles before the screen starts.
        FirebaseFirestore.getInstance().collection("users").document(owner).collection("business")
                .document(storeId).collection("reviews").document("+2348031117999")
                .set(review(storeName, text));
        shadowOf(Looper.getMainLooper()).idle();

        // The screen is told the store id, its owner and its name, and whether the user may
        // interact with reviews.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductReviews.class)
                .putExtra("canInteractWithReview", canInteract).putExtra("storeId", storeId)
                .putExtra("storeOwnerId", owner).putExtra("storeName", storeName);
        ProductReviews screen = Robolectric.buildActivity(ProductReviews.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Lays the list out at 1080×1920 so row 0 exists, then returns the view with that id inside
     * it; findViewByPosition gives null when the list has no rows.
     */
    private static TextView firstRowText(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        return row.findViewById(id);
    }

    @Test
    public void storeOwnerSeesTheStoresReviews() {
        String owner = "+2348031117002";
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", owner);
        // The viewer is the store owner and interaction is turned off; the single written review
        // must be the only row.
        ProductReviews screen = openStoreReviews(owner, "store17", "Mama's Kitchen", "Fresh and fast", false);

        RecyclerView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fresh and fast", firstRowText(list, R.id.reviewText).getText().toString());
    }

    @Test
    public void secondLikeTapTakesTheLikeBack() throws Exception {
        String owner = "+2348031117004";
        standin.ServerStandIn.start();
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031117005");
        // The viewer differs from the owner and interaction is on.
        ProductReviews screen = openStoreReviews(owner, "store20", "Bole Corner", "Nice fish", true);

        // The like button is found through the parent of the like count, and row 0 is looked up
        // again before each tap in case a tap rebinds the row.
        RecyclerView list = screen.findViewById(R.id.list_view);
        ((View) firstRowText(list, R.id.like_count).getParent()).findViewById(R.id.like_button).performClick();
        ((View) firstRowText(list, R.id.like_count).getParent()).findViewById(R.id.like_button).performClick();
        // The second tap on like takes back the first, so the count returns to 0.
        assertEquals("0", firstRowText(list, R.id.like_count).getText().toString());
        ((View) firstRowText(list, R.id.like_count).getParent()).findViewById(R.id.dislike_button).performClick();
        // A dislike after the like was taken back counts once, giving 1.
        assertEquals("1", firstRowText(list, R.id.dislike_count).getText().toString());
    }

    @Test
    public void userSeesTheirOwnReviews() {
        String user = "+2348031117003";
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", user);
        // A user's own review is stored under the user's reviews subcollection, keyed by the store
        // id.
        FirebaseFirestore.getInstance().collection("users").document(user).collection("reviews")
                .document("store18").set(review("Tasty Bites", "Too salty"));
        shadowOf(Looper.getMainLooper()).idle();

        UserReviews screen = Robolectric.buildActivity(UserReviews.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row's name shows the review's itemName, which is the store's name.
        assertEquals("Tasty Bites", firstRowText(list, R.id.name).getText().toString());
    }

    @Test
    public void addedReviewShows() throws Exception {
        // Adding a review goes through the running server, so ServerStandIn is started first.
        standin.ServerStandIn.start();
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031117009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductReviews.class)
                .putExtra("canInteractWithReview", true).putExtra("storeId", "store19")
                .putExtra("storeOwnerId", "+2348031117010").putExtra("storeName", "Suya Spot");
        ProductReviews screen = Robolectric.buildActivity(ProductReviews.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The customerService button opens the review sheet, which is then read as the latest
        // dialog.
        screen.findViewById(R.id.customerService).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.reviewText)).setText("Lovely suya");
        ((RatingBar) sheet.findViewById(R.id.ratingBar)).setRating(5);
        // After submitting, the loop idles and sleeps 20 ms up to 500 times, about 10 seconds,
        // because the saved review reaches the list only once the write's callbacks have arrived
        // on the main looper.
        sheet.findViewById(R.id.actionBtn).performClick();
        RecyclerView list = screen.findViewById(R.id.list_view);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lovely suya", firstRowText(list, R.id.reviewText).getText().toString());
        // With one review listed, the empty-state view must be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void homeMenuOpensMyReviews() {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031117006");
        com.fenrator.android.wagon.activities.GeneralHome home =
                Robolectric.buildActivity(com.fenrator.android.wagon.activities.GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the other tests, this goes through the shadow's menu click rather than calling
        // the handler directly.
        shadowOf(home).clickMenuItem(R.id.myReviews);
        assertEquals(UserReviews.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
