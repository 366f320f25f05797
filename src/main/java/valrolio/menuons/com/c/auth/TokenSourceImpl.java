/*
 * Fetches a token string by posting the access token to the login endpoint and wrapping the
 * asynchronous reply in an Observable.
 */
package valrolio.menuons.com.c.auth;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.androidnetworking.interfaces.StringRequestListener;

import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.order.EmptyState;

public class TokenSourceImpl extends EmptyState implements TokenContracts.TokenSource {

    @Override
    public Observable<String> fetchToken(final com.facebook.AccessToken token) {
        // The request is sent only when something subscribes, and again on every new subscription,
        // because Observable.create runs this body once per subscriber.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                com.androidnetworking.AndroidNetworking
                        .post(ApiUrls.facebookLoginUrl)
                        .addQueryParameter("access_token", token.getToken())
                        .build()
                        .getAsString(new StringRequestListener() {
                            // A failed request ends the stream with the library's ANError. A
                            // successful reply emits exactly one string and then completes.
                            @Override
                            public void onError(com.androidnetworking.error.ANError e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(String response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
