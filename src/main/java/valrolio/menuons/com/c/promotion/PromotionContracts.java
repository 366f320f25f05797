/*
 * Contracts for the promotion list: a view that loads or refreshes, a listener that receives the
 * list or a failure, and a data source that covers the network fetch, JSON parsing and local
 * storage.
 */
package valrolio.menuons.com.c.promotion;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Promotion;

public interface PromotionContracts {
    interface PromotionView {

        void loadPromotions();

        void forceRefresh();
    }

    interface PromotionListener {
        void onPromotions(ArrayList<Promotion> promotions);

        void onPromotionsFailed();
    }

    interface PromotionDataSource {

        Integer savePromotions(ArrayList<Promotion> promotions);

        ArrayList<Promotion> loadSaved();

        ArrayList<Promotion> parsePromotions(String json);

        Observable<List<Promotion>> observeSaved();

        Observable<String> fetchJson();

    }
}
