/*
 * Serves one SubCatagoryFragment page per Address3 in the list it is given, titles each page with
 * that entry's name, and hands every page the same ItemListener.
 */
package valrolio.menuons.com.view.categories;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.view.fragments.SubCatagoryFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Address3> categories;

    ItemListener listener;

    public CategoryPagerAdapter(FragmentManager fm,ArrayList<Address3> cat,ItemListener listener) {
        super(fm);
        categories = cat;
        this.listener=listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position and the shared listener reach the new page; the Address3 at that
        // position is read here just for the title.
        return SubCatagoryFragment.newInstance(position,listener);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
