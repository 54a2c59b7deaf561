/*
 * Tests of the official-store screens. The first passes a cart, an item and a store to
 * StoreProductDetail through ServiceLocator keys. It then checks that Add to Cart puts the item
 * into that same cart and that the footer shows the cart and opens VendorCart. The second seeds
 * two items under a store owner's Firestore path and opens SeeVendorItemsGridView. It then
 * switches category tabs and checks that the reused grid cell drops the previous item's discount
 * badge and picture.
 */
package com.fenrator.android.wagon.officialstores;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.business.BusinessTest;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.officialstores.activity.SeeVendorItemsGridView;
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import locator.ServiceLocator;
import standin.ServerStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An official store's item, opened from the store grid, goes to the shared cart. */
@RunWith(RobolectricTestRunner.class)
public class StoreProductDetailTest {
    @Test
    public void itemOfAnOpenStoreGoesToTheCart() {
        // This test needs no Firestore data: StoreProductDetail reads the cart, item and store
        // from ServiceLocator under the keys put below.
        VendorCart2 cart = new VendorCart2();
        VendorItem item = new VendorItem();
        item.setKey("os16-item");
        item.setItemId("os16-item");
        item.setName("Rice 5kg");
        item.setPrice(9000);
        item.setMaxQuantity(4);
        com.fenrator.android.wagon.models.Photo photo = new com.fenrator.android.wagon.models.Photo();
        photo.setUrl("file:///rice.jpg");
        item.setPhotos(new java.util.ArrayList<>(java.util.List.of(photo)));
        Vendor store = new Vendor();
        store.setKey("os16-store");
        store.setBusinessId("os16-store");
        store.setName("Official Store 16");
        // The store's status is Open, the case in which adding to the cart is expected to work.
        store.setStatus("Open");
        // What the store grid's click hands over.
        ServiceLocator.instance.put(cart, "cartHandler");
        ServiceLocator.instance.put(item, "vendorItem");
        ServiceLocator.instance.put(store, "vendor");
        StoreProductDetail screen = Robolectric.buildActivity(StoreProductDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreProductDetail.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.addToCart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One click adds one unit of the item.
        assertEquals(1, cart.getItemQuantity());
        // The cart groups items by the store's key, so the added item is the first in group
        // os16-store.
        assertEquals(item, cart.getGroup("os16-store").items.get(0));
        // The photo's page is laid out, and the footer shows the cart's price and opens the cart.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.photoPager.getChildAt(0)).getChildCount());
        // With one item at 9000, the footer text is "1 item | " followed by the formatted 9000.
        assertEquals("1 item | " + NigerianFormats.formatAmount(9000), screen.itemCountLabel.getText().toString());
        screen.footer.performClick();
        assertEquals(VendorCart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The users document id under which saveItem stores the grid's items.
     */
    static final String OWNER = "+2348000000016";

    /**
     * Items are written under users/OWNER/business/os16-grid/items with maxQuantity 5 and a fixed
     * createdAt. A discountPrice of 0 is what marks an item as having no discount. Idling runs the
     * write callbacks before the grid opens.
     */
    static void saveItem(String key, String name, String category, int price, int discountPrice, List<Map<String, Object>> photos) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemId", key);
        item.put("name", name);
        item.put("category", category);
        item.put("price", price);
        item.put("discountPrice", discountPrice);
        item.put("maxQuantity", 5);
        item.put("createdAt", "2026-12-17T04:00:00");
        item.put("photos", photos);
        FirebaseFirestore.getInstance().collection("users").document(OWNER).collection("business").document("os16-grid")
                .collection("items").document(key).set(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A grid cell reused for a plain item of another category shows neither the old discount nor the old picture. */
    @Test
    public void gridCellReusedForAPlainItemKeepsNoDiscountOrPicture() throws Exception {
        ServerStandIn.start();
        // The decoded bytes go into a temp file with a .png suffix. Its file URI becomes Juice's
        // photo url, so the cell's avatar can load a drawable.
        java.io.File png = java.io.File.createTempFile("os16", ".png");
        java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        // Juice (Daily, 1000, discount 800, one photo) and Water (Drinks, 300, no discount, no
        // photos) differ in every field the cell resets.
        saveItem("os16-juice", "Juice", "Daily", 1000, 800, List.of(Map.of("url", png.toURI().toString())));
        saveItem("os16-water", "Water", "Drinks", 300, 0, List.of());
        Vendor store = new Vendor();
        store.setKey("os16-grid");
        store.setItemId("os16-grid");
        store.setBusinessId("os16-grid");
        store.setUserId(OWNER);
        store.setName("Official Store 16");
        // The category order Daily, Drinks sets the tab rows. The test clicks row 1 and then
        // expects Water as the first item.
        store.setCategories(List.of("Daily", "Drinks"));
        ServiceLocator.instance.put(new VendorCart2(), "cartHandler");
        ServiceLocator.instance.put(store, "vendor");
        SeeVendorItemsGridView grid = Robolectric.buildActivity(SeeVendorItemsGridView.class).setup().get();
        // ServerStandIn was started at the top of this test, so the grid's items come from the
        // saved documents.
        await(() -> grid.itemAdapter.getItemCount() > 0);
        View cell = BusinessTest.laidOutRow(grid.itemsRecyclerView, 0);
        ImageView avatar = cell.findViewById(R.id.avatar);
        await(() -> avatar.getDrawable() != null);
        // Juice's discount must show its discount badge before the tab switch.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.discountPercent).getVisibility());

        BusinessTest.laidOutRow(grid.tabsRecyclerView, 1).findViewById(R.id.tag).performClick();
        await(() -> grid.itemAdapter.getItemCount() > 0 && "Water".equals(((VendorItem) grid.itemAdapter.getItems().get(0)).getName()));
        // assertSame confirms that row 0 is the same View after the switch, so the checks below
        // test how a reused cell is rebound.
        assertSame(cell, BusinessTest.laidOutRow(grid.itemsRecyclerView, 0));
        assertEquals(View.GONE, cell.findViewById(R.id.discountPercent).getVisibility());
        // Water has no photos, so the avatar must hold no drawable rather than Juice's picture.
        assertNull(avatar.getDrawable());
    }
}
