/*
 * Exercises the bill screens reached from GeneralHome's options menu: bank-transfer look-ups, a
 * cable TV card look-up with package choice and payment, and an electricity meter look-up with
 * payment. Before each test the server is started, PHONE is signed in, and a user document and a
 * wallet holding 5000 are written. fromHomeMenu opens the home screen, picks a menu item and,
 * where a provider dialog appears, a provider, and returns the intent that was started. Tests
 * build that screen, type into its inputs and use await for the look-ups; each payment test
 * confirms two dialogs, waits for the error message and then checks the wallet balance is
 * unchanged.
 */
package com.fenrator.android.wagon.vas;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank;
import com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PreferenceStore;

/** The bill screens, joined from GeneralHome's menu, each getting a look-up back from the bill provider's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * One phone serves as the signed-in user, the user document's id and the wallet document's id.
     */
    private static final String PHONE = "+2348031110020";

    @Before
    public void signIn() throws Exception {
        standin.ServerStandIn.start();
        // Signs in before any Firestore write, then saves a location that has only a name.
        SplashActTest.signedInAs(PHONE);
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", PHONE);
        FirebaseFirestore.getInstance().collection("users").document(PHONE).set(user);
        Map<String, Object> wallet = new HashMap<>();
        // The starting balance; the electricity test expects exactly 5000 back after its payment
        // fails.
        wallet.put("balance", 5000);
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).set(wallet);
    }

    /**
     * With a null choice no dialog is read; otherwise every entry in the latest dialog's list that
     * equals the choice is clicked, and if none matches nothing is clicked and the returned intent
     * may be null.
     */
    private static Intent fromHomeMenu(int item, String choice) {
        GeneralHome home = Robolectric.buildActivity(GeneralHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.onOptionsItemSelected(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        if (choice != null) {
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // equals compares the choice with the adapter item itself, so the list items must
                // be the provider strings.
                if (choice.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void transferToBankFindsTheBankAndTheAccountName() throws Exception {
        // The transfer entry opens its screen directly, with no provider dialog.
        Intent intent = fromHomeMenu(R.id.transferToBank, null);
        assertEquals(TransferToBank.class.getName(), intent.getComponent().getClassName());
        TransferToBank screen = Robolectric.buildActivity(TransferToBank.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.accountNumber)).setText("0690000031");
        // Typing a bank name starts the bank search; the test waits until results arrive and
        // expects exactly one bank for this name.
        screen.bankInput.setText("Access");
        await(() -> !screen.adapter.isEmpty());
        RecyclerView list = screen.bankList;
        list.measure(0, 0);
        // A layout pass is needed before getChildAt(0) returns a row.
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the bank, with the account number already typed, starts the account look-up;
        // once bankAccount is set, its account name must fill the name field.
        list.getChildAt(0).performClick();
        await(() -> screen.bankAccount != null);
        assertEquals(screen.bankAccount.getAccountName(), screen.accountNameLayout.getEditText().getText().toString());
    }

    @Test
    public void transferToBankSearchesAgainWhenTheBankNameIsEdited() throws Exception {
        TransferToBank screen = Robolectric.buildActivity(TransferToBank.class, fromHomeMenu(R.id.transferToBank, null)).setup().get();
        screen.bankInput.setText("Access");
        await(() -> !screen.adapter.isEmpty());
        // Editing the bank name must start a new search, whose results leave exactly two rows.
        screen.bankInput.setText("Zenith");
        await(() -> screen.adapter.getItemCount() == 2);
    }

    /** The latest dialog's positive button, after checking its label. */
    private static void confirm(String label) {
        // Checks the positive button's label before clicking it, then idles so any dialog it opens
        // is shown before the next confirm.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(label, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the wallet with Source.SERVER, skipping the local cache, and converts it to Wallet to
     * get the balance.
     */
    private static long balance() {
        return FirebaseFirestore.getInstance().collection("wallets").document(PHONE).get(Source.SERVER).getResult()
                .toObject(com.fenrator.android.wagon.models.Wallet.class).getBalance();
    }

    @Test
    public void cableTvRenewalAsksTheCardsRenewalAmountAndEndsUnpaid() throws Exception {
        // Just the GOtv Max renewal (7200) and the processing fee (100).
        FirebaseFirestore.getInstance().collection("wallets").document(PHONE).update("balance", 7300);
        // The provider is picked from the cable TV dialog by its label.
        Intent intent = fromHomeMenu(R.id.cableTv, "GOTV");
        assertEquals(CableTvSubscription.class.getName(), intent.getComponent().getClassName());
        CableTvSubscription screen = Robolectric.buildActivity(CableTvSubscription.class, intent).setup().get();
        screen.cardNoInput.setText("2019448712");
        // The Done action on the card field starts the card look-up, and the card holder's name
        // must then be shown.
        screen.cardNoInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> screen.smartCard != null);
        assertEquals(screen.smartCard.getCardHolderName(), screen.customerNameView.getText().toString());
        screen.phoneInput.setText("08031110020");
        // Paying opens two dialogs in turn, confirmed as OK and then CONTINUE.
        screen.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        confirm("OK");
        confirm("CONTINUE");
        // The payment ends with an error toast, and the balance of 7300 set above must be left
        // untouched.
        await(() -> "An error has occurred, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7300, balance());
    }

    @Test
    public void cableTvChangePackageThenRenewKeepsOneChoiceChecked() throws Exception {
        CableTvSubscription screen = Robolectric.buildActivity(CableTvSubscription.class, fromHomeMenu(R.id.cableTv, "GOTV")).setup().get();
        RadioButton renew = screen.findViewById(R.id.renew_bouquet);
        RadioButton change = screen.findViewById(R.id.change_package);
        // Choosing to change the package loads the package list and shows its section while renew
        // stays unchecked.
        change.performClick();
        await(() -> !screen.adapter.isEmpty());
        assertFalse(renew.isChecked());
        assertEquals(View.VISIBLE, screen.packageSelectionSection.getVisibility());

        // Going back to renew must check renew, uncheck change and hide the package section, so
        // only one choice is ever checked.
        renew.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renew.isChecked());
        assertFalse(change.isChecked());
        assertEquals(View.GONE, screen.packageSelectionSection.getVisibility());
    }

    @Test
    public void cableTvPickingAnotherPackageKeepsTheFirstListedUnchecked() throws Exception {
        CableTvSubscription screen = Robolectric.buildActivity(CableTvSubscription.class, fromHomeMenu(R.id.cableTv, "GOTV")).setup().get();
        ((RadioButton) screen.findViewById(R.id.change_package)).performClick();
        // Picking the second package after the first must leave only the second checked, and the
        // list must still hold two rows.
        await(() -> screen.adapter.getItemCount() == 2);
        packageRow(screen, 0).performClick();
        packageRow(screen, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.adapter.getItemCount());
        assertFalse(((android.widget.CheckBox) packageRow(screen, 0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((android.widget.CheckBox) packageRow(screen, 1).findViewById(R.id.checkBox)).isChecked());
    }

    /**
     * Lays the package list out at 1080×1920 so the view holder at that position is bound and
     * non-null.
     */
    private static View packageRow(CableTvSubscription screen, int position) {
        screen.packageList.measure(0, 0);
        screen.packageList.layout(0, 0, 1080, 1920);
        return screen.packageList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void electricityBillLooksTheMeterUpAndPayingEndsUnpaid() throws Exception {
        // The electricity provider is picked from its dialog by name.
        Intent intent = fromHomeMenu(R.id.electricity, "Benin");
        assertEquals(ElectricityBill.class.getName(), intent.getComponent().getClassName());
        ElectricityBill screen = Robolectric.buildActivity(ElectricityBill.class, intent).setup().get();
        screen.cardNoInput.setText("45701234567");
        screen.cardNoInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wait covers both the meter being found and the loading view being gone, so the meter
        // details section has settled before it is checked.
        await(() -> screen.meter != null && screen.loadingView.getVisibility() != View.VISIBLE);
        assertEquals(screen.meter.getCustomerName(), screen.customerNameView.getText().toString());
        assertEquals(View.VISIBLE, screen.meterDetailsSection.getVisibility());
        screen.amountInput.setText("1500");
        screen.emailInput.setText("osas@example.com");
        screen.findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        confirm("OK");
        confirm("CONTINUE");
        // Here the error appears as the latest dialog's message rather than as a toast, so the
        // wait reads that dialog's message text.
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && "An error has occurred, please try again".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // The failed payment leaves the wallet at its starting 5000.
        assertEquals(5000, balance());
    }
}
