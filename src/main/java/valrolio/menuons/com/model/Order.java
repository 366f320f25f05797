/*
 * Holds one menu item's fields as strings, plus three screen-state values, with no logic beyond
 * get and set. Many getters and setters are aliases on one shared field, so a value written under
 * one name is read back under all the others: for example, setMenuName feeds getName, and
 * setMealtime feeds getTimeRestricted. quantity, hasOptions and visible start at 0, false and
 * true.
 */
package valrolio.menuons.com.model;

/**
 * A menu item as listed in a category, a row of zinc.db's menu table. price is the display
 * text such as "12.00₪" and priceValue the number. isMealtime and mealtimeStatus are "1" when
 * the item is limited to its start and end time. quantity, hasOptions and visible are screen
 * state and are not stored.
 */
public class Order {
    private String id;
    /**
     * Read by getCategoryId and getMenuCatId, and written by setCategoryId and setCategoryIdAlt;
     * all four work on this one field.
     */
    private String categoryId;
    private String menuId;
    private String name;
    private String image;
    private String description;
    private String price;
    private String priceValue;
    private String priority;
    private String startTime;
    private String endTime;
    /**
     * getIsMealtime, getOpenFlag, getAvailable and getTimeRestricted all return this same string;
     * setIsMealtime and setMealtime both write it.
     */
    private String isMealtime;
    /**
     * getMealtimeStatus, getAvailableFlag, getActive and getRestrictionActive all return this
     * string; only setMealtimeStatus writes it.
     */
    private String mealtimeStatus;
    /**
     * A plain int with no bounds check; it stays 0 until setQuantity is called.
     */
    private int quantity;
    private boolean hasOptions;
    /**
     * Starts true, so an item counts as shown until setVisible(false) is called. isAvailableNow
     * reports only this flag and does not look at startTime or endTime.
     */
    private boolean visible = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMenuCatId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIdAlt(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * Returns menuId, the same value as getMenuId. The id field is reached only through getId.
     */
    public String getItemId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMenuName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Same field as getImage; setImage and setMenuPhotoOriginal both write it.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMenuPhotoOriginal(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the whole description field; nothing is shortened here.
     */
    public String getShortDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMenuDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMenuPrice(String price) {
        this.price = price;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public void setMenuPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setMenuPriority(String priority) {
        this.priority = priority;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsMealtime() {
        return isMealtime;
    }

    public String getOpenFlag() {
        return isMealtime;
    }

    public String getAvailable() {
        return isMealtime;
    }

    public String getTimeRestricted() {
        return isMealtime;
    }

    public void setIsMealtime(String isMealtime) {
        this.isMealtime = isMealtime;
    }

    public void setMealtime(String isMealtime) {
        this.isMealtime = isMealtime;
    }

    public String getMealtimeStatus() {
        return mealtimeStatus;
    }

    public String getAvailableFlag() {
        return mealtimeStatus;
    }

    public String getActive() {
        return mealtimeStatus;
    }

    public String getRestrictionActive() {
        return mealtimeStatus;
    }

    public void setMealtimeStatus(String mealtimeStatus) {
        this.mealtimeStatus = mealtimeStatus;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * No setter carries this name; setEligible is the one that writes hasOptions.
     */
    public boolean hasOptions() {
        return hasOptions;
    }

    // set to whether the menu has option groups
    public void setEligible(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public boolean isAvailableNow() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
