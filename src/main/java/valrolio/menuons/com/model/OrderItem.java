package valrolio.menuons.com.model;

/**
 * One day of opening hours, a row of zinc.db's workinghour table. The fields keep their item
 * names: id is the location id, name the day, description the type, imageUrl "open", price
 * "close", quantity the opening time, total the closing time and date the description.
 */
public class OrderItem {
    private String id;
    private String name;
    private String description;
    private String imageUrl;
    private String price;
    private String quantity;
    private String total;
    private String status;
    private String date;

    public String getLocationId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOpen() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getClose() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getOpeningTime() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public String getClosingTime() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
