package valrolio.menuons.com.view.categories;

import android.support.v4.app.h;
import android.support.v4.app.l;
import android.support.v4.app.q;

import java.util.ArrayList;

import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.view.fragments.SubCatagoryFragment;

/**
 * One SubCatagoryFragment page per category; page count and titles come from the same list.
 */
public class CategoryPagerAdapter extends q {

    ArrayList<Address3> categories;

    ItemListener listener;

    public CategoryPagerAdapter(l fm,ArrayList<Address3> cat,ItemListener listener) {
        super(fm);
        // The list is held by reference, so changes made by the caller change the page count and
        // titles.
        categories = cat;
        this.listener=listener;
    }

    @Override
    public h a(int position) {
        // Each page gets a new fragment with its category index and the shared item listener.
        SubCatagoryFragment tab1 = SubCatagoryFragment.newInstance(position,listener);

        return tab1;
    }

    @Override
    public int b() {
        return categories.size();
    }

    @Override
    public CharSequence b(int position) {
        return categories.get(position).getName();
    }
}
