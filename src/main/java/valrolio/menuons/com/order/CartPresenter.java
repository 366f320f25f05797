package valrolio.menuons.com.order;

import b.b.c_2;
import b.b.d.e;
import b.b.t;
import b.b.u;
import b.b.w;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.Payment;

/**
 * Forwards cart edits to the data source and rebuilds the local item list and price summary. Only
 * subscriptions from loadItems, loadSummary and refreshItems are tracked for release.
 */
public class CartPresenter extends SchedulerTransformers implements CartContract.CartView{

    private b.b.b.b_2 disposables;
    /**
     * Mutated in place, so a listener holding this list sees later reloads.
     */
    public ArrayList<MenuItem2> cartItems;

    CartContract.CartDataSource dataSource;
    private CartContract.CartCallback listener;

    public CartPresenter(CartContract.CartDataSource dataSource,
                         CartContract.CartCallback listener){
        this.dataSource = dataSource;
        this.listener = listener;
        cartItems = new ArrayList<>();

        disposables = new b.b.b.b_2();
    }

    private c_2<Payment> fetchShipping(double price){
        return dataSource.loadShipping(price)
                .a(ioToMainFlowable());
    }

    /**
     * Each loaded list goes through updateItems and then saveItems before reaching the subscriber.
     * synchronized only guards building the chain, not running it.
     */
    private synchronized c_2<List<MenuItem2>> loadCartItems(){
        return dataSource.loadCart()
                .a(
                        new e<List<MenuItem2>, org.a.b_2<List<MenuItem2>>>() {
                            @Override
                            public org.a.b_2<List<MenuItem2>> a(final List<MenuItem2> menuItem2List) {
                                return dataSource.updateItems(menuItem2List);
                            }
                        })
                .a(new e<List<MenuItem2>, org.a.b_2<List<MenuItem2>>>() {
                    @Override
                    public org.a.b_2<List<MenuItem2>> a(List<MenuItem2> menuItem2List) {
                        return dataSource.saveItems(menuItem2List)
                                .f()
                                .b();
                    }
                })
                .a(ioToMainFlowable())
                .c();
    }

    @Override
    public t<MenuItem2> findItem(final String cartItem) {
        // The lookup runs when subscribed, not when findItem is called.
        return t.a(new w<MenuItem2>() {
            @Override
            public void a(u<MenuItem2> emitter) {
                MenuItem2 item = dataSource.findItem(cartItem);
                if(item != null) emitter.a(item);
                else emitter.a(new Throwable("No item Present"));
            }
        });
    }

    @Override
    public void addItem(final MenuItem2 item) {
        // The saved item is passed on to insertItem. This subscription is not tracked, so
        // release() cannot cancel it.
        dataSource.saveItem(item)
                .d()
                .a(new e<MenuItem2, org.a.b_2<?>>() {
                    @Override
                    public org.a.b_2<?> a(MenuItem2 menuItem2) {
                        return dataSource.insertItem(menuItem2);
                    }
                })
                .a(ioToMainFlowable())
                .e();
    }

    public t<Boolean> isFlagSet(String flag){
        return dataSource.isFlagSet(flag);
    }

    @Override
    public void removeItem(MenuItem2 item) {
        dataSource.deleteItem(item)
                .d()
                .a(ioToMainFlowable())
                .a(2L)
                .e();
    }

    @Override
    public void increaseQuantity(MenuItem2 item) {
        dataSource.updateQuantity(item)
                .a(ioToMainFlowable())
                .e();
    }

    @Override
    public void decreaseQuantity(MenuItem2 item) {
        dataSource.incrementItem(item)
                .a(ioToMainFlowable())
                .e();
    }

    @Override
    public void release() {
        // Disposes every subscription added by loadItems, loadSummary and refreshItems.
        if(disposables != null) disposables.c();
    }

    @Override
    public void loadItems() {
        b.b.b.c_2 disposable =
                dataSource.loadCart()
                .a(ioToMainFlowable())
                .a(new b.b.d.d_2<List<MenuItem2>>() {
                    @Override
                    public void a(List<MenuItem2> cartItems) {
                        // Clear then addAll keeps the same list instance the listener already
                        // holds.
                        CartPresenter.this.cartItems.clear();
                        CartPresenter.this.cartItems.addAll(cartItems);
                        if(listener != null) listener.onItemsLoaded(CartPresenter.this.cartItems);
                    }
                });

        disposables.a(disposable);
    }

    @Override
    public void loadSummary() {
        b.b.b.c_2 disposable = loadCartItems()
                .a(b.b.h.a_2.a())
                .b(new e<List<MenuItem2>, Cart>() {
                    @Override
                    public Cart a(List<MenuItem2> cartItems) {
                        Cart cart = new Cart();
                        // Each item adds f × item.l() for every option with a non-null f, then
                        // item.k() × item.l() − item.o(). For example, options 0.50 and 1.00,
                        // k()=4.00, l()=2, o()=1.00 give 3.00 + 8.00 − 1.00 = 10.00.
                        double price = 0.0d;
                        for(MenuItem2 item : cartItems){
                            if(item.t() != null){
                                for (OptionValue optionValue : item.t()) {
                                    // A non-numeric f throws NumberFormatException, which ends the
                                    // chain in the error callback.
                                    if (optionValue != null && optionValue.f != null)
                                        price += Double.parseDouble(optionValue.f) * item.l();
                                }
                            }
                            price = price + item.k() * item.l() - item.o();
                        }

                        cart.b(price);
                        return cart;
                    }
                })
                .a(new e<Cart, org.a.b_2<Double>>() {
                    @Override
                    public org.a.b_2<Double> a(Cart cart) {
                        // Tax is computed on the subtotal just stored with cart.b().
                        return dataSource.calculateTax(cart.b());
                    }
                }, new b.b.d.b_2<Cart, Double, Cart>() {
                    @Override
                    public Cart a(Cart cart, Double aDouble) {
                        // Stores the tax, then stores subtotal plus tax via cart.c(). For example,
                        // 10.00 + 0.80 = 10.80.
                        cart.a(aDouble);
                        cart.c(cart.b() + cart.a());
                        return cart;
                    }
                })
                .a(new e<Cart, org.a.b_2<Payment>>() {
                    @Override
                    public org.a.b_2<Payment> a(Cart cart) {
                        // Shipping is requested for the taxed total from cart.c().
                        return fetchShipping(cart.c());
                    }
                }, new b.b.d.b_2<Cart, Payment, Cart>() {
                    @Override
                    public Cart a(Cart cart, Payment payment) {
                        cart.a(payment);
                        return cart;
                    }
                })
                .a(b.b.a.b.a_2.a())
                .a(new b.b.d.d_2<Cart>() {
                    @Override
                    public void a(Cart cart) {
                        // listener must be non-null here, because this path does not check it.
                        listener.onSummaryLoaded(cart);
                    }
                }, new b.b.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {

                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void refreshItems() {
        // Unlike loadItems, the list passes through updateItems and saveItems before replacing
        // cartItems.
        b.b.b.c_2 disposable = loadCartItems()
                .a(new b.b.d.d_2<List<MenuItem2>>() {
                    @Override
                    public void a(List<MenuItem2> cartItems) {
                        CartPresenter.this.cartItems.clear();
                        CartPresenter.this.cartItems.addAll(cartItems);
                        if(listener != null) listener.onItemsLoaded(CartPresenter.this.cartItems);
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void clearCart() {
        dataSource.watchCart()
                .a(ioToMainMaybe())
                .b();
    }
}
