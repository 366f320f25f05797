package valrolio.menuons.com.model;

/**
 * The cart summary. b() is the subtotal, a() the shipping cost (the flat delivery charge) and
 * c() the total; those names are kept for CartPresenter. The screens' getTotal() is the items'
 * total, the subtotal that the cart screen shows and tests against the free-delivery threshold.
 */
public class Cart {
    private double subtotal;
    private double shippingCost;
    private double total;
    private Payment payment;

    public double getSubtotal() {
        return subtotal;
    }

    public double b() {
        return subtotal;
    }

    public void b(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getShippingCost() {
        return shippingCost;
    }

    public double a() {
        return shippingCost;
    }

    public void setShippingCost(double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public void a(double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public double getTotal() {
        return subtotal;
    }

    public double c() {
        return total;
    }

    public void c(double total) {
        this.total = total;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void a(Payment payment) {
        this.payment = payment;
    }

    public Cart getSummary() {
        return this;
    }
}
