/*
 * Lists the additions stored under the restaurant held in the static restaurant field and lets the
 * user act on them in one of two modes. setupContent builds a RecyclerView with header and row
 * holder types, then starts a Firestore read whose listener is tagged "additions" and removed in
 * onDestroy. Taps arrive in onItemSelected. If selectedEdible is set, the tapped addition's keys
 * are written into that edible's additionKeys in Firestore. Otherwise a dialog opens, either to
 * add a new addition under a label row or to manage an existing one. The static fields must be set
 * before launch and are cleared on back or finish.
 */
package com.fenrator.android.wagon.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.firestore.FirestoreDataHandler;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;
import app.ui.actions.ClickDispatcher2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.format.NigerianFormats;

public class Additions extends BaseActivity implements ItemSelectionCallback {
    /**
     * Both selections are static so the caller can hand them over. They are cleared on back and on
     * a finishing destroy so a later launch does not inherit them.
     */
    public static Restaurant restaurant;
    /**
     * A non-null selectedEdible puts the screen in linking mode in onItemSelected; null means taps
     * open the add or manage dialogs instead.
     */
    public static Edible selectedEdible;

    public ItemAdapter adapter;
    public final ArrayList<ListItem> pendingItems = new ArrayList<>();
    public RecyclerView listView;
    public ItemEventHandler dataLoader;

    @Override
    public final void setupContent() {
        FloatingActionButton fab = findViewById(R.id.genericFab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new ClickDispatcher2(this, 6));

        listView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager =
                AppUtils.verticalLayoutManager(listView);
        listView.setLayoutManager(layoutManager);


        ViewTypeRegistry registry = new ViewTypeRegistry();
        // View type 1 renders label headers through ItemHeader; type 2, registered next with the
        // adapter, renders addition rows through ItemHolder.
        registry.register((byte) 1, ItemHeader.class, R.layout.item_header);

        adapter = ItemAdapter.registerAndCreate(
                registry,
                (byte) 2,
                ItemHolder.class,
                R.layout.item_row);
        // Row selections are delivered to onItemSelected below.
        adapter.listener = this;
        listView.setAdapter(adapter);

        dataLoader = new ItemEventHandler(this, 0);
        // Reads the additions collection nested under restaurants/Benin/eateries/<restaurant key>,
        // so restaurant must already be set or getKey() throws a NullPointerException. The final
        // "additions" tag is the one onDestroy passes to removeListener.
        dataLoader.fetchNestedCollection(
                Edible.class,
                "restaurants",
                "Benin",
                "eateries",
                restaurant.getKey(),
                "additions",
                null,
                null,
                "priority",
                0,
                "additions"
        );
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final String getToolbarSubtitle() {
        return "Additions";
    }

    @Override
    public final String getScreenTitle() {
        // Reads the static restaurant, so it must also be non-null while the screen is shown.
        return restaurant.getName();
    }

    @Override
    public final void onBackPressed() {
        restaurant = null;
        selectedEdible = null;
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Only a finishing destroy clears the selections; a destroy caused by a configuration
        // change keeps them so the recreated activity can read them again.
        if (isFinishing()) {
            selectedEdible = null;
            restaurant = null;
        }
        // Uses the same tag given to fetchNestedCollection, so the listener is detached whether or
        // not the activity is finishing.
        dataLoader.removeListener("additions");
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // Rows come from the Edible.class read, so they are cast back to Edible.
        Edible selectedAddition = (Edible) item;
        if (selectedEdible != null) {
            // Link the chosen addition to the edible being edited
            final boolean empty = AppUtils.isNonEmpty(selectedAddition.getInstructions());
            if (!empty) {
                final ArrayList<String> additions = selectedEdible.getAdditionKeys();
                Map<String, Object> additionKeyMap = new HashMap<>();

                // The label key is appended to the local list at most once; it reaches Firestore
                // only if the write below runs.
                if (!additions.contains(selectedAddition.getLabelKey()))
                    additions.add(selectedAddition.getLabelKey());

                // hasAdditions goes into the map only when the local edible flips from false to
                // true.
                if (!selectedEdible.isHasAdditions()) {
                    selectedEdible.setHasAdditions(true);
                    additionKeyMap.put("hasAdditions", true);
                }
                // The key check alone decides whether anything is written. If the addition's key
                // is already linked, neither write runs, even when the label key or hasAdditions
                // changed above.
                boolean updateRequired = !additions.contains(selectedAddition.getKey());
                if (updateRequired) {
                    additions.add(selectedAddition.getKey());
                    additionKeyMap.put("additionKeys", additions);
                    // Writes the map to this restaurant's foodItems/<edible key> document.
                    FirestoreDataHandler.mergeNestedDocument(additionKeyMap, "restaurants", "Benin", "eateries", restaurant.getKey(), "foodItems", selectedEdible.getKey());
                    if (selectedEdible.isInDiscover()) {
                        // The discover copy under items/Benin/foodItems always gets hasAdditions
                        // true, because the map only held it if the local flag was just flipped.
                        additionKeyMap.put("hasAdditions", true);
                        FirestoreDataHandler.mergeSubdocument(additionKeyMap, "items", "Benin", "foodItems", selectedEdible.getKey());
                    }
                }
            }
        } else {
            if (AppUtils.isNonEmpty(selectedAddition.getLabel())) {
                // Label rows open a form for adding a new addition under that label
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog;
                View view = LayoutInflater.from(this).inflate(R.layout.enter_food_dialog, null, false);

                TextInputLayout name = view.findViewById(R.id.name);
                TextInputLayout description = view.findViewById(R.id.description);
                TextInputLayout price = view.findViewById(R.id.price);
                TextInputLayout priority = view.findViewById(R.id.priority);
                TextInputLayout qty = view.findViewById(R.id.textInputLayout);
                // The dialog's extra field becomes a quantity input, prefilled with 20.
                qty.setHint("Quantity");
                qty.getEditText().setText("20");
                builder
                        .setView(view)
                        .setTitle("Add addition")
                        .setPositiveButton("CONTINUE", new DismissClickListener2(0))
                        .setNegativeButton("CANCEL", new DismissClickListener2(1));

                alertDialog = builder.create();
                alertDialog.show();
                // The positive listener is replaced after show() because getButton returns null
                // until the dialog is shown. With its own listener the button no longer dismisses
                // the dialog by itself, so the dialog is passed in for AdditionFormSubmitListener
                // to close.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AdditionFormSubmitListener(name, description, price, priority, qty, selectedAddition, alertDialog, 0));
            } else {
                // Rows without a label are existing additions. The same option array is handed to
                // DialogOptionListener, so it sees the option text as well as the picked index.
                String itemSettings[] = new String[]{"Update", "Update availability", "Delete"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(itemSettings, new DialogOptionListener(this, itemSettings, selectedAddition, 0));
                builder.setOnCancelListener(new DismissOnCancelListener(0));
                builder.show();
            }
        }
    }

    @Keep
    public static class ItemHeader extends Holders.BaseDataViewHolder<Edible> {
        private final TextView header;
        private final TextView subHeading;

        public ItemHeader(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            subHeading = itemView.findViewById(R.id.subHeading);
        }

        @Override
        public void onBind(Edible data) {
            header.setText(data.getLabel() + " Pri " + data.getPriority());
            boolean empty = AppUtils.isNonEmpty(data.getInstructions());
            // The sub-heading is hidden with GONE when there are no instructions, so a recycled
            // holder does not keep an earlier label's text and the header collapses.
            if (empty) {
                subHeading.setVisibility(View.VISIBLE);
                subHeading.setText(data.getInstructions());
            } else {
                subHeading.setVisibility(View.GONE);
            }
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;

        public ItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible irem) {
            itemName.setText(irem.getName() + " (" + irem.getQuantityLeft() + ") Pri " + irem.getPriority());
            price.setText(NigerianFormats.formatAmount(irem.getPrice()));
        }
    }

}
