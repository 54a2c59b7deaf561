/*
 * Runs one deferred action on the object passed in, with the action chosen by the case number
 * given at construction. Each case casts that object, or a field of it, to the type it expects, so
 * a mismatched pair makes run throw ClassCastException. Any number without its own case falls to
 * the vendor checkout dialog. The cases show success dialogs, refresh chat views and unseen
 * counts, re-check app info from the splash screen, adjust input or text views, retry a restaurant
 * load, or rethrow a stored Throwable.
 */
package app.dispatch;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.activities.CheckoutActivity;
import com.fenrator.android.wagon.activities.NewCheckoutDialogListener;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.NewCheckoutActivity;
import com.fenrator.android.wagon.activities.SplashAct;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.common.ExpandableTextView;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.fragments.Restaurants;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.models.Message;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import app.receiver.EventReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Values other than 4, 10 and 18 through 28 all take the default
     * branch.
     */
    public final int caseId;
    /**
     * The object the chosen branch acts on. Its runtime type must be the one that branch casts to.
     */
    public final Object target;

    public DispatchRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            // Forces a fresh layout pass on the edit field held by the TextInputLayout.
            case 4:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 10:
                // This branch never returns normally. An OutOfMemoryError is replaced by a new one
                // that carries a query-size hint and keeps the original as its cause. Any other
                // Throwable is wrapped in a RuntimeException.
                Throwable cause = (Throwable) this.target;
                if (cause instanceof OutOfMemoryError) {
                    OutOfMemoryError outOfMemoryError = new OutOfMemoryError("Firestore (25.0.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                    outOfMemoryError.initCause(cause);
                    throw outOfMemoryError;
                }
                throw new RuntimeException("Internal error in Cloud Firestore (25.0.0).", cause);
            case 18:
                CheckoutActivity checkoutActivity = (CheckoutActivity) this.target;
                // When isPickup is true the text says the order will be ready; when it is false
                // the text says it will be delivered.
                checkoutActivity.showSuccess(checkoutActivity.isPickup ? "Your order will be ready in due time" : "Your order will be delivered in due time");
                return;
            case 19:
                GeneralHome generalHome = (GeneralHome) this.target;
                String homeTag = GeneralHome.defaultTag;
                // Shows a fixed payment-success alert through the home screen.
                generalHome.showAlert("Successful", "Your payment was successful");
                return;
            case 20:
                NewCheckoutActivity newCheckoutActivity = (NewCheckoutActivity) this.target;
                // Same pickup-or-delivery choice as case 18, but shown in a dialog built here
                // whose OK button goes to NewCheckoutDialogListener.
                String orderMessage = newCheckoutActivity.isPickup ? "Your order will be ready in due time" : "Your order will be delivered in due time";
                AlertDialog.Builder checkoutDialog = new AlertDialog.Builder(newCheckoutActivity);
                checkoutDialog.setMessage(orderMessage);
                checkoutDialog.setTitle("Successful");
                checkoutDialog.setPositiveButton("OK", new NewCheckoutDialogListener(newCheckoutActivity, 0));
                checkoutDialog.show();
                return;
            case 21:
                // The SplashAct comes from the callback's target field, not from this.target. Case
                // 22 does the same through a different callback type.
                SplashAct splashAct = (SplashAct) ((MultiModeCallback) this.target).target;
                int splashState = SplashAct.DEFAULT_INDEX;
                splashAct.checkAppInfo();
                return;
            case 22:
                SplashAct chatSplashAct = (SplashAct) ((ChatActionCallback) this.target).target;
                int chatSplashState = SplashAct.DEFAULT_INDEX;
                chatSplashAct.checkAppInfo();
                return;
            case 23:
                ((com.fenrator.android.wagon.chat.ChatRoomController) this.target).notifyUnseenCount();
                return;
            case 24:
                ((com.fenrator.android.wagon.chat.ChatListController) this.target).notifyUnseenCount();
                return;
            case 25:
                EventReceiver receiver = (EventReceiver) this.target;
                // Each unseen message is inserted at index 0, so the list order is reversed on
                // screen: messages a, b, c end up as c, b, a at the top. Loading is switched off
                // only after every message has been inserted.
                Iterator messageIterator = ((ArrayList) ((NewChatActivity) receiver.target).unseenMessages).iterator();
                while (messageIterator.hasNext()) {
                    Message message = (Message) messageIterator.next();
                    ((NewChatActivity) receiver.target).chatAdapter.insertItem(0, message);
                }
                ((NewChatActivity) receiver.target).setLoading(false);
                return;
            case 26:
                ExpandableTextView expandableTextView = (ExpandableTextView) this.target;
                int defaultState = ExpandableTextView.DEFAULT_STATE;
                // getLayout is null until the view has been laid out, and in that case nothing
                // changes.
                Layout layout = expandableTextView.getLayout();
                if (layout != null) {
                    // Overflow means more than three lines. With 4 lines, hasOverflow becomes true
                    // and the text is cut with an ellipsis at the end. With 3 lines the flag is
                    // set false and ellipsize is left as it was.
                    expandableTextView.hasOverflow = layout.getLineCount() > 3;
                    if (expandableTextView.hasOverflow) {
                        expandableTextView.setEllipsize(TextUtils.TruncateAt.END);
                        return;
                    }
                    return;
                }
                return;
            case 27:
                ChatFrag chatFrag = (ChatFrag) this.target;
                chatFrag.quotedContainer.setVisibility(View.VISIBLE);
                // requireActivity throws if the fragment is not attached to an activity, so this
                // case assumes it still is.
                chatFrag.newMessage.setBackground(ContextCompat.getDrawable(chatFrag.requireActivity(), R.drawable.background_input_quoted_reply));
                return;
            case 28:
                // The Restaurants fragment is reached through the callback's restaurants field.
                Restaurants restaurants = ((com.fenrator.android.wagon.fragments.RestaurantsLoadCallback) this.target).restaurants;
                // Retries the load only while the adapter is still empty and hasLoaded is false.
                if (restaurants.adapter.isEmpty() && !restaurants.hasLoaded) {
                    restaurants.loadRestaurants();
                    return;
                }
                return;
            default:
                // Reached for every caseId without its own case, so any such id must be paired
                // with a VendorCheckout target.
                VendorCheckout vendorCheckout = (VendorCheckout) this.target;
                int defaultValue = VendorCheckout.DEFAULT_VALUE;
                vendorCheckout.getClass();
                AlertDialog.Builder vendorDialog = new AlertDialog.Builder(vendorCheckout);
                vendorDialog.setMessage("Your order will be delivered in due time");
                vendorDialog.setTitle("Successful");
                vendorDialog.setPositiveButton("OK", new ConfirmDialogListener(vendorCheckout, 3));
                vendorDialog.show();
                return;
        }
    }
}
