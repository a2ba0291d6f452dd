/*
 * Builds a navigation menu as an expandable list. Groups come from the given list in its order,
 * and each group's sub-items come from the map entry keyed by that same group object. Group and
 * child rows inflate the same item layout; children are told apart only by a light gray background
 * and right padding. Only children are selectable, so taps on them can be handled as menu choices.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.MenuItems;

import java.util.HashMap;
import java.util.List;

public class MenuItemAdapter extends BaseExpandableListAdapter {
    private List<MenuItems> objectsList;
    Context context;
    /**
     * Looked up with the group objects from objectsList, so a group with no entry here shows no
     * children.
     */
    HashMap<MenuItems,List<MenuItems>> hashMapMenus;
    ExpandableListView expandableListView;

    public MenuItemAdapter(Context context, List<MenuItems> objectsList, HashMap<MenuItems,List<MenuItems>> hashMapObjects, ExpandableListView expListView){
        this.objectsList = objectsList;

        this.context = context;
        this.hashMapMenus = hashMapObjects;
        this.expandableListView=expListView;

    }

    @Override
    public int getGroupCount() {
        return objectsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing entry gives zero children, which leaves the group as a plain item with nothing
        // to expand.
        if( hashMapMenus.get(objectsList.get(groupPosition))!=null)
            return  hashMapMenus.get(objectsList.get(groupPosition)).size();
        else
            return  0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return objectsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hashMapMenus.get(objectsList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows take their text and icon straight from the MenuItems object at that position.
        MenuItems menuItems = (MenuItems) getGroup(groupPosition);
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.nav_header_items,parent,false);
        }
        AppCompatTextView txtView = convertView.findViewById(R.id.menuNameTxtView);
        ImageView imageView =  convertView.findViewById(R.id.icon_navItem);

        txtView.setText(menuItems.getItemName());
        imageView.setImageResource(menuItems.getIconDrawable());

        return  convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MenuItems child = (MenuItems) getChild(groupPosition, childPosition);
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.nav_header_items,parent,false);
        }
        // Child rows restyle the shared layout, and the gray background and 35-pixel right padding
        // mark them as sub-items under their group.
        LinearLayout layout =  convertView.findViewById(R.id.mainRelaytiveLayout_navHeaderItems);
        layout.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
        layout.setPadding(0,0,35,0);
        AppCompatTextView txtView = convertView.findViewById(R.id.menuNameTxtView);
        ImageView imageView =  convertView.findViewById(R.id.icon_navItem);

        txtView.setText(child.getItemName());
        imageView.setImageResource(child.getIconDrawable());
        return  convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list pass taps on sub-items to its child-click listener.
        return true;
    }
}
