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
import java.util.List;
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
        FirebaseFirestore.getInstance().collection("users").document(owner).collection("business")
                .document("store17").collection("reviews").document("+2348031117999")
                .set(review("Mama's Kitchen", "Fresh and fast"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductReviews.class)
                .putExtra("canInteractWithReview", false).putExtra("storeId", "store17")
                .putExtra("storeOwnerId", owner).putExtra("storeName", "Mama's Kitchen");
        ProductReviews screen = Robolectric.buildActivity(ProductReviews.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fresh and fast", firstRowText(list, R.id.reviewText).getText().toString());
    }

    @Test
    public void userSeesTheirOwnReviews() {
        String user = "+2348031117003";
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", user);
        FirebaseFirestore.getInstance().collection("users").document(user).collection("reviews")
                .document("store18").set(review("Tasty Bites", "Too salty"));
        shadowOf(Looper.getMainLooper()).idle();

        UserReviews screen = Robolectric.buildActivity(UserReviews.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tasty Bites", firstRowText(list, R.id.name).getText().toString());
    }

    @Test
    public void addedReviewShows() throws Exception {
        standin.ServerStandIn.start();
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031117009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductReviews.class)
                .putExtra("canInteractWithReview", true).putExtra("storeId", "store19")
                .putExtra("storeOwnerId", "+2348031117010").putExtra("storeName", "Suya Spot");
        ProductReviews screen = Robolectric.buildActivity(ProductReviews.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.customerService).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.reviewText)).setText("Lovely suya");
        ((RatingBar) sheet.findViewById(R.id.ratingBar)).setRating(5);
        sheet.findViewById(R.id.actionBtn).performClick();
        RecyclerView list = screen.findViewById(R.id.list_view);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lovely suya", firstRowText(list, R.id.reviewText).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void homeMenuOpensMyReviews() {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031117006");
        com.fenrator.android.wagon.activities.GeneralHome home =
                Robolectric.buildActivity(com.fenrator.android.wagon.activities.GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(R.id.myReviews);
        assertEquals(UserReviews.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A shopper reviews a store from a paid order's detail; another shopper then sees it in the store's reviews. */
    @Test
    public void reviewWrittenAfterBuyingShowsInTheStoresReviews() throws Exception {
        standin.ServerStandIn.start();
        String owner = "+2348031127001";
        String buyer = "+2348031127002";
        com.fenrator.android.wagon.activities.SplashActTest.signIn();
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", buyer);
        // A paid order of an item of owner's store27, as VendorCheckout submits it.
        Map<String, Object> item = new HashMap<>(Map.of("key", "rice27", "name", "Rice 27", "price", 1400, "quantity", 1,
                "businessId", "store27", "userId", owner, "vendorName", "Shop 27"));
        item.put("photo", new HashMap<>(Map.of("url", "")));
        Map<String, Object> vendor = new HashMap<>(Map.of("key", "store27", "itemId", "store27", "userId", owner, "name", "Shop 27"));
        Map<String, Object> order = new HashMap<>(Map.of("key", "order27", "orderId", "R27", "userId", buyer, "status", "Sent", "total", 1400));
        order.put("vendorProductOrder", new HashMap<>(Map.of("vendors", Map.of("store27", vendor), "items", Map.of("store27", List.of(item)))));
        FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders").document("order27").set(order);
        shadowOf(Looper.getMainLooper()).idle();
        standin.ServerStandIn.orderPaid("order27");

        com.fenrator.android.wagon.fragments.Orders orders = com.fenrator.android.wagon.fragments.OrdersTest.openOrdersTab();
        orders.onItemSelected(orders.adapter.getItemById("order27"));
        Intent detail = shadowOf(orders.requireActivity()).getNextStartedActivity();
        com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity screen =
                Robolectric.buildActivity(com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity.class, detail).setup().get();
        RecyclerView items = screen.findViewById(R.id.list_view);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addReview).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.reviewText)).setText("Fresh rice, quick delivery");
        ((RatingBar) sheet.findViewById(R.id.ratingBar)).setRating(5);
        sheet.findViewById(R.id.actionBtn).performClick();
        com.fenrator.android.wagon.Waits.await(() -> screen.progressBar.getVisibility() != View.VISIBLE);

        // Another shopper opens the store's reviews, as the store's row in Groceries does.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", "+2348031127003");
        ProductReviews reviews = Robolectric.buildActivity(ProductReviews.class, new Intent(RuntimeEnvironment.getApplication(), ProductReviews.class)
                .putExtra("canInteractWithReview", false).putExtra("storeId", "store27")
                .putExtra("storeOwnerId", owner).putExtra("storeName", "Shop 27")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = reviews.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fresh rice, quick delivery", firstRowText(list, R.id.reviewText).getText().toString());
        assertEquals(View.GONE, reviews.findViewById(R.id.no_content).getVisibility());
    }
}
