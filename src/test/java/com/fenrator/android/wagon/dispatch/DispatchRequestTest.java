/*
 * Runs dispatch and errand requests end to end under Robolectric against the server started in
 * setUp. A user posts from a form, the request shows as pending, and a second user can accept it
 * only when their wallet holds the commission. Users are switched by rewriting verifiedPhone,
 * while wallets and app/info are written straight to Firestore and read back from the server.
 * Polling helpers idle the main looper and sleep in real time because replies come from other
 * threads, and await fails with the last toast and dialog text so a stalled flow shows where it
 * stopped. Row helpers lay out a RecyclerView at a fixed size and find a row by its item's view
 * id.
 */
package com.fenrator.android.wagon.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.anywork.activity.AnyworkActivity;
import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest;
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.dispatch.activity.DispatchActivity;
import com.fenrator.android.wagon.dispatch.activity.NewDispatchRequest;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.activity.VendorOrderPaymentSuccessPage;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.widget.ListItem;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.format.NigerianFormats;
import prefs.PreferenceStore;

/**
 * A user posts a dispatch (or errand) request; it is pending; a rider (or worker) sees it and accepts it once
 * the wallet covers the commission.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchRequestTest {
    /**
     * The rider's phone, used both as the acting user and as the rider's wallet id.
     */
    static final String RIDER = "+2348000000020";
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Starts the server the Firestore calls reach, signs in, and stores a verified account and
        // a location whose city is the one the vendor order below uses.
        standin.ServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        SplashActTest.signIn();
        actAs(context, SplashActTest.PHONE);
        PreferenceStore.putString(context, "App", "user", "{\"accountVerified\":true}");
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo\",\"city\":\"Dispatch Town 20\"}");
        HashMap<String, Object> info = new HashMap<>();
        // Both commissions are percentages of the fare: 10 gives 200 on a 2000 fare and 300 on a
        // 3000 fare.
        info.put("commissionForDispatchRequest", 10);
        info.put("commissionForAnyworkRequest", 10);
        // merge keeps any other fields of app/info.
        FirebaseFirestore.getInstance().collection("app").document("info").set(info, SetOptions.merge());
        // Idling runs the completion work of the set before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens read the acting user from this stored verifiedPhone, so it is set before each screen
     * is built.
     */
    static void actAs(Context context, String phone) {
        PreferenceStore.putString(context, "App", "verifiedPhone", phone);
    }

    /**
     * A set without merge replaces the wallet document with one holding only a balance.
     */
    static void setBalance(String walletId, int balance) {
        HashMap<String, Object> wallet = new HashMap<>();
        wallet.put("balance", balance);
        FirebaseFirestore.getInstance().collection("wallets").document(walletId).set(wallet);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads from the server, not the cache, and takes the balance as a Number so that both int and
     * long stored values convert.
     */
    static long balance(String walletId) {
        return ((Number) FirebaseFirestore.getInstance().collection("wallets").document(walletId).get(Source.SERVER).getResult()
                .getData().get("balance")).longValue();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 passes of idle plus a 20 ms real sleep, about five seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs work posted during the last sleep before the condition is checked one
        // more time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + "; last dialog: " + dialogMessage(), done.getAsBoolean());
    }

    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown; otherwise the text of the latest dialog's message
        // view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Polls the activity's fragment manager until a fragment of the given type is attached; if
     * several match, the last one found is returned.
     */
    static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) found[0] = fragment;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Clicks the primary action of the row shown for item. */
    static void clickPrimary(View list, ListItem item) {
        clickAction(list, item, R.id.primaryAction);
    }

    /** Clicks the button of the row shown for item. */
    static void clickAction(View list, ListItem item, int button) {
        RecyclerView recycler = list.findViewById(R.id.list_view);
        // EXACTLY specs of 1080 by 1920 give the list a real size, so its visible rows are bound
        // and can be clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Rows are matched by the adapter item's view id, not by position. A child with no
            // adapter position, where getChildAdapterPosition returns -1, is skipped.
            if (recycler.getChildAdapterPosition(row) >= 0 && ((com.fenrator.android.widget.ItemAdapter) recycler.getAdapter())
                    .getItem(recycler.getChildAdapterPosition(row)).getViewId().equals(item.getViewId())) {
                row.findViewById(button).performClick();
                return;
            }
        }
        // Fails when the item's row is not among the laid-out children, which includes rows that
        // fall below the 1920 height.
        throw new AssertionError("row not shown");
    }

    @Test
    public void requestIsPendingThenAcceptedByRiderWhoseWalletCoversTheCommission() throws Exception {
        // The form's inputs are reachable fields, so the test fills them and presses the action
        // button directly.
        NewDispatchRequest form = Robolectric.buildActivity(NewDispatchRequest.class).setup().get();
        form.detailsInput.getEditText().setText("A parcel of books to Ekenwan road");
        form.pickupInput.getEditText().setText("Hall 2, UNIBEN");
        form.fareInput.getEditText().setText("2000");
        form.findViewById(R.id.actionBtn).performClick();
        // The pending dialog's message is the sign that the request was stored.
        await(() -> "Your request is now pending.".equals(dialogMessage()));

        DispatchActivity home = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // Page 1 of the pager is the one where tab finds the pending list fragment.
        home.viewPager.setCurrentItem(1, false);
        PendingDispatchRequestFrag pending = tab(home, PendingDispatchRequestFrag.class);
        await(() -> pending.adapter.getItemCount() == 1);
        DispatchRequest posted = (DispatchRequest) pending.adapter.getItem(0);
        assertEquals("Pending", posted.getStatus());
        assertEquals(2000, posted.getFare());
        // The key ties together the pending row, the rider's listing and the stored copies checked
        // below.
        String key = posted.getKey();

        // A rider with 150 in the wallet cannot pay the 10 % commission (200) of a 2000 fare.
        actAs(context, RIDER);
        setBalance(RIDER, 150);
        // A fresh DispatchActivity built after actAs lists the requests as the rider sees them.
        DispatchActivity riderHome = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        DispatchRequestsFrag requests = tab(riderHome, DispatchRequestsFrag.class);
        await(() -> requests.adapter.getItemById(key) != null);
        clickPrimary(requests.getView(), requests.adapter.getItemById(key));
        // The expected text is built with NigerianFormats.formatAmount(200), so the check follows
        // that currency format.
        await(() -> ("You will be charged " + app.format.NigerianFormats.formatAmount(200) + " to accept this request.").equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "You have insufficient balance in your wallet.".equals(dialogMessage()));
        // A refused accept leaves the request in the rider's list.
        assertNotNull(requests.adapter.getItemById(key));

        // Raising the wallet to exactly the 200 commission is enough; the accept then removes the
        // request from the rider's list.
        setBalance(RIDER, 200);
        clickPrimary(requests.getView(), requests.adapter.getItemById(key));
        await(() -> dialogMessage().startsWith("You will be charged"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> requests.adapter.getItemById(key) == null);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DispatchRequest accepted = db.collection("users").document(RIDER).collection("acceptedDispatchRequests").document(key)
                .get(Source.SERVER).getResult().toObject(DispatchRequest.class);
        assertNotNull("not in the rider's accepted list", accepted);
        assertEquals("Accepted", accepted.getStatus());
        assertEquals(RIDER, accepted.getProviderId());
        // The commission shown is taken from the rider's wallet.
        assertEquals(0L, balance(RIDER));
        // The poster also gets a copy of the request, under the same key, in their own
        // acceptedDispatchRequests.
        assertNotNull(db.collection("users").document(SplashActTest.PHONE).collection("acceptedDispatchRequests").document(key)
                .get(Source.SERVER).getResult().getData());
        // The poster's pending tab, still open, drops the request, and the poster's dispatch
        // document is gone from the server.
        await(() -> pending.adapter.getItemById(key) == null);
        assertNull(db.collection("users").document(SplashActTest.PHONE).collection("dispatch").document(key)
                .get(Source.SERVER).getResult().getData());
    }

    /** A fare typed with more digits than a whole amount holds is refused with a message; the form stays open. */
    @Test
    public void fareTooLongForAWholeAmountIsRefused() {
        NewDispatchRequest form = Robolectric.buildActivity(NewDispatchRequest.class).setup().get();
        form.detailsInput.getEditText().setText("A bag of rice to Uselu market");
        form.pickupInput.getEditText().setText("Hall 4, UNIBEN");
        // 25 000 000 000 is above the largest int, 2 147 483 647.
        form.fareInput.getEditText().setText("25000000000");
        form.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a valid fare", ShadowToast.getTextOfLatestToast());
        // No dialog means nothing was posted, and the form is still open.
        assertTrue(!form.isFinishing() && dialogMessage() == null);
    }

    /**
     * A customer pays a vendor order from the wallet and the server posts it for riders. A rider, from GeneralHome,
     * accepts it, opens the order from the accepted row and pays the vendor past the order's money from the wallet
     * (refused while the wallet is short), which opens the receipt; a refund to the customer also comes from it.
     */
    @Test
    public void paidVendorOrderIsAcceptedByARiderWhoPaysTheVendor() throws Exception {
        String customer = "+2348000000022", rider = "+2348000000023", owner = "+2348000000024";
        // nanoTime makes the order key different on each run.
        String key = "vendor-order-22-" + System.nanoTime();
        Map<String, Object> vendor = Map.of("key", "shop22", "name", "Shop 22", "userId", owner, "vendorWalletId", owner);
        Map<String, Object> item = Map.of("key", "rice22", "name", "Rice 22", "price", 5500, "quantity", 1, "photo", Map.of("url", ""));
        // The order totals 6000: a 500 delivery fee and a single 5500 item, all under one vendor
        // whose wallet is the owner's.
        Map<String, Object> order = new HashMap<>(Map.of("key", key, "orderId", "OD22", "userId", customer, "total", 6000,
                "deliveryFee", 500, "city", "Dispatch Town 20", "deliveryCode", "2222", "status", "Sent"));
        order.put("vendorProductOrder", Map.of("vendors", Map.of("shop22", vendor), "items", Map.of("shop22", List.of(item)),
                "totals", Map.of("shop22", 6000), "deliveryFees", Map.of("shop22", 500), "serviceFees", Map.of("shop22", 0)));
        // Written to orders/Benin/tempOrders before any payment is made.
        FirebaseFirestore.getInstance().collection("orders").document("Benin").collection("tempOrders").document(key).set(order);
        // The customer's wallet holds exactly the 6000 to be paid, and the owner's starts at 0.
        setBalance(customer, 6000);
        setBalance(owner, 0);
        actAs(context, customer);
        // The reference carries the order key after a fixed prefix, and useWalletBalance asks for
        // the amount to come from the customer's wallet.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent(context, PaymentActivity.class)
                .putExtra("email", "chidi@example.com").putExtra("amount", 6000).putExtra("reference", "8888" + key)
                .putExtra("useWalletBalance", true)).setup().get();
        // Two seconds of virtual time let the payment screen show its confirmation dialog, whose
        // positive button is pressed next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(payment::isFinishing);
        // The customer's order names no rider yet.
        assertEquals(View.GONE, customerOrder(key).contactRiderButton.getVisibility());

        // The commission is 10 % of the order's delivery fee (500): 50.
        actAs(context, rider);
        // 250 covers the 50 commission and leaves 200 in the wallet after the accept.
        setBalance(rider, 250);
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        home.findViewById(R.id.dispatchOffer).performClick();
        // The rider's DispatchActivity is built from the intent that the dispatch offer button
        // recorded.
        DispatchActivity riderHome = Robolectric.buildActivity(DispatchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DispatchRequestsFrag requests = tab(riderHome, DispatchRequestsFrag.class);
        DispatchRequest[] posted = new DispatchRequest[1];
        // The posted request is matched by its order reference, which equals the order key,
        // because its own key is not known here.
        await(() -> {
            for (ListItem row : requests.adapter.getItems()) {
                posted[0] = key.equals(((DispatchRequest) row).getOrderReference()) ? (DispatchRequest) row : posted[0];
            }
            return posted[0] != null;
        });
        clickPrimary(requests.getView(), posted[0]);
        await(() -> dialogMessage().startsWith("You will be charged"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Page 2 of the pager is the one where tab finds the accepted list fragment.
        riderHome.viewPager.setCurrentItem(2, false);
        AcceptedDispatchRequestsFrag accepted = tab(riderHome, AcceptedDispatchRequestsFrag.class);
        await(() -> accepted.adapter.getItemById(posted[0].getViewId()) != null);
        // The customer's order now shows its rider, to call or to pay a balance.
        actAs(context, customer);
        // customerOrder opens a fresh Orders tab as the customer, who is the acting user again.
        ProductOrderDetailActivity bought = customerOrder(key);
        assertEquals(View.VISIBLE, bought.contactRiderButton.getVisibility());
        assertEquals(View.VISIBLE, bought.balanceUpButton.getVisibility());
        assertEquals(rider, bought.order.getProviderCallLine());
        actAs(context, rider);
        // The secondary action on the accepted row opens the rider's order detail screen.
        clickAction(accepted.getView(), accepted.adapter.getItemById(posted[0].getViewId()), R.id.secondaryAction);
        ProductOrderDetailActivityForRider screen = Robolectric.buildActivity(ProductOrderDetailActivityForRider.class,
                shadowOf(riderHome).getNextStartedActivity()).setup().get();
        TextView spent = screen.findViewById(R.id.totalSpent);
        // The label shows what is left of the order's 5500, the 6000 total less the 500 delivery
        // fee; it reads -600 once 6100 has been spent.
        assertEquals(NigerianFormats.formatAmount(5500), spent.getText().toString());

        // 6000 is 500 past the order's money: the rider's wallet, at 200, is refused, then pays it at 1200.
        payVendor(screen, "6000");
        await(() -> "Please fund your wallet before you proceed".equals(ShadowToast.getTextOfLatestToast()));
        // 1200 covers the 500 past the order's money.
        setBalance(rider, 1200);
        payVendor(screen, "6000");
        // peek leaves the intent queued, so the receipt is built from it next.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        VendorOrderPaymentSuccessPage receipt = Robolectric.buildActivity(VendorOrderPaymentSuccessPage.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(NigerianFormats.formatAmountString("6000"), ((TextView) receipt.findViewById(R.id.amount)).getText().toString());
        assertEquals("To: Shop 22", ((TextView) receipt.findViewById(R.id.receiver)).getText().toString());
        assertEquals("Transaction ID: OD22", ((TextView) receipt.findViewById(R.id.transactionId)).getText().toString());
        // 1200 less the 500 beyond the order's 5500 leaves 700, and the owner's wallet goes from 0
        // to the full 6000.
        assertEquals(700L, balance(rider));
        assertEquals(6000L, balance(owner));

        // Nothing is left of the order's money: a refund of 100 comes from the rider's wallet.
        screen.findViewById(R.id.refund).performClick();
        enterAmount("100");
        // The customer's wallet fell to 0 when paying, so a balance of 100 is the refund alone.
        await(() -> balance(customer) == 100);
        // 700 less the 100 refund.
        assertEquals(600L, balance(rider));
        // 5500 less the 6100 now spent gives -600.
        await(() -> NigerianFormats.formatAmount(-600).equals(spent.getText().toString()));
        // amountSpent on the rider's accepted copy is the 6000 paid plus the 100 refunded.
        assertEquals(6100L, ((Number) FirebaseFirestore.getInstance().collection("users").document(rider)
                .collection("acceptedDispatchRequests").document(posted[0].getKey()).get(Source.SERVER).getResult()
                .getData().get("amountSpent")).longValue());
    }

    /** The order of key opened from the Orders tab of the user acted as, once it has loaded the order's latest copy. */
    private static ProductOrderDetailActivity customerOrder(String key) throws InterruptedException {
        // Opens the Orders tab through the Orders test helper, waits for the order, selects it and
        // builds its detail screen from the recorded intent.
        com.fenrator.android.wagon.fragments.Orders orders = com.fenrator.android.wagon.fragments.OrdersTest.openOrdersTab();
        await(() -> orders.adapter.getItemById(key) != null);
        orders.onItemSelected(orders.adapter.getItemById(key));
        ProductOrderDetailActivity screen = Robolectric.buildActivity(ProductOrderDetailActivity.class,
                shadowOf(orders.requireActivity()).getNextStartedActivity()).setup().get();
        // The progress bar hiding marks that the order's latest copy has loaded.
        await(() -> screen.progressBar.getVisibility() != View.VISIBLE);
        return screen;
    }

    /** Pays the order's vendor (its row's Pay vendor) the amount, confirming the part from the wallet. */
    private static void payVendor(ProductOrderDetailActivityForRider screen, String amount) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the row of the order's only vendor.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.payVendor).performClick();
        enterAmount(amount);
        // An amount above the order's money brings up this confirm dialog before the wallet pays
        // the difference.
        await(() -> "Insufficient balance, transaction will be completed from your wallet".equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fills the amount field of the latest dialog and confirms it. The single idle runs only work
     * already posted, so callers that need more wait on their own.
     */
    private static void enterAmount(String amount) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.amount)).getEditText().setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user posts an errand with the errand form. */
    private void postErrand(String category, String task, String address, String fare) throws Exception {
        NewAnyworkRequest form = Robolectric.buildActivity(NewAnyworkRequest.class).setup().get();
        // category is assigned to the form's field directly.
        form.category = category;
        form.taskInput.getEditText().setText(task);
        form.addressInput.getEditText().setText(address);
        form.fareInput.getEditText().setText(fare);
        form.findViewById(R.id.actionBtn).performClick();
        // The success dialog is the sign that the errand was stored.
        await(() -> "Anywork request created successfully.".equals(dialogMessage()));
    }

    @Test
    public void errandIsPendingThenAcceptedByWorkerWhoseWalletCoversTheCommission() throws Exception {
        String worker = "+2348000000021";
        postErrand("Plumber", "Fix a leaking kitchen tap", "Hall 3, UNIBEN", "3000");

        AnyworkActivity home = Robolectric.buildActivity(AnyworkActivity.class).setup().get();
        home.viewPager.setCurrentItem(1, false);
        PendingAnyworkRequestFrag pending = tab(home, PendingAnyworkRequestFrag.class);
        await(() -> pending.adapter.getItemCount() == 1);
        // The only pending errand of the signed-in user; the other errand tests post as users of
        // their own.
        String key = ((AnyworkRequest) pending.adapter.getItem(0)).getKey();

        // 10 % of 3000 is 300: a wallet of 299 is refused.
        actAs(context, worker);
        setBalance(worker, 299);
        AnyworkActivity workerHome = Robolectric.buildActivity(AnyworkActivity.class).setup().get();
        AnyworkRequestsFrag requests = tab(workerHome, AnyworkRequestsFrag.class);
        await(() -> requests.adapter.getItemById(key) != null);
        clickPrimary(requests.getView(), requests.adapter.getItemById(key));
        await(() -> ("You will be charged " + app.format.NigerianFormats.formatAmount(300) + " to accept this request.").equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "You have insufficient balance in your wallet.".equals(dialogMessage()));

        // Exactly 300 is enough, and the worker's wallet then drops to 0.
        setBalance(worker, 300);
        clickPrimary(requests.getView(), requests.adapter.getItemById(key));
        await(() -> dialogMessage().startsWith("You will be charged"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Waits for the accepted copy to exist on the server rather than for a list to change.
        await(() -> db.collection("users").document(worker).collection("acceptedAnyworkRequests").document(key)
                .get(Source.SERVER).getResult().exists());
        AnyworkRequest accepted = db.collection("users").document(worker).collection("acceptedAnyworkRequests").document(key)
                .get(Source.SERVER).getResult().toObject(AnyworkRequest.class);
        assertEquals("Accepted", accepted.getStatus());
        assertEquals(worker, accepted.getProviderId());
        assertEquals(0L, balance(worker));
        // The poster's pending tab, still open, drops the errand once it is accepted.
        await(() -> pending.adapter.getItemById(key) == null);
    }

    /** A commission of 2.5 % in app/info is charged as 2.5 %: 50 of a 2000 errand, not 40. */
    @Test
    public void fractionalCommissionIsChargedInFull() throws Exception {
        // merge changes only the errand commission; the dispatch commission stays at 10.
        FirebaseFirestore.getInstance().collection("app").document("info")
                .set(new HashMap<>(java.util.Map.of("commissionForAnyworkRequest", 2.5)), SetOptions.merge());
        actAs(context, "+2348000000027");
        postErrand("Painter", "Paint a small shop front", "Hall 5, UNIBEN", "2000");

        actAs(context, "+2348000000028");
        AnyworkRequestsFrag requests = tab(Robolectric.buildActivity(AnyworkActivity.class).setup().get(), AnyworkRequestsFrag.class);
        java.util.function.Supplier<java.util.Optional<ListItem>> posted = () -> requests.adapter.getItems().stream()
                .filter(row -> "Paint a small shop front".equals(((AnyworkRequest) row).getTask())).findFirst();
        await(() -> posted.get().isPresent());
        clickPrimary(requests.getView(), posted.get().get());
        // 2.5 % of 2000 is 50; a rate cut to 2 would give 40.
        await(() -> ("You will be charged " + app.format.NigerianFormats.formatAmount(50) + " to accept this request.").equals(dialogMessage()));
    }

    /** A worker's offer in naira and kobo is refused with a message; the offer dialog sends whole amounts only. */
    @Test
    public void workersOfferThatIsNotAWholeAmountIsRefused() throws Exception {
        // Posted by a user of its own, so that the errand test's user still has one pending request.
        actAs(context, "+2348000000026");
        postErrand("Cleaner", "Clean a two-room flat", "Hall 4, UNIBEN", "2500");

        actAs(context, "+2348000000025");
        AnyworkRequestsFrag requests = tab(Robolectric.buildActivity(AnyworkActivity.class).setup().get(), AnyworkRequestsFrag.class);
        AnyworkRequest[] posted = new AnyworkRequest[1];
        await(() -> {
            for (ListItem row : requests.adapter.getItems()) {
                posted[0] = "Clean a two-room flat".equals(((AnyworkRequest) row).getTask()) ? (AnyworkRequest) row : posted[0];
            }
            // Also waits for the list's progress bar to hide, since the final check expects it
            // hidden after the refusal.
            return posted[0] != null && requests.progressBar.getVisibility() != View.VISIBLE;
        });
        clickAction(requests.getView(), posted[0], R.id.secondaryAction);
        // 2500.50 has a fractional part, so the offer dialog refuses it with a toast.
        enterAmount("2500.50");
        assertEquals("Enter a whole amount", ShadowToast.getTextOfLatestToast());
        // The progress bar stays hidden, as no offer is sent.
        assertEquals(View.GONE, requests.progressBar.getVisibility());
    }
}
