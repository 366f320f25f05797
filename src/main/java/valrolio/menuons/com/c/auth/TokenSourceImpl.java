package valrolio.menuons.com.c.auth;

import b.b.m;
import b.b.n;
import b.b.o;

import com.b.g.p;

import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.order.EmptyState;

/**
 * Sends a login token to the Facebook login endpoint and emits the raw response string.
 */
public class TokenSourceImpl extends EmptyState implements TokenContracts.TokenSource {

    @Override
    public m<String> fetchToken(final com.facebook.a_2 token) {
        // The request starts only when the stream is subscribed, once per subscription.
        return m.a(new o<String>() {
            @Override
            public void a(final n<String> emitter) {
                com.b.a_2
                        .b(ApiUrls.facebookLoginUrl)
                        .a("access_token", token.b())
                        .a()
                        .a(new p() {
                            @Override
                            public void a(com.b.d.a_2 e) {
                                emitter.a(e);
                            }

                            @Override
                            public void a_(String response) {
                                // On success the body is emitted and the stream completes; on
                                // failure it ends with the error instead.
                                emitter.a(response);
                                emitter.c();
                            }
                        });
            }
        });
    }
}
