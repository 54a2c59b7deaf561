/*
 * Gson type token that captures APIResult<RestaurantBusiness>, so the full generic type is
 * available at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.models.APIResult;

class RestaurantBusinessResultType extends TypeToken<APIResult<RestaurantBusiness>> {
    public RestaurantBusinessResultType() {}
}
