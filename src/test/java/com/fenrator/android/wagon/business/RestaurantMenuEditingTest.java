/*
 * Drives the owner's, an admin's and a shopper's screens under Robolectric to check a restaurant
 * dish edited end to end, the admin Menu's item options, and renewal of an expired business. setUp
 * signs in, fixes a location and seeds the app info document with an ad fee of 100 and a listing
 * fee of 3000, and tearDown deletes it and the two businesses subscribe creates. subscribe buys a
 * month through ServerApi, openFromMyBusiness returns the intent My business starts for an owner's
 * single store, openMenu opens the admin Menu, and row and fill lay out lists and answer dialogs.
 * The longest test carries one dish from the catalog form through variants, an extra, a paid order
 * and the owner's status changes.
 */
package com.fenrator.android.wagon.business;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.activities.NewCheckoutActivity;
import com.fenrator.android.wagon.activities.NewFoodDetail;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.MyBusiness;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.RestaurantVendorOrderDetail;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.fooddelivery.FoodDeliveryTest;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.fragments.OrdersTest;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.widget.ListItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import apirequests.ServerApi;
import app.ui.AppUtils;
import prefs.PreferenceStore;
import standin.ServerStandIn;

/** A restaurant's dish edited from the owner's screens (variants, extras), ordered by a shopper; a renewal from AboutBusiness. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantMenuEditingTest {
    /**
     * The restaurant owner; the renewal test uses a different number so each owner has just the
     * one business openFromMyBusiness waits for.
     */
    private static final String OWNER = "+2348000000130";
    /**
     * One Firestore instance seeds the documents and reads back what the screens wrote.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // The application context, so preferences written here are seen by every activity built
        // later in the test.
        context = RuntimeEnvironment.getApplication();
        SplashActTest.signIn();
        PreferenceStore.putString(context, "App", "userEmail", "ada@mail.example");
        PreferenceStore.putString(context, "App", "name", "Ada");
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\",\"locality\":\"Ugbowo\","
                + "\"city\":\"Benin City\",\"state\":\"Edo\",\"country\":\"Nigeria\",\"latitude\":6.39,\"longitude\":5.61}");
        // listingFee is the subscription fee the renewal test expects to see charged: 3000.
        db.collection("app").document("info").set(new HashMap<>(Map.of("adPublishingFee", 100, "listingFee", 3000)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's data lasts the whole JVM: other tests list the businesses. */
    @After
    public void tearDown() {
        // The fee document and both businesses are deleted so tests that list businesses do not
        // find them.
        db.collection("app").document("info").delete();
        db.collection("businesses").document("res30-mama").delete();
        db.collection("businesses").document("res30-express").delete();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A business of owner's with a month's subscription, bought through the server as the owner's screens buy it. */
    private void subscribe(String owner, Business business) throws Exception {
        // Every field set below goes to the server along with the caller's key, name and type.
        business.setUserId(owner);
        business.setCity("Benin City");
        business.setState("Edo");
        business.setPhone("08031234567");
        business.setLatitude(6.39);
        business.setLongitude(5.61);
        business.setPhoto(new Photo());
        business.getPhoto().setUrl("");
        // The Subscribe action makes updateBusiness buy the month's subscription while saving the
        // business.
        business.setDestinationServerAction("Subscribe");
        // post must report success, or the test stops here before any screen opens.
        assertTrue(BusinessTest.post((screen, heard) -> ServerApi.updateBusiness(screen, business, heard)));
    }

    /** owner's only business, opened from its row in My business. */
    private Intent openFromMyBusiness(String owner) throws Exception {
        // verifiedPhone decides whose businesses My business lists.
        PreferenceStore.putString(context, "App", "verifiedPhone", owner);
        MyBusiness mine = Robolectric.buildActivity(MyBusiness.class, new Intent(context, MyBusiness.class)).setup().get();
        mine.findViewById(R.id.buttonStores).performClick();
        MyBusinessFragment list = BusinessTest.fragment(mine, MyBusinessFragment.class);
        // Exactly one row is awaited, so each owner passed here must have a single business.
        await(() -> list.adapter.getItemCount() == 1);
        // Tapping the row starts the store's screen; its intent is returned unbuilt, so the caller
        // builds whichever activity it expects, VendorProductBusinessDetails or AboutBusiness.
        row(list.recyclerView, 0).performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue, so it can be read
        // only once.
        return shadowOf(mine).getNextStartedActivity();
    }

    /** The admin opens Menu on the restaurant of that key and name, as its opener sets Menu.restaurant, and waits for its one item. */
    private com.fenrator.android.wagon.activities.Menu openMenu(String key, String name) throws Exception {
        // Switches the signed-in number before Menu is built.
        PreferenceStore.putString(context, "App", "verifiedPhone", "+2340000000000");
        com.fenrator.android.wagon.models.Restaurant restaurant = new com.fenrator.android.wagon.models.Restaurant();
        restaurant.setKey(key);
        restaurant.setName(name);
        // Menu reads its restaurant from this static field rather than from an intent, so it must
        // be set before buildActivity.
        com.fenrator.android.wagon.activities.Menu.restaurant = restaurant;
        com.fenrator.android.wagon.activities.Menu menu = Robolectric.buildActivity(com.fenrator.android.wagon.activities.Menu.class).setup().get();
        await(() -> menu.adapter.getItemCount() == 1);
        return menu;
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out by hand, 1080 wide and 10000 tall, so the rows up to the wanted
        // position get view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // Null holder, and a NullPointerException here, if the position did not fit into the
        // layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the dialog last shown, field by field (id, text), and presses its positive button. */
    private static void fill(Object... fields) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // fields alternate id then text, so fill(R.id.name, "Chicken", R.id.price, "700") sets two
        // fields; an odd count throws on the last id.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextInputLayout) dialog.findViewById((Integer) fields[i])).getEditText().setText((String) fields[i + 1]);
        }
        // Pressing the positive button then idling lets the dialog's handler run before the caller
        // goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a dish of res30-mama straight from the owner's items collection, bypassing the
     * screens.
     */
    private Map<String, Object> dish(String key) {
        return BusinessTest.doc(db.collection("users").document(OWNER).collection("business").document("res30-mama")
                .collection("items").document(key));
    }

    @Test
    public void dishGetsAVariantAndAnExtraThatAShopperOrders() throws Exception {
        // merge keeps any fields the user document already has.
        db.collection("users").document(OWNER).set(new HashMap<>(Map.of("phoneNumber", OWNER)), SetOptions.merge());
        Business restaurant = new Business();
        restaurant.setKey("res30-mama");
        restaurant.setName("Mama Thirty");
        restaurant.setBusinessType("Restaurant");
        restaurant.setNewModelRes(true);
        restaurant.setOpen(true);
        subscribe(OWNER, restaurant);
        // Built from the intent My business starts, so the details screen gets the same extras a
        // real tap gives it.
        VendorProductBusinessDetails details = Robolectric.buildActivity(VendorProductBusinessDetails.class,
                openFromMyBusiness(OWNER)).setup().get();

        // A dish from the catalog's form; the catalog opened right after lists it once.
        details.findViewById(R.id.catalog).performClick();
        // The catalog is built while empty, and its load is awaited before the new-item form opens
        // from its menu.
        VendorProductItems empty = Robolectric.buildActivity(VendorProductItems.class, shadowOf(details).getNextStartedActivity()).setup().get();
        await(() -> empty.progressBar.getVisibility() != View.VISIBLE);
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.new_listing));
        NewKitchenItem form = Robolectric.buildActivity(NewKitchenItem.class, shadowOf(empty).getNextStartedActivity()).setup().get();
        form.nameInput.setText("Jollof rice");
        form.descriptionInput.setText("With fried plantain");
        form.priceInput.setText("1500");
        form.itemCategoryLayout.getEditText().setText("Rice");
        // Feeds the form the photo result BusinessTest.croppedPhoto builds, as the image cropper
        // would return it.
        form.onActivityResult(203, Activity.RESULT_OK, BusinessTest.croppedPhoto());
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upload started by the save is run, so the save can finish and show its message.
        BusinessTest.runUpload(form);
        await(() -> ShadowDialog.getLatestDialog() != null && "Your item has been saved successfully".equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // A second catalog screen, opened after the save, must list the dish exactly once.
        details.findViewById(R.id.catalog).performClick();
        VendorProductItems items = Robolectric.buildActivity(VendorProductItems.class, shadowOf(details).getNextStartedActivity()).setup().get();
        await(() -> items.itemsAdapter.getItemCount() > 0 && items.progressBar.getVisibility() != View.VISIBLE);
        // The load started on resume (an item was just added) ends too.
        Thread.sleep(500);
        await(() -> items.progressBar.getVisibility() != View.VISIBLE);
        // One item after both loads, so the reload on resume did not add a second copy.
        assertEquals(1, items.itemsAdapter.getItemCount());
        String dishKey = ((com.fenrator.android.wagon.business.model.VendorItem) items.itemsAdapter.getItem(0)).getKey();

        // Its first variant from the catalog, named with the choice; a second one from the dish's own screen.
        row(items.itemsRecyclerView, 0).findViewById(R.id.more).performClick();
        BusinessTest.choose("Add variant");
        fill(R.id.amount, "Plate size");
        fill(R.id.name, "Small plate", R.id.price, "2000", R.id.priority, "1");
        // Both fields are read from the stored document, so the check passes only after the server
        // wrote them.
        await(() -> Boolean.TRUE.equals(dish(dishKey).get("hasVariants")) && "Plate size".equals(dish(dishKey).get("label")));
        // The catalog's own copy of the item must also show variants before its row is tapped.
        await(() -> ((com.fenrator.android.wagon.business.model.VendorItem) items.itemsAdapter.getItem(0)).isHasVariants());
        row(items.itemsRecyclerView, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        RestaurantItem dish = Robolectric.buildActivity(RestaurantItem.class, shadowOf(items).getNextStartedActivity()).setup().get();
        // Two rows after one variant and three after the second, so each variant added here adds
        // one row.
        await(() -> dish.adapter.getItemCount() == 2);
        dish.findViewById(R.id.addVariant).performClick();
        fill(R.id.name, "Large plate", R.id.price, "3000", R.id.priority, "2");
        await(() -> dish.adapter.getItemCount() == 3);

        // An extra category and an extra in it on the extras screen; the dish takes the extra by the id shown there.
        items.onOptionsItemSelected(new RoboMenuItem(R.id.moreAction));
        RestaurantExtras extras = Robolectric.buildActivity(RestaurantExtras.class, shadowOf(items).getNextStartedActivity()).setup().get();
        // Tapping customerService on this screen opens the dialog that makes an extra category.
        extras.findViewById(R.id.customerService).performClick();
        fill(R.id.amount, "Protein", R.id.secondInput, "Pick one", R.id.thirdInput, "1");
        await(() -> extras.adapter.getItemCount() == 1 && extras.progressBar.getVisibility() != View.VISIBLE);
        row(extras.recyclerView, 0).findViewById(R.id.more).performClick();
        BusinessTest.choose("Add item");
        fill(R.id.name, "Chicken", R.id.price, "700", R.id.priority, "1");
        // The category row plus its one extra give two rows.
        await(() -> extras.adapter.getItemCount() == 2);
        // The extra's id is read from its row with the "ID: " prefix stripped, since the dish's
        // dialog takes the bare id.
        String shownId = ((TextView) row(extras.recyclerView, 1).findViewById(R.id.itemId)).getText().toString().replace("ID: ", "");
        dish.findViewById(R.id.addExtra).performClick();
        fill(R.id.amount, shownId);
        // Waits until the stored dish has hasAdditions set and two entries in additionKeys.
        await(() -> Boolean.TRUE.equals(dish(dishKey).get("hasAdditions")) && ((List<?>) dish(dishKey).get("additionKeys")).size() == 2);

        // A shopper finds the restaurant, sees the variants and the extra, and pays for the large plate with chicken.
        PreferenceStore.putString(context, "App", "verifiedPhone", SplashActTest.PHONE);
        // The shopper's wallet holds 20000 and frozen is false, so checkout can pay from it.
        db.collection("wallets").document(SplashActTest.PHONE).set(new HashMap<>(Map.of("balance", 20000, "frozen", false)));
        ((App) RuntimeEnvironment.getApplication()).appHelper.resetCarts();
        // fromRestaurantRow gives the intent a tap on the restaurant's row would start.
        RestaurantMenu menu = Robolectric.buildActivity(RestaurantMenu.class, FoodDeliveryTest.fromRestaurantRow("Mama Thirty")).setup().get();
        RecyclerView dishes = menu.findViewById(R.id.list_view);
        await(() -> dishes.getAdapter().getItemCount() == 1);
        row(dishes, 0).performClick();
        NewFoodDetail detail = Robolectric.buildActivity(NewFoodDetail.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits for a row of view type 3, so the extras have loaded before the rows are read.
        await(() -> detail.adapter.getItems().stream().anyMatch(i -> i.getViewType() == 3));
        List<String> shown = new ArrayList<>();
        for (ListItem each : detail.adapter.getItems()) {
            Edible row = (Edible) each;
            // Rows of view type 1 are read by label, the others by name, giving the flat order
            // checked next.
            shown.add(row.getViewType() == 1 ? row.getLabel() : row.getName());
        }
        assertEquals(List.of("Plate size", "Small plate", "Large plate", "Protein", "Chicken"), shown);
        // Position 2 is Large plate's radio button and position 4 Chicken's check box, following
        // the order just asserted.
        row(detail.list, 2).findViewById(R.id.radioBtn).performClick();
        row(detail.list, 4).findViewById(R.id.check).performClick();
        // 3000 for the large plate plus 700 for the chicken makes 3700, counted as 2 items.
        assertEquals("2 items: " + app.format.NigerianFormats.formatAmount(3700), detail.noOfItems.getText().toString());
        detail.footer.performClick();
        // A second of main-looper time lets the add to cart finish before the menu's footer opens
        // the cart.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        menu.findViewById(R.id.footer).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        cart.findViewById(R.id.actionBtn).performClick();
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // eta set means checkout has finished loading.
        await(() -> checkout.eta != null);
        checkout.useWalletCheckBox.setChecked(true);
        checkout.findViewById(R.id.footer).performClick();
        await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // Cart totals are kept per cart name as strings, so the total is compared as "3700".
        assertEquals("3700", checkout.order.getCartTotals().get("My cart"));
        // The cart item's name joins the dish and its chosen variant.
        assertEquals("Jollof rice (Large plate)", checkout.order.getCartItems().get("My cart").get(0).getName());
        assertEquals("Chicken", checkout.order.getCartExtras().get("My cart").get(0).getName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(payment::isFinishing);
        assertEquals(111, PaymentActivity.resultCode);
        // Compared with getTotal rather than 3700, so the wallet drop includes whatever the order
        // adds to the cart total.
        assertEquals(20000 - checkout.order.getTotal(), ((Number) BusinessTest.doc(db.collection("wallets")
                .document(SplashActTest.PHONE)).get("balance")).longValue());

        // The owner finds it among the restaurant's orders and moves it on from its detail; the shopper sees it.
        PreferenceStore.putString(context, "App", "verifiedPhone", OWNER);
        details.findViewById(R.id.viewOrdersBtn).performClick();
        VendorProductOrders orders = Robolectric.buildActivity(VendorProductOrders.class, shadowOf(details).getNextStartedActivity()).setup().get();
        await(() -> orders.orders.size() == 1 && orders.progressBar.getVisibility() != View.VISIBLE);
        // onItemSelected is called directly with the one order, starting its detail screen.
        orders.onItemSelected((Order) orders.orders.get(0));
        RestaurantVendorOrderDetail order = Robolectric.buildActivity(RestaurantVendorOrderDetail.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals(app.format.NigerianFormats.formatAmount(3700), ((TextView) order.findViewById(R.id.total)).getText().toString());
        // Each pass presses actionBtn and picks the next status, Accepted then Processing.
        for (String step : new String[]{"Accepted", "Processing"}) {
            order.findViewById(R.id.actionBtn).performClick();
            BusinessTest.pick(step);
        }
        // The shopper's Orders tab must then show the status the owner set.
        PreferenceStore.putString(context, "App", "verifiedPhone", SplashActTest.PHONE);
        Orders mine = OrdersTest.openOrdersTab();
        await(() -> mine.adapter.getItemById(checkout.order.getKey()) != null
                && "Processing".equals(((Order) mine.adapter.getItemById(checkout.order.getKey())).getStatus()));
    }

    /** The admin's Menu: an item priced 0 -> Update item -> Variants -> its variant -> a new price -> OK saves it; Add addition opens Additions. */
    @Test
    public void menuItemOptionsEditAVariantAndOpenAdditions() throws Exception {
        // An item under the admin's restaurants path, keyed by the restaurant openMenu is given.
        DocumentReference item = db.collection("restaurants").document("Benin").collection("eateries").document("res30-menu")
                .collection("foodItems").document("res30-soup");
        // Price 0 and hasVariants set, so Update item leads to the variants list rather than a
        // price form.
        item.set(new HashMap<>(Map.of("key", "res30-soup", "name", "Pepper soup", "price", 0, "priority", 1,
                "hasVariants", true, "label", "Size")));
        // One variant with 1500 as price and 5 left, shown in the list as "Bowl 1500 (5)".
        item.collection("variants").document("res30-bowl").set(new HashMap<>(Map.of("key", "res30-bowl", "name", "Bowl",
                "price", 1500, "quantityLeft", 5)));
        com.fenrator.android.wagon.activities.Menu menu = openMenu("res30-menu", "Menu Thirty");

        row(menu.recyclerView, 0).performClick();
        BusinessTest.pick("Update item");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        BusinessTest.pick("Bowl 1500 (5)");
        // Only the new price is typed; the wait below reads it back from the stored variant.
        fill(R.id.secondInput, "1800");
        await(() -> ((Number) BusinessTest.doc(item.collection("variants").document("res30-bowl")).get("price")).intValue() == 1800);

        // "Add addition" opens Additions on the menu's restaurant.
        row(menu.recyclerView, 0).performClick();
        // The menu's second option starts Additions; its intent is built into the screen to read
        // its title.
        BusinessTest.pick("Add addition");
        Intent additions = shadowOf(menu).getNextStartedActivity();
        // Additions shows the restaurant's name as its title, the one openMenu set on
        // Menu.restaurant.
        assertEquals("Menu Thirty", Robolectric.buildActivity(com.fenrator.android.wagon.activities.Additions.class, additions).setup().get().getScreenTitle());
    }

    /** The admin's Menu: a priced item -> Update item -> a new name and price -> OK stores them on the item; an empty quantity keeps the old price. */
    @Test
    public void menuUpdateItemSavesTheTypedNameAndPrice() throws Exception {
        DocumentReference item = db.collection("restaurants").document("Benin").collection("eateries").document("res30-edit")
                .collection("foodItems").document("res30-rice");
        // The item starts at 1000 with 4 left, the values both checks below expect unchanged.
        item.set(new HashMap<>(Map.of("key", "res30-rice", "name", "Fried rice", "price", 1000, "quantityLeft", 4, "priority", 1)));
        com.fenrator.android.wagon.activities.Menu menu = openMenu("res30-edit", "Edit Thirty");

        // A new price with the quantity left empty changes nothing, on screen or stored.
        row(menu.recyclerView, 0).performClick();
        BusinessTest.pick("Update item");
        // An empty third field, the quantity per this test's doc comment, must leave the update
        // without effect.
        fill(R.id.secondInput, "1500", R.id.thirdInput, "");
        // Checked both on screen and in the stored document straight after the dialog closes.
        assertEquals(1000, ((Edible) menu.adapter.getItems().get(0)).getPrice());
        assertEquals(1000, ((Number) BusinessTest.doc(item).get("price")).intValue());

        row(menu.recyclerView, 0).performClick();
        BusinessTest.pick("Update item");
        // This time a new name and price are typed with the quantity field left as the dialog
        // shows it.
        fill(R.id.amount, "Fried rice special", R.id.secondInput, "1200");
        // The price is awaited first, and the name is checked once the stored price has changed.
        await(() -> ((Number) BusinessTest.doc(item).get("price")).intValue() == 1200);
        assertEquals("Fried rice special", BusinessTest.doc(item).get("name"));
    }

    @Test
    public void expiredBusinessIsRenewedFromAboutBusinessWithTheWallet() throws Exception {
        // A separate owner, so My business lists a single business for it.
        String owner = "+2348000000131";
        // The PIN is stored as hashPin makes it from "2468" and the owner's number, so typing 2468
        // in the PIN dialog matches.
        db.collection("users").document(owner).set(new HashMap<>(Map.of("phoneNumber", owner, "pin", AppUtils.hashPin("2468", owner))));
        // The month's subscription takes 3000 of it.
        db.collection("wallets").document(owner).set(new HashMap<>(Map.of("balance", 8000)));
        Business express = new Business();
        express.setKey("res30-express");
        express.setName("Express Thirty");
        express.setBusinessType("Logistics");
        // The first month's subscription takes 3000, leaving 5000 in the wallet.
        subscribe(owner, express);
        // The subscription is let run out, so the business opens on AboutBusiness with a renew
        // button.
        BusinessTest.monthPasses(owner, "res30-express");
        AboutBusiness about = Robolectric.buildActivity(AboutBusiness.class, openFromMyBusiness(owner)).setup().get();
        // An expired business shows Renew Subscription on its action button.
        assertEquals("Renew Subscription", about.actionButton.getText().toString());

        // The fee shown, then the owner's PIN, then the wallet pays it.
        about.actionButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The fee dialog is kept so the next wait can tell the PIN dialog that replaces it.
        Dialog fee = ShadowDialog.getLatestDialog();
        BusinessTest.confirm("You will be charged a subscription fee of " + app.format.NigerianFormats.formatAmount(3000));
        await(() -> ShadowDialog.getLatestDialog() != fee && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your PIN", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        fill(R.id.amount, "2468");
        DocumentReference wallet = db.collection("wallets").document(owner);
        // 8000 - 3000 at subscribe - 3000 for the renewal = 2000.
        await(() -> ((Number) BusinessTest.doc(wallet).get("balance")).longValue() == 2000);
        // The button text changes once the business is no longer expired.
        await(() -> "Open store".contentEquals(about.actionButton.getText()));
        // expiresAt is in seconds, so the current millis are divided by 1000, and 86400 seconds
        // make a day.
        long days = (about.business.getExpiresAt() - System.currentTimeMillis() / 1000) / 86400;
        // 27 to 31 days covers months of any length and the rounding down of the division.
        assertTrue("expires in " + days + " days", days >= 27 && days <= 31);
    }
}
