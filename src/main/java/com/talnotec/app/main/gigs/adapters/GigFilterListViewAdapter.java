/*
 * Fills one row of the item_gig_filter layout for each filter string in the list given to the
 * constructor, writing the string into the row's text view.
 */
package com.talnotec.app.main.gigs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talnotec.app.R;

import java.util.List;

public class GigFilterListViewAdapter extends ArrayAdapter<String> {

    public GigFilterListViewAdapter(Context context, List<String> filters) {
        super(context, R.layout.item_gig_filter, filters);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when the list passes one, so inflation happens only for rows
        // that have no view yet. The inflated row is not attached to the parent, because the list
        // attaches it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_gig_filter, parent, false);
        TextView filterCountryTextView = row.findViewById(R.id.filter_country_text_view);
        filterCountryTextView.setText(getItem(position));
        // white marks an unselected filter (the dialog reads the colour back)
        filterCountryTextView.setTextColor(Color.WHITE);
        return row;
    }
}
