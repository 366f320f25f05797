package valrolio.menuons.com.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.interfaces.StringRequestListener;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.QuantityListener;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.utils.PopUpFragment;

/**
 * Edits the stored user's personal details and saves the server's answer to the local database.
 */
public class MyDetailFragment extends Fragment implements StringRequestListener{

    QuantityListener listener;
    private EditText firstNameField,lastNameField,emailField,phoneField;
    private ContactDetails user;


    /**
     * All four fields are checked before returning, so each empty field gets its own error. The
     * model fields carry other meanings here: email holds the first name, line1 the last name,
     * line2 the email and city the phone. onActivityCreated reads them back with the same mapping.
     */
    private void saveDetails() {
        boolean isValid = true;
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String phone = phoneField.getText().toString();
        String email = emailField.getText().toString();
        if(firstName.isEmpty()) {
            firstNameField.setError("enter a valid firstname");
            isValid = false;
        }
        if(lastName.isEmpty()) {
            lastNameField.setError("enter a valid lastname");
            isValid = false;
        }
        if(phone.isEmpty()) {
            phoneField.setError("enter a valid phone number");
            isValid = false;
        }

        if(email.isEmpty()) {
            emailField.setError("enter a valid email");
            isValid = false;
        }
        if(isValid) {
            ContactDetails contactDetails = new ContactDetails();
            contactDetails.email = firstName;
            contactDetails.line1 = lastName;
            contactDetails.line2 = email;
            contactDetails.city= phone;
            new ApiClient(getActivity(),this).updateAccountDetails(contactDetails);

        } else hideProgress();
    }
    private void showProgress(){
        getActivity().findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        getActivity().findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }

    // inflates the personal details layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_fragment_mydetail, container, false);
    }
    // the request failed
    @Override
    public void onError( com.androidnetworking.error.ANError error) {
        hideProgress();

    }
    public void setListener(QuantityListener listener){
        this.listener = listener;

    }

    // the server answered: store the updated user and go back
    @Override
    public void onResponse(String response) {
        hideProgress();
        // On success, the stored user is rebuilt. The edited fields come from the server's
        // contact, while region, name and phone come from the user loaded in onActivityCreated.
        OrderResponse status = MenuJsonParser.parseDeliveryAccount(response);
        if (status.title.equals(ResultStatus.errorKey)){
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.unable_edit));
        }else{
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.edit_success));
            ContactDetails contact = status.contact;
            ContactDetails contactUpdate = new ContactDetails();
            contactUpdate.setRegion(user.region);
            contactUpdate.setLine2(contact.line2);
            contactUpdate.setEmail(contact.email);
            contactUpdate.setLine1(contact.line1);
            contactUpdate.setName(user.name);
            contactUpdate.setPhone(user.phone);
            contactUpdate.setCity(contact.city);
            ZincDatabaseHelper.getInstance(getActivity().getApplicationContext()).saveUser(contactUpdate);
            // The screen is left only after the update has been saved locally.
            getActivity().onBackPressed();

        }



    }

    // looks up the fields and fills them with the stored user
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstNameField = (EditText)getActivity().findViewById(R.id.ed_firstname);
        lastNameField = (EditText)getActivity().findViewById(R.id.ed_lastname);
        phoneField   = (EditText)getActivity().findViewById(R.id.ed_phonenumber);
        // The phone is shown but cannot be edited. saveDetails still sends its text.
        phoneField.setEnabled(false);
        emailField = (EditText)getActivity().findViewById(R.id.ed_email);
        Button bttn_details = (Button)getActivity().findViewById(R.id.button);
        bttn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();

                saveDetails();

            }
        });
        // Any exception while loading or filling the fields has its stack trace printed. Fields not yet
        // filled keep their previous text.
        try {
            user = ZincDatabaseHelper.getInstance(getActivity().getApplicationContext()).getUser();

            firstNameField.setText(user.email);
            lastNameField.setText(user.line1);
            phoneField.setText(user.city);
            emailField.setText(user.line2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }



    }

    // sets the screen title
    @Override
    public void onResume() {
        super.onResume();
        ActivitySetting.setTitle(getString(R.string.pers_det));
    }



}
