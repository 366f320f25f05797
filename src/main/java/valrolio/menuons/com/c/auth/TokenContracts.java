package valrolio.menuons.com.c.auth;

import b.b.m;

/**
 * Interfaces linking the token view, its binder and the token source.
 */
public interface TokenContracts {
    interface TokenView {
        void showToken(String token);
    }

    interface TokenBinder {
        void bind(com.facebook.a_2 token);
    }

    interface TokenSource {
        m<String> fetchToken(com.facebook.a_2 token);
    }
}
