/*
 * Lets the user pick a delivery address on a map and send it to the server. Two buttons, labelled
 * from the first two delivery areas, each draw one area's polygon and centre the map. A tap inside
 * the polygon places a marker and reverse-geocodes the point. The save button loads the country
 * list, and that reply opens a dialog prefilled with the geocoded address, which validates the
 * input and posts the new address. Both network calls report to the same onResponse, and the
 * requestPending flag decides whether a reply is parsed as countries or as the create result.
 */
package valrolio.menuons.com.view.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.Contact;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.model.Tag;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.adapter.SpinnerAdapter;
import valrolio.menuons.com.view.cart.MyAddressListActivity;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class AddAddressMapFragment extends BaseFragment implements View.OnClickListener, StringRequestListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Kept so that a successful create result can dismiss it.
     */
    Dialog addressDialog;
    Button saveButton;
    GoogleMap map;
    ZincDatabaseHelper restaurantData;
    ArrayList<Contact> deliveryAreas;

    private Button area1Button, area2Button;
    private View mapLayout;
    private TextView messageText;
    /**
     * Polygons drawn for the chosen area. moveToArea replaces the list, so it holds one polygon at
     * a time.
     */
    List<Polygon> areaPolygons;
    /**
     * Marker for the last tap inside the area; the save button requires it to be non-null.
     */
    Marker selectedMarker;
    private String addressLine;
    String locality;
    String postalCode;
    String adminArea;
    String country;
    /**
     * Set to i + 1, where i is the position of the chosen area in deliveryAreas.
     */
    int areaIndex;
    /**
     * Index in deliveryAreas of the area last drawn by moveToArea; onMapClick copies it into
     * areaIndex.
     */
    private int chosenArea;
    public ArrayList<Tag> countries = new ArrayList<>();
    Address2 pendingAddress;
    /**
     * True when the last reverse-geocode returned nothing. In that case saveAddress does not
     * rebuild pendingAddress and the dialog opens without prefilled text.
     */
    boolean geocodeFailed = false;
    /**
     * This is true between fetchCountries and the next onResponse call. It routes that response to country
     * parsing rather than to the create-address result.
     */
    private boolean requestPending = false;

    public AddAddressMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater viewInflater, ViewGroup container, Bundle savedInstanceState) {
        return viewInflater.inflate(R.layout.fragment_add_address, container, false);
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        saveButton = (Button) itemView.findViewById(R.id.save_address);
        area1Button = (Button) itemView.findViewById(R.id.id_btn_area1);
        area2Button = (Button) itemView.findViewById(R.id.id_btn_area2);
        mapLayout = itemView.findViewById(R.id.id_map_layout);
        messageText = (TextView) itemView.findViewById(R.id.id_message);
        saveButton.setOnClickListener(this);
        restaurantData = ZincDatabaseHelper.getInstance(getActivity().getApplicationContext());
        deliveryAreas = restaurantData.getLocations();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.gmapA);
        mapFragment.getMapAsync(this);
        // The buttons show the first two area names, using localized strings for "RAMALLAH" and
        // "Nablus" (case ignored). When only one area exists, the second button keeps its layout
        // text.
        if (deliveryAreas.size() > 0) {
            if(deliveryAreas.get(0).getName().equalsIgnoreCase("RAMALLAH")){
                area1Button.setText(R.string.LOC_RAMALLAH);
            }else{
                area1Button.setText(deliveryAreas.get(0).getName());
            }

            if (deliveryAreas.size() > 1) {
                if (deliveryAreas.get(1).getName().equalsIgnoreCase("Nablus")) {
                    area2Button.setText(R.string.LOC_NABLUS);
                } else {
                    area2Button.setText(deliveryAreas.get(1).getName());
                }
            }

        }

        // Each button reveals the map, highlights itself, dims the other button and draws its
        // area, but only if the list holds that many areas.
        area1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                area1Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                area2Button.setBackgroundColor(getResources().getColor(R.color.red_orange));
                if (deliveryAreas.size() > 0) {
                    moveToArea(deliveryAreas.get(0));
                }

            }
        });

        area2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                area2Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                area1Button.setBackgroundColor(getResources().getColor(R.color.red_orange));
                if (deliveryAreas.size() > 1) {
                    moveToArea(deliveryAreas.get(1));
                }

            }
        });
    }

    @Override
    public void onError(com.androidnetworking.error.ANError error) {

    }

    /**
     * Draws a single area. It clears the map, which removes the previous polygon and marker, so
     * selectedMarker is reset. It then adds the polygon decoded from the shape JSON and moves the
     * camera. It does nothing until onMapReady has set map.
     */
    private void moveToArea(Contact area) {
        double latitude = 0, logitude = 0;
        if (map == null) return;
        chosenArea = deliveryAreas.indexOf(area);
        map.clear();
        selectedMarker = null;
        areaPolygons = new ArrayList<>();
        String polyCords = " ";
        PolygonOptions polygon = new PolygonOptions().fillColor(Color.parseColor(area.getColor()));

        // The shape is an encoded polyline under "shape" in the first object of the JSON array. On
        // a parse error the error is logged and polyCords keeps its initial value.
        try {
            JSONArray jArray = new JSONArray(area.getShapeJson());
            JSONObject obj = jArray.getJSONObject(0);
            polyCords = obj.getString("shape");

        } catch (JSONException err) {
            err.printStackTrace();
        }

        polygon.addAll(PolyUtil.decode(polyCords));
        Polygon poly = map.addPolygon(polygon);
        areaPolygons.add(poly);
        // Coordinates come from the area's own latitude and longitude when both are non-empty.
        // Otherwise they come from "center" in the first bounds object. If neither source yields
        // values, both stay 0.
        if (area.getLatitude() == null || area.getLatitude().length() <= 0 || area.getLongitude() == null || area.getLongitude().length() <= 0) {
            if (area.getBoundsJson() != null) {
                try {
                    JSONArray jArray = new JSONArray(area.getBoundsJson());
                    JSONObject obj = jArray.getJSONObject(0);
                    JSONObject latLng = obj.getJSONObject("center");
                    latitude = latLng.getDouble("lat");
                    logitude = latLng.getDouble("lng");

                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
        } else {
            latitude = Double.parseDouble(area.getLatitude());
            logitude = Double.parseDouble(area.getLongitude());
        }

        // Ramallah (case ignored) gets zoom 11.2 and any other area gets 10.3.
        if (area.getName().equalsIgnoreCase("RAMALLAH")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, logitude), 11.2f));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, logitude), 10.3f));
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        map = mMap;
        map.setOnMapClickListener(this);

    }

    /**
     * Relies on moveToArea having created areaPolygons. A tap inside the drawn area replaces the
     * marker, sets areaIndex to chosenArea + 1 (the second area gives 2) and stores the geocoded
     * address fields. Taps outside the area are ignored.
     */
    @Override
    public void onMapClick(LatLng center) {
        for (int i = 0; i < areaPolygons.size(); i++) {
            // Passing false makes the containment test use non-geodesic edges.
            if (PolyUtil.containsLocation(center, areaPolygons.get(i).getPoints(), false)) {
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                areaIndex = chosenArea + 1;
                applyAddress(geocodeLocation(center));
                selectedMarker = map.addMarker(new MarkerOptions()
                        .position(center)
                        .icon(BitmapDescriptorFactory.defaultMarker(0)));


            }

        }
    }

    /**
     * Only the first result is read, since geocodeLocation asks for at most one. On null or empty
     * input the flag is set and the fields from an earlier tap are kept.
     */
    private void applyAddress(List<Address> addr) {

        if (addr == null || addr.isEmpty()) {
            geocodeFailed = true;
            Log.d("EMPTY", "Address is empty");
        } else {
            geocodeFailed = false;
            locality = addr.get(0).getLocality();
            adminArea = addr.get(0).getAdminArea();
            country = addr.get(0).getCountryName();
            postalCode = addr.get(0).getPostalCode();
            addressLine = addr.get(0).getAddressLine(0);
        }
    }

    /**
     * Both branches load the countries, so the dialog opens either way. Only a successful geocode
     * fills pendingAddress, which the dialog then uses for prefilling.
     */
    private void saveAddress() {
        if (!geocodeFailed) {
            pendingAddress = new Address2();
            pendingAddress.addressLine1 = addressLine;
            pendingAddress.addressLine2 = " ";
            pendingAddress.city = locality;
            pendingAddress.postcode = postalCode;
            pendingAddress.state = adminArea;
            pendingAddress.country = country;
            // countryId and areaId set here are not what gets sent; the dialog builds a fresh
            // Address2 before posting.
            pendingAddress.countryId = "1";
            pendingAddress.areaId = String.valueOf(areaIndex);

            fetchCountries();
        } else {
            fetchCountries();
            Toast.makeText(getActivity(), R.string.geocoderaddressempty, Toast.LENGTH_SHORT).show();
        }

    }

    private void fetchCountries() {
        // Set before the request so that onResponse treats the reply as a country list.
        requestPending = true;
        ApiClient apiClient = new ApiClient(getActivity(), this);
        apiClient.loadCountries();


    }

    @Override
    public void onClick(View v) {
        // Saving needs a marker placed inside the area; without one, a message popup is shown
        // instead.
        if (selectedMarker != null) {
            saveAddress();
        } else {
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getActivity().getString(R.string.nomarker));
        }
    }

    private void setupCountrySpinner(Spinner spinner) {
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), countries);
        spinner.setAdapter(adapter);


    }

    /**
     * A country reply is parsed and opens the dialog. A parse failure shows the exception in a
     * toast, and the flag is cleared in both cases.
     */
    @Override
    public void onResponse(String responseString) {
        if (requestPending) {
            try {

                countries = MenuJsonParser.parseCountries(responseString);
                showAddressDialog();
            } catch (Exception err) {

                Toast.makeText(getActivity(), "" + err, Toast.LENGTH_SHORT).show();
            }
            requestPending = false;
        } else {
            // Any reply that arrives while requestPending is false is the create-address result.
            Log.d("Current order is :", "response is" + responseString);
            ResultStatus status = MenuJsonParser.parseResultStatus(responseString);
            // A result whose title equals ResultStatus.errorKey is reported as a failure.
            if (status.title.equals(ResultStatus.errorKey)) {
                PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_address));
            } else {
                PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.address_addded));
                if (addressDialog != null) {
                    addressDialog.dismiss();
                }
                Log.d("Settigns", "Settings value is :" + SessionStore.getOrderId());
                // When the session order id equals "yes", the host is cast to
                // MyAddressListActivity so it can refresh its list before this fragment is popped.
                if (SessionStore.getOrderId() != null && SessionStore.getOrderId().equals("yes"))
                    ((MyAddressListActivity) getActivity()).refreshAddresses();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void showAddressDialog() {
        // custom dialog
        addressDialog = new Dialog(getActivity());
        addressDialog.setContentView(R.layout.activity_settings_fragment_myaddress_add);
        addressDialog.setTitle(getString(R.string.add_address));

        addressDialog.getWindow().setBackgroundDrawableResource(
                R.color.colorPrimary);
        // Copies the dialog window's attributes and then makes it full screen width, with height
        // fitted to content, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(addressDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;


        addressDialog.getWindow().setAttributes(lp);

        final EditText addressNameEdit = (EditText) addressDialog.findViewById(R.id.ed_addressname);

        final EditText addressName2Edit = (EditText) addressDialog.findViewById(R.id.ed_addressname2);

        final EditText cityEdit = (EditText) addressDialog.findViewById(R.id.ed_city);

        final Spinner countrySpinner = (Spinner) addressDialog.findViewById(R.id.ed_country);

        // The adapter is built from countries, so spinner positions match indices in that list,
        // which the validation below relies on.
        setupCountrySpinner(countrySpinner);

        // Prefills only after a successful geocode and places the cursor at the end of each text.
        if (!geocodeFailed && pendingAddress != null) {
            if (pendingAddress.addressLine1 != null) {
                addressNameEdit.setText(pendingAddress.addressLine1, TextView.BufferType.EDITABLE);
                addressNameEdit.setSelection(addressNameEdit.getText().length());
            }

            if (pendingAddress.addressLine2 != null) {
                addressName2Edit.setText(pendingAddress.addressLine2, TextView.BufferType.EDITABLE);
                addressName2Edit.setSelection(addressName2Edit.getText().length());
            }
            if (pendingAddress.city != null) {
                cityEdit.setText(pendingAddress.city, TextView.BufferType.EDITABLE);
                cityEdit.setSelection(cityEdit.getText().length());
            }

        }

        Button dialogButton = (Button) addressDialog.findViewById(R.id.b_save);


        // validate the fields and send the new address
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addressName = addressNameEdit.getText().toString();
                String addressName2 = addressName2Edit.getText().toString();
                String cityname = cityEdit.getText().toString();
                int spinnerSelect = countrySpinner.getSelectedItemPosition();
                boolean validRegistration = true;


                // for address
                if (addressName.isEmpty()) {
                    addressNameEdit.setError(getString(R.string.valid_address));
                    validRegistration = false;
                }
                // for address2
                if (addressName2.isEmpty()) {
                    addressName2Edit.setError(getString(R.string.valid_address));
                    validRegistration = false;
                }
                // for city
                if (cityname.isEmpty()) {
                    cityEdit.setError(getString(R.string.valid_city));
                    validRegistration = false;
                }
                if (countries.get(spinnerSelect).key.equals("-1")) {
                    validRegistration = false;
                    Toast.makeText(getActivity(), "Please select any country.", Toast.LENGTH_SHORT).show();
                }
                if (validRegistration) {
                    // A new Address2 replaces the geocoded one. Postcode is fixed to "1234567",
                    // state repeats the city, and areaId comes from the tapped area.
                    pendingAddress = new Address2();
                    pendingAddress.addressLine1 = addressName;
                    pendingAddress.addressLine2 = addressName2;
                    pendingAddress.city = cityname;
                    pendingAddress.postcode = "1234567";
                    pendingAddress.state = cityname;
                    pendingAddress.country = countrySpinner.getSelectedItem().toString();
                    pendingAddress.countryId = countries.get(spinnerSelect).key;
                    pendingAddress.areaId = String.valueOf(areaIndex);

                    // requestPending is false here, so this response reaches the result branch of
                    // onResponse.
                    ApiClient apiClient = new ApiClient(getActivity(), AddAddressMapFragment.this);
                    apiClient.createAddress(pendingAddress);

                }
            }
        });


        addressDialog.show();

    }

    /**
     * Reverse-geocodes with the English locale and asks for one result. An IOException yields
     * null, which applyAddress treats as a failed geocode.
     */
    private List<Address> geocodeLocation(LatLng latLng) {
        List<Address> addr = null;
        try {
            addr = new Geocoder(getActivity(), Locale.ENGLISH)
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addr;
    }

}
