/*
 * Holds one delivery order as a flat set of mutable fields read and written through getters and
 * setters, and plugs into lists through ListItem and into keyed storage through KeyedItem.
 * Identity rests on key alone: equals, hashCode and getViewId all read it, so setKey changes how
 * an order compares and how a list tells it apart. toDaoOrder copies most fields into a new
 * DAOOrder, passing ints, booleans and Strings straight through and turning each list, map and the
 * VendorProductOrder into JSON text. Money and progress values are plain ints, and every timestamp
 * is kept as a String rather than parsed.
 */
package com.fenrator.android.wagon.models;

import com.google.gson.Gson;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.business.model.VendorProductOrder;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import json.JsonUtils;

/**
 * Keep stops build-time code shrinking from stripping or renaming this class or its members.
 */
@Keep
public class Order implements ListItem, KeyedItem {
    private String area;
    private String city;
    private String date;
    private String deviceFcmToken;
    private String eta;
    private String food;
    private String foodKey;
    /**
     * Separate from the cancelled field below; each flag has its own accessors, and toDaoOrder
     * copies only cancelled.
     */
    private boolean canceled;
    /**
     * Held as object lists here; toDaoOrder turns items and extras into JSON text before handing
     * them to the DAO.
     */
    private List<Edible> items;
    private List<Edible> extras;
    /**
     * The only field read by equals, hashCode and getViewId; it is null after the no-arg
     * constructor until setKey is called.
     */
    private String key;
    private String notes;
    private String noteForCourier;
    private String noteForRestaurant;
    private String phone;
    private String address;
    private String deliveryAddress;
    private String deliveryAddressDirection;
    private String courierPhone;
    private String restaurantName;
    private String restaurantAddress;
    private String status;
    /**
     * Distinct from status: toDaoOrder carries status across but never copies state.
     */
    private String state;
    private String userId;
    private String orderId;
    private String dispatch;
    private String customerName;
    private String receiptUrl;
    private String receiptRef;
    private int paymentMethod;
    /**
     * Amounts such as total, deliveryFee, serviceFee and refund are ints, while PlaceOrderRequest
     * carries its amount as a long.
     */
    private int total;
    private int deliveryFee;
    private int serviceFee;
    private int refund;
    private String courier;
    private String anywork;
    /**
     * Read through getCreatedAt but written through setCreateAt, so the getter and setter names do
     * not match.
     */
    private String createAt;
    private String device;
    private int appVersion;
    private boolean cancelled;
    private boolean delivered;
    private int deliveryDuration;
    private String acceptedAt;
    private String deliveredAt;
    private String dispatchedAt;
    private int orderType;
    private String deliveryCode;
    /**
     * The two progress ints are stored exactly as set; nothing in this class keeps
     * currentDeliveryProgress within maxDeliveryProgress.
     */
    private int maxDeliveryProgress;
    private int currentDeliveryProgress;
    private int deliveryType;
    private int shippingMode;
    private boolean notPaid;
    private String providerId;
    private String providerCallLine;
    private int restaurantDue;
    private int riderDue;
    private int settledAmount;
    /**
     * Returned by getViewType for ListItem; it is 0 until setViewType is called.
     */
    private int viewType;
    private String riderId;
    private String preparedAt;
    /**
     * These per-key maps and the carts list are held as objects here and become JSON text only in
     * toDaoOrder.
     */
    private HashMap<String, String> cartTotals;
    private HashMap<String, ArrayList<Edible>> cartExtras;
    private HashMap<String, ArrayList<String>> packaging;
    private HashMap<String, ArrayList<Edible>> cartItems;
    private List<String> carts;
    /**
     * Serialized whole in toDaoOrder, so every nested value ends up inside one JSON string.
     */
    private VendorProductOrder vendorProductOrder;
    private String dispatchItemId;
    private int preOrderFee;
    private String preOrderEta;

    public String getProviderCallLine() {
        return providerCallLine;
    }

    public void setProviderCallLine(String providerCallLine) {
        this.providerCallLine = providerCallLine;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public boolean isCanceled() {
        return canceled;
    }
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Leaves every reference null, every int 0 and every boolean false, including a null key.
     */
    public Order() {
    }

    /**
     * Builds an order carrying only its key, which is enough for equals, hashCode and getViewId to
     * work on it.
     */
    public Order(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Order) {
            Order order = (Order) o;
            return key.equals(order.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String getViewId() {
        return key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Reads createAt; the matching setter is setCreateAt.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDeviceFcmToken() {
        return deviceFcmToken;
    }

    public void setDeviceFcmToken(String deviceFcmToken) {
        this.deviceFcmToken = deviceFcmToken;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFoodKey() {
        return foodKey;
    }

    public void setFoodKey(String foodKey) {
        this.foodKey = foodKey;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String getCourierPhone() {
        return courierPhone;
    }

    public void setCourierPhone(String courierPhone) {
        this.courierPhone = courierPhone;
    }

    public void setItems(List<Edible> items) {
        this.items = items;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order.
     */
    public List<Edible> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public List<Edible> getExtras() {
        return extras;
    }

    public void setExtras(List<Edible> extras) {
        this.extras = extras;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public int getDeliveryDuration() {
        return deliveryDuration;
    }

    public void setDeliveryDuration(int deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getAnywork() {
        return anywork;
    }

    public void setAnywork(String anywork) {
        this.anywork = anywork;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getAcceptedAt() {
        return acceptedAt;
    }

    public void setAcceptedAt(String acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryAddressDirection() {
        return deliveryAddressDirection;
    }

    public void setDeliveryAddressDirection(String deliveryAddressDirection) {
        this.deliveryAddressDirection = deliveryAddressDirection;
    }

    public String getNoteForCourier() {
        return noteForCourier;
    }

    public void setNoteForCourier(String noteForCourier) {
        this.noteForCourier = noteForCourier;
    }

    public String getNoteForRestaurant() {
        return noteForRestaurant;
    }

    public void setNoteForRestaurant(String noteForRestaurant) {
        this.noteForRestaurant = noteForRestaurant;
    }

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDispatchedAt() {
        return dispatchedAt;
    }

    public void setDispatchedAt(String dispatchedAt) {
        this.dispatchedAt = dispatchedAt;
    }

    /**
     * Builds a fresh DAOOrder by copying fields one by one and leaves this order untouched. state,
     * canceled, providerId, providerCallLine, settledAmount, riderId and dispatchItemId are not
     * copied, so a new field only reaches the DAO once it gets its own line here. Because the
     * collection setters take JSON text, a caller reading the DAO back has to parse those fields
     * again.
     */
    public DAOOrder toDaoOrder() {
        DAOOrder order = new DAOOrder();
        order.setViewType(viewType);
        order.setCreateAt(createAt);
        order.setKey(key);
        order.setOrderId(orderId);
        order.setFood(food);
        order.setFoodKey(foodKey);
        order.setRestaurantName(restaurantName);
        order.setRestaurantAddress(restaurantAddress);
        order.setStatus(status);
        order.setAddress(address);
        order.setDeliveryAddress(deliveryAddress);
        order.setDeliveryAddressDirection(deliveryAddressDirection);
        order.setArea(area);
        order.setEta(eta);
        order.setCourierPhone(courierPhone);
        order.setCourier(courier);
        order.setNoteForCourier(noteForCourier);
        order.setNoteForRestaurant(noteForRestaurant);
        order.setPreOrderEta(preOrderEta);
        order.setDate(date);
        order.setNotes(notes);
        order.setCity(city);
        order.setPhone(phone);
        order.setCustomerName(customerName);
        order.setDeviceFcmToken(deviceFcmToken);
        order.setDevice(device);
        order.setAppVersion(appVersion);
        order.setDispatch(dispatch);
        order.setUserId(userId);
        order.setAnywork(anywork);
        order.setReceiptUrl(receiptUrl);
        order.setReceiptRef(receiptRef);
        order.setPaymentMethod(paymentMethod);
        order.setMaxDeliveryProgress(maxDeliveryProgress);
        order.setCurrentDeliveryProgress(currentDeliveryProgress);
        order.setDeliveryFee(deliveryFee);
        order.setPreOrderFee(preOrderFee);
        order.setTotal(total);
        order.setOrderType(orderType);
        order.setDeliveryType(deliveryType);
        order.setShippingMode(shippingMode);
        order.setDelivered(delivered);
        order.setCancelled(cancelled);
        order.setNotPaid(notPaid);
        order.setRestaurantDue(restaurantDue);
        order.setRiderDue(riderDue);
        order.setRefund(refund);
        order.setDeliveryDuration(deliveryDuration);
        order.setAcceptedAt(acceptedAt);
        order.setDispatchedAt(dispatchedAt);
        order.setDeliveredAt(deliveredAt);
        order.setPreparedAt(preparedAt);
        order.setDeliveryCode(deliveryCode);
        Gson gson = AppUtils.gson;
        // Collections and vendorProductOrder are stored as JSON text (JsonUtils.toJson), while
        // scalars and Strings go across as they are. New collection fields should follow the same
        // pattern.
        order.setItems(JsonUtils.toJson(items));
        order.setExtras(JsonUtils.toJson(extras));
        order.setCartItems(JsonUtils.toJson(cartItems));
        order.setCartExtras(JsonUtils.toJson(cartExtras));
        order.setCartTotals(JsonUtils.toJson(cartTotals));
        order.setPackaging(JsonUtils.toJson(packaging));
        order.setCarts(JsonUtils.toJson(carts));
        // Goes through the same JsonUtils.toJson call as the collections, so the DAO holds this
        // nested object as text.
        order.setVendorProductOrder(JsonUtils.toJson(vendorProductOrder));
        order.setServiceFee(serviceFee);
        return order;
    }

    public int getMaxDeliveryProgress() {
        return maxDeliveryProgress;
    }

    public void setMaxDeliveryProgress(int maxDeliveryProgress) {
        this.maxDeliveryProgress = maxDeliveryProgress;
    }

    public int getCurrentDeliveryProgress() {
        return currentDeliveryProgress;
    }

    public void setCurrentDeliveryProgress(int currentDeliveryProgress) {
        this.currentDeliveryProgress = currentDeliveryProgress;
    }

    public int getShippingMode() {
        return shippingMode;
    }

    public void setShippingMode(int shippingMode) {
        this.shippingMode = shippingMode;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public boolean isNotPaid() {
        return notPaid;
    }

    /**
     * Always true, so an order can be selected in a list whatever its status, delivered or
     * cancelled flags say.
     */
    public boolean isSelectable() {
        return true;
    }

    public void setNotPaid(boolean notPaid) {
        this.notPaid = notPaid;
    }

    public int getRestaurantDue() {
        return restaurantDue;
    }

    public void setRestaurantDue(int restaurantDue) {
        this.restaurantDue = restaurantDue;
    }

    public int getRiderDue() {
        return riderDue;
    }

    public void setRiderDue(int riderDue) {
        this.riderDue = riderDue;
    }

    /**
     * settledAmount lives only on this model; toDaoOrder does not carry it to the DAO.
     */
    public int getSettledAmount() {
        return settledAmount;
    }

    public void setSettledAmount(int settledAmount) {
        this.settledAmount = settledAmount;
    }

    public String getReceiptRef() {
        return receiptRef;
    }

    public void setReceiptRef(String receiptRef) {
        this.receiptRef = receiptRef;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    /**
     * riderId is separate from courier and courierPhone, and unlike them it is not copied by
     * toDaoOrder.
     */
    public String getRiderId() {
        return riderId;
    }

    public void setRiderId(String riderId) {
        this.riderId = riderId;
    }

    public String getPreparedAt() {
        return preparedAt;
    }

    public void setPreparedAt(String preparedAt) {
        this.preparedAt = preparedAt;
    }

    /**
     * Per-key totals are kept as Strings, unlike the int total field, and reach the DAO as JSON
     * text.
     */
    public HashMap<String, String> getCartTotals() {
        return cartTotals;
    }

    public void setCartTotals(HashMap<String, String> cartTotals) {
        this.cartTotals = cartTotals;
    }

    public HashMap<String, ArrayList<Edible>> getCartExtras() {
        return cartExtras;
    }

    public void setCartExtras(HashMap<String, ArrayList<Edible>> cartExtras) {
        this.cartExtras = cartExtras;
    }

    /**
     * Returns the live map, so adding or removing entries through it changes this order's cart
     * items.
     */
    public HashMap<String, ArrayList<Edible>> getCartItems() {
        return cartItems;
    }

    public void setCartItems(HashMap<String, ArrayList<Edible>> cartItems) {
        this.cartItems = cartItems;
    }

    public HashMap<String, ArrayList<String>> getPackaging() {
        return packaging;
    }

    public void setPackaging(HashMap<String, ArrayList<String>> packaging) {
        this.packaging = packaging;
    }

    /**
     * The carts list is serialized to JSON in toDaoOrder, just like the per-key maps.
     */
    public List<String> getCarts() {
        return carts;
    }

    public void setCarts(List<String> carts) {
        this.carts = carts;
    }

    public VendorProductOrder getVendorProductOrder() {
        return vendorProductOrder;
    }

    public void setVendorProductOrder(VendorProductOrder vendorProductOrder) {
        this.vendorProductOrder = vendorProductOrder;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * dispatchItemId stays on this model only; toDaoOrder leaves it out.
     */
    public void setDispatchItemId(String dispatchItemId) {
        this.dispatchItemId = dispatchItemId;
    }

    public String getDispatchItemId() {
        return this.dispatchItemId;
    }

    public int getPreOrderFee() {
        return preOrderFee;
    }

    public void setPreOrderFee(int preOrderFee) {
        this.preOrderFee = preOrderFee;
    }

    /**
     * Kept as a String like eta, and copied to the DAO alongside it.
     */
    public String getPreOrderEta() {
        return preOrderEta;
    }

    public void setPreOrderEta(String preOrderEta) {
        this.preOrderEta = preOrderEta;
    }
}
