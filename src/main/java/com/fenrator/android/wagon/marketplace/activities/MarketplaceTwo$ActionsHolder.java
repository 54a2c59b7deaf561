package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.activity.AnyItemViewBase;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.Holders$BaseDataViewHolder;

/**
 * Filled chip for MarketplaceTwo. Its text has no leading space, and its icons come from
 * AnyItemViewBase.applyItemIcons.
 */
@Keep
class MarketplaceTwo$ActionsHolder extends Holders$BaseDataViewHolder<AnyItem> {
    private final Button button;

    public MarketplaceTwo$ActionsHolder(View v) {
        super(v);
        button = v.findViewById(R.id.tag);
    }

    @Override
    public void onBind(AnyItem data) {
        button.setText(data.getName());
        AnyItemViewBase.applyItemIcons(data, button);
    }
}
