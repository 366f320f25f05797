/*
 * Shows the restaurant's name, description, address, delivery and pickup offer and opening hours
 * from the local database, plus a map of its delivery areas. onViewCreated binds the views, loads
 * the delivery areas and local info, fills the text, then requests the map asynchronously.
 * onMapReady stores the map, and addAreaMarkers draws each area's polygon, then a marker and
 * camera move at the restaurant's coordinates. deliveryAreas must be loaded before the map
 * callback fires, because the drawing step reads it.
 */
package valrolio.menuons.com.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Category;
import valrolio.menuons.com.model.Contact;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.adapter.WorkingHoursAdapter;

public class AboutRestaurantFragment extends BaseFragment implements OnMapReadyCallback {
    RecyclerView workingHoursList;
    TextView nameText, descriptionText, addressText, offerText, workingHourText;
    ZincDatabaseHelper restaurantData;
    GoogleMap map;
    /**
     * Delivery areas from the database; each one supplies a fill color and a shape JSON whose
     * first object holds an encoded polyline under "shape".
     */
    ArrayList<Contact> deliveryAreas;
    private AppPreferences localeSettings;

    @Override
    public View onCreateView(LayoutInflater viewInflater, ViewGroup container, Bundle savedInstanceState) {
        return viewInflater.inflate(valrolio.menuons.com.R.layout.fragment_aboutus, container, false);
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        bindViews(itemView);
        restaurantData = ZincDatabaseHelper.getInstance(getActivity().getApplicationContext());
        // Loaded before getMapAsync below, because onMapReady reads this list to draw the
        // polygons.
        deliveryAreas = restaurantData.getLocations();

        Category info = restaurantData.getLocalInfo();

        showRestaurantInfo(info);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.Gmap);

        mapFragment.getMapAsync(this);

    }


    private void showRestaurantInfo(Category info) {
        localeSettings = AppPreferences.getInstance(getActivity().getApplicationContext());
        boolean delivery = Boolean.parseBoolean(info.getDelivery());
        boolean pickup = Boolean.parseBoolean(info.getPickup());

        // For "ar" a closing parenthesis is appended after the name; for any other language an
        // opening one is prepended.
        if (localeSettings.getString(AppPreferences.LANG_KEY).equals("ar")) {
            //if for arabic language
            nameText.setText(info.getLocalName() + ")");
        } else {
            nameText.setText("(" + info.getLocalName());
        }

        descriptionText.setText(info.getDescription());
        addressText.setText(info.getAddress());
        // The four assignments run in order, and each keeps the current text unless its condition
        // holds, so the last matching one wins. Delivery only gives about_delivery and pickup only
        // gives "Pickup". Both give about_delivery_pickup. Neither first sets "Pickup" and then
        // about_offer_nothing.
        offerText.setText(delivery ? getString(R.string.about_delivery) : offerText.getText());
        offerText.setText(!delivery ? "Pickup" : offerText.getText());
        offerText.setText(pickup && delivery ? getString(R.string.about_delivery_pickup) : offerText.getText());
        offerText.setText(!pickup && !delivery ? getString(R.string.about_offer_nothing) : offerText.getText());

        // A working type containing "24/7" is shown as one line with its first character
        // upper-cased, so "open 24/7" becomes "Open 24/7". Otherwise the per-day hours go into the
        // list. Only one of the two views is made visible.
        if (restaurantData.getWorkingType().contains("24/7")) {
            workingHourText.setVisibility(View.VISIBLE);
            workingHourText.setText(restaurantData.getWorkingType().substring(0, 1).toUpperCase() + restaurantData.getWorkingType().substring(1));
        } else {
            workingHoursList.setVisibility(View.VISIBLE);
            workingHoursList.setLayoutManager(new LinearLayoutManager(getActivity()));
            workingHoursList.setAdapter(new WorkingHoursAdapter(restaurantData.getWorkingHours()));
        }


    }

    private void bindViews(View itemView) {
        nameText = (TextView) itemView.findViewById(R.id.about_name);
        descriptionText = (TextView) itemView.findViewById(R.id.about_description);
        addressText = (TextView) itemView.findViewById(R.id.about_address);
        offerText = (TextView) itemView.findViewById(R.id.about_offer);
        workingHourText = (TextView) itemView.findViewById(R.id.about_working_hour);
        workingHoursList = (RecyclerView) itemView.findViewById(R.id.about_working_list);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        map = mMap;
        addAreaMarkers();

    }


    private void addAreaMarkers() {

        int areas = deliveryAreas.size();
        // The restaurant's own coordinates, parsed from strings, become the target of the final
        // marker and camera move.
        final LatLng center = new LatLng(Double.parseDouble(restaurantData.getLocalInfo().getLatitude()), Double.parseDouble(restaurantData.getLocalInfo().getLongitude()));

        // This is a one-element array so the anonymous Function can write to it. An area whose
        // shape JSON fails to parse is not drawn.
        final String polyCords[] = {" "};


        // Emits indices 0 to areas-1 on an io thread and switches to the main thread before
        // flatMap, so polygon building and map.addPolygon run on the main thread. With zero areas
        // the stream completes at once and only the marker and camera step runs.
        Observable.range(0, areas).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Integer, ObservableSource<PolygonOptions>>() {
            @Override
            public ObservableSource<PolygonOptions> apply(Integer i) throws Exception {
                PolygonOptions polygon = new PolygonOptions().fillColor(Color.parseColor(deliveryAreas.get(i).getColor()));

                try {
                    JSONArray jArray = new JSONArray(deliveryAreas.get(i).getShapeJson());
                    JSONObject obj = jArray.getJSONObject(0);
                    polyCords[0] = obj.getString("shape");

                } catch (JSONException err) {
                    err.printStackTrace();
                    // Skips this area without ending the stream, so the remaining areas and the
                    // completion step still run.
                    return Observable.empty();
                }
                polygon.addAll(PolyUtil.decode(polyCords[0]));
                return Observable.just(polygon);
            }
        }).map(new Function<PolygonOptions, PolygonOptions>() {
            @Override
            public PolygonOptions apply(PolygonOptions polygons) throws Exception {
                map.addPolygon(polygons);
                return polygons;
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                Log.e("multi", "multi");

                // Runs once, after every index has been handled. Hue 0 gives the red default
                // marker, and zoom 11.3 centres the view on the restaurant.
                map.addMarker(new MarkerOptions()
                        .position(center)
                        .icon(BitmapDescriptorFactory.defaultMarker(0)));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 11.3f));
            }
        }).subscribe();

    }


}
