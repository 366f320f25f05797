/*
 * Static builders that wire data layers to presenters and give callers only the contract
 * interfaces. Each call creates fresh objects, so two presenters never share a repository or data
 * source. The caller owns the DAOs and callbacks passed in.
 */
package valrolio.menuons.com.c.factory;

import valrolio.menuons.com.c.session.SessionContracts;
import valrolio.menuons.com.c.session.SessionProvider;
import valrolio.menuons.com.c.session.SessionUseCase;
import valrolio.menuons.com.c.promotion.PromotionContracts;
import valrolio.menuons.com.c.promotion.PromotionDataSourceImpl;
import valrolio.menuons.com.c.promotion.PromotionPresenter;
import valrolio.menuons.com.database.CartDao;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.order.CartPresenter;
import valrolio.menuons.com.order.CartPresenter2;
import valrolio.menuons.com.order.OrderRepository;
import valrolio.menuons.com.view.AppPrefs;

public class PresenterFactory {

    public static SessionContracts.SessionUseCaseContract createSession(AppPrefs prefs) {
        SessionProvider sessionProvider = new SessionProvider(prefs);
        return new SessionUseCase(sessionProvider);
    }

    /**
     * Builds a cart presenter over a new repository. The repository takes its DAOs in a different
     * order (cart, menu, helper, charge) from this method's parameters, so keep the two lists
     * aligned when editing.
     */
    public static CartContract.CartView createPresenter(CartDao cartDao,
                                                        DeliveryChargeDao chargeDao,
                                                        ZincDatabaseHelper dbHelper,
                                                        MenuDao menuDao,
                                                        CartContract.CartCallback callback) {
        //need a repository
        OrderRepository repository = new OrderRepository(cartDao, menuDao, dbHelper, chargeDao);
        //return new presenter
        return new CartPresenter(repository, callback);

    }

    /**
     * Uses the same repository wiring as createPresenter, but returns a CartPresenter2 typed as
     * the promotions view and bound to a promotions callback.
     */
    public static CartContract.PromotionsView createFetcher(CartDao cartDao,
                                                            DeliveryChargeDao chargeDao,
                                                            ZincDatabaseHelper dbHelper,
                                                            MenuDao menuDao, CartContract.PromotionsCallback callback) {
        //need a repository
        OrderRepository repository = new OrderRepository(cartDao, menuDao, dbHelper, chargeDao);
        //return new presenter
        return new CartPresenter2(repository, callback);
    }

    /**
     * The listener may be null, because PromotionPresenter checks it before each callback.
     */
    public static PromotionContracts.PromotionView createPromotionPresenter(MenuDao menuDao, PromotionContracts.PromotionListener listener) {
        //need a data source
        PromotionDataSourceImpl dataSource = new PromotionDataSourceImpl(menuDao);
        //return new presenter
        return new PromotionPresenter(dataSource, listener);
    }
}
