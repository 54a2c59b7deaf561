package com.fenrator.android.wagon.officialstores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import locator.ServiceLocator;

/** An official store's item, opened from the store grid, goes to the shared cart. */
@RunWith(RobolectricTestRunner.class)
public class StoreProductDetailTest {
    @Test
    public void itemOfAnOpenStoreGoesToTheCart() {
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
        assertEquals(1, cart.getItemQuantity());
        assertEquals(item, cart.getGroup("os16-store").items.get(0));
        // The photo's page is laid out, and the footer shows the cart's price and opens the cart.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.photoPager.getChildAt(0)).getChildCount());
        assertEquals("1 item | " + NigerianFormats.formatAmount(9000), screen.itemCountLabel.getText().toString());
        screen.footer.performClick();
        assertEquals(VendorCart.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
