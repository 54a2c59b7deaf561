/*
 * Shows the wallet home screen: a balance with a hide toggle, fund and transfer buttons, and tiles
 * for restaurants, groceries and offers, all wired to WalletClickListener with distinct modes.
 * WalletLoadCallback fetches the wallet (mode 0) from "wallets" and the user (mode 1) from
 * "users", both keyed by the verified phone. A transfer adds a 2% fee unless withCharge is set,
 * then checks the balance. It then either confirms the fee or looks up the recipient before
 * sending. A PIN check uses the cached user when there is one and fetches the user first
 * otherwise.
 */
package com.fenrator.android.wagon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.chat.TransferCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import json.JsonUtils;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

public class WalletHomeFragment extends Fragment {
    public TextView balanceView;
    public ImageButton hideBalanceButton;
    /**
     * Set true when the view is created and on resume, and false on destroy.
     */
    public boolean balanceVisible = true;
    /**
     * The static wallet is shared by every instance and outlives the fragment; onResume refreshes
     * only when one is already set.
     */
    public static Wallet wallet;
    /**
     * Read by verifyPin; while it is null, a PIN check fetches the user first.
     */
    public User user;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.new_home_two, container, false);
        TextView resLabel = rootLayout.findViewById(R.id.resLabel);
        ImageView resIcon = rootLayout.findViewById(R.id.resIcon);
        MaterialCardView specialOffer = rootLayout.findViewById(R.id.marketplaceOfferCon);
        MaterialCardView specialOffer2 = rootLayout.findViewById(R.id.dispatchOffer);
        MaterialCardView specialOffer3 = rootLayout.findViewById(R.id.anyworkOffer);
        MaterialCardView specialOffer31 = rootLayout.findViewById(R.id.pharmacy);
        String rawLocation = PreferenceStore.getString(requireContext(),"App","location");
        Location location = (Location) JsonUtils.fromJson(Location.class, rawLocation);
        LinearLayout paddingLayout = rootLayout.findViewById(R.id.lastCon);

        balanceView = rootLayout.findViewById(R.id.walletBalance);
        // Shows a formatted zero before any wallet data arrives.
        balanceView.setText(NigerianFormats.formatAmount(0));
        hideBalanceButton = rootLayout.findViewById(R.id.hideShowBalance);
        // Modes 0 to 8 of WalletClickListener cover the hide toggle, fund, transfer, restaurants,
        // groceries and the four offer cards.
        hideBalanceButton.setOnClickListener(new WalletClickListener(this ,0));

        Button fundWalletBtn = rootLayout.findViewById(R.id.fundWalletBtn);
        Button transferBtn = rootLayout.findViewById(R.id.transferBtn);
        fundWalletBtn.setOnClickListener(new WalletClickListener(this, 1));
        transferBtn.setOnClickListener(new WalletClickListener(this, 2));

        MaterialCardView resCon = rootLayout.findViewById(R.id.resCon);
        MaterialCardView groceryCon = rootLayout.findViewById(R.id.groceryCon);
        resCon.setOnClickListener(new WalletClickListener(this, 3));
        groceryCon.setOnClickListener(new WalletClickListener(this, 4));

       specialOffer.setOnClickListener(new WalletClickListener(this, 5));
       specialOffer2.setOnClickListener(new WalletClickListener(this, 6));
       specialOffer3.setOnClickListener(new WalletClickListener(this, 7));
       specialOffer31.setOnClickListener(new WalletClickListener(this, 8));


        // The wallet is always requested here, while onResume requests it only when a wallet is
        // already cached.
        refreshWallet();
        balanceVisible = true;

        return rootLayout;
    }

    @Override
    public final void onDestroy() {
        balanceVisible = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        balanceVisible = true;
        // When no wallet is cached yet, the fetch just started by onCreateView is not repeated.
        if (wallet != null) {
            refreshWallet();
        }
        String phone = AppUtils.getVerifiedPhone(requireContext());
        // The user document is fetched on every resume.
        new WalletLoadCallback(this,1).fetchDocument(User.class,"users",phone);
    }

    /**
     * With withCharge true, the amount is sent as is; when false, a 2% fee rounded to the nearest
     * unit is added. For example, 1000 gives a charge of 20 and a total of 1020, which is the
     * figure compared with the balance.
     */
    public final void transferFunds(int amount, String toId, String recipient, String narration, boolean withCharge) {
        int charge = 0;
        if (!withCharge) {
            charge = Math.round(amount * .02f);
            amount += charge;
        }
        // A null wallet matches none of the branches, so nothing happens at all.
        if (wallet != null && wallet.getBalance() < amount) {
            if (!withCharge) {
                new AlertDialog.Builder(requireContext())
                        .setMessage("You have insufficient balance in your wallet. Note: You will be charged a processing fee of "+NigerianFormats.formatAmount(charge))
                        .setTitle("Attention!!!")
                        .setPositiveButton("OK", new DismissDialogListener(25)).show();
            } else {
                new AlertDialog.Builder(requireContext())
                        .setMessage("You have insufficient balance in your wallet.")
                        .setTitle("Attention!!!")
                        .setPositiveButton("OK", new DismissDialogListener(26)).show();
            }
        } else if (wallet != null && withCharge) {
            String fromId = AppUtils.getVerifiedPhone(requireContext());
            // A transfer to the sender's own phone is refused before the progress indicator is
            // shown.
            if (toId.equalsIgnoreCase(fromId)) {
                Toast.makeText(requireContext(), "You cannot transfer to your wallet from your wallet", Toast.LENGTH_SHORT).show();
                return;
            }
            setProgressVisible(true);
            int finalAmount = amount;
            // TransferCallback mode 2 looks up the recipient's user document by toId and carries
            // the amount.
            new TransferCallback(this, finalAmount, toId, 2).fetchDocument(User.class, "users", toId);
        } else if (wallet != null) {
            // Without withCharge, the fee is shown first, and TransferConfirmListener mode 0
            // receives the total including the fee.
            new AlertDialog.Builder(requireContext())
                    .setMessage("You will be charged a processing fee of "+NigerianFormats.formatAmount(charge))
                    .setTitle("Attention!!!")
                    .setPositiveButton("OK", new TransferConfirmListener(this,amount,toId,recipient,narration, 0))
                    .setNegativeButton("CANCEL",new DismissDialogListener(27)).show();
        }
    }

    /**
     * With a cached user, a stored PIN opens the PIN dialog, and a user without a PIN goes
     * straight to onSubmit with no PIN. Without a user, MultiModeCallback mode 16 fetches the user
     * by phone and is given the listener.
     */
    public final void verifyPin(WalletOptionListener listener) {
        if (user != null) {
            if (AppUtils.isNonEmpty(user.getPin())) {
                showPinDialog(user.getPin(), listener);
            } else {
                listener.onSubmit("");
            }
        } else {
            String phone = AppUtils.getVerifiedPhone(requireContext());
            setProgressVisible(true);
            new MultiModeCallback(16,this, listener).fetchDocument(User.class,"users",phone);
        }
    }

    public final void refreshWallet() {
        String phone = AppUtils.getVerifiedPhone(requireContext());
       new WalletLoadCallback(this,0).fetchDocument(Wallet.class, "wallets", phone);
    }

    public final void showPinDialog(String pin, SubmitCallback callback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        View rootView = LayoutInflater.from(requireContext())
                .inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout textInputLayout = rootView.findViewById(R.id.amount);
        // setPinInput prepares the field for PIN entry.
        AppUtils.setPinInput(textInputLayout);
        dialogBuilder.setView(rootView);
        dialogBuilder.setTitle("Your PIN");
        dialogBuilder.setPositiveButton("CONTINUE", new DismissDialogListener(21));
        dialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(22));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Attached after show(). The typed PIN, the expected pin and the callback go to
        // DialogClickListener2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(this,textInputLayout,pin,callback,dialog,6));
    }

    /**
     * The cast requires the fragment's context to be GeneralHome.
     */
    public final void setProgressVisible(boolean visible) {
        ((GeneralHome)requireContext()).setLoading(visible);
    }

    public static void showAlert(WalletHomeFragment wallet, String title, String msg){
        // A non-empty title gives a titled alert closed by DismissDialogListener 29; otherwise a
        // message-only alert uses DialogDismissListener 0.
        if (AppUtils.isNonEmpty(title)){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(wallet.requireContext());
            alertBuilder.setMessage(msg);
            alertBuilder.setTitle(title);
            alertBuilder.setPositiveButton("OK",new DismissDialogListener(29));
           alertBuilder.show();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(wallet.requireContext()).setMessage(msg).setPositiveButton("OK", new DialogDismissListener(0));
            b.show();
        }
    }
}
