/*
 * Shows one menu item's details, lets the user pick a quantity and any option values, and sends
 * the item to the cart presenter. onCreate reads the item from intent extras, as written by either
 * startDetail, then loads option groups from ZincDatabaseHelper. It shows the option adder bar
 * when the item has option groups and the plain add/remove bar otherwise. onResume recomputes
 * opening hours and menu availability, and onClick checks both before any button acts. The count
 * field is shared by both bars, both count views and the presenter lookup in initCartPresenter.
 */
package valrolio.menuons.com.view.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.adapter.OptionsExpandableAdapter;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.TimeUtils;

public class Detail_Catagory_Activity extends BaseActivity implements View.OnClickListener, CartContract.CartCallback {

    /**
     * Filled from the intent extras in onCreate; itemPrice holds the display price text that
     * onClick splits into a number and a currency.
     */
    String itemName, itemDescription, itemPrice, itemIcon ,menuId,quantity,itemId;
    String menuCatId;
    TextView addItemButton, removeItemButton;
    private TextView addOptionButton, removeOptionButton, optionsTitleView,
                        countView, countOptionView,addToCartButton,notAvailableText;
    private LinearLayout notAvailableLayout;
    private LinearLayout bottomItemBar, optionItemAdder,optionsContainer;
    private Toolbar toolbar;
    public ZincDatabaseHelper dataManager;
    /**
     * Bound by setupToolbar;
     * setHeaderTitle writes to that view.
     */
    private TextView headerTitleView;
    public ArrayList<MenuItem2> selectedItems = new ArrayList<>();
    /**
     * Quantity shown in both count views. It is set from the "quantity" extra, then from the
     * presenter's stored item, and changed by the add/remove buttons; the remove buttons stop it
     * at zero.
     */
    private int count = 0;
    private EditText commentsEdit;
    ExpandableListView optionList;

    /**
     * Recomputed in every onResume; onClick refuses to act while either is false.
     */
    boolean menuAvailable, withinHours;
    ArrayList<Menu2> optionGroups;
    /**
     * Working-hours entries, indexed by dayIndex in isOpenNow.
     */
    ArrayList<OrderItem> branches;
    /**
     * Database record for menuId; isAvailableToday reads its availability flags and times.
     */
    Order order;
    int dayIndex;

    /**
     * Expandable list view
     **/
    OptionsExpandableAdapter optionsAdapter;

    /**
     * headers, children
     **/
    List<Menu2> optionGroupList;
    /**
     * Maps each option group to its own optionValues list; setupOptions builds it, and it goes
     * with optionGroupList into OptionsExpandableAdapter.
     */
    HashMap<Menu2, List<OptionValue>> optionsByGroup;
    private CartContract.CartView cartPresenter;

    /**
     * Packs a MenuItem2 into the string extras that onCreate reads back; id, price and quantity
     * are turned into strings so getString finds them.
     */
    public static void startDetail(Activity from, MenuItem2 item) {
        Intent i = new Intent(from, Detail_Catagory_Activity.class);
        i.putExtra("name", item.getName());
        i.putExtra("menuid", item.getMenuId());
        i.putExtra("menucatid", item.getMenuCatId());
        i.putExtra("id", item.getId() + "");
        i.putExtra("name", item.getName());
        i.putExtra("description", item.getDescription());
        i.putExtra("price", item.getPrice() + "");
        i.putExtra("icon", item.getImageUrl());
        i.putExtra("quantity", item.getQuantity() + "");
        from.startActivity(i);
    }

    /**
     * Same extras as the MenuItem2 overload, built from an Order; only quantity is turned into a
     * string here, while id and price go in as Order returns them, and onCreate reads both with
     * getString.
     */
    public static void startDetail(Activity from, Order item) {
        Intent i = new Intent(from, Detail_Catagory_Activity.class);
        i.putExtra("name", item.getName());
        i.putExtra("menuid", item.getMenuId());
        i.putExtra("menucatid", item.getMenuCatId());
        i.putExtra("id", item.getId());
        i.putExtra("name", item.getName());
        i.putExtra("description", item.getDescription());
        i.putExtra("price", item.getPrice());
        i.putExtra("icon", item.getImageUrl());
        i.putExtra("quantity", item.getQuantity() + "");
        from.startActivity(i);
    }

    public void setHeaderTitle(String title) {
        headerTitleView.setText(title);
    }



    /**
     * Copies the groups into optionGroupList and keys each group's optionValues by the group
     * itself; onResume later reads a non-null optionGroupList as a sign that the option bar is in
     * use.
     */
    private void setupOptions(ArrayList<Menu2> optionGroups) {
        // initializing data
        optionGroupList = new ArrayList<>();
        optionsByGroup = new HashMap<>();

        for (Menu2 h : optionGroups) {
            optionGroupList.add(h);
            optionsByGroup.put(h, h.optionValues);
        }


    }

    /**
     * Looks up the stored cart entry for menuId and, when one arrives, overwrites count and both
     * count views with its quantity. A lookup error is swallowed, which keeps the quantity from
     * the intent. dataManager and both count views must already be set.
     */
    private void initCartPresenter() {
        cartPresenter = PresenterFactory.createPresenter(getCartDao(), getDeliveryChargeDao(), dataManager, getMenuDao(), this);
        cartPresenter.findItem(menuId).subscribe(new Consumer<MenuItem2>() {
            @Override
            public void accept(MenuItem2 menuItem2) {
                countView.setText(String.valueOf(menuItem2.getQuantity()));
                countOptionView.setText(String.valueOf(menuItem2.getQuantity()));
                count = (menuItem2.getQuantity());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }


    /**
     * Installs the toolbar as the action bar with an up arrow whose tap runs onBackPressed, the
     * same as the back key.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        headerTitleView = (TextView) findViewById(R.id.logo_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the expandable adapter from the prepared groups, swaps the plain bar for the option
     * bar and expands every group so all option values show at once; setupOptions must run first.
     */
    private void showOptions() {
        optionsAdapter = new OptionsExpandableAdapter(this, optionGroupList, optionsByGroup);

        optionList.setAdapter(optionsAdapter);

        bottomItemBar.setVisibility(View.GONE);
        optionItemAdder.setVisibility(View.VISIBLE);

        for (int i = 0; i < optionsAdapter.getGroupCount(); i++)
            optionList.expandGroup(i);
    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> items) {

    }

    @Override
    public void onSummaryLoaded(Cart cart) {

    }

    /**
     * With no options adapter the item has no option groups, so nothing is required and adding is
     * allowed; otherwise the adapter decides whether the required selections are made.
     */
    private boolean canAddItem() {

        return (optionsAdapter != null) ? optionsAdapter.validateRequired() : true;

    }

    @Override
    public void onClick(View v) {

        // Every button is ignored while required options are missing. After that the closed-hours
        // message takes precedence over the not-available message, and either one stops the click.
        if (canAddItem()) {

            if(!withinHours){
                PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.we_closed));
                return;
            }

            if(!menuAvailable){
                PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.canAddItemError));
                return;
            }


            // A fresh MenuItem2 is built on each click from the extras, the comment text and the
            // current option selections; its quantity is set only in the add_to_cart case with
            // options.
            MenuItem2 item = new MenuItem2();

            item.setMenuId(menuId);
            item.setName(itemName);
            item.setMenuCatId(menuCatId);
            item.setImageUrl(itemIcon);
            item.setPrice(itemPrice);

            // Keeps only digits and dots, so "$12.50" gives "12.50". A price with no digits leaves
            // an empty string, which Double.parseDouble rejects with a NumberFormatException.
            String priceValueString = itemPrice.replaceAll("[^0-9.]", ""); //only numeric

            item.setPriceValue(Double.parseDouble(priceValueString));



            // The currency is whatever remains once the numeric part is removed, so "$12.50"
            // yields "$".
            item.setCurrency(itemPrice.replace(priceValueString, ""));

            item.setDescription(itemDescription);
            item.setComments(commentsEdit.getText().toString());
            if (optionsAdapter != null) {
                item.setSelectedOptions(optionsAdapter.getSelectedValues());
            }

            switch (v.getId()) {

                // On the plain bar each tap changes the cart at once, one unit per tap, and the
                // displayed count follows.
                case R.id.add_item:
                    count += 1;
                    countView.setText(count + "");
                    countOptionView.setText(count + "");
                    cartPresenter.addItem(item);
                    break;

                // Count is lowered only while above zero; the removeItem call follows in either
                // case.
                case R.id.remove_item:
                    if (count > 0) {
                        count--;

                    }

                    countOptionView.setText(count + "");
                    countView.setText(count + "");

                    cartPresenter.removeItem(item);

                    break;

                // With option groups, the chosen count becomes the item's quantity, and a zero
                // count keeps the user here with a message. Without options the item goes as
                // built. Either way it is handed to decreaseQuantity and the screen closes.
                case R.id.add_to_cart:
                    if (optionGroupList != null && optionGroupList.size() > 0) {
                        if (count == 0) {
                            PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.quantity_zero_error));
                            break;
                        }
                      
                        item.setQuantity(count);
                    }

                    cartPresenter.decreaseQuantity(item);

                    onBackPressed();
                    break;


                // The option bar only changes the local count; the cart is updated when
                // add_to_cart is pressed.
                case R.id.add_item_option:
                    count += 1;
                    countView.setText(count + "");
                    countOptionView.setText(count + "");
                    break;
                // Unlike add_item_option, this sends removeItem to the presenter right away,
                // besides lowering the count while above zero.
                case R.id.remove_item_option:
                    if (count > 0) {
                        count--;

                    }

                    countOptionView.setText(count + "");
                    countView.setText(count + "");

                    cartPresenter.removeItem(item);
                    break;
                // The basket icon opens the cart, but it too must pass the option, hours and
                // availability checks above.
                case R.id.iteam_amount:
                    Intent itemIntent = new Intent(this, CartActivity.class);
                    startActivity(itemIntent);

                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catagories_menu_detail);
        setupToolbar();

        // dataManager must be set before the working hours, the menu record and the option groups
        // are read from it, and before initCartPresenter passes it on.
        dataManager = ZincDatabaseHelper.getInstance(this);


        branches = dataManager.getWorkingHours();
        // dayIndex selects today's entry in branches inside isOpenNow.
        dayIndex = TimeUtils.getDayOfWeekIndex();

        optionList = (ExpandableListView) findViewById(R.id.optionlist);
        notAvailableLayout = (LinearLayout) findViewById(R.id.detail_menu_not_avail);
        notAvailableText = (TextView) findViewById(R.id.detail_menu_not_availa);

        optionsContainer = (LinearLayout)findViewById(R.id.id_options_comment_container);
        commentsEdit = (EditText)findViewById(R.id.comments);

        Bundle extras = getIntent().getExtras();
        // All extras-dependent views and listeners are bound only in this branch, and onResume
        // uses several of them unconditionally, so the activity expects to be started with extras
        // as startDetail does.
        if (extras != null) {
            itemName = extras.getString("name");
            itemDescription = extras.getString("description");
            itemPrice = extras.getString("price");
            itemIcon = extras.getString("icon");
            menuId = extras.getString("menuid");
            order = dataManager.getMenuById(menuId);
            menuCatId = extras.getString("menucatid");
            quantity = extras.getString("quantity");
            itemId = extras.getString("id");
            setHeaderTitle(itemName);

            optionsTitleView = (TextView) findViewById(R.id.optionsTitle);
            TextView t_name = (TextView) findViewById(R.id.t_name);
            TextView t_price = (TextView) findViewById(R.id.t_price);
            TextView t_description = (TextView) findViewById(R.id.t_description);
            addItemButton = (TextView) findViewById(R.id.add_item);
            removeItemButton = (TextView) findViewById(R.id.remove_item);
            ImageView iteam_amount = (ImageView) findViewById(R.id.iteam_amount);
            bottomItemBar = (LinearLayout) findViewById(R.id.bottom_item_added_bar);
            optionItemAdder = (LinearLayout) findViewById(R.id.option_item_adder);
            countView = (TextView) findViewById(R.id.count);
            countOptionView = (TextView) findViewById(R.id.count_option);
            // A missing "quantity" extra starts at zero; otherwise the text must parse as an int,
            // as startDetail writes it.
            if (quantity == null) {
                count = 0;
            } else {
                count = Integer.parseInt(quantity);
            }

            // Runs after countView and countOptionView are bound, because its result writes to
            // them.
            initCartPresenter();

            countView.setText(count + "");
            countOptionView.setText(count + "");
            addOptionButton = (TextView) findViewById(R.id.add_item_option);
            removeOptionButton = (TextView) findViewById(R.id.remove_item_option);
            addToCartButton = (TextView) findViewById(R.id.add_to_cart);

            addOptionButton.setOnClickListener(this);
            removeOptionButton.setOnClickListener(this);
            addToCartButton.setOnClickListener(this);
            addItemButton.setOnClickListener(this);
            removeItemButton.setOnClickListener(this);
            iteam_amount.setOnClickListener(this);

            ImageView product_image = (ImageView) findViewById(R.id.product_image);

            Log.d("url = ", itemIcon);
            // Glide shows the same drawable while loading and when the URL fails.
            Glide.with(this).load(itemIcon).placeholder(R.drawable.deatilpageitem).centerCrop().error(R.drawable.deatilpageitem).into(product_image);


            t_name.setText(itemName);
            t_price.setText(itemPrice);
            t_description.setText(itemDescription);


            // An empty result means the item has no options: the plain add/remove bar is shown and
            // optionGroupList stays null. Otherwise the option list, option bar and comment
            // container are shown.
            optionGroups = dataManager.getMenuOptions(menuId);

            if (optionGroups.size() > 0) {
                optionsTitleView.setVisibility(View.VISIBLE);
                setupOptions(optionGroups);
                showOptions();
                optionsContainer.setVisibility(View.VISIBLE);
            } else {
                optionItemAdder.setVisibility(View.GONE);
                bottomItemBar.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        // The cart menu entry opens CartActivity; any other item goes to the superclass.
        if (item.getItemId() == R.id.menu_cart) {
            Intent i2 = new Intent(this, CartActivity.class);
            startActivity(i2);
            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    /**
     * A working type of "24/7" means open. Otherwise today's branches entry must have status "1",
     * and the current time must fall between that entry's quantity and total values. Any
     * exception, such as a missing entry for dayIndex or a null field, counts as open.
     */
    private boolean isOpenNow() {
        boolean withinRange;

        try {


            if (dataManager.getWorkingType().equals("24/7")) {
                withinRange = true;
            } else if (branches.get(dayIndex).getStatus().equals("1")) {
                withinRange = TimeUtils.isNowInRange(
                        branches.get(dayIndex).getQuantity(),
                        branches.get(dayIndex).getTotal());
            } else {
                withinRange = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            withinRange = true;
        }

        return withinRange;
    }

    /**
     * Starts as available and turns into a time-range check only when the menu record has both
     * available and active set to "1". Any other flag values, or any exception such as a null
     * record, leave it available.
     */
    private boolean isAvailableToday() {
        boolean isToday = true;
        try {
            if (order.getAvailable().equals("1") && order.getActive().equals("1"))
                isToday = TimeUtils.isNowInRange(order.getStartTime(), order.getEndTime());

        } catch (Exception e) {
            e.printStackTrace();

        }
        return isToday;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are recomputed on every resume, so the screen reflects the current time when
        // the user returns to it.
        menuAvailable = isAvailableToday();
        withinHours = isOpenNow();

        // Unavailable: all five count and cart buttons are disabled, the notice is shown and both
        // bars are hidden.
        if (!menuAvailable) {
            addOptionButton.setEnabled(false);
            removeOptionButton.setEnabled(false);
            addToCartButton.setEnabled(false);
            removeItemButton.setEnabled(false);
            addItemButton.setEnabled(false);
            notAvailableLayout.setVisibility(View.VISIBLE);
            notAvailableText.setVisibility(View.VISIBLE);
            bottomItemBar.setVisibility(View.GONE);
            optionItemAdder.setVisibility(View.GONE);

        }else {
            // Available: the notice is hidden, the buttons are re-enabled, and the bar matching
            // onCreate's choice is shown again, which is the option bar when optionGroupList was
            // built.
            notAvailableLayout.setVisibility(View.GONE);
            notAvailableText.setVisibility(View.GONE);
            addOptionButton.setEnabled(true);
            removeOptionButton.setEnabled(true);
            addToCartButton.setEnabled(true);
            removeItemButton.setEnabled(true);
            addItemButton.setEnabled(true);
            (optionGroupList != null ? optionItemAdder : bottomItemBar).setVisibility(View.VISIBLE);


        }

    }
}
