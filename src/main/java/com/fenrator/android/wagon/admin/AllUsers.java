/*
 * Shows a vertical list of User records fetched through an ItemEventHandler, with one row per user
 * giving phone number and device, and lets the operator act on a tapped user. Tapping a row opens
 * a five-option menu that DialogChoiceListener handles. showAmountDialog builds an amount-entry
 * dialog whose confirm button is handled by AmountDialogClickListener, which gets the user id and
 * a credit flag. setupContent creates the adapter and loader, and onDestroy releases the loader's
 * "users" listener, so setupContent must have run first.
 */
package com.fenrator.android.wagon.admin;

import androidx.recyclerview.widget.SimpleItemAnimator;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.appcompat.app.AlertDialog;
import app.dialogs.DismissDialogListener;

public
class AllUsers
    extends BaseActivity
    implements ItemSelectionCallback
{
    public static final int DEFAULT_VALUE =
        0;

    public RecyclerView recyclerView;

    public ItemAdapter adapter;

    public ItemEventHandler loader;

    @Override
    public final void onItemSelected(ListItem listItem) {

        // The cast only works if the adapter holds nothing but User items; any other ListItem type
        // throws ClassCastException here.
        User user =
            (User) listItem;

        // AlertDialog reports the tapped position to the items listener, so this order fixes which
        // index each action reaches DialogChoiceListener as; inserting or reordering labels shifts
        // every action after it.
        String[] strArray =
            new String[] { "Notify", "Send message", "Get wallet", "Debit wallet", "Credit wallet" };

        AlertDialog.Builder
            builder =
                new AlertDialog.Builder(
                    this);

        builder.setItems(strArray, new DialogChoiceListener(1, this, user));

        builder.show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final void setupContent() {

        recyclerView =
            (RecyclerView) findViewById(R.id.list_view);

        recyclerView.setHasFixedSize(false);

        LinearLayoutManager
            layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws the last adapter item at the top rather than the bottom.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator
            animator =
                recyclerView.getItemAnimator();

        // Only an animator of type SimpleItemAnimator exposes this switch. With change animations off, updated
        // rows are redrawn in place.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // View type 1 maps to UsersHolder inflated from item_row; the holder is handed over as a
        // Class object, not constructed here.
        ViewTypeRegistry
            registry =
                ViewTypeRegistry.of(
                    (byte) 1,
                    UsersHolder.class,
                    R.layout.item_row);

        adapter =
            new ItemAdapter(registry);

        // This activity is the adapter's selection callback, which is how onItemSelected is
        // reached.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        loader =
            new ItemEventHandler(this, 10);

        loader.fetchCollection(
            User.class,
            "users",
            null,
            null,
            null,
            0,
            "users");
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "All users";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    public final
    void showAmountDialog(String uid, boolean isCredit) {

        AlertDialog.Builder
            builder =
                new AlertDialog.Builder(
                    this);

        View
            view =
                LayoutInflater.from(this).inflate(R.layout.enter_amount_dialog, null, false);

        TextInputLayout
            edit1 =
                view.findViewById(R.id.amount);

        builder.setView(view);
        builder.setTitle("Amount");

        builder.setPositiveButton("CONTINUE", new DismissDialogListener(9));
        builder.setNegativeButton("CANCEL",   new DismissDialogListener(10));

        AlertDialog dialog = builder.create();
        dialog.show();

        // The handler is set only after show() because getButton returns null before the dialog is
        // shown. Replacing it also removes AlertDialog's automatic dismiss on click, so the dialog
        // stays open until AmountDialogClickListener acts; it receives the dialog for that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AmountDialogClickListener(
                edit1, isCredit, uid, dialog, 0));
    }

    @Override
    public final
    void onDestroy() {
        // Uses the same "users" key given to fetchCollection, before the activity's own teardown;
        // it throws if setupContent never assigned loader.
        loader.removeListener("users");
        super.onDestroy();
    }

    @Keep
    public static
    class UsersHolder
        extends Holders.BaseDataViewHolder<User>
    {
        private final TextView itemName;
        private final TextView price;

        public
        UsersHolder(
            View itemView) {
            super(itemView);

            itemName =
                (TextView) itemView.findViewById(R.id.itemName);

            price =
                (TextView) itemView.findViewById(R.id.price);
        }

        /**
         * The item_row views are reused: itemName shows the phone number and price shows the
         * device string.
         */
        @Override
        public
        void onBind(User user) {
            itemName.setText(user.getPhoneNumber());
            price.setText(user.getDevice());
        }
    }
}
