/*
 * Keeps the current session's order state in static fields, shared by every screen for the life of
 * the process and lost when it ends. Several accessors read or write the same field under
 * different names. A value set through one setter can therefore come back through a getter with an
 * unrelated name; the field comments below give each shared slot. Nothing is synchronized, and
 * every field starts unset (null, 0 or 0.0).
 */
package valrolio.menuons.com.view.utils;

import android.content.Context;

import java.util.List;

import valrolio.menuons.com.model.MenuItem2;

public class SessionStore {

    /**
     * Tri-state: null until setLoggedIn or setReorder writes it. ConfirmTrackingActivity treats
     * null like false.
     */
    private static Boolean loggedIn;
    /**
     * Holds the order id through setOrderId and getOrderId, not the session token.
     */
    private static String sessionToken;
    /**
     * The field behind getSessionToken and setSessionToken.
     */
    private static String sessionToken2;
    /**
     * Written by setTotalPrice and setTotalCost, read by getTotalPrice and getSubtotalValue.
     */
    private static double totalPrice;
    private static Context appContext;
    /**
     * Returned by both getCartToken and getSubtotal.
     */
    private static String cartToken;
    /**
     * Shared with the shipping cost: setShippingCost overwrites the store name, and
     * getShippingCost returns it.
     */
    private static String storeName;
    /**
     * Returned by both getStoreId and getTotal.
     */
    private static String storeId;
    private static List<MenuItem2> cartItems;
    private static int orderType;
    private static String deliveryAddress;
    /**
     * Also returned by getPickupAddress.
     */
    private static String promoCode;
    /**
     * Also returned by getDeliveryAddress, which does not read deliveryAddress.
     */
    private static String couponCode;
    private static String orderTotal;

    public static String getSessionToken() {
        return sessionToken2;
    }

    public static void setTotalPrice(double tp) {
        totalPrice = tp;
    }

    public static void setOrderType(int orderType) {
        SessionStore.orderType = orderType;
    }

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static void setLoggedIn(Boolean loggedIn) {
        SessionStore.loggedIn = loggedIn;
    }

    public static void setSessionToken(String sessionToken) {
        SessionStore.sessionToken2 = sessionToken;
    }

    public static void setCartItems(List<MenuItem2> cartItems) {
        SessionStore.cartItems = cartItems;
    }

    public static double getTotalPrice() {
        return totalPrice;
    }

    public static void setDeliveryAddress(String deliveryAddress) {
        SessionStore.deliveryAddress = deliveryAddress;
    }

    public static String getPromoCode() {
        return promoCode;
    }

    public static void setPromoCode(String promoCode) {
        SessionStore.promoCode = promoCode;
    }

    public static String getCouponCode() {
        return couponCode;
    }

    public static void setCouponCode(String couponCode) {
        SessionStore.couponCode = couponCode;
    }

    public static Boolean getLoggedIn() {
        return loggedIn;
    }

    public static void setCartToken(String cartToken) {
        SessionStore.cartToken = cartToken;
    }

    public static String getCartToken() {
        return cartToken;
    }

    public static void setStoreId(String storeId) {
        SessionStore.storeId = storeId;
    }

    public static String getStoreId() {
        return storeId;
    }

    public static void setStoreName(String storeName) {
        SessionStore.storeName = storeName;
    }

    public static String getStoreName() {
        return storeName;
    }

    public static void setOrderId(String orderId) {
        SessionStore.sessionToken = orderId;
    }

    public static String getOrderId() {
        return sessionToken;
    }

    public static void setOrderTotal(String orderTotal) {
        SessionStore.orderTotal = orderTotal;
    }

    public static String getOrderTotal() {
        return orderTotal;
    }
    /**
     * The order opened from the history: its total text and position. setReorder marks the
     * session flag ConfirmTrackingActivity reads, so a re-opened order goes straight to tracking;
     * CheckOutActivity clears it before a new order.
     */
    private static String calculatedTotal;
    private static int orderPosition;

    /**
     * setCurrentAddress and setAddress both store their argument as the calculated total.
     */
    public static void setCurrentAddress(String total) {
        calculatedTotal = total;
    }

    public static void setAddress(String total) {
        calculatedTotal = total;
    }

    public static String getCalculatedTotal() {
        return calculatedTotal;
    }

    public static void setReorder(boolean reorder) {
        loggedIn = reorder;
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null flag. For example, with the flag unset and a
     * total of "12.50" stored, the result is false.
     */
    public static boolean hasCalculatedTotal() {
        return Boolean.TRUE.equals(loggedIn) && calculatedTotal != null;
    }

    public static void setOrderPosition(int position) {
        orderPosition = position;
    }

    public static void setTotalCost(double cost) {
        totalPrice = cost;
    }

    public static double getSubtotalValue() {
        return totalPrice;
    }

    public static String getDeliveryAddress() {
        return couponCode;
    }

    public static String getPickupAddress() {
        return promoCode;
    }

    public static String getSubtotal() {
        return cartToken;
    }

    public static String getTotal() {
        return storeId;
    }

    public static String getShippingCost() {
        return storeName;
    }

    public static void setShippingCost(String shippingCost) {
        storeName = shippingCost;
    }
}
