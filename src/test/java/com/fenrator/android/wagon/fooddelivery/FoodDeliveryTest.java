package com.fenrator.android.wagon.fooddelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.activities.NewCheckoutActivity;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.activities.PaymentActivity;
import static org.junit.Assert.assertNull;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import android.widget.TextView;
import java.util.List;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import standin.ServerStandIn;

/** Food delivery: restaurants near the saved location, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FoodDeliveryTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        SplashActTest.signIn();
        PreferenceStore.putString(context, "App", "verifiedPhone", SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "location",
                "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Benin City\",\"city\":\"Benin City\"}");
    }

    /** The stand-in's data lasts the whole JVM: other tests count the restaurants there. */
    @After
    public void removeRestaurant() {
        FirebaseFirestore.getInstance().collection("businesses").document("fd13-mama").delete();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not in time", done.getAsBoolean());
    }

    static void saveRestaurant(String key, String name) {
        HashMap<String, Object> business = new HashMap<>();
        business.put("key", key);
        business.put("name", name);
        business.put("businessType", "Restaurant");
        business.put("city", "Benin City");
        business.put("userId", "+2348000000013");
        business.put("newModelRes", true);
        business.put("status", "Open");
        FirebaseFirestore.getInstance().collection("businesses").document(key).set(business);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRestaurantsAndOpensTheMenu() throws Exception {
        saveRestaurant("fd13-mama", "Mama Thirteen");
        FoodDelivery activity = Robolectric.buildActivity(FoodDelivery.class, new Intent(context, FoodDelivery.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(String.valueOf(next), "fd13-mama", next.getStringExtra("resKey"));
    }

    @Test
    public void menuItemGoesIntoTheCart() throws Exception {
        String owner = "+2348000000013";
        HashMap<String, Object> restaurant = new HashMap<>();
        restaurant.put("key", "fd13-menu");
        restaurant.put("name", "Menu Thirteen");
        restaurant.put("categories", List.of("Rice"));
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users").document(owner).collection("business").document("fd13-menu").set(restaurant);
        HashMap<String, Object> rice = new HashMap<>();
        rice.put("key", "fd13-jollof");
        rice.put("name", "Jollof rice");
        rice.put("category", "Rice");
        rice.put("price", 1500);
        rice.put("quantityLeft", 10);
        rice.put("priority", 1);
        rice.put("photo", new HashMap<>(java.util.Map.of("url", "")));
        db.collection("users").document(owner).collection("business").document("fd13-menu")
                .collection("items").document("fd13-jollof").set(rice);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(context, RestaurantMenu.class).putExtra("resKey", "fd13-menu")
                .putExtra("userId", owner).putExtra("resName", "Menu Thirteen").putExtra("newModelRes", true);
        RestaurantMenu menu = Robolectric.buildActivity(RestaurantMenu.class, intent).setup().get();
        RecyclerView list = menu.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, menu.getCart().getTotalQuantity());
        menu.findViewById(R.id.footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The static cart: a quantity changes, a filled cart checks out, an empty one can't. */
    @Test
    public void cartChangesQuantityAndChecksOutOnlyWhenFilled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.appHelper.resetCarts();
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        empty.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(empty).getNextStartedActivity());

        Edible rice = cartItem("fd13-rice", 1200);
        app.appHelper.getCart("My cart").addItem(rice);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.appHelper.getCart("My cart").getTotalQuantity());
        cart.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewCheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    static Edible cartItem(String key, int price) {
        Edible item = new Edible();
        item.setKey(key);
        item.setName("Fried rice");
        item.setRestaurant("Menu Thirteen");
        item.setRestaurantKey("fd13-menu");
        item.setPrice(price);
        item.setQuantityLeft(10);
        item.setMaxOrder(5);
        item.setOrderQuantity(1);
        return item;
    }

    /** Checkout: fees and ETA from the stand-in, the order submitted, payment opened with the wallet. */
    @Test
    public void checkoutSubmitsTheOrderAndPaysWithTheWallet() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.appHelper.resetCarts();
        app.appHelper.getCart("My cart").addItem(cartItem("fd13-checkout", 2000));
        PreferenceStore.putString(context, "App", "userEmail", "ada@example.com");
        PreferenceStore.putString(context, "App", "name", "Ada");
        HashMap<String, Object> wallet = new HashMap<>();
        wallet.put("balance", 10000);
        wallet.put("frozen", false);
        FirebaseFirestore.getInstance().collection("wallets").document(SplashActTest.PHONE).set(wallet);
        shadowOf(Looper.getMainLooper()).idle();
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class).setup().get();
        await(() -> checkout.eta != null);
        checkout.useWalletCheckBox.setChecked(true);
        checkout.findViewById(R.id.footer).performClick();
        await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("useWalletBalance", false));
        com.fenrator.android.wagon.models.Order saved = FirebaseFirestore.getInstance().collection("orders").document("Benin")
                .collection("tempOrders").document(checkout.order.getKey()).get(com.google.firebase.firestore.Source.SERVER)
                .getResult().toObject(com.fenrator.android.wagon.models.Order.class);
        assertEquals(checkout.order.getTotal(), saved.getTotal());
        assertTrue(checkout.order.getTotal() > 2000);
    }
}
