package valrolio.menuons.com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A past order from the recent orders list. price is the order total, date the date added and
 * count the number of items. The location address is shown as the promo code and the delivery
 * address as the coupon code, as the checkout stores them in SessionStore.
 */
public class Store {
    public String date;
    public String count;
    public String price;
    public String orderId;
    public ArrayList<OrderDish> dishes;
    private String locationAddress;
    private String deliveryAddress;
    private List<MenuItem2> menuItems;

    public void setOrderTotal(String price) {
        this.price = price;
    }

    public void setDateAdded(String date) {
        this.date = date;
    }

    public void setTotalItems(String count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getPromoCode() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    // the order total: the history hands it on as SessionStore's calculated total
    public String getAddress() {
        return price;
    }

    public String getCouponCode() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public List<OrderDish> getOptions() {
        return dishes;
    }

    public void setDishes(ArrayList<OrderDish> dishes) {
        this.dishes = dishes;
    }

    // an ArrayList, as the parser builds it
    public List<MenuItem2> getCartItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem2> menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * One dish of a past order.
     */
    public static class OrderDish {
        public String name;
        public String price;
        public String quantity;
        public String imageUrl;
        private String comment;
        private String id;
        private String itemId;
        private String subtotal;
        private String extraTime;

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setImage(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getExtraTime() {
            return extraTime;
        }

        public void setExtraTime(String extraTime) {
            this.extraTime = extraTime;
        }
    }
}
