package com.fenrator.android.wagon.kitchens.activity;

import com.fenrator.android.wagon.address.activities.MyLocations;

/**
 * KitchenCheckout's address picker: the saved addresses of MyLocations; the picked one becomes
 * "App"/"location", which the checkout reads again on resume.
 */
public class ChooseLocation extends MyLocations {
}
