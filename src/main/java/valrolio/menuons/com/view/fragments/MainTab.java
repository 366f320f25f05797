package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.interfaces.StringRequestListener;
import com.daimajia.slider.library.SliderLayout;

import java.util.HashMap;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.categories.SubCatagories;

/**
 * Promotion slider above a category list. Tapping a row opens SubCatagories with that row's
 * position.
 */
@Deprecated
public class MainTab extends Fragment implements StringRequestListener ,
        com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener,com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener{
    ListView categoryList;
    HashMap<String, String> sliderImages = new HashMap<String, String>();
    SliderLayout slider;
    ZincDatabaseHelper session;
    Context context;



    /*
        adds a slider view for each entry of the map.
     */
    private void addSliders(HashMap<String, String> sliderMap) {
        // HashMap iteration order is unspecified, so slides do not keep the order the server sent.
        // Each key is stored on its slide under "extra".
        for(String name : sliderMap.keySet()){
            com.daimajia.slider.library.SliderTypes.TextSliderView sliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(context);
            sliderView
                    .image(sliderMap.get(name))
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            //add your extra information
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra",name);

            slider.addSlider(sliderView);

        }

        // These settings are applied again on every call. Calling this twice, first with the empty
        // map and then with the promotions, repeats the same settings.
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        // 3000 ms between automatic slide changes.
        slider.setDuration(3000);
        slider.addOnPageChangeListener(this);
    }
    /*
    requests the promotions shown in the slider
    */
    private void loadPromotions() {

        // This request is asynchronous. The answer arrives later through onResponse or onError, so sliderImages
        // is still empty when addSliders runs right after it.
        new ApiClient(context,this).loadFeatured();

    }
    private void doNothing(){
        //do Nothing
    }

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        Log.d("Slider Demo", "Page Changed: " + i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    // inflates the layout, sets up the slider and the category list
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_fragment, container, false);

        context = getActivity();
        session = ZincDatabaseHelper.getInstance(context);


        slider = (SliderLayout) view.findViewById(R.id.slider);
        categoryList = (ListView) view.findViewById(R.id.catlist);
        loadPromotions();

        // sliderImages is still empty here, so this call only applies the slider settings. The
        // promotion images are added later in onResponse.
        addSliders(sliderImages);
        doNothing();








        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                openCategory(arg2);
            }
        });

        return view;
    }



    /*
        when a category is selected.
        open  the new activity.
    */
    private void openCategory(int category) {
        Intent in1 = new Intent(getContext(), SubCatagories.class);

        // The clicked row position is sent under the "pagenumber" key.
        in1.putExtra("pagenumber", category);

        startActivity(in1);

    }

    @Override
    public void onStop() {
        slider.stopAutoCycle();
        super.onStop();
    }



    // the request failed
    @Override
    public void onError( com.androidnetworking.error.ANError error) {
        Toast.makeText(context,R.string.msgpromotionrequest, Toast.LENGTH_SHORT).show();
    }

    // the server answered: show the received images in the slider
    @Override
    public void onResponse(String response) {


        // Each parsed entry becomes one slide, added after whatever the slider already holds.
        HashMap<String,String> promotions = MenuJsonParser.parseValueMap(response);
        addSliders(promotions);

    }


}
