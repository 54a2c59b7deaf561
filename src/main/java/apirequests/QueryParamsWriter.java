/*
 * Lets a request object write its own fields as query parameters onto a URL builder.
 */
package apirequests;

import okhttp3.HttpUrl;


public interface QueryParamsWriter {
    void toQueryParameters(HttpUrl.Builder builder);
}
