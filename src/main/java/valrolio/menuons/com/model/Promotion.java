/*
 * Carries one promotion's fields, all as strings except the rule list. Several short getters, such
 * as getTitle, getValue, getMinQuantity, getMinTotal and getSingleUse, return the same field as
 * their longer-named twin. The full constructor fills all sixteen fields at once. The empty one
 * leaves every field null, and since items has no setter, such a Promotion always returns null
 * from getItems.
 */
package valrolio.menuons.com.model;

import java.util.ArrayList;

/**
 * A promotion, the Room entity of table PromotionData; items are its PromotionInfo rules.
 * discountType is TYPE_FREE or TYPE_PERCENT, itemsQty the minimum quantity, promotionTotalCost
 * the minimum order total and preventMultiple "1" for a single-use promotion.
 */
public class Promotion {
    /**
     * These are the texts discountType holds for the two kinds of discount. Both are plain static
     * fields, not final.
     */
    public static String TYPE_FREE = "free";
    public static String TYPE_PERCENT = "percent";

    private String promotionId;
    private String promotionName;
    private String promotionDescription;
    private String promotionPhoto;
    private String promotionStatus;
    private String promotionPriority;
    private String startDate;
    private String endDate;
    private String orderRestriction;
    private String itemsQty;
    private String discountType;
    private String discountValue;
    private String promotionType;
    private String preventMultiple;
    private String promotionTotalCost;
    /**
     * The promotion's rules. Only the constructor sets this field, and it keeps the caller's list
     * itself rather than a copy.
     */
    private ArrayList<OrderInfo> items;

    public Promotion() {
    }

    /**
     * Parameters are stored as given, in this order, with no checks, so any of them may be null or
     * empty. Numeric values such as itemsQty, discountValue and promotionTotalCost stay as text.
     */
    public Promotion(String promotionId, String promotionName, String promotionDescription,
            String promotionPhoto, String promotionStatus, String promotionPriority,
            String startDate, String endDate, String orderRestriction, String itemsQty,
            String discountType, String discountValue, String promotionType,
            String preventMultiple, String promotionTotalCost, ArrayList<OrderInfo> items) {
        this.promotionId = promotionId;
        this.promotionName = promotionName;
        this.promotionDescription = promotionDescription;
        this.promotionPhoto = promotionPhoto;
        this.promotionStatus = promotionStatus;
        this.promotionPriority = promotionPriority;
        this.startDate = startDate;
        this.endDate = endDate;
        this.orderRestriction = orderRestriction;
        this.itemsQty = itemsQty;
        this.discountType = discountType;
        this.discountValue = discountValue;
        this.promotionType = promotionType;
        this.preventMultiple = preventMultiple;
        this.promotionTotalCost = promotionTotalCost;
        this.items = items;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this promotion's rules;
     * it is null after the empty constructor.
     */
    public ArrayList<OrderInfo> getItems() {
        return items;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getTitle() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public String getDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPromotionPhoto() {
        return promotionPhoto;
    }

    public String getImageUrl() {
        return promotionPhoto;
    }

    public void setPromotionPhoto(String promotionPhoto) {
        this.promotionPhoto = promotionPhoto;
    }

    public String getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(String promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getPromotionPriority() {
        return promotionPriority;
    }

    public void setPromotionPriority(String promotionPriority) {
        this.promotionPriority = promotionPriority;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrderRestriction() {
        return orderRestriction;
    }

    public void setOrderRestriction(String orderRestriction) {
        this.orderRestriction = orderRestriction;
    }

    public String getItemsQty() {
        return itemsQty;
    }

    /**
     * Returns the same itemsQty text as getItemsQty, with no parsing or default, so an unset value
     * comes back null.
     */
    public String getMinQuantity() {
        return itemsQty;
    }

    public void setItemsQty(String itemsQty) {
        this.itemsQty = itemsQty;
    }

    public String getDiscountType() {
        return discountType;
    }

    /**
     * Returns discountType, not promotionType; the two are separate fields, and promotionType is
     * read only through getPromotionType.
     */
    public String getType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    /**
     * Returns discountValue, the amount that goes with discountType, still as text.
     */
    public String getValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPreventMultiple() {
        return preventMultiple;
    }

    /**
     * Gives the raw preventMultiple text, not a boolean: the single-use case is the string "1", so
     * callers compare strings.
     */
    public String getSingleUse() {
        return preventMultiple;
    }

    public void setPreventMultiple(String preventMultiple) {
        this.preventMultiple = preventMultiple;
    }

    public String getPromotionTotalCost() {
        return promotionTotalCost;
    }

    /**
     * Returns promotionTotalCost, the minimum order total as text; getPromotionTotalCost returns
     * the same value.
     */
    public String getMinTotal() {
        return promotionTotalCost;
    }

    public void setPromotionTotalCost(String promotionTotalCost) {
        this.promotionTotalCost = promotionTotalCost;
    }
}
