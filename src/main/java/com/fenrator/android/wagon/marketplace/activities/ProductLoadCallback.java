/*
 * Receives Firestore load results for a ProductDetail screen and writes them into the activity's
 * fields and views. One class serves several requests, and the action code given at construction
 * picks the branch in each callback: 0 and 1 handle seller-listing queries and lists, 2 the
 * product item, and 3 the seller's user record. The success branches check the activity's
 * isResumed flag first, so results arriving after the screen is paused do not update it. Failures
 * loading the product or the seller show a toast and may close the screen.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.User;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import prefs.PreferenceStore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;

public final class ProductLoadCallback extends FirestoreDataHandler
{
    /**
     * 0 and 1 are for seller listings, 2 for the product, and 3 for the seller. onQueryResult,
     * onItemLoaded and onListLoaded do nothing for codes they have no case for. onError passes
     * unknown codes to the superclass.
     */
    public final int action;

    public final ProductDetail activity;

    public ProductLoadCallback( ProductDetail activity, int action )
    {
        super();

        this.action     = action;
        this.activity   = activity;
    }

    /**
     * For actions 0 and 1, the latest snapshot replaces the one stored in sellerListingsPresenter.
     * This happens only while the activity is resumed; otherwise the previous value stays.
     */
    @Override
    public final void onQueryResult(QueryDocumentSnapshot snapshot )
    {
        ProductDetail activity = this.activity;

        switch ( action )
        {
            case 0:
                DocumentSnapshot listingsPresenter = activity.sellerListingsPresenter;

                if ( !activity.isResumed )
                {
                    return;
                }

                activity.sellerListingsPresenter = snapshot;
                break;

            case 1:
                listingsPresenter = activity.sellerListingsPresenter;

                if ( !activity.isResumed )
                {
                    return;
                }

                activity.sellerListingsPresenter = snapshot;
                break;
        }
    }

    @Override
    public final void onItemLoaded( KeyedItem item )
    {
        MarketplaceItem msg;

        ProductDetail activity = this.activity;

        int act = this.action;

        switch ( act )
        {
            case 2:
                 // The cast assumes the action-2 request delivers a MarketplaceItem. Any other
                 // type throws ClassCastException here.
                 msg = (MarketplaceItem) item;

                if ( !activity.isResumed )
                {
                    return;
                }

                // The loading state is cleared only if the progress bar is currently showing.
                if ( activity.progressBar.getVisibility() == View.VISIBLE )
                {
                    activity.setLoading( false );
                }

                activity.showPhotos( msg.getPhotos() );
                // If the display price contains "Contact", the contact_for_price string resource
                // is shown instead. Otherwise getDisplayPrice is called a second time and its text
                // is shown.
                String price    = ProductDetail.getDisplayPrice( msg );

                if ( !price.contains( "Contact" ) )
                {
                    TextView owner  = activity.priceView;

                    owner.setText( ProductDetail.getDisplayPrice( msg ) );
                }

                else
                {
                    TextView price2  = activity.priceView;

                    price2.setText( R.string.contact_for_price );
                }

                activity.titleView.setText( msg.getTitle() );
                String cond = msg.getCondition();

                // The condition view is made visible only for a non-empty condition. Otherwise its
                // visibility is left as it was.
                if ( AppUtils.isNonEmpty( cond ) )
                {
                    TextView ownerCond  = activity.conditionView;

                    ownerCond.setVisibility( View.VISIBLE );
                    activity.conditionView.setText( msg.getCondition() );
                }

                // The wallet notice appears only for a positive minimum balance. The amount is
                // formatted through NigerianFormats.formatAmount.
                if ( msg.getMinBuyerWalletBal() > 0 )
                {
                    TextView ownerWalletBal  = activity.walletBalanceView;
                    ownerWalletBal.setVisibility( View.VISIBLE );
                    String msg1 = "This seller wants you to have at least "
                        + NigerianFormats.formatAmount( msg.getMinBuyerWalletBal() )
                        + " in your wallet before you can contact the seller.";
                    activity.walletBalanceView.setText( msg1
                            );
                }

                // The product ID is shown only to its own seller. The seller ID is compared,
                // ignoring case, with the phone stored under "verifiedPhone" in the "App"
                // preferences. getSellerId must not return null here, or this line throws.
                String sellerId     = msg.getSellerId();
                String fromCache    = PreferenceStore.getString( activity, "App", "verifiedPhone" );
                boolean equalsId    = sellerId.equalsIgnoreCase( fromCache );
                StringBuilder idBuilder = new StringBuilder();

                if ( equalsId )
                {
                    String itemId                = AppUtils.orEmpty( msg.getUniqueId() );
                    TextView itemView                  = activity.productIdView;
                    // The builder is empty here, so the insert puts "ID " at the front. For
                    // example, unique ID "A12" is shown as "ID A12".
                    StringBuilder builder      =  idBuilder.insert( 0, "ID " ).append( itemId );
                    String idString                    = builder.toString();
                    itemView.setText( idString );
                }
                String description         = msg.getDescription();
                TextView descriptionView   = activity.descriptionView;
                descriptionView.setText( description );

                break;

            case 3:
                User seller = (User) item;

                // Unlike the product branch, a seller result that arrives while the activity is
                // not resumed closes the screen instead of being ignored.
                if ( !activity.isResumed )
                {
                    activity.finish();
                    return;
                }

                // Setting seller and clearing loading is what lets ContactSellerListener get past
                // its null and progress checks.
                activity.seller = seller;
                activity.setLoading( false );
                TextView owner = activity.sellerView;
                String sellerName = activity.seller.getUsername();
                owner.setText( sellerName );
                break;
        }
    }

    @Override
    public void onError( Exception exception )
    {
        ProductDetail instance = this.activity;

        int act = this.action;

        switch ( act )
        {
            // Product load failed. The screen is closed only if it is resumed, but the toast is
            // shown in either case.
            case 2:
                super.onError( exception );

                if ( instance.isResumed )
                {
                    if ( instance.progressBar.getVisibility() == View.VISIBLE )
                    {
                        instance.setLoading( false );
                    }

                    instance.finish();
                }

                Toast.makeText( instance, "An error has occurred, please try again later", Toast.LENGTH_SHORT )
                     .show();
                break;

            // Seller load failed. Loading is cleared only when resumed, but finish is called
            // either way.
            case 3:
                super.onError( exception );

                if ( instance.isResumed )
                {
                    instance.setLoading( false );
                }

                Toast.makeText( instance, "An error has occurred", Toast.LENGTH_SHORT )
                     .show();
                instance.finish();
                break;

            default:
                super.onError( exception );
        }
    }

    @Override
    public final void onListLoaded( ArrayList resultList )
    {
        ProductDetail activity = this.activity;

        int act = this.action;

        switch ( act )
        {
            case 0:
                if ( !activity.isResumed )
                {
                    return;
                }

                // Only branch 0 hides loadingProgress; branch 1 leaves it as it is.
                activity.loadingProgress.setVisibility( View.GONE );

                // The label depends on the raw result count. A list whose only entry is the
                // current item still shows moreLabel, yet adds nothing.
                if ( !resultList.isEmpty() )
                {
                    activity.moreLabel.setVisibility( View.VISIBLE );
                }

                // The unchecked cast assumes every element is a MarketplaceItem. The item matching
                // itemId, ignoring case, is skipped. Each other item gets view type 1 and is
                // appended to the adapter.
                for ( MarketplaceItem item : (ArrayList<MarketplaceItem>) resultList )
                {
                    if ( !item.getItemId()
                              .equalsIgnoreCase( activity.itemId ) )
                    {
                        item.setViewType( 1 );
                        activity.adapter.addItem( item );
                    }
                }
                break;

            case 1:
                if ( !activity.isResumed )
                {
                    return;
                }

                if ( !resultList.isEmpty() )
                {
                    activity.moreLabel.setVisibility( View.VISIBLE );
                }

                for ( MarketplaceItem item : (ArrayList<MarketplaceItem>) resultList )
                {
                    if ( !item.getItemId()
                              .equalsIgnoreCase( activity.itemId ) )
                    {
                        item.setViewType( 1 );
                        activity.adapter.addItem( item );
                    }
                }

                break;
        }
    }
}
