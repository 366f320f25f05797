/*
 * Builds the HTTP stack used by the networking library: a cookie jar and an OkHttpClient that uses
 * it. The jar hands every response's cookies to AppPrefs for storage. On each request it sends a
 * freshly built site_lang cookie taken from the stored language setting, followed by every
 * persisted cookie except a stored site_lang. Splash calls createCookieJar first and passes the
 * jar to createHttpClient.
 */
package valrolio.menuons.com.view.registration;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.AppPrefs;

public class NetworkClients {

    /**
     * Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults. The
     * logging interceptor is set to its BODY level.
     */
    public static OkHttpClient createHttpClient(CookieJar cookieJar) {
        com.androidnetworking.interceptors.HttpLoggingInterceptor loggingInterceptor = new com.androidnetworking.interceptors.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(com.androidnetworking.interceptors.HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(1L, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .build();
    }


    private static String cookieKey = "cookies";

    public static CookieJar createCookieJar(final String lang, final AppPreferences preferences, final AppPrefs  appPrefs) {

        // The language is read from preferences again on every request, so a language change
        // applies to the next call without rebuilding the jar or the client.
        return new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                //persist cookie
                appPrefs.addCookies(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                //load cookie
                List<Cookie> cookies = new ArrayList<>();
                // "ar" maps to "arabic" and "en" to "english". Any other value, including an empty
                // setting, falls back to "arabic".
                String siteLang = (preferences.getString(AppPreferences.LANG_KEY).equals("ar")) ? "arabic" :
                        (preferences.getString(AppPreferences.LANG_KEY).equals("en")) ? "english" :
                                "arabic";
                cookies.add(new Cookie.Builder()
                        .domain("app-server.example")
                        .name("site_lang")
                        .value(siteLang)
                        .path("/")
                        .expiresAt(1531199939000L)
                        .build());

                HashMap<String,Cookie>  cookieMap = appPrefs.getCookies();
                // drop the stored site_lang cookie so only the one built above is sent
                if (cookieMap.containsKey("site_lang")){
                    cookieMap.remove("site_lang");
                }
                // The persisted cookies are appended after the site_lang cookie built above, so
                // the returned list always begins with that cookie.
                Collection<Cookie> persistedCookies = cookieMap.values();
                cookies.addAll(persistedCookies);
                return cookies;
            }
        };
    }


}
