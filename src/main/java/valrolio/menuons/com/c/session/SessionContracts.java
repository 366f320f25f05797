package valrolio.menuons.com.c.session;

import b.b.t;
import b.b.x;

/**
 * Interfaces for clearing a stale token id and registering the device token.
 */
public interface SessionContracts {
    interface SessionSource {
        t<Boolean> checkTokenId();

        x<?> registerDevice();
    }

    interface SessionUseCaseContract {
        void execute();
    }
}
