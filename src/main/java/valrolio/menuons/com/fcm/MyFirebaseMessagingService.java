/*
 * Turns incoming Firebase data messages into a system notification. onMessageReceived reads the
 * payload's "data" entry as a JSON string and takes title and message from its nested "data"
 * object into the instance fields. It then builds a notification that opens MainActivityCollapse
 * when tapped, and posts it only when the notifications preference is on. A message with an empty
 * data map, no "data" entry or malformed JSON posts nothing.
 */
package valrolio.menuons.com.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Filled by each parsed message just before the builder reads them, so they hold the values of
     * the most recent message.
     */
    String title, message;
    Random random = new Random();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //message type data-payload
        if (remoteMessage.getData().size() > 0) {

            // The entry is itself a JSON string whose root must hold another "data" object, e.g.
            // {"data":{"title":"Hi","message":"Ready"}}.
            String JsonString = remoteMessage.getData().get("data");

            if (JsonString != null) {
                try {
                    JSONObject jsonObj = new JSONObject(JsonString);
                    JSONObject data = jsonObj.getJSONObject("data");
                    title = data.getString("title");
                    message = data.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing title or message key also lands here, because getString throws
                    // JSONException for an absent key, and the message is dropped.
                    return;
                }

                Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

                Intent intent = new Intent(this, MainActivityCollapse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets the pending intent fire once; CLEAR_TOP brings an existing
                // MainActivityCollapse forward instead of stacking another.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"zinc")
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.appicon))
                        .setSmallIcon(R.drawable.appicon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                AppPreferences prefer = AppPreferences.getInstance(getApplicationContext());

                // nextInt(1) always returns 0, so every notification is posted with id 0 and
                // replaces the previous one still shown.
                if(prefer.getBoolean(AppPreferences.NOTIFICATIONS_KEY))
                    notificationManager.notify(random.nextInt(0b1), notificationBuilder.build());
            }
        }
    }
}
