/*
 * Routes a wallet-balance reply, delivered as text to onSubmit, to one of eight screen-specific
 * actions chosen by variant. The constructor stores the owning screen, the fee and the item.
 * onSubmit parses the trimmed text as an integer. For most variants it runs the screen's proceed
 * action when that value is at least the fee, and otherwise shows an insufficient-balance alert.
 * Variant 4 instead multiplies the fee by any positive value and asks for confirmation, and renews
 * directly otherwise.
 */
package app.inject;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductItemsPostCallback;
import com.fenrator.android.wagon.business.fragments.AdPromotionClickListener;
import com.fenrator.android.wagon.business.fragments.AdRenewResultCallback;
import com.fenrator.android.wagon.business.fragments.DismissClickListener;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.marketplace.activities.MyListings;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;

/**
 * Shared callback: compares a returned wallet balance with a fee for the screen
 * chosen by {@code variant}.
 */
public final class BalanceCheckListener implements SubmitCallback {

	// The item the callback acts on.
	public final Object capturedItem;
	// The fee to compare against.
	public final int amount;
	// The owning fragment or activity.
	public final Object parent;
	// Selects which screen's handling runs.
	public final int variant;

	/**
	 * parent and capturedItem must be of the classes cast in the branch for the chosen variant, or
	 * onSubmit throws ClassCastException; any variant outside 1 to 7 selects the NewListing
	 * branch.
	 */
	public BalanceCheckListener(Object parent, int amount, Object capturedItem, int variant) {
		this.parent = parent;
		this.amount = amount;
		this.capturedItem = capturedItem;
		this.variant = variant;
	}

	@Override
	public void onSubmit(String text) {

		// Every branch runs Integer.parseInt on the trimmed text, so empty or non-numeric text
		// throws NumberFormatException before any action. The check uses >=, so an exact match
		// passes: text " 500 " against amount 500 proceeds.
		if (variant==1) {
			AnyworkRequestsFrag _this = (AnyworkRequestsFrag) parent;
			AnyworkRequest anyworkRequest = (AnyworkRequest) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				_this.updateRequest(anyworkRequest);
				return;
			}
			AppUtils.showAlertDialog(_this.activity,"Attention","You have insufficient balance in your wallet.");

		} else if (variant==2) {
			PendingAnyworkRequestFrag _this = (PendingAnyworkRequestFrag) parent;
			AnyworkRequest anyworkRequest = (AnyworkRequest) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				_this.acceptRequest(anyworkRequest);
				return;
			}
			AppUtils.showAlertDialog(_this.activity,"Attention","You have insufficient balance in your wallet.");

		} else if (variant==3) {
			VendorProductItems _this = (VendorProductItems) parent;
			VendorItem vendorItem = (VendorItem) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				// When the balance is enough, the vendor item is posted with its own server
				// action, and the result is handled by VendorProductItemsPostCallback in mode 1.
				VendorProductItemsPostCallback callback = new VendorProductItemsPostCallback(_this, 1);
				BusinessAPIRequest apiRequest = new BusinessAPIRequest();
				apiRequest.setVendorItem(vendorItem);
				apiRequest.setDestinationServerAction(vendorItem.getDestinationServerAction());
				ServerApi.postJson(_this,"https://api.backend.example/dev/business/update",apiRequest,APIPostResult.class,callback);
				return;
			}
			AppUtils.showAlertDialog(_this,"Attention","You have insufficient balance in your wallet.");

		} else if (variant==4) {
			MyAdsFragment _this = (MyAdsFragment) parent;
			Ad selAd = (Ad) capturedItem;
			// In this branch the parsed value is not compared with the fee; a positive value is
			// used as a multiplier instead.
			int bal = Integer.parseInt(text.trim());
			if (bal>0){
				// For example, a parsed value of 3 and amount 7 give 21, which is shown formatted
				// in the dialog and passed to AdPromotionClickListener along with the unscaled
				// amount.
				final int noOfDays = bal*amount;
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_this.requireContext());
				dialogBuilder.setMessage("You will be charged a renewal fee of "+ NigerianFormats.formatAmount(noOfDays));
				dialogBuilder.setTitle("Attention");
				dialogBuilder.setPositiveButton("CONTINUE",new AdPromotionClickListener(_this,noOfDays,selAd,amount));
				dialogBuilder.setNegativeButton("CANCEL",new DismissClickListener(23));
				dialogBuilder.show();
			}else{
				//free ad renewal.
				selAd.setDestinationServerAction("WagonAdRenew");
				// A zero or negative value skips the dialog, and amount becomes the ad's day
				// count.
				selAd.setNoOfDays(amount);
				_this.requireContext();
				// The ad is sent with the action and day count set just above, and the outcome
				// goes to AdRenewResultCallback in mode 2.
				ServerApi.updateAd(_this.requireActivity(), selAd, new AdRenewResultCallback(_this,2));
			}

		} else if (variant==5) {
			DispatchRequestsFrag _this = (DispatchRequestsFrag) parent;
			DispatchRequest mDispatchRequest = (DispatchRequest) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				_this.acceptDispatch(mDispatchRequest);
				return;
			}
			AppUtils.showAlertDialog(_this.activity,"Attention","You have insufficient balance in your wallet.");

		} else if (variant==6) {
			PendingDispatchRequestFrag _this = (PendingDispatchRequestFrag) parent;
			DispatchRequest anyworkRequest = (DispatchRequest) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				_this.acceptRequest(anyworkRequest);
				return;
			}
			AppUtils.showAlertDialog(_this.activity,"Attention","You have insufficient balance in your wallet.");

		} else if (variant==7) {
			MyListings _this = (MyListings) parent;
			MarketplaceItem adToList = (MarketplaceItem) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				_this.publishListing(adToList);
				return;
			}
			// The listing screens show the alert through their own showAlert rather than through
			// AppUtils.
			_this.showAlert("Attention","You have insufficient balance in your wallet.");

		} else {
			NewListing _this = (NewListing) parent;
			MarketplaceItem adToList = (MarketplaceItem) capturedItem;
			if (Integer.parseInt(text.trim())>=amount){
				// Loading is turned on before saving, and the fee is written onto the item, so
				// saveItem receives the listing with its fee.
				_this.setLoading(true);
				adToList.setListingFee(amount);
				_this.saveItem(adToList);
				return;
			}
			_this.showAlert("Attention","You have insufficient balance in your wallet.");

		}
	}

}
