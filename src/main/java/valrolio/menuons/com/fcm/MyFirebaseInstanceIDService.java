package valrolio.menuons.com.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import valrolio.menuons.com.view.AppPrefs;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Save the new token, keeping the previous one if there was one
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        String oldtoken = appPrefs.getFcmTokenId();
        // An empty stored token means none was saved yet, so the old-token fields are left as they
        // were. The stored value must not be null here.
        if(oldtoken.length()>0)
        {
            appPrefs.setOldToken(oldtoken);
            appPrefs.setOldPresent(true);
        }
        appPrefs.setFcmToken(refreshedToken);
        // Marks the refreshed token as not yet registered.
        appPrefs.setRegistered(false);

    }
}
