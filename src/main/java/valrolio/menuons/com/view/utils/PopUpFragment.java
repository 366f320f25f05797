/*
 * Shows a one-button message dialog, with an optional callback that runs when OK is pressed. The
 * static show methods build a popup through newInstance, which passes the text as the "msg"
 * argument, and record that popup as instance. onViewCreated then displays the text and wires OK
 * to dismissAndNotify. Back presses and outside touches cannot cancel the dialog, so OK is the
 * user's only way out.
 */
package valrolio.menuons.com.view.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import valrolio.menuons.com.R;
import valrolio.menuons.com.view.callbacks.ConfirmListener;

/**
 * instance and dismissCallback are static, so only one popup is tracked at a time.
 * Each show replaces the previous reference.
 */
public class PopUpFragment extends DialogFragment {


    static PopUpFragment instance;
    TextView messageView;
    Button okButton;
    static ConfirmListener dismissCallback;

    public static void showWithCallback(FragmentManager manager, String message, ConfirmListener listener) {
        instance = newInstance(message);
        instance.show(manager, PopUpFragment.class.getName());
        // Replaces any earlier callback, so only the most recent listener is notified.
        dismissCallback = listener;
    }

    public static void dismissAndNotify() {
        if (instance != null) {
            instance.dismiss();
            // The callback runs after dismiss and is then cleared. A second call dismisses again
            // but notifies nobody.
            if (dismissCallback != null) dismissCallback.onConfirm();
            dismissCallback = null;
        }
    }


    public static PopUpFragment newInstance(String message) {
        PopUpFragment p = new PopUpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        p.setArguments(bundle);
        return p;
    }

    /**
     * Leaves dismissCallback as it is, so a callback still pending from showWithCallback fires
     * when this popup's OK is pressed.
     */
    public static void showMessage(FragmentManager manager, String message) {
        instance = newInstance(message);
        instance.show(manager, PopUpFragment.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the layout is inflated into the dialog
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.popup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(R.id.pop_text);
        messageView.setText(getArguments().getString("msg"));
        okButton = view.findViewById(R.id.popup_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndNotify();
            }
        });

        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before onCreateDialog builds the dialog, so it is
        // placed in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }
}
