/*
 * Fills a ListView with promotion labels fetched from the server. onCreateView binds the list,
 * then starts ApiClient.loadPromotionsList with this fragment as the string listener. onResponse
 * parses the text with MenuJsonParser.parseLabels into a PromotionArrayAdapter. The host activity
 * must implement the empty OnFragmentInteractionListener, or attaching fails.
 */
package valrolio.menuons.com.view.categories;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidnetworking.interfaces.StringRequestListener;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.view.adapter.PromotionArrayAdapter;

/**
 * Loads the promotions list from the API each time its view is created and fills the list when the
 * text response arrives in onResponse.
 */
@Deprecated
public class PromotionsFragment extends Fragment implements StringRequestListener {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are optional; without arguments the two fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);
        listView = (ListView) view.findViewById(R.id.list_item);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The request starts only after listView is assigned, so onResponse finds the list already
        // bound.
        ApiClient api = new ApiClient(getActivity(),this);
        api.loadPromotionsList();

        return view;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
       // Any context that does not implement the listener interface makes attachment throw a
       // RuntimeException naming that context.
       if (context instanceof PromotionsFragment.OnFragmentInteractionListener) {
            listener = (PromotionsFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * A failed request is ignored, so the list gets no adapter and shows nothing.
     */
    @Override
    public void onError(com.androidnetworking.error.ANError error) {

    }

    @Override
    public void onResponse(String response) {
        Log.d("onResponse ","onResponse");
        // Each response sets a fresh adapter built from the parsed labels, replacing any earlier
        // one.
        listView.setAdapter(new PromotionArrayAdapter(getActivity(), MenuJsonParser.parseLabels(response)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach drops the reference to the activity the fragment has
        // left.
        listener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
