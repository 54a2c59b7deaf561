/*
 * Shows the home list of service offers with a wallet banner on top, and routes taps on its
 * entries to the matching screens, dialogs and wallet actions. onCreateView builds a RecyclerView
 * whose adapter maps view type 1 to offer cards and type 2 to the wallet banner, fills it from a
 * fixed list, then starts loading areas and the wallet. The static currentWallet and the
 * currentUser field are read by the holders, click handlers, payment and PIN flows, and each of
 * those reads checks for null first. Money actions and revealing a hidden balance go through
 * ensurePin before their callback runs. Long work is signalled through the host activity's
 * progress bar, which the click handlers check before acting.
 */
package com.fenrator.android.wagon.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.AnythingForm;
import com.fenrator.android.wagon.activities.DispatchForm;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.GroceryEssentials;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.SuccessCallbackDispatcher;
import com.fenrator.android.wagon.business.activity.DialogClickListener;
import com.fenrator.android.wagon.chat.TransferCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.WagonOffer;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ItemWrapper;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import prefs.PreferenceStore;
import androidx.core.content.ContextCompat;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import json.JsonUtils;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import java.util.ArrayList;

/**
 * Receives both adapter callbacks: onItemSelected for taps on a whole entry, and onItemClick for
 * taps on the child views registered with setClickListener (deposit, withdraw, hide/show balance).
 */
public class Offers extends Fragment implements ItemSelectionCallback, ItemClickCallback {
    /**
     * Fixed WagonOffer entries in display order, rebuilt on each onCreateView; it is raw-typed, so
     * it is cast to ArrayList<ListItem> when copied into the adapter.
     */
    public final ArrayList offers = new ArrayList<>();
    public ItemAdapter adapter;
    public User currentUser;
    /**
     * Static so the static WalletHolder can read it without a fragment reference; it is shared by
     * every Offers instance, and onResume reloads the wallet only when this is already non-null.
     */
    public static Wallet currentWallet;
    public FusedLocationProviderClient locationClient;
    /**
     * Cached Area entries; loadAreas shows a picker from them when non-empty and fetches them
     * otherwise.
     */
    public ArrayList areas = new ArrayList<>();
    public RecyclerView listView;
    /**
     * Set true in onCreateView and onResume, false in onPause.
     */
    public boolean resumed = true;


    @Keep
    public static class WalletHolder extends Holders.BaseDataViewHolder<WagonOffer> {
        private final TextView walletBalance;

        private final ImageButton hideShowWallet;

        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            walletBalance = itemView.findViewById(R.id.walletBalance);
            hideShowWallet = itemView.findViewById(R.id.hideShowBalance);
        }

        @Override
        public void onBind(WagonOffer data) {
            // With no wallet yet the balance shows as a formatted zero and the eye icon keeps its
            // layout default.
            if (currentWallet != null) {
                walletBalance.setText(NigerianFormats.formatAmount(currentWallet.getBalance()));
            } else {
                walletBalance.setText(NigerianFormats.formatAmount(0));
            }
            if (currentWallet != null) {
                if (currentWallet.isHideBalance()) {
                    // Masking runs after the amount was set and overwrites it; the icon then
                    // switches to the reveal image.
                    walletBalance.setText("********");
                    hideShowWallet.setImageResource(R.drawable.visibility);
                } else {
                    hideShowWallet.setImageResource(R.drawable.visibility_off);
                }
            }
        }

    }


    @Keep
    public static class OfferHolder extends Holders.BaseDataViewHolder<WagonOffer> {
        private final ImageView banner;
        private final ConstraintLayout backgroundColor;
        private final TextView title;
        private final TextView detail;

        public OfferHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.offerBanner);
            backgroundColor = itemView.findViewById(R.id.offerBannerColor);
            title = itemView.findViewById(R.id.offerTitle);
            detail = itemView.findViewById(R.id.offerDetail);
        }

        @Override
        public void onBind(WagonOffer data) {
            title.setText(data.getTitle());
            detail.setText(data.getDetail());
            if (data.getTitle().equalsIgnoreCase("Food")) {
                backgroundColor.setBackgroundColor(App.appContext.getResources().getColor(R.color.orange));
                AppUtils.loadImageResource(banner.getContext(), R.drawable.salad, banner);
            } else if (data.getTitle().equalsIgnoreCase("Grocery")) {
                backgroundColor.setBackgroundColor(App.appContext.getResources().getColor(R.color.green));
                AppUtils.loadImageResource(banner.getContext(), R.drawable.shopping_bag, banner);
            } else if (data.getTitle().equalsIgnoreCase("Dispatch")) {
                backgroundColor.setBackgroundColor(App.appContext.getResources().getColor(R.color.blue));
                AppUtils.loadImageResource(banner.getContext(), R.drawable.delivery, banner);
            } else if (data.getTitle().equalsIgnoreCase("Anything else?")) {
                backgroundColor.setBackgroundColor(App.appContext.getResources().getColor(R.color.redColor));
                AppUtils.loadImageResource(banner.getContext(), R.drawable.cleaning_service, banner);
            } else if (data.getTitle().equalsIgnoreCase("Marketplace")) {
                backgroundColor.setBackgroundColor(App.appContext.getResources().getColor(R.color.message_sent));
                AppUtils.loadImageResource(banner.getContext(), R.drawable.marketplace, banner);
            }
        }
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_view, container, false);
        // The location client is created here and used by requestLocation, so requestLocation
        // needs the view to have been created first.
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        listView = rootView.findViewById(R.id.list_view);
        listView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        // Turning off change animations keeps item-change updates, such as replacing the wallet
        // banner, from cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // View type 1: offer cards, view type 2: wallet banner
        ViewTypeRegistry registry = ViewTypeRegistry.of(
                        (byte) 1,
                        OfferHolder.class,
                        R.layout.item_offer
                );

        // The adapter is built from the type-1 registry plus the wallet banner as view type 2.
        adapter = ItemAdapter.registerAndCreate(
                        registry,
                        (byte) 2,
                        WalletHolder.class,
                        R.layout.wallet_banner);

        // Whole-item taps go to onItemSelected; the three ids below route taps on those child
        // views to onItemClick.
        adapter.listener = this;
        adapter.setClickListener(R.id.deposit, this);
        adapter.setClickListener(R.id.withdraw, this);
        adapter.setClickListener(R.id.hideShowBalance, this);
        listView.setAdapter(adapter);
        // With an empty areas list this fetches them without the loading indicator; if areas are
        // already cached, loadAreas shows the picker instead.
        loadAreas(false);

        // offers lives on the fragment, so clearing it first keeps a recreated view from
        // duplicating the entries.
        offers.clear();
        // The wallet entry goes first with view type 2, so the banner sits at the top; the rest
        // are type 1 cards.
        offers.add(new WagonOffer("Wallet", "Wallet banner", 2, "121"));
        offers.add(new WagonOffer("Food", "Order food from your favorite restaurants", 1, "123"));
        offers.add(new WagonOffer("Marketplace", "Buy and sell your items from textbooks to your old fashion wears.", 1, "124"));
        offers.add(new WagonOffer("Dispatch", "Send or receive packages, documents etc.", 1, "125"));
        offers.add(new WagonOffer("Anything else?", "Carpenter, Messenger, Plumber etc.", 1, "126"));
        // Only items whose view type has a registered holder are shown
        for (ListItem item : (ArrayList<ListItem>) offers) {
            if (adapter.registry.viewTypes.get(item.getViewType()) != null) {
                adapter.items.add(new ItemWrapper(item));
            }
        }
        // One full refresh after the batch of adds.
        adapter.notifyDataSetChanged();
        // Fetches the wallet for the verified phone; the banner shows zero until currentWallet is
        // set.
        loadWallet();
        resumed = true;
        return rootView;
    }


    @Override
    public final void onItemSelected(ListItem data) {
        // Dispatches on the title string, case-insensitively, so titles must match those created
        // in onCreateView and styled in OfferHolder.
        WagonOffer offer = (WagonOffer) data;
        if (offer.getTitle().equalsIgnoreCase("Food")) {
            // Food proceeds only when the host progress bar is GONE; both VISIBLE and INVISIBLE
            // fall to the "Please wait" toast.
            if (((BaseActivity) requireContext()).progressBar.getVisibility() == View.GONE) {
                // With no saved area, the area picker comes first, and the list is fetched with
                // the loading indicator when it is not cached, since next is true.
                if (!AppUtils.isNonEmpty(PreferenceStore.getString(requireContext(), "app", "currentUserArea"))) {
                    loadAreas(true);
                } else {
                    startActivity(new Intent(requireContext(), Home.class));
                }
            } else {
                Toast.makeText(getContext(), "Please wait", Toast.LENGTH_SHORT).show();
            }
        } else if (offer.getTitle().equalsIgnoreCase("Grocery")) {
            startActivity(new Intent(requireContext(), GroceryEssentials.class));
        } else if (offer.getTitle().equalsIgnoreCase("Dispatch")) {
            startActivity(new Intent(requireContext(), DispatchForm.class));
        } else if (offer.getTitle().equalsIgnoreCase("Anything else?")) {
            startActivity(new Intent(requireContext(), AnythingForm.class));
        } else if (offer.getTitle().equalsIgnoreCase("Marketplace")) {
            // A saved location, stored as JSON, skips the scope dialog, and its fields travel to
            // Marketplace as intent extras.
            String locationString = PreferenceStore.getString(requireContext(), "App", "location");
            if (AppUtils.isNonEmpty(locationString)) {
                Location location = (Location) JsonUtils.fromJson(Location.class, locationString);
                startActivity(
                        new Intent(requireContext(), Marketplace.class)
                                .putExtra("fromSchool", location.isSchool())
                                .putExtra("name", location.getName())
                                .putExtra("state", location.getState())
                                .putExtra("longitude", location.getLongitude())
                                .putExtra("street", location.getStreet())
                                .putExtra("locality", location.getLocality())
                                .putExtra("lga", location.getLga())
                                .putExtra("city", location.getCity())
                                .putExtra("country", location.getCountry())
                                .putExtra("latitude", location.getLatitude())
                );
            } else if (AppUtils.isNetworkAvailable(requireActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.custom_three_list_dialog, null, false);
                TextView title = view.findViewById(R.id.title);
                Button button1 = view.findViewById(R.id.button1);
                Button button2 = view.findViewById(R.id.button2);
                Button button3 = view.findViewById(R.id.button3);
                Button button4 = view.findViewById(R.id.button4);
                title.setText("See items from sellers in ");
                button1.setText("Nigeria");
                button2.setText("Schools");
                button3.setText("States");
                button4.setText("Cities");
                builder.setView(view);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Each button passes its index, 0 for Nigeria through 3 for Cities, to the same
                // listener type along with the dialog it belongs to.
                button1.setOnClickListener(new OffersClickListener(this, dialog, 0));
                button2.setOnClickListener(new OffersClickListener(this, dialog, 1));
                button3.setOnClickListener(new OffersClickListener(this, dialog, 2));
                button4.setOnClickListener(new OffersClickListener(this, dialog, 3));
            } else {
                // Reached only when there is no saved location and no network.
                Toast.makeText(requireContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                        requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLoading(true);
            locationClient.getLastLocation()
                    .addOnSuccessListener(new SuccessCallbackDispatcher(this, 2));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled and only grantResults[0] decides; an empty array, as
        // Android delivers when the request is interrupted, falls to the toast.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                Toast.makeText(requireContext(), "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onItemClick(View view, ListItem data) {
        WagonOffer offer = (WagonOffer) data;
        if (((BaseActivity) requireContext()).progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(requireContext(), "Please wait...", Toast.LENGTH_SHORT).show();
        } else {
            if (view.getId() == R.id.deposit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View view1 = LayoutInflater.from(requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
                TextInputLayout amountEt = view1.findViewById(R.id.amount);
                builder.setView(view1);
                builder.setTitle("Enter amount");
                builder.setPositiveButton("CONTINUE", new DismissDialogListener(3));
                builder.setNegativeButton("CANCEL", new DismissDialogListener(4));
                AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button's listener is replaced after show(), the point where
                // getButton returns it. This way CONTINUE no longer dismisses on its own, and
                // DialogClickListener gets the amount field and the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, amountEt, dialog, 1));
            } else if (view.getId() == R.id.withdraw) {
                // Withdrawal waits for PIN confirmation, then OffersActionListener mode 0 takes
                // over.
                ensurePin(new OffersActionListener(this, 0));
            } else if (view.getId() == R.id.hideShowBalance) {
                if (((BaseActivity) requireContext()).progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(requireContext(), "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    if (currentWallet != null) {
                        if (currentWallet.isHideBalance()) {
                            // Showing a hidden balance requires the PIN
                            ensurePin(new OffersActionListener(this, 1));
                        } else {
                            // In this branch the balance is visible, so this sets it hidden. The
                            // banner entry is then replaced with an item built exactly as in
                            // onCreateView, so WalletHolder rebinds, and the flag is written to
                            // the wallets document keyed by the verified phone.
                            currentWallet.setHideBalance(!currentWallet.isHideBalance());
                            ListItem walletOffer = new WagonOffer("Wallet", "Wallet banner", 2, "121");
                            adapter.replaceItemById(walletOffer.getViewId(), walletOffer);
                            FirestoreDataHandler.setBooleanField("wallets", AppUtils.getVerifiedPhone(requireContext()), "hideBalance", currentWallet.isHideBalance());
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // The first wallet load comes from onCreateView; later resumes refresh it once it exists.
        // The user document is refetched on every resume into OffersRequestCallback mode 0.
        if (currentWallet != null) {
            loadWallet();
        }
        String phone = AppUtils.getVerifiedPhone(requireContext());
        new OffersRequestCallback(
                this,
                0
        ).fetchDocument(User.class, "users", phone);

    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Names are copied in list order, so the index the picker reports lines up with areas.get(i);
     * OffersDialogListener receives the names array. The fetch path shows loading only when next
     * is true and passes next through to OffersListCallback.
     */
    public final void loadAreas(boolean next) {
        if (!areas.isEmpty()) {
            String[] areaNames = new String[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                areaNames[i] = ((Area) areas.get(i)).getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle("Delivering to");
            builder.setItems(areaNames, new OffersDialogListener(this, areaNames, 0));
            builder.show();
        } else {
            if (next) {
                showLoading(true);
            }
            new OffersListCallback(
                    this,
                    next,
                    0
            ).fetchNestedCollection(Area.class, "app", "info", "Benin", "area", "areas", null, null, "priority", 0, null);
        }
    }

    /**
     * A cached user with a non-empty PIN gets the prompt. A user without a PIN has the callback
     * run at once with an empty string, so callers must treat "" as no PIN. With no cached user it
     * shows loading and fetches the user, handing the callback to MultiModeCallback mode 15.
     */
    public final void ensurePin(SubmitCallback submitCallback) {
        if (currentUser != null) {
            if (AppUtils.isNonEmpty(currentUser.getPin())) {
                promptPin(currentUser.getPin(), submitCallback);
            } else {
                submitCallback.onSubmit("");
            }
        } else {
            String phone = AppUtils.getVerifiedPhone(requireContext());
            showLoading(true);
            new MultiModeCallback(
                    15,
                    this,
                    submitCallback
            ).fetchDocument(User.class, "users", phone);
        }
    }

    public final void loadWallet() {
        String phone = AppUtils.getVerifiedPhone(requireContext());
        new OffersRequestCallback(this, 1).fetchDocument(Wallet.class, "wallets", phone);
    }

    /**
     * Nothing happens when currentWallet is null. The fee is added before the balance check, so
     * the wallet must cover the amount plus the fee.
     */
    public final void processPayment(int amount, String phone, String userName, String userProfilePicture, boolean walletTransfer) {
        int commission = 0;
        // Withdrawals carry a 2% processing fee; wallet transfers are free
        if (!walletTransfer) {
            // Example: 5000 gives round(100.0) = 100, so 5100 is required; 1234 gives round(24.68)
            // = 25, so 1259; 10 gives round(0.2) = 0, so no fee.
            commission = Math.round(amount * 0.02F);
            amount += commission;
        }
        if (currentWallet != null) {
            if (currentWallet.getBalance() < amount) {
                if (!walletTransfer) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage("You have insufficient balance in your wallet. Note: You will be charged a processing fee of " + NigerianFormats.formatAmount(commission));
                    builder.setTitle("Attention!!!");
                    builder.setPositiveButton("OK", new DismissDialogListener(12));
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage("You have insufficient balance in your wallet.");
                    builder.setTitle("Attention!!!");
                    builder.setPositiveButton("OK", new DismissDialogListener(13));
                    builder.show();
                }
            } else {
                if (walletTransfer) {
                    // A transfer is refused when the recipient equals the verified phone, compared
                    // case-insensitively. Otherwise the recipient is looked up in users and
                    // TransferCallback receives the amount and phone.
                    if (phone.equalsIgnoreCase(AppUtils.getVerifiedPhone(requireContext()))) {
                        Toast.makeText(requireContext(), "You cannot transfer to your wallet from your wallet", Toast.LENGTH_SHORT).show();
                    } else {
                        showLoading(true);
                        new TransferCallback(this, amount, phone, 1).fetchDocument(User.class, "users", phone);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setMessage("You will be charged a processing fee of " + NigerianFormats.formatAmount(commission));
                    builder.setTitle("Attention!!!");
                    // A withdrawal continues only if the user accepts the fee dialog;
                    // TransferDialogListener receives the fee-inclusive amount.
                    builder.setPositiveButton("OK", new TransferDialogListener(this, amount, phone, userName, userProfilePicture, 0));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(14));
                    builder.show();
                }
            }
        }
    }

    /**
     * An empty or missing title, as judged by isNonEmpty, gives a dialog without a title; each
     * branch uses its own DismissDialogListener code.
     */
    public final void showMessage(String title, String message) {
        if (AppUtils.isNonEmpty(title)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissDialogListener(5));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissDialogListener(6));
            builder.show();
        }
    }

    /**
     * Reuses the amount dialog layout, switched to PIN entry by setPinInput. As with deposit, the
     * CONTINUE listener is swapped after show(), so DialogClickListener2 gets the entry field, the
     * stored PIN, the callback and the dialog.
     */
    public final void promptPin(String originalPin, SubmitCallback submitCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout amountEt = view.findViewById(R.id.amount);
        AppUtils.setPinInput(amountEt);
        builder.setView(view);
        builder.setTitle("Your PIN");
        builder.setPositiveButton("CONTINUE", new DismissDialogListener(7));
        builder.setNegativeButton("CANCEL", new DismissDialogListener(8));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(
                this,
                amountEt,
                originalPin,
                submitCallback,
                dialog,
                5
        ));
    }

    /**
     * Precondition: the fragment is attached to a BaseActivity host; requireContext throws
     * IllegalStateException when detached, and the cast fails for any other host.
     */
    public final void showLoading(boolean show) {
        ((BaseActivity) requireContext()).showProgress(show);
    }
}
