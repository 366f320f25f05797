package valrolio.menuons.com.view.categories;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.h;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.b.g.p;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.view.adapter.PromotionArrayAdapter;

/**
 * Loads the promotions list from the API each time its view is created and fills the list when the
 * text response arrives in a_.
 */
@Deprecated
public class PromotionsFragment extends h implements p {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    private ListView listView;

    private PromotionsFragment.OnFragmentInteractionListener listener;

    public PromotionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // Arguments are optional; without them both params stay null.
        if (j() != null) {
            firstParam = j().getString(ARG_PARAM1);
            secondParam = j().getString(ARG_PARAM2);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);
        listView = (ListView) view.findViewById(R.id.list_item);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // listView must already be assigned here, because the response handler sets its adapter.
        ApiClient api = new ApiClient(m(),this);
        api.loadPromotionsList();

        return view;
    }

    @Override
    public void a(Context context) {

        super.a(context);
       // The host must implement the listener, otherwise attaching throws.
       if (context instanceof PromotionsFragment.OnFragmentInteractionListener) {
            listener = (PromotionsFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The failure callback is empty, so the list stays blank on error.
     */
    @Override
    public void a(com.b.d.a_2 value) {

    }

    @Override
    public void a_(String value) {
        Log.d("onResponse ","onResponse");
        listView.setAdapter(new PromotionArrayAdapter(m(), MenuJsonParser.parseLabels(value)));
    }

    @Override
    public void e() {
        super.e();
        listener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
