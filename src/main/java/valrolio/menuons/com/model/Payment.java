package valrolio.menuons.com.model;

/**
 * The promotion result for a cart total: total before the discount, the discount and the net
 * total (the amount).
 */
public class Payment {
    private double total;
    private double discount;
    private double netTotal;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public double getAmount() {
        return netTotal;
    }

    public void setAmount(double netTotal) {
        this.netTotal = netTotal;
    }
}
