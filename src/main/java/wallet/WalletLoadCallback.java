package wallet;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.CheckoutActivity;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;

import java.io.Serializable;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import app.ui.SuccessListener;

/**
 * Second step of a store subscription: receives the wallet balance as text and compares it with
 * the fee. Kind fixes the screen: 5 AboutBusiness, 6 NewBusiness, 7 VendorProductBusinessDetails,
 * otherwise RentalStoreDetails. A new business is saved as usual once the balance covers the fee;
 * an existing one is sent with the "Subscribe" action, and the server reply comes back here.
 * Kind 4 is CheckoutActivity's Lagos time fetch (AppUtils.fetchLagosTime), amount then holding
 * the minutes to the delivery window: the slots kept by addTimeSlots are added by that time.
 */
public final class WalletLoadCallback implements SubmitCallback, SuccessListener {
    public final int kind;
    public final BaseActivity screen;
    public final int amount;

    public WalletLoadCallback(BaseActivity screen, int amount, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.amount = amount;
    }

    @Override
    public void onSubmit(String balance) {
        screen.setLoading(false);
        // A balance equal to the fee is enough.
        if (Integer.parseInt(balance.trim()) < amount) {
            screen.showAlertDialog("Attention", "You have insufficient balance in your wallet.");
            return;
        }
        if (kind == 6) {
            ((NewBusiness) screen).uploadFilesThenSave();
            return;
        }
        Business business = currentBusiness();
        business.setDestinationServerAction("Subscribe");
        business.setUserId(AppUtils.getVerifiedPhone(screen));
        screen.setLoading(true);
        ServerApi.updateBusiness(screen, business, this);
    }

    @Override
    public void onSuccess(Object reply) {
        screen.setLoading(false);
        if (kind == 4) {
            // The reply is worldtimeapi's "datetime", e.g. 2024-05-01T13:45:10.123456+01:00; its
            // local date-time part becomes the checkout's clock.
            CheckoutActivity checkout = (CheckoutActivity) screen;
            checkout.lagosTime = ((String) reply).substring(0, 19);
            checkout.addTimeSlots(checkout.pendingTimes, amount);
            return;
        }
        screen.showAlertDialog("Successful", "Your subscription was successful");
        if (kind == 5) {
            ((AboutBusiness) screen).reloadBusiness();
        } else if (kind == 7) {
            ((VendorProductBusinessDetails) screen).reloadBusiness();
        }
    }

    @Override
    public void onResult(Serializable error) {
        screen.setLoading(false);
        screen.showAlertDialog("Attention", "An error has occurred, please check your internet connection and try again");
    }

    private Business currentBusiness() {
        switch (kind) {
            case 5:
                return ((AboutBusiness) screen).business;
            case 7:
                return ((VendorProductBusinessDetails) screen).business;
            default:
                return ((RentalStoreDetails) screen).business;
        }
    }
}
