/*
 * Suggests tags for an autocomplete field by case-insensitive substring match on the tag name.
 * Every constructor hands ArrayAdapter a copy of the given list to display and keeps the original
 * in tags for searching. The three constructors differ only in which fragment reference, if any,
 * they store. Typing triggers nameFilter: performFiltering builds matches on a worker thread, and
 * publishResults swaps them into the displayed list on the UI thread.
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

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.R;
import com.peldanix.fragments.EditProfileFragment;
import com.peldanix.fragments.PostStatusFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsAdapter extends ArrayAdapter<GetAllTagsResponse.Datum> {
    private Context context;
    private int resources;
    /**
     * Search source for the filter. The constructors replace this initial empty list with the
     * caller's list.
     */
    private List<GetAllTagsResponse.Datum> tags = new ArrayList<>();
    /**
     * Reused across filter passes and cleared at the start of each pass.
     */
    private List<GetAllTagsResponse.Datum> suggestions;
    private TextView adapterName;
    LayoutInflater inflater;
    private EditProfileFragment editProfileFragment;
    private PostStatusFragment postStatusFragment;

    public SearchTagsAdapter(Context context, AutoCompleteTextView autoCompleteTextView, int resource, List<GetAllTagsResponse.Datum> tags) {
        // The copy keeps the later clear() and add() calls from emptying or refilling the caller's
        // list.
        super(context, resource, new ArrayList<>(tags));
        this.context = context;
        resources = resource;
        suggestions = new ArrayList<>();
        this.tags = tags;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This line overrides the inflater fetched from the system service on the line above.
        inflater = LayoutInflater.from(context);
    }

    public SearchTagsAdapter(Context context, AutoCompleteTextView autoCompleteTextView, int resource, List<GetAllTagsResponse.Datum> tags, EditProfileFragment editProfileFragment) {
        super(context, resource, new ArrayList<>(tags));
        this.context = context;
        resources = resource;
        // Same as the plain constructor, plus a stored EditProfileFragment.
        this.editProfileFragment = editProfileFragment;
        suggestions = new ArrayList<>();
        this.tags = tags;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater = LayoutInflater.from(context);
    }

    public SearchTagsAdapter(Context context, AutoCompleteTextView autoCompleteTextView, int resource, List<GetAllTagsResponse.Datum> tags, PostStatusFragment postStatusFragment) {
        super(context, resource, new ArrayList<>(tags));
        this.context = context;
        resources = resource;
        // Same as the plain constructor, plus a stored PostStatusFragment.
        this.postStatusFragment = postStatusFragment;
        suggestions = new ArrayList<>();
        this.tags = tags;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                // Inflated with no parent, so the root layout_* attributes of item_array_adapter
                // are ignored. Recycled rows skip this step and are only relabelled.
                convertView = inflater.inflate(R.layout.item_array_adapter, null);
            }

            adapterName = convertView.findViewById(R.id.tagsTv);
            // Reads from the currently displayed, possibly filtered, list, so positions follow the
            // latest published results.
            adapterName.setText(getItem(position).name);
            convertView.setTag(position);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return convertView;
    }


    Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            // Makes the field show the chosen tag's name rather than the object's toString.
            return ((GetAllTagsResponse.Datum) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass searches the full list given to the constructor (the adapter shows a copy
                // of it) and hands out a copy of suggestions, which the next pass overwrites.
                suggestions.clear();
                for (GetAllTagsResponse.Datum tag : tags) {
                    // With constraint "and", the tags "Android" and "Branding" both match because
                    // both strings are lowercased before contains.
                    if (tag.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(tag);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = new ArrayList<>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0, which publishResults
                // ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<GetAllTagsResponse.Datum> filteredList = (ArrayList<GetAllTagsResponse.Datum>) results.values;
            // Only a non-empty result replaces the items, so a query with no matches keeps the
            // previous suggestions on screen.
            if (results != null && results.count > 0) {
                clear();
                for (GetAllTagsResponse.Datum c : filteredList) {
                    add(c);
                }
                // Tells the dropdown to redraw after the bulk replacement.
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }


}
