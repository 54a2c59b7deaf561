/*
 * Shows the signed-in user's own ads in a RecyclerView and lets them renew, pause, resume, edit or
 * delete each one. onCreateView stores the verified phone as userId, registers four holder classes
 * under byte view types 1 to 5, and calls loadAds, which shows the progress bar and starts a
 * MyAdsLoadListener fetch from the "users"/userId/"ads" subcollection. The progress bar also
 * serves as a busy flag: updateAd shows it before sending a change, and onItemClick will not open
 * the ad menu while it is visible. Every holder calls the static updateActionButtons, which uses
 * the same expired, then paused, then active order that onItemClick uses to choose menu entries.
 */
package com.fenrator.android.wagon.business.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.anywork.fragment.MenuActionHandler;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.MixedContentAdapter;
import handlers.TaggedHandler;
import apirequests.ServerApi;
import prefs.PreferenceStore;
import json.JsonUtils;
import views.LayoutUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MyAdsFragment extends Fragment implements ItemClickCallback {


    public TextView noContentView;
    public TextView errorMessage;

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public LinearLayout cannotConnectLayout,adCreateView;
    public ItemAdapter adapter;

    /**
     * Static, so every instance shares it and each onCreateView overwrites it. loadAds uses it as
     * the document id under "users", so it must be set before loadAds runs.
     */
    public static String userId;

    /**
     * Set to true in onDestroy and back to false in onResume.
     */
    public boolean destroyed;
    /**
     * If this is non-null in onDestroy, its "myAds" listener is removed and the reference is
     * dropped.
     */
    public MyAdsLoadListener adLoader;
    /**
     * Computed once, when the class is initialised, so every expiry check in this file compares
     * against that fixed moment rather than the current time.
     */
    public static final String todayDate = DateTimes.nowDateTime();
/**
 * Read in onResume, which clears it before reloading, so one setting of the flag causes at most
 * one reload.
 */
public boolean needsReload = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.my_listings, container, false);



        // This must come before loadAds below, which reads userId.
        userId = AppUtils.getVerifiedPhone(requireContext());

        progressBar = view.findViewById(R.id.progress);

        recyclerView = view.findViewById(R.id.list_view);
        adCreateView = view.findViewById(R.id.new_listing_tab);
        cannotConnectLayout = view.findViewById(R.id.no_internet_con);
        errorMessage = view.findViewById(R.id.errorMsg);
        noContentView = view.findViewById(R.id.no_content);

        Button retry = view.findViewById(R.id.retry);

        // The layout's shared action button is relabelled here. Its click goes to
        // AdsButtonClickListener with code 1, while the retry button uses code 0.
        Button fabNewListing = view.findViewById(R.id.action);
        fabNewListing.setText("New Ad");

        recyclerView.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverseLayout, adapter position 0 is drawn at the bottom, so the last item in the
        // list appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        // With change animations off, a notifyItemChanged (for example after a pause or resume)
        // rebinds the row in place instead of cross-fading two copies of it.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            // Disable the change animations
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Types 1 and 2 both render as StoreHolder. The byte keys must match Ad.getViewType(), and
        // type 5 is the one onItemClick checks before offering "Edit Ad".
        ViewTypeRegistry markets = ViewTypeRegistry.of((byte) 1,StoreHolder.class, R.layout.store_row);
        markets.register((byte) 2,StoreHolder.class, R.layout.store_row);
        markets.register((byte) 3, AdMarketPlaceItemHolder.class, R.layout.item_my_listing);
        markets.register((byte) 4, AdVendorItemHolder.class, R.layout.item_my_vendor_item);
        // registerAndCreate adds type 5 to the same registry and builds the adapter from it, so
        // types 1 to 4 must be registered on markets before this call.
        adapter = ItemAdapter.registerAndCreate(markets,(byte) 5, AdCustomHolder.class, R.layout.item_ad_custom_ad_stats);

        // All three ids route to onItemClick, but it only acts on R.id.more.
        adapter.setClickListener(R.id.pauseAd, this);
        adapter.setClickListener(R.id.resumeAd, this);
        adapter.setClickListener(R.id.more, this);
        recyclerView.setAdapter(adapter);

        // Load data
        loadAds();
        // Listeners are attached after loadAds has started, so the progress bar is already showing
        // by the time either button can be pressed.
        retry.setOnClickListener(new AdsButtonClickListener(this,0));

        fabNewListing.setOnClickListener(new AdsButtonClickListener(this,1));


        return view;
    }

    @Override
    public void onDestroy() {
        // The flag is set before the loader is detached and before the superclass teardown runs.
        destroyed = true;
        if(Objects.nonNull(adLoader)){
            adLoader.removeListener("myAds");
            adLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        destroyed = false;
        // Reloads only when a reload was requested and nothing is shown. adapter is created in
        // onCreateView, so this check relies on the view having been built.
        if(needsReload && adapter.isEmpty()) {
            needsReload = false;
            loadAds();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu provider is tied to the view lifecycle and is active only while RESUMED, so it
        // is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuActionHandler(this,2), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Reads the cached user JSON stored under "user" in the "App" preferences. Returns false when
     * that string is empty; otherwise it returns the parsed User's verified flag.
     */
    public boolean isUserVerified(){
        String userJson = PreferenceStore.getString(requireActivity(),"App","user");
        if(AppUtils.isNonEmpty(userJson)){
            User user = JsonUtils.fromJson(User.class,userJson);
            return user.isAccountVerified();
        }
        return false;
    }

    public void loadAds() {
        setLoading(true);

         // The result goes to a new MyAdsLoadListener built around this fragment. The progress bar
         // shown above stays visible until setLoading(false) is called.
         new MyAdsLoadListener(this,1).fetchLimitedSubcollection(Ad.class, "users", userId, "ads",null,null,2);
    }



    /**
     * Visibility here is the busy state that onItemClick checks: VISIBLE blocks the ad menu and
     * GONE allows it.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press a button. VERIFY NOW hands off to
     * ConfirmDialogListener with code 1, and CANCEL goes to DismissClickListener.
     */
    public void showVerifyDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(requireContext());
        adb.setMessage("You need to verify your account before you can create an Ad");
        adb.setTitle("Attention!!!");
        adb.setPositiveButton("VERIFY NOW", new ConfirmDialogListener(this,1));
        adb.setNegativeButton("CANCEL", new DismissClickListener(22));
        adb.setCancelable(false);
        adb.show();
    }

    @Override
    public void onItemClick(View v, ListItem item) {
        // The cast assumes every adapter item is an Ad; any other ListItem would throw
        // ClassCastException here.
        Ad ad = (Ad) item;
        if (v.getId() == R.id.more) {
            if(progressBar.getVisibility()==View.VISIBLE) {Toast.makeText(requireContext(),"Please wait...",Toast.LENGTH_SHORT).show(); return;}
            PopupMenu popup = new PopupMenu(requireContext(), v);
            popup.setForceShowIcon(true);
            // Only view type 5 (AdCustomHolder rows) is offered "Edit Ad".
            if (ad.getViewType() == 5) {
                popup.getMenu().add("Edit Ad");
            }
            // Expired is the default, so an ad whose expiresAt is 0 or negative skips the check
            // below and is offered "Renew Ad".
            boolean expired = true;

            if(ad.getExpiresAt() > 0) {
                String expiresAt = AppUtils.formatTimestamp(ad.getExpiresAt());
                expired = !DateTimes.isBefore2(todayDate,expiresAt);
            }
            // Expiry wins over pause, so an expired ad that is also paused shows "Renew Ad", not
            // "Resume Ad". "Delete Ad" is always added last.
            if(expired)
                popup.getMenu().add("Renew Ad");
            else if(ad.isPaused()){
                popup.getMenu().add("Resume Ad");
            }else
                popup.getMenu().add("Pause Ad");
            popup.getMenu().add("Delete Ad");


            // The chosen item is handled by TaggedHandler, which receives the popup, the ad and
            // the code 17.
            popup.setOnMenuItemClickListener(new TaggedHandler(this,popup,ad,17));

            popup.show();
        }
    }

    /**
     * Applies the menu's rule to the row buttons. The resume button is reused for renewing:
     * expired shows it as "Renew Ad" and hides pause; paused shows it as "Resume Ad" and hides
     * pause; otherwise only pause is shown. Both branches that show the resume button set its
     * text, so a recycled row never keeps the other label.
     */
    public static void updateActionButtons(Ad ad, Button resume, Button pause) {
        boolean expired = true;

        if(ad.getExpiresAt() > 0) {
            String expiresAt = AppUtils.formatTimestamp(ad.getExpiresAt());
            expired = !DateTimes.isBefore2(todayDate,expiresAt);
        }
        if(expired) {
            LayoutUtils.hide(pause);
            LayoutUtils.show(resume);
            resume.setText("Renew Ad");
        }
        else if(ad.isPaused()){
            resume.setText("Resume Ad");
            LayoutUtils.show(resume);
            LayoutUtils.hide(pause);
        }else {
            LayoutUtils.hide(resume);
            LayoutUtils.show(pause);
        }
    }

    public void updateAd(Ad ad) {
        // The progress bar stays visible until the result callback runs, and this blocks
        // onItemClick in the meantime.
        setLoading(true);
        // requireActivity throws IllegalStateException if the fragment is not attached, so no
        // request is sent in that case.
        FragmentActivity activity = requireActivity();
        // fails fast if the fragment is detached
        requireContext();
        // AdRenewResultCallback receives the outcome with code 0.
        ServerApi.updateAd(activity,ad,new AdRenewResultCallback(this,0));
    }

    @Keep
    public static class AdCustomHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView currentImageCount;
        private final ViewPager2 vpImages;
        private final Button resumeAd;
        private final Button pauseAd;
        private final LinearLayout adStats;
        private final TextView adViews;
        private final LinearLayout clicksView;
        private final TextView adClicks;
        private final TextView adName;
        /**
         * Kept so that a rebind can unregister the previous callback. Without this, callbacks
         * would pile up on a recycled ViewPager2.
         */
        private ViewPager2.OnPageChangeCallback pageCallback;


        public AdCustomHolder(View view) {
            super(view);
            currentImageCount = view.findViewById(R.id.currentImageCount);
            vpImages = view.findViewById(R.id.vpImages);
            adName = view.findViewById(R.id.adName);
            resumeAd = view.findViewById(R.id.resumeAd);
           pauseAd = view.findViewById(R.id.pauseAd);
            adStats = view.findViewById(R.id.adStats);
            adViews = view.findViewById(R.id.adViews);
            clicksView = view.findViewById(R.id.clicksView);
            adClicks = view.findViewById(R.id.adClicks);
        }

        @Override
        public void onBind(Ad item) {
            // The clicks row appears only when the ad has at least one click, while the views
            // count is always shown.
            if(item.getAdClicks() > 0)
                LayoutUtils.show(clicksView);
            else
                LayoutUtils.hide(clicksView);
            // Appending "" turns the number into text; passing an int to setText would be taken as
            // a string resource id.
            adViews.setText(item.getAdViews()+"");
            adClicks.setText(item.getAdClicks()+"");
            LayoutUtils.show(adStats);
            updateActionButtons(item,resumeAd,pauseAd);
            adName.setText(item.getName());

            if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                ArrayList<String> links = new ArrayList<>();
                for (Photo photo : item.getPhotos()) {
                    links.add(photo.getUrl());
                }
                // Photo URLs are collected in list order and then reversed, so the last photo is
                // the first page. For example, photos a, b, c give pages c, b, a.
                Collections.reverse(links);
                // INVISIBLE hides the counter for a single image but keeps its space in the
                // layout.
                if(links.size() == 1)
                    currentImageCount.setVisibility(View.INVISIBLE);
                else
                    currentImageCount.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, so the pager always shows this item's
                // links.
                MixedContentAdapter adapter = new MixedContentAdapter(links, App.appContext,new AdHolderSelectionCallback());
                vpImages.setAdapter(adapter);
                if (pageCallback != null)
                    vpImages.unregisterOnPageChangeCallback(pageCallback);
                pageCallback = new AdPageIndicatorListener(this,links);
                vpImages.registerOnPageChangeCallback(pageCallback);

            }
        }

        public static void onPageSelected(int position) {
            // No action needed on selection.
        }

        /**
         * Static accessor that gives code outside the holder access to the private counter view.
         */
        public static TextView getCurrentImageCount(AdCustomHolder holder) {
            return holder.currentImageCount;
        }
    }
    @Keep
    public static class StoreHolder extends Holders.BaseDataViewHolder<Ad> {
        private final Button resumeAd;
        private final Button pauseAd;
        private final LinearLayout adStats;
        private final TextView adViews;
        private final LinearLayout clicksView;
        private final TextView adClicks;
        private final ImageButton newOrdersCount;
        private final Button status;
        private final TextView store_name, description, address, noOfNewOrders;
        private final ImageView avatar, locationIcon;

        public StoreHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            status = itemView.findViewById(R.id.status);
            store_name = itemView.findViewById(R.id.store_name);
            description = itemView.findViewById(R.id.description);
            address = itemView.findViewById(R.id.address);
            newOrdersCount = itemView.findViewById(R.id.ordersCountIcon);
            locationIcon = itemView.findViewById(R.id.location_icon);
            noOfNewOrders =itemView.findViewById(R.id.noOfNewOrders);

            resumeAd = itemView.findViewById(R.id.resumeAd);
            pauseAd = itemView.findViewById(R.id.pauseAd);
            adStats = itemView.findViewById(R.id.adStats);
            adViews = itemView.findViewById(R.id.adViews);
            clicksView = itemView.findViewById(R.id.clicksView);
            adClicks = itemView.findViewById(R.id.adClicks);
        }

        @Override
        public void onBind(Ad item) {
            if(item.getAdClicks() > 0)
                LayoutUtils.show(clicksView);
            else
                LayoutUtils.hide(clicksView);
            adViews.setText(item.getAdViews()+"");
            adClicks.setText(item.getAdClicks()+"");
            LayoutUtils.show(adStats);

            updateActionButtons(item,resumeAd,pauseAd);
            // Only the single getPhoto() image is used here; the photo list is ignored.
            if (item.getPhoto() != null)
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), item.getPhoto().getUrl(), avatar);

            description.setText(item.getDescription());
            store_name.setText(item.getName());

            // These views in store_row are hidden for every ad row.
            LayoutUtils.hide(status,locationIcon,address,newOrdersCount,noOfNewOrders);
        }
    }
    @Keep
    public static class AdMarketPlaceItemHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView price;
        private final ImageView avatar;

        private final TextView itemId,title;
        private final Button resumeAd;
        private final Button pauseAd;
        private final LinearLayout adStats;
        private final TextView adViews;
        private final LinearLayout clicksView;
        private final TextView adClicks;
        public AdMarketPlaceItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            price = itemView.findViewById(R.id.price);
            itemId = itemView.findViewById(R.id.itemId);
            title = itemView.findViewById(R.id.title);
            resumeAd = itemView.findViewById(R.id.resumeAd);
            pauseAd = itemView.findViewById(R.id.pauseAd);
            adStats = itemView.findViewById(R.id.adStats);
            adViews = itemView.findViewById(R.id.adViews);
            clicksView = itemView.findViewById(R.id.clicksView);
            adClicks = itemView.findViewById(R.id.adClicks);
        }

        @Override
        public void onBind(Ad item) {
            if(item.getAdClicks() > 0)
                LayoutUtils.show(clicksView);
            else
                LayoutUtils.hide(clicksView);
            adViews.setText(item.getAdViews()+"");
            adClicks.setText(item.getAdClicks()+"");
            LayoutUtils.show(adStats);

            updateActionButtons(item,resumeAd,pauseAd);
            if(item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                // Loads the last photo in the list, which matches the first page that
                // AdCustomHolder shows after reversing.
                AppUtils.loadImageFromUrl(App.appContext, item.getPhotos().get(item.getPhotos().size() - 1).getUrl(), avatar);
            }

            // A positive price wins; otherwise a positive minimum gives a range. For example,
            // price 0, minimum 1000 and maximum 3000 give formatted "1000 - 3000"; when both are
            // 0, formatAmount(0) is shown. The maximum is used as is.
            price.setText(item.getPrice() > 0?NigerianFormats.formatAmount(item.getPrice()):item.getMinimumPrice() > 0?NigerianFormats.formatAmount(item.getMinimumPrice())+" - "+NigerianFormats.formatAmount(item.getMaximumPrice()):NigerianFormats.formatAmount(0));
            title.setText(item.getTitle());
            itemId.setText(item.getUniqueId());
        }
    }

    @Keep
    public static class AdVendorItemHolder extends Holders.BaseDataViewHolder<Ad> {
        private final TextView itemName,description,itemId,price,weight,discountPrice;
        private final Button resumeAd;
        private final Button pauseAd;
        private final LinearLayout adStats;
        private final TextView adViews;
        private final LinearLayout clicksView;
        private final TextView adClicks;
        private final ImageView itemPhoto;
        public AdVendorItemHolder(View itemView) {
            super(itemView);
            itemPhoto = itemView.findViewById(R.id.itemPhoto);
            itemName = itemView.findViewById(R.id.itemName);
            description = itemView.findViewById(R.id.description);
            itemId = itemView.findViewById(R.id.itemId);
            price = itemView.findViewById(R.id.price);
            weight = itemView.findViewById(R.id.weight);
            discountPrice = itemView.findViewById(R.id.discountPrice);
            resumeAd = itemView.findViewById(R.id.resumeAd);
            pauseAd = itemView.findViewById(R.id.pauseAd);
            adStats = itemView.findViewById(R.id.adStats);
            adViews = itemView.findViewById(R.id.adViews);
            clicksView = itemView.findViewById(R.id.clicksView);
            adClicks = itemView.findViewById(R.id.adClicks);
        }

        @Override
        public void onBind(Ad item) {
            if(item.getAdClicks() > 0)
                LayoutUtils.show(clicksView);
            else
                LayoutUtils.hide(clicksView);
            adViews.setText(item.getAdViews()+"");
            adClicks.setText(item.getAdClicks()+"");
            LayoutUtils.show(adStats);

            updateActionButtons(item,resumeAd,pauseAd);
            // An empty name hides the view, and orEmpty below still clears any text left from a
            // recycled row.
            if (!AppUtils.isNonEmpty(item.getName())) {
                itemName.setVisibility(View.GONE);
            } else {
                itemName.setVisibility(View.VISIBLE);
            }
            itemName.setText(AppUtils.orEmpty(item.getName()));
            description.setText(item.getDescription());
            itemId.setText("#"+item.getUniqueId());
            // A discount counts only when it is strictly between 0 and the price. For example,
            // price 2000 with discount 1500 shows 1500 and strikes through 2000, while a discount
            // of 2500 is ignored and 2000 is shown.
            boolean hasDiscount = item.getDiscountPrice() > 0 && item.getDiscountPrice() < item.getPrice();
            price.setText(NigerianFormats.formatAmount(hasDiscount?item.getDiscountPrice():item.getPrice()));
        if(hasDiscount) {
            discountPrice.setVisibility(View.VISIBLE);
            discountPrice.setText(NigerianFormats.formatAmount(item.getPrice()));
            // The strike-through flag is ORed onto the existing paint flags so the other flags are
            // kept.
            discountPrice.setPaintFlags(discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else discountPrice.setVisibility(View.GONE);
            if (AppUtils.isNonEmpty(item.getWeight())) {
                weight.setText(item.getWeight());
            } else {
                weight.setText("");
            }
            // The single photo is preferred when it has a URL; otherwise the last entry of the
            // photo list is used.
            if (item.getPhoto() != null && item.getPhoto().getUrl() != null) {
                AppUtils.loadImageFromUrlSafe(itemPhoto.getContext(), item.getPhoto().getUrl(), itemPhoto);
            } else if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                AppUtils.loadImageFromUrlSafe(itemPhoto.getContext(), item.getPhotos().get(item.getPhotos().size()-1).getUrl(), itemPhoto);
            }
        }
    }



}
