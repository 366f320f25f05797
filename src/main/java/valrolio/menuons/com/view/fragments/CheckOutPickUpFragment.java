/*
 * Pick-up checkout screen that records whether the order is asap or for later and, for later, a
 * chosen date and time, alongside a free-text comments field. onCreateView inflates the layout,
 * and bindViews wires the date and time fields to their dialogs. The dialog callbacks store the
 * choice in fields and write it back into the text views. The later radio shows the date-and-time
 * block only while it is checked.
 */
package valrolio.menuons.com.view.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import valrolio.menuons.com.R;

public class CheckOutPickUpFragment extends Fragment implements View.OnClickListener {
    TextView dateView;
    TextView timeView;
    private RadioButton nowRadio, laterRadio,thirdRadio;
    /**
     * The selected values stay 0 until a dialog fires; the current values are refilled from the
     * clock each time a dialog opens.
     */
    private int currentHour, currentMinute, currentYear, currentMonth, currentDay, selectedHour, selectedMinute, selectedDay;
    private Calendar selectedDate;
    private TextView commentsView;

    /**
     * The 12-hour dialog still reports hours from 0 to 23, and they are stored and shown
     * unchanged.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                selectedHour = i;
                selectedMinute = i1;
                // Minutes are zero-padded, so 9 hours and 5 minutes shows as "9:05".
                timeView.setText(i + ":" + (i1 < 10 ? "0" : "") + i1);
            }
        }, currentHour, currentMinute, false);
        timePickerDialog.show();
    }

    /**
     * Loading the font needs the attached activity's assets. The third radio is found by the
     * editText21 id and only gets the font here.
     */
    private void bindViews(View view) {
        dateView = (TextView) view.findViewById(R.id.t_date);
        timeView = (TextView) view.findViewById(R.id.t_time);
        commentsView = (TextView) view.findViewById(R.id.comments);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        laterRadio = (RadioButton) view.findViewById(R.id.r_later);
        nowRadio = (RadioButton) view.findViewById(R.id.r_now);
        Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(),"cairoregular.ttf");
        nowRadio.setTypeface(typeface);
        thirdRadio = (RadioButton) view.findViewById(R.id.editText21);
        thirdRadio.setTypeface(typeface);

        final LinearLayout dateTimeLayout = (LinearLayout) view.findViewById(R.id.datatimelay);
        laterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) dateTimeLayout.setVisibility(View.VISIBLE);
                else dateTimeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * No minimum date is set, so past days can be picked. The month arrives 0-based and is shown
     * plus one, so index 11 shows as 12.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar c = Calendar.getInstance();
                c.set(i, i1, i2);
                selectedDate = c;
                selectedDay = i2;
                dateView.setText(i2 + "-" + (i1 + 1) + "-" + i);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_pickup_fragment, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Only the date and time fields are registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_date:
                showDatePicker();
                break;
            case R.id.t_time:
                showTimePicker();
                break;
        }
    }


}
