/*
 * Shows one of two order fragments in ct_container, chosen by the session flag: tracking when
 * SessionStore.getLoggedIn() is true, and confirmation when it is false or was never set. Each
 * fragment gets a bundle built fresh from the launching intent's extras. When the confirmation
 * step reports completion through onDone, the tracking fragment replaces it with the same
 * arguments. The toolbar title doubles as a message line, and back navigation closes the activity
 * once one back-stack entry is left.
 */
package valrolio.menuons.com.view.track;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.MessageView;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.fragments.ConfirmOrderFragment;
import valrolio.menuons.com.view.fragments.TrackOrderFragment;
import valrolio.menuons.com.view.utils.SessionStore;

public class ConfirmTrackingActivity extends BaseActivity implements MessageView {

    private TextView logoText;
    ConfirmOrderFragment confirmOrderFragment = new ConfirmOrderFragment();
    TrackOrderFragment trackOrderFragment = new TrackOrderFragment();

    /**
     * Copies the order list, id, total and extra time out of the launching intent. order_type is
     * always 1 here, and extra_time falls back to 0 when the intent lacks it.
     */
    private Bundle createOrderArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", 1);
        bundle.putParcelableArrayList("order", getIntent().getParcelableArrayListExtra("order"));
        bundle.putString("order_id", getIntent().getStringExtra("order_id"));
        bundle.putString("order_total", getIntent().getStringExtra("order_total"));
        bundle.putInt("extra_time", getIntent().getIntExtra("extra_time", 0));
        return bundle;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // logoText is only assigned here, so setupToolbar must run before showMessage can use it.
        logoText = findViewById(R.id.logo_name);
        logoText.setText(R.string.confirm_order);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDone() {
        trackOrderFragment.setArguments(createOrderArgs());
        showFragment(R.id.ct_container, trackOrderFragment);
    }

    @Override
    public void showMessage(String message) {
        logoText.setText(message);
    }

    @Override
    public void onBackPressed() {
        // When a single entry remains, the activity finishes instead of letting the default
        // handling pop that entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) finish();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_tracking);
        setupToolbar();
        // getLoggedIn returns a Boolean that may be null, so it is checked before unboxing. The
        // null case gets the same confirmation screen as false.
        if (SessionStore.getLoggedIn() != null) {
            if (SessionStore.getLoggedIn()) {
                trackOrderFragment.setArguments(createOrderArgs());
                showFragment(R.id.ct_container, trackOrderFragment);
            } else {
                confirmOrderFragment.setArguments(createOrderArgs());
                showFragment(R.id.ct_container, confirmOrderFragment);

            }
        } else {
            confirmOrderFragment.setArguments(createOrderArgs());
            showFragment(R.id.ct_container, confirmOrderFragment);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_menu, menu);
        return true;
    }
}
