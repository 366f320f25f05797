/*
 * Backs an expandable drawer list whose group headers are strings and whose children are Address3
 * entries looked up by header text. setData replaces both collections with the caller's contents
 * and triggers a redraw; until it is called the list is empty. Group and child rows reuse the
 * passed-in view when one is given, and each sets a single text field.
 */
package valrolio.menuons.com.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address3;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {


    private Context context;
    private List<String> groups;

    /**
     * Keyed by the exact group string. Every string in groups must have an entry here for getChild
     * and getChildrenCount to find its children.
     */
    private HashMap<String, ArrayList<Address3>> children;

    public NavigationDrawerAdapter(Context context) {
        this.context = context;
        groups = new ArrayList<String>();
        children = new HashMap<String, ArrayList<Address3>>();
    }

    /**
     * The group list and the map entries are copied into the adapter's own collections, but the
     * child lists themselves stay shared with the caller.
     */
    public void setData(List<String> groups, HashMap<String, ArrayList<Address3>> children) {
        this.groups.clear();
        this.children.clear();
        this.groups.addAll(groups);
        this.children.putAll(children);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position is resolved first to the header text and then to that header's child list.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; since hasStableIds returns false, the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Address3 child = (Address3) getChild(groupPosition, childPosition);

        // Only the address name is displayed in the child row.
        final String childText = child.getName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_main_navigation_drawer_list_group_item, null);
        }


        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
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
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_main_navigation_drawer_list_group, null);
        }


        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        // The header row shows the group string as given.
        txtListChild.setText(headerTitle);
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
