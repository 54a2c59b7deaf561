/*
 * Runs one UI step on a target object, picked by the mode given at construction; it touches views
 * and dialogs, so it must run on the UI thread. Mode 0 hides a FailureHandler's progress bar and
 * shows "Sent". Mode 1 shows the order-success dialog on a KitchenCheckout. Mode 2 shows the
 * seller verification prompt on a NewListing while it is active. Mode 3 ends loading on a
 * ProductDetail and shows "Sent". The target must have the type its mode expects or the cast
 * throws ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;

import androidx.appcompat.app.AlertDialog;


public final class UiRunnable implements Runnable {
    public final Object target;
    /**
     * Values 0 to 3 act; any other value returns without doing anything.
     */
    public final int mode;
    public UiRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode){
            case 0:{
                FailureHandler handler = (FailureHandler) target;
                int handlerMode = handler.mode;
                Activity activity = handler.activity;
                View progressBar = handler.progressBar;
                // Both inner branches do the same thing, so the handler's own mode does not change
                // what is shown.
                switch (handlerMode) {
                    case 0:
                        // The progress bar may be null, in which case only the toast appears.
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Sent", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Sent", Toast.LENGTH_SHORT).show();
                        break;
                }
                return;
            }
            case 1:{
                KitchenCheckout checkout = (KitchenCheckout) target;
                int defaultResult = KitchenCheckout.defaultResult;
                AlertDialog.Builder builder = new AlertDialog.Builder(checkout);
                String text = "Your order will be delivered in due time";
                builder.setMessage(text);
                text = "Successful";
                builder.setTitle(text);
                text = "OK";
                // Mode 5 of ConfirmDialogListener handles the OK press on the checkout screen.
                ConfirmDialogListener listener= new ConfirmDialogListener(checkout, 5);
                builder.setPositiveButton(text, listener);
                builder.show();
                return;
            }
            case 2: {
                NewListing listing = (NewListing) target;
                // The prompt appears only while the screen is still active; otherwise nothing is
                // shown.
                if (listing.isActive) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(listing);
                    String text ="Take some moment to verify your account to become a verified seller.";
                    builder.setMessage(text);
                    text = "Attention!!!";
                    builder.setTitle(text);
                    text = "VERIFY NOW";
                    // Mode 12 of ConfirmDialogListener starts the verification path; the negative
                    // button only dismisses, through DialogClickListener mode 26.
                    ConfirmDialogListener verifyListener = new ConfirmDialogListener(listing, 12);
                    builder.setPositiveButton(text, verifyListener);
                    text = "LATER";
                    DialogClickListener laterListener = new DialogClickListener(26);
                    builder.setNegativeButton(text, laterListener);
                    // With cancel turned off, back or an outside tap cannot close the prompt; the
                    // user must choose one of the two buttons.
                    builder.setCancelable(false);
                    builder.show();
                }
                return;
            }
            case 3: {
                ProductDetail productDetail = (ProductDetail) target;
                int noValue = ProductDetail.NO_VALUE;
                // Loading ends before the toast, so the screen leaves its loading state whether or
                // not the toast is noticed.
                productDetail.setLoading( false);
                String text = "Sent";
                Toast.makeText(productDetail, text, Toast.LENGTH_SHORT).show();
                return;
            }
            default:
        }
        // Any other mode does nothing.
        return;
    }
}
