package valrolio.menuons.com.model;

/**
 * The cart summary: the items' subtotal, the shipping cost (the flat delivery charge), their sum
 * as the total, and the payment that the shipping tiers give for that total.
 */
public class Cart {
    private double subtotal;
    private double shippingCost;
    private double total;
    private Payment payment;

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
