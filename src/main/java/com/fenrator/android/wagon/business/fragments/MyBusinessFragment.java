/*
 * Shows the signed-in user's businesses in a list and reacts to taps on each row. Loading runs as
 * a chain. onCreateView fetches the app info document with a mode 2 BusinessRequestCallback, which
 * stores adPublishingFee and calls reloadBusinesses. The mode 1 callback started there checks for
 * businesses and starts the mode 0 live listener that fills the adapter. These callbacks write to
 * this fragment's public views and fields directly, and they read isDestroyed before each UI
 * change. A row tap opens a detail screen chosen by business type. Taps on the more, promote and
 * orders views open a menu, a days prompt or the orders screen.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.Intent;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.fragment.MenuActionHandler;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import locator.ServiceLocator;
import apirequests.ServerApi;
import app.ui.AppUtils;
import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;
import handlers.TaggedHandler;
import json.JsonUtils;
import prefs.PreferenceStore;
import views.LayoutUtils;

public class MyBusinessFragment extends Fragment
        implements ItemSelectionCallback, ItemClickCallback {
   public ItemAdapter adapter;
   public RecyclerView recyclerView;
   public TextView noContentView;
   public ProgressBar progressBar;
   public BusinessRequestCallback businessRequest;
   public LinearLayout newListingTab;
   public LinearLayout noInternetLayout;
   public TextView errorMessage;
   /**
    * Static and shared by every StoreHolder. It is set from the app info document before
    * businesses load.
    */
   public static int adPublishingFee;
   /**
    * Static so that reloadBusinesses and the mode 1 callback can build the "users" subcollection
    * path. It is set on each onCreateView.
    */
   public static String userPhone;
   /**
    * Computed once, when the class is first loaded, not on each click. Expiry checks in
    * onItemClick therefore compare against that moment.
    */
   public static final String currentDate = DateTimes.nowDateTime();
   /**
    * Read by every callback before it touches views. It is set to true in onDestroy and back to
    * false in onResume.
    */
   public boolean isDestroyed;
   /**
    * When this flag is set and the adapter is still empty, onResume reloads once and clears it.
    */
   public boolean pendingRefresh = false;

   /**
    * Returns false when no user JSON is stored under "App" and "user". Otherwise it returns the
    * stored user's verified flag.
    */
   public final boolean isUserVerified() {
      String userInfo = PreferenceStore.getString(requireActivity(),
              "App", "user");
      if (AppUtils.isNonEmpty(userInfo)) {
         User user = (User) JsonUtils.fromJson(User.class, userInfo);
         return user.isAccountVerified();
      }
      return false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.my_listings, container, false);
      // Set before the load chain below starts, because reloadBusinesses uses userPhone in its
      // path.
      userPhone = AppUtils.getVerifiedPhone(requireContext());
      progressBar = view.findViewById(R.id.progress);
      recyclerView = view.findViewById(R.id.list_view);
      newListingTab = view.findViewById(R.id.new_listing_tab);
      noInternetLayout = view.findViewById(R.id.no_internet_con);
      errorMessage = view.findViewById(R.id.errorMsg);
      noContentView = view.findViewById(R.id.no_content);
      Button retryBtn = view.findViewById(R.id.retry);
      Button createBtn = view.findViewById(R.id.action);
      createBtn.setText("New Business");
      recyclerView.setHasFixedSize(false);
      LinearLayoutManager llm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
      llm.setOrientation(LinearLayoutManager.VERTICAL);
      // A reverse layout places adapter position 0 at the bottom, so businesses appended later
      // show higher up.
      llm.setReverseLayout(true);
      llm.setStackFromEnd(true);
      recyclerView.setLayoutManager(llm);
      RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
      // Turning off change animations lets replaceItemById rebind a row in place, instead of
      // cross-fading it on every live update.
      if (itemAnimator instanceof SimpleItemAnimator) {
         ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
      }
      // Type 1 matches the view type that BusinessRequestCallback sets on each business, so those
      // items bind with StoreHolder and store_row.
      ViewTypeRegistry typeRegistry =
              ViewTypeRegistry.of((byte) 1,
                      StoreHolder.class, R.layout.store_row);
      adapter = new ItemAdapter(typeRegistry);
      // Row taps go to onItemSelected. Taps on the three registered child views go to
      // onItemClick.
      adapter.listener = this;
      adapter.setClickListener(R.id.ordersCountIcon, this);
      adapter.setClickListener(R.id.more, this);
      adapter.setClickListener(R.id.promote, this);
      recyclerView.setAdapter(adapter);
      // The spinner stays visible through the fetch chain until one of the callbacks hides it.
      showLoading(true);
      // Starts the chain. Businesses are fetched only after this fee document arrives.
      new BusinessRequestCallback(this,2)
              .fetchDocument(AppInfo.class, "app", "info");
      retryBtn.setOnClickListener(new BusinessClickListener(this,0));
      createBtn.setOnClickListener(new BusinessClickListener(this,1));
      return view;
   }

   /**
    * Binds one business into a store_row view, filling the name, description, city, photo, open
    * state and the fee text of the promote button.
    */
   @Keep
   public static class StoreHolder
           extends Holders.BaseDataViewHolder<Business> {
      private final ImageView avatar;
      private final Button status;
      private final TextView store_name;
      private final TextView description;
      private final TextView address;
      private final ImageButton newOrdersCount;
      private final ImageView locationIcon;
      private final TextView noOfNewOrders;
      private final View divider;
      private final Button promoteBtn;

      public StoreHolder(View itemView) {
         super(itemView);
         avatar = itemView.findViewById(R.id.avatar);
         status = itemView.findViewById(R.id.status);
         store_name = itemView.findViewById(R.id.store_name);
         description = itemView.findViewById(R.id.description);
         address = itemView.findViewById(R.id.address);
         newOrdersCount = itemView.findViewById(R.id.ordersCountIcon);
         locationIcon = itemView.findViewById(R.id.location_icon);
         noOfNewOrders = itemView.findViewById(R.id.noOfNewOrders);
         divider = itemView.findViewById(R.id.divider);
         promoteBtn = itemView.findViewById(R.id.promote);
      }

      @Override
      public void onBind(Business item) {
         // The promote button and divider are hidden on every bind, even though the fee label is
         // still filled in just after.
         LayoutUtils.hide(promoteBtn, divider);
         promoteBtn.setText("Promote this business " +
                 NigerianFormats.formatAmount(adPublishingFee) + "/day");
         AppUtils.loadImageFromUrlSafe(
                 avatar.getContext(), item.getPhoto().getUrl(), avatar);
         description.setText(item.getDescription());
         LayoutUtils.hide(locationIcon, address, newOrdersCount, noOfNewOrders);
         store_name.setText(item.getName());
         address.setText(item.getCity());
         // Both branches set visibility because holders are recycled. An open business must clear
         // a Closed label left over from an earlier row.
         if (item.isOpen()) {
            status.setVisibility(View.GONE);
         } else {
            status.setVisibility(View.VISIBLE);
            status.setText("Closed");
         }
      }
   }

   @Override
   public final void onDestroy() {
      // Set before the listener is removed, so callbacks already queued skip their UI work.
      isDestroyed = true;
      if (businessRequest != null) {
         // The key matches the one the mode 1 callback gives the mode 0 fetch. Removing it stops
         // live updates for this fragment.
         businessRequest.removeListener("myBusinesses");
         businessRequest = null;
      }
      super.onDestroy();
   }

   @Override
   public final void onResume() {
      super.onResume();
      isDestroyed = false;
      if (pendingRefresh && adapter.isEmpty()) {
         pendingRefresh = false;
         reloadBusinesses();
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Tied to the view lifecycle and to the RESUMED state, so the menu entries exist only while
      // this view is resumed.
      requireActivity().addMenuProvider(new MenuActionHandler(this, 3),
              getViewLifecycleOwner(), Lifecycle.State.RESUMED);
   }

   @Override
   public final void onItemSelected(ListItem item) {
      Business business = (Business) item;
      Class<?> nextActivityClass;
      // Type names match case-sensitively. Any other type, for example "Salon", opens
      // AboutBusiness.
      switch (business.getBusinessType()) {
         case "Pharmacy":
         case "Store":
         case "Restaurant":
         case "Kitchen":
         case "Grocery":
            nextActivityClass = VendorProductBusinessDetails.class;
            break;
         case "Rentals":
            nextActivityClass = RentalStoreDetails.class;
            break;
         default:
            nextActivityClass = AboutBusiness.class;
      }
      // The business is handed over through the service locator under "business", not as an intent
      // extra, so it must be stored before the activity starts.
      ServiceLocator.instance.put(business, "business");
      startActivity(new Intent(requireContext(), nextActivityClass));
   }

   @Override
   public final void onItemClick(View view,
                                   ListItem item) {
      Business business = (Business) item;
      if (view.getId() == R.id.more) {
         // A visible spinner means a load or update is still running, so the menu is refused until
         // it ends.
         if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(
                    requireContext(), "Please wait...",
                    Toast.LENGTH_SHORT).show();
            return;
         }
         final PopupMenu popup = new PopupMenu(
                 requireContext(), view);
         popup.setForceShowIcon(true);

         // The three listed verified numbers get four extra menu entries. The phone is read again
         // for each comparison.
         if (AppUtils.getVerifiedPhone(requireActivity())
                 .equalsIgnoreCase("+10000000001") ||
                 AppUtils.getVerifiedPhone(requireActivity())
                         .equalsIgnoreCase("+10000000002") ||
                 AppUtils.getVerifiedPhone(requireActivity())
                         .equalsIgnoreCase("+10000000003")) {
            popup.getMenu().add("Wallet ID");
            popup.getMenu().add("Commission fee");
            popup.getMenu().add("Commission percent");
            popup.getMenu().add("Transfer business");
         }

         // without an expiry date the business has to be subscribed first
         boolean isExpired = true;
         // With expiresAt at 0 the menu offers Subscribe. With a set expiry, Subscribe also shows
         // once currentDate is no longer before that date. Otherwise the menu offers Open or
         // Close, depending on isOpen.
         if (business.getExpiresAt() > 0L) {
            String expiryDate = AppUtils.formatTimestamp(business.getExpiresAt());
            isExpired = !DateTimes.isBefore2(currentDate, expiryDate);
         }
         if (isExpired) {
            popup.getMenu().add("Subscribe");
         } else if (business.isOpen()) {
            popup.getMenu().add("Close");
         } else {
            popup.getMenu().add("Open");
         }
         if (business.getBusinessType().equalsIgnoreCase("Kitchen")) {
            popup.getMenu().add("Catalog");
         }
         // Edit is always the last entry, and TaggedHandler mode 18 receives whichever entry is
         // chosen.
         popup.getMenu().add("Edit");
         // set listener on popup menu
         popup.setOnMenuItemClickListener(new TaggedHandler(
                 this, popup, business,18));
         popup.show();//showing popup menu
      } else if (view.getId() == R.id.promote) {
         // Prompts for a number of days, prefilled with 1. BusinessUpdateCallback mode 1 receives
         // the entered text.
         AppUtils.showPrefilledAmountDialog(requireActivity(),
                 "Number of Days", "1",
                 new BusinessUpdateCallback(
                         this, business,1));
      } else {
         // The only other registered view is ordersCountIcon, so this branch opens the orders for
         // that store.
         Intent orderIntent =
                 new Intent(requireContext(), MyKitchenOrders.class)
                         .putExtra("storeId", business.getKey());
         startActivity(orderIntent);
         // After the orders screen opens, the new-order count is reset and pushed to the server.
         // PromoteResultCallback mode 0 shows nothing for either outcome.
         business.setDestinationServerAction(
                 "UpdateAndPublish");
         business.setNewOrdersCount(0);
         requireContext();
         ServerApi.updateBusiness(null,
                 business, new PromoteResultCallback(this,0));
      }
   }

   /**
    * Runs the mode 1 check. It is called after the fee loads and from onResume when a refresh is
    * pending.
    */
   public final void reloadBusinesses() {
      showLoading(true);
      new BusinessRequestCallback(this,1)
              .fetchLimitedSubcollection(Business.class,
                      "users", userPhone,
                      "business", null, null,
                      2);
   }

   public final void showLoading(boolean b) {
      if (b) {
         progressBar.setVisibility(View.VISIBLE);
      } else {
         progressBar.setVisibility(View.GONE);
      }
   }

   public final void showVerifyDialog() {
      AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
      dialog.setMessage("You need to verify your account before you can create a business");
      dialog.setTitle("Attention!!!");
      dialog.setPositiveButton("VERIFY NOW", new ConfirmDialogListener(this,2));
      dialog.setNegativeButton("CANCEL", new DismissDialogListener(1));
      // Not cancelable, so the dialog closes only through one of its two buttons.
      dialog.setCancelable(false);
      dialog.show();
   }
}
