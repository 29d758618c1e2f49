/*
 * Supplies the cells of a grid from a list of List_Item. It inflates the layout id passed in and
 * writes each item's icon, title and description into views with fixed ids.
 */
package com.almera.avengers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills one grid cell of the given layout per List_Item: thumbnail, name and description.
 */
public class List_Adapter extends ArrayAdapter<List_Item> {
    /**
     * Kept here because getView below inflates the cell layout from it.
     */
    private final int resource;

    public List_Adapter(Context context, int resource, ArrayList<List_Item> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled cell is offered; attachToRoot is false because the
            // AdapterView adds the cell itself.
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        List_Item item = getItem(position);
        ((ImageView) view.findViewById(R.id.item_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.item_description)).setText(item.description);
        return view;
    }
}
