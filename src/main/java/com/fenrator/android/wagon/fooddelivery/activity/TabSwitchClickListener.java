/*
 * Switches the food delivery screen between its two pager pages from a pair of buttons, with type
 * choosing the direction. Both branches set isBusy, empty the search field and restyle the buttons
 * so the one for the chosen page looks selected. They move the pager only when it isn't already on
 * the target page.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.fenrator.android.wagon.R;

public final class TabSwitchClickListener implements View.OnClickListener {
   public final int type;
   public final FoodDelivery delivery;
   public final Button firstButton;
   public final Button secondButton;

   public TabSwitchClickListener(FoodDelivery delivery, Button firstButton, Button secondButton, int type) {
      this.type = type;
      this.delivery = delivery;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
   }

   @Override
   public final void onClick(View view) {
      FoodDelivery delivery = this.delivery;
      Button firstButton = this.firstButton;
      Button secondButton = this.secondButton;
      switch (this.type) {
         // Type 0 marks firstButton as selected, hides the party mode switch and shows page 1.
         case 0:
            delivery.isBusy = true;
            delivery.searchEditText.setText("");
            delivery.partyModeSwitch.setVisibility(View.GONE);
            firstButton.setTextAppearance(R.style.ButtonStyle);
            firstButton.setBackgroundResource(R.drawable.rounded_button_background_selected);
            secondButton.setTextAppearance(R.style.OutlinedButtonStyle);
            secondButton.setBackgroundColor(Color.TRANSPARENT);
            // The check skips a redundant setCurrentItem when page 1 is already shown.
            if (delivery.pager.getCurrentItem() != 1) {
               delivery.pager.setCurrentItem(1);
            }
            break;
         // Any other type reverses the styling so secondButton is selected, and shows page 0.
         default:
            delivery.isBusy = true;
            delivery.searchEditText.setText("");
            // The footer is hidden and the party mode switch shown only
            // here; the type 0 branch hides the switch but leaves the footer as it is.
            delivery.footer.setVisibility(View.GONE);
            delivery.partyModeSwitch.setVisibility(View.VISIBLE);
            firstButton.setBackgroundColor(Color.TRANSPARENT);
            firstButton.setTextAppearance(R.style.OutlinedButtonStyle);
            secondButton.setTextAppearance(R.style.ButtonStyle);
            secondButton.setBackgroundResource(R.drawable.rounded_button_background_selected);
            if (delivery.pager.getCurrentItem() != 0) {
               delivery.pager.setCurrentItem(0);
            }
      }

   }
}
