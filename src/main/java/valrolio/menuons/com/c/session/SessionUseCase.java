package valrolio.menuons.com.c.session;

import b.b.d.e;
import b.b.x;

/**
 * Runs the two session steps in order on one SessionSource.
 */
public class SessionUseCase implements SessionContracts.SessionUseCaseContract {
    private SessionContracts.SessionSource source;

    public SessionUseCase(SessionContracts.SessionSource source) {
        this.source = source;
    }

    @Override
    public void execute() {
        // handle the stale token id first, then register the device token
        source.checkTokenId()
                .a(new e<Boolean, x<?>>() {
                    @Override
                    public x<?> a(Boolean tokenDeleted) {
                        // tokenDeleted is not checked, so registration runs even when the delete
                        // reported false.
                        return source.registerDevice();
                    }
                }).o_();
    }
}
