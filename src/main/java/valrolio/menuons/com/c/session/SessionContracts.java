/*
 * Session contracts: a source with two startup steps, and a use case that runs them.
 */
package valrolio.menuons.com.c.session;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public interface SessionContracts {
    interface SessionSource {
        Single<Boolean> checkTokenId();

        SingleSource<?> registerDevice();
    }

    interface SessionUseCaseContract {
        void execute();
    }
}
