package loader;

import android.app.Activity;

import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Location;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import apirequests.ServerApi;
import app.ui.SuccessListener;

/**
 * Loads businesses of one type (restaurants, rental services, logistics) near a location from the
 * business endpoint of the server, one page per call, like VendorLoader does for vendors. The
 * listener gets the page's list of items, or the error through onResult.
 */
public final class BusinessLoader {

    private final String businessType;
    private final Type pageType;

    /**
     * Where the next page starts; null before the first page and after the last one.
     */
    public String nextPageToken;
    private int localityIndex = -1;
    private int lgaIndex = -1;

    /**
     * itemClass is the class each business of the page is read into, e.g. RestaurantBusiness.
     */
    public BusinessLoader(String businessType, Class itemClass) {
        this.businessType = businessType;
        this.pageType = TypeToken.getParameterized(APIResult.class, itemClass).getType();
    }

    public final boolean hasNextPage() {
        return nextPageToken != null && !nextPageToken.isEmpty();
    }

    /**
     * The first page; an empty category leaves the category out of the request.
     */
    public final void load(Activity owner, Location location, String category, String searchQuery,
                           SuccessListener listener) {
        loadPage(owner, location, category, searchQuery, null, -1, -1, listener);
    }

    /**
     * The page after the last one received.
     */
    public final void loadNextPage(Activity owner, Location location, String category, String searchQuery,
                                   SuccessListener listener) {
        loadPage(owner, location, category, searchQuery, nextPageToken, localityIndex, lgaIndex, listener);
    }

    /**
     * The page after the last one received, with no category.
     */
    public final void loadNextPage(Activity owner, Location location, String searchQuery, SuccessListener listener) {
        loadNextPage(owner, location, null, searchQuery, listener);
    }

    private void loadPage(Activity owner, Location location, String category, String searchQuery,
                          String lastQueryKey, int localityIndex, int lgaIndex, SuccessListener listener) {
        BusinessAPIRequest request = new BusinessAPIRequest();
        request.setBusinessType(businessType);
        request.setUserLocation(location);
        request.setSearchQuery(searchQuery);
        if (category != null && !category.isEmpty()) {
            request.setCategory(category);
        }
        request.setLastQueryKey(lastQueryKey);
        request.setCurrentLocalityIndex(localityIndex);
        request.setCurrentLGAIndex(lgaIndex);
        ServerApi.getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, request, pageType,
                new PageListener(listener));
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
