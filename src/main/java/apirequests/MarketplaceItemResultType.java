/*
 * Gson type token that captures APIResult<MarketplaceItem>, so the full generic type is available
 * at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.APIResult;

class MarketplaceItemResultType extends TypeToken<APIResult<MarketplaceItem>> {
    public MarketplaceItemResultType() {}
}
