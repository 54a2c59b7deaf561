/*
 * Robolectric tests that drive the food-delivery screens against Firestore data each test seeds:
 * the restaurant and kitchen lists, menus of both restaurant models, extras and add-ons, the
 * app-wide cart, checkout and wallet payment. Each test writes documents, builds activities with
 * Robolectric, then idles the main looper or polls with await until asynchronous loads land. It
 * then clicks rows laid out by hand and checks the next started Intent, the cart or a saved
 * document. Helpers chain: fromFoodCard gives the Intent that opens FoodDelivery,
 * fromRestaurantRow uses it to reach a named row, pressTheOldMenusDish builds on that, and pick
 * and row click dialog entries and list rows.
 */
package com.fenrator.android.wagon.fooddelivery;

import static com.fenrator.android.wagon.Waits.await;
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
import com.fenrator.android.wagon.activities.NewFoodDetail;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.activities.Additions;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import app.cart.Cart;
import app.format.NigerianFormats;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView;
import com.fenrator.android.wagon.business.BusinessTest;
import com.fenrator.android.wagon.business.model.VendorItem;
import apirequests.ServerApi;
import static org.junit.Assert.assertNotNull;
import android.widget.TextView;
import java.util.List;
import com.fenrator.android.widget.ItemAdapter;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;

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
    /**
     * Replaced in every setUp by the signed-in Context; tests use it to write preferences and to
     * build Intents.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Called before signing in, so the sign-in and every later Firestore read or write in the
        // test come after it.
        ServerStandIn.start();
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        // The saved location is a JSON object whose name, locality and city all say Benin City,
        // the same city saveRestaurant and the kitchen test give their businesses.
        PreferenceStore.putString(context, "App", "location",
                "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Benin City\",\"city\":\"Benin City\"}");
    }

    /** The stand-in's data lasts the whole JVM: other tests count the restaurants there. */
    @After
    public void removeRestaurant() {
        // Removes the business documents the tests create under these keys, and the one eatery
        // document, so later tests that count restaurants do not see them.
        FirebaseFirestore.getInstance().collection("businesses").document("fd13-mama").delete();
        FirebaseFirestore.getInstance().collection("businesses").document("fd13-kitchen").delete();
        FirebaseFirestore.getInstance().collection("businesses").document("fd13-old").delete();
        FirebaseFirestore.getInstance().collection("restaurants").document("Benin").collection("eateries").document("fd13-mama").delete();
        // Runs whatever the deletes posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an open Restaurant business with newModelRes true into businesses under key,
     * replacing any document there. It then idles the main looper so the write has been handled
     * before an activity is built; pressTheOldMenusDish calls it and then sets newModelRes to
     * false.
     */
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
        // The one business saved here is expected to be the list's first row; the assertion at the
        // end checks that through the started Intent's resKey.
        saveRestaurant("fd13-mama", "Mama Thirteen");
        FoodDelivery activity = Robolectric.buildActivity(FoodDelivery.class, fromFoodCard()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The adapter is set and filled asynchronously, so this waits for both before any row is
        // touched.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Nothing lays the list out by itself here; measuring and laying it out at 1080 by 1920
        // binds the visible holders, and without it the next call would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The Intent is passed as the message, so a wrong extra shows what was started.
        assertEquals(String.valueOf(next), "fd13-mama", next.getStringExtra("resKey"));
    }

    /** The owner's new photo for a restaurant, picked before a rotation while the cropper is open, is saved to it. */
    @Test
    public void restaurantPhotoCroppedAcrossARotationIsSavedToTheRestaurant() throws Exception {
        // The restaurant must exist as a business so the Restaurants screen can list it under
        // fd13-mama.
        saveRestaurant("fd13-mama", "Mama Thirteen");
        // Its eatery document, where the photo's URL goes.
        com.google.firebase.firestore.DocumentReference eatery = FirebaseFirestore.getInstance().collection("restaurants")
                .document("Benin").collection("eateries").document("fd13-mama");
        // The eatery document must already exist, because the final wait reads avatarUrl from it.
        eatery.set(new HashMap<>(java.util.Map.of("key", "fd13-mama", "name", "Mama Thirteen")));
        // Same number as the userId that saveRestaurant stores, so the signed-in owner and the
        // business's userId agree.
        PreferenceStore.putString(context, "App", "verifiedPhone", "+2348000000013");
        org.robolectric.android.controller.ActivityController<com.fenrator.android.wagon.restaurants.activity.Restaurants> controller =
                Robolectric.buildActivity(com.fenrator.android.wagon.restaurants.activity.Restaurants.class).setup();
        ItemAdapter adapter = controller.get().adapter;
        // Items load asynchronously; selecting before this would pass null.
        await(() -> adapter.getItemById("fd13-mama") != null);
        // Selecting the item opens a list dialog; pick then chooses Upload Image from it.
        controller.get().onItemSelected(adapter.getItemById("fd13-mama"));
        BusinessTest.pick("Upload Image");
        // Recreates the activity after the choice and before the result arrives, as a rotation
        // would.
        controller.recreate();
        // The result goes to the recreated instance, which controller.get() now returns, carrying
        // BusinessTest's cropped photo.
        controller.get().onActivityResult(203, android.app.Activity.RESULT_OK, BusinessTest.croppedPhoto());
        // Passes once the new instance has written avatarUrl into the eatery document.
        await(() -> BusinessTest.doc(eatery).get("avatarUrl") != null);
    }

    /** The Intent GeneralHome's food card starts. */
    public static Intent fromFoodCard() {
        // Each call builds a fresh GeneralHome and idles so its views are ready before the click.
        com.fenrator.android.wagon.activities.GeneralHome home =
                Robolectric.buildActivity(com.fenrator.android.wagon.activities.GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.resCon).performClick();
        // The started Intent is consumed here; it is null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void kitchensTabListsKitchensAndTheirItemsGoIntoTheCartOnce() throws Exception {
        // The owner's kitchen and one of its items, saved through the server as the owner's screens save them.
        String owner = "+2348000000013";
        // The kitchen is sent through ServerApi.updateBusiness with action UpdateFields rather
        // than written to Firestore directly.
        com.fenrator.android.wagon.business.model.Business kitchen = new com.fenrator.android.wagon.business.model.Business();
        kitchen.setKey("fd13-kitchen");
        kitchen.setName("Kitchen Thirteen");
        kitchen.setBusinessType("Kitchen");
        kitchen.setUserId(owner);
        kitchen.setCity("Benin City");
        kitchen.setOpen(true);
        kitchen.setPhoto(new com.fenrator.android.wagon.models.Photo());
        // An empty photo URL; the soup reuses this same Photo object.
        kitchen.getPhoto().setUrl("");
        kitchen.setDestinationServerAction("UpdateFields");
        // BusinessTest.post returns whether the server answered as expected; the test stops here
        // if it did not.
        assertTrue(BusinessTest.post((screen, heard) -> ServerApi.updateBusiness(screen, kitchen, heard)));
        // One item priced 2500 with at most 10, in category Soups, tied to the kitchen by
        // businessId and posted with action AddKitchenItem.
        VendorItem soup = new VendorItem();
        soup.setName("Egusi soup");
        soup.setPrice(2500);
        soup.setMaxQuantity(10);
        soup.setCategory("Soups");
        soup.setPhoto(kitchen.getPhoto());
        soup.setUserId(owner);
        soup.setBusinessId("fd13-kitchen");
        soup.setDestinationServerAction("AddKitchenItem");
        assertTrue(BusinessTest.post((screen, heard) -> ServerApi.updateVendorItem(screen, soup, heard)));

        FoodDelivery activity = Robolectric.buildActivity(FoodDelivery.class, fromFoodCard()).setup().get();
        // Switches the pager to its second page, index 1, which the assertion below checks.
        activity.findViewById(R.id.buttonKitchens).performClick();
        // A 20-second deadline on the wall clock; each pass advances the looper by 50 ms and
        // sleeps 20 ms so background work can finish.
        long end = System.currentTimeMillis() + 20_000;
        KitchensFragment kitchens = null;
        while (System.currentTimeMillis() < end && (kitchens == null || kitchens.adapter == null || kitchens.adapter.getItemCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            // The fragment is read again on every pass because the pager may not have created it
            // yet, giving null.
            kitchens = (KitchensFragment) activity.pagerAdapter.getFragment(1);
        }
        // Checked after the loop, so a timed-out load still reports the page first.
        assertEquals(1, activity.pager.getCurrentItem());
        com.fenrator.android.wagon.business.model.Vendor listed = null;
        // Falls back to an empty list when the fragment or adapter never appeared, so the failure
        // is the assertNotNull message below rather than a NullPointerException.
        for (Object v : kitchens == null || kitchens.adapter == null ? List.of() : kitchens.adapter.getItems()) {
            // Keeps the last vendor named Kitchen Thirteen; others from earlier tests may share
            // the list.
            listed = "Kitchen Thirteen".equals(((com.fenrator.android.wagon.business.model.Vendor) v).getName())
                    ? (com.fenrator.android.wagon.business.model.Vendor) v : listed;
        }
        assertNotNull("no kitchen listed", listed);

        // Its grid shows the item; a second "Add to cart" keeps the one item in the cart.
        kitchens.onItemSelected(listed);
        // The grid is built from the Intent that onItemSelected started from FoodDelivery.
        org.robolectric.android.controller.ActivityController<KitchenItemsGridView> controller =
                Robolectric.buildActivity(KitchenItemsGridView.class, shadowOf(activity).getNextStartedActivity()).setup();
        KitchenItemsGridView grid = controller.get();
        // Items arrive asynchronously; the grid cannot be laid out usefully until the adapter has
        // one.
        await(() -> grid.itemsAdapter.getItemCount() > 0);
        grid.itemsList.measure(0, 0);
        grid.itemsList.layout(0, 0, 1080, 1920);
        // Presses Add to cart on the first item twice, idling after each press so every click is
        // fully handled.
        for (int i = 0; i < 2; i++) {
            grid.itemsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two presses still leave one item worth 2500, so the second press did not add another.
        assertEquals(1, grid.cart.getItemQuantity());
        assertEquals(2500, grid.cart.getCartTotal());

        // A rotation keeps the kitchen and its items.
        controller.recreate();
        // Reads controller.get() inside the lambda, because after recreate it returns the new
        // instance and grid would be the old one.
        await(() -> controller.get().itemsAdapter != null && controller.get().itemsAdapter.getItemCount() > 0);
    }

    /** An item with an extra: its menu row opens NewFoodDetail, where the extra is picked into the cart. */
    @Test
    public void itemWithAnExtraGoesIntoTheCart() throws Exception {
        // A separate owner from the other tests, so this restaurant's documents stay apart from
        // theirs.
        String owner = "+2348000000113";
        com.google.firebase.firestore.DocumentReference res = FirebaseFirestore.getInstance().collection("users")
                .document(owner).collection("business").document("fd13-extras");
        // A new-model restaurant under the owner's business collection with the single category
        // Rice.
        res.set(new HashMap<>(java.util.Map.of("key", "fd13-extras", "name", "Extras Thirteen", "userId", owner,
                "newModelRes", true, "categories", List.of("Rice"))));
        HashMap<String, Object> rice = new HashMap<>();
        rice.put("key", "fd13-plain");
        rice.put("name", "Plain rice");
        rice.put("category", "Rice");
        rice.put("price", 1000);
        rice.put("quantityLeft", 10);
        rice.put("priority", 1);
        rice.put("photo", new HashMap<>(java.util.Map.of("url", "")));
        rice.put("restaurantKey", "fd13-extras");
        // hasAdditions and additionKeys tie the rice to both extras documents: the Protein label
        // and the Chicken option.
        rice.put("hasAdditions", true);
        rice.put("additionKeys", List.of("fd13-protein", "fd13-chicken"));
        res.collection("items").document("fd13-plain").set(rice);
        // The label row: viewType 1, limit 1, priority 0, so it sorts before the chicken at
        // priority 1.
        res.collection("extras").document("fd13-protein").set(new HashMap<>(java.util.Map.of(
                "key", "fd13-protein", "label", "Protein", "viewType", 1, "limit", 1, "priority", 0)));
        // The option, priced 700 with 5 left, placed under the label through labelKey.
        res.collection("extras").document("fd13-chicken").set(new HashMap<>(java.util.Map.of(
                "key", "fd13-chicken", "name", "Chicken", "price", 700, "quantityLeft", 5, "labelKey", "fd13-protein", "priority", 1)));
        shadowOf(Looper.getMainLooper()).idle();
        App app = (App) RuntimeEnvironment.getApplication();
        // Empties the carts so the quantity asserted below counts only this test's items.
        app.appHelper.resetCarts();

        // The extras the menu is opened with: the restaurant key, its owner, its name and the
        // new-model flag.
        Intent intent = new Intent(context, RestaurantMenu.class).putExtra("resKey", "fd13-extras")
                .putExtra("userId", owner).putExtra("resName", "Extras Thirteen").putExtra("newModelRes", true);
        RestaurantMenu menu = Robolectric.buildActivity(RestaurantMenu.class, intent).setup().get();
        RecyclerView list = menu.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewFoodDetail detail = Robolectric.buildActivity(NewFoodDetail.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits until the detail holds at least one row of view type 3, the rows with the check
        // control clicked below.
        await(() -> detail.adapter.getItems().stream().anyMatch(i -> i.getViewType() == 3));
        detail.list.measure(0, 0);
        detail.list.layout(0, 0, 1080, 1920);
        // Checks every view-type-3 row; here that is only the chicken.
        for (int i = 0; i < detail.adapter.getItemCount(); i++) {
            if (detail.adapter.getItem(i).getViewType() == 3) {
                detail.list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The footer reads Add to cart once the choice is made, before it is pressed.
        assertEquals("Add to cart", detail.actionText.getText().toString());
        detail.footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cart cart = app.appHelper.getCart("My cart");
        // The rice and its chicken.
        assertEquals(2, cart.getTotalQuantity());
        // The extra is stored in a group keyed by the rice's key, with the chicken first.
        assertEquals("Chicken", cart.getGroup("fd13-plain").get(0).getName());
    }

    /** The restaurant's handler links two add-ons to a dish of an older-model restaurant (NewMenu, Additions); its detail lists both. */
    @Test
    public void handlerLinksTwoAddOnsToADishOfTheOlderMenu() throws Exception {
        // The older-model dish gets price 1200.
        com.google.firebase.firestore.DocumentReference eatery = oldEatery("price", 1200);
        // The Drinks label, viewType 1 and priority 0, so it heads the list.
        eatery.collection("additions").document("fd13-drinks").set(new HashMap<>(java.util.Map.of(
                "key", "fd13-drinks", "label", "Drinks", "viewType", 1, "priority", 0)));
        String[] drinks = {"Coke", "Fanta"};
        // Coke gets priority 1 and Fanta 2, both priced 300 under the Drinks label, so they follow
        // the label in that order.
        for (int i = 0; i < drinks.length; i++) {
            eatery.collection("additions").document("fd13-" + drinks[i]).set(new HashMap<>(java.util.Map.of(
                    "key", "fd13-" + drinks[i], "name", drinks[i], "price", 300, "labelKey", "fd13-drinks", "priority", i + 1)));
        }
        // Returns with the dish's options dialog showing, so pick can choose from it.
        NewMenu menu = pressTheOldMenusDish();
        RecyclerView dishes = menu.findViewById(R.id.list_view);
        pick("Add addition");
        Additions additions = Robolectric.buildActivity(Additions.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Three rows: the label and the two drinks.
        await(() -> additions.adapter.getItemCount() == 3);
        // Rows 1 and 2 are the two drinks after the label row at 0.
        row(additions.listView, 1).performClick();
        row(additions.listView, 2).performClick();
        // The menu's dish only reports hasAdditions after this back press, which the next wait
        // depends on.
        additions.onBackPressed();

        await(() -> ((Edible) menu.adapter.getItem(0)).isHasAdditions());
        row(dishes, 0).performClick();
        // Click is the dialog entry that opens the dish's detail.
        pick("Click");
        NewFoodDetail detail = Robolectric.buildActivity(NewFoodDetail.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits for both drinks, view type 3, rather than just the first row.
        await(() -> detail.adapter.getItems().stream().filter(i -> i.getViewType() == 3).count() == 2);
        List<String> shown = new java.util.ArrayList<>();
        for (Object each : detail.adapter.getItems()) {
            // Label rows, view type 1, show their label; all other rows show their name.
            shown.add(((Edible) each).getViewType() == 1 ? ((Edible) each).getLabel() : ((Edible) each).getName());
        }
        assertEquals(List.of("Drinks", "Coke", "Fanta"), shown);
    }

    /** The handler turns the phone on the Additions screen: it stays open and lists the add-ons again. */
    @Test
    public void handlersAdditionsScreenSurvivesARotation() throws Exception {
        // One Drinks label is enough for the screen to list something before and after the
        // rotation.
        oldEatery("price", 1200).collection("additions").document("fd13-drinks").set(new HashMap<>(java.util.Map.of(
                "key", "fd13-drinks", "label", "Drinks", "viewType", 1, "priority", 0)));
        NewMenu menu = pressTheOldMenusDish();
        pick("Add addition");
        org.robolectric.android.controller.ActivityController<Additions> screen =
                Robolectric.buildActivity(Additions.class, shadowOf(menu).getNextStartedActivity()).setup();
        // Lists before the rotation, then again on the recreated instance reached through
        // screen.get().
        await(() -> screen.get().adapter.getItemCount() > 0);
        screen.recreate();
        await(() -> screen.get().adapter.getItemCount() > 0);
        // Leaves the screen through the new instance.
        screen.get().onBackPressed();
    }

    /** The handler's variant form, sent with its price left blank, asks for the price and keeps the form open. */
    @Test
    public void handlersVariantWithoutAPriceIsAskedFor() throws Exception {
        // The dish gets a label Size and no price.
        oldEatery("label", "Size");
        pressTheOldMenusDish();
        pick("Add variant");
        // The variant form is the latest dialog right after the pick.
        androidx.appcompat.app.AlertDialog form = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.name)).getEditText().setText("Large");
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.priority)).getEditText().setText("1");
        // Sends the form with a name and priority but the price left blank.
        form.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is now the message dialog opened over the form, not the form itself.
        assertEquals("Please enter a valid price, priority and quantity", ((TextView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The form stays open behind the message.
        assertTrue(form.isShowing());
    }

    /** The older-model restaurant Old Thirteen, handled by the signed-in user, with its one dish (Fried rice) given key and value; returns the eatery. */
    private static com.google.firebase.firestore.DocumentReference oldEatery(String key, Object value) {
        // The eatery's handlerId is the signed-in user, so that user acts as its handler.
        com.google.firebase.firestore.DocumentReference eatery = FirebaseFirestore.getInstance().collection("restaurants")
                .document("Benin").collection("eateries").document("fd13-old");
        eatery.set(new HashMap<>(java.util.Map.of("key", "fd13-old", "name", "Old Thirteen", "handlerId", SplashActTest.PHONE)));
        // Map.of throws IllegalArgumentException if key repeats key, name, priority or
        // restaurantKey, and NullPointerException if value is null.
        eatery.collection("foodItems").document("fd13-rice").set(new HashMap<>(java.util.Map.of(
                "key", "fd13-rice", "name", "Fried rice", key, value, "priority", 1, "restaurantKey", "fd13-old")));
        return eatery;
    }

    /** Old Thirteen's menu (NewMenu) opened from its row, with its dish's row pressed by the handler. */
    private static NewMenu pressTheOldMenusDish() throws InterruptedException {
        saveRestaurant("fd13-old", "Old Thirteen");
        // Turns the business into an older-model restaurant after saveRestaurant set newModelRes
        // to true.
        FirebaseFirestore.getInstance().collection("businesses").document("fd13-old").update("newModelRes", false);
        // The Intent comes from pressing the Old Thirteen row in a freshly opened FoodDelivery.
        NewMenu menu = Robolectric.buildActivity(NewMenu.class, fromRestaurantRow("Old Thirteen")).setup().get();
        RecyclerView dishes = menu.findViewById(R.id.list_view);
        // Waits for exactly one dish, the one oldEatery wrote.
        await(() -> dishes.getAdapter().getItemCount() == 1);
        // Pressing the dish leaves its options dialog showing for the caller to pick from.
        row(dishes, 0).performClick();
        return menu;
    }

    /** The Intent that the row of the restaurant named name starts, in FoodDelivery opened from GeneralHome's food card. */
    public static Intent fromRestaurantRow(String name) throws InterruptedException {
        // Opened from the Intent GeneralHome's food card starts, as a user would reach it.
        FoodDelivery food = Robolectric.buildActivity(FoodDelivery.class, fromFoodCard()).setup().get();
        // A one-element array so the lambda can write the found position; -1 means not found yet.
        int[] at = {-1};
        await(() -> {
            // The fragment may not exist yet, giving null, so the loop is skipped and the wait
            // continues.
            RestaurantsFragment restaurants = (RestaurantsFragment) food.pagerAdapter.getFragment(0);
            for (int i = 0; restaurants != null && i < restaurants.adapter.getItemCount(); i++) {
                // Keeps the last row with a matching name; with two matches the later one is
                // pressed.
                at[0] = name.equals(((RestaurantBusiness) restaurants.adapter.getItem(i)).getName()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // The row is pressed in the fragment fetched again after the wait.
        row(((RestaurantsFragment) food.pagerAdapter.getFragment(0)).recyclerView, at[0]).performClick();
        return shadowOf(food).getNextStartedActivity();
    }

    /**
     * Lays the list out 10000 pixels tall so rows far down are bound too; the holder is null for a
     * row still not laid out, which makes this throw.
     */
    private static android.view.View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item titled choice of the list dialog last shown. */
    private static void pick(String choice) {
        // Expects the latest dialog to be an AlertDialog showing a list.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares with the adapter's item itself, so the entries must be the strings; every
            // matching entry is clicked.
            if (choice.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Idles so whatever the click started or showed has happened before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuItemGoesIntoTheCart() throws Exception {
        String owner = "+2348000000013";
        HashMap<String, Object> restaurant = new HashMap<>();
        restaurant.put("key", "fd13-menu");
        restaurant.put("name", "Menu Thirteen");
        restaurant.put("categories", List.of("Rice"));
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The restaurant document has no newModelRes field; the Intent below carries that flag
        // instead.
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
        // Idles so both writes are handled before the menu reads them.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(context, RestaurantMenu.class).putExtra("resKey", "fd13-menu")
                .putExtra("userId", owner).putExtra("resName", "Menu Thirteen").putExtra("newModelRes", true);
        RestaurantMenu menu = Robolectric.buildActivity(RestaurantMenu.class, intent).setup().get();
        RecyclerView list = menu.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Presses the row's own add button rather than the row, so no detail screen opens.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, menu.getCart().getTotalQuantity());
        // With one item in the menu's cart, the footer opens CartActivity.
        menu.findViewById(R.id.footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The static cart: a quantity changes, a filled cart checks out, an empty one can't. */
    @Test
    public void cartChangesQuantityAndChecksOutOnlyWhenFilled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.appHelper.resetCarts();
        // With the carts reset, the action button starts nothing, so the next started activity is
        // null.
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        empty.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(empty).getNextStartedActivity());

        Edible rice = cartItem("fd13-rice", 1200);
        // The item goes into the app-wide My cart before CartActivity is built, so the screen
        // lists it.
        app.appHelper.getCart("My cart").addItem(rice);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The add button raises the order quantity from 1 to 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.appHelper.getCart("My cart").getTotalQuantity());
        // A filled cart's action button opens NewCheckoutActivity.
        cart.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewCheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * One in the cart by default, with 10 left and at most 5 per order; only the key and price
     * vary per caller.
     */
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

    /** Checkout: Pick-up tapped, then Delivery again: the delivery details and the ETA's delivery fee come back. */
    @Test
    public void checkoutGoesBackFromPickupToDelivery() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.appHelper.resetCarts();
        app.appHelper.getCart("My cart").addItem(cartItem("fd13-mode", 2000));
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class).setup().get();
        // The ETA loads asynchronously; the fee text below is compared against it.
        await(() -> checkout.eta != null);
        checkout.findViewById(R.id.pickupBtn).performClick();
        // Pick-up hides the delivery card.
        assertEquals(android.view.View.GONE, checkout.deliveryCard.getVisibility());
        checkout.findViewById(R.id.deliveryBtn).performClick();
        assertEquals(android.view.View.VISIBLE, checkout.deliveryCard.getVisibility());
        // Going back to delivery shows the card again with the ETA's fee formatted the app's way.
        assertEquals(NigerianFormats.formatAmount(checkout.eta.getDeliveryFee()), checkout.deliveryFeeText.getText().toString());
    }

    /** Checkout: fees and ETA from the stand-in, the order submitted, payment opened with the wallet. */
    @Test
    public void checkoutSubmitsTheOrderAndPaysWithTheWallet() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.appHelper.resetCarts();
        app.appHelper.getCart("My cart").addItem(cartItem("fd13-checkout", 2000));
        // The checkout reads the user's email and name from these preferences.
        PreferenceStore.putString(context, "App", "userEmail", "ada@example.com");
        PreferenceStore.putString(context, "App", "name", "Ada");
        HashMap<String, Object> wallet = new HashMap<>();
        wallet.put("balance", 10000);
        wallet.put("frozen", false);
        // A wallet of 10000, not frozen, for the signed-in user, well above the 2000 item.
        FirebaseFirestore.getInstance().collection("wallets").document(SplashActTest.PHONE).set(wallet);
        shadowOf(Looper.getMainLooper()).idle();
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class).setup().get();
        await(() -> checkout.eta != null);
        checkout.useWalletCheckBox.setChecked(true);
        checkout.findViewById(R.id.footer).performClick();
        // Peeks so the Intent is still there for the get that follows.
        await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The wallet box checked earlier reaches payment as useWalletBalance true.
        assertTrue(pay.getBooleanExtra("useWalletBalance", false));
        // Reads the submitted order under Benin's tempOrders from the server, by the key the
        // checkout gave it.
        com.fenrator.android.wagon.models.Order saved = FirebaseFirestore.getInstance().collection("orders").document("Benin")
                .collection("tempOrders").document(checkout.order.getKey()).get(com.google.firebase.firestore.Source.SERVER)
                .getResult().toObject(com.fenrator.android.wagon.models.Order.class);
        assertEquals(checkout.order.getTotal(), saved.getTotal());
        // The total exceeds the item's 2000 alone, so the checkout added charges to it.
        assertTrue(checkout.order.getTotal() > 2000);

        // The wallet covers the order: confirmed, paid through payment/pay, the order reaches the Orders tab.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // Advances the clock a second so the payment screen has shown its confirmation dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until confirming has made the payment screen finish.
        await(payment::isFinishing);
        assertEquals(111, PaymentActivity.resultCode);
        // The Orders tab is opened afresh; the paid order must be listed there by its key.
        com.fenrator.android.wagon.fragments.Orders orders = com.fenrator.android.wagon.fragments.OrdersTest.openOrdersTab();
        assertTrue(orders.adapter.getItemById(checkout.order.getKey()) != null);
    }
}
