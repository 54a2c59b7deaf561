/*
 * Handles clicks on the food detail screen's cart and quantity buttons, with the action code fixed
 * at construction choosing the behaviour. Action 0 is the party-mode add, 1 adds, removes or
 * checks out depending on the current action label, 2 lowers the quantity and any other code
 * raises it. Every path works on the shared static NewFoodDetail.cart and on the detail activity's
 * currentItem, selectedItem, extras and currentItemKey fields. The add and checkout paths show the
 * activity's error dialog and stop if it reports pending instructions.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;

import app.cart.Cart;
import app.ui.AppUtils;

public final class CartButtonListener implements View.OnClickListener {

    /**
     * Codes 0, 1 and 2 have their own branches; any other value takes the increment branch.
     */
    public final int           action;
    public final NewFoodDetail detail;

    public CartButtonListener ( final NewFoodDetail detail, final int action ) {
        this.action = action;
        this.detail = detail;
    }

    @Override
    public final void onClick ( final View v ) {

        switch ( action ) {
            case 0: {
                // party mode: add to cart
                final Cart cart = NewFoodDetail.cart;
                AnalyticsTracker.addButtonClicked ( "AboutItem - PartyMode: Add to cart" );

                // A non-empty message means some required instruction is still unanswered, so the
                // break leaves the switch before anything is selected or shown.
                final String mess = detail.getPendingInstructions ();
                if ( AppUtils.isNonEmpty ( mess ) ) {
                    detail.showErrorDialog ( mess );
                    break;
                }

                // An item with variants needs the user to have picked one first. Without variants
                // the item itself becomes the selection, and only that case passes true to
                // showCartDialog.
                if ( detail.currentItem.isHasVariants() ) {
                    if ( detail.selectedItem != null )
                        detail.showCartDialog ( false );
                    else Toast.makeText(
                                detail, "Please select your preferred food item first", Toast.LENGTH_SHORT
                        ).show ( );
                } else {
                    detail.selectedItem = detail.currentItem;
                    detail.showCartDialog ( true );
                }
                break;
            }

            case 1: {
                final Cart cart = NewFoodDetail.cart;
                // While the progress bar is visible the click only shows a toast. Otherwise the
                // button's label text, compared case-insensitively, decides between add, remove
                // and checkout, and any other label does nothing.
                if ( detail.progressBar.getVisibility() == View.VISIBLE )
                    Toast.makeText( detail, "Please wait", Toast.LENGTH_SHORT ).show();
                else if ( detail.actionText.getText().toString().equalsIgnoreCase( "Add to cart" ) ) {
                    AnalyticsTracker.addButtonClicked( "AboutItem: Add to cart" );

                    final String mess = detail.getPendingInstructions ();
                    if ( AppUtils.isNonEmpty ( mess ) ) {
                        detail.showErrorDialog ( mess );
                        break;
                    }

                    if ( detail.currentItem.isHasVariants() ) {
                        // has variants
                        if ( detail.selectedItem != null ) {
                            // add the selected extras to this item's group
                            for ( Edible selectedExtra : detail.extras ) {
                                // The groupContains check keeps each extra from being added to the
                                // item's group a second time when the button is pressed again.
                                if ( !cart.groupContains ( selectedExtra, detail.currentItemKey ) )
                                    cart.addToGroup ( selectedExtra, detail.currentItemKey );
                            }

                            // The rename happens only when the selected variant is not yet in the
                            // cart, so the prefix is applied once. For example, current item
                            // "Rice" and variant "Large" give "Rice (Large)".
                            if ( !cart.containsItem ( detail.selectedItem ) ) {
                                final StringBuilder builder = new StringBuilder();
                                builder.append(detail.currentItem.getName()).append(" (");
                                detail.selectedItem.setName ( builder.append ( detail.selectedItem.getName ( ) ).append ( ')' ).toString ( ) );
                                cart.addItem ( detail.selectedItem );
                            }

                            cart.addByKey ( detail.currentItem );
                            detail.updateCartSummary ();
                            // The Handler is bound to this thread's looper, so
                            // NewFoodDetailFinisher with code 0 runs on it 300 ms after the cart
                            // summary has been refreshed.
                            new Handler ( ).postDelayed ( new NewFoodDetailFinisher ( detail, 0 ), 300 );
                        } else {
                            Toast.makeText(
                                    detail, "Please select your preferred food item first", Toast.LENGTH_SHORT
                            ).show ( );
                        }
                    } else {
                        // add selected extras before adding the food item
                        for ( Edible selectedExtra : detail.extras ) {
                            if ( !cart.groupContains ( selectedExtra, detail.currentItemKey ) )
                                cart.addToGroup ( selectedExtra, detail.currentItemKey );
                        }

                        // Without variants the current item is added under its own name, with no
                        // renaming, and code 1 is passed to the delayed finisher.
                        detail.selectedItem = detail.currentItem;
                        cart.addItem ( detail.selectedItem );
                        cart.addByKey ( detail.currentItem );
                        detail.updateCartSummary ();
                        new Handler().postDelayed ( new NewFoodDetailFinisher ( detail, 1 ), 300 );
                    }
                } else if ( detail.actionText.getText().toString().equalsIgnoreCase( "Remove from cart" ) ) {
                    AnalyticsTracker.addButtonClicked( "AboutItem: Remove from cart" );
                    // In read-only mode the cart is left untouched, but the screen is still
                    // finished and the selection is still cleared.
                    if ( !detail.readOnly ) {
                        cart.itemsByGroup.remove( detail.currentItemKey );
                    }

                    // finish() only asks for the activity to close, so the statements below still
                    // run in this click.
                    detail.finish();

                    if ( !detail.readOnly ) {
                        // The selected item is put into extraItems before removeItem is called on
                        // it. selectedItem is nulled only after both calls, because both need it.
                        cart.extraItems.add( detail.selectedItem );
                        cart.removeItem( detail.selectedItem );
                    }
                    detail.selectedItem = null;
                } else if ( detail.actionText.getText().toString().equalsIgnoreCase( "Checkout" ) ) {
                    AnalyticsTracker.addButtonClicked( "AboutItem: Checkout" );

                    final String mess = detail.getPendingInstructions ();
                    if ( AppUtils.isNonEmpty ( mess ) ) {
                        detail.showErrorDialog ( mess );
                        break;
                    }

                    if ( detail.currentItem.isHasVariants() ) {
                        // has variants
                        if ( detail.selectedItem != null ) {
                            // add the selected extras to this item's group
                            for ( Edible selectedExtra : detail.extras ) {
                                if ( !cart.groupContains ( selectedExtra, detail.currentItemKey ) )
                                    cart.addToGroup ( selectedExtra, detail.currentItemKey );
                            }

                            if ( !cart.containsItem ( detail.selectedItem ) ) {
                                final StringBuilder builder = new StringBuilder();
                                builder.append(detail.currentItem.getName()).append(" (");
                                detail.selectedItem.setName ( builder.append ( detail.selectedItem.getName ( ) ).append ( ')' ).toString ( ) );
                                cart.addItem ( detail.selectedItem );
                            }
                            // The cart reaches the checkout screen through its static field, so it
                            // must be assigned before the activity starts. Unlike the add path, no
                            // addByKey call or delayed finisher is made here.
                            CheckoutWithPickup.cart = cart;
                            detail.startActivity(new Intent(detail, CheckoutWithPickup.class));
                        } else {
                            Toast.makeText(
                                detail, "Please select your preferred food item first", Toast.LENGTH_SHORT
                        ).show ( );
                        }
                    } else {
                        // add selected extras
                        for ( Edible selectedExtra : detail.extras ) {
                            if ( !cart.groupContains ( selectedExtra, detail.currentItemKey ) )
                                cart.addToGroup ( selectedExtra, detail.currentItemKey );
                        }
                        CheckoutWithPickup.cart = cart;
                        detail.startActivity(new Intent(detail, CheckoutWithPickup.class));
                    }
                }
                break;
            }

            case 2: {
                // decrease the quantity of the selected item
                if ( detail.selectedItem != null ) {
                    // In party mode quantities cannot be changed on this screen, and the user is
                    // sent to the cart instead.
                    if ( detail.getAppData ( ).partyMode ) {
                        Toast.makeText( detail, "Go to cart to edit item", Toast.LENGTH_SHORT ).show();
                    } else {
                        final Cart cart = NewFoodDetail.cart;
                        // The quantity changes first, then the price and quantity views, then the
                        // summary, so both views read the new count.
                        cart.decrementQuantity( detail.selectedItem );
                        detail.updatePriceAndQuantity();
                        detail.updateCartSummary();
                    }
                }
                break;
            }

            // Reached for every action code other than 0, 1 and 2, and it mirrors the decrement
            // branch.
            default: {
                // increase the quantity of the selected item
                if ( detail.selectedItem != null ) {
                    if ( detail.getAppData().partyMode ) {
                        Toast.makeText( detail, "Go to cart to edit item", Toast.LENGTH_SHORT ).show();
                    } else {
                        final Cart cart = NewFoodDetail.cart;
                        cart.incrementQuantity( detail.selectedItem );
                        detail.updatePriceAndQuantity();
                        detail.updateCartSummary();
                    }
                }
            }
        }
    }
}
