/*
 * A fragment that lists food items in a vertical RecyclerView. When its view is created it either
 * reuses a query made earlier the same day or runs a fresh one through EdibleListener. It also
 * hands the host Home activity's category group a SelectionChangeListener. filterByCategory
 * collects the entries of items that carry a category, then adds one dated copy per matching
 * weekday to the adapter, starting with today. Tapping a row stores the chosen Edible on the App
 * helper and opens FoodDetailActivity.
 */
package com.fenrator.android.wagon.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.activities.FoodDetailActivity;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import views.LayoutUtils;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"rawtypes", "ResultOfMethodCallIgnored"})
public class Discover extends Fragment implements ItemSelectionCallback {
    public static final int DEFAULT_MODE = 0;

    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    public final ArrayList<Edible> items = new ArrayList<>();
    // filterByCategory only appends here and never clears the list, so matches from earlier calls
    // stay and are scanned again. The adapter's view-id check stops rows already shown from being
    // added twice.
    public final ArrayList<Edible> filteredItems = new ArrayList<>();
    // Holds the listener created by the latest queryItems call, built with mode 0.
    public EdibleListener query;
    public boolean loaded = false;

    // Fragments need a public no-argument constructor so the framework can re-create them; the
    // objects built here are not kept.
    public Discover() {
        new ArrayList<>();
        new ArrayList<>();
        new HashMap<>();
        new HashMap<>();
        AppUtils.currentDayName();
        new ArrayList<>();
    }

    @Override
    public void onItemSelected(ListItem item) {
        // The cast assumes every ListItem in the adapter is an Edible, which matches the single
        // Edible holder registered in onCreateView.
        Edible edibleItem = (Edible) item;
        // As NewMenu opens NewFoodDetail: the item through the app state, the party mode Home set.
        ((App) requireActivity().getApplication()).appHelper.currentItem = edibleItem;
        startActivity(new Intent(requireContext(), FoodDetailActivity.class));
    }

    // Needs adapter to be set, so it only works after onCreateView has run.
    public void filterByCategory(String category) {
        AnalyticsTracker.addButtonClicked("Discover: " + category);
        for (Edible item : items) {
            if (item.getCategories() != null) {
                if (item.getCategories().contains(category)) {
                    filteredItems.add(item);
                }
            }
        }

        // Today first, then the rest of the week in calendar order
        String currentDay = AppUtils.currentDayName();
        // For example, on a Wednesday the list becomes Wednesday, Sunday, Monday, Tuesday,
        // Thursday, Friday, Saturday: seven entries, each day once.
        ArrayList<String> orderedDays = new ArrayList<>();
        orderedDays.add(currentDay);
        if (!currentDay.equalsIgnoreCase("Sunday")) {
            orderedDays.add("Sunday");
        }
        if (!currentDay.equalsIgnoreCase("Monday")) {
            orderedDays.add("Monday");
        }
        if (!currentDay.equalsIgnoreCase("Tuesday")) {
            orderedDays.add("Tuesday");
        }
        if (!currentDay.equalsIgnoreCase("Wednesday")) {
            orderedDays.add("Wednesday");
        }
        if (!currentDay.equalsIgnoreCase("Thursday")) {
            orderedDays.add("Thursday");
        }
        if (!currentDay.equalsIgnoreCase("Friday")) {
            orderedDays.add("Friday");
        }
        if (!currentDay.equalsIgnoreCase("Saturday")) {
            orderedDays.add("Saturday");
        }

        // Days form the outer loop, so rows are added grouped by day in orderedDays order, and an
        // item offered on several days gets one row per day.
        for (String day : orderedDays) {
            for (Edible item : filteredItems) {
                // The key joins category and day with a colon, for example "Rice" on Monday gives
                // "Rice:Monday", and it must appear in the item's days.
                String catDay = category + ":" + day;
                if (item.getDays() != null) {
                    if (item.getDays().contains(catDay)) {
                        // A fresh copy is needed because each day's row carries its own day and
                        // view id, while the source item in filteredItems stays unchanged.
                        Edible newItem = new Edible();
                        newItem.setName(item.getName());
                        newItem.setDay(day);
                        newItem.setViewType(item.getViewType());
                        newItem.setKey(item.getKey());
                        newItem.setRestaurant(item.getRestaurant());
                        newItem.setHasVariants(item.isHasVariants());
                        // The view id is the key followed by the day, for example key "k1" on
                        // Monday gives "k1Monday". This makes each item-and-day pair unique for
                        // the duplicate check below.
                        newItem.setViewId(item.getKey() + day);
                        newItem.setCategories(item.getCategories());
                        newItem.setCreateAt(item.getCreateAt());
                        newItem.setDays(item.getDays());
                        newItem.setAdditionKeys(item.getAdditionKeys());
                        newItem.setAvatarUrl(item.getAvatarUrl());
                        newItem.setDetails(item.getDetails());
                        newItem.setRestaurant(item.getRestaurant());
                        newItem.setRestaurantKey(item.getRestaurantKey());
                        newItem.setRestaurantAddress(item.getRestaurantAddress());
                        newItem.setRestaurantArea(item.getRestaurantArea());
                        newItem.setEta(item.getEta());
                        newItem.setPrice(item.getPrice());
                        newItem.setMaxOrder(item.getMaxOrder());
                        newItem.setQuantityLeft(item.getQuantityLeft());
                        newItem.setPriority(item.getPriority());
                        newItem.setInDiscover(item.isInDiscover());
                        newItem.setVariantRestaurantKey(item.getVariantRestaurantKey());
                        newItem.setVariantHolderKey(item.getVariantHolderKey());
                        newItem.setVariantDescription(item.getVariantDescription());
                        newItem.setLabelKey(item.getLabelKey());
                        newItem.setHasAdditions(item.isHasAdditions());
                        newItem.setLabel(item.getLabel());
                        newItem.setLimit(item.getLimit());
                        newItem.setInstructions(item.getInstructions());
                        // A row whose view id is already in the adapter is skipped, so calling
                        // this again with the same category adds no repeats.
                        if (adapter.getItemById(newItem.getViewId()) == null) {
                            adapter.addItem(newItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.addScreen("discover");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.list_view, container, false);
        // Lookup the recycler view
        recyclerView = homeView.findViewById(R.id.list_view);
        // Rows vary in height because the detail text and divider are shown or hidden per item.
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, an updated row rebinds in place instead of cross-fading
        // between old and new content.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // The registry holds one entry, view type 1, which maps to ItemHolder inflated from
        // item_discover.
        final ViewTypeRegistry registry = ViewTypeRegistry.of(
                (byte) 1,
                ItemHolder.class, R.layout.item_discover
        );
        adapter = new ItemAdapter(registry);
        // The fragment is the adapter's selection callback, which is how taps reach
        // onItemSelected.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // queryItems saves this date, so within the same day a new view takes the mode-1 fetch. A
        // missing or empty value, or one from another day, runs queryItems, which saves the new
        // date.
        String queryDate = PreferenceStore.getString(App.getAppContext(), "App", "lastDiscQueryDate");
        if (AppUtils.isNonEmpty(queryDate)) {
            if (DateTimes.isSameDay(queryDate, DateTimes.nowDateTime())) {
                new EdibleListener(this, 1).fetchSubcollection(Edible.class, "items", "Benin", "foodItems", null, null, "priority", 2, null);
            } else {
                queryItems();
            }
        } else {
            queryItems();
        }

        ((Home) this.getActivity()).categoriesGroup.setOnCheckedChangeListener(new SelectionChangeListener(this, 0));
        return homeView;
    }

    public void queryItems() {
        // The date is written before the fetch starts, so it is saved even if the fetch never
        // finishes.
        PreferenceStore.putString(App.getAppContext(), "App", "lastDiscQueryDate", DateTimes.nowDateTime());
        // The null check lets this run while the fragment is detached, skipping only the loading
        // indicator.
        if (this.getActivity() != null) {
            ((Home) this.getActivity()).setLoading(true);
        }
        query = new EdibleListener(this, 0);
        query.fetchSubcollection(Edible.class, "items", "Benin", "foodItems", null, null, "priority", 3, "foodItems");
    }

    // @Keep retains the class when code is shrunk; the registry refers to it only through its
    // Class object.
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView unavailableCover;
        private final TextView itemLeft;
        private final TextView price;
        private final ImageView avatar;
        private final TextView restaurant;
        private final TextView eta;
        private final AppCompatButton day;
        private final TextView detail;
        private final View divider;

        public ItemHolder(@NonNull View view) {
            super(view);
            unavailableCover = view.findViewById(R.id.unavailableCover);
            itemLeft = view.findViewById(R.id.itemLeft);
            price = view.findViewById(R.id.price);
            avatar = view.findViewById(R.id.avatar);
            restaurant = view.findViewById(R.id.restaurant);
            eta = view.findViewById(R.id.eta);
            day = view.findViewById(R.id.day);
            detail = view.findViewById(R.id.detail);
            divider = view.findViewById(R.id.divider);
        }

        @Override
        public void onBind(Edible item) {
            // The detail text and its divider are shown or hidden together.
            if(AppUtils.isNonEmpty(item.getDetails())) {
                divider.setVisibility(View.VISIBLE);
                detail.setVisibility(View.VISIBLE);
                detail.setText(item.getDetails());
            } else {
                detail.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            if(item.getRestaurantArea() != null) {
                // Gives labels such as "@Name - Area", or just "@Name" when the area is null.
                restaurant.setText("@" + item.getRestaurant() + " - " + item.getRestaurantArea());
            } else {
                restaurant.setText("@" + item.getRestaurant());
            }
            if (AppUtils.isNonEmpty(item.getDay())) {
                day.setVisibility(View.VISIBLE);
                day.setText(item.getDay());
                // The row for today's weekday, compared ignoring case, gets the blue background
                // and other days get gray.
                day.setBackgroundResource(
                        item.getDay().equalsIgnoreCase(AppUtils.currentDayName()) ?
                                R.drawable.background_blue : R.drawable.background_gray
                );
            } else {
                day.setVisibility(View.GONE);
            }

            // Every branch sets both visibility and text, because recycled holders still carry the
            // previous row's state. For example, quantityLeft 3 shows "3 left" with the price.
            // Zero with variants hides all three views. Zero without variants shows "Sold out".
            if (item.getQuantityLeft() > 0) {
                LayoutUtils.show(itemLeft, price, eta);
                itemLeft.setText(item.getQuantityLeft() + " left");
                price.setText(NigerianFormats.formatAmount(item.getPrice()));
                if (item.getEta() != null) {
                    eta.setText("- " + item.getEta());
                } else {
                    eta.setText("");
                }
            } else if (item.isHasVariants()) {
                LayoutUtils.hide(itemLeft, price, eta);
            } else {
                LayoutUtils.show(itemLeft, price, eta);
                itemLeft.setText("");
                price.setText("Sold out");
            }
            if (AppUtils.isNonEmpty(item.getAvatarUrl())) {
                AppUtils.loadImageFromUrlSafe(avatar.getContext(), item.getAvatarUrl(), avatar);
            } else {
                // Setting the placeholder also clears an image left from a recycled row.
                avatar.setImageResource(R.drawable.place_holder_food);
            }

            // The cover is reset on every bind for the same recycling reason.
            if (item.isUnAvailable()) {
                unavailableCover.setVisibility(View.VISIBLE);
            } else {
                unavailableCover.setVisibility(View.GONE);
            }
        }
    }

    @Keep
    public static class ItemHolder2 extends Holders.BaseDataViewHolder<Edible> {

        public ItemHolder2(@NonNull View view) {
            super(view);
        }

        /**
         * Binding leaves the view as inflated.
         */
        @Override
        public void onBind(Edible item) {
        }
    }
}
