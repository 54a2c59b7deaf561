package com.fenrator.android.wagon.kitchens.model;

import androidx.annotation.Keep;

/**
 * A kitchen vendor of a food marketplace order, keyed by vendor in FoodMarketplaceOrder.vendors and
 * parsed from the marketplace API by Gson. No caller reads a field of it.
 */
@Keep
public class MarketplaceVendor {
}
