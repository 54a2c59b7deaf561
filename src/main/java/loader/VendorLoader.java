package loader;

import android.app.Activity;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Location;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import apirequests.QueryParamsWriter;
import apirequests.ServerApi;
import app.ui.SuccessListener;

/**
 * Loads vendors (groceries, pharmacies, kitchens, official stores) and store items near a location
 * from the business endpoint of the server, one page per call. The server returns with each page
 * the key and indexes where the next one starts; the loader keeps them, so the short overloads
 * continue the last search.
 */
public final class VendorLoader {

    /** A later page failed; what is on screen stays. */
    public static final int ERROR_TYPE_NETWORK = 1;
    /** The first page failed; the screen offers a retry. */
    public static final int ERROR_TYPE_NETWORK_RETRY = 2;
    /** The first page came back empty. */
    public static final int ERROR_TYPE_CONTENT = 3;

    private static final Type VENDORS_TYPE = new TypeToken<APIResult<Vendor>>() {
    }.getType();
    private static final Type VENDOR_ITEMS_TYPE = new TypeToken<APIResult<VendorItem>>() {
    }.getType();

    /**
     * Where the next page starts; null before the first page and after the last one.
     */
    public String nextPageToken;
    /** Items asked for per page of store items. */
    public int pageSize = 20;
    /** Order of the store items; empty leaves it to the server. */
    public String sortOrder = "";

    private int localityIndex = -1;
    private int lgaIndex = -1;
    /** Business type of the last vendor search, for loadNextPage. */
    private String businessType;
    /** Pages delivered to an OnVendorLoadListener since the last first-page request. */
    private int pagesLoaded;

    /**
     * Receives the outcome of load(): a page of vendors, or an error of one of the ERROR_TYPE_*
     * kinds with a message to show.
     */
    public interface OnVendorLoadListener {
        void onError(int errorType, String errorMessage);

        void itemsPage(List<Vendor> vendors, int page, int locationBasedPage,
                       boolean remoteCallToGetLocationBasedDataFailed, boolean isLast);
    }

    public final boolean hasNextPage() {
        return nextPageToken != null && !nextPageToken.isEmpty();
    }

    /**
     * Loads one page of vendors of businessType; a null lastQueryKey with -1 indexes asks for the
     * first page. listener gets the page's list of Vendor, or the error through onResult.
     */
    public final void loadVendors(Activity owner, Location location, String businessType, String searchQuery,
                                  String lastQueryKey, int localityIndex, int lgaIndex, SuccessListener listener) {
        this.businessType = businessType;
        BusinessAPIRequest request = newRequest(location, searchQuery, lastQueryKey, localityIndex, lgaIndex);
        request.setBusinessType(businessType);
        ServerApi.getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, request, VENDORS_TYPE,
                new PageListener(listener));
    }

    /**
     * The page after the last one received.
     */
    public final void loadVendors(Activity owner, Location location, String businessType, String searchQuery,
                                  SuccessListener listener) {
        loadVendors(owner, location, businessType, searchQuery, nextPageToken, localityIndex, lgaIndex, listener);
    }

    /**
     * The page after the last one received, for the business type of the last search.
     */
    public final void loadNextPage(Activity owner, Location location, String searchQuery, SuccessListener listener) {
        loadVendors(owner, location, businessType, searchQuery, listener);
    }

    /**
     * Same request as loadVendors, reported to an OnVendorLoadListener: an empty first page is a
     * content error, a failed first page a retry error.
     */
    public final void load(Activity owner, Location location, String businessType, String searchQuery,
                           String lastQueryKey, int localityIndex, int lgaIndex, final OnVendorLoadListener listener) {
        if (lastQueryKey == null) {
            pagesLoaded = 0;
        }
        final boolean firstPage = pagesLoaded == 0;
        loadVendors(owner, location, businessType, searchQuery, lastQueryKey, localityIndex, lgaIndex,
                new SuccessListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object result) {
                        List<Vendor> vendors = (List<Vendor>) result;
                        if (vendors.isEmpty() && firstPage) {
                            listener.onError(ERROR_TYPE_CONTENT, "Nothing found here yet.");
                            return;
                        }
                        int page = pagesLoaded++;
                        listener.itemsPage(vendors, page, page, false, !hasNextPage());
                    }

                    @Override
                    public void onResult(Serializable error) {
                        listener.onError(firstPage ? ERROR_TYPE_NETWORK_RETRY : ERROR_TYPE_NETWORK,
                                "No internet connection.");
                    }
                });
    }

    /**
     * Loads one page of store items near location. listener gets the page's list of VendorItem,
     * or the error through onResult.
     */
    public final void loadVendorItems(Activity owner, Location location, String region, String searchQuery,
                                      String condition, String lastQueryKey, int localityIndex, int lgaIndex,
                                      SuccessListener listener) {
        BusinessAPIRequest request = newRequest(location, searchQuery, lastQueryKey, localityIndex, lgaIndex);
        request.setCondition(condition);
        loadItemPage(owner, request, region, null, listener);
    }

    /**
     * A page of store items from pageToken, in the given page size and order.
     */
    public final void loadProducts(Activity owner, Location location, String region, String category,
                                   String searchQuery, String pageToken, int pageSize, String sortOrder,
                                   SuccessListener listener) {
        BusinessAPIRequest request = newRequest(location, searchQuery, pageToken,
                pageToken == null ? -1 : localityIndex, pageToken == null ? -1 : lgaIndex);
        request.setCategory(category);
        final int size = pageSize;
        final String order = sortOrder;
        loadItemPage(owner, request, region, builder -> {
            builder.addQueryParameter("pageSize", String.valueOf(size));
            if (order != null && !order.isEmpty()) {
                builder.addQueryParameter("sortOrder", order);
            }
        }, listener);
    }

    private void loadItemPage(Activity owner, final BusinessAPIRequest request, final String region,
                              final QueryParamsWriter extra, SuccessListener listener) {
        QueryParamsWriter writer = builder -> {
            request.toQueryParameters(builder);
            if (region != null && !region.isEmpty()) {
                builder.addQueryParameter("region", region);
            }
            if (extra != null) {
                extra.toQueryParameters(builder);
            }
        };
        ServerApi.getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, writer, VENDOR_ITEMS_TYPE,
                new PageListener(listener));
    }

    private static BusinessAPIRequest newRequest(Location location, String searchQuery, String lastQueryKey,
                                                 int localityIndex, int lgaIndex) {
        BusinessAPIRequest request = new BusinessAPIRequest();
        request.setUserLocation(location);
        request.setSearchQuery(searchQuery);
        request.setLastQueryKey(lastQueryKey);
        request.setCurrentLocalityIndex(localityIndex);
        request.setCurrentLGAIndex(lgaIndex);
        return request;
    }

    /**
     * Keeps the paging state of each page and hands its items on; an empty page gives an empty
     * list.
     */
    private final class PageListener implements SuccessListener {
        private final SuccessListener listener;

        PageListener(SuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object result) {
            APIResult page = (APIResult) result;
            ArrayList items = new ArrayList();
            if (page != null) {
                nextPageToken = page.getLastQueryKey();
                localityIndex = page.getCurrentLocalityIndex();
                lgaIndex = page.getCurrentLGAIndex();
                if (page.getItems() != null) {
                    items.addAll(page.getItems());
                }
            }
            listener.onSuccess(items);
        }

        @Override
        public void onResult(Serializable error) {
            listener.onResult(error);
        }
    }
}
