/*
 * Restores a password by posting the typed e-mail to restorePasswordUrl, with the activity itself
 * as the request listener. While the request is pending, the progress overlay is shown and the
 * submit button is disabled; any reply or error resets both. A non-error reply is handled as a
 * login: the contact is saved, LOGIN_KEY is set, MainActivityCollapse is started and the task's
 * earlier activities are finished.
 */
package valrolio.menuons.com.view.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.utils.PopUpFragment;

public class Recovery extends AppCompatActivity implements StringRequestListener {

    //UI references
    EditText emailInput;
    Button submitButton;
    private Toolbar toolbar;
    TextView titleView;

    private void setupToolbar() {
        toolbar =  findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView = findViewById(R.id.logo_name);
        titleView.setText(getString(R.string.restore_password));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * R.id.close goes back; R.id.bt_go sends the typed e-mail, with this activity as the listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    onBackPressed();
                    break;
                case R.id.bt_go:
                    // Disabling the button stops a second request from being sent while one is
                    // pending. The tag names the request within the networking library.
                    findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    AndroidNetworking.post(ApiUrls.restorePasswordUrl)
                            .addBodyParameter("email", emailInput.getText().toString())
                            .setTag("restorePassword")
                            .setPriority(Priority.MEDIUM).build().getAsString(Recovery.this);
                    break;
            }
        }
    };

    private void hideProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(ANError error) {
        onRequestFailed();
    }


    /**
     * Progress and button are reset first, so the screen is usable again whichever branch follows.
     */
    @Override
    public void onResponse(String json) {

        hideProgress();
        submitButton.setEnabled(true);

        OrderResponse response = MenuJsonParser.parseAccountResponse(json);

        // A title equal to errorKey shows the incorrect-login popup and leaves the user here to
        // try another e-mail.
        if (response.title.equals(ResultStatus.errorKey)) {
            PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.login_incorrect));
        } else {

            try {
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                ZincDatabaseHelper userStore = ZincDatabaseHelper.getInstance(this);
                userStore.saveUser(response.contact);
                appPreferences.putBoolean(AppPreferences.LOGIN_KEY, true);
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Recovery.this.getApplicationContext(), MainActivityCollapse.class));
                // finishAffinity closes this and the earlier login screens, so back from the main
                // screen does not return to them.
                finishAffinity();

            } catch (Exception e) {
                // A failure while saving the contact or setting the flag is only printed, and the
                // user stays on this screen.
                e.printStackTrace();


            }


        }


    }


    /**
     * Toast and button reset match those in ActivityVerify, so a network error leaves the e-mail
     * ready to send again.
     */
    public void onRequestFailed() {
        hideProgress();
        Toast.makeText(getBaseContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        submitButton.setEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);

        emailInput = (EditText) findViewById(R.id.et_email);

        submitButton = (Button) findViewById(R.id.bt_go);


        // The toolbar must be set up before the title view is used, since setupToolbar is where
        // titleView is found.
        setupToolbar();
        submitButton.setOnClickListener(clickListener);
    }


}
