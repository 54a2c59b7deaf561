/*
 * Switches the marketplace screen between its Listings, Buy Now and Stores tabs when a tab button
 * is clicked. The kind fixed at construction names the tab. Kind 0 is Stores on pager page 2, kind
 * 1 is Buy Now on page 1, and any other value is Listings on page 0. Each click records the tab
 * name in currentTab, updates the search hint, restyles the three buttons through selectTab and
 * deselectTab, and moves the ViewPager.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.View;
import android.widget.Button;

public final class MarketplaceTabClickListener implements View.OnClickListener {

  public final int kind;
  public final NewMarketplace marketplace;
  public final Button firstTabButton;
  public final Button secondTabButton;
  public final Button thirdTabButton;

  public MarketplaceTabClickListener(
      NewMarketplace newMarketplace,
      Button buttonListings,
      Button buttonBuyers,
      Button buttonStores,
      int i) {
    this.kind = i;
    this.marketplace = newMarketplace;
    this.firstTabButton = buttonListings;
    this.secondTabButton = buttonBuyers;
    this.thirdTabButton = buttonStores;
  }

  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    // The local names reverse the field order: the third button is held as buttonEngineNegative
    // and the first as buttonEnginePositive.
    Button buttonEngineNegative = this.thirdTabButton;
    Button buttonEngineNeutral = this.secondTabButton;
    Button buttonEnginePositive = this.firstTabButton;
    NewMarketplace newMarketplace = this.marketplace;
    switch (kind) {
      case 0:
        newMarketplace.searchEdit.setHint("Search in Stores");
        newMarketplace.currentTab = "Stores";
        newMarketplace.selectTab(buttonEnginePositive);
        newMarketplace.deselectTab(buttonEngineNeutral);
        newMarketplace.deselectTab(buttonEngineNegative);
        // The page is set only when it differs, so tapping the tab already shown leaves the pager
        // where it is.
        if (newMarketplace.viewPager.getCurrentItem() != 2) {
          newMarketplace.viewPager.setCurrentItem(2);
        }
        break;
      case 1:
        newMarketplace.currentTab = "Buy Now";
        newMarketplace.searchEdit.setHint("Search in Buy Now");
        newMarketplace.selectTab(buttonEnginePositive);
        newMarketplace.deselectTab(buttonEngineNeutral);
        newMarketplace.deselectTab(buttonEngineNegative);
        if (newMarketplace.viewPager.getCurrentItem() != 1) {
          newMarketplace.viewPager.setCurrentItem(1);
        }
        break;
      default:
        newMarketplace.currentTab = "Listings";
        newMarketplace.searchEdit.setHint("Search in Listings");
        newMarketplace.selectTab(buttonEnginePositive);
        newMarketplace.deselectTab(buttonEngineNeutral);
        newMarketplace.deselectTab(buttonEngineNegative);
        if (newMarketplace.viewPager.getCurrentItem() != 0) {
          newMarketplace.viewPager.setCurrentItem(0);
          break;
        }
        break;
    }
  }
}
