/*
 * Drives the signed-in home screen under Robolectric against Firestore and Firebase Auth. The
 * before-method signs in, stores a saved location, and seeds a user with a hashed PIN and a wallet
 * of 5000. Each test then starts the screen, clicks through its dialogs and checks the text shown,
 * the next screen started or the documents stored. Dialog helpers act on ShadowDialog's latest
 * dialog, so each one must run right after the step that opened it. Clicks that post work are
 * followed by idling the main looper, while tests that reach the server start
 * standin.ServerStandIn and poll with Waits.await instead.
 */
package com.fenrator.android.wagon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.activity.AnyworkActivity;
import com.fenrator.android.wagon.dispatch.activity.DispatchActivity;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.pharmacy.activity.Pharmacies;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.format.NigerianFormats;
import app.ui.AppUtils;
import prefs.PreferenceStore;

/** The home screen's wallet card, service cards, sign-out and the admin transfers list. */
@RunWith(RobolectricTestRunner.class)
public class GeneralHomeTest {
    /**
     * Key of both seeded documents; the top-up reference is checked to contain it without its
     * leading plus.
     */
    private static final String PHONE = "+2348031110010";

    private Context context;

    @Before
    public void signIn() {
        // Signs in SplashActTest's own number but saves this PHONE as the verified phone, so the
        // documents seeded below are keyed by this PHONE.
        context = SplashActTest.signedInAs(PHONE);
        // Stores a saved location in the "App" preference store before any test builds the screen.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", PHONE);
        // The PIN is kept only as AppUtils.hashPin of "1234" with the phone, so the dialogs below
        // accept "1234" and refuse "9999".
        user.put("pin", AppUtils.hashPin("1234", PHONE));
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(user);
        Map<String, Object> wallet = new HashMap<>();
        // Starting balance 5000, from which the tests derive their figures, e.g. 5000 + 700 = 5700
        // after a card top-up and 5000 - 1500 = 3500 after a transfer.
        wallet.put("balance", 5000);
        wallet.put("hideBalance", false);
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).set(wallet);
        // Lets the queued Firestore writes finish on the main looper before a test builds the
        // screen.
        idle();
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock; delayed tasks need
     * idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GeneralHome start() {
        // setup() takes the activity through create, start and resume to visible; the idle then
        // lets its Firestore loads fill the wallet card.
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        idle();
        return home;
    }

    /**
     * Clicks the dialog row whose string form equals label. If no row matches, it throws an
     * AssertionError naming the label, so a renamed option fails the test with a clear message.
     */
    private static void clickItem(AlertDialog dialog, String label) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A fresh row view from the adapter serves as the clicked view; both position and
                // id take i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void enterPin(String pin) {
        // Acts on whichever dialog opened last, so it must be called right after the step that
        // shows the input dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text goes into the field with id amount, which topUp also uses to type an amount
        // rather than a PIN.
        TextInputLayout field = dialog.findViewById(R.id.amount);
        field.getEditText().setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void balanceIsHiddenAndShownAgainOnlyWithTheRightPin() {
        GeneralHome home = start();
        TextView balance = home.findViewById(R.id.walletBalance);
        View hideShow = home.findViewById(R.id.hideShowBalance);
        assertEquals(NigerianFormats.formatAmount(5000), balance.getText().toString());

        // The first tap masks the balance without asking for a PIN.
        hideShow.performClick();
        idle();
        assertEquals("********", balance.getText().toString());

        // The second tap asks for the PIN before unmasking.
        hideShow.performClick();
        idle();
        enterPin("9999");
        // A wrong PIN leaves an error on the field of the latest dialog, and the balance stays
        // masked.
        TextInputLayout field = ShadowDialog.getLatestDialog().findViewById(R.id.amount);
        assertEquals("Incorrect PIN", String.valueOf(field.getEditText().getError()));
        assertEquals("********", balance.getText().toString());

        // Typed into the same latest dialog; the right PIN brings back the formatted 5000.
        enterPin("1234");
        assertEquals(NigerianFormats.formatAmount(5000), balance.getText().toString());
    }

    /** Fund wallet on the wallet card with 1000, then the fee: the payment screen that it opens. */
    private static Intent topUp(GeneralHome home) {
        home.findViewById(R.id.fundWalletBtn).performClick();
        idle();
        // Types 1000 into the amount field of the dialog that the button opened.
        enterPin("1000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles after accepting the fee dialog so that the start of the payment screen is
        // recorded.
        idle();
        // Consumes the recorded start, so a second read returns null until another screen starts.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void fundWalletAsksTheAmountAndOpensThePaymentWithTheFee() {
        Intent next = topUp(start());
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // Worked: 1000 typed, plus the fee, arrives as 1020 in the amount extra.
        assertEquals(1020, next.getIntExtra("amount", 0));
        // The reference begins with the fixed prefix and then the phone without its plus: "4444" +
        // "2348031110010".
        assertTrue(next.getStringExtra("reference").startsWith("4444" + PHONE.substring(1)));
    }

    @Test
    public void unpaidTopUpShowsTheFailureOnComingBack() {
        // An email is stored in the "App" store before the screen is built, because the payment
        // screen is run in this test.
        PreferenceStore.putString(context, "App", "userEmail", "ada@example.com");
        // The controller is kept so the home screen can be sent to the background and brought
        // back.
        ActivityController<GeneralHome> controller = Robolectric.buildActivity(GeneralHome.class).setup();
        GeneralHome home = controller.get();
        idle();
        Intent payment = topUp(home);
        // Pauses and stops the home, as happens when the payment screen covers it.
        controller.pause().stop();

        // The card payment as the wallet's top-up opened it; billing answers unpaid.
        Robolectric.buildActivity(PaymentActivity.class, payment).setup();
        // Moves the clock two seconds so that delayed work posted by the payment screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The home reports the payment outcome only once it is restarted and resumed.
        controller.restart().resume();
        idle();
        // An unpaid top-up shows a toast and leaves the balance at 5000.
        assertEquals("Payment was not made", ShadowToast.getTextOfLatestToast());
        assertEquals(NigerianFormats.formatAmount(5000), ((TextView) home.findViewById(R.id.walletBalance)).getText().toString());
    }

    @Test
    public void cardTopUpCreditsTheWallet() {
        GeneralHome home = start();
        // Funding through the options menu offers a list of payment methods rather than the amount
        // dialog.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.fundWallet));
        idle();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), "Debit Card");
        // The card screen is started for a result, so the credit comes back through
        // onActivityResult.
        ShadowActivity.IntentForResult card = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PaystackPayActivity.class.getName(), card.intent.getComponent().getClassName());

        // Worked: RESULT_OK carrying amount 700 credits 5000 to 5700.
        shadowOf(home).receiveResult(card.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("amount", 700));
        idle();
        TextView balance = home.findViewById(R.id.walletBalance);
        assertEquals(NigerianFormats.formatAmount(5700), balance.getText().toString());
    }

    @Test
    public void serviceCardsOpenTheirScreens() {
        GeneralHome home = start();
        // Parallel arrays: cards[i] must open screens[i], so both arrays need the same order and
        // length.
        int[] cards = {R.id.resCon, R.id.groceryCon, R.id.marketplaceOfferCon, R.id.dispatchOffer, R.id.anyworkOffer, R.id.pharmacy};
        Class<?>[] screens = {FoodDelivery.class, Groceries.class, NewMarketplace.class, DispatchActivity.class, AnyworkActivity.class, Pharmacies.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // Consumes each start, so every pass reads the screen that its own card opened.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void transferToAnotherWalletMovesTheMoney() throws Exception {
        // Started before the transfer; the outcome is polled with Waits.await rather than settled
        // by idling.
        standin.ServerStandIn.start();
        // The receiver's user and wallet documents are keyed by its phone, and its wallet starts
        // at 1000.
        String other = "+2348031110011";
        Map<String, Object> receiver = new HashMap<>();
        receiver.put("phoneNumber", other);
        receiver.put("name", "Bayo Musa");
        FirebaseFirestore.getInstance().collection("users").document(other).set(receiver);
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("balance", 1000);
        FirebaseFirestore.getInstance().collection("wallets").document(other).set(wallet);
        GeneralHome home = start();

        home.findViewById(R.id.transferBtn).performClick();
        idle();
        // The transfer button asks for the PIN before showing the destination list.
        enterPin("1234");
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), "To Wallet");
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) details.findViewById(R.id.amount)).getEditText().setText("1500");
        ((TextInputLayout) details.findViewById(R.id.secondInput)).getEditText().setText("08031110011");
        // The receiver is typed in local form, 08031110011, yet it resolves to the "+234" document
        // seeded above.
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the receiver, taken from its user document.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("Bayo Musa"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Worked: moving 1500 leaves the receiver at 1000 + 1500 = 2500 and the sender at 5000 -
        // 1500 = 3500.
        String said = "The sum of " + NigerianFormats.formatAmount(1500) + " has been transferred to " + other;
        // Polls until the latest dialog's message equals the success text; the instanceof check
        // skips dialogs that have no message view.
        com.fenrator.android.wagon.Waits.await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && said.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // Read from the server copy, not the local cache.
        assertEquals(2500, balance(other));
        // The wallet card is reloaded.
        TextView card = home.findViewById(R.id.walletBalance);
        // The card reloads after the message appears, so it is polled as well.
        com.fenrator.android.wagon.Waits.await(() -> NigerianFormats.formatAmount(3500).equals(card.getText().toString()));
    }

    @Test
    public void withdrawalToABankIsKeptForTheAdmin() throws Exception {
        standin.ServerStandIn.start();
        GeneralHome home = start();

        home.findViewById(R.id.transferBtn).performClick();
        idle();
        enterPin("1234");
        // "To Bank" asks for the amount, account number, account name and bank in four fields.
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), "To Bank");
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) details.findViewById(R.id.amount)).getEditText().setText("1000");
        ((TextInputLayout) details.findViewById(R.id.secondInput)).getEditText().setText("0123456789");
        ((TextInputLayout) details.findViewById(R.id.thirdInput)).getEditText().setText("Ada Obi");
        ((TextInputLayout) details.findViewById(R.id.fourthInput)).getEditText().setText("First Bank");
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The processing fee, then the amount to be sent.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the amount dialog is open before it is accepted.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A one-slot array lets the polling lambda record the match.
        com.fenrator.android.wagon.models.Transaction[] found = new com.fenrator.android.wagon.models.Transaction[1];
        // Each poll queries the server for transfers with this account number and keeps the last
        // one returned. Polling ends once any transfer is found.
        com.fenrator.android.wagon.Waits.await(() -> {
            for (com.google.firebase.firestore.DocumentSnapshot d : FirebaseFirestore.getInstance().collection("transfers")
                    .whereEqualTo("accountNumber", "0123456789").get(com.google.firebase.firestore.Source.SERVER).getResult()) {
                found[0] = d.toObject(com.fenrator.android.wagon.models.Transaction.class);
            }
            return found[0] != null;
        });
        com.fenrator.android.wagon.models.Transaction request = found[0];
        // The request stays Pending for the admin.
        assertEquals("Pending", request.getTransactionStatus());
        assertEquals(PHONE, request.getUserId());
        // The wallet is debited by the request's amount when the request is made, checked against
        // the server copy.
        assertEquals(5000 - request.getAmount(), balance(PHONE));
    }

    /**
     * Reads a wallet's balance from the server copy; getResult is taken straight away, with no
     * waiting.
     */
    private static long balance(String phone) {
        return FirebaseFirestore.getInstance().collection("wallets").document(phone)
                .get(com.google.firebase.firestore.Source.SERVER).getResult()
                .toObject(com.fenrator.android.wagon.models.Wallet.class).getBalance();
    }

    @Test
    public void signOutGoesBackToTheSplash() {
        GeneralHome home = start();
        // Sign-out is an options menu item that asks for confirmation first.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.signOut));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirmed sign-out starts the splash, clears the Auth user and finishes the home.
        assertEquals(SplashAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void superAdminOpensTheTransfersList() {
        // The super-admin phone goes in the lowercase "app" store, not the "App" store that holds
        // the verified phone and location.
        PreferenceStore.putString(context, "app", "superAdmin", PHONE);
        Map<String, Object> transfer = new HashMap<>();
        // A unique title lets this row be told apart from other stored transfers.
        transfer.put("title", "Ada Obi GeneralHomeTest");
        transfer.put("amount", 2500);
        transfer.put("viewType", 1);
        transfer.put("date", app.format.DateTimes.nowDateTime());
        FirebaseFirestore.getInstance().collection("transfers").document("generalHomeTest1").set(transfer);
        // Lets the transfer write finish before the list loads.
        idle();

        GeneralHome home = start();
        // With this phone set as superAdmin, the floating button opens a menu that includes
        // Transfers.
        home.findViewById(R.id.fab).performClick();
        idle();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), "Transfers");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Transfers.class.getName(), next.getComponent().getClassName());

        // Builds the started screen from the recorded intent so it gets the same extras.
        Transfers transfers = Robolectric.buildActivity(Transfers.class, next).setup().get();
        idle();
        RecyclerView list = transfers.findViewById(R.id.list_view);
        // The rows as the screen laid them out: below the toolbar.
        int[] listAt = new int[2];
        int[] barAt = new int[2];
        list.getLocationInWindow(listAt);
        transfers.toolbar.getLocationInWindow(barAt);
        // The list's top edge sits at or below the toolbar's bottom edge, so the toolbar does not
        // cover any row.
        assertTrue(listAt[1] >= barAt[1] + transfers.toolbar.getHeight());
        boolean found = false;
        // Only laid-out children are checked, so the row must be on screen; found stays true once
        // any row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            found |= "Ada Obi GeneralHomeTest".equals(name.getText().toString());
        }
        assertTrue("the transfer is not listed", found);
    }
}
