package valrolio.menuons.com.c.promotion;

import b.b.d.d_2;
import b.b.d.e;
import b.b.m;
import b.b.p;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.order.SchedulerTransformers;

/**
 * Loads promotions cache-first and passes them to an optional listener.
 */
public class PromotionPresenter extends SchedulerTransformers implements PromotionContracts.PromotionView {
    private final PromotionContracts.PromotionDataSource dataSource;
    private final PromotionContracts.PromotionListener listener;

    public PromotionPresenter(PromotionContracts.PromotionDataSource dataSource, PromotionContracts.PromotionListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public void loadPromotions() {
        //fetch from db first
        dataSource.observeSaved().a(new e<List<Promotion>, p<ArrayList<Promotion>>>() {
            @Override
            public p<ArrayList<Promotion>> a(List<Promotion> promotions) {
                // A null or empty cache falls through to the network; if even one item is saved,
                // no request is made.
                if (promotions == null || promotions.size() == 0) {
                    return fetchFromNetwork();
                } else {
                    // Reads the database again instead of reusing the observed list, so the
                    // listener always gets an ArrayList.
                    return m.a(dataSource.loadSaved());
                }
            }
        }).a(ioToMainSingle()).a(new d_2<ArrayList<Promotion>>() {
            @Override
            public void a(ArrayList<Promotion> promotions) {
                // A null listener means the results are dropped.
                if (listener != null) {
                    listener.onPromotions(promotions);
                }
            }
        }, new d_2<Throwable>() {
            // Errors are ignored, so a failed load leaves the listener uncalled.
            @Override
            public void a(Throwable throwable) {

            }
        });

    }

    //fetch from network
    private m<ArrayList<Promotion>> fetchFromNetwork() {
        // Network path: fetch, parse, replace the saved rows, then return what the database now
        // holds, so callers see the stored form.
        return dataSource.fetchJson()
                .a(1L)
                .a(backgroundToIoSingle())
                .b(new e<String, ArrayList<Promotion>>() {
                    @Override
                    public ArrayList<Promotion> a(String s) {
                        return dataSource.parsePromotions(s);
                    }
                }).b(new e<ArrayList<Promotion>, Integer>() {
                    @Override
                    public Integer a(ArrayList<Promotion> promotions) {
                        return dataSource.savePromotions(promotions);
                    }
                }).b(new e<Integer, ArrayList<Promotion>>() {
                    @Override
                    public ArrayList<Promotion> a(Integer integer) {
                        return dataSource.loadSaved();
                    }
                })
                .a(ioToMainSingle());

    }


    @Override
    public void forceRefresh() {
        // Skips the cache check, always hits the network, and replaces the saved promotions.
        fetchFromNetwork()
                .a(new d_2<ArrayList<Promotion>>() {
                    @Override
                    public void a(ArrayList<Promotion> promotions) {
                        if (listener != null) {
                            listener.onPromotions(promotions);
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {

                    }
                });
    }
}
