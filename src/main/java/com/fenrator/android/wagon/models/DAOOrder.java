/*
 * Holds one order as a flat record: simple values are ints, booleans and strings, and list-like
 * and map-like parts are kept as JSON text in String fields. toOrder builds a new Order from the
 * record. It copies the simple values straight across and parses each text field through JsonUtils
 * or AppUtils. equals and hashCode look only at key, so records that share a key collapse into one
 * entry in hash-based collections. There is no shared state, and the only ordering need is that
 * fields are set before toOrder reads them.
 */
package com.fenrator.android.wagon.models;

import com.google.gson.Gson;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.business.model.VendorProductOrder;

import app.ui.AppUtils;

import json.JsonUtils;

@Keep
public class DAOOrder {

    /**
     * acceptedAt, preparedAt, dispatchedAt and deliveredAt are plain strings that toOrder copies
     * without parsing, so whatever time format was stored reaches Order unchanged.
     */
    private String acceptedAt;
    private String address;
    private String anywork;
    private int appVersion;
    private String area;
    /**
     * canceled and cancelled are two independent flags, each with its own getter and setter.
     * toOrder copies only cancelled, so a value set through setCanceled alone is not passed to the
     * Order.
     */
    private boolean canceled;
    private boolean cancelled;
    /**
     * JSON text that toOrder turns into a map with AppUtils.parseStringMap, the same parser it
     * uses for cartItems.
     */
    private String cartExtras;
    private String cartItems;
    private String cartTotals;
    /**
     * JSON array text that toOrder parses with JsonUtils.fromJsonList into a list whose elements
     * are String.
     */
    private String carts;
    private String city;
    private String courier;
    private String courierPhone;
    private String createAt;
    /**
     * Copied to Order next to maxDeliveryProgress. Nothing in this class keeps it between 0 and
     * the maximum, so any bound between the two is left to the code that sets them.
     */
    private int currentDeliveryProgress;
    private String customerName;
    private String date;
    private boolean delivered;
    private String deliveredAt;
    private String deliveryAddress;
    private String deliveryAddressDirection;
    private String deliveryCode;
    private int deliveryDuration;
    /**
     * deliveryFee, preOrderFee, serviceFee, total, restaurantDue, riderDue and refund are plain
     * ints that toOrder copies one by one. No sum is computed or checked here, so total need not
     * equal the fees added together.
     */
    private int deliveryFee;
    /**
     * deliveryType, orderType, paymentMethod and shippingMode are int codes whose meanings are not
     * defined in this class. toOrder copies them unchanged, and unset ones stay 0.
     */
    private int deliveryType;
    private String device;
    private String deviceFcmToken;
    private String dispatch;
    private String dispatchedAt;
    private String eta;
    /**
     * JSON array text parsed exactly like items, into a list of Edible, with
     * JsonUtils.fromJsonList.
     */
    private String extras;
    private String food;
    private String foodKey;
    /**
     * This int id is not carried into the Order by toOrder. Of the identifiers, only key and
     * orderId are copied.
     */
    private int id;
    /**
     * JSON array text that toOrder parses with JsonUtils.fromJsonList(Edible.class, ...) into a
     * list of Edible.
     */
    private String items;
    /**
     * key is the only input to equals and hashCode. Two records with key "a1" compare equal even
     * when every other field differs.
     */
    private String key;
    private int maxDeliveryProgress;
    private boolean notPaid;
    private String noteForCourier;
    private String noteForRestaurant;
    private String notes;
    private String orderId;
    private int orderType;
    /**
     * JSON text that toOrder parses with AppUtils.parseNestedMap, unlike the cart maps, which use
     * parseStringMap.
     */
    private String packaging;
    private int paymentMethod;
    private String phone;
    private String preOrderEta;
    private int preOrderFee;
    private String preparedAt;
    private String receiptRef;
    private String receiptUrl;
    private int refund;
    private String restaurantAddress;
    private int restaurantDue;
    private String restaurantName;
    private int riderDue;
    private int serviceFee;
    private int shippingMode;
    private String status;
    private int total;
    private String userId;
    /**
     * vendorHandler and vendorHandlerID are held only on this record. toOrder does not copy either
     * of them to the Order.
     */
    private String vendorHandler;
    private String vendorHandlerID;
    /**
     * JSON text that toOrder parses into a single VendorProductOrder object rather than a list.
     */
    private String vendorProductOrder;
    private int viewType;

    /**
     * Leaves every String null, every int 0 and every boolean false until the setters fill them. A
     * fresh instance therefore hands null text to each parser in toOrder.
     */
    public DAOOrder() {
    }

    /**
     * Equality is by key alone. The same reference returns true at once, and any DAOOrder,
     * including a subclass, with an equal key matches. Anything else, including null, returns
     * false, because instanceof is false for null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof DAOOrder) {
            DAOOrder order = (DAOOrder) obj;
            return key.equals(order.key);
        }

        return false;
    }

    /**
     * Consistent with equals: depends only on key.
     */
    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    public String getAcceptedAt() {
        return this.acceptedAt;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAnywork() {
        return this.anywork;
    }

    public int getAppVersion() {
        return this.appVersion;
    }

    public String getArea() {
        return this.area;
    }

    public String getCartExtras() {
        return this.cartExtras;
    }

    /**
     * Raw JSON text; toOrder parses it with AppUtils.parseStringMap.
     */
    public String getCartItems() {
        return this.cartItems;
    }

    /**
     * Raw JSON text; toOrder parses it with JsonUtils.fromJsonStringMap.
     */
    public String getCartTotals() { return this.cartTotals; }

    public String getCarts() {
        return this.carts;
    }

    public String getCity() {
        return this.city;
    }

    public String getCourier() {
        return this.courier;
    }

    public String getCourierPhone() {
        return this.courierPhone;
    }

    public String getCreateAt() {
        return this.createAt;
    }

    public int getCurrentDeliveryProgress() {
        return this.currentDeliveryProgress;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getDate() {
        return this.date;
    }

    public String getDeliveredAt() {
        return this.deliveredAt;
    }

    public String getDeliveryAddress() {
        return this.deliveryAddress;
    }

    public String getDeliveryAddressDirection() {
        return this.deliveryAddressDirection;
    }

    public String getDeliveryCode() {
        return this.deliveryCode;
    }

    public int getDeliveryDuration() {
        return this.deliveryDuration;
    }

    public int getDeliveryFee() {
        return this.deliveryFee;
    }

    public int getDeliveryType() {
        return this.deliveryType;
    }

    public String getDevice() {
        return this.device;
    }

    public String getDeviceFcmToken() {
        return this.deviceFcmToken;
    }

    public String getDispatch() {
        return this.dispatch;
    }

    public String getDispatchedAt() {
        return this.dispatchedAt;
    }

    public String getEta() {
        return this.eta;
    }

    public String getExtras() {
        return this.extras;
    }

    public String getFood() {
        return this.food;
    }

    public String getFoodKey() {
        return this.foodKey;
    }

    public int getId() {
        return this.id;
    }

    public String getItems() {
        return this.items;
    }

    public String getKey() {
        return this.key;
    }

    public int getMaxDeliveryProgress() {
        return this.maxDeliveryProgress;
    }

    public String getNoteForCourier() {
        return this.noteForCourier;
    }

    public String getNoteForRestaurant() {
        return this.noteForRestaurant;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public String getPackaging() {
        return this.packaging;
    }

    public int getPaymentMethod() {
        return this.paymentMethod;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPreOrderEta() {
        return this.preOrderEta;
    }

    public int getPreOrderFee() {
        return this.preOrderFee;
    }

    public String getPreparedAt() {
        return this.preparedAt;
    }

    public String getReceiptRef() {
        return this.receiptRef;
    }

    public String getReceiptUrl() {
        return this.receiptUrl;
    }

    public int getRefund() {
        return this.refund;
    }

    public String getRestaurantAddress() {
        return this.restaurantAddress;
    }

    public int getRestaurantDue() {
        return this.restaurantDue;
    }

    public String getRestaurantName() {
        return this.restaurantName;
    }

    public int getRiderDue() {
        return this.riderDue;
    }

    public int getServiceFee() {
        return this.serviceFee;
    }

    public int getShippingMode() {
        return this.shippingMode;
    }

    public String getStatus() {
        return this.status;
    }

    public int getTotal() {
        return this.total;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVendorHandler() {
        return this.vendorHandler;
    }

    public String getVendorHandlerID() {
        return this.vendorHandlerID;
    }

    public String getVendorProductOrder() {
        return this.vendorProductOrder;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Reads canceled, the flag that toOrder does not copy. isCancelled below reads the one that
     * reaches Order.
     */
    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isDelivered() {
        return this.delivered;
    }

    public boolean isNotPaid() {
        return this.notPaid;
    }

    public void setAcceptedAt(String acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnywork(String anywork) {
        this.anywork = anywork;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCartExtras(String cartExtras) {
        this.cartExtras = cartExtras;
    }

    public void setCartItems(String cartItems) {
        this.cartItems = cartItems;
    }

    public void setCartTotals(String cartTotals) { this.cartTotals = cartTotals; }

    public void setCarts(String carts) {
        this.carts = carts;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public void setCourierPhone(String courierPhone) {
        this.courierPhone = courierPhone;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCurrentDeliveryProgress(int currentDeliveryProgress) {
        this.currentDeliveryProgress = currentDeliveryProgress;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryAddressDirection(String deliveryAddressDirection) {
        this.deliveryAddressDirection = deliveryAddressDirection;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public void setDeliveryDuration(int deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceFcmToken(String deviceFcmToken) {
        this.deviceFcmToken = deviceFcmToken;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public void setDispatchedAt(String dispatchedAt) {
        this.dispatchedAt = dispatchedAt;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public void setFoodKey(String foodKey) {
        this.foodKey = foodKey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * Changing key after the record has been placed in a HashSet, or used as a HashMap key,
     * changes hashCode. The entry then can no longer be found under its old position.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxDeliveryProgress(int maxDeliveryProgress) {
        this.maxDeliveryProgress = maxDeliveryProgress;
    }

    public void setNotPaid(boolean notPaid) {
        this.notPaid = notPaid;
    }

    public void setNoteForCourier(String noteForCourier) {
        this.noteForCourier = noteForCourier;
    }

    public void setNoteForRestaurant(String noteForRestaurant) {
        this.noteForRestaurant = noteForRestaurant;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreOrderEta(String preOrderEta) {
        this.preOrderEta = preOrderEta;
    }

    public void setPreOrderFee(int preOrderFee) {
        this.preOrderFee = preOrderFee;
    }

    public void setPreparedAt(String preparedAt) {
        this.preparedAt = preparedAt;
    }

    public void setReceiptRef(String receiptRef) {
        this.receiptRef = receiptRef;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public void setRestaurantDue(int restaurantDue) {
        this.restaurantDue = restaurantDue;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setRiderDue(int riderDue) {
        this.riderDue = riderDue;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setShippingMode(int shippingMode) {
        this.shippingMode = shippingMode;
    }

    /**
     * The parameter is named restaurantStatus, but it writes status, which toOrder passes to
     * Order.setStatus.
     */
    public void setStatus(String restaurantStatus) {
        this.status = restaurantStatus;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVendorHandler(String vendorHandler) {
        this.vendorHandler = vendorHandler;
    }

    public void setVendorHandlerID(String vendorHandlerID) {
        this.vendorHandlerID = vendorHandlerID;
    }

    public void setVendorProductOrder(String vendorProductOrder) {
        this.vendorProductOrder = vendorProductOrder;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds a new Order on each call and copies every field except id, canceled, vendorHandler
     * and vendorHandlerID. The simple values are copied first, then the JSON text fields are
     * parsed. Nothing here catches exceptions, so if a parser throws, the exception reaches the
     * caller and no Order is returned.
     */
    public Order toOrder() {
        Order order = new Order();
        order.setViewType(this.viewType);
        order.setCreateAt(this.createAt);
        order.setKey(this.key);
        order.setOrderId(this.orderId);
        order.setFood(this.food);
        order.setFoodKey(this.foodKey);
        order.setRestaurantName(this.restaurantName);
        order.setRestaurantAddress(this.restaurantAddress);
        order.setStatus(this.status);
        order.setAddress(this.address);
        order.setDeliveryAddress(this.deliveryAddress);
        order.setDeliveryAddressDirection(this.deliveryAddressDirection);
        order.setArea(this.area);
        order.setEta(this.eta);
        order.setCourierPhone(this.courierPhone);
        order.setCourier(this.courier);
        order.setNoteForCourier(this.noteForCourier);
        order.setNoteForRestaurant(this.noteForRestaurant);
        order.setPreOrderEta(this.preOrderEta);
        order.setDate(this.date);
        order.setNotes(this.notes);
        order.setCity(this.city);
        order.setPhone(this.phone);
        order.setCustomerName(this.customerName);
        order.setDeviceFcmToken(this.deviceFcmToken);
        order.setDevice(this.device);
        order.setAppVersion(this.appVersion);
        order.setDispatch(this.dispatch);
        order.setUserId(this.userId);
        order.setAnywork(this.anywork);
        order.setReceiptUrl(this.receiptUrl);
        order.setReceiptRef(this.receiptRef);
        order.setPaymentMethod(this.paymentMethod);
        order.setMaxDeliveryProgress(this.maxDeliveryProgress);
        order.setCurrentDeliveryProgress(this.currentDeliveryProgress);
        order.setDeliveryFee(this.deliveryFee);
        order.setPreOrderFee(this.preOrderFee);
        order.setTotal(this.total);
        order.setOrderType(this.orderType);
        order.setDeliveryType(this.deliveryType);
        order.setShippingMode(this.shippingMode);
        order.setDelivered(this.delivered);
        order.setCancelled(this.cancelled);
        order.setNotPaid(this.notPaid);
        order.setRestaurantDue(this.restaurantDue);
        order.setRiderDue(this.riderDue);
        order.setRefund(this.refund);
        order.setDeliveryDuration(this.deliveryDuration);
        order.setAcceptedAt(this.acceptedAt);
        order.setDispatchedAt(this.dispatchedAt);
        order.setDeliveredAt(this.deliveredAt);
        order.setPreparedAt(this.preparedAt);
        order.setDeliveryCode(this.deliveryCode);
        // shared JSON instance, read but not used here
        Gson jsonParser = AppUtils.gson;
        // items and extras both use Edible as the element type, so both become lists of the same
        // kind of entry.
        order.setItems(JsonUtils.fromJsonList(Edible.class, this.items));
        order.setExtras(JsonUtils.fromJsonList(Edible.class, this.extras));
        // Cart items and extras go through AppUtils.parseStringMap; packaging below uses
        // AppUtils.parseNestedMap instead.
        order.setCartItems(AppUtils.parseStringMap(this.cartItems));
        order.setCartExtras(AppUtils.parseStringMap(this.cartExtras));
        // cartTotals is a JSON object of strings.
        order.setCartTotals(JsonUtils.fromJsonStringMap(this.cartTotals));
        order.setPackaging(AppUtils.parseNestedMap(this.packaging));
        // carts becomes a list of String, not of a model type.
        order.setCarts(JsonUtils.fromJsonList(String.class, this.carts));
        // Single-object parse into VendorProductOrder, in contrast to the list parses above. The
        // value is cast before it is stored.
        order.setVendorProductOrder((VendorProductOrder) JsonUtils.fromJson(VendorProductOrder.class, this.vendorProductOrder));
        order.setServiceFee(this.serviceFee);
        return order;
    }
}
