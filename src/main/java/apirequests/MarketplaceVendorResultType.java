/*
 * Gson type token that captures APIResult<MarketplaceVendor>, so the full generic type is
 * available at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.kitchens.model.MarketplaceVendor;
import com.fenrator.android.wagon.models.APIResult;

class MarketplaceVendorResultType extends TypeToken<APIResult<MarketplaceVendor>> {
    public MarketplaceVendorResultType() {}
}
