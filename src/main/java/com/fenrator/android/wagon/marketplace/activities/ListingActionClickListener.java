/*
 * Handles button taps on several screens, with index choosing both the action and the type that
 * target is cast to. Indexes 0, 2, 3 and 4 are retry buttons that hide the offline panel and
 * reload, 1 and 5 open a cart screen, 6 opens the review dialog, and 7, 8 and default check a
 * payment form before asking the user to confirm the fee. A target of the wrong type for its index
 * throws ClassCastException on the first cast. The payment checks run top to bottom and stop at
 * the first failure, so only one alert shows per tap.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.business.activity.DialogActionListener;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowFrag;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.wagon.review.activity.ProductReviews;
import com.fenrator.android.wagon.review.activity.ReviewSaveCallback;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank;
import com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription;

import app.format.NigerianFormats;
import app.ui.AppUtils;
import locator.ServiceLocator;
import androidx.appcompat.app.AlertDialog;
import listeners.DialogOptionListener;

public final class ListingActionClickListener implements View.OnClickListener {
   public final int index;
   public final Object target;

   public ListingActionClickListener(Object target, int index) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (index) {
         case 0:
            JobService jobService = (JobService) this.target;
            // The offline panel is hidden, then the load is retried with the
            // screen's current filters. Cases 2 to 4 follow the same pattern.
            jobService.noInternetLayout.setVisibility(View.GONE);
            jobService.loadListings(jobService.location, jobService.sortOrder,
               jobService.searchQuery, jobService.serviceFilter);
            break;
         case 1:
            NewMarketplace newMarketplace = (NewMarketplace) this.target;
            // The cart is published to ServiceLocator under "cart" before VendorCart starts. A tap
            // on an empty cart does nothing.
            if (newMarketplace.cart.hasItems()) {
               ServiceLocator.instance.put(newMarketplace.cart, "cart");
               newMarketplace.startActivity(new Intent(newMarketplace, VendorCart.class));
            }
            break;
         case 2:
            BuyNowFrag buyNowFrag = (BuyNowFrag) this.target;
            buyNowFrag.noInternetLayout.setVisibility(View.GONE);
            buyNowFrag.loadItems(buyNowFrag.getLocation(), buyNowFrag.getSearchQuery(),
               buyNowFrag.getRegion(), buyNowFrag.getFilter());
            break;
         case 3:
            ListingsFrag listingsFrag = (ListingsFrag) this.target;
            listingsFrag.noInternetLayout.setVisibility(View.GONE);
            listingsFrag.loadItems(listingsFrag.getLocation(), listingsFrag.getSearchQuery(),
               listingsFrag.getRegion(), listingsFrag.getFilter());
            break;
         case 4:
            OfficialStoresFrag officialStoresFrag = (OfficialStoresFrag) this.target;
            officialStoresFrag.noInternetLayout.setVisibility(View.GONE);
            // The vendor reload passes an empty string as its second argument, not a stored query.
            officialStoresFrag.loadVendors(officialStoresFrag.getLocation(), "");
            break;
         case 5:
            RestaurantMenu restaurantMenu = (RestaurantMenu) this.target;
            // CartActivity opens only when the session's canProceed returns true. Otherwise the
            // tap has no effect.
            if (restaurantMenu.getSession().canProceed())
               restaurantMenu.startActivity(
                  new Intent(restaurantMenu, CartActivity.class));
            break;
         case 6:
            ProductReviews productReviews = (ProductReviews) this.target;
            // The review dialog gets null as its second argument and a ReviewSaveCallback in mode
            // 0 to receive the save result.
            AppUtils.showReviewDialog(productReviews, null,
               new ReviewSaveCallback(productReviews, 0));
            break;
         case 7:
            ElectricityBill electricityBill = (ElectricityBill) this.target;
            // A getVisibility of 0 is View.VISIBLE, so a tap while the loading view shows only
            // toasts and starts nothing.
            if (electricityBill.loadingView.getVisibility() == 0)
               Toast.makeText(electricityBill, "Please wait...", Toast.LENGTH_SHORT).show();
            else if (AppUtils.isBlank(electricityBill.phoneNumberInput))
               electricityBill.showAlertDialog("Attention",
                  "Please enter your phone number");
            else if (electricityBill.meter == null) electricityBill.showAlertDialog(
               "Attention", "Please enter a valid meter number");
            else if (AppUtils.isBlank(electricityBill.amountInput))
               electricityBill.showAlertDialog("Attention", "Please enter an amount");
            else if (AppUtils.isBlank(electricityBill.emailInput))
               electricityBill.showAlertDialog("Attention",
                  "Please enter your email address");
            else {
               // Adds a flat 100 to the entered amount, so 5000 becomes 5100, and that 100 is the
               // fee the dialog states. isBlank only rejects blank input, so non-numeric text
               // makes parseInt throw NumberFormatException.
               int amountToPay =
                  Integer.parseInt(electricityBill.amountInput.getText().toString().trim()) + 100;
               // With no wallet loaded, the form passes every check yet no dialog appears.
               if (electricityBill.wallet != null) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(electricityBill);
                  builder.setMessage("You will be charged a processing fee of "
                     + NigerianFormats.formatAmount(100));
                  builder.setTitle("Attention!!!");
                  builder.setPositiveButton("OK",
                     new DialogActionListener(electricityBill, amountToPay, 6));
                  builder.setNegativeButton("CANCEL", new DismissDialogListener(28));
                  builder.show();
               }
            }
            break;
         case 8:
            TransferToBank transferToBank = (TransferToBank) this.target;
            if (transferToBank.progressBar.getVisibility() == 0)
               Toast.makeText(transferToBank, "Please wait...", Toast.LENGTH_SHORT).show();
            else if (transferToBank.bankAccount == null)
               transferToBank.showAlertDialog("Attention",
                  "Please enter a valid account number");
            else if (transferToBank.selectedBank == null)
               transferToBank.showAlertDialog("Attention", "Please enter a valid bank name");
            else if (AppUtils.isBlank(transferToBank.amountInput))
               transferToBank.showAlertDialog("Attention", "Please enter an amount");
            else {
               // The fee is 2% of the amount, rounded to the nearest whole unit: 2500 gives 50,
               // and 1234 gives 24.68, which rounds to 25.
               int fee =
                  Math.round(Integer.parseInt(transferToBank.amountInput.getText().toString()
                     .trim()) * 0.02F);
               // The amount is parsed a second time and the fee is added, so 2500 becomes 2550 for
               // the confirm listener.
               int amountToPay =
                  Integer.parseInt(transferToBank.amountInput.getText().toString().trim())
                     + fee;
               // As with electricity, a missing wallet means no confirmation dialog is shown.
               if (transferToBank.wallet != null) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(transferToBank);
                  builder.setMessage("You will be charged a processing fee of "
                     + NigerianFormats.formatAmount(fee));
                  builder.setTitle("Attention!!!");
                  builder.setPositiveButton("OK",
                     new DialogActionListener(transferToBank, amountToPay, 7));
                  builder.setNegativeButton("CANCEL", new DialogOptionListener(1));
                  builder.show();
               }
            }
            break;
         default:
            // For a new subscription, the package's variation amount is a string that
            // Integer.parseInt turns into the sum given to showProcessingFeeDialog. The renewal
            // amount is passed as it is.
            CableTvSubscription cableTvSubscription = (CableTvSubscription) this.target;
            // Checks run in order. When enabled is true, the months and package checks are
            // skipped: a renewal is of the looked-up card's current bouquet, at its renewal amount.
            if (cableTvSubscription.progressBar.getVisibility() == 0)
               Toast.makeText(cableTvSubscription, "Please wait...", Toast.LENGTH_SHORT).show();
            else if (AppUtils.isBlank(cableTvSubscription.phoneInput))
               cableTvSubscription.showAlertDialog("Attention",
                  "Please enter your phone number");
            else if (cableTvSubscription.smartCard == null)
               cableTvSubscription.showAlertDialog("Attention",
                  "Please enter a valid smart card number");
            else if (cableTvSubscription.enabled) cableTvSubscription.showProcessingFeeDialog(
                  cableTvSubscription.smartCard.getRenewalAmount());
            else if (AppUtils.isBlank(cableTvSubscription.monthsInput))
               cableTvSubscription.showAlertDialog("Attention",
                  "Please enter number of months");
            else if (cableTvSubscription.selectedPackage == null)
               cableTvSubscription.showAlertDialog("Attention",
                  "Please select your preferred package");
            else cableTvSubscription.showProcessingFeeDialog(
                  Integer.parseInt(cableTvSubscription.selectedPackage.getVariationAmount()));
            break;
      }
   }
}
