/*
 * Lets the user pick a menu item's options in an expandable list, one group per option with its
 * values as children. A group of type "select" shows one spinner row, a "radio" group shows radio
 * buttons, and any other type shows checkboxes. Each choice stores its value id in selectedValues
 * and its menu_option_id in selectedIds, under a key built from positions. getSelectedValues joins
 * the stored value ids, and validateRequired checks the stored option ids against the required
 * groups collected in the constructor. Choices flagged for extra time also open a note dialog.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.view.navigation.utils.DastnevisTextView;

public class OptionsExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Menu2> groups;

    /**
     * Children are found by Menu2 key, so the Menu2 objects held in groups must be the same keys
     * used in this map.
     */
    private HashMap<Menu2, List<OptionValue>> childrenMap;
    private Toast toast;
    /**
     * Radio groups store under the group position alone; checkbox and select rows store under the
     * group position followed by the child position. Values are option value ids.
     */
    private HashMap<String, String> selectedValues;
    /**
     * Remembers the checked radio button of each group, so a new choice there can uncheck it.
     */
    private SparseArray<RadioButton> selectedRadios;
    /**
     * Maps menu_option_id to group name for each required group.
     */
    private HashMap<String, String> requiredItems;
    /**
     * Uses the same keys as selectedValues, holding the menu_option_id of each stored choice.
     */
    private HashMap<String, String> selectedIds;

    /**
     * groups and childrenMap are used as passed, not copied. Required groups are recorded up front
     * by menu_option_id, with their name kept for the error message.
     */
    public OptionsExpandableAdapter(Context context, List<Menu2> groups, HashMap<Menu2, List<OptionValue>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        selectedValues = new HashMap<>();
        selectedRadios = new SparseArray<>();
        requiredItems = new HashMap<>();
        selectedIds = new HashMap<>();
        for (Menu2 menu : groups) {
            if (menu.isRequired()) {
                requiredItems.put(menu.menuOptionId, menu.name);
            }
        }
    }

    private void showNoteDialog(String note) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        String minuts = context.getResources().getString(R.string.min);
        String message = context.getResources().getString(R.string.please_note_by_selected);

        // The message joins the prompt, the given time and the minutes word with spaces; for note
        // "15" it reads the prompt, then "15", then the minutes text.
        alertDialogBuilder.setMessage(message + " " + note + " " + minuts);
        alertDialogBuilder.setCancelable(true);
        // OK button cancels the dialog
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    public String getSelectedValues() {
        StringBuilder values = new StringBuilder();

        // Values are joined with commas and the trailing comma is dropped. Ids "4" and "9" give
        // "4,9" or "9,4" depending on map iteration order, and no selection gives an empty string.
        List<String> temp = new ArrayList<>(selectedValues.values());
        for (String string : temp) {
            values.append(string).append(",");

        }

        String selectedValues = values.toString();
        return selectedValues.length() > 0 ? selectedValues.substring(0, selectedValues.length() - 1) : "";
    }

    /**
     * A required group counts as filled when any stored menu_option_id equals the group's. Only the
     * first unfilled group is reported. The previous toast is cancelled first so messages don't
     * stack. With no required groups the result is true.
     */
    public boolean validateRequired() {
        if (requiredItems.size() != 0) {

            for (Iterator<Map.Entry<String, String>> it = requiredItems.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                // The key here is the group's menu_option_id, not a display title.
                String title = entry.getKey();

                if (!selectedIds.containsValue(title)) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(context, context.getString(R.string.errror_requird_item_select) + " " + entry.getValue(), Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated on every call with fresh listeners; the passed convertView is not
        // reused.
        View view = null;
        final OptionValue child = (OptionValue) getChild(groupPosition, childPosition);

        if (groups.get(groupPosition).type.equalsIgnoreCase("select")) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.menu_option_item_select, null);

            Spinner spinner = (Spinner) view.findViewById(R.id.option_value_spiiner);
            Menu2 parent_ = (Menu2) getGroup(groupPosition);

            List<OptionValue> options = childrenMap.get(parent_);
            List<String> titles = new ArrayList<String>();
            // The group name goes first as a prompt, so spinner position n maps to option n-1.
            titles.add(groups.get(groupPosition).name);
            for (OptionValue option : options) {
                titles.add(option.name);
            }


            spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, titles) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Every branch loads the same font file through TypefaceCache, so the result
                    // does not depend on platform version or locale.
                    Typeface typeface = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Locale.getDefault().toLanguageTag().equalsIgnoreCase("ar"))
                            typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);
                        else
                            typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);

                    } else {
                        typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);

                    }


                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTypeface(typeface);
                    return v;
                }


                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Typeface typeface = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Locale.getDefault().toLanguageTag().equalsIgnoreCase("ar"))
                            typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);
                        else
                            typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);

                    } else {
                        typeface = TypefaceCache.getTypeface("montserrat_bold.ttf", context);

                    }
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setTypeface(typeface);
                    return v;
                }
            });
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the prompt and records nothing.
                    if (position != 0) {
                        List<OptionValue> options = childrenMap.get(groups.get(groupPosition));


                        OptionValue value = options.get(position - 1);
                        // The child position is always 0 here, because getChildrenCount gives a
                        // select group exactly one row.
                        selectedValues.put(groupPosition + "" + childPosition, value.valueId);
                        selectedIds.put(groupPosition + "" + childPosition, value.menuOptionId);


                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } else {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.menu_option_item_value_row, null);


            CheckBox checkBox = (CheckBox) view.findViewById(R.id.c_optionvalue);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
            TextView price = (TextView) view.findViewById(R.id.option_Price);


            // Only type "radio" shows the radio button; every other non-select type shows the
            // checkbox.
            if (groups.get(groupPosition).type.equalsIgnoreCase("radio")) {
                checkBox.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
            } else {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }


            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking the group's earlier radio gives a single choice per group.
                        // That radio's own listener ignores the false state, and the stored value
                        // is then replaced under the group key.
                        if (selectedRadios.get(groupPosition) != null) {
                            RadioButton selectedRadio = selectedRadios.get(groupPosition);
                            selectedRadio.setChecked(false);
                        }


                        List<OptionValue> options = childrenMap.get(groups.get(groupPosition));


                        OptionValue value = options.get(childPosition);
                        selectedValues.put(groupPosition + "", value.valueId);
                        selectedIds.put(groupPosition + "", value.menuOptionId);
                        selectedRadios.put(groupPosition, radioButton);

                        // Only a value whose extra-time flag is "1" shows the note dialog, with
                        // its allowTime as the note.
                        if (value.allowExtraTime.equalsIgnoreCase("1")) {
                            showNoteDialog(value.allowTime);
                        }


                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {


                        List<OptionValue> options = childrenMap.get(groups.get(groupPosition));


                        OptionValue value = options.get(childPosition);

                        selectedValues.put(groupPosition + "" + childPosition, value.valueId);
                        selectedIds.put(groupPosition + "" + childPosition, value.menuOptionId);
                        if (value.allowExtraTime.equalsIgnoreCase("1")) {
                            showNoteDialog(value.allowTime);
                        }
                    } else {
                        // Unchecking removes both entries for this row, so a required group counts
                        // as unfilled again unless another of its values is still stored.
                        selectedValues.remove(groupPosition + "" + childPosition);
                        selectedIds.remove(groupPosition + "" + childPosition);
                    }

                }
            });


            radioButton.setText(child.name);
            checkBox.setText(child.name);
            price.setText(child.price);


        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A select group shows one row holding the spinner, however many options it has.
        if (groups.get(groupPosition).type.equalsIgnoreCase("select"))
            return 1;
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Menu2 parentModel = (Menu2) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_option_item_row, null);
        }


        DastnevisTextView txtListChild = (DastnevisTextView) convertView
                .findViewById(R.id.t_head);
        // The header shows the option group's name.
        txtListChild.setText(parentModel.name);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
