/*
 * Runs cart operations against a CartContract.CartDataSource, with each stream subscribed on the
 * computation scheduler and delivered on the Android main thread through the inherited
 * transformers. Loads refill one shared cartItems list and pass it to the callback, while
 * loadSummary chains subtotal, tax and shipping into a single Cart. The subscriptions made by
 * loadItems, loadSummary and refreshItems go into a CompositeDisposable that release() clears.
 * Writes (add, remove, quantity changes, clear) subscribe without keeping the Disposable, so
 * release() does not cancel them.
 */
package valrolio.menuons.com.order;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.Payment;

public class CartPresenter extends SchedulerTransformers implements CartContract.CartView{

    /**
     * clear() disposes the held subscriptions but keeps the container usable, so loads made after
     * release() are still tracked.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Each load clears and refills this same instance, so anyone holding the reference from
     * onItemsLoaded sees the newest contents.
     */
    public ArrayList<MenuItem2> cartItems;

    CartContract.CartDataSource dataSource;
    /**
     * May be null; loadItems and refreshItems skip the call in that case, but loadSummary calls it
     * directly.
     */
    private CartContract.CartCallback listener;

    public CartPresenter(CartContract.CartDataSource dataSource,
                         CartContract.CartCallback listener){
        this.dataSource = dataSource;
        this.listener = listener;
        cartItems = new ArrayList<>();

        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Requests shipping for an amount and applies the same computation-to-main scheduling as the
     * other calls.
     */
    private Flowable<Payment> fetchShipping(double price){
        return dataSource.loadShipping(price)
                .compose(computationToMainFlowable());
    }

    /**
     * Loads the cart, passes the list through updateItems, then through saveItems, which emits
     * item by item; toList gathers them back into one list per loaded list. onBackpressureLatest
     * keeps only the newest list when the consumer lags. The synchronized modifier covers only
     * building the chain, not its later execution.
     */
    private synchronized Flowable<List<MenuItem2>> loadCartItems(){
        return dataSource.loadCart()
                .flatMap(
                        new Function<List<MenuItem2>, org.reactivestreams.Publisher<List<MenuItem2>>>() {
                            @Override
                            public org.reactivestreams.Publisher<List<MenuItem2>> apply(final List<MenuItem2> menuItem2List) {
                                return dataSource.updateItems(menuItem2List);
                            }
                        })
                .flatMap(new Function<List<MenuItem2>, org.reactivestreams.Publisher<List<MenuItem2>>>() {
                    @Override
                    public org.reactivestreams.Publisher<List<MenuItem2>> apply(List<MenuItem2> menuItem2List) {
                        // toList emits only once saveItems completes, so a saveItems stream that
                        // never completes yields no list.
                        return dataSource.saveItems(menuItem2List)
                                .toList()
                                .toFlowable();
                    }
                })
                .compose(computationToMainFlowable())
                .onBackpressureLatest();
    }

    @Override
    public Single<MenuItem2> findItem(final String cartItem) {
        return Single.create(new SingleOnSubscribe<MenuItem2>() {
            @Override
            public void subscribe(SingleEmitter<MenuItem2> emitter) {
                MenuItem2 item = dataSource.findItem(cartItem);
                if(item != null) emitter.onSuccess(item);
                else emitter.onError(new Throwable("No item Present"));
            }
        });
    }

    @Override
    public void addItem(final MenuItem2 item) {
        // Saves the item, then inserts each saved result. subscribe() has no error consumer, so a
        // failure goes to RxJava's global error handler.
        dataSource.saveItem(item)
                .onBackpressureBuffer()
                .flatMap(new Function<MenuItem2, org.reactivestreams.Publisher<?>>() {
                    @Override
                    public org.reactivestreams.Publisher<?> apply(MenuItem2 menuItem2) {
                        return dataSource.insertItem(menuItem2);
                    }
                })
                .compose(computationToMainFlowable())
                .subscribe();
    }

    /**
     * Passes straight through without schedulers, so the caller decides which threads to use.
     */
    public Single<Boolean> isFlagSet(String flag){
        return dataSource.isFlagSet(flag);
    }

    @Override
    public void removeItem(MenuItem2 item) {
        // retry(2) resubscribes to the whole chain up to two more times after an error, so
        // deleteItem may run up to three times.
        dataSource.deleteItem(item)
                .onBackpressureBuffer()
                .compose(computationToMainFlowable())
                .retry(2L)
                .subscribe();
    }

    @Override
    public void increaseQuantity(MenuItem2 item) {
        // Increasing delegates to updateQuantity.
        dataSource.updateQuantity(item)
                .compose(computationToMainFlowable())
                .subscribe();
    }

    @Override
    public void decreaseQuantity(MenuItem2 item) {
        // Decreasing delegates to incrementItem.
        dataSource.incrementItem(item)
                .compose(computationToMainFlowable())
                .subscribe();
    }

    @Override
    public void release() {
        if(disposables != null) disposables.clear();
    }

    @Override
    public void loadItems() {
        // Reads the cart as loadCart returns it, skipping the updateItems and saveItems steps that
        // refreshItems applies. Every emission replaces the list and notifies the callback again.
        io.reactivex.disposables.Disposable disposable =
                dataSource.loadCart()
                .compose(computationToMainFlowable())
                .subscribe(new io.reactivex.functions.Consumer<List<MenuItem2>>() {
                    @Override
                    public void accept(List<MenuItem2> cartItems) {
                        CartPresenter.this.cartItems.clear();
                        CartPresenter.this.cartItems.addAll(cartItems);
                        if(listener != null) listener.onItemsLoaded(CartPresenter.this.cartItems);
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void loadSummary() {
        // loadCartItems delivers on the main thread, so observeOn moves the summing and the
        // following steps back onto the computation scheduler.
        io.reactivex.disposables.Disposable disposable = loadCartItems()
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new Function<List<MenuItem2>, Cart>() {
                    @Override
                    public Cart apply(List<MenuItem2> cartItems) {
                        Cart cart = new Cart();
                        // Each item adds price × quantity for each option with a non-null price,
                        // then its own price × quantity − discount. For example, options 0.50 and
                        // 1.00, price 4.00, quantity 2, discount 1.00 give 3.00 + 8.00 − 1.00 = 10.00.
                        double price = 0.0d;
                        for(MenuItem2 item : cartItems){
                            // An item without sub-options contributes only its own price ×
                            // quantity − discount.
                            if(item.getSubOptions() != null){
                                for (OptionValue optionValue : item.getSubOptions()) {
                                    // A non-numeric price throws NumberFormatException, which ends the
                                    // chain in the error callback.
                                    if (optionValue != null && optionValue.price != null)
                                        price += Double.parseDouble(optionValue.price) * item.getQuantity();
                                }
                            }
                            price = price + item.getPrice() * item.getQuantity() - item.getDiscount();
                        }

                        cart.setSubtotal(price);
                        return cart;
                    }
                })
                .flatMap(new Function<Cart, org.reactivestreams.Publisher<Double>>() {
                    @Override
                    public org.reactivestreams.Publisher<Double> apply(Cart cart) {
                        // Tax is computed on the subtotal just stored.
                        return dataSource.calculateTax(cart.getSubtotal());
                    }
                }, new io.reactivex.functions.BiFunction<Cart, Double, Cart>() {
                    @Override
                    public Cart apply(Cart cart, Double deliveryCharge) {
                        // Stores the tax as shipping cost, then subtotal plus tax as total. For example,
                        // 10.00 + 0.80 = 10.80.
                        cart.setShippingCost(deliveryCharge);
                        cart.setTotal(cart.getSubtotal() + cart.getShippingCost());
                        return cart;
                    }
                })
                .flatMap(new Function<Cart, org.reactivestreams.Publisher<Payment>>() {
                    @Override
                    public org.reactivestreams.Publisher<Payment> apply(Cart cart) {
                        // Shipping is requested for the taxed total.
                        return fetchShipping(cart.getTotal());
                    }
                }, new io.reactivex.functions.BiFunction<Cart, Payment, Cart>() {
                    @Override
                    public Cart apply(Cart cart, Payment payment) {
                        cart.setPayment(payment);
                        return cart;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Cart>() {
                    @Override
                    public void accept(Cart cart) {
                        // Runs on the main thread once the payment has been attached.
                        listener.onSummaryLoaded(cart);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // The body is empty, so a failed summary produces no callback.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void refreshItems() {
        // Same list replacement as loadItems, but fed by loadCartItems, which already delivers on
        // the main thread.
        io.reactivex.disposables.Disposable disposable = loadCartItems()
                .subscribe(new io.reactivex.functions.Consumer<List<MenuItem2>>() {
                    @Override
                    public void accept(List<MenuItem2> cartItems) {
                        CartPresenter.this.cartItems.clear();
                        CartPresenter.this.cartItems.addAll(cartItems);
                        if(listener != null) listener.onItemsLoaded(CartPresenter.this.cartItems);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void clearCart() {
        // Subscribes to watchCart and ignores its result. Whatever clearing happens is done inside
        // the data source.
        dataSource.watchCart()
                .compose(computationToMainMaybe())
                .subscribe();
    }
}
