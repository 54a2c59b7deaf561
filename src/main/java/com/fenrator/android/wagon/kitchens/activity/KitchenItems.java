/*
 * Fills a kitchen catalogue row from a MarketplaceFoodItem: name (hidden when empty), description,
 * an "Item ID:" label, formatted price, a stock label and the photo loaded from its URL. The outer
 * class only wraps ItemHolder.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Keep;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kitchens.model.MarketplaceFoodItem;
import com.fenrator.android.widget.Holders;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import androidx.core.content.ContextCompat;

/**
 * Row holder of the kitchen item catalogue.
 */
public final class KitchenItems {

    /**
     * No instances; the class only groups the row holder.
     */
    private KitchenItems() {
    }

    @Keep
    static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceFoodItem> {

        private final ImageView itemPhoto;
        private final TextView itemName;
        private final TextView description;
        private final TextView itemId;
        private final TextView price;
        private final TextView quantityLeft;


        public ItemHolder(View itemView) {
            super(itemView);
            itemPhoto = (ImageView) itemView.findViewById(R.id.itemPhoto);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            description = (TextView) itemView.findViewById(R.id.description);
            itemId = (TextView) itemView.findViewById(R.id.itemId);
            price = (TextView) itemView.findViewById(R.id.price);
            quantityLeft = itemView.findViewById(R.id.quantityLeft);

        }


        @Override
        public void onBind(MarketplaceFoodItem data) {
            // The name row collapses when the name is null or empty, so no blank gap is left.
            itemName.setVisibility(AppUtils.isNonEmpty(data.getName()) ? View.VISIBLE : View.GONE);
            itemName.setText(AppUtils.orEmpty(data.getName()));
            description.setText(data.getDescription());
            itemId.setText("Item ID: " + data.getUniqueId());
            price.setText(NigerianFormats.formatAmount(data.getPrice()));
            // Both branches set text and colour on every bind, because recycled rows would
            // otherwise keep the previous item's "Out of stock" or colour. Stock of zero or below
            // counts as out of stock.
            if (data.getMaxQuantity() > 0){
                quantityLeft.setText("");
                quantityLeft.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
            }
            else {
                quantityLeft.setText("Out of stock");
                quantityLeft.setTextColor(ContextCompat.getColor(App.appContext, R.color.redColor));
            }

            AppUtils.loadImageFromUrlSafe(itemPhoto.getContext(), data.getPhoto().getUrl(), itemPhoto);
        }

    }
}
