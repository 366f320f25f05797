/*
 * Walks the registration screens (SignIn, SignUp, ActivityVerify, NeedCompleteActivity and
 * Recovery) against the test server in SERVER. It checks what each screen stores in preferences
 * and in the local user, and which screen it starts next. register creates accounts directly
 * through ApiClient with unique emails and phones, and SERVER.otpFor reads back the server's
 * one-time codes to fill the verify form. nextStarted waits for a screen's next started intent,
 * because screens move on only after an asynchronous reply. The Facebook tests build the login
 * result that FacebookActivity would return and deliver it to SignIn.
 */
package valrolio.menuons.com.view.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;

/**
 * Sign in, sign up, verify, complete profile, Facebook sign-in and the recovery screen, through
 * the screens against the stand-in server.
 */
public class SignInTest extends AppTestCase {
    /**
     * Shared by register and submit; at eight characters it passes the length check that "short"
     * fails.
     */
    private static final String PASSWORD = "secret77";

    @Test
    public void signInWithTheRightPairSavesTheUserTheScreensShow() {
        String email = email();
        String phone = phone();
        // The account is verified beforehand, so sign-in goes straight to the main screen rather
        // than ActivityVerify.
        register(email, phone, true);
        Activity main = launch();
        main.findViewById(R.id.frame_myaccount).performClick();
        SignIn signIn = startActivity(shadowOf(main).getNextStartedActivity());
        submit(signIn, email, PASSWORD);

        Intent next = nextStarted(signIn);
        assertEquals(MainActivityCollapse.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance(signIn).getBoolean(AppPreferences.LOGIN_KEY));
        ContactDetails user = ZincDatabaseHelper.getInstance(signIn).getUser();
        // The stored user's email, line1, line2 and city fields hold first name, last name, email
        // and phone, in that order.
        assertEquals("Ann Lee " + email + " " + phone, user.email + " " + user.line1 + " " + user.line2 + " " + user.city);

        Activity signedIn = startActivity(next);
        signedIn.findViewById(R.id.frame_myaccount).performClick();
        Activity account = startActivity(shadowOf(signedIn).getNextStartedActivity());
        idleFor(100);
        String text = visibleText(account.getWindow().getDecorView());
        assertTrue(text, text.contains("Ann Lee") && text.contains(email));
    }

    @Test
    public void signInFollowsTheFormChecksAndTheServersReply() {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // A malformed email and a three-character password both get field errors, and the button
        // stays enabled.
        submit(signIn, "not-an-email", "abc");
        assertNotNull(field(signIn, R.id.et_username).getError());
        assertNotNull(field(signIn, R.id.et_password).getError());
        assertTrue(signIn.findViewById(R.id.bt_go).isEnabled());

        String email = email();
        register(email, phone(), false);
        submit(signIn, email, "wrong-pass");
        waitFor(() -> signIn.getString(R.string.login_incorrect).equals(ShadowToast.getTextOfLatestToast()));

        // The right password on an unverified account leads to ActivityVerify and stores the email
        // for it.
        submit(signIn, email, PASSWORD);
        assertEquals(ActivityVerify.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertEquals(email, AppPreferences.getInstance(signIn).getString(AppPreferences.USER_EMAIL_KEY));

        String noPhone = email();
        // An account registered without a phone is sent to NeedCompleteActivity, asking only for
        // the telephone and carrying the customer id.
        register(noPhone, "", false);
        SignIn again = Robolectric.buildActivity(SignIn.class).setup().get();
        submit(again, noPhone, PASSWORD);
        Intent complete = nextStarted(again);
        assertEquals(NeedCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertArrayEquals(new String[]{"telephone"}, complete.getStringArrayExtra("needed"));
        assertNotNull(complete.getStringExtra("customer_Id"));
    }

    @Test
    public void signUpChecksTheFormRegistersSignsInAndOpensVerify() {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        signIn.findViewById(R.id.b_signup).performClick();
        SignUp signUp = startActivity(shadowOf(signIn).getNextStartedActivity());
        // Only a short password is entered, so every other field gets an error and the password
        // gets the length error.
        field(signUp, R.id.et_password).setText("short");
        signUp.findViewById(R.id.bt_go).performClick();
        for (int id : new int[]{R.id.et_firstname, R.id.et_lastname, R.id.et_email, R.id.et_number, R.id.et_dob})
            assertNotNull(field(signUp, id).getError());
        assertEquals(signUp.getString(R.string.valid_password_length_error), field(signUp, R.id.et_password).getError().toString());

        String email = email();
        field(signUp, R.id.et_firstname).setText("Ann");
        field(signUp, R.id.et_lastname).setText("Lee");
        field(signUp, R.id.et_email).setText(email);
        field(signUp, R.id.et_number).setText(phone());
        field(signUp, R.id.et_password).setText(PASSWORD);
        field(signUp, R.id.et_dob).setText("1990-05-01");
        String url = ApiUrls.registerUrl;
        // A broken register path makes the submit fail; the button is re-enabled and the progress
        // overlay hidden afterwards.
        ApiUrls.registerUrl = SERVER.url() + "api/no_such_register";
        try {
            signUp.findViewById(R.id.bt_go).performClick();
            assertEquals("No response from the server", popupText(signUp));
        } finally {
            ApiUrls.registerUrl = url;
        }
        assertTrue(signUp.findViewById(R.id.bt_go).isEnabled());
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.progressBarlayout).getVisibility());
        // The failure popup is dismissed so the next submit opens a fresh popup.
        popup(signUp).dismiss();
        idleFor(100);
        String taken = email();
        // An email already registered is refused by the server, and no screen is started.
        register(taken, phone(), false);
        field(signUp, R.id.et_email).setText(taken);
        signUp.findViewById(R.id.bt_go).performClick();
        assertEquals("the email or telephone is already registered", popupText(signUp));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // With the fresh email the registration succeeds, the server issues a code for it, and the
        // password is kept in preferences.
        field(signUp, R.id.et_email).setText(email);
        signUp.findViewById(R.id.bt_go).performClick();
        assertEquals(ActivityVerify.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertNotNull(SERVER.otpFor(email));
        assertEquals(PASSWORD, AppPreferences.getInstance(signUp).getString(AppPreferences.USER_PASSWORD_KEY));
    }

    @Test
    public void verifyWithTheIssuedCodeSignsIn() {
        String email = email();
        register(email, phone(), false);
        ActivityVerify verify = openVerify(email);
        field(verify, R.id.et_pinCode).setText(SERVER.otpFor(email));
        verify.findViewById(R.id.bt_go).performClick();
        assertEquals(MainActivityCollapse.class.getName(), nextStarted(verify).getComponent().getClassName());
        assertTrue(AppPreferences.getInstance(verify).getBoolean(AppPreferences.LOGIN_KEY));
        // line2 of the stored user holds the email.
        assertEquals(email, ZincDatabaseHelper.getInstance(verify).getUser().line2);
    }

    @Test
    public void verifyStaysSignedOutWhenTheLoginAfterTheCodeFails() {
        String email = email();
        register(email, phone(), false);
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        submit(signIn, email, PASSWORD);
        Intent next = nextStarted(signIn);
        // the stored password is no longer the account's, e.g. it was restored in the meantime
        AppPreferences.getInstance(signIn).putString(AppPreferences.USER_PASSWORD_KEY, "changed77");
        // Verify is opened from the intent queued before the password change.
        ActivityVerify verify = startActivity(next);
        field(verify, R.id.et_pinCode).setText(SERVER.otpFor(email));
        verify.findViewById(R.id.bt_go).performClick();
        // The code is right, but the login that follows fails, so the user stays signed out on the
        // same screen.
        waitFor(() -> verify.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance(verify).getBoolean(AppPreferences.LOGIN_KEY));
        assertNull(shadowOf(verify).getNextStartedActivity());

        // the next reply is the code check's, not a login's
        verify.findViewById(R.id.bt_go).performClick();
        waitFor(() -> verify.getString(R.string.register_response_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void verifyRejectsAWrongCodeAndResendAsksForANewOne() {
        String email = email();
        register(email, phone(), false);
        ActivityVerify verify = openVerify(email);
        // A code the server did not issue is refused, and no screen is started.
        field(verify, R.id.et_pinCode).setText("99999");
        verify.findViewById(R.id.bt_go).performClick();
        waitFor(() -> verify.getString(R.string.register_response_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());

        // The first code is kept so the resend can be shown to issue a different one.
        String first = SERVER.otpFor(email);
        verify.findViewById(R.id.t_resend).performClick();
        waitFor(() -> verify.getString(R.string.pin_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, SERVER.otpFor(email));
    }

    @Test
    public void completeProfileShowsOnlyTheMissingFieldAndSendsIt() {
        String email = email();
        register(email, "", false);
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        submit(signIn, email, PASSWORD);
        NeedCompleteActivity complete = startActivity(nextStarted(signIn));
        // Only the phone group is shown, because the account already has an email.
        assertEquals(View.VISIBLE, complete.findViewById(R.id.n_vg_phone).getVisibility());
        assertEquals(View.GONE, complete.findViewById(R.id.n_vg_email).getVisibility());

        String phone = phone();
        field(complete, R.id.et_c_mobile).setText(phone);
        saveButton(complete).performClick();
        // Sending the phone makes the server issue a code for it, which is how the save is
        // detected here.
        waitFor(() -> SERVER.otpFor(phone) != null);
    }

    /** Taps the Facebook button and answers with the given token as Facebook's login does. */
    private void facebookLogin(SignIn signIn, String token) throws Exception {
        // The Facebook button is found by its label inside the content view.
        find(signIn.findViewById(android.R.id.content), signIn.getString(R.string.facebook_login)).performClick();
        Intent login = shadowOf(signIn).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // Facebook's login answers the request it was started for, as its LoginFragment does: the request, and the
        // user's token with the permission SignIn asked for.
        AccessToken accessToken = new AccessToken(token, "1234567890", "fb-user", Collections.singleton("email"), null, null, null, null, null);
        // The result must answer the same request object that SignIn put into the start intent.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is reached by reflection and made accessible, typed by the request's
        // class and AccessToken.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // Delivers the result to SignIn as an OK return from FacebookActivity.
        shadowOf(signIn).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken)));
    }

    @Test
    public void facebookSignInGoesFromFacebooksLoginToTheServer() throws Exception {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // nanoTime makes each token new, so each run signs in as an unknown Facebook user.
        String token = "fb" + System.nanoTime();
        facebookLogin(signIn, token);

        Intent next = nextStarted(signIn);
        // A new Facebook user has neither email nor telephone, so both are asked for.
        assertArrayEquals(new String[]{"email", "telephone"}, next.getStringArrayExtra("needed"));
        AppPreferences prefs = AppPreferences.getInstance(signIn);
        assertEquals(token, prefs.getString("token"));
        NeedCompleteActivity complete = startActivity(next);
        assertEquals(View.VISIBLE, complete.findViewById(R.id.n_vg_email).getVisibility());
        String email = email();
        field(complete, R.id.et_c_email).setText(email);
        // "0599" is too short for a phone, so the save stops with a field error.
        field(complete, R.id.et_c_mobile).setText("0599");
        saveButton(complete).performClick();
        assertNotNull(field(complete, R.id.et_c_mobile).getError());
        String phone = phone();
        field(complete, R.id.et_c_mobile).setText(phone);
        saveButton(complete).performClick();

        ActivityVerify verify = startActivity(nextStarted(complete));
        // The code was issued for the email given on the complete screen.
        field(verify, R.id.et_pinCode).setText(SERVER.otpFor(email));
        verify.findViewById(R.id.bt_go).performClick();
        assertEquals(MainActivityCollapse.class.getName(), nextStarted(verify).getComponent().getClassName());
        ContactDetails user = ZincDatabaseHelper.getInstance(verify).getUser();
        // The Facebook user's first name is stored as "Facebook", alongside the email and phone
        // just entered.
        assertEquals("Facebook " + email + " " + phone, user.email + " " + user.line2 + " " + user.city);
    }

    @Test
    public void facebookSignInTheServerFailsShowsTheLoginError() throws Exception {
        String url = ApiUrls.facebookLoginUrl;
        // The login path is broken so the server call fails after Facebook's part succeeds, and it
        // is restored in finally.
        ApiUrls.facebookLoginUrl = SERVER.url() + "api/no_such_login";
        try {
            SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
            facebookLogin(signIn, "fb" + System.nanoTime());
            assertEquals(signIn.getString(R.string.login_failed), popupText(signIn));
        } finally {
            ApiUrls.facebookLoginUrl = url;
        }
    }

    @Test
    public void restorePasswordSignsInARegisteredEmailAndRefusesAnUnknownOne() {
        String email = email();
        register(email, phone(), true);
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        signIn.findViewById(R.id.forgot).performClick();
        Recovery recovery = startActivity(shadowOf(signIn).getNextStartedActivity());
        // A freshly made email was never registered, so recovery refuses it and nothing is stored.
        field(recovery, R.id.et_email).setText(email());
        recovery.findViewById(R.id.bt_go).performClick();
        assertEquals(recovery.getString(R.string.login_incorrect), popupText(recovery));
        assertTrue(recovery.findViewById(R.id.bt_go).isEnabled());
        assertFalse(AppPreferences.getInstance(recovery).getBoolean(AppPreferences.LOGIN_KEY));
        assertNull(ZincDatabaseHelper.getInstance(recovery).getUser().line2);

        // The registered email signs in directly, stores the user and opens the main screen.
        field(recovery, R.id.et_email).setText(email);
        recovery.findViewById(R.id.bt_go).performClick();
        assertEquals(MainActivityCollapse.class.getName(), nextStarted(recovery).getComponent().getClassName());
        assertEquals(recovery.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance(recovery).getBoolean(AppPreferences.LOGIN_KEY));
        assertEquals(email, ZincDatabaseHelper.getInstance(recovery).getUser().line2);
    }

    private static String email() {
        return "ann" + System.nanoTime() + "@auth.test";
    }

    private static String phone() {
        String digits = Long.toString(System.nanoTime());
        // "05" plus the last eight digits of nanoTime always gives ten characters. For example,
        // 987654321012345 gives "0521012345".
        return "05" + digits.substring(digits.length() - 8);
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View saveButton(NeedCompleteActivity complete) {
        // The first child of the content view is the layout root, and the save button is its last
        // child, so this depends on the layout order.
        ViewGroup root = (ViewGroup) ((ViewGroup) complete.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private void submit(SignIn signIn, String email, String password) {
        field(signIn, R.id.et_username).setText(email);
        field(signIn, R.id.et_password).setText(password);
        signIn.findViewById(R.id.bt_go).performClick();
    }

    private ActivityVerify openVerify(String email) {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        submit(signIn, email, PASSWORD);
        return startActivity(nextStarted(signIn));
    }

    private Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The intent is captured inside the wait condition through a one-element array, since the
        // lambda cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Registers Ann Lee on the server, and verifies her with the code it issued if asked. */
    private void register(String email, String phone, boolean verified) {
        request(a -> new ApiClient(RuntimeEnvironment.getApplication(), a)
                .register("Ann", "Lee", email, phone, PASSWORD, PASSWORD, "1990-05-01", 1, 1));
        // Unverified accounts keep their code pending, for the tests that go through
        // ActivityVerify.
        if (!verified) return;
        String verify = request(a -> new ApiClient(RuntimeEnvironment.getApplication(), a).verifyOtp(SERVER.otpFor(email)));
        // The verify reply must contain "success", or the account is not ready for the test.
        assertTrue(verify, verify.contains("success"));
    }
}
