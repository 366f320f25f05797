/*
 * Login screen offering email/password login and Facebook login, both ending in the same
 * onResponse. For email, submitLogin validates the form, disables the button and calls
 * performLogin, which shows the progress layout and sends the request through ApiClient with this
 * activity as the StringRequestListener. For Facebook, a LoginButton created in code fires its
 * callback, onSuccess hands the token to the presenter, and the presenter's showToken feeds the
 * server reply into onResponse. onResponse routes on the reply's subtitle and footer to the
 * verification screen, the missing-information screen, an error message, or a successful login
 * that saves the user and opens the main screen.
 */
package valrolio.menuons.com.view.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import valrolio.menuons.com.R;
import valrolio.menuons.com.c.auth.TokenContracts;
import valrolio.menuons.com.c.auth.TokenPresenter;
import valrolio.menuons.com.c.auth.TokenSourceImpl;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.utils.PopUpFragment;

public class SignIn extends AppCompatActivity implements StringRequestListener, TokenContracts.TokenView {

    Button loginButton;
    Button signUpButton;
    EditText usernameField;
    EditText passwordField;
    TextView forgotPasswordView;
    TextView logoNameView;
    private Toolbar toolbar;
    /**
     * The field is static so SignUp can reach it through triggerFacebookLogin. It is null until
     * some SignIn has run onCreate, and each new SignIn replaces it with its own button.
     */
    private static LoginButton facebookLoginButton;
    private CallbackManager callbackManager;

    private int requestCode = 100;
    private TokenContracts.TokenBinder loginPresenter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SignIn.class);
        context.startActivity(intent);
    }

    /**
     * Shared by the login, sign-up and forgot-password views. onCreate registers each of them, and
     * the switch picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_go:
                    submitLogin();
                    break;
                case R.id.b_signup:
                    Intent intent = new Intent(SignIn.this, SignUp.class);
                    startActivity(intent);
                    break;
                case R.id.forgot:
                    Intent forgotIntent = new Intent(SignIn.this, Recovery.class);
                    startActivity(forgotIntent);
                    break;

                case R.id.close:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * The progress layout stays visible until onResponse or onError hides it.
     */
    private void performLogin(String username, String password) {
        showProgress();
        new ApiClient(this, this).login(username, password);
    }


    /**
     * Reached from onResponse for replies that are not routed to verification. An error title with
     * subtitle "need_complete" opens NeedCompleteActivity with the reply's status as the customer
     * id and its tags as the needed fields. Any other subtitle is shown as-is, and a null subtitle
     * shows the generic incorrect-login text. A non-error title counts as success.
     */
    private void handleLoginResponse(OrderResponse result) {
        if (result.title.equals(ResultStatus.errorKey)) {
            if (result.subtitle != null) {
                if(result.subtitle.equals("need_complete")){

                    Intent intent = new Intent(SignIn.this, NeedCompleteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("customer_Id", result.status);
                    bundle.putStringArray("needed", result.tags);
                    intent.putExtras(bundle);
                    startActivity(intent); Toast.makeText(SignIn.this, R.string.info_required, Toast.LENGTH_SHORT).show();

                }else{
                    PopUpFragment.showMessage(getSupportFragmentManager(), result.subtitle);
                }

            } else {
                PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_incorrect));
            }

        } else {
            //successful login
            try {
                AppPreferences appPreferences = AppPreferences.getInstance(SignIn.this);
                ZincDatabaseHelper.getInstance(SignIn.this).saveUser(result.contact);
                appPreferences.putBoolean(AppPreferences.LOGIN_KEY, true);
                Toast.makeText(SignIn.this, getString(R.string.success_login), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(SignIn.this, MainActivityCollapse.class);
                i.putExtra("login", false);
                startActivity(i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires that a SignIn has already created the static button in initFacebookLogin.
     */
    public static void triggerFacebookLogin() {
        facebookLoginButton.performClick();
    }


    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        logoNameView = (TextView) findViewById(R.id.logo_name);
        logoNameView.setText(getString(R.string.signin));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on every open of this screen. It clears the stored login flag and logs out any current
     * Facebook token, so each visit starts logged out.
     */
    private void clearFacebookSession() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        appPreferences.putBoolean(AppPreferences.LOGIN_KEY, false);

        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        // The button is built in code and not taken from the layout. It is only ever clicked
        // through performClick, and only the email read permission is requested.
        facebookLoginButton = new LoginButton(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // A cancelled Facebook login does nothing. The screen stays as it was, with no
            // message.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                PopUpFragment.showMessage(getSupportFragmentManager(), exception.getMessage());
            }

            @Override
            public void onSuccess(LoginResult result) {
                // The presenter is bound before the token is stored, and its reply comes back
                // through showToken into onResponse.
                loginPresenter.bind(result.getAccessToken());

                // facebook login - save access token
                AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
                appPreferences.putString("token", result.getAccessToken().getToken());
                appPreferences.putString(AppPreferences.IS_FB_LOGIN_KEY, "YES");
            }
        });
    }

    /**
     * Must run before initFacebookLogin's callback can fire, because onSuccess uses
     * loginPresenter. onCreate keeps that order.
     */
    private void initPresenter() {
        TokenSourceImpl tokenSource = new TokenSourceImpl();
        loginPresenter = new TokenPresenter(this, tokenSource);
    }

    private void showProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }


    /**
     * showLoginError hides the progress layout and re-enables the login button, as onResponse does
     * on a reply.
     */
    @Override
    public void onError(ANError requestError) {


        showLoginError();
    }

    /**
     * Routing by subtitle and footer. With subtitle "need_complete", handleLoginResponse runs, and
     * a footer of "0" also stores the typed credentials. Otherwise a footer of "0" means an
     * unverified account: it stores the verify state and credentials, then opens ActivityVerify. A
     * footer of "2" only shows a toast, and "1", any other footer or a null footer go to
     * handleLoginResponse. Example: a null subtitle with footer "2" shows the toast and stays on
     * this screen.
     */
    @Override
    public void onResponse(String response) {
        hideProgress();
        loginButton.setEnabled(true);
        OrderResponse responseRes = MenuJsonParser.parseAccountResponse(response);
        AppPreferences appPreferences = AppPreferences.getInstance(this);


        if (responseRes.subtitle != null) {
            if (responseRes.subtitle.equals("need_complete")) {
                // handleLoginResponse opens NeedCompleteActivity only when the title is also the
                // error key. It does not finish this activity, so the credential step below still
                // reads the filled form fields.
                handleLoginResponse(responseRes);
                if (responseRes.footer != null) {
                    if (responseRes.footer.equals("0")) {

                        // The values come from the still-filled form fields, not from the reply.
                        appPreferences.putString(AppPreferences.USER_EMAIL_KEY, usernameField.getText().toString());
                        appPreferences.putString(AppPreferences.USER_PASSWORD_KEY, passwordField.getText().toString());

                    }
                }

            } else {
                if (responseRes.footer != null) {
                    if (responseRes.footer.equals("0")) {
                        appPreferences.putBoolean(AppPreferences.VERIFY_KEY, false);
                        appPreferences.putString(AppPreferences.FRESH_COPY_KEY, "YES");
                        appPreferences.putString(AppPreferences.USER_EMAIL_KEY, usernameField.getText().toString());
                        appPreferences.putString(AppPreferences.USER_PASSWORD_KEY, passwordField.getText().toString());
                        Intent activity = new Intent(this, ActivityVerify.class);
                        startActivity(activity);
                        finish();

                    } else if (responseRes.footer.equals("1")) {
                        handleLoginResponse(responseRes);
                    } else if (responseRes.footer.equals("2")) {
                        Toast.makeText(this, getString(R.string.login_incorrect), Toast.LENGTH_SHORT).show();
                    } else {
                        handleLoginResponse(responseRes);
                    }
                } else {
                    handleLoginResponse(responseRes);
                }
            }
        } else {
            if (responseRes.footer != null) {
                if (responseRes.footer.equals("0")) {
                    appPreferences.putBoolean(AppPreferences.VERIFY_KEY, false);
                    appPreferences.putString(AppPreferences.FRESH_COPY_KEY, "YES");
                    appPreferences.putString(AppPreferences.USER_EMAIL_KEY, usernameField.getText().toString());
                    appPreferences.putString(AppPreferences.USER_PASSWORD_KEY, passwordField.getText().toString());
                    Intent activity = new Intent(this, ActivityVerify.class);
                    startActivity(activity);
                    finish();

                } else if (responseRes.footer.equals("1")) {
                    handleLoginResponse(responseRes);
                } else if (responseRes.footer.equals("2")) {
                    Toast.makeText(this, getString(R.string.login_incorrect), Toast.LENGTH_SHORT).show();
                } else {
                    handleLoginResponse(responseRes);
                }
            } else {
                handleLoginResponse(responseRes);
            }
        }
    }

    /**
     * The Facebook path ends here. The presenter's server reply string goes through the same
     * routing as an email login.
     */
    @Override
    public void showToken(String response) {
        Answers.getInstance().logLogin(new LoginEvent().putMethod("Fb Login").putSuccess(true));
        onResponse(response);
    }

    /**
     * Has the public void method(View) signature that the platform's XML onClick binding needs.
     */
    public void facebook_login(View v) {
        facebookLoginButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // The presenter is created before the Facebook callback that uses it, and the session is
        // cleared after the button exists. The views are looked up only after setContentView.
        initPresenter();
        initFacebookLogin();
        clearFacebookSession();
        setupToolbar();


        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.bt_go);
        signUpButton = (Button) findViewById(R.id.b_signup);
        forgotPasswordView = (TextView) findViewById(R.id.forgot);


        loginButton.setOnClickListener(clickListener);
        signUpButton.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);
    }

    /**
     * Disabling the button blocks repeat submits until onResponse or showLoginError re-enables it.
     * The Answers event is recorded when the request is sent, before any reply.
     */
    public void submitLogin() {
        if (validateInputs()) {
            loginButton.setEnabled(false);
            String name = usernameField.getText().toString();
            String pass = passwordField.getText().toString();


            Answers.getInstance().logLogin(new LoginEvent().putMethod("Login").putSuccess(true));

            performLogin(name, pass);
        }
    }

    /**
     * Both checks always run, so both field errors can show at once. The email must match
     * Patterns.EMAIL_ADDRESS, and the password must be 4 to 15 characters inclusive. For example,
     * "abc" fails, "abcd" passes, and a 16-character password fails.
     */
    public boolean validateInputs() {
        boolean valid = true;
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();


        if (username.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            usernameField.setError(getString(R.string.valid_email_error));
            valid = false;
        } else {
            usernameField.setError(null);
        }


        if (password.isEmpty() || password.length() < 4 || password.length() > 15) {
            passwordField.setError(getString(R.string.valid_password_error));
            valid = false;
        } else {
            passwordField.setError(null);
        }

        return valid;
    }


    public void showLoginError() {
        hideProgress();
        PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_failed));
        loginButton.setEnabled(true);
    }

    /**
     * Forwarding to the CallbackManager is what delivers the Facebook login result to the callback
     * registered in initFacebookLogin. Without it, onSuccess and onError would never run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
