package listeners;

import android.widget.CompoundButton;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;

/**
 * Check boxes and switches of the cart and food delivery screens. Mode 1 keeps the cart's 100 pack
 * box as a "pack100" cart tag, as the nylon box does with "nylon". Mode 3 turns party mode on the
 * food delivery screen on or off.
 */
public final class StopShowingListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int mode;

    public StopShowingListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mode == 1) {
            if (isChecked)
                CartActivity.cart.tags.add("pack100");
            else
                CartActivity.cart.tags.remove("pack100");
        } else {
            FoodDelivery delivery = (FoodDelivery) target;
            App application = (App) delivery.getApplication();
            application.appHelper.partyMode = isChecked;
            application.appHelper.resetCarts();
        }
    }
}
