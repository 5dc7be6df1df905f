/*
 * Supplies dropdown rows of String arrays, each shown by its first element. The custom filter
 * copies rows from a snapshot taken in the constructor, and publishResults replaces the adapter's
 * contents with them, so the shown list can be emptied and refilled without losing the originals.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velvorio.holders.R;

import java.util.ArrayList;

public class AdapterAutocomplete extends ArrayAdapter<String[]> {

    Context context;
    /**
     * items is the list handed to ArrayAdapter, so clear() and add() change it directly; itemsTemp
     * is the separate copy the filter reads from.
     */
    ArrayList<String[]> items, itemsTemp, itemsSugerencias;

    public AdapterAutocomplete(Context context, int resource, int textViewResourceId, ArrayList<String[]> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.items = items;
        itemsTemp = new ArrayList<>(items);
        itemsSugerencias = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_autocomplete, parent, false);
        }

        TextView txtLocalidad = view.findViewById(R.id.txtMensaje);
        txtLocalidad.setText(items.get(position)[0]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Choosing a row turns it back into text through its first element, matching what
            // getView displays.
            return ((String[]) resultValue)[0];
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty FilterResults with count 0, which publishResults
            // treats as no change.
            if (constraint != null) {

                // A new list each pass, so the worker never changes the list being published.
                itemsSugerencias = new ArrayList<>();

                // Every snapshot row is copied whatever the constraint text is, so a non-null
                // constraint yields the full original list.
                for (String[] sugerencia : itemsTemp) {
                    itemsSugerencias.add(sugerencia);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = itemsSugerencias;
                filterResults.count = itemsSugerencias.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String[]> filterList = (ArrayList<String[]>) results.values;
            // Rows are replaced only when the result has at least one entry; an empty result keeps
            // the current rows on screen.
            if (results != null && results.count > 0) {
                clear();
                for (String[] sugerencia : filterList) {
                    add(sugerencia);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
