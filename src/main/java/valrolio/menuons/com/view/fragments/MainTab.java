package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.h;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.b.g.p;
import com.daimajia.slider.library.SliderLayout;

import java.util.HashMap;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.model.database2.DatabaseHelper;
import valrolio.menuons.com.view.categories.SubCatagories;

/**
 * Promotion slider above a category list. Tapping a row opens SubCatagories with that row's
 * position.
 */
@Deprecated
public class MainTab extends h implements p ,
        com.daimajia.slider.library.Tricks.c_2.f,com.daimajia.slider.library.b.a_2.b_2{
    ListView categoryList;
    HashMap<String, String> sliderImages = new HashMap<String, String>();
    SliderLayout slider;
    DatabaseHelper session;
    Context context;



    /*
        adds a slider view for each entry of the map.
     */
    private void addSliders(HashMap<String, String> sliderMap) {
        // HashMap iteration order is unspecified, so slides do not keep the order the server sent.
        // Each key is stored on its slide under "extra".
        for(String name : sliderMap.keySet()){
            com.daimajia.slider.library.b.c_2 sliderView = new com.daimajia.slider.library.b.c_2(context);
            sliderView
                    .a(sliderMap.get(name))
                    .a(com.daimajia.slider.library.b.a_2.c_2.Fit)
                    .a(this);
            //add your extra information
            sliderView.a(new Bundle());
            sliderView.g().putString("extra",name);

            slider.a(sliderView);

        }

        // These settings are applied again on every call. Calling this twice, first with the empty
        // map and then with the promotions, repeats the same settings.
        slider.setPresetTransformer(SliderLayout.b_2.Accordion);
        slider.setPresetIndicator(SliderLayout.a_2.Center_Bottom);
        slider.setCustomAnimation(new com.daimajia.slider.library.a.b_2());
        // 3000 ms between automatic slide changes.
        slider.setDuration(3000);
        slider.a(this);
    }
    /*
    requests the promotions shown in the slider
    */
    private void loadCategories() {

        // This request is asynchronous. The answer arrives later through a_ or a, so sliderImages
        // is still empty when addSliders runs right after it.
        new ApiClient(context,this).loadFeatured();

    }
    private void doNothing(){
        //do Nothing
    }

    @Override
    public void a(com.daimajia.slider.library.b.a_2 slider) {

    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void a_(int i) {
        Log.d("Slider Demo", "Page Changed: " + i);
    }

    @Override
    public void b(int i) {

    }


    // inflates the layout, sets up the slider and the category list
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_fragment, container, false);

        context = m();
        session = DatabaseHelper.getInstance(context);


        slider = (SliderLayout) view.findViewById(R.id.slider);
        categoryList = (ListView) view.findViewById(R.id.catlist);
        loadCategories();

        // sliderImages is still empty here, so this call only applies the slider settings. The
        // promotion images are added later in a_.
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
        Intent in1 = new Intent(l(), SubCatagories.class);

        // The clicked row position is sent under the "pagenumber" key.
        in1.putExtra("pagenumber", category);

        a(in1);

    }

    @Override
    public void g() {
        slider.b();
        super.g();
    }



    // the request failed
    @Override
    public void a( com.b.d.a_2 error) {
        Toast.makeText(context,R.string.msgpromotionrequest, Toast.LENGTH_SHORT).show();
    }

    // the server answered: show the received images in the slider
    @Override
    public void a_(String response) {


        // Each parsed entry becomes one slide, added after whatever the slider already holds.
        HashMap<String,String> promotions = MenuJsonParser.parseValueMap(response);
        addSliders(promotions);

    }


}
