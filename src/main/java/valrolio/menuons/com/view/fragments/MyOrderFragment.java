/*
 * Shows the user's order history as an expandable list. onActivityCreated reads the stored menu
 * headers, shows the progress layout and requests recent orders. onResponse hides the progress,
 * parses the answer into stores, reverses their order and maps each store to its dishes before
 * binding MyOrderExpandableAdapter. onError hides the progress and shows a popup. onAttach passes
 * each attached context to SessionStore.
 */
package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.androidnetworking.interfaces.StringRequestListener;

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
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.adapter.MyOrderExpandableAdapter;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.SessionStore;

public class MyOrderFragment extends Fragment implements StringRequestListener {
    private ExpandableListView orderList;
    /**
     * Holds the same Store objects that key orderChildren, so the adapter can look up a group's
     * children by the group itself.
     */
    private List<Store> orderGroups;
    private MyOrderExpandableAdapter orderAdapter;
    public ZincDatabaseHelper database;
    private View progressLayout;
    /**
     * Keyed by Store, so Store's equals and hashCode decide the lookups. If two parsed stores are
     * equal as keys, the later one's dishes replace the earlier one's, while both stay in
     * orderGroups.
     */
    private HashMap<Store,List<Store.OrderDish>> orderChildren;
    private ArrayList<Order>orderHeaders;
    QuantityListener listener;

    // inflates the order history layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_fragment_myorder, container, false);
    }

    private void showOrders(ArrayList<Store> orders) {

        orderGroups = new ArrayList<>();

        orderChildren = new HashMap<Store,List<Store.OrderDish>>();
        // Reverses the parsed list in place. For example, [A, B, C] from the parser is shown as C,
        // B, A.
        Collections.reverse(orders);
        for (Store category : orders) {
            orderGroups.add(category);
            orderChildren.put(category, category.dishes);
        }
        // Every call builds new lists and a new adapter rather than updating the previous one.
        bindAdapter();

    }


    private void bindAdapter() {
        // orderHeaders is read from the database in onActivityCreated before the request is sent, so it is already
        // set when the answer arrives.
        orderAdapter = new MyOrderExpandableAdapter(getActivity(), orderGroups, orderChildren,orderHeaders);
        orderList.setAdapter(orderAdapter);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is handed to SessionStore every time onAttach(Context) runs.
        SessionStore.setAppContext(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found here, because onViewCreated runs before onActivityCreated, which makes this layout
        // visible.
        progressLayout = view.findViewById(R.id.progressBarlayout);

    }

    // the request failed
    @Override
    public void onError( com.androidnetworking.error.ANError error) {
        Log.w("response",error.getErrorDetail());
        // GONE rather than INVISIBLE, so the hidden progress layout takes no space.
        progressLayout.setVisibility(View.GONE);
        PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.no_reponse_server));

    }
    public void setListener(QuantityListener listener){
        this.listener = listener;

    }

    // the server answered: show the received orders
    @Override
    public void onResponse( String response) {
        Log.w("response",response);
        progressLayout.setVisibility(View.GONE);
        showOrders(MenuJsonParser.parseOrders(response));


    }

    // looks up the list and requests the recent orders
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        database = ZincDatabaseHelper.getInstance(getActivity()) ;
        // Looked up through the activity, so it must be set before the answer reaches bindAdapter.
        orderList = (ExpandableListView)getActivity().findViewById(R.id.orderlist);
        orderHeaders = database.getMenus();
        // Shown before the request. onResponse hides it again when the answer arrives.
        progressLayout.setVisibility(View.VISIBLE);

        // The answer arrives later through onResponse or onError on this fragment.
        new ApiClient(getActivity(),this).loadRecentOrders();


    }

    // sets the screen title
    @Override
    public void onResume() {
        super.onResume();
        ActivitySetting.setTitle(getString(R.string.myorders));

    }



}
