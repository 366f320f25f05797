/*
 * Carries out the two device-token steps against the backend, with AppPrefs as shared state.
 * checkTokenId removes a stored token id that prefs no longer mark as current. registerDevice
 * sends the device token if it has not been sent and records it as the saved token id for later
 * checks. Each step emits true when there is nothing to do.
 */
package valrolio.menuons.com.c.session;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.view.AppPrefs;

public class SessionProvider implements SessionContracts.SessionSource {

    private AppPrefs prefs;

    public SessionProvider(AppPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public Single<Boolean> checkTokenId() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                String oldToken = prefs.getSavedTokenId();
                boolean oldPresent = prefs.isSavedTokenCurrent();
                // Deletion happens only for a non-empty stored id that is not current.
                // executeForString blocks the calling thread, so subscribe on a background thread,
                // as SessionUseCase does with Schedulers.io(). The emitted value is the request's
                // success flag.
                if(oldToken.length() > 0 && !oldPresent){
                    boolean deleted = com.androidnetworking.AndroidNetworking
                            .post(ApiUrls.deleteTokenUrl)
                            .addBodyParameter("token_id", oldToken)
                            .build()
                            .executeForString()
                            .isSuccess();
                    emitter.onSuccess(deleted);
                }else {
                    emitter.onSuccess(true);
                }
            }
        });
    }

    @Override
    public SingleSource<?> registerDevice() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                final String fcmToken = prefs.getDeviceToken();
                boolean present = prefs.isDeviceTokenSent();

                //token is present and needs to be set
                if (fcmToken.length() > 0 && !present){
                    //make network request
                    com.androidnetworking.AndroidNetworking.post(ApiUrls.setTokenUrl)
                            .addBodyParameter("device_token", fcmToken)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onError(com.androidnetworking.error.ANError e) {
                                    emitter.onSuccess(false);
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String res = response.getString("result");
                                        // Any result other than "error", in any letter case,
                                        // counts as registered. The sent flag and the saved token
                                        // id are updated together, and the saved id is what the
                                        // next checkTokenId reads.
                                        if(!res.equalsIgnoreCase("error")){

                                            prefs.setDeviceTokenSent(true);
                                            prefs.setSavedTokenId(fcmToken);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                    // Emits the stored flag, not the parsed result. A missing
                                    // result field or an "error" reply therefore yields false,
                                    // because the flag was false on entry. A network error emits
                                    // false above instead of failing the Single.
                                    emitter.onSuccess(prefs.isDeviceTokenSent());
                                }
                            });

                }else {
                   emitter.onSuccess(true);
                }
            }
        });
    }
}
