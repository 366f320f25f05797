/*
 * Shows the menu items of one category as one pager page and opens a detail screen when a row is
 * tapped. newInstance stores the page number in the arguments, and the item listener in a static
 * field that all instances share. onCreate gets the database helper and builds the presenter. Each
 * onResume looks up the page's category in SubCatagoriesFragment's static lists, loads its orders
 * and hands them to the presenter. onPromotionsLoaded, the callback given to the presenter, marks
 * each item visible or hidden by its time window and binds the list.
 */
package valrolio.menuons.com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.view.adapter.CategoryItemAdapter;
import valrolio.menuons.com.view.categories.Detail_Catagory_Activity;
import valrolio.menuons.com.view.categories.SubCatagoriesFragment;
import valrolio.menuons.com.view.utils.TimeUtils;

public class SubCatagoryFragment extends BaseFragment implements CartContract.PromotionsCallback {
    private CartContract.PromotionsView presenter;
    private CategoryItemAdapter adapter;
    /**
     * Because this field is static, the listener from the latest newInstance call is used by every
     * instance, including ones the system recreates.
     */
    private static ItemListener categoryListener;
    private ListView listView;
    int pageCount;
    ArrayList<OrderItem> subCategories;
    private ArrayList<Order> items;
    private ZincDatabaseHelper session;

    public static SubCatagoryFragment newInstance(int pagenum,ItemListener listener) {
        categoryListener = listener;
        SubCatagoryFragment pageFragment = new SubCatagoryFragment();
        Bundle args = new Bundle();
        // The page number goes in the arguments so that it survives recreation of the fragment,
        // unlike the listener.
        args.putInt("page_number", pagenum);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    private void openDetail(Order o) {
        Detail_Catagory_Activity.startDetail(getActivity(), o);
    }

    private void setupPresenter(){
        presenter = PresenterFactory.createFetcher(getCartDao(),getDeliveryChargeDao(), session,getMenuDao(), this);
    }

    private void loadCategory() {
        int position = getArguments().getInt("page_number", 0);
        // The page position indexes SubCatagoriesFragment's static category list, so it must be
        // within that list's size.
        String category = SubCatagoriesFragment.categoryList.get(position).getCategoryId();
        // Row taps read from this field, so a click position maps into the list loaded most
        // recently here.
        items = SubCatagoriesFragment.dataManager.getMenuByCategory(category);
        presenter.showPromotions(items);
    }

    // Items restricted to a time window are only shown while the current time is inside it
    private boolean shouldShow(Order i) {
        // Both flags must be exactly "1" for the window to apply. For example, timeRestricted "1"
        // with restrictionActive "0" shows the item at any time.
        if (i.getTimeRestricted().equals("1") && i.getRestrictionActive().equals("1")) {
            return TimeUtils.isNowInRange(i.getStartTime(), i.getEndTime());
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_catagories_fragment, container, false);
        listView = v.findViewById(R.id.catlistitems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Order is taken from the items field set in loadCategory, not from the
                // adapter.
                Order i = items.get(position);
                openDetail(i);
            }
        });
        return v;
    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> items) {

    }

    @Override
    public void onPromotionsLoaded(List<Order> items) {
        // Items are only flagged, never removed, so the adapter receives the same number of
        // entries it was given.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Order item = items.get(i);
            boolean isVisible = shouldShow(item);
            item.setVisible(isVisible);
        }
        // The first load creates the adapter. Later loads update it in place. A list the pager
        // made again for this page is bound to it.
        if (adapter == null) {
            adapter = new CategoryItemAdapter(getActivity(), items,categoryListener);
        } else
            adapter.updateItems(items);
        // The adapter is set only when the ListView does not already hold it, which avoids
        // rebinding an adapter that is unchanged.
        if (listView.getAdapter() != adapter) listView.setAdapter(adapter);
    }

    @Override
    public void onSummaryLoaded(Cart cart) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // session has to be assigned before setupPresenter, which passes it to the factory.
        session =ZincDatabaseHelper.getInstance(getContext());
        subCategories = session.getWorkingHours();
        pageCount = TimeUtils.getDayOfWeekIndex();
        setupPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume() call, so the time-window check is repeated each time.
        loadCategory();
    }
}
