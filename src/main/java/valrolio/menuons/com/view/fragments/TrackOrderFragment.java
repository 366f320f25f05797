/*
 * Shows one order's items, its totals and its live status. onViewCreated binds the views, fills
 * the footer totals from SessionStore and shows the items passed in the "order" argument. It then
 * starts a polling loop: each run asks ApiClient for the history of the "order_id" argument and
 * completes, and repeatWhen runs it again a minute after each completion. Replies arrive in
 * onResponse, which sets the pickup or delivery address, the step icon and the status name, and
 * then reveals the footer. The host activity must implement MessageView, since onAttach casts it.
 */
package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.MessageView;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.OrderItemAdapter;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * Shows an order's items, totals and status. The status comes from a server request whose reply
 * arrives in onResponse(...).
 */
public class TrackOrderFragment extends Fragment implements StringRequestListener {

    ListView orderList;
    View footerView;
    TextView orderIdView, approxTimeView, stepFourView, stepFiveView,
            deliveryMsgView, pickupMsgView, addressView,statusView;
    public ArrayList<MenuItem2> orders;
    /**
     * Holds the five step icons in order, so index 0 is track_step_1; showStep indexes into this
     * list.
     */
    private ArrayList<ImageView> statusIcons;

    private io.reactivex.disposables.Disposable subscription;
    private MessageView callback;

    /**
     * The Maybe completes right after loadOrderHistory returns, not when the reply arrives. So the
     * one-minute delay counts from when the request is sent, and the reply reaches onResponse
     * through the listener.
     */
    private Maybe<Object> createOrderRequest(final FragmentActivity activity, final StringRequestListener callback) {
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> emitter) {
                // The order id is read inside subscribe, so every repeat reads the arguments
                // again.
                String orderId = TrackOrderFragment.this.getArguments().getString("order_id");
                new ApiClient(activity, callback).loadOrderHistory(orderId);
                emitter.onComplete();
            }
        });
    }

    private void showOrderItems() {
        orders = getArguments().getParcelableArrayList("order");
        orderList.setAdapter(new OrderItemAdapter(getActivity(), orders));
    }

    private void bindViews(View view) {
        statusIcons=new ArrayList<>();
        for (int id : new int[]{R.id.track_step_1, R.id.track_step_2, R.id.track_step_3, R.id.track_step_4, R.id.track_step_5})
            statusIcons.add((ImageView) view.findViewById(id));
        orderList = view.findViewById(R.id.track_listView);
        orderIdView = view.findViewById(R.id.track_order_id);
        approxTimeView = view.findViewById(R.id.track_aprrox_time);
        // The time comes from the activity's intent, with 0 as the default, and 50 is added; an
        // extra of 20 displays "70".
        int time = getActivity().getIntent().getIntExtra("extra_time", 0);
        time += 50;
        approxTimeView.setText("" + time);
        stepFourView = view.findViewById(R.id.traw_d_four);
        stepFiveView = view.findViewById(R.id.traw_d_five);
        deliveryMsgView = view.findViewById(R.id.track_d_msg);
        pickupMsgView = view.findViewById(R.id.track_p_msg);
        addressView = view.findViewById(R.id.tracking_map_address);
        orderIdView.setText(getArguments().getString("order_id"));
        footerView = view.findViewById(R.id.checkoutcartfooter);
        // Kept hidden until a status reply is handled. onResponse(...) reveals it 200 ms later.
        footerView.setVisibility(View.INVISIBLE);

        TextView subTotal = footerView.findViewById(R.id.t_subtotal);
        TextView shippingTotal = footerView.findViewById(R.id.t_shippingcost);
        TextView total = footerView.findViewById(R.id.t_total);
        LinearLayout shippingContainer = footerView.findViewById(R.id.shipping_container);

        if (SessionStore.hasCalculatedTotal()) {
            total.setText(SessionStore.getCalculatedTotal());
            // Everything except digits, dots and commas is stripped before parsing, so "27₪"
            // becomes "27".
            String t=SessionStore.getCalculatedTotal().replaceAll("[^0-9.,]+","");
            Double totalPrice = Double.parseDouble(t);
            // Below 30 a fixed shipping cost of 7 is split off the total
            if (SessionStore.getSubtotalValue() != totalPrice && SessionStore.getSubtotalValue() < 30.0) {
                String shippingCost = "7₪";
                SessionStore.setShippingCost(shippingCost);
                subTotal.setText(Double.valueOf(totalPrice - 7.0).toString() + "₪");
            } else {
                subTotal.setText(SessionStore.getCalculatedTotal());
                shippingContainer.setVisibility(View.GONE);
                SessionStore.setShippingCost("");
            }

        } else {
            subTotal.setText(SessionStore.getSubtotal());
            total.setText(SessionStore.getTotal());
        }

        // In the branch without a calculated total, the shipping cost is whatever SessionStore
        // already held. A null cost leaves the shipping row's visibility as the layout sets it.
        if (SessionStore.getShippingCost() != null) {
            if (SessionStore.getShippingCost().isEmpty()) {
                shippingContainer.setVisibility(View.GONE);
            } else {
                shippingContainer.setVisibility(View.VISIBLE);
                shippingTotal.setText(SessionStore.getShippingCost());
            }
        }
        statusView = view.findViewById(R.id.statusViewId).findViewById(R.id.orderStatus);
        // This comes last because it needs orderList, which is bound above.
        showOrderItems();
    }

    // Maps the server status id to the step indicator that is shown
    private void showStatus(String status) {
        // A non-numeric status throws NumberFormatException, which onResponse(...) does not catch.
        // Unlisted ids leave the icons unchanged.
        switch (Integer.parseInt(status)) {
            // Example: status "14" calls showStep(2), which leaves only the third icon visible.
            case 11:
                showStep(0);
                break;
            case 12:
                showStep(1);
                break;
            case 14:
                showStep(2);
                break;
            case 15:
                showStep(3);
                break;
            case 19:
                showStep(4);
                break;
        }
    }

    private void subscribe() {
        // Any earlier polling loop is disposed first, so recreating the view does not leave two
        // loops sending requests.
        if (subscription != null) subscription.dispose();
        subscription = createOrderRequest(getActivity(), this)
                .repeatWhen(new Function<io.reactivex.Flowable<Object>, org.reactivestreams.Publisher<?>>() {
                    @Override
                    public org.reactivestreams.Publisher<?> apply(io.reactivex.Flowable<Object> completions) {
                        // The status is asked for again a minute after each request.
                        return completions.delay(60 * 1000, TimeUnit.MILLISECONDS);
                    }
                }).subscribe();
    }

    private void updateOrderType(int type) {
        // Type 2 shows the pickup address and message; every other value shows the delivery ones.
        // These messages are only ever made visible here, never hidden.
        if (type == 2) {
            addressView.setText(SessionStore.getPickupAddress());
            pickupMsgView.setVisibility(View.VISIBLE);
        } else {
            deliveryMsgView.setVisibility(View.VISIBLE);
            addressView.setText(SessionStore.getDeliveryAddress());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track_order, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (MessageView)context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        subscribe();
    }

    @Override
    public void onError(com.androidnetworking.error.ANError error) {

    }

    private void showStep(int step) {
        // For a step from 0 to 4, exactly one icon ends up visible and the rest are GONE.
        for (int i = 0; i < statusIcons.size(); i++)
            if (i == step)
                statusIcons.get(i).setVisibility(View.VISIBLE);
            else
                statusIcons.get(i).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String response) {
        try {
            // The reply must hold a data object with order_type and a status_history array; the
            // first entry of that array is taken as the current status.
            JSONObject mainObject = new JSONObject(response).getJSONObject("data");
            JSONArray statusArray = mainObject.getJSONArray("status_history");
            JSONObject mainStatus = statusArray.getJSONObject(0);

            String orderType = mainObject.getString("order_type");
            // Like the status id, a non-numeric order_type throws NumberFormatException, which is
            // not caught here.
            updateOrderType(Integer.parseInt(orderType));
            showStatus(mainStatus.getString("status_id"));

            JSONObject names = mainStatus.getJSONObject("names");
            String name;
            AppPreferences prefs = AppPreferences.getInstance(getActivity());
            String lang = prefs.getString(AppPreferences.LANG_KEY);
            if (lang.equals("ar")) {
                // If either key is missing, a JSONException goes to the catch below, leaving the
                // status text and footer as they were.
                name = names.getJSONObject("13").getString("name");
            } else {
                name = names.getJSONObject("11").getString("name");
            }
            Log.d("STATUS", "ORDER STATUS IS: " + name);
            statusView.setText(name);
            // The footer is revealed on every reply that parses, so once shown it stays visible
            // through later polls.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerView.setVisibility(View.VISIBLE);
                }
            }, 200);
        } catch (JSONException e) {
            // Parse failures are only logged; if no reply ever parses, the footer stays hidden.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // callback is set in onAttach, which runs before onActivityCreated, so it is non-null
        // here.
        callback.showMessage(getString(R.string.order_page));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing the subscription ends the minute-by-minute polling once the fragment leaves
        // its activity.
        if (subscription != null)
            subscription.dispose();
    }
}
