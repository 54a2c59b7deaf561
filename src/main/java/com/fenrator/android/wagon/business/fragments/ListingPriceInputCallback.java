/*
 * Handles the number typed into an input dialog for a marketplace item, and reads it differently
 * by mode. Mode 0 treats it as days to promote, mode 1 as a listing percent, mode 2 as a go-ahead
 * value, and any other mode as a wallet balance. Each path does one of three things: it shows a
 * fee confirmation whose CONTINUE button passes the fee and item to another listener, it calls
 * fragment.promoteItem directly, or it posts the item to the server. The item is changed in place,
 * so the fields set here travel with it to whichever listener or request runs next.
 */
package com.fenrator.android.wagon.business.fragments;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Photo;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;

public final class ListingPriceInputCallback implements
          SubmitCallback {
   public final MarketplaceItem item;
   public final MarketplaceListingFragment fragment;
   public final int mode;

   public ListingPriceInputCallback(MarketplaceListingFragment fragment,
           MarketplaceItem item,
           int mode) {
      this.fragment = fragment;
      this.item = item;
      this.mode = mode;
   }

   @Override
   public final void onSubmit(String stringVal) {
      switch (mode) {
         case 0: {
            // The empty check runs before trim, so whitespace-only text gets through. It trims to
            // empty, fails to parse, and becomes 0 in the catch below.
            if (!stringVal.isEmpty()) {
               String priceStr = stringVal.trim();
               int noOfDays;
               try {
                  noOfDays = Integer.parseInt(priceStr);
               } catch (NumberFormatException e) {
                  noOfDays = 0;
               }
               // Text that is not a number becomes 0, and zero or negative days skip everything,
               // so nothing further happens.
               if (noOfDays > 0) {
                  Photo photo = new Photo();
                  photo.setUrl(AppUtils.getProfilePic(
                          fragment.requireContext()));
                  item.setVendorPhoto(photo);
                  item.setVendorName(item.getSeller());
                  item.setDestinationServerAction("WagonAdCreateMarketplaceItem");
                  item.setViewType(3);
                  item.setNoOfDays(noOfDays);
                  item.setBusinessType("AdMarketplaceItem");
                  // With a positive daily price the user must confirm the cost first; for example,
                  // 150 a day for 4 days gives 600. With 0 or less, the item is posted straight
                  // away.
                  if (MarketplaceListingFragment.promoteDailyPrice > 0) {
                     int promoteCost = MarketplaceListingFragment.
                             promoteDailyPrice * noOfDays;
                     AlertDialog.Builder dialog =
                             new AlertDialog.Builder(fragment.requireContext());
                     dialog.setMessage("You will be charged a publishing fee of " +
                             NigerianFormats.formatAmount(promoteCost));
                     dialog.setTitle("Attention");
                     dialog.setPositiveButton("CONTINUE", new ListingFeeClickListener(
                             fragment, promoteCost, item, 0));
                     dialog.setNegativeButton("CANCEL", new DismissClickListener(1));
                     dialog.show();
                  } else {
                     fragment.setLoading(true);
                     FragmentActivity activity = fragment.requireActivity();
                     fragment.requireContext();
                     // Mode 3 of MarketplaceResponseCallback receives the server's reply to this
                     // post.
                     MarketplaceResponseCallback callback =
                             new MarketplaceResponseCallback(fragment, 3);
                     BusinessAPIRequest request = new BusinessAPIRequest();
                     request.setMarketplaceItem(item);
                     request.setDestinationServerAction(item.getDestinationServerAction());
                     ServerApi.postJson(activity,
                             "https://backend.example/dev/business/update",
                             request, APIPostResult.class, callback);
                  }
               }
            }
            break;
         }
         case 1: {
            String priceStr = stringVal.trim();
            // Unlike mode 0, non-numeric text is not caught here, so parseInt throws
            // NumberFormatException.
            int listingPercent = Integer.parseInt(priceStr);
            if (listingPercent > 0) {
               // Integer arithmetic truncates. A price of 15000 at 10 percent gives 1500, and 999
               // at 1 percent gives 9. A price of 50000 at 5 percent gives 2500, which the cap
               // below lowers to 2000.
               int listingFee = item.getPrice() * listingPercent / 100;
               // set a maximum listing fee
               if (listingFee > 2000) {
                  listingFee = 2000;
               }
               AlertDialog.Builder dialog =
                       new AlertDialog.Builder(fragment.requireContext());
               dialog.setMessage("You will be charge a listing fee of " +
                       NigerianFormats.formatAmount(listingFee));
               dialog.setTitle("Attention");
               dialog.setPositiveButton("CONTINUE", new ListingFeeClickListener(
                       fragment, listingFee, item,1));
               dialog.setNegativeButton("CANCEL", new DismissClickListener(6));
               dialog.show();
            } else {
               // Zero or a negative percent skips the dialog and promotes the item with no listing
               // fee.
               item.setListingFee(0);
               fragment.promoteItem(item);
            }
            break;
         }
         case 2: {
            String price = stringVal.trim();
            int listingFee = Integer.parseInt(price);
            // Only the sign of the entered number matters here. The message always quotes the
            // fixed 2000, and CONTINUE hands the item to DialogChoiceListener choice 10.
            if (listingFee > 0) {
               AlertDialog.Builder dialog =
                       new AlertDialog.Builder(fragment.requireContext());
               dialog.setMessage("You will be charge a listing fee of " +
                       NigerianFormats.formatAmount(2000));
               dialog.setTitle("Attention");
               dialog.setPositiveButton("CONTINUE",
                       new DialogChoiceListener(10, fragment, item));
               dialog.setNegativeButton("CANCEL", new DismissClickListener(3));
               dialog.show();
            } else {
               item.setListingFee(0);
               fragment.promoteItem(item);
            }
            break;
         }
         default: {
            String amount = stringVal.trim();
            int balance = Integer.parseInt(amount);
            // 2000 is the same amount used as the cap in mode 1. A balance of 1999 gets the
            // insufficient-balance dialog, while 2000 or more promotes the item with a 2000 fee.
            if (balance >= 2000) {
               item.setListingFee(2000);
               fragment.promoteItem(item);
            } else {
               fragment.showDialog("Attention",
                       "You have insufficient balance in your wallet.");
            }
         }
      }
   }
}
