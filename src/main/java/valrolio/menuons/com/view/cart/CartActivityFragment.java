/*
 * Older fragment version of the cart that works directly against ZincDatabaseHelper, with no
 * presenter. Once the host activity is created, it reads the cart items, writes the totals into
 * the footer and sets a new CartAdapter on the list. Each row event writes to the database if
 * needed and then repeats that reload. The host must implement the empty CartFragmentListener
 * interface, or attaching fails. At checkout, a logged-in user goes to MyAddressListActivity and
 * anyone else gets a sign-in prompt.
 */
package valrolio.menuons.com.view.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.listeners.ItemSelectListener;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.CartAdapter;
import valrolio.menuons.com.view.adapter.TypefaceCache;
import valrolio.menuons.com.view.callbacks.ConfirmListener;
import valrolio.menuons.com.view.categories.SubCatagoriesFragment;
import valrolio.menuons.com.view.registration.SignIn;
import valrolio.menuons.com.view.utils.PopUpFragment;

@Deprecated
public class CartActivityFragment extends Fragment implements View.OnClickListener, ItemListener, ItemSelectListener{


    private ListView   listView;


    private ZincDatabaseHelper session;
    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();


    private CartFragmentListener listener;

    View rootView;


    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because onActivityCreated and showTotals look up their views through it. Those
        // calls come after onCreateView in the fragment lifecycle.
        rootView = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
        Log.d("CartActivityFragment", "onCreateView");
        return rootView;
    }

    // onAttach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("CartActivityFragment", "onAttach");

        // Any host that does not implement CartFragmentListener makes onAttach throw a
        // RuntimeException that names the context.
        if (!(context instanceof CartFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement CartFragmentListener");
        }
        listener = (CartFragmentListener) context;
    }


    /*
      * on add item to cart
      * */
    @Override
    public void onItemAdded(MenuItem2 item) {
        // The item is rounded and saved first, so the reload that follows reads the updated cart.
        updateItemPrice(item);
        loadCart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onItemRemoved(MenuItem2 item) {

        // The item is removed from the database before reloading, so the rebuilt list no longer
        // shows it.
        session.removeFromCart(item);

        loadCart();

    }

    @Override
    public void onItemSelected(MenuItem2 item) {

        // Selecting an item only reloads the cart and changes no quantity here.
        loadCart();

    }

    // onActivityCreated
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        Log.d("CartActivityFragment", "onActivityCreated");
        // session is only set here, but the adapter that produces row callbacks is created
        // afterwards in loadCart, so those callbacks always find it set.
        session = ZincDatabaseHelper.getInstance(getActivity());


        listView = (ListView) rootView.findViewById(R.id.listView);



        loadCart();

    }

    // onDetach
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("CartActivityFragment", "onDetach");
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_additems:
                // "Add items" hands control back to the host's back navigation.
                getActivity().onBackPressed();
                break;

            case R.id.b_checkout:
                if (AppPreferences.getInstance(getActivity()).getBoolean(AppPreferences.LOGIN_KEY)) {
                    Intent intent = new Intent(getActivity(), MyAddressListActivity.class);
                    startActivity(intent);
                } else {

                    PopUpFragment.showWithCallback(getActivity().getSupportFragmentManager(), getString(R.string.not_login_error), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(getActivity(), SignIn.class);
                            startActivity(intent);
                        }
                    });
                }

                break;

            default:
                break;
        }
    }




    private void loadCart() {
        // Any failure is printed and swallowed. The list then keeps its previous adapter, and the
        // items field is unchanged if getCartItems threw.
        try {
            items = session.getCartItems();

            showTotals(items);

            // A new adapter is built on every load instead of updating the existing one.
            CartAdapter adapter = new CartAdapter(getActivity(), items, this, this);

            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTotals(ArrayList<MenuItem2> items) {
        try {
            int subTotal = 0;
            int shippingCost = 0;
            // total is only assigned inside the loop, and shipping stays 0. An empty cart
            // therefore shows 0 for all three values, and otherwise total equals subTotal.
            int total = 0;

            for (MenuItem2 item : items) {
                subTotal += item.getSubtotal();
                total = subTotal + shippingCost;
            }


            final View footer = rootView.findViewById(R.id.shoppingcartfooter);



            TextView subTotalView = (TextView) footer.findViewById(R.id.t_subtotal);
            TextView shippingCostView = (TextView) footer.findViewById(R.id.t_shippingcost);
            TextView totalView = (TextView) footer.findViewById(R.id.t_total);

            Button addMoreBtn = (Button) footer.findViewById(R.id.b_additems);
            Button checkoutBtn = (Button) footer.findViewById(R.id.b_checkout);



            // The typeface and click listeners are applied again on each reload. This is harmless,
            // because each call replaces the previous one.
            checkoutBtn.setTypeface(TypefaceCache.getTypeface("cairosemibold.ttf", getActivity()));
            addMoreBtn.setTypeface(TypefaceCache.getTypeface("cairosemibold.ttf", getActivity()));

            addMoreBtn.setOnClickListener(this);
            checkoutBtn.setOnClickListener(this);

            subTotalView.setText(getString(R.string.nic) + " " + subTotal);
            shippingCostView.setText(getString(R.string.nic) + " " + shippingCost);
            totalView.setText(getString(R.string.nic) + " " + total);




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateItemPrice(MenuItem2 item) {
        double p = item.getPrice();
        String price = String.valueOf(p);
        item.setPrice(price);
        // The price is stripped of every character except digits and dots, parsed and rounded to
        // the nearest integer before the item is saved. For example, 12.6 gives "12.6" and then
        // 13, and a sign such as in "-3.0" is removed, giving 3.
        item.setPrice(Math.round(Float.parseFloat(price.replaceAll("[^\\d.]", ""))));
        session.addToCart(item);
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();
        Log.d("CartActivityFragment", "onResume");
    }

    /**
     * Has no methods. It is used only for the type check in onAttach.
     */
    public interface CartFragmentListener {
    }
}
