/*
 * Gson type token that captures APIResult<Business> so that its generic type survives erasure.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.APIResult;

class BusinessResultType extends TypeToken<APIResult<Business>> {
    public BusinessResultType() {}
}
