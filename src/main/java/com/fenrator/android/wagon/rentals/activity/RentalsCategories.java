/*
 * Shows a fixed list of ten rental categories and opens RentalServices for the one tapped.
 * setupContent wires a vertical RecyclerView to an ItemAdapter whose registry maps view type 1 to
 * ItemHolder and the category row layout, then adds one AnyItem per name. The adapter reports taps
 * through onItemSelected, which sends the tapped name as the "type" extra.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;
import app.ui.AppUtils;

public class RentalsCategories extends BaseActivity implements ItemSelectionCallback {
    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public void setupContent() {
        recyclerView = findViewById(R.id.list_view);

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        final ViewTypeRegistry types = new ViewTypeRegistry();
        // The items below are given this same view type 1, which pairs them with ItemHolder.
        types.register(
            (byte) 1,
            ItemHolder.class,
            R.layout.item_service_category
        );
        adapter = new ItemAdapter(types);
        // Taps reach onItemSelected through this listener.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        
        // Each name is both the row text and the value sent to RentalServices, so renaming one
        // changes what that screen receives.
        ArrayList<String> businesses = new ArrayList<String>();
        businesses.add("Car Rentals");
        businesses.add("Event Rentals");
        businesses.add("Heavy Equipment Rentals");
        businesses.add("Real Estate Rentals");
        businesses.add("Generator Rentals");
        businesses.add("Party and Wedding Dress Rentals");
        businesses.add("Catering Equipment Rentals");
        businesses.add("Furniture Rentals");
        businesses.add("Audio-Visual Equipment Rentals");
        businesses.add("Apartment Short Lets");

        for (String anyItem : businesses) {
            AnyItem item = new AnyItem();
            item.setViewType(1);
            item.setName(anyItem);
            
            adapter.addItem(item);
        }
    }
    
    @Override
    public String getScreenTitle() {
        return "Categories";
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(ListItem listItem) {
        // Every item comes from setupContent as an AnyItem, so the cast holds.
        AnyItem item = (AnyItem) listItem;
        Intent intent = new Intent(this, RentalServices.class);
        intent.putExtra("type", item.getName());
        startActivity(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keep stops the code shrinker from removing or renaming the holder, which is handed to the
     * registry only as a class object.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
        }

        @Override
        public void onBind(AnyItem item) {
            title.setText(item.getName());
        }
    }
}
