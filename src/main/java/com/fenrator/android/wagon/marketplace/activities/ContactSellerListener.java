/*
 * Lets the user reach the seller of the product shown on a ProductDetail screen, by WhatsApp when
 * action is 0 and by phone call for any other action value. A click acts only once loading has
 * finished and the seller record is on the activity; until then it shows a "Please wait..." toast.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Toast;

import app.ui.AppUtils;

public final class ContactSellerListener implements View.OnClickListener
{
    /**
     * Fixed at construction. 0 selects WhatsApp; every other value, negatives included, selects
     * the phone-dial branch.
     */
    public final int action;

    public final ProductDetail activity;

    public ContactSellerListener( ProductDetail activity, int action )
    {
        super();

        this.action     = action;
        this.activity   = activity;
    }

    @Override
    public void onClick( final View view )
    {
        ProductDetail activity  = this.activity;
        int noValue             = ProductDetail.NO_VALUE;

        switch ( this.action )
        {

            case 0:
                // A visible progress bar means the screen is still loading, so the seller may not
                // be set yet.
                if ( activity.progressBar.getVisibility() == View.VISIBLE )
                {
                    Toast.makeText( activity, "Please wait...", Toast.LENGTH_SHORT )
                         .show();
                }

                else if ( activity.seller != null )
                {
                    if ( AppUtils.isNonEmpty( activity.seller.getWhatsAppNumber() ) )
                    {
                        // The "+" is stripped before the number is passed to openWhatsApp. For
                        // example, "+123" becomes "123".
                        AppUtils.openWhatsApp( activity , activity.seller.getWhatsAppNumber().replace( "+" , "" ) );
                    }

                    else
                    {
                        Toast.makeText( activity, "No WhatsApp number found", Toast.LENGTH_SHORT )
                             .show();
                    }
                }
                else
                {
                    // The progress bar is hidden but no seller has arrived yet. This is treated
                    // the same as still loading.
                    Toast.makeText( activity, "Please wait...", Toast.LENGTH_SHORT )
                         .show();
                }
                break;

            // Every action other than 0 runs the same checks, but uses the seller's contact number
            // and opens the dialer.
            default:
                if ( activity.progressBar.getVisibility() == View.VISIBLE )
                {
                    Toast.makeText( activity, "Please wait...", Toast.LENGTH_SHORT )
                         .show();
                }

                else if ( activity.seller != null )
                {
                    // An empty or missing contact number gives a toast instead of starting a call.
                    if ( AppUtils.isNonEmpty( activity.seller.getContactNumber() ) )
                    {
                        AppUtils.dialPhone( activity , activity.seller.getContactNumber() );
                    }

                    else
                    {
                        Toast.makeText( activity, "No call line number found", Toast.LENGTH_SHORT )
                             .show();
                    }
                }
                else
                {
                    Toast.makeText( activity, "Please wait...", Toast.LENGTH_SHORT )
                         .show();

                }
                break;
        }
    }
}
