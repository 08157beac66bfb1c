/*
 * Shows each MyAppBean as a single-line row holding the app's name.
 */
package com.lanlato.lifeintheuktest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlato.lifeintheuktest.bean.MyAppBean;

import java.util.List;

/**
 * One row per app, showing its name.
 */
public class MyAppListAdapter extends ArrayAdapter<MyAppBean> {

    public MyAppListAdapter(Context context, List<MyAppBean> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row, and its default text is then replaced by
        // the name, so MyAppBean needs no toString for display.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
