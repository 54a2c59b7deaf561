/*
 * Gson type token that keeps the generic type APIResult<Ad> available at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.models.APIResult;

class AdResultType extends TypeToken<APIResult<Ad>> {
    public AdResultType() {}
}
