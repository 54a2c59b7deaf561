package apirequests;

import hg.u_2;

/**
 * getWithQueryParams calls this once per request, before the URL is built.
 */
public interface QueryParamsWriter {
    void toQueryParameters(u_2 builder);
}
