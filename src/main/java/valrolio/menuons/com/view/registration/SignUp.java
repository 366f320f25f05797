/*
 * Registration screen that registers and then logs in with the same credentials, so one successful
 * run calls onResponse twice. submitRegistration validates the form, which copies the field text
 * into the String fields, and sends the register request through ApiClient. The first reply, with
 * isSignUpFlow true, is parsed as a result status. On success it flips the flag and sends a login
 * for the same email and password. The second reply is parsed as an account response; it stores
 * the verification state and credentials, then opens ActivityVerify. The date of birth is picked
 * with a DatePickerDialog and written into its field as yyyy-MM-dd.
 */
package valrolio.menuons.com.view.registration;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.utils.PopUpFragment;

public class SignUp extends AppCompatActivity implements StringRequestListener {


    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText mobileField;
    EditText passwordField;
    EditText dobField;
    Button submitButton;
    /**
     * These strings are set by validateInputs and read by submitRegistration and by the automatic
     * login. They hold the values from the last validation, not the live field text.
     */
    String firstName;
    String lastName;
    String email;
    String mobile;
    String password;
    String dob;

    ImageView dobButton;

    private Toolbar toolbar;
    TextView logoNameView;


    /**
     * Starts at the current date, seeds every date dialog, and keeps the last picked date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Tells onResponse which request a reply belongs to. It becomes false after a successful
     * registration reply and is never set back. If registration fails it stays true, so a resubmit
     * registers again.
     */
    boolean isSignUpFlow = true;
    /**
     * Makes sure the automatic login after registration is sent at most once.
     */
    boolean needsAutoLogin = true;


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_go:
                    submitRegistration();
                    break;
            }
        }
    };


    /**
     * The password is sent again as the repeat password, and the terms and newsletter flags are
     * both 1.
     */
    private void registerUser(String firstName, String lastName, String email, String mobileNo, String password, String repeatPassword, String dob, int termsCondition, int newsletter) {
        showProgress();
        new ApiClient(this, this).register(firstName, lastName, email, mobileNo, password, repeatPassword, dob, termsCondition, newsletter);
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        logoNameView = (TextView) findViewById(R.id.logo_name);
        logoNameView.setText(getString(R.string.signup));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Locale.US keeps ASCII digits whatever default locale Splash applied. Calendar.MONTH is
     * zero-based like the picker's month, and MM prints it one higher, so month 2 prints as 03.
     */
    private void updateDobText() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dobField.setText(sdf.format(calendar.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        initToolbar();

        submitButton = (Button) findViewById(R.id.bt_go);
        firstNameField = (EditText) findViewById(R.id.et_firstname);
        lastNameField = (EditText) findViewById(R.id.et_lastname);
        emailField = (EditText) findViewById(R.id.et_email);
        mobileField = (EditText) findViewById(R.id.et_number);
        passwordField = (EditText) findViewById(R.id.et_password);

        dobButton=(ImageView) findViewById(R.id.btn_dob);
        dobField = (EditText) findViewById(R.id.et_dob);

        submitButton.setOnClickListener(clickListener);


        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                updateDobText();
            }
        };
        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SignUp.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Hiding the soft keyboard lets the field act only as a trigger for the picker. The first
        // tap on an unfocused field gives it focus rather than a click, so focus and click both
        // open the dialog.
        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dobField.getWindowToken(), 0);
                    new DatePickerDialog(SignUp.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();

                }

            }

        });
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dobField.getWindowToken(), 0);
                new DatePickerDialog(SignUp.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


    }


    /**
     * The submit button is re-enabled by onResponse or onError.
     */
    private void submitRegistration() {
        if (validateInputs()) {
            submitButton.setEnabled(false);
            registerUser(firstName, lastName, email, mobile, password, password, dob, 1, 1);
        }
    }

    private void showProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }


    /**
     * Every check runs so all field errors show together. The mobile number is only checked for
     * being non-empty. The second password check replaces the first one's error, so an empty
     * password ends up showing the length message. Any password of 7 or more characters clears the
     * error: "abc123" (6 characters) fails, and "abc1234" passes.
     */
    public boolean validateInputs() {
        firstName = firstNameField.getText().toString();
        email = emailField.getText().toString();
        mobile = mobileField.getText().toString();
        password = passwordField.getText().toString();

        lastName = lastNameField.getText().toString();
        dob = dobField.getText().toString();


        boolean valid = true;

        if (firstName.isEmpty()) {
            firstNameField.setError(getString(R.string.valid_username_error));
            valid = false;
        } else {
            firstNameField.setError(null);
        }

        if (lastName.isEmpty()) {
            lastNameField.setError(getString(R.string.valid_username_error));
            valid = false;
        } else {
            lastNameField.setError(null);
        }


        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.valid_email_error));
            valid = false;
        } else {
            emailField.setError(null);
        }

        if (mobile.isEmpty()) {
            mobileField.setError(getString(R.string.valid_mobile_error));
            valid = false;
        } else {
            mobileField.setError(null);
        }

        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.valid_password_error));
            valid = false;
        } else {
            passwordField.setError(null);
        }

        if (password.isEmpty() || password.length() < 7) {
            passwordField.setError(getString(R.string.valid_password_length_error));
            valid = false;
        } else {
            passwordField.setError(null);
        }

        if (dob.isEmpty()) {
            dobField.setError(getString(R.string.valid_dob_error));
            valid = false;
        } else {
            dobField.setError(null);
        }

        return valid;
    }


    /**
     * Clicks the button held by the most recent SignIn, so a SignIn must have run onCreate first.
     * The login result goes to the callback registered in SignIn.
     */
    public void facebook_login_signup(View v) {
        SignIn.triggerFacebookLogin();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The flow flags are left as they are, so an error on the automatic login leaves isSignUpFlow
     * false and no further login will be sent.
     */
    @Override
    public void onError(ANError requestError) {
        hideProgress();
        submitButton.setEnabled(true);
        PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.no_reponse_server));
    }

    @Override
    public void onResponse(String response) {
        hideProgress();
        Log.d("responseString:", " "+response);
        submitButton.setEnabled(true);

        // The two requests have different reply shapes, so the flag picks the parser. Registration
        // errors show the server's own subtitle, while login errors show a fixed message.
        if (isSignUpFlow){
            OrderResponse status = MenuJsonParser.parseResultStatus(response);
            if (ResultStatus.errorKey.equals(status.title)) {
                PopUpFragment.showMessage(getSupportFragmentManager(), status.subtitle);
                return;
            }
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Sign up").putSuccess(true));
        }else{
            OrderResponse login = MenuJsonParser.parseAccountResponse(response);
            // An unverified account ("0") is what a new registration answers; it goes on to verify.
            if (ResultStatus.errorKey.equals(login.title) && !"0".equals(login.footer)) {
                PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_failed));
                return;
            }
        }

        // This is reached only when the reply above was not an error. After a registration it
        // sends the login. After the login reply it moves on to verification.
        if (isSignUpFlow){
            Toast.makeText(this, getString(R.string.user_register_success), Toast.LENGTH_SHORT).show();
            isSignUpFlow = false;

            if (needsAutoLogin) {
                showProgress();
                // Uses the email and password captured at validation, and this same activity
                // receives the reply in onResponse.
                new ApiClient(this, this).login(email, password);
                needsAutoLogin = false;
            }

        }else{
            try {
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                appPreferences.putBoolean(AppPreferences.VERIFY_KEY, false);
                appPreferences.putString(AppPreferences.FRESH_COPY_KEY, "YES");
                // These read the live field text, not the strings captured at validation.
                appPreferences.putString(AppPreferences.USER_EMAIL_KEY, emailField.getText().toString());
                appPreferences.putString(AppPreferences.USER_PASSWORD_KEY, passwordField.getText().toString());
                Intent activity = new Intent(this, ActivityVerify.class);
                startActivity(activity);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
