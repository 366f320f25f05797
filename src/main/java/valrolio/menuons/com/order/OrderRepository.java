/*
 * Serves the cart screen's data: cart rows come from a cart DAO, promotions and menu options from
 * a menu DAO and a database helper, and delivery charges from a charge DAO. The methods built with
 * Flowable.create do their DAO work only when subscribed, on the subscriber's thread, and emit at
 * most one value before completing. Order-level discounts use the highest promotion tier the total
 * reaches. saveItems applies item-level promotions by matching option descriptions to item ids and
 * option start dates to item categories, and writes the results into the items' totals.
 * insertItem, deleteItem and incrementItem change stored quantities.
 */
package valrolio.menuons.com.order;

import android.util.Log;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.SingleOnSubscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.database.CartDao;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.model.DeliveryCharge;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.OrderInfo;
import valrolio.menuons.com.model.Payment;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.database2.ZincDatabaseHelper;

public class OrderRepository implements CartContract.CartDataSource {

    /**
     * Holds the cart rows: reads, inserts, updates and deletes by item id.
     */
    private CartDao orderDao;

    /**
     * Source of menu options and of the Promotion behind each option code.
     */
    private MenuDao productDao;

    /**
     * Resolves option values and option lists by code.
     */
    private ZincDatabaseHelper dbHelper;

    private DeliveryChargeDao chargeDao;

    public OrderRepository(CartDao orderDao, MenuDao productDao, ZincDatabaseHelper dbHelper, DeliveryChargeDao chargeDao) {
        this.orderDao = orderDao;
        this.productDao = productDao;
        this.dbHelper = dbHelper;
        this.chargeDao = chargeDao;
    }

    @Override
    public io.reactivex.Flowable<List<MenuItem2>> loadCart() {
        return orderDao.getAll();
    }

    // Returns the code of the option with the highest minimum total that the given total still reaches.
    private String findTierKey(double total) {
        // Every option is checked; an empty list leaves the key empty, which loadShipping treats
        // as no promotion.
        List<OrderInfo> menuOriginal = productDao.getAllMenuOptions();
        double max_scale = 0;
        String key_code = "";
        for (OrderInfo menuOption : menuOriginal) {
            Promotion promotion = productDao.getMenuItem(menuOption.getCode());

            double minTotal = Double.parseDouble(promotion.getMinTotal());

            // Ties go to the later option because of <=. Example: with a total of 30 and tiers 10,
            // 25 and 50, the 50 tier is skipped because the total is below it, and 25 is kept as
            // the highest tier reached.
            if (max_scale <= minTotal && total >= minTotal) {
                max_scale = minTotal;
                key_code = menuOption.getCode();
            }
        }
        return key_code;
    }

    @Override
    public io.reactivex.Flowable<Payment> loadShipping(final double total) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Payment>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Payment> emitter) {
                Payment shipping = new Payment();
                shipping.setTotal(total);
                Promotion promotion = null;
                String key_code = findTierKey(total);
                // An empty key means no tier was reached, so the lookup is skipped.
                if (key_code.length() > 0) {
                    promotion = productDao.getMenuItem(key_code);
                }
                if (promotion != null) {
                    double minTotal = Double.parseDouble(promotion.getMinTotal());

                    // This check repeats the one made in findTierKey, so for the tier that was
                    // found it holds.
                    if (total >= minTotal) {
                        double discount = 0.0;
                        if (promotion.getType().equals(Promotion.TYPE_PERCENT)) {
                            // For a percentage promotion the value is a percent of the total.
                            // Example: a total of 40 and a value of 10 give 0.4 × 10 = 4.00 off
                            // and a net total of 36.00.
                            double base = total / 100;

                            double discount_rate = Double.parseDouble(promotion.getValue());

                            discount = base * discount_rate;
                        } else {
                            // For other types the discount is the total minus the value, so the
                            // net total equals the promotion value.
                            discount = total - Double.parseDouble(promotion.getValue());
                        }

                        shipping.setDiscount(roundMoney(discount));
                        // The net total is computed from the unrounded discount and then rounded
                        // on its own.
                        shipping.setNetTotal(roundMoney((total - discount)));

                        emitter.onNext(shipping);
                        emitter.onComplete();
                    } else {
                        shipping.setNetTotal(total);
                        shipping.setDiscount(0.0);
                        emitter.onNext(shipping);
                        emitter.onComplete();
                    }
                } else {
                    shipping.setNetTotal(total);
                    shipping.setDiscount(0.0);
                    emitter.onNext(shipping);
                    emitter.onComplete();
                }
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Takes a comma-separated list of option value ids and looks each one up for the product. The
     * list keeps the order of the ids, and each lookup result is added as returned. Callers pass
     * only non-empty strings.
     */
    private ArrayList<OptionValue> splitCoupons(String optionValueIds, String productCode) {
        ArrayList<OptionValue> optionValues = new ArrayList<>();
        String[] splitAmount = optionValueIds.split(",");
        for (String id : splitAmount) {
            OptionValue coupon = dbHelper.getMenuOptionValue(id, productCode);
            optionValues.add(coupon);
        }
        return optionValues;
    }

    /**
     * Returns every position whose element equals searchTerm, in ascending order, or an empty list
     * when nothing matches.
     */
    private ArrayList<Integer> indexesOf(List<String> array, String searchTerm) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            String value = array.get(i);
            if (value.equals(searchTerm)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    @Override
    public io.reactivex.Flowable<MenuItem2> saveItems(List<MenuItem2> items) {
        // This query and the index lists below are built as soon as saveItems is called, not when
        // the returned Flowable is subscribed.
        final List<OrderInfo> menuOriginal = productDao.getMenuOptions(OrderInfo.eligibleKey,OrderInfo.itemsKey);

        final List<String> descriptions = new ArrayList<>();
        // describedOptions runs parallel to descriptions: the same index gives an option and its
        // description. sellOptions runs the same way alongside mustSell.
        final List<OrderInfo> describedOptions = new ArrayList<>();

        final List<String> mustSell = new ArrayList<>();
        final List<OrderInfo> sellOptions = new ArrayList<>();

        final List<String> types = new ArrayList<>();

        final List<String> eligible = new ArrayList<>();

        for (OrderInfo menuOption : menuOriginal) {

            if (menuOption.getDescription() != null) {
                descriptions.add(menuOption.getDescription());
                describedOptions.add(menuOption);
            }
            if(menuOption.getStartDate()!=null) {
                mustSell.add(menuOption.getStartDate());
                sellOptions.add(menuOption);
            }

        }

        // types and eligible run parallel to items, so an index found in either one selects the
        // matching entry in items.
        for (MenuItem2 item : items) {
            types.add(item.getId());
            eligible.add(item.getCategory());
        }
        return io.reactivex.Flowable.fromIterable(items).map(new io.reactivex.functions.Function<MenuItem2, MenuItem2>() {
            @Override
            public MenuItem2 apply(MenuItem2 menuItem) {
                final String code = menuItem.getId();
                // An item matched by id never goes on to the category branch, even if its category
                // also matches.
                if (descriptions.contains(code)) {
                    final ArrayList<Integer> indexes = indexesOf(descriptions, code);

                    for (int i = 0; i < indexes.size(); i++) {
                        final OrderInfo menuOption = describedOptions.get(indexes.get(i));
                        Promotion promotion = productDao.getMenuItem(menuOption.getCode());
                        final OrderInfo gift = productDao.getMenuOption(menuOption.getCode(), OrderInfo.giftKey);
                        // The item must hold at least the promotion's minimum quantity before any
                        // promotion applies.
                        if (menuItem.getQuantity() >= Integer.parseInt(promotion.getMinQuantity())) {
                            // a single-use promotion only applies when it is the first match
                            if (i == 0 && promotion.getSingleUse().equals("1")) {
                                applyDescriptionPromotion(gift, menuItem, promotion, menuOption);
                                break;
                            }
                            // Promotions that are not single-use apply at every matching position.
                            // A single-use promotion found after the first match is skipped.
                            if (!promotion.getSingleUse().equals("1")) {
                                applyDescriptionPromotion(gift, menuItem, promotion, menuOption);
                            }
                        }

                    }

                } else if (mustSell.contains(menuItem.getCategory())) {
                    final ArrayList<Integer> indexes = indexesOf(mustSell, menuItem.getCategory());
                    for (int i = 0; i < indexes.size(); i++) {

                        final OrderInfo menuOption = sellOptions.get(indexes.get(i));
                        final Promotion promotion = productDao.getMenuItem(menuOption.getCode());
                        final OrderInfo gift = productDao.getMenuOption(menuOption.getCode(), OrderInfo.giftKey);

                        // Same quantity threshold and single-use handling as the id branch above.
                        if (menuItem.getQuantity() >= Integer.parseInt(promotion.getMinQuantity())) {
                            if (i == 0 && promotion.getSingleUse().equals("1")) {
                                applyCategoryPromotion(menuOption, menuItem, promotion, gift);
                                break;
                            }
                            if (!promotion.getSingleUse().equals("1")) {
                                applyCategoryPromotion(menuOption, menuItem, promotion, gift);
                            }
                        }
                    }
                }
                return menuItem;
            }

            private MenuItem2 applyCategoryPromotion(OrderInfo menuOption, MenuItem2 menuItem, Promotion promotion, OrderInfo gift) {

                // The gift option's start date names the category of the items that receive the
                // benefit. Matching items are tried in cart order.
                final ArrayList<Integer> indexes = indexesOf(eligible, gift.getStartDate());
                if (indexes.size() > 0) {
                    for (int i : indexes) {
                        MenuItem2 masterItem = items.get(i);
                        if (masterItem.isEligible()) {
                            // A true result means this promotion is used up, so the remaining
                            // candidates are left untouched.
                            if (applyPromotion(promotion, masterItem, menuOption, gift, false)) {
                                break;
                            }
                        }
                    }
                }
                return menuItem;
            }

            // Adds the promotion's discount to the item total, capped at the item's full price.
            private boolean applyPromotion(Promotion promotion, MenuItem2 masterItem, OrderInfo menuOption, OrderInfo gift, boolean adds) {
                // The result tells the caller whether the promotion is spent: true, or false when
                // the item had too few units to take the full gift limit.
                int quantity = masterItem.getQuantity();
                if (promotion.getType().equals(Promotion.TYPE_FREE)) {

                    if (adds) {
                        // When the promotion targets the item that triggered it, the units needed
                        // to trigger it are not counted as free. Example: price 5, quantity 3,
                        // trigger limit 1 and gift limit 1 leave 2 units, which is at least 1, so
                        // a total of 0 becomes 5 and stays under the cap of 15.
                        quantity -= menuOption.getLimit();
                    }

                    if (quantity >= gift.getLimit()) {
                        double allowed = gift.getLimit();
                        double subTotal = masterItem.getTotal() + (masterItem.getPrice() * allowed);
                        if (subTotal <= (masterItem.getPrice() * masterItem.getQuantity())) {
                            masterItem.setTotal(subTotal);
                        } else {
                            masterItem.setTotal((masterItem.getPrice() * masterItem.getQuantity()));
                        }
                        // The item cannot receive another free-item promotion in
                        // applyCategoryPromotion after this.
                        masterItem.setEligible(false);
                        return true;
                    } else if (quantity > 0) {
                        double subTotal = masterItem.getTotal() + (masterItem.getPrice() * quantity);
                        if (subTotal <= (masterItem.getPrice() * masterItem.getQuantity())) {
                            masterItem.setTotal(subTotal);
                        } else {
                            masterItem.setTotal((masterItem.getPrice() * masterItem.getQuantity()));
                        }
                        return false;
                    }
                } else if (promotion.getType().equals(Promotion.TYPE_PERCENT)) {
                    double discount_rate = Double.parseDouble(promotion.getValue());
                    // This is the discount per unit. Example: price 8 and rate 25 give 8 / 100 ×
                    // 25 = 2.0 per unit.
                    double itemDiscount = (masterItem.getPrice() / 100) * discount_rate;
                    // Unlike the free-item branch, the trigger limit is subtracted whatever adds
                    // is.
                    quantity -= menuOption.getLimit();
                    // On this path the item stays eligible, and the method ends by returning true.
                    if (quantity >= gift.getLimit()) {
                        double subTotal = masterItem.getTotal() + (gift.getLimit() * itemDiscount);
                        if (subTotal <= (masterItem.getPrice() * masterItem.getQuantity())) {
                            masterItem.setTotal(subTotal);
                        } else {
                            masterItem.setTotal((masterItem.getPrice() * masterItem.getQuantity()));
                        }
                    } else if (quantity > 0) {
                        double subTotal = masterItem.getTotal() + (quantity * itemDiscount);
                        if (subTotal <= (masterItem.getPrice() * masterItem.getQuantity())) {
                            masterItem.setTotal(subTotal);
                        } else {
                            masterItem.setTotal((masterItem.getPrice() * masterItem.getQuantity()));
                        }
                        return false;
                    }
                }
                // Any other promotion type makes no change and reports the promotion as spent.
                return true;
            }

            private MenuItem2 applyDescriptionPromotion(OrderInfo giftOption, MenuItem2 menuItem, Promotion promotion, OrderInfo menuOption) {
                // The literal string "null" is treated the same as a missing description.
                if (giftOption.getDescription() != null && !giftOption.getDescription().equals("null")) {
                    if (menuItem.getId().equals(giftOption.getDescription())) {
                        // The gift is the triggering item itself, so adds is true and its trigger
                        // units are deducted.
                        applyPromotion(promotion, menuItem, menuOption, giftOption, true);
                    } else if (types.contains(giftOption.getDescription())) {
                        // Only the first cart item with that id gets the promotion. The result of
                        // applyPromotion is not used here.
                        final int index = types.indexOf(giftOption.getDescription());
                        MenuItem2 masterItem = items.get(index);
                        applyPromotion(promotion, masterItem, menuOption, giftOption, false);
                    }
                }
                return menuItem;
            }
        });
    }

    @Override
    public io.reactivex.Flowable<Long> insertItem(final MenuItem2 item) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Long> emitter) {
                MenuItem2 storedMenuItem = orderDao.getById(item.getId());
                Long itemId = null;
                // A new row starts at quantity 1 whatever quantity the item arrived with. An
                // existing row is raised by one.
                if (storedMenuItem == null) {
                    item.setQuantity(1);
                    itemId = orderDao.insert(item);
                } else {
                    storedMenuItem.setQuantity(storedMenuItem.getQuantity() + 1);
                    // On this path the value returned by update is emitted, widened to long,
                    // instead of an insert id.
                    itemId = (long) orderDao.update(storedMenuItem);
                    Log.e("DATAIncreasing", "" + storedMenuItem.getQuantity());
                }
                emitter.onNext(itemId);
                emitter.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    @Override
    public MenuItem2 findItem(String id) {
        return orderDao.getById(id);
    }

    @Override
    public io.reactivex.Flowable<Double> calculateTax(final double total) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Double>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Double> emitter) {
                double tax = 0.00;

                List<DeliveryCharge> rates = chargeDao.getDeliveryCharges();
                // At least two charges are required; with fewer, 0.00 is emitted.
                if (rates.size() > 1) {

                    final DeliveryCharge inner = rates.get(0);
                    final DeliveryCharge outer = rates.get(1);

                    // The second charge's minimum total is the threshold, and the first charge's
                    // amount applies at or below it. Example: an amount of 5.00 and a threshold of
                    // 50 give 5.0 for a total of 40 and 0.00 for a total of 60.
                    final double minAmount = Double.parseDouble(outer.getMinTotal());
                    if (total <= minAmount) {
                        final double taxRate = Double.parseDouble(inner.getDeliveryCharge());
                        // The parsed amount is emitted as it is, not multiplied by the total.
                        tax = taxRate;
                    } else {
                        tax = 0.00;
                    }
                }
                emitter.onNext(tax);
                emitter.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }


    @Override
    public io.reactivex.Flowable<Integer> deleteItem(final MenuItem2 item) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Integer> emitter) {
                MenuItem2 storedMenuItem = orderDao.getById(item.getId());
                if (storedMenuItem == null) {
                    // Nothing is emitted when the item is not in the cart. Subscribers only see
                    // completion.
                    emitter.onComplete();

                } else {
                    int itemId;

                    Log.e("DATARemoving", "" + storedMenuItem.getQuantity());

                    // The last unit removes the row entirely. Otherwise the stored quantity drops
                    // by one.
                    if (storedMenuItem.getQuantity() == 1) {
                        itemId = orderDao.delete(storedMenuItem);
                    } else {
                        storedMenuItem.setQuantity(storedMenuItem.getQuantity() - 1);
                        itemId = orderDao.update(storedMenuItem);
                    }
                    emitter.onNext(itemId);
                    emitter.onComplete();
                }

            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    @Override
    public Maybe<Object> watchCart() {
        // Deletes every cart row when subscribed and then completes with no value.
        return Maybe.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                orderDao.deleteAll();
            }
        });
    }

    @Override
    public io.reactivex.Single<Boolean> isFlagSet(final String optionCode) {
        return io.reactivex.Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<Boolean> emitter) {
                List<Menu2> optionValues = dbHelper.getMenuOptions(optionCode);

                // The flag is true exactly when at least one option is stored for the code.
                if (optionValues.size() > 0) {
                    emitter.onSuccess(true);
                } else emitter.onSuccess(false);
            }
        });
    }

    @Override
    public org.reactivestreams.Publisher<List<MenuItem2>> updateItems(List<MenuItem2> orders) {


        return io.reactivex.Flowable.fromIterable(orders).map(new io.reactivex.functions.Function<MenuItem2, MenuItem2>() {
            @Override
            public MenuItem2 apply(MenuItem2 menuItem) {
                // Items with a null or empty id list are passed through unchanged.
                if (menuItem.getOptionValueIds() != null && menuItem.getOptionValueIds().length() > 0) {
                    ArrayList<OptionValue> optionValues = splitCoupons(menuItem.getOptionValueIds(), menuItem.getId());
                    menuItem.setOptionValues(optionValues);
                }
                return menuItem;
            }
        }).toList().toFlowable();
    }


    public double roundMoney(double money) {
        // new BigDecimal(double) keeps the exact binary value, so halves that doubles cannot
        // represent exactly may round down. For example, 2.675 is stored as slightly less than
        // that and becomes 2.67.
        BigDecimal bigDecimal = new BigDecimal(money);
        bigDecimal = bigDecimal.setScale(2,
                RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    @Override
    public io.reactivex.Flowable<Integer> updateQuantity(final MenuItem2 order) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Integer> emitter) {
                // The given row is removed outright, and the DAO's result is emitted.
                int delete = orderDao.delete(order);
                emitter.onNext(delete);
                emitter.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    @Override
    @Deprecated
    public io.reactivex.Flowable<MenuItem2> saveItem(final MenuItem2 item) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<MenuItem2>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<MenuItem2> emitter) {

                // The charges read here are discarded. The item is emitted unchanged.
                chargeDao.getDeliveryCharges();

                emitter.onNext(item);
                emitter.onComplete();

            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }

    @Override
    public io.reactivex.Flowable<Long> incrementItem(final MenuItem2 order) {
        return io.reactivex.Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Long> emitter) {
                MenuItem2 storedMenuItem = orderDao.getById(order.getId());
                Long itemId = null;
                if (storedMenuItem == null) {

                    // Unlike insertItem, a new row keeps the quantity the item arrived with.
                    itemId = orderDao.insert(order);
                } else {
                    // The stored quantity is replaced by the given one, not increased by it.
                    storedMenuItem.setQuantity(order.getQuantity());
                    itemId = (long) orderDao.update(storedMenuItem);
                    Log.e("DATAIncreasing", "" + storedMenuItem.getQuantity());
                }
                emitter.onNext(itemId);
                emitter.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }


}
