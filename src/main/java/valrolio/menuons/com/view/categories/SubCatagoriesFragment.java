/*
 * Fragment form of the category tabs, with a cart bar that shows the running total. onCreate keeps
 * the "pagenumber" argument, and onCreateView inflates and stores rootView. onActivityCreated then
 * sets the shared dataManager, creates the presenter with this fragment as callback, asks it to
 * load the cart, and builds the tabs and pager over the categories. When the presenter returns the
 * cart items, updateCartTotal hides or shows the bar and computes the total, while onResume and
 * onDetach write the host's fragmentState.
 */
package valrolio.menuons.com.view.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.fragments.BaseFragment;
import valrolio.menuons.com.view.utils.GlobalState;

public class SubCatagoriesFragment extends BaseFragment implements  ItemListener, CartContract.CartCallback {

    /**
     * Assigned in onActivityCreated and shared through the class, so a later instance overwrites
     * them.
     */
    public static ArrayList<Address3> categoryList;
    public static ZincDatabaseHelper dataManager;
    public static ViewPager viewPager;
    private Toast toast;
    private int startPage = 0;
    public ArrayList<MenuItem2> cartItems = new ArrayList<>();
    private View rootView;



    private  SubCatagoriesFragment.OnFragmentInteractionListener listener;

    private CartContract.CartView presenter;

    /**
     * Reads the static dataManager, so it must run after onActivityCreated assigns it.
     */
    private void initPresenter() {
        presenter = PresenterFactory.createPresenter(getCartDao(), getDeliveryChargeDao(), dataManager, getMenuDao(), this);
    }

    private void startPresenter() {
           presenter.loadItems();


    }

    public SubCatagoriesFragment() {
        // Required empty public constructor
    }

    /**
     * The page number travels in the arguments under "pagenumber", so onCreate can read it back,
     * also after the fragment is recreated.
     */
    public static SubCatagoriesFragment newInstance(int PageNumber) {
        SubCatagoriesFragment fragment = new SubCatagoriesFragment();
        Bundle args = new Bundle();
        args.putInt("pagenumber",PageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         rootView = inflater.inflate(R.layout.actvity_main_subcatagories_fragment, container, false);

        Log.d("SubCatagoriesFragment","onCreateView");

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("SubCatagoriesFragment","onAttach");
        // Attaching to a context that does not implement the interface throws a RuntimeException
        // naming that context.
        if (context instanceof SubCatagoriesFragment.OnFragmentInteractionListener) {
            listener = (SubCatagoriesFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> items) {

        // The presenter delivers the loaded cart here, where it drives the cart bar.
        updateCartTotal(items);

    }

    @Override
    public void onItemAdded(MenuItem2 item) {
        if (toast != null) {
            toast.cancel();
        }
        // The previous toast is cancelled first, so quick adds replace the message rather than
        // queue.
        toast = Toast.makeText(getActivity(), getString(R.string.item_added), Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
        presenter.addItem(item);
    }

    @Override
    public void onSummaryLoaded(Cart cart) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startPage = getArguments().getInt("pagenumber");
        }
    }


    /**
     * Expects rootView and dataManager to be set. Any exception, such as one from parsing an
     * option price, is printed, and the total text is then not updated.
     */
    public void updateCartTotal(ArrayList<MenuItem2> cartItems) {

            try {


                View cartView = rootView.findViewById(R.id.cartLayout);

                // An empty cart hides the bar but still sets the total text, to 0.0 followed by
                // the label.
                if (cartItems.size() == 0) {
                    cartView.setVisibility(View.GONE);

                } else {
                    cartView.setVisibility(View.VISIBLE);
                }

                TextView totalPriceView = (TextView) cartView.findViewById(R.id.t_totalprice);

                ArrayList<MenuItem2> selectedList = new ArrayList<MenuItem2>();
                for (MenuItem2 item : cartItems) {

                    // Items with both a non-empty option id list and a menu id get their option
                    // values looked up; others are kept as they are.
                    if (item.getOptionIds() != null && !item.getOptionIds().equalsIgnoreCase("") && item.getMenuId() != null && !item.getMenuId().equalsIgnoreCase("")) {

                        ArrayList<OptionValue> optionvalueobj = new ArrayList<>();
                        String optID = item.getOptionIds();

                        // Option ids are comma separated, so "3,7" means two getMenuOptionValue
                        // lookups, each with the item's menu id; the resulting list is stored on
                        // the passed item itself.
                        String[] ids = optID.split(",");


                        for (String optionid : ids) {
                            String cuurentMenuId = item.getMenuId();
                            optionvalueobj.add(dataManager.getMenuOptionValue(optionid, cuurentMenuId));
                        }

                        item.setOptionValues(optionvalueobj);
                    }
                    selectedList.add(item);

                }

                // Worked example: an item at price 10 and quantity 2, with one option priced 1.5
                // and no discount, first adds 1.5 times 2 = 3, then 10 times 2 + 3 = 23. A second
                // item at 5 times 1 without options makes 28.
                double itemTotalPrice = 0.0;

                for (MenuItem2 item : selectedList) {

                    if (item.getOptionValues() != null) {
                        List<OptionValue> selectedOptions = item.getOptionValues();
                        for (OptionValue optionValue : selectedOptions) {
                            // Null option values from the lookup, and options without a price, add
                            // nothing.
                            if (optionValue != null && optionValue.price != null)
                                itemTotalPrice += Double.parseDouble(optionValue.price) * item.getQuantity();
                        }
                    }


                    // The running total is carried through this line, so each item's discount is
                    // subtracted once, not per unit.
                    itemTotalPrice = item.getPrice() * item.getQuantity() + itemTotalPrice - item.getDiscount();


                }


                // The double is printed as is, for example 28.0, followed by GlobalState.label.
                totalPriceView.setText(itemTotalPrice
                        + GlobalState.label);



            } catch (Exception e) {
                e.printStackTrace();
            }



    }

    @Override
    public void onItemRemoved(MenuItem2 item) {
        presenter.removeItem(item);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // dataManager must be set before initPresenter reads it, and the presenter must exist
        // before startPresenter calls loadItems.
        dataManager = ZincDatabaseHelper.getInstance(getActivity());
        initPresenter();


        startPresenter();

        categoryList = dataManager.getCategories();

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        View cartLayout = rootView.findViewById(R.id.cartLayout);

        for (int i = 0; i < categoryList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categoryList.get(i).getName()));
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages live inside this fragment.
        final CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), categoryList, this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // startPage comes from the arguments; 0 shows the first category.
        viewPager.setCurrentItem(startPage);

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(getActivity(), CartActivity.class);
                startActivity(i1);
            }
        });


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 99 here and 0 in onResume() are the only values this fragment writes to fragmentState.
        MainActivityCollapse.fragmentState=99;
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("SubCatagoriesFragment","onResume");

        // The host is cast to MainActivityCollapse, so any other host activity makes this throw a
        // ClassCastException.
        MainActivityCollapse act = (MainActivityCollapse)getActivity();
        MainActivityCollapse.showLogoText(getString(R.string.our_menu));

        MainActivityCollapse.fragmentState=0;

    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
