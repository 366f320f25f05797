/*
 * Groups the cart interfaces: a command set that CartPresenter implements, a reactive data source
 * it reads and writes through, and callbacks through which loaded items, summaries and promotions
 * come back. Each data source method returns a stream or a plain value, and the presenter chooses
 * the threads.
 */
package valrolio.menuons.com.order;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.Payment;
import valrolio.menuons.com.view.callbacks.Releasable;

public interface CartContract {

    /**
     * Commands issued against the cart; through Releasable, CartPresenter's release() clears its
     * tracked load subscriptions.
     */
    interface CartView extends Releasable {
        void addItem(MenuItem2 item);
        void removeItem(MenuItem2 item);
        void increaseQuantity(MenuItem2 item);
        void decreaseQuantity(MenuItem2 item);
        void loadItems();
        void loadSummary();
        void refreshItems();
        Single<MenuItem2> findItem(String cartItem);
        void clearCart();
    }

    interface CartDataSource {
        Flowable<List<MenuItem2>> loadCart();
        Flowable<MenuItem2> saveItems(List<MenuItem2> item);
        Flowable<Long> insertItem(MenuItem2 item);

        /**
         * Synchronous lookup; CartPresenter.findItem treats a null return as "not present" and
         * turns it into an error.
         */
        MenuItem2 findItem(String cartItem);
        Flowable<Integer> updateQuantity(MenuItem2 item);
        Flowable<Integer> deleteItem(MenuItem2 item);
        Maybe<Object> watchCart();

        Single<Boolean> isFlagSet(String menuId);

        /**
         * CartPresenter passes the loaded list through this before handing the result to
         * saveItems.
         */
        org.reactivestreams.Publisher<List<MenuItem2>> updateItems(List<MenuItem2> items);

        Flowable<Long> incrementItem(MenuItem2 item);
        Flowable<MenuItem2> saveItem(MenuItem2 item);

        Flowable<Payment> loadShipping(double total);
        /**
         * CartPresenter stores the emitted value as the cart's shipping cost and adds it to the
         * subtotal.
         */
        Flowable<Double> calculateTax(double total);
    }

    interface CartCallback{
        /**
         * CartPresenter passes its own reused list here, so later loads change the contents of the
         * same instance.
         */
        void onItemsLoaded(ArrayList<MenuItem2> items);
        void onSummaryLoaded(Cart summary);
    }

    interface PromotionsCallback extends CartCallback{
        void onPromotionsLoaded(List<Order> orders);
    }

    interface PromotionsView extends CartView{
        void showPromotions(ArrayList<Order> orders);
    }
}
