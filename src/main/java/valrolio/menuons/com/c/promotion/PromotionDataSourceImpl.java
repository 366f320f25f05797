/*
 * Backs promotion loading with two stores: a remote endpoint that returns JSON and a local
 * MenuDao. fetchJson yields the raw body, parsePromotions turns it into Promotion objects with
 * their OrderInfo items, savePromotions replaces the stored set, and loadSaved or observeSaved
 * read it back. The presenter calls them in that order on a network refresh. Both read paths turn
 * a null from the DAO into an empty list, so callers never receive null.
 */
package valrolio.menuons.com.c.promotion;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.model.ApiKeys;
import valrolio.menuons.com.model.OrderInfo;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.order.EmptyState;

public class PromotionDataSourceImpl extends EmptyState implements PromotionContracts.PromotionDataSource {
    private MenuDao database;

    public PromotionDataSourceImpl(MenuDao database) {
        this.database = database;
    }

    /**
     * Reads an optional string field. It returns "" when the key is absent or reading it throws,
     * so optional fields never stop parsing the way getString does.
     */
    private String optString(JSONObject json, String key) {
        String val = "";
        try {
            if (json.has(key)) val = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }

    @Override
    public Integer savePromotions(ArrayList<Promotion> promotions) {
        //First clear old items
        database.clearMenu();

        // Runs after clearMenu, so the result is a full replacement; an empty list leaves nothing
        // stored. Each promotion is saved together with its own item list.
        for(Promotion promotion : promotions) {
            database.saveMenuItem(promotion, promotion.getItems());
        }
        // The value is always 0 and is not a count. It only lets the presenter chain the save
        // between the parse and the reload.
        return 0;
    }

    @Override
    public ArrayList<Promotion> loadSaved() {
        //Load from database
        List<Promotion> savedItems = database.getMenuItems();
        List<Promotion> replaceList;
        if(savedItems == null) {
            replaceList = new ArrayList<>();
        }else {
            replaceList = savedItems;
        }

        // Wraps the list in a new ArrayList, so the caller gets the ArrayList type the contract
        // requires whatever list the DAO returns.
        return new ArrayList<>(replaceList);
    }

    @Override
    public ArrayList<Promotion> parsePromotions(String json) {
        //Parse json
        ArrayList<Promotion> promotions = new ArrayList<>();
        try {
            // Expects a root object whose ApiKeys.PROMOTIONS member is itself an object, with each
            // value being one promotion. A missing key or a wrong type throws JSONException, which
            // is caught below.
            final JSONObject promotionsObject = new JSONObject(json).getJSONObject(ApiKeys.PROMOTIONS);
            Iterator<String> iterator = promotionsObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                final JSONObject promotionJson = promotionsObject.getJSONObject(key);
                JSONArray items = promotionJson.getJSONArray("promotion_info");

                // All these fields are required except order_restriction, and any missing one
                // throws and ends the loop.
                String promotion_id = promotionJson.getString("promotion_id");
                String promotion_name = promotionJson.getString("promotion_name");
                String promotion_description = promotionJson.getString("promotion_description");
                String promotion_photo = promotionJson.getString("promotion_photo");
                String promotion_status = promotionJson.getString("promotion_status");
                String promotion_priority = promotionJson.getString("promotion_priority");
                String start_date = promotionJson.getString("start_date");
                String end_date = promotionJson.getString("end_date");
                String order_restriction = optString(promotionJson, "order_restriction");
                String items_qty = promotionJson.getString("items_qty");
                String discount_type = promotionJson.getString("discount_type");
                String discount_value = promotionJson.getString("discount_value");
                String promotion_type = promotionJson.getString("promotion_type");
                String prevent_multiple = promotionJson.getString("prevent_multiple");
                String promotion_total_cost = promotionJson.getString("promotion_total_cost");

                ArrayList<OrderInfo> orderInfoList = new ArrayList<>();

                // Each promotion_info entry becomes one OrderInfo tagged with the parent
                // promotion's id and type. For example, a promotion with two entries yields one
                // Promotion holding two OrderInfo objects. Here type is required and the category
                // and menu fields are optional.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String type = item.getString("type");
                    String category_id = optString(item, "category_id");
                    String category_name = optString(item, "category_name");
                    String menu_id = optString(item, "menu_id");
                    String menu_name = optString(item, "menu_name");
                    // items_qty must be present and numeric on every item, e.g. "2" gives 2. A
                    // missing or non-numeric value throws JSONException, like the required fields.
                    int menuQuantity = item.getInt("items_qty");

                    OrderInfo orderInfo = new OrderInfo(promotion_id, type, menu_id, category_id, "1", category_name, menu_name, promotion_type, menuQuantity);

                    orderInfoList.add(orderInfo);
                }
                Promotion promotion = new Promotion(promotion_id, promotion_name, promotion_description, promotion_photo, promotion_status, promotion_priority, start_date, end_date, order_restriction,
                        items_qty, discount_type, discount_value, promotion_type, prevent_multiple, promotion_total_cost, orderInfoList);
                promotions.add(promotion);
            }
        } catch (JSONException e) {
            // On a parse error the method logs and returns the promotions completed before the
            // failure, possibly none. The error never reaches the caller's stream.
            e.printStackTrace();
            Log.e("TAG", e.toString());
        }
        return promotions;
    }

    @Override
    public Observable<List<Promotion>> observeSaved() {
        return Observable.create(new ObservableOnSubscribe<List<Promotion>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Promotion>> emitter) {
                // The DAO is read at subscription, not when observeSaved is called. A null becomes
                // an empty list, which the presenter treats as nothing saved.
                List<Promotion> menu = database.getMenuItems();
                if (menu == null) menu = new ArrayList<>();
                emitter.onNext(menu);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> fetchJson() {
        // Each subscription sends a new GET, which is what lets the presenter's retry make a
        // second request. The reply is emitted as one string and then completion; a failure ends
        // the stream with ANError.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                com.androidnetworking.AndroidNetworking
                        .get(ApiUrls.promotionsUrl)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onError(com.androidnetworking.error.ANError e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(String json) {
                                emitter.onNext(json);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
