/*
 * An older place-order screen marked deprecated: it shows two tabs, one for ordering at the
 * earliest time and one for ordering later. It reuses the checkout layout, and its checkout button
 * only opens CheckOutActivity without passing any data. The pager adapter keeps fragments and tab
 * titles in parallel lists, as the checkout screen's adapter does.
 */
package valrolio.menuons.com.view.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.view.fragments.PlaceOrderEarlierFragment;
import valrolio.menuons.com.view.fragments.PlaceOrderLaterFragment;

@Deprecated
public class PlaceOrderActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {

            case R.id.b_checkout:
                // No extras are added, so CheckOutActivity starts with no address and has to get
                // one from the address list.
                Intent intent = new Intent(PlaceOrderActivity.this,CheckOutActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The title at each index labels the fragment at the same index, because addFragment appends
     * to both lists together.
     */
    class PlaceOrderPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        private final List<String> titles=new ArrayList<String>();

        public PlaceOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the checkout layout but listens on b_checkout rather than the b_checkout1 button
        // that CheckOutActivity uses.
        setContentView(R.layout.activity_checkout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        PlaceOrderPagerAdapter adapter = new PlaceOrderPagerAdapter(getSupportFragmentManager());
        // The tab order follows the order of addFragment calls: the earliest-time tab first, then
        // the later tab.
        adapter.addFragment(new PlaceOrderEarlierFragment(), "AT EARLIEST");
        adapter.addFragment(new PlaceOrderLaterFragment(), "LATER");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.pager_header);
        tabLayout.setupWithViewPager(viewPager);

        Button checkoutButton = (Button) findViewById(R.id.b_checkout);
        checkoutButton.setOnClickListener(this);

    }

}
