/*
 * Manages the user's address book on the settings screen. onResume reloads the book, and each
 * answer is routed by onResponse to a handler that shows a popup and, after a successful change,
 * reloads again. Edits happen in a dialog prefilled from the chosen address, with a country
 * spinner built from the last countries answer. Deletes are sent right away and reset the stored
 * current address. The add button pushes AddAddressMapFragment into ActivitySetting.
 * progressLayout is found in onViewCreated and the list views in onActivityCreated, and both must
 * be set before the first reload in onResume.
 */
package valrolio.menuons.com.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.QuantityListener;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.model.Tag;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.AddressManageAdapter;
import valrolio.menuons.com.view.adapter.SpinnerAdapter;
import valrolio.menuons.com.view.callbacks.ListenerRegistry;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.utils.PopUpFragment;

/**
 * Address book screen. Every request goes through ApiClient with this fragment as the callback.
 * requestState records which request onResponse is answering, and a countries request follows each address
 * book load.
 */
public class MyAddressFragment extends Fragment implements View.OnClickListener,  StringRequestListener , ListenerRegistry{
    private ListView addressList;
    /**
     * Holds the most recently created edit dialog. The success handlers for add and edit dismiss
     * whatever dialog is stored here.
     */
    public Dialog addressDialog;
    private  QuantityListener listener;
    private Address2 pendingAddress;
    TextView noAddressView;

 
    /**
     * Replaced as a whole by each countries answer. selectCountry and the save handler both index
     * it by spinner position.
     */
    public ArrayList<Tag> countries =  new ArrayList<>();
    private View progressLayout;
    /**
     * 0 is an address book load, 1 an add, 2 an edit and 3 a delete. It is set just before each
     * request is sent, so onResponse can route the answer. Only one pending request is tracked at a time.
     */
    private int requestState = 0 ;
    /**
     * True while the countries request sent after an address book load is pending. onResponse checks this
     * flag before requestState.
     */
    private boolean awaitingCountries = false;



    // inflates the address book layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_fragment_myaddress, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found here so it exists before onResume calls showProgress.
        progressLayout = view.findViewById(R.id.progressBarlayout);
    }
    /**
     * Fills the spinner from countries and selects the entry whose key matches addr.countryId,
     * ignoring case. addr.countryId must not be null. If several entries match, the last posted
     * selection wins. If none match, the spinner keeps its default.
     */
    private void selectCountry( final Spinner spinner,Address2 addr){
        // Built from the list as it is now. Before the first countries answer arrives the list is
        // empty, so the spinner has no entries and nothing gets selected.
        spinner.setAdapter(new SpinnerAdapter(getActivity(),countries));
        for (int i = 0; i < countries.size(); i++) {
            if (addr.countryId.equalsIgnoreCase(countries.get(i).key)) {
                final int position = i;
                // Posted to the spinner's message queue, so the selection runs after this method
                // returns and the new adapter is in place.
                spinner.post(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setSelection(position);
                    }
                });
            }
        }
    }







    // the request failed
    @Override
    public void onError( com.androidnetworking.error.ANError error) {
        // Clears the countries flag, so the next answer is routed by requestState. The same
        // unable_address message appears whichever request failed.
        hideProgress();
        awaitingCountries = false;
        PopUpFragment.showMessage(getActivity().getSupportFragmentManager(),getString(R.string.unable_address));

    }

    /**
     * AddressManageAdapter receives this fragment in showAddresses, so row actions reach
     * editAddress and deleteAddress through ListenerRegistry.
     */
    @Override
    public void editAddress(Address2 data) {
        showEditDialog(data);

    }
    public void setListener(QuantityListener listener){
        this.listener = listener;
    }

    // dispatches the server answer by the request that is pending
    @Override
    public void onResponse(String response) {
        // Trace for one reload: the address answer arrives with the flag false and requestState 0.
        // The list is shown, the countries request is sent and the flag is set. The next answer is
        // then parsed as countries, and the flag is cleared.
        if (awaitingCountries) {
            countries = MenuJsonParser.parseCountries(response);
            awaitingCountries = false;
        }else{
            // Only the address book load hides progress here. Add, edit and delete answers leave
            // it to the reload they trigger.
            if (requestState == 0) {
                hideProgress();
                onAddressesLoaded(response);
                fetchCountries();
                // Must stay after fetchCountries, which clears this flag itself. With the two
                // lines swapped, the flag would end up false and the countries answer would be
                // handled as another address book load.
                awaitingCountries =true;

            } else if (requestState == 1) {
                onAddressAdded(response);
            } else if (requestState == 2) {
                onAddressEdited(response);
            } else if (requestState == 3) {
                onAddressDeleted(response);
            }
        }



    }
    public void reloadAddresses(){
        showProgress();
        // Set before sending, so onResponse treats the answer as a load. Runs from onResume and
        // after each successful add, edit or delete.
        requestState = 0;
        new ApiClient(getActivity(),this).loadAddressBook();
    }

    @Override
    public void deleteAddress(Address2 data) {

        // Set before the request, so the answer goes to onAddressDeleted.
        requestState = 3;
        new ApiClient(getActivity(),this).deleteAddress(data.id);

       // Runs right after the request is sent, without waiting for the answer, so the stored
       // current address is reset to "0" whether or not the delete succeeds.
       AppPreferences.getInstance(getContext()).putString("curr_addr", "0");

    }

    // looks up the views and wires the add button
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity, because onActivityCreated runs after the fragment's view
        // is attached.
        addressList = (ListView)getActivity().findViewById(R.id.list_item);
        Button btAdd = (Button)getActivity().findViewById(R.id.b_add);
        noAddressView = (TextView)getActivity().findViewById(R.id.noAddrAlert);
        btAdd.setOnClickListener(this);
        // The handler is empty, so taps on a row itself do nothing; actions come through the
        // adapter's callbacks.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.b_add:
                // getActivity() must be an ActivitySetting here, or the cast throws.
                AddAddressMapFragment addressFragment = new AddAddressMapFragment();
                ((ActivitySetting)getActivity()).addFragment(R.id.displayList, addressFragment, true);
                break;
            default:
        }

    }






    /**
     * Edits an existing address in a dialog. The Address2 that is sent carries addr.id, and
     * addr.areaId when it is set, so the edit stays tied to the original entry.
     */
    private void showEditDialog(final Address2 addr) {
        // A new dialog is created on every edit and replaces the previous reference.
        addressDialog  = new Dialog(getActivity());
        addressDialog.setContentView(R.layout.activity_settings_fragment_myaddress_add);
        addressDialog.setTitle(R.string.edit_address);
        addressDialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimary);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, then overrides only width, height and
        // gravity, so the dialog spans the screen width.
        layoutParams.copyFrom(addressDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        addressDialog.getWindow().setAttributes(layoutParams);
        final EditText addrView = (EditText) addressDialog.findViewById(R.id.ed_addressname);
        final EditText addrView2 = (EditText) addressDialog.findViewById(R.id.ed_addressname2);
        final EditText cityView = (EditText) addressDialog.findViewById(R.id.ed_city);
        final Spinner countryView  = (Spinner) addressDialog.findViewById(R.id.ed_country);

        addrView.setText(addr.addressLine1);
        addrView2.setText(addr.addressLine2);
        cityView.setText(addr.city);

        // addr.countryId must be non-null here, or selectCountry throws.
        selectCountry(countryView,addr);

        Button btSave = (Button) addressDialog.findViewById(R.id.b_save);

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String addrField = addrView.getText().toString();
                String addrField2 = addrView2.getText().toString();
                String city = cityView.getText().toString();
                // getSelectedItemPosition returns -1 when nothing is selected, for example when
                // the countries list is empty. country then becomes "", validation fails, and
                // countries.get is never reached with -1.
                int countryId = countryView.getSelectedItemPosition();
                String country = countryId < 0 ? "" : countries.get(countryId).value;
                // The first check sets the flag either way, and the later checks can only clear
                // it. For example, a filled first line with an empty city ends false, and every
                // failing field still gets its own error.
                boolean isValid =false;

                if(addrField.isEmpty()) {
                    addrView.setError(getString(R.string.valid_address));
                    isValid = false;
                }else{
                    isValid=true;
                }

                if(addrField2.isEmpty()) {
                    addrView2.setError(getString(R.string.valid_address));
                    isValid=false;
                }
                if(city.isEmpty()) {
                    cityView.setError(getString(R.string.valid_city));
                    isValid=false;
                }


                // An entry whose value is "Country", in any letter case, counts as no choice.
                if (country.isEmpty() || country.equalsIgnoreCase("Country")){
                    Toast.makeText(getActivity(),R.string.valid_country,Toast.LENGTH_SHORT).show();
                    isValid=false;

                }

                if(isValid){
                    Address2 address = new Address2();
                    address.addressLine1 = addrField;
                    address.addressLine2 = addrField2;
                    address.city = city;
                    // The postcode is always sent as this fixed string, and state is copied from
                    // city.
                    address.postcode = "1234567";
                    address.state = city;
                    address.country = country;
                    // Taken from the same position as country, so the value and its key stay
                    // paired.
                    address.countryId  = countries.get(countryId).key;
                    address.id = addr.id;
                    if (addr.areaId!= null){
                        address.areaId = addr.areaId;
                    }
                    // requestState is set before the request, so the answer reaches
                    // onAddressEdited.
                    pendingAddress = address;
                    requestState = 2;
                   new  ApiClient(getActivity(),MyAddressFragment.this).updateAddress(address);
                }
            }
        });





        addressDialog.show();

    }




    private void showProgress() {
        // Skipped once the fragment is detached from its activity.
        if (!isDetached()) {
            progressLayout.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgress() {
        if (!isDetached()) {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }
    private void fetchCountries(){
        // The flag is raised by onResponse only after this returns, because this line clears it.
        new ApiClient(getActivity(),this).loadCountries();
        awaitingCountries = false;

    }
    private void showAddresses(ArrayList<Address2> addressBook){
        // An empty book shows the notice, and any other book hides it with GONE.
        if(addressBook.isEmpty()){
            noAddressView.setVisibility(View.VISIBLE);
        }else{
            noAddressView.setVisibility(View.GONE);
        }


        // When getActivity() returns null, the list is left unchanged.
        if(getActivity() !=null){
            // This fragment is passed as the ListenerRegistry, so row edit and delete calls come
            // back here.
            addressList.setAdapter(new AddressManageAdapter(getActivity(), addressBook, this));
        }

    }
    private void onAddressAdded(String response){
        // Failure is detected only by the title matching ResultStatus.errorKey. Any other title
        // counts as success.
        ResultStatus status = MenuJsonParser.parseResultStatus(response);
        if (status.title.equals(ResultStatus.errorKey)){
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_address));
        }else{
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.address_addded));
            // The reload runs before the dialog is dismissed. Both happen only on success, so on
            // failure the dialog stays open for another try.
            reloadAddresses();
            addressDialog.dismiss();

        }

    }
    private void onAddressesLoaded(String response){
        Log.w("Response",response);
        // Logged at warning level before parsing. The parsed menuItems list holds the addresses
        // passed to showAddresses.
        OrderResponse status = MenuJsonParser.parseCustomerList(response);
        if (status.title.equals(ResultStatus.errorKey)){
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_address));
        }else{

            showAddresses(status.menuItems);

        }

    }
    private void onAddressEdited(String response){
        ResultStatus status = MenuJsonParser.parseResultStatus(response);
        if (status.title.equals(ResultStatus.errorKey)){
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_address_edit));
        }else{
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.addr_edit_success));
            // Reloads so the list shows the edited entry, then closes the edit dialog.
            reloadAddresses();
            addressDialog.dismiss();
        }

    }
    private void onAddressDeleted(String response){
        ResultStatus status = MenuJsonParser.parseResultStatus(response);
        if (status.title.equals(ResultStatus.errorKey)){
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_addr_del));
        }else{
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.addr_del_success));
            // A delete has no dialog, so success only reloads the list.
            reloadAddresses();
        }

    }
    // sets the title and reloads the address book
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same static title setter as the other settings fragments.
        ActivitySetting.setTitle(getString(R.string.addr));
        // The address book is fetched again every time onResume runs, and each load also triggers a new
        // countries request.
        reloadAddresses();

    }



}
