/*
 * Anonymous-free Gson type token that captures APIResult<AnyworkRequest>, a type that erasure
 * would otherwise lose at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.models.APIResult;

class AnyworkRequestResultType extends TypeToken<APIResult<AnyworkRequest>> {
    public AnyworkRequestResultType() {}
}
