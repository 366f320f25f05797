/*
 * Shows past orders as an expandable list: each group row is a Store entry with its date, count
 * and price, and its children are the OrderDish entries stored for that Store in the map. Child
 * rows show a dish's name, price, quantity and an image loaded by Glide. The group row's button
 * starts a reorder. It copies the order's address, promo and coupon codes, summed extra time, cart
 * total and cart items into SessionStore and the Intent, then opens ConfirmTrackingActivity. Every
 * Store in the list needs a matching key in the map, or the child lookups hit a null list.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.Store;
import valrolio.menuons.com.view.track.ConfirmTrackingActivity;
import valrolio.menuons.com.view.utils.SessionStore;

public class MyOrderExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Store> orders;
    /**
     * Keyed by the same Store objects held in orders; getChild and getChildrenCount find a group's
     * dishes by the Store at that group position.
     */
    private HashMap<Store, List<Store.OrderDish>> orderItems;
    ArrayList<Order> extraOptions;

    public MyOrderExpandableAdapter(Context context, List<Store> orders,
                                    HashMap<Store, List<Store.OrderDish>> orderItems, ArrayList<Order> options) {
        this.context = context;
        this.orders = orders;
        this.orderItems = orderItems;
        this.extraOptions=options;
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the group position gives the Store, the Store gives its dish list, and
        // the child index picks within that list.
        return this.orderItems.get(this.orders.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not treat them
        // as identities across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Store.OrderDish item = (Store.OrderDish) getChild(groupPosition, childPosition);
        // A recycled row keeps its layout, so only a null convertView inflates a new one; the
        // inner views are still looked up on every bind.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.my_order_child, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView qty = (TextView) convertView.findViewById(R.id.qty);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        title.setText(item.name);
        price.setText("Price:  " + item.price);
        qty.setText("Qty: " + item.quantity);
        // The default image shows while loading and also replaces an image that fails to load.
        Glide.with(context).load(item.imageUrl).placeholder(R.drawable.defaultimage).error(R.drawable.defaultimage).into(imageView);


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.orderItems.get(this.orders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orders.get(groupPosition);


    }

    @Override
    public int getGroupCount() {
        return this.orders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final Store headerTitle = (Store) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.my_order_header, null);
        }

        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView count = (TextView) convertView.findViewById(R.id.count);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        Button openOrder = (Button) convertView.findViewById(R.id.openOrderPage);
        // The group position is stored in the button's tag and read back at click time. Each bind
        // sets both the tag and a new listener, so a recycled row always acts on the group it now
        // shows.
        openOrder.setTag(groupPosition);
        date.setText((headerTitle.date));
        count.setText((headerTitle.count));
        price.setText((headerTitle.price));

        openOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ConfirmTrackingActivity.class);
                i.putExtra("order_id", orders.get((int) v.getTag()).orderId);

                SessionStore.setCurrentAddress(orders.get((int) v.getTag()).getAddress());
                SessionStore.setAddress(orders.get((int) v.getTag()).getAddress());

                // Promo and coupon codes are written only when present, so a null leaves whatever
                // SessionStore already holds.
                if(orders.get((int) v.getTag()).getPromoCode()!=null){
                    SessionStore.setPromoCode(orders.get((int) v.getTag()).getPromoCode());
                }

                if(orders.get((int) v.getTag()).getCouponCode()!=null){
                    SessionStore.setCouponCode(orders.get((int) v.getTag()).getCouponCode());
                }

                // Extra time is the sum of each option's extraTime, parsed as an integer. Null or
                // empty values are skipped, and other non-numeric text makes Integer.parseInt
                // throw. Example: options with "5", "" and "10" give 15.
                int extraTime=0;

                if(orders.get((int)v.getTag()).getOptions()!=null){
                    for(Store.OrderDish dishe: orders.get((int)v.getTag()).getOptions()){
                        if(dishe.getExtraTime()!=null&& !dishe.getExtraTime().equalsIgnoreCase("")){
                            extraTime=extraTime+Integer.parseInt(dishe.getExtraTime());
                            Log.d("UPDATE","extra_time:"+extraTime);
                        }
                    }
                }
                Log.d("FINAL","extra_time:"+extraTime);
                i.putExtra("extra_time",extraTime);

                // The total is price times quantity summed over the cart items, e.g. 12.5 x 2 plus
                // 3.0 x 1 gives 28.0. A null or empty cart leaves the stored total unchanged.
                if (orders.get((int) v.getTag()).getCartItems() != null && orders.get((int) v.getTag()).getCartItems().size()>0) {
                    double totalCost=0;
                    for (MenuItem2 item : orders.get((int) v.getTag()).getCartItems()) {
                        Log.d("PRICE","price is:"+item.getPrice()*item.getQuantity());
                        double price=item.getPrice();
                        totalCost=totalCost+(price*item.getQuantity());

                    }
                    SessionStore.setTotalCost(totalCost);
                }

                // The cart list is cast to ArrayList for the parcelable extra, so getCartItems has
                // to return an ArrayList here.
                i.putParcelableArrayListExtra("order", (ArrayList<MenuItem2>) orders.get((int) v.getTag()).getCartItems());


                // Records which order was chosen and flags the session as a reorder before the
                // activity starts.
                SessionStore.setOrderPosition((int) v.getTag());
                SessionStore.setReorder(true);

                context.startActivity(i);



            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
