/*
 * Lets the user build a category filter for a GroupsFragment and writes the result back into it.
 * It works directly on that fragment's categoriesList (the autocomplete source) and
 * selectedCategoriesList (the chosen entries in the RecyclerView), so each pick or removal changes
 * the GroupsFragment's state at once. Typing refilters the suggestions after a one-second delay,
 * and picking a suggestion marks it selected and appends it. Submit joins the names of the
 * selected entries with commas, stores the Base64 of their UTF-8 bytes in
 * groupsFragment.selectedcategories, then pops the back stack.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.adapters.CategoriesFilterAdapter;
import com.peldanix.adapters.SearchCategoryAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.navigationSection.GroupsFragment;
import com.peldanix.models.CategoriesModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FilterCategoriesFragment extends BaseFragment {
    private RecyclerView categoriesRv;
    private CategoriesFilterAdapter categoriesFilterAdapter;

    private Button submitCategoriesBtn;
    private Bundle bundle;
    private GroupsFragment groupsFragment;
    private AutoCompleteTextView searchEdt;
    private SearchCategoryAdapter adapter;
    /**
     * Built in the submit handler from the selected names; for example, selected "Art" and "Music"
     * give "Art,Music".
     */
    private String selectedCategories = "";


    /**
     * The owning GroupsFragment is held directly because its lists are read and changed in place
     * here.
     */
    public FilterCategoriesFragment(GroupsFragment groupsFragment) {
        this.groupsFragment = groupsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        this.getHomeActivity().toolbar.setTitle(getString(R.string.filters_category));
        categoriesRv = view.findViewById(R.id.categoriesRv);
        submitCategoriesBtn = view.findViewById(R.id.submitCategoriesBtn);
        searchEdt = view.findViewById(R.id.searchEdt);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoriesRv.setLayoutManager(linearLayoutManager);
        setSearchFilter();
        setCategory();
        categoriesFilterAdapter = new CategoriesFilterAdapter(groupsFragment.selectedCategoriesList, getActivity(), this);
        categoriesRv.setAdapter(categoriesFilterAdapter);

        submitCategoriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected name starts the string and each later one is appended after a
                // comma. Entries whose isSelected is false are skipped.
                for (int i = 0; i < groupsFragment.selectedCategoriesList.size(); i++) {
                    if (groupsFragment.selectedCategoriesList.get(i).isSelected) {
                        if (selectedCategories.length() == 0) {
                            selectedCategories = String.valueOf(groupsFragment.selectedCategoriesList.get(i).name);

                        } else {
                            selectedCategories = selectedCategories + "," + groupsFragment.selectedCategoriesList.get(i).name;
                        }
                    }
                }

                Log.e("categories", selectedCategories);
                try {
                    byte[] data = selectedCategories.getBytes("UTF-8");
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    groupsFragment.selectedcategories = base64;
                    // Popping returns to the GroupsFragment, which now holds the encoded filter.
                    getFragmentManager().popBackStack();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setCategory() {
        // The list is copied, so the adapter works on its own list rather than on categoriesList
        // itself.
        List<CategoriesModel> list = new ArrayList<CategoriesModel>(groupsFragment.categoriesList);
        searchEdt.setThreshold(0);
        adapter = new SearchCategoryAdapter(getActivity(), searchEdt, android.R.layout.select_dialog_item, list,this);
        searchEdt.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setSearchFilter() {
        searchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch reach the field as usual, so it still gains focus
                // while the drop-down opens on every touch.
                searchEdt.showDropDown();
                return false;
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change posts its own filter run one second later, and none of these
                // runs is cancelled. Each run builds a new adapter over the categories whose name
                // contains the text, ignoring case; for example, "ar" matches "Art" and "Cars".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<CategoriesModel> list = new ArrayList<CategoriesModel>();
                        for (int i = 0; i < groupsFragment.categoriesList.size(); i++) {
                            if (groupsFragment.categoriesList.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {

                                list.add(groupsFragment.categoriesList.get(i));
                            }
                        }
                        searchEdt.setThreshold(0);
                        SearchCategoryAdapter adapter = new SearchCategoryAdapter(getHomeActivity(), searchEdt, android.R.layout.select_dialog_item, list,FilterCategoriesFragment.this);
                        searchEdt.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoriesModel selectedCategory = (CategoriesModel) parent.getItemAtPosition(position);
                // The pick is marked selected before the duplicate check, so a repeated pick still
                // ends up selected.
                selectedCategory.isSelected = true;
                searchEdt.setText("");
                getHomeActivity().hideKeyBoardEdt(searchEdt);
                // Duplicates are found with List.contains, which compares with
                // CategoriesModel.equals. A new category is appended and the selected list
                // redrawn.
                if (groupsFragment.selectedCategoriesList.contains(selectedCategory)) {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.categoty_already_selected));
                } else {
                    groupsFragment.selectedCategoriesList.add(selectedCategory);
                    categoriesFilterAdapter.notifyDataSetChanged();
                }


            }
        });
        // Opens the suggestions as soon as the screen is set up.
        searchEdt.showDropDown();
    }

    /**
     * Tapping a selected entry unselects it and removes it, shifting later positions down by one.
     * Tapping an unselected one marks it selected again, so submit includes it.
     */
    public void itemClick(int position) {
        if (groupsFragment.selectedCategoriesList.get(position).isSelected()) {
            groupsFragment.selectedCategoriesList.get(position).setSelected(false);
            groupsFragment.selectedCategoriesList.remove(position);
        }
        else {
            groupsFragment.selectedCategoriesList.get(position).setSelected(true);
        }
        categoriesFilterAdapter.notifyDataSetChanged();
    }
}
