/*
 * Launch screen. It starts Crashlytics, shows the splash image through Glide, and makes sure a
 * language is stored, defaulting to "ar", before applying it as the default locale. Then it builds
 * the cookie-aware client, installs it in AndroidNetworking, and after SPLASH_DELAY_MS (1000 ms)
 * opens the main screen. The language must be stored and cookieStore assigned before
 * setupHttpClient, because the jar reads both.
 */
package valrolio.menuons.com.view.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import io.fabric.sdk.android.Fabric;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;

import java.util.Locale;

import valrolio.menuons.com.R;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.AppPrefs;
import valrolio.menuons.com.view.MainActivityCollapse;

public class Splash extends Activity {
    private ImageView logoView;
    private Context context;
    private Handler handler;
    private static int SPLASH_DELAY_MS = 1000;
    private String language;
    AppPreferences prefs;

    /**
     * Sets the JVM default locale and updates the base context's resources, so strings loaded
     * afterwards use the chosen language.
     */
    private void applyLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private AppPrefs cookieStore;

    private void setupHttpClient() {
        // Maps the stored language the same way the jar does: "ar" to "arabic", "en" to "english",
        // anything else to "arabic".
        CookieJar jar = NetworkClients.createCookieJar(
                (prefs.getString(AppPreferences.LANG_KEY).equals("ar")) ? "arabic" :
                        (prefs.getString(AppPreferences.LANG_KEY).equals("en")) ? "english" :
                                "arabic"
                , prefs, cookieStore);
        final OkHttpClient c = NetworkClients.createHttpClient(jar);
        // Requests made through AndroidNetworking after this point use this client and its cookie
        // jar.
        com.androidnetworking.AndroidNetworking.initialize(getApplicationContext(), c);
    }


    private void goToMain() {
        startActivity(new Intent(Splash.this, MainActivityCollapse.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash);

        logoView = (ImageView) findViewById(R.id.ic_top);

        Glide.with(this)
                .load(R.drawable.splash)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logoView);

        context = this;

        prefs = AppPreferences.getInstance(context);

        language = prefs.getString(AppPreferences.LANG_KEY);
        // An empty string is the unset case. It is replaced by "ar" and saved, so the jar and
        // later launches see a stored value.
        if (language.length() > 0) {
            applyLocale(language);
        } else {
            language = "ar";
            prefs.putString(AppPreferences.LANG_KEY, language);
            applyLocale(language);
        }

        cookieStore = AppPrefs.getInstance(this);
        setupHttpClient();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();
                finish();
            }
        }, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a destroyed splash from opening the main screen
        // after the user has left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
