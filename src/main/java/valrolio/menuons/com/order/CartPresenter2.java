/*
 * Enriches orders for a promotions screen and hands them to the view in one callback. Each order
 * first takes the quantity stored in the cart for its item, then is marked eligible when the data
 * source reports options for its menu id.
 */
package valrolio.menuons.com.order;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;

public class CartPresenter2 extends CartPresenter implements CartContract.PromotionsView{

    /**
     * The same object passed to the superclass, kept here with its narrower type so that
     * onPromotionsLoaded can be called on it.
     */
    private CartContract.PromotionsCallback view;

    public CartPresenter2(CartContract.CartDataSource dataSource, CartContract.PromotionsCallback view) {
        super(dataSource,view);
        this.view = view;
    }


    @Override
    public void showPromotions(ArrayList<Order> orders) {
        Observable.fromIterable(orders)
                .flatMap(new io.reactivex.functions.Function<Order, ObservableSource<Order>>() {
                    @Override
                    public ObservableSource<Order> apply(Order order) {
                        MenuItem2 storedItem = dataSource.findItem(order.getItemId());
                        if (storedItem != null) {
                            // Orders whose item is not found in the cart keep the quantity they
                            // arrived with.
                            order.setQuantity(storedItem.getQuantity());
                        }
                        return Observable.just(order);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<Order, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Order order) {
                        // The BiFunction below pairs this flag with the order it was computed for,
                        // so the order object itself is updated and passed on.
                        return isFlagSet(order.getMenuId()).toObservable();
                    }
                }, new io.reactivex.functions.BiFunction<Order, Boolean, Order>() {
                    @Override
                    public Order apply(Order order, Boolean hasOptions) {
                        order.setEligible(hasOptions);
                        return order;
                    }
                })
                .observeOn(mainScheduler())
                .toList()
                .subscribe(new io.reactivex.functions.Consumer<List<Order>>() {
                    @Override
                    public void accept(List<Order> orders) {
                        view.onPromotionsLoaded(orders);
                    }
                });
    }


}
