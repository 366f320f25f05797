/*
 * Connects a token source to a view: bind asks the source for a token for the given access token
 * and reports the outcome to the view.
 */
package valrolio.menuons.com.c.auth;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import valrolio.menuons.com.order.SchedulerTransformers;

public class TokenPresenter extends SchedulerTransformers implements TokenContracts.TokenBinder {
    private TokenContracts.TokenView view;
    private TokenContracts.TokenSource tokenSource;

    public TokenPresenter(TokenContracts.TokenView view, TokenContracts.TokenSource tokenSource){
        this.view = view;
        this.tokenSource = tokenSource;
    }

    @Override
    public void bind(final com.facebook.AccessToken token) {
        // Each call starts a new request, and the subscription is not stored. A non-empty token
        // goes to showToken and any error from the source goes to showLoginError. An empty string
        // is dropped by the filter, so neither view method is called.
        tokenSource
                .fetchToken(token)
                .compose(ioToMainObservable())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String token) {
                        return token.length() > 0;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        view.showToken(token);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showLoginError();
                    }
                });
    }
}
