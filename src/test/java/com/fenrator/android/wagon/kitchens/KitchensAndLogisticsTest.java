/*
 * Exercises the Kitchens and Logistics screens against ServerStandIn. setUp signs in and saves a
 * location whose city matches 21 seeded stores of each type, plus one Kitchen in another city. The
 * @After method deletes them all again. Each test picks a home menu item, checks which activity it
 * starts, and hands the list to pageSearchAndOpen. That helper expects a partial first page, the
 * full list after scrolling, a single row after searching, and then clicks that row. The test
 * finally checks which screen the click started.
 */
package com.fenrator.android.wagon.kitchens;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView;
import com.fenrator.android.wagon.kitchens.activity.Kitchens;
import com.fenrator.android.wagon.logistics.activity.Logistics;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import prefs.PreferenceStore;
import standin.ServerStandIn;

/** Kitchens and Logistics from the home menu: the stores of the type near the saved location, paged, searched, opened. */
@RunWith(RobolectricTestRunner.class)
public class KitchensAndLogisticsTest {
    /**
     * The same city string goes into the saved location and into every seeded store, so only the
     * store in "Lagos 27" differs.
     */
    private static final String CITY = "Store Town 27";
    /** More stores than one page of the server's list holds. */
    private static final int STORES = 21;

    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // signedInAs returns the context that the location preference below is written through.
        context = SplashActTest.signedInAs(SplashActTest.PHONE);
        // The location is saved as a JSON string. Its city equals CITY, and latitude 6.40 and
        // longitude 5.60 equal the first store's position.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, " + CITY + "\",\"city\":\"" + CITY
                + "\",\"latitude\":6.40,\"longitude\":5.60}");
        for (String type : new String[]{"Kitchen", "Logistics"}) {
            for (int i = 0; i < STORES; i++) {
                Map<String, Object> store = new HashMap<>();
                // Keys follow st27-<type><i>. For example, i = 7 gives st27-Kitchen7, the
                // vendorKey the kitchen test expects.
                store.put("key", "st27-" + type + i);
                // Names run from "<type> 100" to "<type> 120". i = 7 gives "Kitchen 107", the
                // search term used below, and no other name contains it.
                store.put("name", type + " " + (100 + i));
                store.put("businessType", type);
                store.put("city", CITY);
                store.put("userId", "+2348000000027");
                store.put("status", "Open");
                // Latitudes step by 0.001 from the saved 6.40, so store i lies i thousandths of a
                // degree north of the saved location.
                store.put("latitude", 6.40 + i * 0.001);
                store.put("longitude", 5.60);
                store.put("photo", Map.of("url", ""));
                FirebaseFirestore.getInstance().collection("businesses").document("st27-" + type + i).set(store);
            }
        }
        // A store of the type in another city is not offered.
        FirebaseFirestore.getInstance().collection("businesses").document("st27-far")
                .set(Map.of("key", "st27-far", "name", "Kitchen far", "businessType", "Kitchen", "city", "Lagos 27"));
        // Idle so the seeded writes settle before any screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's data lasts the whole JVM: other tests list the businesses. */
    @After
    public void removeStores() {
        for (String type : new String[]{"Kitchen", "Logistics"}) {
            for (int i = 0; i < STORES; i++) {
                FirebaseFirestore.getInstance().collection("businesses").document("st27-" + type + i).delete();
            }
        }
        FirebaseFirestore.getInstance().collection("businesses").document("st27-far").delete();
        // Idle so the deletes run before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds GeneralHome, selects the menu item and asserts the next started activity is screen.
     * It then builds screen from that same intent, so the screen receives whatever extras home put
     * on it.
     */
    private static <T extends Activity> T openFromTheHomeMenu(int item, Class<T> screen) {
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(item));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** A first page, all the stores once scrolled to the end, then a search; the found row opens next. */
    private static void pageSearchAndOpen(Activity screen, RecyclerView list, String found) throws Exception {
        await(() -> list.getAdapter().getItemCount() > 0);
        // Fewer than 21 rows on the first load shows the list is paged rather than loaded whole.
        assertTrue("all stores shown before scrolling", list.getAdapter().getItemCount() < STORES);
        list.measure(0, 0);
        // A RecyclerView that has not been measured and laid out has no size and does not scroll,
        // so scrollBy would do nothing without these two calls.
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 1_000_000);
        // After scrolling to the bottom, the list must hold exactly the 21 seeded stores: all
        // pages loaded, and the other-city store left out.
        await(() -> list.getAdapter().getItemCount() == STORES);
        TextInputEditText search = screen.findViewById(R.id.search_edit_text);
        search.setText(found);
        // The search runs through the keyboard's search action, not on text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 1);
        // The adapter now holds different data, so a fresh layout is needed before position 0 has
        // a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void kitchensListPageSearchAndOpenAKitchen() throws Exception {
        Kitchens kitchens = openFromTheHomeMenu(R.id.kitchens, Kitchens.class);
        pageSearchAndOpen(kitchens, kitchens.recyclerView, "Kitchen 107");
        Intent next = shadowOf(kitchens).getNextStartedActivity();
        assertEquals(KitchenItemsGridView.class.getName(), next.getComponent().getClassName());
        // "Kitchen 107" is the store with i = 7, hence the key st27-Kitchen7.
        assertEquals("st27-Kitchen7", next.getStringExtra("vendorKey"));
    }

    @Test
    public void logisticsListPageSearchAndOpenABusiness() throws Exception {
        Logistics logistics = openFromTheHomeMenu(R.id.logistics, Logistics.class);
        pageSearchAndOpen(logistics, logistics.recyclerView, "Logistics 107");
        assertEquals(AboutBusiness.class.getName(), shadowOf(logistics).getNextStartedActivity().getComponent().getClassName());
    }
}
