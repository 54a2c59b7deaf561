package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.activity.AnyItemViewBase;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.Holders$BaseDataViewHolder;

/**
 * Outline chip for MarketplaceTwo. The text gets a leading space, and its icons come from
 * AnyItemViewBase.applyItemIcons.
 */
@Keep
class MarketplaceTwo$OutlineActionsHolder extends Holders$BaseDataViewHolder<AnyItem> {
    private final Button button;

    public MarketplaceTwo$OutlineActionsHolder(View v) {
        super(v);
        button = v.findViewById(R.id.tag);
    }

    @Override
    public void onBind(AnyItem data) {
        button.setText(" " + data.getName());
        AnyItemViewBase.applyItemIcons(data, button);
    }
}
