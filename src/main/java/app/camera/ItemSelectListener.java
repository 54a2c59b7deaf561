package app.camera;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.activities.CartActivity;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.AnyItem;

import java.util.Map;

import app.ui.SubmitCallback;

/**
 * kind 4: CartActivity's cart switcher menu (first the screen, second the menu, third the shown
 * text to cart id map, fourth the delete-cart button).
 * kind 5: the answer of the username check (first the input, second the dialog, third the
 * SubmitCallback given the name, fourth the typed name).
 * kind 6 Marketplace, kind 8 NewMarketplace: the category menu (first the screen, second the menu,
 * third the category button, fourth the categories by name).
 */
public final class ItemSelectListener implements PopupMenu.OnMenuItemClickListener, SubmitCallback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public ItemSelectListener(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((PopupMenu) second).dismiss();
        String title = item.getTitle().toString();
        switch (kind) {
            case 4: {
                CartActivity activity = (CartActivity) first;
                String cartId = (String) ((Map) third).get(title);
                if (cartId == null) return true;
                CartActivity.cart = activity.getRepository().getCart(cartId);
                activity.cartIdView.setText(cartId);
                activity.fillAdapter(CartActivity.cart);
                activity.updateFooter();
                // The default cart cannot be deleted.
                ((ImageButton) fourth).setVisibility(cartId.equals("My cart") ? View.GONE : View.VISIBLE);
                return true;
            }
            case 6: {
                AnyItem category = (AnyItem) ((Map) fourth).get(title);
                if (category != null) {
                    ((Marketplace) first).showCategoryPicker((Button) third, category.getName());
                }
                return true;
            }
            default: {
                AnyItem category = (AnyItem) ((Map) fourth).get(title);
                if (category != null) {
                    ((NewMarketplace) first).showCategoryPicker((Button) third, category.getName());
                }
                return true;
            }
        }
    }

    /** Kind 5: null when the name is free, else the message to show on the input. */
    @Override
    public final void onSubmit(String takenMessage) {
        TextInputLayout input = (TextInputLayout) first;
        if (takenMessage != null) {
            input.getEditText().setError(takenMessage);
            return;
        }
        ((AlertDialog) second).dismiss();
        ((SubmitCallback) third).onSubmit((String) fourth);
    }
}
