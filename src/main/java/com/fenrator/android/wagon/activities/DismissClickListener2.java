/*
 * A shared dialog button handler whose behaviour is fixed by the integer given to the constructor.
 * Most values dismiss the clicked dialog. Values 0, 12 and 21 return without calling dismiss. Any
 * value outside 0 to 28, negatives included, takes the default branch, which also dismisses. Some
 * cases touch static state held by other screens (the selected edible, the carts, the chat and
 * checkout fields), but none of them changes that state.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Edible;

import app.cart.Cart;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {

    /**
     * Picks the switch case in onClick. It is set once in the constructor, so a button that needs
     * different handling needs its own instance.
     */
    public final int intValue2;


    public DismissClickListener2(int n) {

        intValue2 = n;
    }


    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {

        // The dialog's button index n is not consulted. Only intValue2 decides the outcome, so
        // positive and negative buttons sharing one instance act the same.
        switch (intValue2) {

            case 0:

                Edible edible3 = Additions.selectedEdible;
                // Unlike cases 1 to 3, which refer to the same selected edible, case 0 leaves
                // without calling dismiss.
                break;
            case 1:

                Edible edible7 = Additions.selectedEdible;
                dialogInterface.dismiss();
                break;
            case 2:

                Edible edible6 = Additions.selectedEdible;
                dialogInterface.dismiss();
                break;
            case 3:

                Edible edible5 = Additions.selectedEdible;
                dialogInterface.dismiss();
                break;
            case 4:

                int anInt2 = AnythingForm.initialState;
                dialogInterface.dismiss();
                break;
            case 5:

                // Cases 5 to 8 do nothing except dismiss the dialog.
                dialogInterface.dismiss();
                break;
            case 6:

                dialogInterface.dismiss();
                break;
            case 7:

                dialogInterface.dismiss();
                break;
            case 8:

                dialogInterface.dismiss();
                break;
            case 9:

                // Cases 9 to 11 refer to the cart held statically by CartActivity, and each
                // dismisses the dialog.
                Cart cart = CartActivity.cart;
                dialogInterface.dismiss();
                break;
            case 10:

                Cart cart2 = CartActivity.cart;
                dialogInterface.dismiss();
                break;
            case 11:

                Cart cart3 = CartActivity.cart;
                dialogInterface.dismiss();
                break;

            // Chat
            case 12:

                if (ChatActivity.isResumed);
                // Case 12 is the only chat case, among 12 to 16, that breaks without dismissing.
                break;
            case 13:

                if (ChatActivity.isResumed);
                dialogInterface.dismiss();
                break;
            case 14:

                if (ChatActivity.isResumed);
                dialogInterface.dismiss();
                break;
            case 15:

                if (ChatActivity.isResumed);
                dialogInterface.dismiss();
                break;
            case 16:

                if (ChatActivity.isResumed);
                dialogInterface.dismiss();
                break;

            case 17:

                Chat chat = ChatActivityy.chat;
                dialogInterface.dismiss();
                break;
            case 18:

                Chat chat2 = ChatActivityy.chat;
                dialogInterface.dismiss();
                break;

            case 19:

                if (com.fenrator.android.wagon.activities.CheckoutActivity.DEFAULT_INDEX>0);
                dialogInterface.dismiss();
                break;
            case 20:

                if (CheckoutActivity.DEFAULT_INDEX>0);
                dialogInterface.dismiss();
                break;
            case 21:

                if (CheckoutActivity.DEFAULT_INDEX>0);
                // Among checkout cases 19 to 23, only case 21 leaves the dialog open.
                break;
            case 22:

                if (CheckoutActivity.DEFAULT_INDEX>0);
                dialogInterface.dismiss();
                break;
            case 23:

                if (CheckoutActivity.DEFAULT_INDEX>0);
                dialogInterface.dismiss();
                break;
            case 24:

                dialogInterface.dismiss();
                break;

            case 25:

                // Cases 25 to 27 follow the pattern of 9 to 11, but use the cart of
                // CheckoutWithPickup.
                Cart cart4 = CheckoutWithPickup.cart;
                dialogInterface.dismiss();
                break;
            case 26:

                Cart cart5 = CheckoutWithPickup.cart;
                dialogInterface.dismiss();
                break;
            case 27:

                Cart cart6 = CheckoutWithPickup.cart;
                dialogInterface.dismiss();
                break;
            case 28:

                dialogInterface.dismiss();
                break;

            // Dispatch
            default:

                // Reached for every value not listed above, for example 29, 100 or -1. It
                // dismisses the dialog like most cases.
                int anInt = DispatchForm.modeDefault;
                dialogInterface.dismiss();
                break;


        }

    }

}
