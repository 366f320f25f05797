/*
 * Collects the e-mail and/or telephone number that a login is missing, sends them, and then
 * finishes the login. The intent supplies "needed", which names the fields to show, and
 * "customer_Id". saveNeeded checks the shown fields and calls one of three ApiClient completeLogin
 * methods with this activity as listener. When that reply succeeds, onResponse stores any returned
 * e-mail and submitUpdate fetches the account with the stored token. That second reply then opens
 * ActivityVerify when account_verify is "0", shows a failure popup for other errors, or saves the
 * contact and opens MainActivityCollapse.
 */
package valrolio.menuons.com.view.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NeedCompleteActivity extends AppCompatActivity implements StringRequestListener {

    EditText mobileInput, emailInput;
    LinearLayout emailLayout, phoneLayout;

    String[] neededFields;
    Bundle extras;
    ANRequest httpCall;

    ImageView backButton;
    AppPreferences sessionPrefs;


    /**
     * Replaced in readNeededFields by the "customer_Id" extra, which leaves it null if the extra
     * is absent.
     */
    String customerId = " ";

    private void initViews() {

        emailInput = (EditText) findViewById(R.id.et_c_email);
        mobileInput = (EditText) findViewById(R.id.et_c_mobile);


        emailLayout = (LinearLayout) findViewById(R.id.n_vg_email);
        phoneLayout = (LinearLayout) findViewById(R.id.n_vg_phone);

        backButton = (ImageView) findViewById(R.id.need_back);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Needs the layouts found by initViews, so onCreate must call initViews first. The loop stops
     * at the first null entry and ignores unknown names; for example, {"email", null} shows only
     * the e-mail row.
     */
    private void readNeededFields() {


        sessionPrefs = AppPreferences.getInstance(getApplicationContext());


        extras = getIntent().getExtras();
        neededFields = extras.getStringArray("needed");


        customerId = extras.getString("customer_Id");


        for (int i = 0; i < neededFields.length; i++) {
            if (neededFields[i] == null)
                break;
            if (neededFields[i].equals("email")) {
                emailLayout.setVisibility(View.VISIBLE);
            }
            if (neededFields[i].equals("telephone")) {
                phoneLayout.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * An error result with account_verify "0" means the account is not yet verified. It sets
     * VERIFY_KEY false and FRESH_COPY_KEY "YES", then hands over to ActivityVerify. Other errors
     * show the login-failed popup. Success saves the contact, sets the login flags and opens the
     * main screen with "login" set to false.
     */
    private StringRequestListener createUpdateCallback() {
        StringRequestListener callback = new StringRequestListener() {
            @Override
            public void onError(ANError error) {
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    if (jsonObj.getString("result").equals(ResultStatus.errorKey)) {

                        // has() is checked first because getString would throw on a reply without
                        // account_verify.
                        if (new JSONObject(json).has("account_verify") && new JSONObject(json).getString("account_verify").equalsIgnoreCase("0")) {

                            sessionPrefs.putBoolean(AppPreferences.VERIFY_KEY, false);

                            sessionPrefs.putString(AppPreferences.FRESH_COPY_KEY, "YES");

                            Intent ii = new Intent(NeedCompleteActivity.this, ActivityVerify.class);
                            startActivity(ii);
                            finish();

                        } else
                            PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_failed));

                    } else {

                        OrderResponse response = MenuJsonParser.parseAccountResponse(json);

                        ZincDatabaseHelper userStore = ZincDatabaseHelper.getInstance(NeedCompleteActivity.this.getApplicationContext());
                        userStore.saveUser(response.contact);

                        sessionPrefs.putBoolean(AppPreferences.LOGIN_KEY, true);
                        sessionPrefs.putString(AppPreferences.IS_FB_LOGIN_KEY, "NO");
                        Toast.makeText(NeedCompleteActivity.this, R.string.success_login, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(NeedCompleteActivity.this, MainActivityCollapse.class);
                        intent.putExtra("login", false);
                        startActivity(intent);
                        finish();

                    }

                } catch (Exception e) {
                    // Unparsable replies, or a missing "result", are only printed, and the user
                    // stays on this screen.
                    e.printStackTrace();


                }
            }

        };
        return callback;
    }


    private void submitUpdate() {

        // The access_token is the "token" preference, which must already be stored before this
        // request is made.
        httpCall = AndroidNetworking.get(ApiUrls.facebookLoginUrl)
                .addQueryParameter("access_token", sessionPrefs.getString("token")).build();
        httpCall.getAsString(createUpdateCallback());
    }


    /**
     * Network errors on the completeLogin requests are ignored, and the screen stays as it is.
     */
    @Override
    public void onError(ANError error) {

    }

    /**
     * Reply to a completeLogin* call. Only a success result goes on. A returned email is stored
     * under USER_EMAIL_KEY before the account fetch, so ActivityVerify can later read it as the
     * e-mail.
     */
    @Override
    public void onResponse(String s) {
        try {
            JSONObject jsonObj = new JSONObject(s);
            if (jsonObj.getString("result").equals(ResultStatus.successKey)) {

                if (jsonObj.has("email")) {
                    sessionPrefs.putString(AppPreferences.USER_EMAIL_KEY, jsonObj.getString("email"));

                }

                submitUpdate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_complete);


        initViews();
        readNeededFields();
    }


    /**
     * The branch is chosen by the length of the "needed" array, not by how many entries are
     * non-null. Two entries check both fields; one entry checks only the field it names. Any other
     * length sends nothing.
     */
    public void saveNeeded(View view) {

        ApiClient apiClient = new ApiClient(this, this);

        if (neededFields.length == 2) {

            // Fewer than 10 characters is flagged; for example, 9 digits gets the error. A flagged
            // field stops the request.
            boolean valid = true;
            // Only the length is checked, not the characters: "012345678" (9 characters) fails,
            // while any 10 characters pass.
            if (mobileInput.getText().toString().length() < 10) {
                mobileInput.setError(getString(R.string.valid_mobile_error));
                valid = false;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                emailInput.setError(getString(R.string.valid_email_error));
                valid = false;
            }
            if (!valid) return;
            apiClient.completeLogin(customerId, emailInput.getText().toString(), mobileInput.getText().toString());

        } else if (neededFields.length == 1) {
            if (neededFields[0].equals("telephone")) {
                if (mobileInput.getText().toString().length() < 10) {
                    mobileInput.setError(getString(R.string.valid_mobile_error));
                    return;
                }

                // Id and number are sent as one comma-joined string; for example, id "42" and
                // number "0612345678" become "42,0612345678".
                apiClient.completeLoginByPhone(customerId + "," + mobileInput.getText().toString());
            } else {

                if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                    emailInput.setError(getString(R.string.valid_email_error));
                    return;
                }
                apiClient.completeLoginByEmail(customerId, emailInput.getText().toString());
            }


        }

    }
}
