/*
 * Supplies reusable RxJava transformers, applied with compose(), that set where a stream
 * subscribes and where it delivers, for Observable, Flowable and Maybe. subscribeOn picks the
 * scheduler the source starts on (io for blocking work, computation for CPU work), and observeOn
 * moves the emissions that follow onto the named scheduler. CartPresenter extends this class to
 * use the Flowable and Maybe variants.
 */
package valrolio.menuons.com.order;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class SchedulerTransformers {

    /**
     * Overridable hook for the main-thread scheduler; the transformers below call
     * AndroidSchedulers.mainThread() directly rather than this method.
     */
    protected io.reactivex.Scheduler mainScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }

    protected <T> ObservableTransformer<T, T> ioToMainObservable() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Results stay off the main thread, for chains that go on to CPU work.
     */
    public <T> ObservableTransformer<T,T> ioToComputationObservable(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.computation());
            }
        };
    }

    public <T> ObservableTransformer<T,T> computationToMainObservable(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public <T> FlowableTransformer<T,T> computationToMainFlowable(){
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                // When a chain has more than one subscribeOn, the one closest to the source wins,
                // so this has no effect on a source that already sets its own.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public <T> MaybeTransformer<T,T> computationToMainMaybe(){
        return new MaybeTransformer<T, T>() {
            @Override
            public MaybeSource<T> apply(Maybe<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
