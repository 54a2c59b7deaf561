/*
 * Sends the app's HTTP requests to paths under one server base through OkHttp. Each method builds
 * its own client with 30-second connect and read timeouts, then enqueues the call asynchronously.
 * Reads go through getWithQueryParams, where a QueryParamsWriter adds the query string and
 * JsonResultCallback receives the reply with a Gson result type. Writes go through postJson, or
 * postJsonFireAndForget when no caller is told the outcome; both serialize an object with Gson as
 * the JSON body. Most update methods wrap their model in a BusinessAPIRequest, set its
 * destinationServerAction and post it to the business update path, while the two order checks post
 * a hand-built map. The class holds nothing but static URL constants and static methods, so calls
 * share no state.
 */
package apirequests;

import com.google.gson.reflect.TypeToken;

import okhttp3.OkHttpClient;

import okhttp3.HttpUrl;

import okhttp3.Request;

import okhttp3.RequestBody;

import okhttp3.MediaType;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import callbacks.ActionCallback;

import com.google.gson.Gson;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.marketplace.helpers.MarketplaceAPIRequest;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.review.model.Review;





import app.wagon.orders.OrderApi;

import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class ServerApi {

    private final static String SERVER_URL_API_BETA = "https://api.server.example/dev/";
    private final static String SERVER_URL_PRE_SIGNED_URL = SERVER_URL_API_BETA + "getPreSignedUrl";
    /**
     * Public, so code outside this class can pass it as a url argument; inside this class it is
     * the target of warmUpMarketplace.
     */
    public final static String SERVER_URL_MARKETPLACE_UPDATE = SERVER_URL_API_BETA + "marketplace/update";
    /**
     * All seven business fetch methods and warmUpBusinesses read from this one path; they differ
     * only in the params and the result type they pass.
     */
    public final static String SERVER_URL_BUSINESSES = SERVER_URL_API_BETA + "business/businesses";
    /**
     * Target of every BusinessAPIRequest post here, including warmUpBusinessUpdate; the
     * destinationServerAction set on each request is what tells those bodies apart.
     */
    private final static String SERVER_URL_BUSINESS_UPDATE = SERVER_URL_API_BETA + "business/update";
    private final static String SERVER_URL_ITEM_UPDATE = SERVER_URL_API_BETA + "store/item/update";
    /**
     * Shared by checkDispatchOrderStatus and checkOrderStatus, which send different key sets and
     * hand the reply to different callbacks.
     */
    private final static String SERVER_URL_ORDER_CHECK = SERVER_URL_API_BETA + "order/status/check";
    public final static String SERVER_URL_API_ITEMS = SERVER_URL_API_BETA + "marketplace/items";


    /**
     * Sends a GET with no body and returns nothing. The reply goes to the fire-and-forget
     * OrderApi(1), not to the caller.
     */
    public static void fetchPreSignedUrl(){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(SERVER_URL_PRE_SIGNED_URL);
        // OkHttp throws if a GET is given a request body, so null is the only valid body here;
        // getWithQueryParams does the same.
        requestBuilder.method("GET", null);

        // enqueue returns at once; OkHttp runs the call on its dispatcher thread and reports
        // success or failure to the OrderApi instance.
        mHttpClient.newCall(requestBuilder.build()).enqueue(new OrderApi(1));

    }


    /**
     * Posts the given object as JSON to the given url
     */
    public static void postJsonFireAndForget(Object businessAPIRequest, String url) {

        // A new client with 30-second connect and read timeouts is built on every call; each
        // request method in this class repeats this setup, so a timeout change must be made in
        // every copy.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();
        Gson gson = new Gson();
        // Gson writes the object's non-null fields by reflection, so whatever was set on it, such
        // as destinationServerAction, becomes part of the JSON body.
        String json = gson.toJson(businessAPIRequest);
        MediaType mediaType = OrderApi.parseMediaTypeOrNull("application/json");
        // With this (MediaType, String) overload OkHttp encodes the JSON as UTF-8 when the media
        // type names no charset.
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(requestBody);
        // The caller gets no result back; the reply, or a network failure, reaches only
        // OrderApi(1).
        mHttpClient.newCall(requestBuilder.build()).enqueue(new OrderApi(1));
    }


    /**
     * params writes the query string, and MarketplaceItemResultType supplies the Type handed to
     * JsonResultCallback along with resultListener.
     */
    public static void fetchMarketplaceItems(Activity owner, MarketplaceAPIRequest params, SuccessListener resultListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_API_ITEMS, params, new MarketplaceItemResultType().getType(), resultListener);
    }


    /**
     * Posts a dispatch order status check and hands the reply to SuccessStatusCallback with
     * restaurantId and overlayListener; the optional ids below are added only when present, so
     * missing ones are left out of the body instead of sent as null.
     */
    public static void checkDispatchOrderStatus(BaseActivity restaurantId, String currentDistributorId, String businessOwnerId, String action, int settlePrice, int waitTime, String orderKey,
                                                final DispatchRequest dispatchRequest, final String businessId, final String owner, ResultCallback3 overlayListener) {
        // Create a new HttpClient
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();

        Map<String, Object> map = new HashMap<>();
        map.put("orderKey", orderKey);
        map.put("action", action);
        // Ints are written as JSON numbers: settlePrice 500 and waitTime 10 give "amount":500 and
        // "budget":10, and key order in the body follows HashMap iteration, not the order of these
        // puts.
        map.put("amount", settlePrice);
        map.put("budget", waitTime);

        // A null dispatchRequest leaves out providerId and dispatchItemId together.
        if(dispatchRequest != null){

            map.put("providerId", dispatchRequest.getProviderId());
            map.put("dispatchItemId", dispatchRequest.getKey());
        }

        // Each id goes out under a different key than its parameter name: currentDistributorId as
        // customerId, businessOwnerId as vendorWalletId, and owner as businessOwnerId.
        if(currentDistributorId != null){
            map.put("customerId", currentDistributorId);
        }

        if(businessOwnerId != null){
            map.put("vendorWalletId", businessOwnerId);
        }

        if(businessId != null){
            map.put("businessId", businessId);
        }

        if(owner != null){
            map.put("businessOwnerId", owner);
        }

        Gson gson = new Gson();
        String json = gson.toJson(map);
        MediaType mediaType = OrderApi.parseMediaTypeOrNull("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerApi.SERVER_URL_ORDER_CHECK);
        requestBuilder.post(requestBody);
        // The same Gson that built the body is passed to SuccessStatusCallback.
        mHttpClient.newCall(requestBuilder.build()).enqueue(new SuccessStatusCallback(restaurantId, overlayListener, gson));

    }

    /**
     * This and the six fetch methods below all send the caller's params to SERVER_URL_BUSINESSES;
     * only the result-type class, and so the Type given to JsonResultCallback, changes between
     * them.
     */
    public static void fetchBusinesses(Activity owner, BusinessAPIRequest params, SuccessListener callback) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new AdResultType().getType(), callback);
    }


    public static void fetchBusinessesByActivity(Activity owner, BusinessAPIRequest params, SuccessListener resultListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new BusinessResultType().getType(), resultListener);
    }

    public static void fetchBusinessesByType(Activity owner, BusinessAPIRequest params, SuccessListener resultListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new RestaurantBusinessResultType().getType(), resultListener);
    }

    /**
     * FragmentActivity extends Activity, so it is accepted where getWithQueryParams expects an
     * Activity.
     */
    public static void fetchBusinessesByFragment(FragmentActivity owner, BusinessAPIRequest params, SuccessListener resultListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new DispatchRequestResultType().getType(), resultListener);
    }

    public static void fetchBusinessesForFragment(FragmentActivity owner, BusinessAPIRequest params, SuccessListener resultListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new AnyworkRequestResultType().getType(), resultListener);
    }

    public static void fetchBusinessesWithCallback(FragmentActivity owner, BusinessAPIRequest params, SuccessListener resultHandler) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new VendorItemResultType().getType(), resultHandler);
    }

    public static void fetchBusinessesWithListener(Activity owner, BusinessAPIRequest params, SuccessListener overlayListener) {
        getWithQueryParams(owner, ServerApi.SERVER_URL_BUSINESSES, params, new MarketplaceVendorResultType().getType(), overlayListener);
    }

    /**
     * Builds a GET from url plus whatever queryParamsWriter adds, then hands the reply to
     * JsonResultCallback with owner, overlayListener, this Gson and resultType; url must be an
     * absolute http or https URL, since the builder is taken from its parsed form.
     */
    public static void getWithQueryParams(final Activity owner, final String url, QueryParamsWriter queryParamsWriter, final Type resultType, final SuccessListener overlayListener) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();

        Gson gson = new Gson();

        HttpUrl httpUrl = null;
        try {
            httpUrl = HttpUrl.get(url);
        } catch (IllegalArgumentException e) {
            // an invalid url leaves httpUrl null
        }
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        queryParamsWriter.toQueryParameters(httpUrlBuilder);

        // Names and values added through addQueryParameter are percent-encoded by HttpUrl, so a
        // writer can pass raw strings.
        HttpUrl httpUrl1 = httpUrlBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl1);
        requestBuilder.method("GET", null);

        mHttpClient.newCall(requestBuilder.build()).enqueue(new JsonResultCallback(owner, overlayListener, gson, resultType));

    }


    /**
     * Posts businessListRequest as JSON to url. resultType and the same Gson go to JsonResultCallback with the
     * listener.
     */
    public static void postJson(Activity owner, String url, Object businessListRequest, final Class resultType,
                                final SuccessListener overlayListener) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();
        Gson gson = new Gson();
        String json = gson.toJson(businessListRequest);
        MediaType mediaType = OrderApi.parseMediaTypeOrNull("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(requestBody);
        // A Class is itself a java.lang.reflect.Type, so the same JsonResultCallback class serves
        // these posts and the GETs above.
        mHttpClient.newCall(requestBuilder.build()).enqueue(new JsonResultCallback(owner, overlayListener, gson, resultType));
    }


    /**
     * Posts a plain order status check: time is sent as orderKey and businessKey as action, and
     * businessId and businessOwnerId are added only when non-null. Unlike
     * checkDispatchOrderStatus, it sends no amount or budget, and the reply goes to
     * CancelStatusCallback.
     */
    public static void checkOrderStatus(Activity owner, String businessKey, String time,
                                        String businessId, String businessOwnerId, ResultCallback3 overlayListener) {
        // Create a new HttpClient
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient mHttpClient = clientBuilder.build();

        Map<String, Object> map = new HashMap<>();
        map.put("orderKey", time);
        map.put("action", businessKey);

        if(businessId != null){
            map.put("businessId", businessId);
        }
        if(businessOwnerId != null){
            map.put("businessOwnerId", businessOwnerId);
        }


        Gson gson = new Gson();
        String json = gson.toJson(map);
        MediaType mediaType = OrderApi.parseMediaTypeOrNull("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerApi.SERVER_URL_ORDER_CHECK);
        requestBuilder.post(requestBody);
        mHttpClient.newCall(requestBuilder.build()).enqueue(new CancelStatusCallback(owner, overlayListener, gson));


    }

    /**
     * Sends a GET built from a freshly constructed BusinessAPIRequest, passing null for both owner
     * and listener, so JsonResultCallback receives neither an activity nor a listener.
     */
    public static void warmUpBusinesses() {
        // Only getType() is used from this token, so its static type can stay TypeToken<?>.
        TypeToken<?> vendorResultType = new VendorResultType();

        getWithQueryParams(null, ServerApi.SERVER_URL_BUSINESSES, new BusinessAPIRequest(), vendorResultType.getType(), null);
    }


    public static void updateVendorItem(Activity owner, VendorItem vendor, SuccessListener overlayListener) {
        // The fully qualified name is needed because the import above brings in
        // kitchens.model.BusinessAPIRequest, a different class with the same simple name.
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setVendorItem(vendor);
        // The action is read from vendor itself, so vendor must be non-null before any request is
        // built.
        businessApiRequest.setDestinationServerAction(vendor.getDestinationServerAction());
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);

    }


    public static void updateEdible(Activity owner, String orderKey, Edible edible, SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setEdible(edible);
        // Here orderKey, not a value from edible, becomes the destinationServerAction.
        businessApiRequest.setDestinationServerAction(orderKey);
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);

    }


    public static void updateEdibleWithLabel(Activity owner, String orderKey, final String label, Edible edible,
                                             SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setEdible(edible);
        businessApiRequest.setDestinationServerAction(orderKey);
        // When AppUtils.isNonEmpty rejects label, the request is posted without a label and
        // otherwise matches updateEdible.
        if (AppUtils.isNonEmpty(label)) {
            // adds the label in case of adding the label to the edible object
            businessApiRequest.setLabel(label);
        }
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);

    }

    /**
     * Sends the edible and the vendor item in one body, with orderKey as the action.
     */
    public static void updateEdibleVendorItem(BaseActivity owner, String orderKey, Edible edible, VendorItem vendor, SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setEdible(edible);
        businessApiRequest.setVendorItem(vendor);
        businessApiRequest.setDestinationServerAction(orderKey);
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);

    }

    /**
     * The only field this code sets on the request is the action "WarmUp"; the post goes through
     * postJsonFireAndForget, so the reply reaches only OrderApi(1) and nothing returns to the
     * caller.
     */
    public static void warmUpBusinessUpdate() {

        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setDestinationServerAction("WarmUp");

        postJsonFireAndForget(businessApiRequest, ServerApi.SERVER_URL_BUSINESS_UPDATE);
    }

    /**
     * Same pattern as warmUpBusinessUpdate, but a bare MarketplaceItem carrying "WarmUp" is posted
     * to the marketplace update path.
     */
    public static void warmUpMarketplace() {
        MarketplaceItem marketplaceItem = new MarketplaceItem();
        marketplaceItem.setDestinationServerAction("WarmUp");
        ServerApi.postJsonFireAndForget(marketplaceItem, SERVER_URL_MARKETPLACE_UPDATE);
    }


    public static void updateBusiness(Activity owner, Business business, SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setBusiness(business);
        // The action is copied from business, so business must be non-null.
        businessApiRequest.setDestinationServerAction(business.getDestinationServerAction());

        ServerApi.postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class,
                overlayListener);
    }

    public static void updateAd(Activity owner, Ad ad, SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setAd(ad);
        // As in updateBusiness, ad supplies its own action and must be non-null.
        businessApiRequest.setDestinationServerAction(ad.getDestinationServerAction());

        ServerApi.postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class,
                overlayListener);
    }

    public static void updateRestaurantBusiness(Activity owner, RestaurantBusiness restaurantBusiness,
                                                SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setRestaurantBusiness(restaurantBusiness);
        // restaurantBusiness supplies its own action, so it too must be non-null.
        businessApiRequest.setDestinationServerAction(restaurantBusiness.getDestinationServerAction());

        ServerApi.postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class,
                overlayListener);
    }

    public static void updateReview(Activity owner, Review review, SuccessListener overlayListener) {
        // The review is posted as is, not wrapped in a BusinessAPIRequest, to the store item path,
        // with String.class as the result type given to JsonResultCallback.
        ServerApi.postJson(owner, ServerApi.SERVER_URL_ITEM_UPDATE, review, String.class, overlayListener);
    }

    /**
     * Posts a change of a dispatch request (new request, offer, acceptance, status); the request's
     * destinationServerAction names the change.
     */
    public static void updateDispatchRequest(Activity owner, DispatchRequest dispatchRequest, SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setDispatchRequest(dispatchRequest);
        // dispatchRequest is dereferenced here, so a null one throws before any request is built.
        businessApiRequest.setDestinationServerAction(dispatchRequest.getDestinationServerAction());
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);
    }

    /**
     * Posts a change of an anywork request, named by its destinationServerAction.
     */
    public static void updateAnyworkRequest(Activity owner, com.fenrator.android.wagon.anywork.model.AnyworkRequest anyworkRequest,
                                            SuccessListener overlayListener) {
        com.fenrator.android.wagon.business.model.BusinessAPIRequest businessApiRequest = new com.fenrator.android.wagon.business.model.BusinessAPIRequest();
        businessApiRequest.setAnyworkRequest(anyworkRequest);
        // The action is read from anyworkRequest, so it must be non-null before the post is built.
        businessApiRequest.setDestinationServerAction(anyworkRequest.getDestinationServerAction());
        postJson(owner, ServerApi.SERVER_URL_BUSINESS_UPDATE, businessApiRequest, APIPostResult.class, overlayListener);
    }

}
