/*
 * Shows the settings main menu. Once the activity exists, it reads the stored user from the
 * database into the two header text views and binds the five menu labels to the list. Each row tap
 * is forwarded to the QuantityListener as the row position. The logout button clears the login
 * flag, opens SignIn and closes the task's activities. onResume sets the screen title and binds a
 * fresh adapter. Every view is looked up through the activity, so the fragment's layout must
 * already be attached when onActivityCreated runs.
 */
package valrolio.menuons.com.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.QuantityListener;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.SettingsAdapter;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.registration.SignIn;

public class MainListFragment extends Fragment {
    private ListView listView;
    private TextView nameView,emailView;
    private Button goButton;
    /**
     * The row position sent to itemListener is an index into this array. For example, a tap on the
     * third row passes 2, which is R.string.addr, so reordering these entries changes what every
     * position means to the listener.
     */
    static final Integer[] menuLabels = new Integer[]{R.string.edit_profile,R.string.myorders,R.string.addr,R.string.notific,R.string.lang};
    public ZincDatabaseHelper database;
    private AppPreferences prefStore;

    /**
     * May stay null; row taps are then ignored until setItemListener supplies a listener.
     */
    QuantityListener itemListener;


    // inflates the settings menu layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_fragment_mainlist, container, false);
    }
    public void  setItemListener(QuantityListener listener){
        this.itemListener = listener;
    }
    // shows the stored user and sets up the menu list and the logout button
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both helpers are fetched through getInstance on each onActivityCreated, and prefStore is
        // later used by the logout click handler.
        database = ZincDatabaseHelper.getInstance(getActivity());
        prefStore = AppPreferences.getInstance(getActivity());
        nameView = (TextView)getActivity().findViewById(R.id.name);
        emailView = (TextView)getActivity().findViewById(R.id.email);


        // The name view joins email and line1 with one space. MyDetailFragment stores the first
        // name in email and the last name in line1, so this reads as a full name; line2 holds the
        // email address under the same mapping.
        ContactDetails contact = database.getUser();
        nameView.setText(contact.email+" "+contact.line1);
        emailView.setText(contact.line2);
        listView = (ListView)getActivity().findViewById(R.id.list_item);
        listView.setAdapter(new SettingsAdapter(getActivity(), menuLabels));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position i is passed on; the view and row id are dropped.
                if (itemListener != null)itemListener.onQuantityChanged(i);
            }
        });

        goButton = (Button)getActivity().findViewById(R.id.bt_go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //logout
                prefStore.putBoolean(AppPreferences.LOGIN_KEY,false);
                // The login flag is written before SignIn starts, so the new screen already sees
                // the user as logged out.
                Intent intent = new Intent(getActivity(),SignIn.class);
                startActivity(intent);
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so pressing back from SignIn does not return to the settings screen.
                getActivity().finishAffinity();


            }
        });



    }

    // sets the title and rebuilds the menu list
    @Override
    public void onResume() {
        super.onResume();
        // ActivitySetting.setTitle is static and is called each time the fragment resumes, because
        // sibling settings fragments change the same title.
        ActivitySetting.setTitle(getString(R.string.action_settings));
        // A new adapter is set each time onResume runs, not only once in onActivityCreated.
        listView.setAdapter(new SettingsAdapter(getActivity(), menuLabels));

    }


}
