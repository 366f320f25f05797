/*
 * Order confirmation screen. onViewCreated binds the views and fills the footer from SessionStore
 * strings, then reads the order type and extra time from the host activity's intent. It shows the
 * delivery or pick-up message, lists the ordered items from the "order" argument and asks the host
 * to show a confirmation message. The host must implement MessageView, which also receives
 * onDone() from the track button. bindViews must run before updateStatus and setupList, which use
 * its views, and session must be set before updateStatus reads it for pick-up orders.
 */
package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.MessageView;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.adapter.OrderItemAdapter;
import valrolio.menuons.com.view.utils.SessionStore;

public class ConfirmOrderFragment extends Fragment {

    ZincDatabaseHelper session;
    public ArrayList<MenuItem2> orders;

    TextView approxTimeView;
    TextView deliveryMsgView;
    TextView pickupMsgView;
    TextView mapAddressView;
    TextView restaurantNameView;
    Button trackButton;
    ListView listView;

    private OrderItemAdapter adapter;
    /**
     * Set by casting the host in onAttach; a host that does not implement MessageView throws
     * ClassCastException.
     */
    private MessageView listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_order, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        listener = (MessageView) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        Intent intent = getActivity().getIntent();
        // order_type arrives as a string, so a missing or non-numeric value makes the parseInt
        // below throw NumberFormatException.
        String orderTypeText = intent.getStringExtra("order_type");
        int extraTime = intent.getIntExtra("extra_time", 0);
        session = ZincDatabaseHelper.getInstance(getActivity().getApplicationContext());
        updateStatus(Integer.parseInt(orderTypeText), extraTime);
        setupList();
        listener.showMessage(getString(R.string.confirm_order));
        setupTrackButton();

    }

    /**
     * The shown wait is extraTime plus 50, so an extra time of 10 shows "60". Type 1 is delivery;
     * every other value takes the pick-up branch, which also shows the restaurant name from the
     * local info.
     */
    private void updateStatus(int orderType, int extraTime) {
        int cTime = extraTime+50;
        if (orderType == 1) {
            deliveryMsgView.setVisibility(View.VISIBLE);
            approxTimeView.setText(cTime+"");
            mapAddressView.setText(SessionStore.getCouponCode());
        } else {
            pickupMsgView.setVisibility(View.VISIBLE);
            approxTimeView.setText(cTime+"");
            restaurantNameView.setVisibility(View.VISIBLE);
            restaurantNameView.setText(session.getLocalInfo().getName());
            mapAddressView.setText(SessionStore.getPromoCode());

        }
    }

    private void setupTrackButton() {
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDone();
            }
        });
    }

    /**
     * The footer uses the same SessionStore strings as the delivery screen: the subtotal from the
     * cart token, the total from the store id, and a shipping row only when the store name is
     * non-empty.
     */
    private void bindViews(View ll) {
        TextView subtotalView, shippingCostView, totalView;
        View footer = ll.findViewById(R.id.checkoutcartfooter);
        subtotalView = (TextView) footer.findViewById(R.id.t_subtotal);
        shippingCostView = (TextView) footer.findViewById(R.id.t_shippingcost);
        totalView = (TextView) footer.findViewById(R.id.t_total);
        restaurantNameView = (TextView) ll.findViewById(R.id.resturant_name);
        LinearLayout shippingContainer = (LinearLayout) footer.findViewById(R.id.shipping_container);
        subtotalView.setText(SessionStore.getCartToken());
        totalView.setText(SessionStore.getStoreId());
        if(SessionStore.getStoreName().isEmpty()){
            shippingContainer.setVisibility(View.GONE);
        }else {
            shippingContainer.setVisibility(View.VISIBLE);
            shippingCostView.setText(SessionStore.getStoreName());
        }
        listView = (ListView) ll.findViewById(R.id.confirm_listView);
        approxTimeView = (TextView) ll.findViewById(R.id.confirm_approx_time);
        deliveryMsgView = (TextView) ll.findViewById(R.id.confirm_d_msg);
        pickupMsgView = (TextView) ll.findViewById(R.id.confirm_p_msg);
        mapAddressView = (TextView) ll.findViewById(R.id.confirm_map_address);
        trackButton = (Button) ll.findViewById(R.id.confirm_track_button);
    }

    /**
     * Requires fragment arguments holding a parcelable list under "order"; null arguments throw
     * NullPointerException.
     */
    private void setupList() {
        orders = getArguments().getParcelableArrayList("order");
        adapter = new OrderItemAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
    }
}
