/*
 * Gson type token that keeps the generic type APIResult<Vendor> available at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.models.APIResult;

class VendorResultType extends TypeToken<APIResult<Vendor>> {
    public VendorResultType() {}
}
