/*
 * Holds one cart line and moves it between screens as a Parcelable. Most fields have several
 * accessors on one field; for example, getId, getMenuid and getMenuId all return menuId, so a
 * value may be read under a different name than the one it was set with. The Parcel constructor
 * and writeToParcel handle nineteen fields in one fixed order. getSubtotal works out price times
 * quantity on each call instead of storing it.
 */
package valrolio.menuons.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A cart line, the Room entity of table Cart (see CartDaoImpl). menuId is the primary key and
 * is also what getId() returns; the integer id column is the cart id. optionIds holds the chosen
 * option value ids, comma separated, and optionValues the values looked up for them. discount is
 * the promotion discount of the whole line.
 */
public class MenuItem2 implements Parcelable {
    private int cartId;
    private String menuId;
    /**
     * rowid and cartId are separate ints. getRowid and getRid both read rowid, while getCartId
     * alone reads cartId.
     */
    private int rowid;
    private String name;
    private String imageUrl;
    private String description;
    /**
     * price is the numeric unit price. menuPrice and priceInString hold price text and are set on
     * their own, so neither is derived from price or kept in step with it.
     */
    private double price;
    private String menuPrice;
    private String optionIds;
    /**
     * Starts at 1, so a new line counts one unit and getSubtotal equals price until the quantity
     * changes.
     */
    private int quantity = 1;
    private String menuOption;
    /**
     * An int, so any charge kept here has no fractional part.
     */
    private int deliveryCharges;
    private String currency;
    private String subOption;
    private String catId;
    private String priceInString;
    private String comment;
    private ArrayList<OptionValue> optionValues;
    private double discount;
    /**
     * Starts true for every new item, and only setEligible changes it.
     */
    private boolean eligible = true;

    public MenuItem2() {
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public String getId() {
        return menuId;
    }

    /**
     * setId, setMenuid, setMenuId and setItemId all write menuId, so the last call wins.
     */
    public void setId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuid() {
        return menuId;
    }

    public void setMenuid(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setItemId(String menuId) {
        this.menuId = menuId;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public int getRid() {
        return rowid;
    }

    public void setRid(int rowid) {
        this.rowid = rowid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * imageUrl has two getters, getImageurl and getImageUrl, and three setters, setImageurl,
     * setImageUrl and setImage, all on this one field.
     */
    public String getImageurl() {
        return imageUrl;
    }

    public void setImageurl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShortDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * setPriceValue and setItemPrice also write price, and getItemPrice reads it as getPrice does.
     */
    public void setPriceValue(double price) {
        this.price = price;
    }

    public double getItemPrice() {
        return price;
    }

    public void setItemPrice(double price) {
        this.price = price;
    }

    public String getMenuPrice() {
        return menuPrice;
    }

    public void setMenuPrice(String menuPrice) {
        this.menuPrice = menuPrice;
    }

    // the price text, e.g. "12.00₪"
    public void setPrice(String menuPrice) {
        // Overloads setPrice(double) by argument type. A String writes menuPrice and a double
        // writes price, so setPrice("12.00") leaves the numeric price unchanged.
        this.menuPrice = menuPrice;
    }

    public String getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }

    /**
     * Returns the same comma-separated text as getOptionIds. Nothing in this class splits it.
     */
    public String getOptionValueIds() {
        return optionIds;
    }

    public void setSelectedOptions(String optionIds) {
        this.optionIds = optionIds;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * menuOption is text kept apart from optionIds and optionValues. getMenuoption and
     * getMenuOptions both read it.
     */
    public String getMenuoption() {
        return menuOption;
    }

    public void setMenuoption(String menuOption) {
        this.menuOption = menuOption;
    }

    public String getMenuOptions() {
        return menuOption;
    }

    public void setMenuOptions(String menuOption) {
        this.menuOption = menuOption;
    }

    public int getDeliverycharges() {
        return deliveryCharges;
    }

    public void setDeliverycharges(int deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public int getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(int deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    /**
     * getCurreny is the only getter for currency, while setCurreny, setCurrency and setPriceSuffix
     * all write it.
     */
    public String getCurreny() {
        return currency;
    }

    public void setCurreny(String currency) {
        this.currency = currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPriceSuffix(String currency) {
        this.currency = currency;
    }

    public String getSubOption() {
        return subOption;
    }

    public void setSubOption(String subOption) {
        this.subOption = subOption;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getMenuCatId() {
        return catId;
    }

    public void setMenuCatId(String catId) {
        this.catId = catId;
    }

    /**
     * getCategory returns catId, as getCatId and getMenuCatId do. There is no setCategory.
     */
    public String getCategory() {
        return catId;
    }

    // the price text, whose last character is the currency sign
    public String getPriceInString() {
        return priceInString;
    }

    public void setPriceInString(String priceInString) {
        this.priceInString = priceInString;
    }

    public void setItemPriceText(String priceInString) {
        this.priceInString = priceInString;
    }

    public String getComment() {
        return comment;
    }

    /**
     * getNote reads the same comment field as getComment, and setComment and setComments both
     * write it.
     */
    public String getNote() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComments(String comment) {
        this.comment = comment;
    }

    public ArrayList<OptionValue> getOptionValues() {
        return optionValues;
    }

    /**
     * getOptions and getSubOptions return the optionValues list, not subOption, which has its own
     * getter.
     */
    public ArrayList<OptionValue> getOptions() {
        return optionValues;
    }

    public ArrayList<OptionValue> getSubOptions() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<OptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    /**
     * getTotal returns discount, as getDiscount does, and setTotal writes it. So getTotal is the
     * line's discount, while price times quantity comes from getSubtotal.
     */
    public double getTotal() {
        return discount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setTotal(double discount) {
        this.discount = discount;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    /**
     * Computed on each call from price and quantity, with no discount taken off. For example,
     * price 12.5 and quantity 3 give 37.5.
     */
    public double getSubtotal() {
        return price * quantity;
    }

    @SuppressWarnings("unchecked")
    protected MenuItem2(Parcel in) {
        // Reads the values in exactly writeToParcel's order. A field inserted in one method but
        // not at the same position in the other makes every later read take the wrong value.
        cartId = in.readInt();
        menuId = in.readString();
        rowid = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        price = in.readDouble();
        menuPrice = in.readString();
        optionIds = in.readString();
        quantity = in.readInt();
        menuOption = in.readString();
        deliveryCharges = in.readInt();
        currency = in.readString();
        subOption = in.readString();
        catId = in.readString();
        priceInString = in.readString();
        comment = in.readString();
        // readSerializable returns a Serializable, so the unchecked cast turns it back into an
        // ArrayList of OptionValue.
        optionValues = (ArrayList<OptionValue>) in.readSerializable();
        discount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cartId);
        dest.writeString(menuId);
        dest.writeInt(rowid);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeDouble(price);
        dest.writeString(menuPrice);
        dest.writeString(optionIds);
        dest.writeInt(quantity);
        dest.writeString(menuOption);
        dest.writeInt(deliveryCharges);
        dest.writeString(currency);
        dest.writeString(subOption);
        dest.writeString(catId);
        dest.writeString(priceInString);
        dest.writeString(comment);
        // The list is written with Java serialization, so every OptionValue in it must be
        // Serializable, or writing the Parcel throws.
        dest.writeSerializable(optionValues);
        dest.writeDouble(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuItem2> CREATOR = new Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };
}
