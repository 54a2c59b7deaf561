package listings;

import android.app.Activity;

import com.fenrator.android.wagon.marketplace.helpers.MarketplaceAPIRequest;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Location;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import apirequests.ServerApi;
import app.firestore.FirestoreDataHandler;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

/**
 * Marketplace listings: the paged listing search on the server, the listing categories in
 * Firestore, and the listing updates (save, publish, unpublish, delete, promote...) that go to the
 * marketplace update endpoint. The item's own destination server action tells the server what to
 * do with it. The search pages by the key and indexes the server returns with each page; the loader
 * keeps them for the next page.
 */
public final class ListingLoader {

    private static final Type LISTINGS_TYPE = new TypeToken<APIResult<MarketplaceItem>>() {
    }.getType();

    /**
     * Category documents live in "itemCategory", grouped by their "type" field: a listing type
     * ("Product", "Job", "Service") for the main categories, the parent category for
     * subcategories.
     */
    private static final String CATEGORY_COLLECTION = "itemCategory";

    /**
     * Callers pass 1; the loader keeps it as given.
     */
    public final int kind;

    /**
     * Where the next page starts, from the last page received; null before the first page and
     * after the last one.
     */
    public String nextPageToken;
    public int stateIndex = -1;
    public int lgaIndex = -1;

    public ListingLoader(int kind) {
        this.kind = kind;
    }

    /**
     * Asks the server for one page of listings near location. Null strings are left out of the
     * query; a null lastQueryKey with -1 indexes asks for the first page. listener receives the
     * page's list of MarketplaceItem, or the error through onResult.
     */
    public final void loadListings(Activity owner, Location location, String category, String searchQuery,
                                   String listingType, String condition, String lastQueryKey,
                                   int stateIndex, int lgaIndex, SuccessListener listener) {
        MarketplaceAPIRequest request = new MarketplaceAPIRequest();
        request.setCategory(category);
        request.setSearchQuery(searchQuery);
        request.setListingType(listingType);
        request.setCondition(condition);
        request.setLastQueryKey(lastQueryKey);
        request.setCurrentStateIndex(stateIndex);
        request.setCurrentLGAIndex(lgaIndex);
        if (location != null) {
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
            request.setStreet(location.getStreet());
            request.setLocality(location.getLocality());
            request.setLga(location.getLga());
            request.setCity(location.getCity());
            request.setState(location.getState());
            request.setCountry(location.getCountry());
        }
        ServerApi.getWithQueryParams(owner, ServerApi.SERVER_URL_API_ITEMS, request, LISTINGS_TYPE,
                new PageListener(listener));
    }

    /**
     * The page after the last one received, for the same search.
     */
    public final void loadListings(Activity owner, Location location, String category, String searchQuery,
                                   String listingType, String condition, SuccessListener listener) {
        loadListings(owner, location, category, searchQuery, listingType, condition, nextPageToken,
                stateIndex, lgaIndex, listener);
    }

    /**
     * Loads the main categories of a listing type. callback gets an ArrayList of AnyItem, or the
     * error message.
     */
    public static void loadCategories(ResultCallback3 callback, String listingType) {
        loadCategoryList(callback, listingType);
    }

    /**
     * Loads the subcategories filed under parent (a category name or key).
     */
    public static void loadSubcategories(ResultCallback3 callback, String parent) {
        loadCategoryList(callback, parent);
    }

    /**
     * Sends item to the marketplace update endpoint. listener gets the server's reply text, or the
     * error text through onResult. owner may be null, as for a background upload.
     */
    public static void updateListing(Activity owner, MarketplaceItem item, SuccessListener listener) {
        ServerApi.postJson(owner, ServerApi.SERVER_URL_MARKETPLACE_UPDATE, item, String.class, listener);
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
                stateIndex = page.getStateIndex();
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

    private static void loadCategoryList(final ResultCallback3 callback, String type) {
        new FirestoreDataHandler() {
            @Override
            public void onListLoaded(ArrayList list) {
                callback.onSuccess(list);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                callback.onError(String.valueOf(e.getMessage()));
            }
        }.fetchCollection(AnyItem.class, CATEGORY_COLLECTION, "type", type, null, 1, null);
    }
}
