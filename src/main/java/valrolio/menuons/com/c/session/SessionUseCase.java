/*
 * Chains the two session steps on Schedulers.io(), so the blocking delete in checkTokenId runs off
 * the caller's thread.
 */
package valrolio.menuons.com.c.session;

import io.reactivex.functions.Function;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

public class SessionUseCase implements SessionContracts.SessionUseCaseContract {
    private SessionContracts.SessionSource source;

    public SessionUseCase(SessionContracts.SessionSource source) {
        this.source = source;
    }

    @Override
    public void execute() {
        // handle the stale token id first, then register the device token
        source.checkTokenId()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Boolean, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Boolean tokenDeleted) {
                        return source.registerDevice();
                    }
                }).subscribe();
    }
}
