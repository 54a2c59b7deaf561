/*
 * Gson type token that captures APIResult<DispatchRequest>, so the full generic type is available
 * at runtime.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.models.APIResult;

class DispatchRequestResultType extends TypeToken<APIResult<DispatchRequest>> {
    public DispatchRequestResultType() {}
}
