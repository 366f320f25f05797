/*
 * Loads promotions for a listener, preferring stored data and falling back to the network.
 * loadPromotions reads storage and fetches only when it is empty, while forceRefresh always
 * fetches. Both use the same network pipeline, which fetches, parses, replaces storage and then
 * reads storage back. The listener therefore receives what was saved, not the parsed list itself.
 */
package valrolio.menuons.com.c.promotion;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.order.SchedulerTransformers;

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
        dataSource.observeSaved().flatMap(new Function<List<Promotion>, ObservableSource<ArrayList<Promotion>>>() {
            @Override
            public ObservableSource<ArrayList<Promotion>> apply(List<Promotion> promotions) {
                // Null or empty storage triggers the network path. Otherwise the stored list is
                // read a second time through loadSaved to get an ArrayList.
                if (promotions == null || promotions.size() == 0) {
                    return fetchFromNetwork();
                } else {
                    return Observable.just(dataSource.loadSaved());
                }
            }
        }).compose(computationToMainObservable()).subscribe(new Consumer<ArrayList<Promotion>>() {
            @Override
            public void accept(ArrayList<Promotion> promotions) {
                // The listener is optional; with a null listener, results and failures are dropped
                // silently.
                if (listener != null) {
                    listener.onPromotions(promotions);
                }
            }
        }, new Consumer<Throwable>() {
            // A failed load is reported to the listener.
            @Override
            public void accept(Throwable throwable) {
                if (listener != null) {
                    listener.onPromotionsFailed();
                }

            }
        });

    }

    //fetch from network
    private Observable<ArrayList<Promotion>> fetchFromNetwork() {
        // retry(1L) resubscribes once on error, so at most two requests are made before the
        // failure reaches the listener. A JSON problem does not fail the stream, because
        // parsePromotions returns a possibly empty list that still clears and replaces storage.
        // The Integer from savePromotions only orders the reload after the save.
        return dataSource.fetchJson()
                .retry(1L)
                .compose(ioToComputationObservable())
                .map(new Function<String, ArrayList<Promotion>>() {
                    @Override
                    public ArrayList<Promotion> apply(String s) {
                        return dataSource.parsePromotions(s);
                    }
                }).map(new Function<ArrayList<Promotion>, Integer>() {
                    @Override
                    public Integer apply(ArrayList<Promotion> promotions) {
                        return dataSource.savePromotions(promotions);
                    }
                }).map(new Function<Integer, ArrayList<Promotion>>() {
                    @Override
                    public ArrayList<Promotion> apply(Integer integer) {
                        return dataSource.loadSaved();
                    }
                })
                .compose(computationToMainObservable());

    }


    @Override
    public void forceRefresh() {
        // Skips the storage check and always goes to the network. On success, storage is
        // overwritten before the listener is called.
        fetchFromNetwork()
                .subscribe(new Consumer<ArrayList<Promotion>>() {
                    @Override
                    public void accept(ArrayList<Promotion> promotions) {
                        if (listener != null) {
                            listener.onPromotions(promotions);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (listener != null) {
                            listener.onPromotionsFailed();
                        }

                    }
                });
    }
}
