/*
 * Runs one of twelve actions when a dialog option is chosen, selected by intValue2. The actions
 * are: picking a delivery area on either checkout screen, starting a wallet-balance check before
 * acting on a work, dispatch, vendor or marketplace item, or creating a pending wallet-to-wallet
 * transfer from chat, offers or wallet home. objectA holds the screen or callback that the action
 * works on. objectB holds the options array, request, item or receiving wallet id. intValue holds
 * the chosen index or amount. Each branch casts both objects to the types its case expects, so the
 * constructor arguments have to match the type code.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.chat.TransferCallback;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.marketplace.activities.MyListings;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.FeeFetchTask;
import com.fenrator.android.wagon.marketplace.activities.WalletFeeCallback;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.wagon.models.Wallet;

import app.format.DateTimes;
import lookup.WalletLookupCallback;
import prefs.PreferenceStore;
import receiver.TransactionCallback;
import app.inject.BalanceCheckListener;
import app.camera.TaggedValue;
import app.ui.AppUtils;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Type code that selects the branch in onClick. Values above 10 or below 0 all fall to the
     * NewListing branch.
     */
    public final int intValue2;
    public final Object objectA;
    public final Object objectB;
    /**
     * For cases 0 and 1 this is the index into the options array. For transfer cases 5, 8 and 9 it
     * is the amount. In the remaining cases it is passed on to BalanceCheckListener.
     */
    public final int intValue;

    /**
     * Fits cases 0 and 1, where objectA is a checkout activity and objectB a String array of area
     * names. index is the chosen row and type is the branch.
     */
    public MultiDialogClickListener(final BaseActivity activity, final String[] options, final int index, final int type) {

        intValue2 = type;
        objectA = activity;
        objectB = options;
        intValue = index;

    }

    /**
     * General form. Note the argument order: int1 is the index or amount, and int2 is the type
     * code.
     */
    public MultiDialogClickListener(final Object object1,final int int1, final Object object2,final int int2) {

        objectA = object1;
        intValue = int1;
        objectB = object2;
        intValue2 = int2;

    }


    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {

        // The dialog's i argument is ignored. The choice is the intValue fixed when this listener
        // was built.
        switch (intValue2) {

            case 0:

                final CheckoutActivity activity = (CheckoutActivity)objectA;
                final String[] options = (String[])objectB;
                // With options {"A","B"} and intValue 1, this logs "Checkout: Selected area B",
                // shows "B" in areaView and uses "B" in the preference lookups below.
                AnalyticsTracker.addButtonClicked("Checkout: Selected area "+options[intValue]);
                dialogInterface.dismiss();
                // updateDiscount runs first and refreshFees runs last, after the fee is read from
                // selectedArea. This relies on selectedArea already referring to the chosen area
                // when the click arrives.
                activity.updateDiscount();
                activity.extraFee = activity.selectedArea.getDeliveryFee();
                activity.areaView.setText(options[intValue]);
                activity.refreshFees();
                // For area "B" the direction lookup below passes the strings "appB" and
                // "directionB".
                String prevAddress = PreferenceStore.getString(activity, "previousAddress",options[intValue]);
                if (AppUtils.isNonEmpty(prevAddress)) {

                    // A saved address is filled in only when the address field is empty, and the
                    // direction is restored only together with it, so text the user has typed is
                    // not overwritten here.
                    if (activity.addressLayout.getEditText().getText().toString().isEmpty()) {
                        activity.addressLayout.getEditText().setText(prevAddress);
                        String prevDirection = PreferenceStore.getString(activity, "app"+options[intValue], "direction"+options[intValue]);
                        if (AppUtils.isNonEmpty(prevDirection)) {
                            activity.direction.getEditText().setText(prevDirection);
                        }
                    }

                }

                break;

            case 1:

                // Checkout
                final CheckoutWithPickup activity1 = (CheckoutWithPickup)objectA;
                final String[] options1 = (String[])objectB;
                AnalyticsTracker.addButtonClicked("Checkout: Selected area "+options1[intValue]);
                dialogInterface.dismiss();
                activity1.updateDiscount();
                // Same flow as case 0, but for CheckoutWithPickup. The area fee goes into
                // serviceFee, refreshView replaces refreshFees, and the direction goes into
                // directionLayout.
                activity1.serviceFee = activity1.selectedArea.getDeliveryFee();
                activity1.areaView.setText(options1[intValue]);
                activity1.refreshView();
                String prevAddress1 = PreferenceStore.getString(activity1, "previousAddress",options1[intValue]);
                if (AppUtils.isNonEmpty(prevAddress1)) {

                    if (activity1.addressLayout.getEditText().getText().toString().isEmpty()) {
                        activity1.addressLayout.getEditText().setText(prevAddress1);
                        String prevDirection = PreferenceStore.getString(activity1, "app"+options1[intValue], "direction"+options1[intValue]);
                        if (AppUtils.isNonEmpty(prevDirection)) {
                            activity1.directionLayout.getEditText().setText(prevDirection);
                        }
                    }

                }

                break;

            case 2:

                AnyworkRequestsFrag frag = (AnyworkRequestsFrag)objectA;
                AnyworkRequest request = (AnyworkRequest)objectB;
                dialogInterface.dismiss();
                // BalanceCheckListener variants 1 to 3 and 5 to 8 are each used by exactly one branch of
                // this switch.
                BalanceCheckListener selection = new BalanceCheckListener(frag, intValue, request, 1);
                // Progress is shown before the wallet lookup begins.
                frag.showProgress(true);
                String userId = AppUtils.getVerifiedPhone(frag.context);
                // The wallet is looked up with the verified phone as user id. The lookup callback
                // receives the fragment and the BalanceCheckListener, with code 28 here, 29 for
                // pending work requests, and 8 and 9 for the dispatch cases.
                AppUtils.loadWallet(new WalletLookupCallback(28, frag, selection), userId);
                break;

            case 3:

                PendingAnyworkRequestFrag frag2 = (PendingAnyworkRequestFrag)objectA;
                AnyworkRequest request2 = (AnyworkRequest)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection2 = new BalanceCheckListener(frag2, intValue, request2, 2);
                frag2.showProgress(true);
                String userId2 = AppUtils.getVerifiedPhone(frag2.context);
                AppUtils.loadWallet(new WalletLookupCallback(29, frag2, selection2), userId2);
                break;

            case 4:

                VendorProductItems items = (VendorProductItems)objectA;
                VendorItem item = (VendorItem)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection3 = new BalanceCheckListener(items, intValue, item, 3);
                items.showProgress(true);
                // Unlike the fragment cases, the vendor screen fetches its document from the
                // "wallets" collection directly by items.userId through MultiModeCallback mode 8,
                // rather than through AppUtils.loadWallet.
                new MultiModeCallback(8, items, selection3).fetchDocument(Wallet.class, "wallets", items.userId);

                break;

            case 5:

                TransferCallback callback = (TransferCallback)objectA;
                String receiverWalletId = (String) objectB;
                dialogInterface.dismiss();
                // Case 5 requires the callback's owner to be a NewChatActivity. Here the phone
                // used as user id is read from preferences instead of through getVerifiedPhone.
                BaseActivity chatActivity = (NewChatActivity) callback.owner;
                String phone = PreferenceStore.getString(chatActivity, "App", "verifiedPhone");
                // Builds a pending withdrawal into another wallet, with intValue as the amount and
                // objectB as the receiving wallet id. Cases 8 and 9 build the same record for the
                // Offers and wallet-home screens.
                Transaction transaction = new Transaction();
                transaction.setAmount(intValue);
                transaction.setDate(DateTimes.nowDate());
                transaction.setUserId(phone);
                transaction.setWithdrawal(true);
                transaction.setToWallet(true);
                transaction.setReceiverWalletId(receiverWalletId);
                transaction.setTransactionStatus("Pending");
                chatActivity.showProgress(true);
                // TransactionCallback receives the activity, the amount and code 10.
                AppUtils.sendTransaction(chatActivity, transaction, new TransactionCallback(chatActivity, intValue, 10));
                break;

            case 6:

                DispatchRequestsFrag frag1 = (DispatchRequestsFrag)objectA;
                DispatchRequest request3 = (DispatchRequest)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection4 = new BalanceCheckListener(frag1, intValue, request3, 5);
                frag1.showProgress(true);
                String userId3 = AppUtils.getVerifiedPhone(frag1.context);
                AppUtils.loadWallet(new WalletLookupCallback(8, frag1, selection4), userId3);
                break;

            case 7:

                PendingDispatchRequestFrag frag21 = (PendingDispatchRequestFrag)objectA;
                DispatchRequest request4 = (DispatchRequest)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection5 = new BalanceCheckListener(frag21, intValue, request4, 6);
                frag21.showProgress(true);
                String userId4 = AppUtils.getVerifiedPhone(frag21.context);
                AppUtils.loadWallet(new WalletLookupCallback(9, frag21, selection5), userId4);
                break;

            case 8:

                TransferCallback callback2 = (TransferCallback)objectA;
                String receiverWalletId2 = (String) objectB;
                dialogInterface.dismiss();
                Offers offers = (Offers) callback2.owner;
                String userId5 = AppUtils.getVerifiedPhone(offers.requireContext());
                Transaction transaction2 = new Transaction();
                transaction2.setAmount(intValue);
                transaction2.setDate(DateTimes.nowDate());
                transaction2.setUserId(userId5);
                transaction2.setWithdrawal(true);
                transaction2.setToWallet(true);
                transaction2.setReceiverWalletId(receiverWalletId2);
                transaction2.setTransactionStatus("Pending");
                offers.showLoading(true);
                // Unlike case 5, the receiving wallet id is also given to the result callback, a
                // TaggedValue with code 7 here and code 8 in case 9.
                AppUtils.sendTransaction(offers.getActivity(), transaction2, new TaggedValue(intValue, 7, offers, receiverWalletId2));
                break;

            case 9:

                TransferCallback callback3 = (TransferCallback)objectA;
                String receiverWalletId3 = (String) objectB;
                dialogInterface.dismiss();
                WalletHomeFragment walletHome = (WalletHomeFragment) callback3.owner;
                String userId6 = AppUtils.getVerifiedPhone(walletHome.requireContext());
                Transaction transaction3 = new Transaction();
                transaction3.setAmount(intValue);
                transaction3.setDate(DateTimes.nowDate());
                transaction3.setUserId(userId6);
                transaction3.setWithdrawal(true);
                transaction3.setToWallet(true);
                transaction3.setReceiverWalletId(receiverWalletId3);
                transaction3.setTransactionStatus("Pending");
                walletHome.setProgressVisible(true);
                AppUtils.sendTransaction(walletHome.getActivity(), transaction3, new TaggedValue(intValue, 8, walletHome, receiverWalletId3));
                break;

            case 10:

                MyListings listings = (MyListings)objectA;
                MarketplaceItem item2 = (MarketplaceItem)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection6 = new BalanceCheckListener(listings, intValue, item2, 7);
                listings.showProgress(true);
                // The fee check for MyListings fetches the wallet by the stored verifiedPhone
                // through WalletFeeCallback.
                new WalletFeeCallback(listings, selection6, 1).fetchDocument(Wallet.class, "wallets", listings.verifiedPhone);
                break;

            default:

                // Default branch: treated as NewListing and checked through FeeFetchTask,
                // not the WalletFeeCallback used for MyListings.
                NewListing listing = (NewListing)objectA;
                // Since this branch catches every unmatched code, objectA has to be a NewListing
                // and objectB a MarketplaceItem, or the casts throw ClassCastException.
                MarketplaceItem item3 = (MarketplaceItem)objectB;
                dialogInterface.dismiss();
                BalanceCheckListener selection7 = new BalanceCheckListener(listing, intValue, item3, 8);
                listing.showProgress(true);
                new FeeFetchTask(listing, selection7, 1).fetchDocument(Wallet.class, "wallets", listing.verifiedPhone);
                break;


        }

    }

}
