/*
 * Lists promotions in a PromotionListFragment and returns the chosen one to the activity that
 * started it. As the PromotionSelectListener, the activity receives the selection in
 * onPromotionSelected, which sends the id back as the "cataId" extra and finishes.
 */
package valrolio.menuons.com.view.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import valrolio.menuons.com.R;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.fragments.PromotionListFragment;

public class PromotionActivity extends BaseActivity implements PromotionListFragment.PromotionSelectListener {
    /**
     * Request code 4554 is also used as the result code in onPromotionSelected, so callers can
     * check the same number in both places.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PromotionActivity.class), 4554);
    }

    private Toolbar toolbar;

    private void setupToolbar() {
        toolbar = findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPromotionSelected(String catId) {
        Intent data = new Intent();
        data.putExtra("cataId", catId);
        setResult(4554, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes when one back-stack entry remains, as ConfirmTrackingActivity does. Otherwise
        // the default back handling runs.
        if (this.getSupportFragments().getBackStackEntryCount() == 1) finish();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        setupToolbar();
        showFragment(R.id.container, new PromotionListFragment());
    }
}
