/*
 * Roles of the token flow: a source that fetches a token string, a binder that drives it, and a
 * view that shows the result.
 */
package valrolio.menuons.com.c.auth;

import io.reactivex.Observable;

public interface TokenContracts {
    interface TokenView {
        void showToken(String token);

        void showLoginError();
    }

    interface TokenBinder {
        void bind(com.facebook.AccessToken token);
    }

    interface TokenSource {
        Observable<String> fetchToken(com.facebook.AccessToken token);
    }
}
