/*
 * Keeps push-token flags and HTTP cookies in a private SharedPreferences file named "AppPref".
 * Every setter goes through saveString or saveBoolean, and the getters return "" or false when a
 * key was never written. Cookies are stored as one JSON map keyed by cookie name: addCookies reads
 * that map with getCookies, merges into it and writes it back through setCookies. The
 * session-named methods at the end read and write the same keys as the FCM accessors, so one
 * boolean key backs isRegistered, isSavedTokenCurrent and isDeviceTokenSent.
 */
package valrolio.menuons.com.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import okhttp3.Cookie;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class AppPrefs {
    /**
     * Created lazily by getInstance. The constructor is public too, so other instances can exist,
     * and they all read and write the same preferences file.
     */
    private static AppPrefs instance = null;
    private final Gson gson;
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.prefs = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return that
     * first instance.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        editor.apply();
    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getFcmToken() {
        return this.prefs.getString("fcmToken", "");
    }

    public void setFcmToken(String token) {
        saveString("fcmToken", token);
    }

    public void setFcmTokenId(String tokenid) {
        saveString("FcmTokenid", tokenid);
    }

    public String getFcmTokenId() {
        return this.prefs.getString("FcmTokenid", "");
    }

    public void setOldToken(String token) {
        saveString("oldToken", token);
    }

    public String getOldToken() {
        return this.prefs.getString("oldToken", "");
    }

    public void setOldPresent(boolean present) {
        saveBoolean("isOldPresent", present);
    }

    public boolean isOldPresent() {
        return this.prefs.getBoolean("isOldPresent", false);
    }

    public void setRegistered(boolean registered) {
        saveBoolean("isRegisted", registered);
    }

    public boolean isRegistered() {
        return this.prefs.getBoolean("isRegisted", false);
    }

    /**
     * Merges into the stored map by cookie.name(). A cookie replaces any stored one with the same
     * key, and later entries in the list win over earlier ones.
     */
    public void addCookies(List<Cookie> cookies) {
        HashMap<String, Cookie> cookieList = getCookies();
        if (cookieList == null) {
            cookieList = new HashMap();
        }
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            // Example: stored {a:A1} and list [a:A2, b:B1, a:A3] give {a:A3, b:B1}.
            cookieList.put(cookie.name(), cookie);
        }
        // The whole merged map is serialized again and replaces the previous "cookies" JSON.
        setCookies(this.gson.toJson(cookieList));
    }

    public void setCookies(String jsonCookies) {
        // Only the size is logged; cookie values are session secrets.
        Log.e("Cokkie saving", "" + (jsonCookies != null ? jsonCookies.length() : 0));
        saveString("cookies", jsonCookies);
    }

    public HashMap<String, Cookie> getCookies() {
        HashMap<String, Cookie> cookieList;
        // An empty string means nothing has been saved yet. Unparsable JSON is caught below, so
        // the caller always gets a non-null map, possibly empty.
        String jsonCookies = this.prefs.getString("cookies", "");
        try {
            if (jsonCookies.length() > 0) {
                // The TypeToken tells Gson the map's value type, so entries are built as Cookie
                // objects and not as generic maps.
                cookieList = new Gson().fromJson(jsonCookies, new com.google.gson.reflect.TypeToken<HashMap<String, Cookie>>() {
                }.getType());
                // Gson returns null when the stored text is the JSON literal null.
                if (cookieList == null) {
                    cookieList = new HashMap();
                }
            } else {
                cookieList = new HashMap();
            }
        } catch (Exception e) {
            cookieList = new HashMap();
        }
        return cookieList;
    }
    /**
     * The names SessionProvider uses: the saved token id is the registered FCM token id, and the
     * registered flag tells both whether it is current and whether the device token was sent.
     */
    public String getSavedTokenId() {
        return getFcmTokenId();
    }

    public void setSavedTokenId(String tokenId) {
        setFcmTokenId(tokenId);
    }

    public boolean isSavedTokenCurrent() {
        return isRegistered();
    }

    public String getDeviceToken() {
        return getFcmToken();
    }

    public boolean isDeviceTokenSent() {
        return isRegistered();
    }

    /**
     * This writes the same key that isRegistered and isSavedTokenCurrent read, so passing false
     * makes all three report false.
     */
    public void setDeviceTokenSent(boolean sent) {
        setRegistered(sent);
    }
}
