/*
 * Receives the result of a wallet load for one of three order screens and decides whether to go on
 * to a wallet transfer. onSuccess casts the result to a Wallet and hands it to onWalletLoaded.
 * That method compares the balance with limit, then either shows the screen's loading state and
 * starts AppUtils.loadWallet with a new WalletTransferHandler, or shows an insufficient balance
 * toast. onError clears the loading state and shows the message. The kind field picks which
 * activity type owner is cast to in every callback.
 */
package app.ipc;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.tasks.Task;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.models.Wallet;

import app.ui.AppUtils;
import app.ui.ResultCallback3;

public final class MessengerIpcClient implements ResultCallback3 {
    public static MessengerIpcClient instance;
    /**
     * Value 5 casts owner to MyKitchenOrders and passes mode 3 to the handler. Value 6 casts it to
     * VendorProductOrderDetails and passes mode 4. Any other value casts it to VendorProductOrders
     * and passes mode 5.
     */
    public final int kind;
    public Object owner;
    /**
     * This is the minimum balance, and an equal balance passes: with a balance of 100 and a limit
     * of 100 the transfer starts.
     */
    public int limit;
    public Object output;
    public Object payload;

    /**
     * The activity must be the subclass that matches kind, or a ClassCastException is thrown when
     * a callback arrives.
     */
    public MessengerIpcClient(BaseActivity baseActivity, int expectedSize, String gidToken, String fileId, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
        this.limit = expectedSize;
        this.payload = gidToken;
        this.output = fileId;
    }

    public final void onWalletLoaded(Wallet wallet) {
        switch (this.kind) {
            case 5:
                MyKitchenOrders myKitchenOrders = (MyKitchenOrders) this.owner;
                // When the kitchen screen is already destroyed, nothing happens, not even a toast.
                if (!myKitchenOrders.isDestroyed) {
                    if (wallet.getBalance() >= this.limit) {
                        MyKitchenOrders myKitchenOrders2 = (MyKitchenOrders) this.owner;
                        myKitchenOrders2.setLoading(true);
                        // The same output string goes into the handler and into loadWallet as its
                        // second argument.
                        AppUtils.loadWallet(new com.fenrator.android.wagon.activities.WalletTransferHandler((BaseActivity) myKitchenOrders2, wallet, this.limit, (String) this.payload, (String) this.output, 3), (String) this.output);
                        return;
                    }
                    Toast.makeText((MyKitchenOrders) this.owner, "You have insufficient wallet balance", 0).show();
                }
                return;
            case 6:
                // This branch reads no lifecycle flag of the owner before acting.
                if (wallet.getBalance() >= this.limit) {
                    VendorProductOrderDetails vendorProductOrderDetails = (VendorProductOrderDetails) this.owner;
                    vendorProductOrderDetails.setLoading(true);
                    AppUtils.loadWallet(new com.fenrator.android.wagon.activities.WalletTransferHandler((BaseActivity) vendorProductOrderDetails, wallet, this.limit, (String) this.payload, (String) this.output, 4), (String) this.output);
                    return;
                }
                Toast.makeText((VendorProductOrderDetails) this.owner, "You have insufficient wallet balance", 0).show();
                return;
            default:
                VendorProductOrders vendorProductOrders = (VendorProductOrders) this.owner;
                // When the orders screen is paused, both the transfer and the toast are skipped.
                if (!vendorProductOrders.isPaused) {
                    if (wallet.getBalance() >= this.limit) {
                        VendorProductOrders vendorProductOrders2 = (VendorProductOrders) this.owner;
                        vendorProductOrders2.setLoading(true);
                        AppUtils.loadWallet(new com.fenrator.android.wagon.activities.WalletTransferHandler((BaseActivity) vendorProductOrders2, wallet, this.limit, (String) this.payload, (String) this.output, 5), (String) this.output);
                        return;
                    }
                    Toast.makeText((VendorProductOrders) this.owner, "You have insufficient wallet balance", 0).show();
                }
                return;
        }
    }

    @Override
    public final void onError(String message) {
        switch (this.kind) {
            case 5:
                MyKitchenOrders myKitchenOrders = (MyKitchenOrders) this.owner;
                if (!myKitchenOrders.isDestroyed) {
                    myKitchenOrders.setLoading(false);
                    Toast.makeText((MyKitchenOrders) this.owner, message, 0).show();
                    return;
                }
                return;
            case 6:
                ((VendorProductOrderDetails) this.owner).getClass();
                ((VendorProductOrderDetails) this.owner).setLoading(false);
                Toast.makeText((VendorProductOrderDetails) this.owner, message, 0).show();
                return;
            default:
                VendorProductOrders vendorProductOrders = (VendorProductOrders) this.owner;
                if (!vendorProductOrders.isPaused) {
                    vendorProductOrders.setLoading(false);
                    Toast.makeText((VendorProductOrders) this.owner, message, 0).show();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        // All three branches do the same thing, and the result must be a Wallet or the cast fails.
        switch (this.kind) {
            case 5:
                onWalletLoaded((Wallet) object);
                return;
            case 6:
                onWalletLoaded((Wallet) object);
                return;
            default:
                onWalletLoaded((Wallet) object);
                return;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
