/*
 * Checks the PIN sent to the user and then logs them in. The activity is the listener for all of
 * its ApiClient calls, so one onResponse serves PIN check, PIN resend and login, and requestType
 * and the verifying flag tell these apart. After a PIN is accepted, a Facebook login fetches the
 * account with the stored token through fetchAccount; any other login signs in with the e-mail and
 * password saved in AppPreferences. A successful login saves the contact, sets the login flags and
 * replaces this screen with MainActivityCollapse.
 */
package valrolio.menuons.com.view.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.utils.PopUpFragment;

public class ActivityVerify extends AppCompatActivity implements StringRequestListener {

    //UI references
    EditText pinInput;
    Button submitButton;
    /**
     * Set by validateInput from the PIN field each time it runs.
     */
    String enteredPin;
    TextView titleView,resendView;
    SharedPreferences preferences;
    public ZincDatabaseHelper userStore;

    private AppPreferences sessionPrefs;
    ANRequest httpCall;
    /**
     * Either "verifyPin" or "resendPin"; onResponse reads it only while verifying is false.
     */
    String requestType;

    /**
     * True from requestLogin until onLoginSuccess or onRequestFailed. While it is true, any reply
     * on this listener is handled as the login reply.
     */
    boolean verifying = false;

    /**
     * Read from preferences in onCreate. savedEmail comes from USER_EMAIL_KEY.
     */
    String savedEmail, savedPassword;


    /**
     * verifying must be set before the request goes out, so that onResponse treats the reply as
     * the login reply and not as a PIN reply.
     */
    private void requestLogin(String email, String password) {
        verifying = true;
        showProgress();
        ApiClient apiClient = new ApiClient(this, this);
        apiClient.login(email, password);
    }


    /**
     * Nothing is sent when the PIN field is empty; validateInput has already shown the field
     * error.
     */
    private void verifyPin(String pin) {
        if (validateInput()) {
            requestType = "verifyPin";
            showProgress();
            ApiClient apiClient = new ApiClient(this, this);
            apiClient.verifyOtp(pin);
        }
    }

    private void resendPin(String email) {
        requestType = "resendPin";
        showProgress();
        ApiClient apiClient = new ApiClient(this, this);
        apiClient.resendOtp(email);
    }


    /**
     * Marks the account as verified, saves the contact only when the reply carries one, and sets
     * the login flags. It then finishes so the back key cannot return to this screen.
     */
    private void onLoginSuccess(String jsonString) {


        OrderResponse response = MenuJsonParser.parseAccountResponse(jsonString);
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        appPreferences.putBoolean(AppPreferences.VERIFY_KEY, true);


        ZincDatabaseHelper databaseHelper = ZincDatabaseHelper.getInstance(ActivityVerify.this);

        if (response.contact != null) {
            databaseHelper.saveUser(response.contact);
        }
        // "NO" records that this session came from an e-mail and password login rather than
        // Facebook.
        appPreferences.putString(AppPreferences.IS_FB_LOGIN_KEY, "NO");

        appPreferences.putBoolean(AppPreferences.LOGIN_KEY, true);
        appPreferences.putString(AppPreferences.FRESH_COPY_KEY, "NO");

        Toast.makeText(ActivityVerify.this, R.string.login_success, Toast.LENGTH_SHORT).show();
        verifying = false;
        startActivity(new Intent(ActivityVerify.this.getApplicationContext(), MainActivityCollapse.class));
        finish();
    }

    /**
     * Facebook route: a GET to facebookLoginUrl with the stored "token" preference sent as
     * access_token. The reply goes to a separate callback, not to this activity's onResponse, so
     * the verifying flag plays no part.
     */
    private void fetchAccount() {
        httpCall = AndroidNetworking.get(ApiUrls.facebookLoginUrl)
                .addQueryParameter("access_token", sessionPrefs.getString("token")).build();
        httpCall.getAsString(createResponseCallback());
    }

    /**
     * A "result" equal to errorKey shows a failure popup, and any other result goes to
     * onLoginSuccess. Parse errors, such as a missing "result" key, are only printed.
     */
    private StringRequestListener createResponseCallback() {
        StringRequestListener callback = new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                onRequestFailed();
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    // getString throws when "result" is absent, which lands in the catch below.
                    if (jsonObj.getString("result").equals(ResultStatus.errorKey)) {
                        PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_failed));

                    } else {

                        onLoginSuccess(json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        return callback;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The resend link sends the e-mail read once in onCreate, not text typed on this
            // screen.
            switch (v.getId()) {
                case R.id.bt_go:
                    verifyPin(pinInput.getText().toString());
                    break;
                case R.id.t_resend:
                    resendPin(savedEmail);
                    break;
                case R.id.close:
                    onBackPressed();
                    break;
            }
        }
    };

    private void showProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }

    /**
     * A network error on any request sent with this listener ends in onRequestFailed, which also
     * clears verifying.
     */
    @Override
    public void onError(ANError error) {
        onRequestFailed();
    }


    @Override
    public void onResponse(String json) {
        // In login mode, a reply whose parsed title equals errorKey is a failure, and every other
        // reply counts as a successful login.
        if (verifying) {
            if (ResultStatus.errorKey.equals(MenuJsonParser.parseAccountResponse(json).title)) {
                onRequestFailed();
                return;
            }
            onLoginSuccess(json);

        } else {

            hideProgress();
            try {
                JSONObject jsonObj = new JSONObject(json);

                // Non-login replies are treated as failures only when "result" is the literal
                // "error".
                if (jsonObj.get("result").toString().equals("error")) {
                    Toast.makeText(this, R.string.register_response_error, Toast.LENGTH_SHORT).show();
                } else {
                    // A successful resend only shows a toast, and the user stays on this screen to
                    // type the new PIN.
                    if (requestType.equals("resendPin")) {
                        Toast.makeText(this, R.string.pin_success, Toast.LENGTH_SHORT).show();
                    }
                    if (requestType.equals("verifyPin")) {
                        AppPreferences appPreferences = AppPreferences.getInstance(this);
                        // Only an IS_FB_LOGIN_KEY of "YES" (any case) goes to fetchAccount. A null
                        // or any other value logs in with the saved e-mail and password.
                        if (appPreferences.getString(AppPreferences.IS_FB_LOGIN_KEY) != null && appPreferences.getString(AppPreferences.IS_FB_LOGIN_KEY).equalsIgnoreCase("YES"))
                            fetchAccount();
                        else
                            requestLogin(savedEmail, savedPassword);
                    }
                }
            } catch (JSONException e) {

                // Replies that are not JSON are only printed; the progress overlay was already
                // hidden above.
                e.printStackTrace();
            }
        }
    }


    /**
     * Only checks that the PIN is not empty. It sets or clears the field error, and the text is
     * also kept in enteredPin.
     */
    public boolean validateInput() {

        boolean valid = true;

        enteredPin = pinInput.getText().toString();

        if (enteredPin.isEmpty()) {
            pinInput.setError(getString(R.string.valid_username_error));
            valid = false;
        } else {
            pinInput.setError(null);
        }

        return valid;
    }


    /**
     * Clearing verifying here means a later reply is read by requestType again rather than as a
     * login reply.
     */
    public void onRequestFailed() {
        verifying = false;
        hideProgress();
        Toast.makeText(getBaseContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        submitButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities beneath this one in the task, so back does not
        // return to earlier sign-up screens.
        finish();
        finishAffinity();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        // finish only schedules the close, so the rest of onCreate still runs and sets up the
        // views.
        if(exit){
            finish();
        }

        pinInput = (EditText) findViewById(R.id.et_pinCode);
        titleView = (TextView) findViewById(R.id.logo_name);
        resendView = (TextView) findViewById(R.id.t_resend);
        titleView.setText(getString(R.string.verify));

        submitButton = (Button) findViewById(R.id.bt_go);

        sessionPrefs = AppPreferences.getInstance(getApplicationContext());
        userStore = ZincDatabaseHelper.getInstance(getApplicationContext());
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // The e-mail and password are read once here. A value written to preferences later is not
        // seen until the activity is created again.
        savedEmail = sessionPrefs.getString(AppPreferences.USER_EMAIL_KEY);
        savedPassword = sessionPrefs.getString(AppPreferences.USER_PASSWORD_KEY);


        submitButton.setOnClickListener(clickListener);
        resendView.setOnClickListener(clickListener);
        // Resend needs a stored e-mail, so it is hidden when that value is null or empty.
        if (savedEmail == null || savedEmail.equalsIgnoreCase("")) {
            resendView.setVisibility(View.INVISIBLE);
        }

    }
}
