package standin;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrator.android.wagon.models.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import app.wagon.orders.OrderApi;

/** The app's own HTTP calls, answered by the server stand-in at the placeholder hosts. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    /** Collects what a SuccessListener hears. */
    static final class Heard implements SuccessListener, ResultCallback3 {
        final List<Object> results = new ArrayList<>();

        @Override public void onSuccess(Object result) { results.add(result); }
        @Override public void onResult(Serializable result) { results.add("failed: " + result); }
        @Override public void onError(String error) { results.add("error: " + error); }
    }

    @Test
    public void orderSubmittedIsFoundWithItsStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = new Order();
        order.setKey("order-42");
        order.setUserId("+2348031234567");
        order.setTotal(4500);
        order.setStatus("Prepared");
        Heard submitted = new Heard();
        OrderApi.submitOrder(activity, order, submitted);
        await(() -> !submitted.results.isEmpty());

        Heard checked = new Heard();
        ServerApi.checkOrderStatus(activity, "status", "order-42", null, null, checked);
        await(() -> !checked.results.isEmpty());
        // CancelStatusCallback answers true for a "Prepared" (or "Canceled") order.
        assertEquals(true, checked.results.get(0));
    }

    @Test
    public void lagosTimeComesFromTheClock() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        AppUtils.fetchLagosTime(activity, heard);
        await(() -> !heard.results.isEmpty());
        java.time.OffsetDateTime time = java.time.OffsetDateTime.parse((String) heard.results.get(0));
        assertEquals(3600, time.getOffset().getTotalSeconds());
        assertTrue(Math.abs(time.toEpochSecond() - System.currentTimeMillis() / 1000) < 60);
    }
}
