/*
 * Tests push notifications and the device token against the test server from AppTestCase. The
 * first test feeds a message straight into the messaging service and reads the posted
 * notifications from the NotificationManager shadow. The token tests read and write AppPrefs,
 * start a session, wait for the registered flag, and then check the server through its set_token
 * and delete_token endpoints. A delete answered "success" proves the token was stored, and
 * "unknown token_id" proves it was not.
 */
package valrolio.menuons.com.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.c.session.SessionProvider;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.AppPrefs;
import valrolio.menuons.com.view.MainActivityCollapse;

/**
 * Push messages and the device token: the notification follows the notifications switch, and the
 * token reaches the server once.
 */
public class PushTest extends AppTestCase {

    /**
     * The application context that the services, preferences and system services are all taken
     * from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageNotifiesOnlyWhenSwitchedOn() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        RemoteMessage message = new RemoteMessage(Collections.singletonMap("data",
                "{\"data\":{\"title\":\"Your order\",\"message\":\"It is on the way\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel already exists before any message arrives, so the code that posts the
        // notification does not have to create it.
        assertNotNull(manager.getNotificationChannel("zinc"));

        // The notifications switch has not been turned on yet, so this message must post nothing.
        service.onMessageReceived(message);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        AppPreferences.getInstance(app).putBoolean(AppPreferences.NOTIFICATIONS_KEY, true);
        service.onMessageReceived(message);
        // The message's nested JSON supplies the title and text, and tapping the notification
        // starts MainActivityCollapse.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("zinc", shown.getChannelId());
        assertEquals("Your order", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("It is on the way", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivityCollapse.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsSentOnceWhenTheProgramStarts() throws Exception {
        // onTokenRefresh stores the current instance-ID token in AppPrefs; it does not contact the
        // server.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        final AppPrefs prefs = AppPrefs.getInstance(app);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.getFcmToken());

        launch();
        waitFor(prefs::isRegistered);
        assertEquals(token, prefs.getFcmTokenId());
        // A "success" answer proves the start-up registration stored this token. It also removes
        // the token from the server, so a later registration would store it again.
        assertTrue(post("delete_token", "token_id", token).contains("success"));

        // A second session start. After the wait, the token must still be unknown to the server,
        // which shows the already-registered token was not sent a second time.
        PresenterFactory.createSession(prefs).execute();
        Thread.sleep(300);
        idleFor(300);
        assertTrue(post("delete_token", "token_id", token).contains("unknown token_id"));
    }

    @Test
    public void refreshReplacesTheOldTokenAtTheServer() throws Exception {
        final AppPrefs prefs = AppPrefs.getInstance(app);
        // The two values come from separate nanoTime calls, so they differ from each other and
        // from tokens left on the server by earlier runs.
        String old = "old-" + System.nanoTime(), fresh = "new-" + System.nanoTime();
        post("set_token", "device_token", old);
        prefs.setFcmTokenId(old);
        prefs.setFcmToken(fresh);

        // Registration must send the fresh token and drop the old one, which was the stored token
        // id.
        PresenterFactory.createSession(prefs).execute();
        waitFor(prefs::isRegistered);
        assertEquals(fresh, prefs.getFcmTokenId());
        assertTrue(post("delete_token", "token_id", old).contains("unknown token_id"));
        assertTrue(post("delete_token", "token_id", fresh).contains("success"));
    }

    @Test
    public void failedRegistrationEndsWithoutMarkingTheTokenSent() {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setFcmToken("err-" + System.nanoTime());
        String url = ApiUrls.setTokenUrl;
        // The static URL is pointed at a path the server does not serve. The finally block
        // restores it because every later test shares this field.
        ApiUrls.setTokenUrl = SERVER.url() + "api/devicetoken/no_such";
        try {
            final TestObserver<Object> ended = new TestObserver<>();
            new SessionProvider(prefs).registerDevice().subscribe(ended);
            // registerDevice emits a single value. False reports the failure, and the registered
            // flag stays unset.
            waitFor(() -> ended.valueCount() == 1);
            ended.assertValue(false);
            assertFalse(prefs.isRegistered());
        } finally {
            ApiUrls.setTokenUrl = url;
        }
    }

    /**
     * Posts one form field to the test server's device-token API and returns the response body as
     * text. Try-with-resources closes the response after the body has been read.
     */
    private static String post(String endpoint, String key, String value) throws IOException {
        Request request = new Request.Builder().url(SERVER.url() + "api/devicetoken/" + endpoint)
                .post(new FormBody.Builder().add(key, value).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
