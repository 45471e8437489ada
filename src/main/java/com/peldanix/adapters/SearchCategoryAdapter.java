/*
 * Supplies case-insensitive substring suggestions of categories for an autocomplete field. The
 * constructor gives ArrayAdapter a copy of the caller's list to display and keeps the original in
 * tags as the fixed search source. Filter runs performFiltering off the UI thread and
 * publishResults on it; publishResults then replaces the displayed items with the matches.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.peldanix.R;
import com.peldanix.fragments.FilterCategoriesFragment;
import com.peldanix.models.CategoriesModel;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryAdapter extends ArrayAdapter<CategoriesModel> {
    private Context context;
    private int resources;
    private List<CategoriesModel> tags = new ArrayList<>();
    private List<CategoriesModel> suggestions;
    private TextView adapterName;
    LayoutInflater inflater;
    private FilterCategoriesFragment filterCategoriesFragment;

    public SearchCategoryAdapter(Context context, AutoCompleteTextView autoCompleteTextView, int resource, List<CategoriesModel> tags,FilterCategoriesFragment filterCategoriesFragment) {
        // Passing a copy means the clear() and add() calls in publishResults change only the
        // adapter's own list, not the caller's tags.
        super(context, resource, new ArrayList<>(tags));
        this.context = context;
        resources = resource;
        this.filterCategoriesFragment = filterCategoriesFragment;
        suggestions = new ArrayList<>();
        this.tags = tags;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The second assignment replaces the inflater obtained on the line above.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Inflating with a null parent means the layout's root layout_* attributes are not
                // applied.
                convertView = inflater.inflate(R.layout.item_array_adapter, null);
            }

            adapterName = convertView.findViewById(R.id.tagsTv);
            adapterName.setText(getItem(position).name);
            // The row's view tag is set to its position in the current filtered list, not in tags.
            convertView.setTag(position);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return convertView;
    }


    Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            // When a suggestion is picked, the field's text becomes the category's name.
            return ((CategoriesModel) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass searches the full list given to the constructor (the adapter shows a copy
                // of it) and hands out a copy of suggestions, which the next pass overwrites.
                suggestions.clear();
                for (CategoriesModel category : tags) {
                    // Both sides are lowercased, so typing "Des" matches "Web Design" through
                    // "des" in "web design".
                    if (category.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(category);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = new ArrayList<>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CategoriesModel> filteredList = (ArrayList<CategoriesModel>) results.values;
            // If nothing matches, or the constraint was null and count stayed 0, the displayed
            // list is left unchanged and keeps the last non-empty suggestions.
            if (results != null && results.count > 0) {
                clear();
                for (CategoriesModel c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }


}
