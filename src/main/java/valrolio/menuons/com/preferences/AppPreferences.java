/*
 * Keeps one process-wide wrapper around a private SharedPreferences file and offers string and
 * boolean reads and writes under the key constants below. getInstance builds the wrapper from the
 * application context, so no Activity is held, and later calls return that same object whatever
 * context they pass.
 */
package valrolio.menuons.com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences prefs;
    public static String PREFS_NAME_KEY = "MYPREFRENCES";
    public static String LOGIN_KEY = "login";
    public static String VERIFY_KEY = "verify";
    public static String FRESH_COPY_KEY = "FRESHCOPY";
    public static String USER_EMAIL_KEY = "userEmail";
    public static String IS_FB_LOGIN_KEY = "IS_FB_LOGIN";
    public static String USER_PASSWORD_KEY = "userPassword";
    public static String SYNC_KEY = "sync";
    public static String SW_LANG_KEY = "sw_lang";
    public static String LANG_KEY = "lang";
    public static String NOTIFICATIONS_KEY = "notifications";

    private static AppPreferences instance;

    private AppPreferences(Context context){
        prefs = context.getSharedPreferences(PREFS_NAME_KEY, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context){
        if(instance == null)
            instance =  new AppPreferences(context.getApplicationContext());
        return instance;
    }

    public String getString(String key){
        // A missing key reads as an empty string.
        return prefs != null ? prefs.getString(key, "") : "";
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks the calling thread until the write finishes;
        // its boolean result is ignored.
        editor.commit();
    }

    public void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key){
        // A missing key reads as false.
        return prefs != null ? prefs.getBoolean(key, false) : true;
    }
}
