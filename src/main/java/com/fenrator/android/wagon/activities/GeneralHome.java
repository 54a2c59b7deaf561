/*
 * Runs the signed-in home screen: setupContent builds the toolbar, the bottom bar and its badges,
 * adds both tab fragments once, and wires the paged ads list, the admin button and the chats
 * receiver. The list's rows are Ad objects bound by the four holder classes, which share the
 * static helpers photoLinks, bindPhotos, countClick and showContactMenu. One AdLoader per screen
 * keeps the paging position between the first load and the pages the scroll listener asks for.
 * onResume marks the user online, refetches the user, restarts chat listening and acts on
 * needsRefresh and paymentPending. onStop marks the user offline, and onDestroy unregisters the
 * receiver that setupContent registered.
 */
package com.fenrator.android.wagon.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.ChatService;
import com.fenrator.android.wagon.chat.NewChats;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apirequests.ServerApi;
import app.dispatch.DispatchRunnable;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.receiver.EventReceiver;
import app.ui.AppUtils;
import app.ui.IndexClickListener;
import app.ui.MixedContentAdapter;
import app.ui.SuccessListener;
import app.ui.ThumbnailAdapter;
import json.JsonUtils;
import locator.ServiceLocator;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

/**
 * The home screen after sign-in. A bottom bar switches between the wallet home and the orders
 * list, and opens the chats; under the wallet home runs a list of ads near the saved location.
 * The toolbar carries the notifications, profile, fund-wallet, contact and sign-out entries, and
 * the phones named superAdmin, orderManager or logisticsManager in app/info get the admin button.
 */
public class GeneralHome extends BaseActivity implements ItemClickCallback {

    /** This screen's tag; HomeCallbacks replaces it with the latest text it is given. */
    public static String defaultTag = "GeneralHome";

    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Both fragments are built with the activity and added only once, in setupContent, under the
     * tags 1 and 2.
     */
    public final WalletHomeFragment homeFragment = new WalletHomeFragment();
    public final Orders ordersFragment = new Orders();
    /** The fragment shown now; the next tab switch hides it. */
    public Fragment activeFragment;
    /**
     * Handles bottom-bar taps other than chats; a separate instance of the same class in mode 0
     * receives the phone typed in to verify a user.
     */
    public final HomeNavigationListener navListener = new HomeNavigationListener(this, 0);

    /** The bottom bar: home, orders and chats, with the orders and chats badges on its items. */
    public MaterialToolbar bottomNavigation;
    /**
     * All three badges are created in setupContent, where only ordersBadge is attached to the bar,
     * and it starts hidden.
     */
    public BadgeDrawable chatBadge;
    public BadgeDrawable ordersBadge;
    /**
     * Detached from the toolbar, with badgeShown cleared, when the notifications entry is tapped.
     */
    public BadgeDrawable notificationBadge;
    /** Whether chatBadge is attached to the bar, and notificationBadge to the toolbar. */
    public boolean initialized;
    public boolean badgeShown;
    /**
     * Both entries are shown only when currentUser is loaded and may verify users. This is checked
     * when the options menu is built, so a user fetched later changes them only once the menu is
     * built again.
     */
    public MenuItem verifyUserItem;
    public MenuItem unVerifyUserItem;

    /**
     * The signed-in phone number from the App preferences. It serves as the id for the user
     * document, the chats, the wallet credit and the admin check.
     */
    public String verifiedPhone;
    /**
     * Null until loaded; a null user hides the verify entries.
     */
    public User currentUser;
    /**
     * Read from the App preferences; false when never saved.
     */
    public boolean canBeReferred;
    /** Taps on the toolbar; every fifth opens the referral options. */
    public int unseenCount;
    /**
     * True until the first onResume, and true again after every onPause.
     */
    public boolean paused = true;

    /** The screen's progress bar, under the names its fragments and dialogs use. */
    public View progressView;
    public ProgressBar contactHelper;

    public RecyclerView discoverListView;
    public ItemAdapter adsAdapter;
    /** One bar below the ads list shows both the first load and the next pages. */
    public ProgressBar adsProgress;
    /**
     * The same bar as adsProgress; setupContent assigns both from one view.
     */
    public ProgressBar discoverProgress;
    /**
     * Its page token is shared by loadAds and the scroll listener, so a first load restarts the
     * paging that the scroll listener continues.
     */
    public final AdLoader locationFetcher = new AdLoader();
    /**
     * Read from the saved location JSON in setupContent and sent with every ads request.
     */
    public Location currentLocation;
    /**
     * False between onStart and onStop.
     */
    public boolean isStopped;
    /**
     * onResume clears it and reloads the first page of ads.
     */
    public boolean needsRefresh;
    /** Set when the wallet card's top-up opens PaymentActivity; onResume then reads its static result. */
    public boolean paymentPending;

    /**
     * Mode 6. Registered at the end of setupContent for the chatsReceiver action and unregistered
     * in onDestroy, so each registration has one matching unregister.
     */
    public final EventReceiver chatsReceiver = new EventReceiver(this, 6);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_general_home;
    }

    @Override
    public final String getScreenTitle() {
        return "Wagon";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public final void setupContent() {
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        canBeReferred = getSharedPreferences("App", MODE_PRIVATE).getBoolean("canBeReferred", false);
        // Both names refer to the base screen's progressBar, so showing either one shows the same
        // bar.
        progressView = progressBar;
        contactHelper = progressBar;
        toolbar.setOnClickListener(new HomeClickListener(this, 0));
        notificationBadge = BadgeDrawable.create(this);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.inflateMenu(R.menu.general_home_navigation);
        // The chats item never switches fragments: openChats starts a service or a screen and
        // reports the tap as handled. Every other item goes to navListener.
        bottomNavigation.setOnMenuItemClickListener(item -> item.getItemId() == R.id.chats ? openChats() : navListener.onMenuItemSelected(item));
        chatBadge = BadgeDrawable.create(this);
        ordersBadge = BadgeDrawable.create(this);
        // The orders badge is attached at once but stays hidden until something makes it visible.
        ordersBadge.setVisible(false);
        BadgeUtils.attachBadgeDrawable(ordersBadge, bottomNavigation, R.id.navigation_orders);

        // The orders fragment is added hidden beside the home one, so switching tabs can show and
        // hide both without rebuilding either; activeFragment starts on the visible home fragment.
        activeFragment = homeFragment;
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, homeFragment, "1").commit();
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, ordersFragment, "2").hide(ordersFragment).commit();

        View root = findViewById(R.id.parent);
        // KeyboardVisibilityListener mode 2 is called on every layout pass of the root view.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root, 2));

        discoverListView = findViewById(R.id.list_view);
        adsProgress = findViewById(R.id.loadingMore);
        discoverProgress = adsProgress;
        // The same layout manager instance is also handed to the pagination listener below.
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(discoverListView);
        discoverListView.setLayoutManager(layoutManager);
        // The types follow Ad.getViewType(): store ads, marketplace items, store items, custom ads.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, AdVendorWithItemsHolder.class, R.layout.item_ad_vendor_with_items);
        registry.register((byte) 2, AdVendorWithItemsHolder.class, R.layout.item_ad_vendor_with_items);
        registry.register((byte) 3, AdMarketPlaceItemHolder.class, R.layout.item_ad_marketplace_item);
        registry.register((byte) 4, AdVendorItemHolder.class, R.layout.item_ad_vendor_item);
        adsAdapter = ItemAdapter.registerAndCreate(registry, (byte) 5, AdCustomHolder.class, R.layout.item_ad_custom);
        // Taps on a row's more and action buttons come to onItemClick.
        adsAdapter.setClickListener(R.id.more, this);
        adsAdapter.setClickListener(R.id.actionBtn, this);
        discoverListView.setAdapter(adsAdapter);
        // PaginationScrollListener mode 0 gets this screen and the list's layout manager.
        discoverListView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 0));
        currentLocation = JsonUtils.fromJson(Location.class, PreferenceStore.getString(this, "App", "location"));
        // The first page is requested as soon as the list is wired, before the admin check.
        loadAds();

        String superAdmin = PreferenceStore.getString(this, "app", "superAdmin");
        String orderManager = PreferenceStore.getString(this, "app", "orderManager");
        String logisticsManager = PreferenceStore.getString(this, "app", "logisticsManager");
        FloatingActionButton fab = findViewById(R.id.fab);
        // The button shows only when the verified phone is non-empty and equals one of the three
        // stored phones, ignoring case; otherwise it keeps the layout's visibility.
        if (AppUtils.isNonEmpty(verifiedPhone) && (verifiedPhone.equalsIgnoreCase(superAdmin)
                || verifiedPhone.equalsIgnoreCase(orderManager) || verifiedPhone.equalsIgnoreCase(logisticsManager))) {
            fab.setVisibility(View.VISIBLE);
            // CheckoutClickListener mode 1 receives the super admin and order manager phones.
            fab.setOnClickListener(new CheckoutClickListener(this, superAdmin, orderManager, 1));
        }

        // From Android 13 a receiver registered at runtime states whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions take no such
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"));
        }
    }

    /** First page of ads near the saved location; it replaces what the list shows. */
    public final void loadAds() {
        adsProgress.setVisibility(View.VISIBLE);
        // AdsLoadCallback mode 1 gets the page or the error, and loadFirstPage resets the paging,
        // so the list starts over from the first page.
        locationFetcher.loadFirstPage(this, currentLocation, "", new AdsLoadCallback(this, 1));
    }

    /**
     * Vendor handlers choose among their vendors' chats (ChatService answers with the unseen chats
     * and showRestaurantChooser runs); everybody else opens their own chat list.
     */
    public final boolean openChats() {
        // The vendor-handler flag comes from the App preferences and defaults to false.
        if (getSharedPreferences("App", MODE_PRIVATE).getBoolean("isVendorHandler", false)) {
            startService(new Intent(this, ChatService.class).setAction("getUnseenChats"));
        } else {
            // NewChats gets the user's phone as userId.
            startActivity(new Intent(this, NewChats.class).putExtra("userId", verifiedPhone));
        }
        // Always true, so the bar counts the chats tap as handled.
        return true;
    }

    /**
     * Lists the vendors assigned to this handler, each with its number of unseen chats;
     * ConfirmDialogListener mode 2 opens the chats of the one chosen.
     */
    public static void showRestaurantChooser(GeneralHome home, Map unseenChatsMap) {
        String json = PreferenceStore.getString(home, "App", "assignedVendors");
        // A missing or empty assignedVendors value gives an empty list, which ends in a toast and
        // no dialog.
        ArrayList<Restaurant> restaurants = AppUtils.isNonEmpty(json) ? JsonUtils.fromJsonList(Restaurant.class, json) : new ArrayList<>();
        if (restaurants.isEmpty()) {
            Toast.makeText(home, "No vendor assigned", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[restaurants.size()];
        for (int i = 0; i < names.length; i++) {
            Restaurant restaurant = restaurants.get(i);
            // Unseen chats are keyed by the vendor's wallet id, and a vendor absent from the map
            // counts zero. So a vendor named Grill with three unseen chats reads Grill (3), and
            // with none just Grill.
            List unseen = (List) unseenChatsMap.get(restaurant.getVendorWalletId());
            int count = unseen == null ? 0 : unseen.size();
            names[i] = count > 0 ? restaurant.getName() + " (" + count + ")" : restaurant.getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(home);
        builder.setTitle("Chats");
        // The names keep the restaurants' order, so the index the dialog reports picks the same
        // restaurant from the list.
        builder.setItems(names, new ConfirmDialogListener(2, home, restaurants));
        builder.show();
    }

    public final void showWalletDialog() {
        String[] options = {"Debit Card", "WhatsApp", "Bank transfer"};
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Fund wallet");
        // ContactDialogListener mode 4 gets the index of the chosen option, 0 to 2.
        alert.setItems(options, new ContactDialogListener(this, 4));
        alert.show();
    }

    public final void showContactDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Contact us");
        dialog.setMessage("You can contact us on WhatsApp: +2340000000000 or give us a call: +2340000000000 or via Email: support@company.example");
        // Each button gets its own ContactDialogListener mode: 0, 1 or 2.
        dialog.setPositiveButton("WhatsApp", new ContactDialogListener(this, 0));
        dialog.setNegativeButton("Call", new ContactDialogListener(this, 1));
        dialog.setNeutralButton("Email", new ContactDialogListener(this, 2));
        dialog.show();
    }

    public final void setScreenTitle(String title) {
        setToolbarTitle(title);
    }

    public final void showAlert(String title, String message) {
        showAlertDialog(title, message);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_home_menu, menu);
        verifyUserItem = menu.findItem(R.id.verifyUser);
        unVerifyUserItem = menu.findItem(R.id.unVerifyUser);
        boolean canVerify = currentUser != null && currentUser.isCanVerifyUsers();
        verifyUserItem.setVisible(canVerify);
        unVerifyUserItem.setVisible(canVerify);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.notifications) {
            // The notification badge is detached only while it is attached, as badgeShown records.
            if (badgeShown) {
                badgeShown = false;
                BadgeUtils.detachBadgeDrawable(notificationBadge, toolbar, R.id.notifications);
            }
            startActivity(new Intent(this, Notifications.class));
            return true;
        } else if (id == R.id.profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        } else if (id == R.id.myReviews) {
            startActivity(new Intent(this, com.fenrator.android.wagon.review.activity.UserReviews.class));
            return true;
        } else if (id == R.id.rentals) {
            startActivity(new Intent(this, com.fenrator.android.wagon.rentals.activity.RentalsCategories.class));
            return true;
        } else if (id == R.id.kitchens) {
            startActivity(new Intent(this, com.fenrator.android.wagon.kitchens.activity.Kitchens.class));
            return true;
        } else if (id == R.id.logistics) {
            startActivity(new Intent(this, com.fenrator.android.wagon.logistics.activity.Logistics.class));
            return true;
        } else if (id == R.id.myBusiness) {
            startActivity(new Intent(this, com.fenrator.android.wagon.business.activity.MyBusiness.class));
            return true;
        } else if (id == R.id.myListings) {
            startActivity(new Intent(this, com.fenrator.android.wagon.marketplace.activities.MyListings.class));
            return true;
        } else if (id == R.id.jobsAndServices) {
            startActivity(new Intent(this, com.fenrator.android.wagon.marketplace.activities.JobService.class));
            return true;
        } else if (id == R.id.fundWallet) {
            showWalletDialog();
            return true;
        } else if (id == R.id.verifyUser) {
            // The typed phone goes to HomeNavigationListener, mode 0 for verify and mode 1 for
            // unverify.
            AppUtils.showAmountInputDialog(this, "Phone number", new HomeNavigationListener(this, 0));
            return true;
        } else if (id == R.id.unVerifyUser) {
            AppUtils.showAmountInputDialog(this, "Phone number", new HomeNavigationListener(this, 1));
            return true;
        } else if (id == R.id.transferToBank || id == R.id.cableTv || id == R.id.electricity) {
            openBill(id);
            return true;
        } else if (id == R.id.classicHome) {
            startActivity(new Intent(this, GeneralHomeWithChat.class));
            return true;
        } else if (id == R.id.contact_us) {
            showContactDialog();
            return true;
        } else if (id == R.id.signOut) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Do you want to sign out?");
            dialog.setPositiveButton("SIGN OUT", new ContactDialogListener(this, 3));
            // A null listener on CANCEL just lets the dialog close.
            dialog.setNegativeButton("CANCEL", null);
            dialog.show();
            return true;
        }
        // Ids not matched here go to the base screen's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bill screens pay from the wallet they find in the ServiceLocator; cable TV and electricity ask for the
     * provider first (the bill provider's names).
     */
    private void openBill(int id) {
        // The wallet is registered before any bill screen starts, for bank transfers as well as
        // for the others.
        ServiceLocator.instance.put(WalletHomeFragment.wallet, "wallet");
        if (id == R.id.transferToBank) {
            startActivity(new Intent(this, com.fenrator.android.wagon.vas.transfer.activity.TransferToBank.class));
            return;
        }
        boolean tv = id == R.id.cableTv;
        String[] providers = tv ? new String[]{"DSTV", "GOTV", "Startimes"} : new String[]{"Benin", "Ikeja"};
        Class<?> screen = tv ? com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription.class
                : com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill.class;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(tv ? "Cable TV" : "Electricity");
        // The tapped index picks the provider name sent as the provider extra; for example, the
        // second TV entry sends GOTV to CableTvSubscription.
        dialog.setItems(providers, (d, which) -> startActivity(new Intent(this, screen).putExtra("provider", providers[which])));
        dialog.show();
    }

    /** Request 1090 is the card top-up: the amount paid is added to the wallet. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1090 && resultCode == Activity.RESULT_OK) {
            // A missing intent or amount extra counts as 0 and credits nothing, yet the wallet
            // card still reloads.
            int amount = data != null ? data.getIntExtra("amount", 0) : 0;
            if (amount > 0) {
                AppUtils.creditWallet(amount, verifiedPhone);
            }
            onWalletFunded();
        } else {
            // Other requests, and a top-up that did not return RESULT_OK, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Reloads the wallet card and tells the user that the payment went through. */
    private void onWalletFunded() {
        homeFragment.refreshWallet();
        // DispatchRunnable mode 19 runs one second later on this thread's looper, after the wallet
        // refresh has been requested.
        new Handler().postDelayed(new DispatchRunnable(this, 19), 1000L);
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // Every row in this adapter is an Ad, so the cast holds for any tap the adapter forwards.
        Ad ad = (Ad) item;
        if (view.getId() == R.id.more) {
            showContactMenu(this, view, ad);
        } else if (view.getId() == R.id.actionBtn) {
            // The click is counted for any objective, even one with no link to open.
            countClick(ad);
            // The custom ad's objective: 1 App Download, 2 Traffic.
            if (ad.getAdObjective() == 1) {
                AppUtils.openUrl(this, ad.getPlayStoreDownloadUrl());
            } else if (ad.getAdObjective() == 2) {
                AppUtils.openUrl(this, ad.getWebsiteAddress());
            }
        }
    }

    /** Call, Chat or WhatsApp the advertiser; MenuItemActionListener acts on the choice. */
    public static void showContactMenu(GeneralHome home, View anchor, Ad ad) {
        PopupMenu popup = new PopupMenu(home, anchor);
        popup.getMenu().add("Call");
        popup.getMenu().add("Chat");
        popup.getMenu().add("WhatsApp");
        // The three entries are added without ids; MenuItemActionListener mode 0 gets the popup
        // and the ad.
        popup.setOnMenuItemClickListener(new MenuItemActionListener(home, popup, ad, 0));
        popup.show();
    }

    /** Counts a click on the ad, beside the views AdsLoadCallback counts. */
    public static void countClick(Ad ad) {
        // Adds one to the adClicks field of the ad's record, addressed by the owner's user id, ads
        // and the ad's item id.
        FirestoreDataHandler.incrementUserField(ad.getUserId(), "ads", ad.getItemId(), "adClicks");
    }

    /** The ad's photo links, the last photo first as in MyAdsFragment; a single photo counts too. */
    public static ArrayList<String> photoLinks(Ad ad) {
        ArrayList<String> links = new ArrayList<>();
        // With photos A, B and C the result is C, B, A; a null photos list leaves the result
        // empty.
        if (ad.getPhotos() != null) {
            for (Photo photo : ad.getPhotos()) {
                links.add(photo.getUrl());
            }
            Collections.reverse(links);
        }
        // The single photo is used only when the list gave no links and only if it has a URL;
        // otherwise the result stays empty.
        if (links.isEmpty() && ad.getPhoto() != null && ad.getPhoto().getUrl() != null) {
            links.add(ad.getPhoto().getUrl());
        }
        return links;
    }

    /** Shows the pager's photos with an "n/total" counter, hidden for a single photo. */
    public static void bindPhotos(ViewPager2 pager, TextView counter, ArrayList<String> links, IndexClickListener clickListener) {
        // The counter always starts at the first photo. Three links show 1/3; one link shows 1/1
        // hidden but still taking its space; no links give 1/0, also hidden.
        counter.setText("1/" + links.size());
        counter.setVisibility(links.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        pager.setAdapter(new MixedContentAdapter(links, App.appContext, clickListener));
    }

    @Override
    public final void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // The user is marked online on every resume and offline again in onStop.
        AppUtils.setOnlineStatus(this, true);
        // HomeCallback mode 2 gets the User document stored under users, with the verified phone
        // as its id.
        new HomeCallback(this, 2).fetchDocument(User.class, "users", verifiedPhone);
        // Starts the chat listeners once; later calls only have the unseen count sent again.
        startService(new Intent(this, ChatService.class).setAction("listenToChats").putExtra("phoneNumber", verifiedPhone));
        // The flag is cleared before the reload, so one refresh request leads to one reload.
        if (needsRefresh) {
            needsRefresh = false;
            loadAds();
        }
        // As the checkouts do: 111 is paid, 222 failed with PaymentActivity.errorMessage.
        if (paymentPending) {
            paymentPending = false;
            if (PaymentActivity.resultCode == 111) {
                onWalletFunded();
            } else if (PaymentActivity.resultCode == 222) {
                Toast.makeText(this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onStop() {
        isStopped = true;
        AppUtils.setOnlineStatus(this, false);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Pairs with the single registration in setupContent; unregistering a receiver that is not
        // registered throws, so the two calls must stay matched.
        unregisterReceiver(chatsReceiver);
        super.onDestroy();
    }

    /**
     * Loads pages of ads near a location from the business endpoint. The server returns with each
     * page where the next one starts; the loader keeps it, so loadNextPage continues the last
     * load. The listener gets each page as a list of Ad, or the error through onResult.
     */
    public static final class AdLoader {
        /** Where the next page starts; null before the first page and after the last one. */
        public String nextPageToken;
        /**
         * The locality and LGA indexes the server returned with the last page, or -1 before the
         * first page; they go back with the next request together with the token.
         */
        private int localityIndex = -1;
        private int lgaIndex = -1;

        public final void loadFirstPage(Activity owner, Location location, String searchQuery, SuccessListener listener) {
            // A first load drops the earlier token and indexes, so it starts from the beginning
            // whatever pages came before.
            nextPageToken = null;
            localityIndex = -1;
            lgaIndex = -1;
            load(owner, location, searchQuery, listener);
        }

        /** After the last page this reports an empty page. */
        public final void loadNextPage(Activity owner, Location location, String searchQuery, SuccessListener listener) {
            // The empty page comes back at once, without a request, so the listener sees the end
            // as an empty list.
            if (nextPageToken == null || nextPageToken.isEmpty()) {
                listener.onSuccess(new ArrayList<Ad>());
                return;
            }
            load(owner, location, searchQuery, listener);
        }

        private void load(Activity owner, Location location, String searchQuery, final SuccessListener listener) {
            BusinessAPIRequest request = new BusinessAPIRequest();
            request.setBusinessType("Ad");
            request.setUserLocation(location);
            request.setSearchQuery(searchQuery);
            // For the first page the token is null and both indexes are -1.
            request.setLastQueryKey(nextPageToken);
            request.setCurrentLocalityIndex(localityIndex);
            request.setCurrentLGAIndex(lgaIndex);
            // The request runs asynchronously; the token and indexes change only when its answer
            // arrives.
            ServerApi.fetchBusinesses(owner, request, new SuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    APIResult page = (APIResult) result;
                    ArrayList<Ad> ads = new ArrayList<>();
                    // The token is cleared first, so a null page ends the paging; the indexes keep
                    // their old values in that case.
                    nextPageToken = null;
                    if (page != null) {
                        nextPageToken = page.getLastQueryKey();
                        localityIndex = page.getCurrentLocalityIndex();
                        lgaIndex = page.getCurrentLGAIndex();
                        if (page.getItems() != null) {
                            // A page without items still delivers an empty list, as an answer with
                            // no page does.
                            ads.addAll(page.getItems());
                        }
                    }
                    listener.onSuccess(ads);
                }

                @Override
                public void onResult(Serializable error) {
                    // Errors pass through unchanged and leave the token and indexes as they were.
                    listener.onResult(error);
                }
            });
        }
    }

    /** A custom ad (made in NewAd): name, text, photos and the button of its objective. */
    @Keep
    public static class AdCustomHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView adName;
        private final TextView description;
        private final ViewPager2 vpImages;
        private final TextView currentImageCount;
        private final Button actionBtn;
        /**
         * Kept so that a reused holder can unregister its old callback before adding a new one;
         * otherwise callbacks for earlier ads would pile up on the pager.
         */
        private ViewPager2.OnPageChangeCallback pageCallback;

        public AdCustomHolder(View view) {
            super(view);
            adName = view.findViewById(R.id.adName);
            description = view.findViewById(R.id.description);
            vpImages = view.findViewById(R.id.vpImages);
            currentImageCount = view.findViewById(R.id.currentImageCount);
            actionBtn = view.findViewById(R.id.actionBtn);
        }

        @Override
        public void onBind(Ad item) {
            adName.setText(item.getName());
            description.setText(AppUtils.orEmpty(item.getDescription()));
            ArrayList<String> links = photoLinks(item);
            bindPhotos(vpImages, currentImageCount, links, new HomeCallbacks());
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
            }
            // AdPageIndicatorListener gets this holder and the links of the new ad.
            pageCallback = new AdPageIndicatorListener(this, links);
            vpImages.registerOnPageChangeCallback(pageCallback);
            // The button's text and visibility are set on every bind because holders are reused:
            // objective 1 shows Download, 2 shows Visit, and any other value hides it.
            if (item.getAdObjective() == 1) {
                actionBtn.setText("Download");
                actionBtn.setVisibility(View.VISIBLE);
            } else if (item.getAdObjective() == 2) {
                actionBtn.setText("Visit");
                actionBtn.setVisibility(View.VISIBLE);
            } else {
                actionBtn.setVisibility(View.GONE);
            }
        }

        /** A tap on a custom ad's photo does nothing; its button acts instead. */
        public static void ignoreClick(int position) {
        }

        /**
         * Gives code outside the holder access to the private counter view.
         */
        public static TextView getImageCountView(AdCustomHolder holder) {
            return holder.currentImageCount;
        }
    }

    /** A marketplace listing; a tap on a photo opens the listing. */
    @Keep
    public static class AdMarketPlaceItemHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView title;
        private ViewPager2.OnPageChangeCallback pageCallback;
        private final TextView price;
        private final ViewPager2 vpImages;
        private final TextView currentImageCount;

        public AdMarketPlaceItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            vpImages = view.findViewById(R.id.vpImages);
            currentImageCount = view.findViewById(R.id.currentImageCount);
        }

        @Override
        public void onBind(Ad item) {
            title.setText(item.getTitle());
            // A fixed price, else the min - max range, else zero (as in MyAdsFragment).
            price.setText(item.getPrice() > 0 ? NigerianFormats.formatAmount(item.getPrice()) : item.getMinimumPrice() > 0 ? NigerianFormats.formatAmount(item.getMinimumPrice()) + " - " + NigerianFormats.formatAmount(item.getMaximumPrice()) : NigerianFormats.formatAmount(0));
            ArrayList<String> links = photoLinks(item);
            // ChatMenuActionListener gets this holder and the ad and takes the photo taps.
            bindPhotos(vpImages, currentImageCount, links, new ChatMenuActionListener(this, item));
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
            }
            // As in AdCustomHolder, the old page callback is removed first, then
            // PageCounterListener gets the new links.
            pageCallback = new PageCounterListener(this, links);
            vpImages.registerOnPageChangeCallback(pageCallback);
        }

        public static void forwardItemClick(AdMarketPlaceItemHolder holder, Ad ad, int position) {
            Context context = holder.itemView.getContext();
            countClick(ad);
            // The seller id falls back to the owner's user id when empty.
            String sellerId = AppUtils.isNonEmpty(ad.getSellerId()) ? ad.getSellerId() : ad.getUserId();
            // No listing object is handed over: ProductDetail loads it by seller and item id.
            ServiceLocator.instance.remove("marketplaceItem");
            // justProduct is true when the seller is the signed-in user, compared ignoring case.
            context.startActivity(new Intent(context, ProductDetail.class)
                    .putExtra("justProduct", sellerId.equalsIgnoreCase(AppUtils.getVerifiedPhone(context)))
                    .putExtra("sellerId", sellerId)
                    .putExtra("itemId", ad.getItemId())
                    .putExtra("showMoreFromSeller", true));
        }

        public static TextView getImageCountView(AdMarketPlaceItemHolder holder) {
            return holder.currentImageCount;
        }
    }

    /** One store item; a photo tap shows the photo, the button offers the ways to reach the seller. */
    @Keep
    public static class AdVendorItemHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView itemName;
        private final TextView description;
        private final TextView price;
        private final TextView discountPrice;
        private final ViewPager2 vpImages;
        private final TextView currentImageCount;
        private final Button orderBtn;
        /**
         * The links of the last bind, kept so forwardItemClick can open the photo at the tapped
         * position; empty until the first bind.
         */
        private ArrayList<String> links = new ArrayList<>();
        private ViewPager2.OnPageChangeCallback pageCallback;

        public AdVendorItemHolder(View view) {
            super(view);
            itemName = view.findViewById(R.id.itemName);
            description = view.findViewById(R.id.description);
            price = view.findViewById(R.id.price);
            discountPrice = view.findViewById(R.id.discountPrice);
            vpImages = view.findViewById(R.id.vpImages);
            currentImageCount = view.findViewById(R.id.currentImageCount);
            orderBtn = view.findViewById(R.id.orderBtn);
        }

        @Override
        public void onBind(Ad item) {
            itemName.setText(AppUtils.orEmpty(item.getName()));
            description.setText(AppUtils.orEmpty(item.getDescription()));
            // A discount below the price is shown, with the price struck through beside it.
            boolean hasDiscount = item.getDiscountPrice() > 0 && item.getDiscountPrice() < item.getPrice();
            price.setText(NigerianFormats.formatAmount(hasDiscount ? item.getDiscountPrice() : item.getPrice()));
            if (hasDiscount) {
                discountPrice.setVisibility(View.VISIBLE);
                discountPrice.setText(NigerianFormats.formatAmount(item.getPrice()));
                discountPrice.setPaintFlags(discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                discountPrice.setVisibility(View.GONE);
            }
            links = photoLinks(item);
            // AdVendorClickListener mode 0 takes the taps on photos.
            bindPhotos(vpImages, currentImageCount, links, new AdVendorClickListener(this, item, 0));
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
            }
            pageCallback = new AdPageChangeListener(this, links);
            vpImages.registerOnPageChangeCallback(pageCallback);
            // The mode 1 listener is built at tap time with the page showing then, so it gets the
            // current photo index rather than the one at bind time.
            orderBtn.setOnClickListener(v -> new AdVendorClickListener(this, item, 1).onItemClick(vpImages.getCurrentItem()));
        }

        public static void forwardItemClick(AdVendorItemHolder holder, Ad ad, int position) {
            Context context = holder.itemView.getContext();
            countClick(ad);
            // position must index the links of the current bind.
            context.startActivity(new Intent(context, PhotoActivity.class)
                    .putExtra("title", ad.getName())
                    .putExtra("url", holder.links.get(position)));
        }

        public static void forwardCtaClick(AdVendorItemHolder holder, Ad ad, int position) {
            countClick(ad);
            // The holder's context must be this GeneralHome, as the cast requires; the popup
            // anchors to the order button.
            showContactMenu((GeneralHome) holder.itemView.getContext(), holder.orderBtn, ad);
        }

        public static TextView getImageCountView(AdVendorItemHolder holder) {
            return holder.currentImageCount;
        }
    }

    /** A store with some of its items: the thumbnails pick the item shown in the pager. */
    @Keep
    public static class AdVendorWithItemsHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView vendorName;
        private final ImageView vendorPhoto;
        private final TextView description;
        private final TextView price;
        private final ViewPager2 vpImages;
        private final TextView currentImageCount;
        private final RecyclerView thumbnailsListview;
        private ThumbnailAdapter thumbnailAdapter;

        public AdVendorWithItemsHolder(View view) {
            super(view);
            vendorName = view.findViewById(R.id.vendorName);
            vendorPhoto = view.findViewById(R.id.vendorPhoto);
            description = view.findViewById(R.id.description);
            price = view.findViewById(R.id.price);
            vpImages = view.findViewById(R.id.vpImages);
            currentImageCount = view.findViewById(R.id.currentImageCount);
            thumbnailsListview = view.findViewById(R.id.thumbnailsListview);
        }

        @Override
        public void onBind(Ad item) {
            // Falls back to the ad's own name, and below to its own photo, when the vendor's are
            // missing.
            vendorName.setText(AppUtils.isNonEmpty(item.getVendorName()) ? item.getVendorName() : item.getName());
            Photo avatar = item.getVendorPhoto() != null ? item.getVendorPhoto() : item.getPhoto();
            if (avatar != null) {
                // Loaded through the app context, cropped to a circle, with a placeholder until
                // the image arrives.
                Glide.with(App.appContext).load(avatar.getUrl()).circleCrop()
                        .placeholder(R.drawable.placeholder_restaurant).into(vendorPhoto);
            }
            if (item.getVendorItems() != null && !item.getVendorItems().isEmpty()) {
                ArrayList<String> list = new ArrayList<>();
                for (VendorItem vendorItem : item.getVendorItems()) {
                    // A null URL is still added so that thumbnail and page indexes match the
                    // vendor item indexes.
                    list.add(vendorItem.getPhoto() != null ? vendorItem.getPhoto().getUrl() : null);
                }
                thumbnailsListview.setVisibility(View.VISIBLE);
                // The counter shows only for two or more items.
                currentImageCount.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                vpImages.setAdapter(new MixedContentAdapter(App.appContext, list));
                // MenuItemActionListener mode 0 gets the holder, the links and the ad, and handles
                // the thumbnail taps.
                thumbnailAdapter = new ThumbnailAdapter(App.appContext, list, vpImages, new MenuItemActionListener(this, list, item, 0));
                thumbnailsListview.setLayoutManager(new LinearLayoutManager(App.appContext, RecyclerView.HORIZONTAL, false));
                thumbnailsListview.setAdapter(thumbnailAdapter);
                // This runs only after thumbnailAdapter is set, because onPageSelected uses it; it
                // selects the first item.
                onPageSelected(this, list, item, 0);
            } else {
                // With no vendor items, the ad's own photos and description are shown with no
                // price, and no thumbnail adapter is made.
                thumbnailsListview.setVisibility(View.GONE);
                currentImageCount.setVisibility(View.GONE);
                vpImages.setAdapter(new MixedContentAdapter(App.appContext, photoLinks(item)));
                description.setText(AppUtils.orEmpty(item.getDescription()));
                price.setVisibility(View.GONE);
            }
        }

        /** Shows the item at index i: the counter, the marked thumbnail and the item's text. */
        public static void onPageSelected(AdVendorWithItemsHolder holder, List list, Ad ad, int i) {
            // For example, index 0 of four items shows 1/4.
            holder.currentImageCount.setText((i + 1) + "/" + list.size());
            holder.thumbnailAdapter.setSelected(i);
            // The selected index is stored on the Ad itself.
            ad.setSelectedItem(i);
            // The vendor items must be non-null, and i must fall within them.
            VendorItem vendorItem = ad.getVendorItems().get(i);
            // The description falls back to the item's name, then to empty text.
            holder.description.setText(AppUtils.isNonEmpty(vendorItem.getDescription()) ? vendorItem.getDescription() : AppUtils.orEmpty(vendorItem.getName()));
            // A price of zero or less hides the price line.
            if (vendorItem.getPrice() > 0) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(NigerianFormats.formatAmount(vendorItem.getPrice()));
            } else {
                holder.price.setVisibility(View.GONE);
            }
        }
    }
}
