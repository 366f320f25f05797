package valrolio.menuons.com.order;

import b.b.m;
import b.b.p;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;

/**
 * Marks each order with its current cart quantity and whether its item code has option values,
 * then passes the list to the promotions callback.
 */
public class CartPresenter2 extends CartPresenter implements CartContract.PromotionsView{

    private CartContract.PromotionsCallback view;

    public CartPresenter2(CartContract.CartDataSource dataSource, CartContract.PromotionsCallback view) {
        super(dataSource,view);
        this.view = view;
    }


    @Override
    public void showPromotions(ArrayList<Order> orders) {
        m.a(orders)
                .a(new b.b.d.e<Order, p<Order>>() {
                    @Override
                    public p<Order> a(Order order) {
                        // An order with no stored cart item keeps its own quantity.
                        MenuItem2 storedItem = dataSource.findItem(order.getItemId());
                        if (storedItem != null) {
                            order.setQuantity(storedItem.getQuantity());
                        }
                        return m.a(order);
                    }
                })
                .a(new b.b.d.e<Order, p<Boolean>>() {
                    @Override
                    public p<Boolean> a(Order order) {
                        // The flag emitted here is paired with the same order and written to its
                        // eligible field by the combiner below.
                        return isFlagSet(order.itemCode).c();
                    }
                }, new b.b.d.b_2<Order, Boolean, Order>() {
                    @Override
                    public Order a(Order order, Boolean aBoolean) {
                        order.setEligible(aBoolean);
                        return order;
                    }
                })
                .a(mainScheduler())
                .d()
                .a(new b.b.d.d_2<List<Order>>() {
                    @Override
                    public void a(List<Order> orders) {
                        view.onPromotionsLoaded(orders);
                    }
                });
    }


}
