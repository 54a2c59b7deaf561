/*
 * Binds rows of the MarketplaceTwo lists. ItemHolder fills a product row from a MarketplaceItem,
 * and the two chip holders put an AnyItem's name on a button and pass both to
 * Marketplace.applyButtonIcons. Each holder looks its views up once in its constructor and onBind
 * only sets them, so one view can be rebound to another item.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Button;
import androidx.annotation.Keep;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.Holders;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import app.ui.AppUtils;
import com.bumptech.glide.Glide;

/**
 * Row holders of the MarketplaceTwo lists: products and category chips.
 */
public final class MarketplaceTwo {

    /**
     * Private, so the class only groups the holders and is never instantiated.
     */
    private MarketplaceTwo() {
    }

    /**
     * Filled chip for MarketplaceTwo. Its text has no leading space, and its icons come from
     * Marketplace.applyButtonIcons.
     */
    @Keep
    static class ActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final Button button;

        public ActionsHolder(View v) {
            super(v);
            // The chip layout must have a Button with the id tag, or setText in onBind fails on a
            // null button.
            button = v.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem data) {
            button.setText(data.getName());
            Marketplace.applyButtonIcons(data, button);
        }
    }

    @Keep
    static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {
        private final ImageView avatar;
        private final TextView title;
        private final TextView price;
        private final TextView noPrice;
        private final TextView condition;
        private final LinearLayout verifiedCon;
        private final TextView location;

        public ItemHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar);
            title = v.findViewById(R.id.title);
            price = v.findViewById(R.id.price);
            noPrice = v.findViewById(R.id.noPrice);
            condition = v.findViewById(R.id.condition);
            verifiedCon = v.findViewById(R.id.verifiedCon);
            location = v.findViewById(R.id.location);
        }

        @Override
        public void onBind(MarketplaceItem data) {
            title.setText(data.getTitle());
            // String concatenation prints a null city or locality as the text "null".
            location.setText(data.getCity() + ", " + data.getLocality());
            // The price is formatted twice. When the formatted text contains "Contact", the else
            // branch shows the contact_for_price string in noPrice instead. INVISIBLE keeps the
            // row's layout space in both cases.
            if (!JobService.formatPrice(data).contains("Contact")) {
                // Both views are set in each branch because a recycled row may still show the
                // other one from its previous item.
                noPrice.setVisibility(View.INVISIBLE);
                price.setVisibility(View.VISIBLE);
                price.setText(JobService.formatPrice(data));
            } else {
                price.setVisibility(View.INVISIBLE);
                noPrice.setVisibility(View.VISIBLE);
                noPrice.setText(R.string.contact_for_price);
            }


            // A null list and an empty list both clear the avatar. With three photos, size() - 1
            // picks index 2.
            if (data.getPhotos() != null && !data.getPhotos().isEmpty()) {
                // The last stored photo is used as the thumbnail, the same one Marketplace shows
                // first. With no photos, the avatar is cleared.
                AppUtils.loadImageFromUrl(App.appContext, data.getPhotos().get(data.getPhotos().size() - 1).getUrl(), avatar);
            } else {
                // Glide's clear cancels any pending load for the view, so a recycled row does not
                // keep or receive the previous item's picture.
                Glide.with(App.appContext).clear(avatar);
            }
        }
    }

    /**
     * Outline chip for MarketplaceTwo. The text gets a leading space, and its icons come from
     * Marketplace.applyButtonIcons.
     */
    @Keep
    static class OutlineActionsHolder extends Holders.BaseDataViewHolder<AnyItem> {
        private final Button button;

        public OutlineActionsHolder(View v) {
            super(v);
            button = v.findViewById(R.id.tag);
        }

        @Override
        public void onBind(AnyItem data) {
            // The only difference from ActionsHolder is the space before the name.
            button.setText(" " + data.getName());
            Marketplace.applyButtonIcons(data, button);
        }
    }
}
