package valrolio.menuons.com.api;

/**
 * Endpoint addresses for the ordering service. The composed fields are concatenated once, when the
 * class is initialised, so assigning a new baseUrl or accountUrl later does not change loginUrl,
 * registerUrl or any other derived field.
 */
public class ApiUrls {
    public static String baseUrl = "https://ordering.example/api/";
    public static String accountUrl = "https://ordering.example/account/";
    public static String locationsUrl = "https://ordering.example/api/locations";
    public static String locationUrl = "https://ordering.example/api/location?location_id=1";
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
    public static String facebookLoginUrl = loginUrl+"/fb_login";
    public static String deleteTokenUrl = baseUrl+"devicetoken/delete_token";
    public static String setTokenUrl = baseUrl+"devicetoken/set_token";
    public static String setLanguageUrl = baseUrl+"languages/setlang";

    public static String orderTypeUrl(String option) {
        return baseUrl+"cart/order_type?order_type="+option;
    }
}
