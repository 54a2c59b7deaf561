/*
 * Gson type token that captures APIResult<VendorItem> so that its generic type survives erasure.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.APIResult;

class VendorItemResultType extends TypeToken<APIResult<VendorItem>> {
    public VendorItemResultType() {}
}
