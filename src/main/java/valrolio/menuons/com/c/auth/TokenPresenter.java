package valrolio.menuons.com.c.auth;

import b.b.d.d_2;
import b.b.d.g;

import valrolio.menuons.com.order.SchedulerTransformers;

/**
 * Passes the login token to the token source and shows every non-empty response in the view.
 */
public class TokenPresenter extends SchedulerTransformers implements TokenContracts.TokenBinder {
    private TokenContracts.TokenView view;
    private TokenContracts.TokenSource tokenSource;

    public TokenPresenter(TokenContracts.TokenView view, TokenContracts.TokenSource tokenSource){
        this.view = view;
        this.tokenSource = tokenSource;
    }

    @Override
    public void bind(final com.facebook.a_2 token) {
        tokenSource
                .fetchToken(token)
                .a(backgroundToMainSingle())
                .a(new g<String>() {
                    @Override
                    public boolean a(String token) {
                        // False for an empty response, so showToken is only reached with a string
                        // of length one or more.
                        return token.length() > 0;
                    }
                })
                .a(new d_2<String>() {
                    @Override
                    public void a(String token) {
                        view.showToken(token);
                    }
                });
    }
}
