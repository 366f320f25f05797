/*
 * Inflates the early order layout and keeps a reference to its item list. Nothing in this fragment
 * sets an adapter or listener on that list, so any content comes from the layout alone.
 */
package valrolio.menuons.com.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import valrolio.menuons.com.R;

public class PlaceOrderEarlierFragment extends Fragment {
    private ListView itemList;

    // inflates the layout and looks up the item list
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_placeorder_early_fragment, container, false);

        itemList = (ListView) rootView.findViewById(R.id.catlistitems);
        return rootView;
    }
}
