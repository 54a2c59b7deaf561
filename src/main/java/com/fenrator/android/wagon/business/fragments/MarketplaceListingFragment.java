/*
 * Shows the signed-in user's marketplace listings in a list, with an overflow menu and a promote
 * action on each row and a footer that reflects the user's marketplace subscription. onCreateView
 * builds the views and adapter, turns loading on and starts two document fetches through
 * MarketplaceLoadCallback: mode 2 for "app/info" and mode 3 for users/{userId}. Those callbacks,
 * like the click, menu and dialog helpers, get this fragment and work through its public fields
 * and methods. The static promoteDailyPrice, today and userId are shared with the static
 * ItemHolder and with the helper callbacks.
 */
package com.fenrator.android.wagon.business.fragments;

import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.fragment.MenuActionHandler;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;
import handlers.TaggedHandler;
import json.JsonUtils;
import views.LayoutUtils;
import listings.ListingLoader;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import java.util.ArrayList;
import java.util.List;

public class MarketplaceListingFragment extends Fragment implements ItemSelectionCallback, ItemClickCallback {
    /**
     * Static so the static ItemHolder can read it in onBind; it holds 0 until assigned, so promote
     * labels show a zero amount until then.
     */
    public static int promoteDailyPrice;
    /**
     * Computed once at class load, so isExpired compares every listing against this fixed moment,
     * not against the current time.
     */
    public static final String today = DateTimes.nowDateTime();
    /**
     * Resolved at class load from App.appContext and again by each onCreateView, so loadWallet and
     * the listings requests use the phone of the user now signed in.
     */
    public static String userId = AppUtils.getVerifiedPhone(App.appContext);
    public ItemAdapter adapter;
    /**
     * Only released in onDestroy, which removes its "myListings" listener and clears the field.
     */
    public MarketplaceLoadCallback dataLoader;
    public RecyclerView listView;
    public LinearLayout newListingTab;
    public ProgressBar progressBar;
    public LinearLayout noInternetContainer;
    public TextView errorText;
    public Button footerButton;
    public TextView footerText;

    /**
     * Emptied by each onCreateView so a recreated view starts with no rows.
     */
    public final ArrayList listings = new ArrayList();

    /**
     * Set true in onDestroy and false again in onResume.
     */
    public boolean viewDestroyed;

    /**
     * Set true only by updateSubscriptionUi when the expiry is still ahead; no shown code sets it
     * back to false.
     */
    public boolean subscriptionActive;


    /**
     * The expiresAt timestamp is formatted first, and the listing counts as expired whenever
     * isBefore2(today, date) returns false.
     */
    public static boolean isExpired(MarketplaceItem item) {
        String date = AppUtils.formatTimestamp(item.getExpiresAt());
        return !DateTimes.isBefore2(today, date);
    }

    @Override
    public void onItemSelected(ListItem item) {
        // Every listing field that ProductDetail needs goes in as an extra, and "justProduct" is
        // always true.
        MarketplaceItem listItem = (MarketplaceItem) item;
        Intent intent = new Intent(requireContext(), ProductDetail.class).putExtra("justProduct", true).putExtra("sellerId", listItem.getSellerId()).putExtra("price", listItem.getPrice()).putExtra("maximumPrice", listItem.getMaximumPrice()).putExtra("minimumPrice", listItem.getMinimumPrice()).putExtra("seller", listItem.getSeller()).putExtra("title", listItem.getTitle()).putExtra("condition", listItem.getCondition()).putExtra("minWalBal", listItem.getMinBuyerWalletBal()).putExtra("description", listItem.getDescription());
        List<Photo> photos = listItem.getPhotos();
        Gson gson = AppUtils.gson;
        // The photo list is passed as a JSON string under "photos", because the intent only
        // carries it as text.
        String uri = JsonUtils.toJson(photos);
        startActivity(intent.putExtra("photos", uri).putExtra("itemId", listItem.getItemId()));
    }

    @Override
    public void onItemClick(View v, final ListItem item) {
        final MarketplaceItem listing = (MarketplaceItem) item;
        int vid = v.getId();
        // Menu entries depend on expiry and status: expired gives Edit, Publish, Delete; "Sold"
        // gives Edit, Publish, Delete; "Unpublished" gives Edit, Publish, Mark as sold, Delete; a
        // null status gives Edit, Unpublish, Delete, since the null check also blocks "Mark as
        // sold".
        if (vid == R.id.more) {
            androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(requireContext(), v);
            menu.setForceShowIcon(true);

            if (isExpired(listing)) {
                menu.getMenu().add("Edit");
                menu.getMenu().add("Publish");
                menu.getMenu().add("Delete");
            } else {
                menu.getMenu().add("Edit");
                if (listing.getStatus() != null && listing.getStatus().equalsIgnoreCase("Unpublished")) {
                    menu.getMenu().add("Publish");
                } else if (listing.getStatus() != null && listing.getStatus().equalsIgnoreCase("Sold")) {
                    menu.getMenu().add("Publish");
                } else {
                    menu.getMenu().add("Unpublish");
                }
                if (listing.getStatus() != null && !listing.getStatus().equalsIgnoreCase("Sold")) {
                    menu.getMenu().add("Mark as sold");
                }
                menu.getMenu().add("Delete");
            }
            // The menu, the listing and this fragment go to TaggedHandler under tag 16, which gets
            // the selected entry.
            menu.setOnMenuItemClickListener(new TaggedHandler(this, menu, listing, 16));
            menu.show();
        } else if (vid == R.id.promote) {
            // The dialog opens with "1" day filled in, and ListingPriceInputCallback mode 0 gets
            // the entered value together with the listing.
            AppUtils.showPrefilledAmountDialog(requireActivity(), "Number of Days", "1", new ListingPriceInputCallback(this, listing, 0));

        }
    }

    /**
     * Reads the user JSON cached under preferences "App"/"user"; an empty or missing value gives
     * false without parsing.
     */
    public boolean isAccountVerified() {
        boolean verified = false;
        String json = PreferenceStore.getString(requireActivity(), "App", "user");
        if (AppUtils.isNonEmpty(json)) {
            User user = (User) JsonUtils.fromJson(User.class, json);
            verified = user.isAccountVerified();
        }
        return verified;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_listings, container, false);
        LinearLayout footer = v.findViewById(R.id.footer);
        footerButton = v.findViewById(R.id.footerBtn);
        footerText = v.findViewById(R.id.footerText);
        // The footer is made visible on every view creation, and updateSubscriptionUi then decides
        // its content.
        footer.setVisibility(View.VISIBLE);


        progressBar = v.findViewById(R.id.progress);
        this.listings.clear();


        listView = v.findViewById(R.id.list_view);
        newListingTab = v.findViewById(R.id.new_listing_tab);
        noInternetContainer = v.findViewById(R.id.no_internet_con);
        errorText = v.findViewById(R.id.errorMsg);
        Button retry = v.findViewById(R.id.retry);
        Button jumpTo = v.findViewById(R.id.action);
        listView.setHasFixedSize(false);
        Context ctx = requireContext();
        LinearLayoutManager listMgr = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        listMgr.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout together with stackFromEnd puts the last adapter position first on
        // screen.
        listMgr.setReverseLayout(true);
        listMgr.setStackFromEnd(true);
        listView.setLayoutManager(listMgr);

        RecyclerView.ItemAnimator itemAnim = listView.getItemAnimator();
        // Turning off change animations stops a replaced row from cross-fading when the adapter
        // swaps it.
        if (itemAnim instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)itemAnim).setSupportsChangeAnimations(false);

        // View type 1 maps to ItemHolder with the item_my_listing layout; the adapter builds the
        // holders from this registry.
        ViewTypeRegistry dsl = ViewTypeRegistry.of((byte)1, ItemHolder.class, R.layout.item_my_listing);
        ItemAdapter adapter = new ItemAdapter(dsl);
        this.adapter = adapter;
        // Whole-row selection reaches onItemSelected, and taps on the more and promote views reach
        // onItemClick.
        adapter.listener = this;
        adapter.setClickListener(R.id.more, this);
        adapter.setClickListener(R.id.promote, this);
        listView.setAdapter(adapter);
        // Loading is turned on before the "app/info" fetch, so progressBar must be found before
        // this point.
        setLoading(true);
        new MarketplaceLoadCallback(this, 2).fetchDocument(
            AppInfo.class, "app", "info");

        // MarketplaceClickListener modes: 0 retries loading, 1 is the action button, 2 (below) is
        // the footer button.
        retry.setOnClickListener(new MarketplaceClickListener(this, 0));

        jumpTo.setOnClickListener(new MarketplaceClickListener(this, 1));


        // Must come before the users fetch below so that fetch and later wallet and listing
        // requests use the current phone.
        userId = AppUtils.getVerifiedPhone(ctx);

        new MarketplaceLoadCallback(this, 3).fetchDocument(
            User.class, "users", userId);

        // Uses the cached preferences user, not the users document fetched just above, and needs
        // footerButton and footerText already found.
        updateSubscriptionUi();
        footerButton.setOnClickListener(new MarketplaceClickListener(this, 2));
        return v;
    }

    @Override
    public void onDestroy() {
        // The flag is raised before the listener is removed, so work that checks it after this
        // point can see that the fragment is gone.
        viewDestroyed = true;
        if (dataLoader != null) {
            dataLoader.removeListener("myListings");
            dataLoader = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        viewDestroyed = false;

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The menu provider is tied to the view lifecycle and is active only while RESUMED, so it
        // is removed along with the view.
        requireActivity().addMenuProvider(new MenuActionHandler(this, 1), this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Shows loading and fetches wallets/{userId} as a Wallet; WalletFeeCallback mode 2 holds the
     * caller's SubmitCallback for when the result arrives.
     */
    public void loadWallet(final SubmitCallback callback) {
        setLoading(true);
        new WalletFeeCallback(this, callback, 2).
            fetchDocument(Wallet.class, "wallets", userId);
    }

    /**
     * Only toggles the progress bar, so it fails with a null progressBar if called before
     * onCreateView.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);

        }
    }

    // Callers name the same toggle showProgress.
    public void showProgress(boolean loading) {
        setLoading(loading);
    }

    /**
     * Shows loading, then sends the item through ListingLoader.updateListing;
     * MarketplaceResponseCallback mode 0 gets the response.
     */
    public void promoteItem(MarketplaceItem item) {
        setLoading(true);
        FragmentActivity ctx = requireActivity();
        requireContext();
        ListingLoader.updateListing(ctx, item,
            new MarketplaceResponseCallback(this, 0));
    }

    /**
     * Leaves the footer as it is when no user is cached or the expiry date is null. For example,
     * an expiry that falls tomorrow marks the subscription active, hides the button and shows the
     * "tomorrow" message.
     */
    public void updateSubscriptionUi() {
        Context ctx = requireActivity();
        String json = PreferenceStore.getString(ctx, "App", "user");
        if (!AppUtils.isNonEmpty(json)) {
            return;
        }
        User user = (User) JsonUtils.fromJson(User.class, json);
        if (user.getMarketplaceSubExpiryDate() == null) {
            return;
        }
        // An expiry date that is present but empty counts as expired
        boolean expired = true;
        if (AppUtils.isNonEmpty(user.getMarketplaceSubExpiryDate())) {
            String expiry = user.getMarketplaceSubExpiryDate();
            String now = DateTimes.nowDateTime();
            expired = !DateTimes.isBefore2(now, expiry);
        }
        if (expired) {
            footerButton.setText("Renew subscription");
            return;
        }
        subscriptionActive = true;
        footerButton.setVisibility(View.GONE);
        String msg;
        String expiryDate = user.getMarketplaceSubExpiryDate();
        // Any later date is formatted relative to today, using the 24-hour or 12-hour style from
        // the device setting.
        if (DateTimes.isTomorrow(expiryDate)) {
            msg = "Your subscription will expire tomorrow";
        } else {
            boolean is24h = DateFormat.is24HourFormat(requireContext());
            String str = DateTimes.formatRelativeDay(expiryDate, is24h);
            msg = "Your subscription will expire on " + str;
        }
        footerText.setText(msg);
    }

    /**
     * An empty title gives an untitled dialog; each branch has only an OK button, with
     * DismissClickListener tag 4 or 5.
     */
    public void showDialog(String title, String message) {
        Context ctx;
        if (AppUtils.isNonEmpty(title)) {
            ctx = requireContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissClickListener(4));
            builder.show();
        } else {
            ctx = requireContext();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
            builder2.setMessage(message);
            builder2.setPositiveButton("OK", new DismissClickListener(5));
            builder2.show();
        }
    }

    public void showVerifyDialog() {
        Context ctx = requireContext();
        AlertDialog.Builder builder3 = new AlertDialog.Builder(ctx);
        builder3.setMessage("You need to verify your account before you can list on the Buy & Sell marketplace");
        builder3.setTitle("Attention!!!");
        builder3.setPositiveButton("VERIFY NOW", new MarketplaceActionClickListener(this, 1));
        builder3.setNegativeButton("CANCEL", new DismissClickListener(2));
        // Not cancelable, so the dialog closes only through VERIFY NOW
        // (MarketplaceActionClickListener mode 1) or CANCEL.
        builder3.setCancelable(false);
        builder3.show();
    }

    /**
     * Binds one MarketplaceItem into a row; recycled holders must have every view reset in onBind.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {

        private final Button promoteBtn;

        private final TextView title;
        private final ImageView avatar;
        private final TextView price;
        private final TextView itemId;
        private final TextView noOfViews;
        private final TextView firstStatus;
        private final TextView secondStatus;
        private final TextView errorMsg;
        private final ImageButton errorIcon;
        private final View divider;

        public ItemHolder(View view) {

            super(view);
            avatar = view.findViewById(R.id.avatar);
            price = view.findViewById(R.id.price);
            itemId = view.findViewById(R.id.itemId);
            title = view.findViewById(R.id.title);
            noOfViews = view.findViewById(R.id.noOfViews);
            firstStatus = view.findViewById(R.id.firstStatus);
            secondStatus = view.findViewById(R.id.secondStatus);
            errorMsg = view.findViewById(R.id.errorMsg);
            errorIcon = view.findViewById(R.id.errorIcon);
            divider = view.findViewById(R.id.divider);
            promoteBtn = view.findViewById(R.id.promote);
        }

        @Override
        public void onBind(MarketplaceItem listing) {
            // The promote button and divider are shown on every bind, because a recycled row could
            // carry a different state.
            LayoutUtils.show(promoteBtn, divider);
            String content = "Promote this item " + NigerianFormats.formatAmount(promoteDailyPrice) + "/day";
            promoteBtn.setText(content);
            if (listing.getPhotos() != null && !listing.getPhotos().isEmpty()) {
                int size = listing.getPhotos().size();
                // The last photo in the list is the thumbnail; with three photos, index 2 is
                // loaded.
                Photo photo = (Photo) listing.getPhotos().get(size - 1);
                String head = photo.getUrl();

                AppUtils.loadImageFromUrl(App.appContext, head, avatar);

            } else {
                // Clearing Glide first cancels any load still pending for a recycled row, so it
                // cannot overwrite the placeholder.
                Glide.with(App.appContext).clear(avatar);
                avatar.setImageResource(R.drawable.image_placeholder);
            }
            String formattedPrice;
            // A fixed price wins; if there is none, a positive minimum gives a range. For example,
            // price 0, min 5000 and max 8000 show both amounts joined by " - ". If neither is set,
            // a zero amount is shown.
            if (listing.getPrice() > 0) {
                int price = listing.getPrice();

                formattedPrice = NigerianFormats.formatAmount(price);
            } else if (listing.getMinimumPrice() > 0) {
                String min = NigerianFormats.formatAmount(listing.getMinimumPrice());
                String max = NigerianFormats.formatAmount(listing.getMaximumPrice());
                formattedPrice = min + " - " + max;
            } else {
                formattedPrice = NigerianFormats.formatAmount(0);
            }
            price.setText(formattedPrice);
            title.setText(listing.getTitle());
            itemId.setText(listing.getUniqueId());
            noOfViews.setText(listing.getNumberOfViews() + " views");
            // Counts of 0 and 1 both use the singular "view".
            if (listing.getNumberOfViews() == 0 || listing.getNumberOfViews() == 1) {
                noOfViews.setText(listing.getNumberOfViews() + " view");
            }
            // Expiry overrides status. "Approved" shows "Live" and "Sold" shows as is in
            // firstStatus; any other non-empty status goes to secondStatus; an empty or null
            // status shows "Approved".
            if (MarketplaceListingFragment.isExpired(listing)) {
                firstStatus.setVisibility(View.GONE);
                secondStatus.setVisibility(View.VISIBLE);
                secondStatus.setText("Expired");
            } else if (AppUtils.isNonEmpty(listing.getStatus())) {
                if (!listing.getStatus().equalsIgnoreCase("Approved") && !listing.getStatus().equalsIgnoreCase("Sold")) {
                    firstStatus.setVisibility(View.GONE);
                    secondStatus.setVisibility(View.VISIBLE);
                    secondStatus.setText(listing.getStatus());
                } else {
                    firstStatus.setVisibility(View.VISIBLE);
                    secondStatus.setVisibility(View.GONE);
                    firstStatus.setText(listing.getStatus());
                    if (listing.getStatus().equalsIgnoreCase("Approved")) {
                        firstStatus.setText("Live");
                    } else {
                        firstStatus.setText(listing.getStatus());
                    }
                }
            } else {
                firstStatus.setVisibility(View.VISIBLE);
                secondStatus.setVisibility(View.GONE);
                firstStatus.setText("Approved");
            }
            // The error icon and message are shown only when the listing has a non-empty error
            // message.
            if (AppUtils.isNonEmpty(listing.getErrorMessage())) {
                LayoutUtils.show(errorIcon, errorMsg);
            } else {
                LayoutUtils.hide(errorIcon, errorMsg);
            }
        }
    }

}
