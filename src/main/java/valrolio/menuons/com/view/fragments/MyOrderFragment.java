package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.h;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.b.g.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.QuantityListener;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.Store;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.model.database2.DatabaseHelper;
import valrolio.menuons.com.view.adapter.MyOrderExpandableAdapter;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * Order history. Each received Store is a group in an expandable list, with its dishes as the
 * children.
 */
public class MyOrderFragment extends h implements p {
    private ExpandableListView orderList;
    private List<Store> orderGroups;
    private MyOrderExpandableAdapter orderAdapter;
    public DatabaseHelper database;
    private View progressLayout;
    private HashMap<Store,List<Store.OrderDish>> orderChildren;
    private ArrayList<Order>orderHeaders;
    QuantityListener listener;

    // inflates the order history layout
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_fragment_myorder, container, false);
    }

    private void showOrders(ArrayList<Store> orders) {

        orderGroups = new ArrayList<>();

        orderChildren = new HashMap<Store,List<Store.OrderDish>>();
        // The caller's list is reversed in place, so the last received order is shown first.
        Collections.reverse(orders);
        for (Store category : orders) {
            orderGroups.add(category);
            // Store is the map key. If two entries are equal as keys, the later one's dishes
            // replace the earlier ones, though both still appear as groups.
            orderChildren.put(category, category.dishes);
        }
        bindAdapter();

    }


    private void bindAdapter() {
        m().f();
        // orderHeaders is read from the database in d before the request is sent, so it is already
        // set when the answer arrives.
        orderAdapter = new MyOrderExpandableAdapter(m(), orderGroups, orderChildren,orderHeaders);
        orderList.setAdapter(orderAdapter);

    }


    @Override
    public void a(Context context) {
        super.a(context);
        // The context is handed to SessionStore every time a(Context) runs.
        SessionStore.setAppContext(context);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        progressLayout = view.findViewById(R.id.progressBarlayout);

    }

    // the request failed
    @Override
    public void a( com.b.d.a_2 error) {
        Log.w("response",error.c());

    }
    public void setListener(QuantityListener listener){
        this.listener = listener;

    }

    // the server answered: show the received orders
    @Override
    public void a_( String response) {
        Log.w("response",response);
        progressLayout.setVisibility(View.GONE);
        showOrders(MenuJsonParser.parseOrders(response));


    }

    // looks up the list and requests the recent orders
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        database = DatabaseHelper.getInstance(m()) ;
        orderList = (ExpandableListView)m().findViewById(R.id.orderlist);
        orderHeaders = database.getMenus();
        // Shown before the request. a_ hides it again when the answer arrives.
        progressLayout.setVisibility(View.VISIBLE);

        new ApiClient(m(),this).loadRecentOrders();


    }

    // sets the screen title
    @Override
    public void y() {
        super.y();
        ActivitySetting.setTitle(a(R.string.myorders));

    }



}
