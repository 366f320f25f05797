/*
 * Builds every backend address as a static string from one server root that a system property can
 * override. The strings are built once, in declaration order, when the class initialises. A later
 * change to serverUrl therefore does not reach the others. orderTypeUrl is the only address built
 * per call.
 */
package valrolio.menuons.com.api;

public class ApiUrls {
    // The server root; the setting "menuons.server" points the app at another server, e.g. the stand-in in stubs/.
    public static String serverUrl = System.getProperty("menuons.server", "https://ordering.example/");
    /**
     * Must stay after serverUrl, because static fields initialise in textual order. With the
     * default root this is the root plus "api/", so loginUrl ends in "api/login".
     */
    public static String baseUrl = serverUrl + "api/";
    public static String accountUrl = serverUrl + "account/";
    public static String locationsUrl = baseUrl + "locations";
    /**
     * Always points at location id 1.
     */
    public static String locationUrl = baseUrl + "location?location_id=1";
    public static String loginUrl = baseUrl + "login";
    public static String verifyOtpUrl = accountUrl+"apiverify";
    public static String resendOtpUrl = accountUrl+"apiresendotp";
    public static String registerUrl = baseUrl+"register";
    public static String orderHistoryUrl = baseUrl+"statuses/order/getHistory";
    public static String loginCompleteUrl = baseUrl+"login/complete";
    public static String promotionsUrl = baseUrl+"promotions";
    public static String featuredUrl = baseUrl+"featured";
    public static String countriesUrl = baseUrl+"address_book/countries";
    public static String createAddressUrl = baseUrl+"address_book/create";
    public static String updateAddressUrl = baseUrl+"address_book/update";
    public static String deleteAddressUrl = baseUrl+"address_book/delete";
    public static String accountDetailsUrl = baseUrl+"account/details";
    public static String addressBookUrl = baseUrl+"address_book";
    public static String makeOrderUrl = baseUrl+"checkout/make_order";
    public static String recentOrdersUrl = baseUrl+"recent_orders";
    /**
     * Built from loginUrl, so it ends in "api/login/fb_login".
     */
    public static String facebookLoginUrl = loginUrl+"/fb_login";
    public static String restorePasswordUrl = loginUrl + "/restore";
    public static String deleteTokenUrl = baseUrl+"devicetoken/delete_token";
    public static String setTokenUrl = baseUrl+"devicetoken/set_token";
    public static String setLanguageUrl = baseUrl+"languages/setlang";

    /**
     * option is appended without URL encoding. For example, orderTypeUrl("1") gives baseUrl plus
     * "cart/order_type?order_type=1".
     */
    public static String orderTypeUrl(String option) {
        return baseUrl+"cart/order_type?order_type="+option;
    }
}
