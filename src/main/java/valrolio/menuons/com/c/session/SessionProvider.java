package valrolio.menuons.com.c.session;

import b.b.t;
import b.b.u;
import b.b.w;
import b.b.x;

import com.b.g.g;

import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.view.AppPrefs;

/**
 * Keeps the server's device token record in step with the token values held in AppPrefs.
 */
public class SessionProvider implements SessionContracts.SessionSource {

    private AppPrefs view;

    public SessionProvider(AppPrefs view) {
        this.view = view;
    }

    @Override
    public t<Boolean> checkTokenId() {
        return t.a(new w<Boolean>() {
            @Override
            public void a(u<Boolean> emitter) {
                String oldToken = view.getSavedTokenId();
                boolean oldPresent = view.isSavedTokenCurrent();
                // The delete call is made only for a non-empty saved token id that is not marked
                // current; otherwise true is emitted with no network call.
                if(oldToken.length() > 0 && !oldPresent){
                    boolean yes = com.b.a_2
                            .b(ApiUrls.deleteTokenUrl)
                            .b("token_id", oldToken)
                            .a()
                            .a()
                            .b();
                    // The delete result is emitted as is, so false reaches the subscriber as a
                    // normal value, not an error.
                    emitter.a(yes);
                }else {
                    emitter.a(true);
                }
            }
        });
    }

    @Override
    public x<?> registerDevice() {
        return t.a(new w<Boolean>() {
            @Override
            public void a(u<Boolean> emitter) {
                final String fcmToken = view.getDeviceToken();
                boolean present = view.isDeviceTokenSent();

                //token is present and needs to be set
                if (fcmToken.length() > 0 && !present){
                    //make network request
                    com.b.a_2.b(ApiUrls.setTokenUrl)
                            .b("device_token", fcmToken)
                            .a()
                            .a(new g() {
                                @Override
                                public void a(com.b.d.a_2 e) {

                                }

                                @Override
                                public void a(JSONObject response) {
                                    try {
                                        String res = response.getString("result");
                                        // Any result other than "error", in any letter case,
                                        // counts as success.
                                        if(!res.equalsIgnoreCase("error")){

                                            // Marking the token sent and saving it as the token id
                                            // makes later calls skip registration.
                                            view.setDeviceTokenSent(true);
                                            view.setSavedTokenId(fcmToken);
                                        }

                                    } catch (JSONException e) {
                                        com.google.a.a.a.a.a.a_2.a(e);

                                    }
                                }
                            });

                }else {
                   // Nothing to send, so success is reported right away.
                   emitter.a(true);
                }
            }
        });
    }
}
