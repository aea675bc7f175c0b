/*
 * Builds on ArrayAdapter with platform row layouts: closed rows use simple_spinner_item and open
 * rows use simple_spinner_dropdown_item. The list passed in backs the items.
 */
package com.dalmenix.ossul.driver.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows a list of names in a spinner, each on a plain spinner row whose text view has the given id.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int textViewResourceId, List<String> names) {
        super(context, android.R.layout.simple_spinner_item, textViewResourceId, names);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
