/*
 * Shows the signed-in customer's saved addresses and returns the one tapped to the activity that
 * opened it. One StringRequestListener serves the address-list, countries and add-address
 * requests, so onResponse routes each body using the loading flag and requestState. Each onResume
 * reloads the list, and a successful list response then asks for the countries, marking the next
 * response as the countries reply. Tapping a row stores its position in preferences and ends the
 * screen with that address as the result.
 */
package valrolio.menuons.com.view.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.model.Tag;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.AddressAdapter;
import valrolio.menuons.com.view.callbacks.ConfirmListener;
import valrolio.menuons.com.view.fragments.AddAddressMapFragment;
import valrolio.menuons.com.view.registration.SignIn;
import valrolio.menuons.com.view.utils.PopUpFragment;

public class MyAddressListActivity extends BaseActivity implements
        View.OnClickListener, StringRequestListener {
    private ListView addressList;
    public Dialog addressDialog;
    public ArrayList<Tag> countries = new ArrayList<>();
    ArrayList<Address2> savedAddresses = new ArrayList<>();
    /**
     * Selects the add-address handler in onResponse when it is not 0; refreshAddresses sets it
     * back to 0.
     */
    private int requestState = 0;
    private boolean loading = false;


    /**
     * Request code 12 comes back to the caller's onActivityResult together with the chosen
     * address.
     */
    public static void start(Activity activity) {
        Intent   intent = new Intent(activity, MyAddressListActivity.class);
        activity.startActivityForResult(intent,12);
    }

    /**
     * On success the list is reloaded and the dialog dismissed, so addressDialog must be set
     * before an add-address response arrives.
     */
    private void handleAddAddressResponse(String response) {
        ResultStatus status = MenuJsonParser.parseResultStatus(response);
        if (status.title.equals(ResultStatus.errorKey)) {
            PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.unable_address));

        } else {
            PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.address_addded));

            refreshAddresses();
            addressDialog.dismiss();

        }


    }

    private void handleAddressListResponse(String response) {
        Log.w("Response........",response);
        OrderResponse customerList = MenuJsonParser.parseCustomerList(response);
       // Both error cases show the same message and send the user to sign-in once the popup is
       // confirmed.
       if(customerList.title.equals(ResultStatus.errorKey))
       {

           if(customerList.subtitle.equals("customer is not logged"))
           {
               PopUpFragment.showWithCallback(getSupportFragmentManager(),getString(R.string.unable_address),
                       new ConfirmListener() {
                           @Override
                           public void onConfirm() {

                               SignIn.start(MyAddressListActivity.this);
                           }
                       });


           }else {
               PopUpFragment.showWithCallback(getSupportFragmentManager(),getString(R.string.unable_address),
                       new ConfirmListener() {
                           @Override
                           public void onConfirm() {

                               SignIn.start(MyAddressListActivity.this);
                           }
                       });

           }

       }else
       {
           // The parsed list replaces the old one, and a new adapter is built so the rows match
           // the list that item clicks index into.
           savedAddresses = customerList.menuItems;
           showAddresses();
       }

    }

    /**
     * This resets loading to false. The caller must set it to true afterwards so the
     * countries response is routed correctly.
     */
    private void fetchCountries() {
        ApiClient apiClient = new ApiClient(this,this);
        apiClient.loadCountries();


        loading = false;
    }

    private void showAddresses() {

        addressList.setAdapter(new AddressAdapter(MyAddressListActivity.this,savedAddresses));
    }

    private void hideProgress()
    {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(com.androidnetworking.error.ANError requestError) {
        hideProgress();
        // Clears the flag so that the next response is not parsed as countries.
        loading = false;
        PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.unable_address));

    }

    @Override
    public void onResponse(String response) {
        // While set, the body is taken as the countries reply and the flag is cleared, so a later
        // response goes back to routing by requestState.
        if (loading) {

            countries = MenuJsonParser.parseCountries(response);

            loading = false;


        } else if (requestState == 0) {
            handleAddressListResponse(response);
            fetchCountries();
            // This must come after fetchCountries, which clears the flag.
            loading = true;
        } else {
            handleAddAddressResponse(response);
        }
    }

    public void refreshAddresses() {
        requestState = 0;
        ApiClient apiClient = new ApiClient(this,this);
        apiClient.loadAddressBook();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_add:
                addFragment(R.id.add_address_container, new AddAddressMapFragment(), true);
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fragment_myaddress);
        addressList = (ListView) findViewById(R.id.list_item);
        Button addAddress = (Button) findViewById(R.id.b_add);
        addAddress.setOnClickListener(this);
        // The tapped position indexes savedAddresses directly, so it depends on the adapter having
        // been built from this same list.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

              Address2 list = savedAddresses.get(position);

                // The position is stored as a string under "curr_addr".
                AppPreferences.getInstance(getApplicationContext()).putString("curr_addr", position + "");

                Log.d("City .........","list selected : " + savedAddresses.get(position).city);

                Intent data = new Intent();
                data.putExtra("address",list);
                // CheckOutActivity reads this result from the "address" extra.
                setResult(Activity.RESULT_OK,data);
                finish();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so an address added elsewhere shows up on return.
        refreshAddresses();
    }
}
